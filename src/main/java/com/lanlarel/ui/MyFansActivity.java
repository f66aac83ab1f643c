/*
 * Shows the signed-in user's fans in a pull-to-refresh list and asks the server for rows 20 at a
 * time. onCreate wires the list, adapter and refresh listener, then starts a first GetMyFans load.
 * Each refresh runs another GetMyFans: doInBackground posts getParams() to the fans endpoint, and
 * doStuffWithResult merges the parsed rows into mFans, records the last row's time and user id as
 * the paging cursor, and notifies FansAdapter. FansAdapter draws each row from that shared list
 * and starts AddOrCancleAsy when its follow button is tapped.
 */
package com.lanlarel.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFansActivity extends BaseActivity {
	private PullToRefreshListView mPullRefreshListView;
	private FansAdapter mFansAdapter;
	/**
	 * Backing list read by FansAdapter by position. Each non-empty page is appended to it, and it
	 * is cleared only when a mode 1 load returns rows.
	 */
	List<MyfocusFans> mFans = new ArrayList<MyfocusFans>();
	private ImageFetcher mFetcher;
	/**
	 * Together with mLastUserId, this is the paging cursor taken from the last row of the latest
	 * non-empty page. Both stay null until such a page arrives, and getParams sends no cursor keys
	 * while either one is empty.
	 */
	private String mLastTime;
	private String mLastUserId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_fans);
		
		//初始化图片加载类
		mFetcher = ImageFetcher.createImageFetcher(this, 250, 
				"face_rounded_corner", "fans", R.drawable.face_load);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.data_list);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() 
				{
					@Override
					public void onRefresh() 
					{
						// The mode is captured when the refresh starts and decides later whether
						// the list is cleared. getParams reads the mode again from the widget.
						new GetMyFans(MyFansActivity.this, null, mPullRefreshListView.getCurrentMode())
						.execute();
					}
				});

		mFansAdapter = new FansAdapter();
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mFansAdapter);
		
		// First load, with no progress bar, using whatever mode the widget reports before any
		// gesture.
		new GetMyFans(MyFansActivity.this, null, mPullRefreshListView.getCurrentMode()).execute();
		
		((TextView)findViewById(R.id.common_head_title)).setText(R.string.myfans);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			}
		});
	}
	
	/**
	 * One request-and-merge cycle for one page of fans. refreshMode keeps the mode seen when the
	 * task was created.
	 */
	class GetMyFans extends LoadingDialog <Map<String, Object>, ResponseResult>{
		int refreshMode;
		public GetMyFans(Context context, ProgressBar pb, int refreshMode){
			super(context, pb);
			this.refreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult myFansInfo = null;
			try {
				// Parameters are built on this call, so the cursor in use is whatever the last
				// finished page left behind. An AppException is printed and null is returned as
				// the result.
				myFansInfo = ApiClient._post(mContext, ApiClient.HTTP_FANS, getParams(), null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return myFansInfo;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("我的粉丝信息。。。。。。"+rr);
			// Runs before every branch, so the refresh indicator stops even on an empty page or an
			// error toast.
			mPullRefreshListView.onRefreshComplete();
			if(rr.getSuccess() >= 1){
				List<MyfocusFans> newList = JsonUtils.parseMyfocusPeople(rr.getResult());
				// Returning here comes before the clear, so a mode 1 load that brings no rows
				// keeps the old rows and the old cursor.
				if(newList.size() == 0)return;
				// mode 1: pulled down to refresh, so the list starts over
				if(refreshMode == 1){
					mFans.clear();
				}
				mFans.addAll(newList);						
				// If a page brings 20 rows, the 20th row's time and user id become LastTime and
				// LastId for the next load that is not in mode 1.
				mLastTime = newList.get(newList.size()-1).getTime();
				mLastUserId = newList.get(newList.size()-1).getUserId();
				mFansAdapter.notifyDataSetChanged();
				System.out.println("myfans.............>" + mFans);
			}else{
				// On failure the result text itself is shown to the user.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Mode 1 sends LastId "0" and an empty LastTime so the server starts from the top. Any
		 * other mode sends the stored cursor when both parts are set, and otherwise sends neither
		 * key.
		 */
		public Map<String, Object> getParams(){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("Lang",ApiClient.getLanguage());
			params.put("PageSize", 20+"");
			System.out.println("mode........."+mPullRefreshListView.getCurrentMode());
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

	// 粉丝 列表
	class FansAdapter extends BaseAdapter {
		/**
		 * Both icons are loaded once per adapter. Their bounds are set to intrinsic size here
		 * because setCompoundDrawables draws a drawable at the bounds it already has.
		 */
		Drawable add;
		Drawable cancel;

		public FansAdapter() {
			add = getResources().getDrawable(R.drawable.add_focus);
			cancel = getResources().getDrawable(R.drawable.cancle_focus);
			add.setBounds(0, 0, add.getIntrinsicWidth(), add.getIntrinsicHeight());
			cancel.setBounds(0, 0, cancel.getIntrinsicWidth(), cancel.getIntrinsicHeight());
		}

		@Override
		public int getCount() {
			return mFans.size();
		}

		/**
		 * No item object is exposed; getView reads mFans directly by position.
		 */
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
			// Rows are inflated only when there is no recycled view. The holder is stored in the
			// view's tag so later reuse skips the findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(MyFansActivity.this,
						R.layout.focus_fans_list_item, null);
				h = new ViewHolder();
				h.face = (ImageView) convertView.findViewById(R.id.item_face_iv);
				h.niacName = (TextView) convertView
						.findViewById(R.id.item_nickname_tv);
				h.vip = (TextView) convertView.findViewById(R.id.item_degreee_tv);
				h.age = (TextView) convertView.findViewById(R.id.item_age_tv);
				h.cancleFocus = (Button) convertView
						.findViewById(R.id.item_cancle_focus_bt);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			final MyfocusFans people = mFans.get(position);
			// The face view is tagged with the user id before loadImage is called on it.
			h.face.setTag(people.getUserId());mFetcher.loadImage(
			Utils.getUserImageUrl(people.getUserId(), people.getLogo(),true), h.face);
			h.niacName.setText(people.getNickname());
			h.face.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(MyFansActivity.this, people.getUserId());
				}
			});
			String level = MyFansActivity.this.getString(R.string.level);
			h.vip.setText(level+people.getLevel());
			String sui = getResources().getString(R.string.age);
			h.age.setText(ApplicationContext.getAge(people.getBirthday())+sui);
			// Both branches set the icon and the text, so a recycled row never shows the previous
			// person's state. The trim allows padded focus values from the server.
			if (people.getFocus().trim().equals(ApplicationContext.FOCUS_YES)) {
				h.cancleFocus.setCompoundDrawables(cancel, null, null, null);
				h.cancleFocus.setText(R.string.cancle_focus);
			}else{
				h.cancleFocus.setCompoundDrawables(add, null, null, null);
				h.cancleFocus.setText(R.string.add_focus);
			}
			// The action is chosen from the person's focus value at tap time: false is passed to
			// cancel and true to add. The person and the tapped button are handed to
			// AddOrCancleAsy.
			h.cancleFocus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (people.getFocus().trim()
							.equals(ApplicationContext.FOCUS_YES)) {
						new AddOrCancleAsy(MyFansActivity.this,
								R.string.do_cancel, 0, null,people,(Button)v).execute(AddOrCancleAsy
								.getParams(people.getUserId(),false));
					}else{
						new AddOrCancleAsy(MyFansActivity.this,
								R.string.do_adding, 0,  null,people,(Button)v).execute(AddOrCancleAsy
								.getParams(people.getUserId(),true));
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the five child views of one focus_fans_list_item row.
	 */
	static class ViewHolder {
		ImageView face;
		TextView niacName;
		TextView vip;
		Button cancleFocus;
		TextView age;
	}
}
