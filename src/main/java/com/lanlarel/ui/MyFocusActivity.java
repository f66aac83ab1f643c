/*
 * Shows the people the signed-in user follows, using the same pull-to-refresh paging cycle as the
 * fans screen: GetMyFocusAsy posts getParams() to the follow-list endpoint, merges the rows into
 * mFocusPeople, records the last row as the cursor, and notifies FocusAdapter. The differences are
 * that the image fetcher uses 100 and a "focus" name, and that the follow button's icon is set
 * from resource ids with intrinsic bounds. Age is also computed locally by FocusAdapter.getAge
 * rather than by ApplicationContext.getAge.
 */
package com.lanlarel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.MyfocusFans;
import com.lanlarel.network.AddOrCancleAsy;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFocusActivity extends BaseActivity {
	private PullToRefreshListView mPullRefreshListView;
	private FocusAdapter mFocusAdapter;
	/**
	 * Shared between GetMyFocusAsy, which appends or clears it, and FocusAdapter, which reads it
	 * by position.
	 */
	private List<MyfocusFans> mFocusPeople = new ArrayList<MyfocusFans>();
	/**
	 * Paging cursor copied from the last row of the latest non-empty page. It is null before the
	 * first one, and then getParams omits LastId and LastTime.
	 */
	private String mLastTime, mLastUserId;
	private ImageFetcher mFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_focus);
		
		//初始化图片加载类
		mFetcher = ImageFetcher.createImageFetcher(this, 100, 
				"face_rounded_corner", "focus", R.drawable.face_load);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.focus_list);
		
		((TextView)findViewById(R.id.common_head_title)).setText(R.string.myfocus);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() 
				{
					@Override
					public void onRefresh()
					{
						// The mode captured here decides whether the list is cleared. getParams
						// reads the mode again when the request is built.
						new GetMyFocusAsy(MyFocusActivity.this, null, mPullRefreshListView.getCurrentMode()).execute();
					}
				});
		
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mFocusAdapter = new FocusAdapter();
		actualListView.setAdapter(mFocusAdapter);
		
		// Initial load, started after the adapter is attached so the notify in the result handler
		// has a list to update.
		new GetMyFocusAsy(MyFocusActivity.this, null, mPullRefreshListView.getCurrentMode()).execute();
	}

	//获取我的关注朋友
	class GetMyFocusAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		int refreshMode;
		public GetMyFocusAsy(Context context, ProgressBar pb, int refreshMode){
			super(context, pb);
			this.refreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult myFocuses = null;
			try {
				// On AppException the trace is printed and null becomes the result passed on.
				myFocuses = ApiClient._post(mContext, ApiClient.HTTP_MYFOCUS, getParams(), null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return myFocuses;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// Stops the refresh indicator before the early return and the error branch.
			mPullRefreshListView.onRefreshComplete();
			System.out.println("我的关注信息。。。。。。"+rr);
			if(rr.getSuccess() >= 1){
				List<MyfocusFans> newList = JsonUtils.parseMyfocusPeople(rr.getResult());
				// An empty page returns before any clear, leaving the current rows and cursor as
				// they were.
				if(newList.size() == 0)return;
				// mode 1: pulled down to refresh, so the list starts over
				if(refreshMode == 1){
					mFocusPeople.clear();
				}
				mFocusPeople.addAll(newList);						
				// If a page brings 20 rows, the 20th row's time and user id are sent as LastTime
				// and LastId on the next load that is not in mode 1.
				mLastTime = newList.get(newList.size()-1).getTime();
				mLastUserId = newList.get(newList.size()-1).getUserId();
				mFocusAdapter.notifyDataSetChanged();
			}else{
				// The server's result text is shown as the error message.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Mode 1 asks for the first page with LastId "0" and an empty LastTime. Other modes
		 * continue from the stored cursor only when both parts are non-empty.
		 */
		public Map<String, Object> getParams() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("Lang", ApiClient.getLanguage());
			params.put("PageSize", 20+"");
			if(mPullRefreshListView.getCurrentMode() == 1){
				params.put("LastId", "0");
				params.put("LastTime", "");
			}else if(!StringUtils.isEmpty(mLastTime) && !StringUtils.isEmpty(mLastUserId)){
				params.put("LastId", mLastUserId);
				params.put("LastTime", mLastTime);
			}
			System.out.println("params........."+params);
			return params;
		}

	}

	// 专注 列表
	class FocusAdapter extends BaseAdapter {

		/**
		 * Has no cached icons. The button icon comes from resource ids in getView.
		 */
		@Override
		public int getCount() {
			return mFocusPeople.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h = null;

			if (convertView == null) {
				convertView = View.inflate(MyFocusActivity.this,
						R.layout.focus_fans_list_item, null);
				h = new ViewHolder();
				h.face = (ImageView) convertView.findViewById(R.id.item_face_iv);
				h.niacName = (TextView) convertView .findViewById(R.id.item_nickname_tv);
				h.vip = (TextView) convertView.findViewById(R.id.item_degreee_tv);
				h.cancleFocus = (Button) convertView.findViewById(R.id.item_cancle_focus_bt);
				h.age = (TextView) convertView.findViewById(R.id.item_age_tv);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			final MyfocusFans people = mFocusPeople.get(position);
			// Unlike the fans list, no tag is set on the face view before the image load.
			mFetcher.loadImage(Utils.getUserImageUrl(people.getUserId(),
					people.getLogo(), true), h.face);
			h.face.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(MyFocusActivity.this, people.getUserId());
				}
			});
			// Reads the same list entry as people.
			h.niacName.setText(mFocusPeople.get(position).getNickname());
			String level = MyFocusActivity.this.getString(R.string.level);
			h.vip.setText(level+people.getLevel());
			String sui = MyFocusActivity.this.getResources().getString(R.string.age);
			// Age comes from the local getAge, so an unparsable birthday shows as 0.
			h.age.setText(getAge(people.getBirthday())+sui);
			// Recycled rows keep another person's button state, so it is bound here as MyFans does.
			boolean focus = people.getFocus().trim().equals(ApplicationContext.FOCUS_YES);
			// The intrinsic-bounds variant sizes each icon itself, so no setBounds is needed.
			h.cancleFocus.setCompoundDrawablesWithIntrinsicBounds(focus ? R.drawable.cancle_focus : R.drawable.add_focus, 0, 0, 0);
			h.cancleFocus.setText(focus ? R.string.cancle_focus : R.string.add_focus);
			// The tap is decided from the person's focus value at that moment: false is passed to
			// cancel and true to add.
			h.cancleFocus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (people.getFocus().trim()
							.equals(ApplicationContext.FOCUS_YES)) {
						new AddOrCancleAsy(MyFocusActivity.this,
								R.string.do_cancel, 0, null,people,(Button)v).execute(AddOrCancleAsy
								.getParams(people.getUserId(),false));
					}else{
						new AddOrCancleAsy(MyFocusActivity.this,
								R.string.do_adding, 0,  null,people,(Button)v).execute(AddOrCancleAsy
								.getParams(people.getUserId(),true));
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Parses a yyyy-MM-dd string and subtracts the years. Both getYear values share the same
		 * 1900 offset, so their difference is the plain year gap. Month numbers are zero-based on
		 * both sides, so comparing them works. For example, if the birthday is in August and today
		 * is in May, 30 years later by year number, the gap of 30 drops to 29.
		 */
		private int getAge(String brithday){
			int age = 0;
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date brithdayDate = sdf.parse(brithday);
				Date now = new Date();
				age = now.getYear() - brithdayDate.getYear() ;
				// one year less while this year's birthday is still ahead
				if(now.getMonth() < brithdayDate.getMonth()
						|| (now.getMonth() == brithdayDate.getMonth() && now.getDate() < brithdayDate.getDate())){
					age--;
				}
			}catch(ParseException e){
				// An unparsable birthday leaves age at 0.
				e.printStackTrace();
			}
			return age;
		}
	}

	/**
	 * Same five cached row views as in the fans screen.
	 */
	static class ViewHolder {
		ImageView face;
		TextView niacName;
		TextView vip;
		Button cancleFocus;
		TextView age;
	}

}
