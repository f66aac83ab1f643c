/*
 * Shows the explore tab by fetching the season list and then using the first season's ID to fetch
 * that season's open secret areas. The results fill a title, a remaining-days label and a list.
 * The two LoadingDialog subclasses chain the requests: the season callback starts the area
 * request, and the area callback builds the adapter. Results stay in fragment fields that the item
 * click handler reads later. Every resume restarts the whole chain.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.adapter.ExploreAdapter;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.explore.ExploreSeason;
import com.lanlarel.bean.explore.ExploreSecret;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.YudoFragmentActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreFragment extends Fragment{

	private View mFragementView;
	private ListView mSecretLv;
	private View emptyView;
	
	private FragmentActivity mActivity;
	private ExploreAdapter mAdapter;
	private TextView season_title_tv;
	private TextView season_time_tv;
	private int progress;
	private List<ExploreSecret> secretList;
	private List<ExploreSeason> seasonList;
	
	private ImageFetcher imageFetcher;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The image fetcher is shared through the hosting activity's map under this key, so it is
		// built only when the map has none. The cast requires the host to be a
		// YudoFragmentActivity.
		imageFetcher = (ImageFetcher) ((YudoFragmentActivity) mActivity).getImageFetchers().get("fate_rank_image_fecher");
        if (imageFetcher == null) {
            imageFetcher = new ImageFetcher(mActivity, 100);
            imageFetcher.addImageCache((YudoFragmentActivity) mActivity, "face_rounded_corner"); //缓冲
            imageFetcher.setLoadingImage(R.drawable.face_load);
            ((YudoFragmentActivity) mActivity).getImageFetchers().put("fate_rank_image_fecher", imageFetcher);
        } 
        
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//获取标题
		TextView title_tv = (TextView)mActivity.findViewById(R.id.home_tietle_tv);
		title_tv.setText(getString(R.string.explore));
		//获取视图
		mFragementView = inflater.inflate(R.layout.home_explore, container, false);
		mSecretLv = (ListView) mFragementView.findViewById(R.id.season_content_lv);
		emptyView = (View) mFragementView.findViewById(R.id.emptyView);
		// Until an adapter with items is set, the list shows emptyView instead.
		mSecretLv.setEmptyView(emptyView);
		
		mSecretLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked position and indexes secretList directly, which matches the
				// adapter because setSecretData built it from the same list. The chosen area's ID
				// is stored in global ApplicationContext state before SelectAreaActivity starts.
				ApplicationContext.setFamID(secretList.get(arg2).getFamID());
				ApplicationContext.FamHaveNext = false;
				Intent intent = new Intent(getActivity(), SelectAreaActivity.class);
				intent.putExtra("secret_name", secretList.get(arg2).getName());//秘境名字
				intent.putExtra("secret_id", secretList.get(arg2).getFamID());//秘境id
				startActivity(intent);
			}
		});
		
		//获取活动季
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("Lang", ApiClient.getLanguage());
		GetSeasonAsy seasonAsy = new GetSeasonAsy(mActivity, null);
		seasonAsy.execute(paramsMap);
		
		return mFragementView;
	}

	/**
	 * 设置活动季的数据
	 */
	public void setSeasonData(){
		// Only the first season is displayed, so seasonList must be non-empty, which the season
		// callback checks before calling this.
		season_title_tv = (TextView) mFragementView.findViewById(R.id.season_title_tv);
		season_title_tv.setText(seasonList.get(0).getSeasonName());
		
		//计算时间
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );  
        long diff = 0 ;  
        // The remaining time is the end time minus the current time, in milliseconds. If a date
        // string fails to parse, diff stays 0 and the label shows 0 days.
        try {  
            Date d1 = sdf.parse( seasonList.get(0).getBeginTime() );  
            Date d2 = sdf.parse( seasonList.get(0).getEndTime() );  
            // This is now-to-end length in milliseconds.
            diff = d2.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
		season_time_tv = (TextView) mFragementView.findViewById(R.id.season_time_tv);
		// Integer division truncates to whole days, so 216000000 ms (2.5 days) shows 2, and a
		// season that has already ended gives zero or a negative count.
		season_time_tv.setText("活动剩余时间：" + diff /(1000 * 60 * 60 * 24)+ "天");
	}
	
	/**
	 * 设置秘境列表的数据
	 */
	public void setSecretData(){
		// The area callback sets progress and secretList just before this call, so the adapter
		// gets both values from the same response.
		mAdapter = new ExploreAdapter(getActivity(), progress, secretList, imageFetcher);
		mSecretLv.setAdapter(mAdapter);
	}
	
	/**
	 * 获取活动季异步类
	 */
	public class GetSeasonAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		public GetSeasonAsy(Context mContext, ProgressBar mSpinerProgressbar) {
			super(mContext, mSpinerProgressbar, false);
		}

		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... paramsMaps) {
			ResponseResult responseResult = null;
			try {
				// An AppException is logged and null is returned, which doStuffWithResult treats
				// as a failure.
				responseResult = ApiClient._post(mContext, ApiClient.HTTP_EXPLORE_SEASON, paramsMaps[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("获取活动季...... " + result);
			if (result == null || result.getSuccess() == -1001) {
				Toast.makeText(mActivity, "获取活动季失败", Toast.LENGTH_SHORT).show();
			} else {
				seasonList = JsonUtils.parseExploreSeasons(result.getResult());
				if (seasonList == null || seasonList.isEmpty()) {
					Toast.makeText(mActivity, "获取活动季失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("UserID", ApplicationContext.getUserId_2());
				// The area request is keyed by the first season's ID together with the user ID
				// held in ApplicationContext.
				paramsMap.put("SeasonID", seasonList.get(0).getSeasonID());
				paramsMap.put("Lang", "cn");
				GetSecretAsy secretList = new GetSecretAsy(mActivity, null);
				secretList.execute(paramsMap);
				// The area request finishes asynchronously and never touches the season views, so
				// the season data can be shown right after it starts.
				setSeasonData(); //显示活动季
			}
		}
	}
	
	/**
	 * 获取对应活动季的秘境异步类
	 */
	public class GetSecretAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		public GetSecretAsy(Context mContext, ProgressBar mSpinerProgressbar) {
			super(mContext, mSpinerProgressbar, false);
		}

		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... paramsMaps) {
			ResponseResult responseResult = null;
			try {
				responseResult = ApiClient._post(mActivity, ApiClient.HTTP_EXPLORE_SECRET, paramsMaps[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("获取秘境列表...... " + result);
			if (result == null || result.getSuccess() == -1001) {
				Toast.makeText(mActivity, "获取秘境信息失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result.getResult());
					// The area response is a JSON object with a Progress integer and an AllOpenFam
					// string that is parsed into the list. A missing key throws JSONException,
					// which is logged and leaves secretList and the adapter unchanged.
					progress = jsonObject.getInt("Progress");
					secretList = JsonUtils.parseExploreSecrets(jsonObject.getString("AllOpenFam"));
					setSecretData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		// Each return to this tab clears the global FamHaveNext flag, as an item click also does,
		// and restarts the season-then-area fetch chain.
		ApplicationContext.FamHaveNext = false;

		//获取活动季
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("Lang", ApiClient.getLanguage());
		GetSeasonAsy seasonAsy = new GetSeasonAsy(mActivity, null);
		seasonAsy.execute(paramsMap);
		
		super.onResume();
	}

}
