/*
 * Shows the signed-in user's footprint list, fetched page by page from the server, and lets each
 * unclaimed footprint be claimed for a reward. onCreate loads the avatar, sets up pull-to-refresh
 * and requests page 1. GetFootStatus appends each non-empty page to mFootStatusView, advances
 * pageNo and takes the badge count from the response. FootStatusAdapter draws each row from
 * mFootStatusView; tapping an unclaimed row marks it claimed and calls getBonus, whose GetBonus
 * task shows the returned rewards and lowers badge by one. onPause writes the current badge to the
 * local database.
 */
package com.lanlarel.ui.foot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.FootStatus;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootActivity extends BaseActivity{
	private ImageFetcher mFetcher;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView ivFace;
	private Dialog dialog;
	/**
	 * Rewards from the latest successful claim; replaced, not appended to, on each claim.
	 */
	private List<GoodUsedResult> mBonusList = new ArrayList<GoodUsedResult>();
	/**
	 * Holds only the most recently parsed page; the rows on screen build up in mFootStatusView
	 * instead.
	 */
	private List<FootStatus> mFootStatusList = new ArrayList<FootStatus>();
	private FootStatusAdapter mFootStatusAdapter;
	/**
	 * Next page to request. Starts at 1 and advances only after a page with at least one row, so
	 * an empty page is requested again on the next pull.
	 */
	private int pageNo = 1;
	private final static int pageSize = 20;
	/**
	 * Pending-reward count. It is set from the server's badge on each non-empty page, lowered by
	 * one per successful claim without going below zero, and saved in onPause.
	 */
	private int badge = 0;
	/**
	 * Every row loaded so far, in load order; the adapter reads only this list.
	 */
	private List<FootStatus> mFootStatusView = new ArrayList<FootStatus>();	
	/**
	 * Indexed by footprint id minus one, so ids 1 to 10 map to indices 0 to 9; for example, id "3"
	 * picks foot_print_3_l.
	 */
	private int[] footImageId = { R.drawable.foot_print_1_l,
			 R.drawable.foot_print_2_r,
			 R.drawable.foot_print_3_l,
			 R.drawable.foot_print_4_r,
			 R.drawable.foot_print_5_l,
			 R.drawable.foot_print_6_r,
			 R.drawable.foot_print_7_l,
			 R.drawable.foot_print_8_r,
			 R.drawable.foot_print_9_l,
			 R.drawable.foot_print_10_r};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot);
		mFetcher = ImageFetcher.createImageFetcher(this, 100, "circle_boder", "foot_activity", R.drawable.default_face);
		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, this.getIntent().getStringExtra("title"));
		ivFace = (ImageView)this.findViewById(R.id.ivFace);
		mFetcher.loadImage(Utils.getLoadFaceUrlSmall(ApplicationContext.getUserId_2(),ApplicationContext.userLogo), ivFace);
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.foot_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// mode 1: pulled down at the top, nothing new to load
				if(mPullRefreshListView.getCurrentMode() == 1){
					mPullRefreshListView.onRefreshComplete();
				}else{
					// Any other pull direction loads the next page and appends it to the list.
					getFootStatus();
				}
				
			}
		});
		
		ListView footStatusView = mPullRefreshListView.getRefreshableView();
		mFootStatusAdapter = new FootStatusAdapter();
		footStatusView.setAdapter(mFootStatusAdapter);
		
		// First load; pageNo is still 1 here.
		getFootStatus();
		
	}


	/**
	 * Sends the row's lover id and footprint id with the login credentials; the reply is handled
	 * by GetBonus.doStuffWithResult.
	 */
	public void getBonus(FootStatus mFootStatus){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("LoverId", mFootStatus.getLoverId());
		params.put("FootId", mFootStatus.getFootId());
		GetBonus mGetBonus = new GetBonus(this,null);
		mGetBonus.execute(params);
	}
	
	private class GetBonus extends LoadingDialog<Map<String, Object>, ResponseResult>{

		public GetBonus(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext, ApiClient.HTTP_FOOT_GET_BONUS, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("testuser getfootbonus。。。。。。"+rr);
			// A claim counts as successful when getSuccess() is 1 or more. Otherwise nothing here
			// changes, but the click handler has already shown the row as claimed.
			if(rr != null && rr.getSuccess() >= 1){	
				mBonusList = JsonUtils.parseBonusList(rr.getResult());
				System.out.println("testuser：gettasklist Info "+mBonusList.toString());
				showBonusResult(mBonusList);
				// Keeps badge from going negative when more claims succeed than the server's count
				// allowed for.
				if(badge > 0){
					badge--;
				}
			}
		}
		
	}
	
	/**
	 * Maps 1 to 10 to the Chinese numerals one to ten; any other value gives an empty string.
	 */
	private String getFootId(int id){
		String footIdString = "";
	    switch(id){
	    case 1:
	    	footIdString = "一";
	    	break;
	    case 2:
	    	footIdString = "二";
	    	break;
	    case 3:
	    	footIdString = "三";
	    	break;
	    case 4:
	    	footIdString = "四";
	    	break;
	    case 5:
	    	footIdString = "五";
	    	break;
	    case 6:
	    	footIdString = "六";
	    	break;
	    case 7:
	    	footIdString = "七";
	    	break;
	    case 8:
	    	footIdString = "八";
	    	break;
	    case 9:
	    	footIdString = "九";
	    	break;
	    case 10:
	    	footIdString = "十";
	    	break;
	    default:
	    	break;
	    }
	    return footIdString;
		
	}
	
	   
	   public void showBonusResult(List<GoodUsedResult> mBonusInfo){
			CommonConfirmAlert.showRewardsGift(this,"奖励", true, mBonusInfo);
		}
	   /**
	    * Requests page pageNo with pageSize (20) rows; the reply is handled by GetFootStatus.
	    */
	   public void getFootStatus(){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.LoginCode);
			params.put("Lang", ApiClient.getLanguage());
			params.put("PageNo", pageNo);
			params.put("PageSize", pageSize);
			GetFootStatus mGetFootStatus = new GetFootStatus(this,null);
			mGetFootStatus.execute(params);
		}
	   private class GetFootStatus extends LoadingDialog<Map<String, Object>, ResponseResult>{

			public GetFootStatus(Context context, ProgressBar progressBar) {
				super(context, progressBar,false);
			}
			@Override
			public ResponseResult doInBackground(Map<String, Object>... params) {
				ResponseResult rr = null;
				if (params[0] != null) {
					try {
						rr = ApiClient._post(mContext, ApiClient.HTTP_FOOT_GET_STATUS, params[0], null);
					} catch (AppException e) {
						e.printStackTrace();
					}
				}
				return rr;
			}
			@Override
			public void doStuffWithResult(ResponseResult rr) {
				System.out.println("testuser getFootList。。。。。。"+rr);
				try{
					// For example, after page 1 returns rows, pageNo becomes 2, so the next pull
					// asks for page 2 and its rows are appended below the first ones.
					if(rr != null && rr.getSuccess() >= 1){	
						mFootStatusList = JsonUtils.parseFootStatusList(rr.getResult());
						System.out.println("testuser：gettasklist Info "+mFootStatusList.toString());
						List<FootStatus> newList = mFootStatusList;
						// An empty page leaves pageNo and badge unchanged, so the same page is
						// requested again.
						if(newList.size() == 0){
							mPullRefreshListView.onRefreshComplete();
						}else{
							pageNo++;
							mFootStatusView.addAll(newList);
							mFootStatusAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
							badge = rr.getBadge();
						}
					}
					
				}catch(AppException e){
					e.printStackTrace();
				}finally{
					// Runs on every path, so the refresh indicator is also cleared when rr is null
					// or unsuccessful.
					mPullRefreshListView.onRefreshComplete();
				}
			
			}
		}
	   public String getContent(FootStatus mFootStatus){
			String content = "";
			System.out.println("getpackage "+ getPackageName());
			// The nickname is HTML-escaped because the result goes to Html.fromHtml.
			// String.valueOf turns a null nickname into the text "null".
			String nickname = TextUtils.htmlEncode(String.valueOf(mFootStatus.getLoverNickname()));
			// The footprint id must be a decimal string, or parseInt throws NumberFormatException.
			// Ids outside 1 to 10 give an empty string. Each case bolds a label with the
			// footprint's numeral and fills the matching love_foot_N string with the nickname.
			switch(Integer.parseInt(mFootStatus.getFootId())){
			case 1:
				content = "<strong>脚印一："+"</strong>" + String.format(getResources().getString(R.string.love_foot_1),nickname);
				break;
			case 2:
				content = "<strong>脚印二："+"</strong>" + String.format(getResources().getString(R.string.love_foot_2),nickname);
				break;
			case 3:
				content = "<strong>脚印三："+"</strong>" + String.format(getResources().getString(R.string.love_foot_3),nickname);
				break;
			case 4:
				content = "<strong>脚印四："+"</strong>" + String.format(getResources().getString(R.string.love_foot_4),nickname);
				break;
			case 5:
				content = "<strong>脚印五："+"</strong>" + String.format(getResources().getString(R.string.love_foot_5),nickname);
				break;
			case 6:
				content = "<strong>脚印六："+"</strong>" + String.format(getResources().getString(R.string.love_foot_6),nickname);
				break;
			case 7:
				content = "<strong>脚印七："+"</strong>" + String.format(getResources().getString(R.string.love_foot_7),nickname);
				break;
			case 8:
				content = "<strong>脚印八："+"</strong>" + String.format(getResources().getString(R.string.love_foot_8),nickname);
				break;
			case 9:
				content = "<strong>脚印九："+"</strong>" + String.format(getResources().getString(R.string.love_foot_9),nickname);
				break;
			case 10:
				content = "<strong>脚印十："+"</strong>" + String.format(getResources().getString(R.string.love_foot_10),nickname);
				break;
			default:
				break;
			}
			return content;
		}
	   class FootStatusAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return mFootStatusView.size();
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
				ViewHolder holder;
				// Row views are recycled; the holder stored as the view's tag avoids repeated
				// findViewById calls on reuse.
				if (convertView == null) {
					convertView = View.inflate(FootActivity.this, R.layout.foot_list_item, null);
					holder = new ViewHolder();
					holder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
					holder.ivGetGift = (ImageView)convertView.findViewById(R.id.ivGetGift);
					holder.ivFoot = (ImageView)convertView.findViewById(R.id.ivFoot);
					holder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
					holder.llGetGift = (LinearLayout)convertView.findViewById(R.id.llGetGift);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final FootStatus mFootStatusItem = mFootStatusView.get(position);
				String content = getContent(mFootStatusItem);
				holder.tvContent.setText(Html.fromHtml(content));
				// Resets the text to the unclaimed style each time, because a recycled view may
				// still carry the grey claimed style.
				holder.tvStatus.setTextColor(0xff000000);
				holder.tvStatus.setTextSize(12);
				// Status "0" means already claimed: grey, smaller text, the empty gift icon, and
				// the click listener cleared so a recycled view cannot claim again.
				if(mFootStatusItem.getStatus().equals("0")){
					holder.tvStatus.setText("已领奖");
					holder.tvStatus.setTextColor(0xff888888);
					holder.tvStatus.setTextSize(10);
					holder.ivGetGift.setBackgroundResource(R.drawable.getgiftnull);
					holder.llGetGift.setOnClickListener(null);
				}
				// Status "1" means the reward can be claimed.
				if(mFootStatusItem.getStatus().equals("1")){
					holder.tvStatus.setText("领奖");
					holder.ivGetGift.setBackgroundResource(R.drawable.getgift);
					final ViewHolder itemHolder = holder;
					holder.llGetGift.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// The row switches to claimed and the model's status is set to "0"
							// before the request is sent. Later redraws after scrolling therefore
							// also show it as claimed and offer no second tap.
							itemHolder.tvStatus.setText("已领奖");
							itemHolder.tvStatus.setTextColor(0xff888888);
							itemHolder.tvStatus.setTextSize(10);
							itemHolder.ivGetGift.setBackgroundResource(R.drawable.getgiftnull);
							mFootStatusItem.setStatus("0");
							getBonus(mFootStatusItem);
						}
						
					});
				}
				// A footId outside 1 to 10 indexes past the array and throws
				// ArrayIndexOutOfBoundsException; a non-numeric one throws NumberFormatException.
				holder.ivFoot.setImageResource(footImageId[Integer.parseInt(mFootStatusItem.getFootId())-1]);
				
				return convertView;
			}
			
		}
		/**
		 * Holds one row's child views and is stored as that row view's tag.
		 */
		static class ViewHolder {
			TextView tvContent;
			TextView tvStatus;
			ImageView ivGetGift;
			ImageView ivFoot;
			LinearLayout llGetGift;
		}
		/**
		 * Runs on every pause, so the stored count includes any claims made while the screen was
		 * open.
		 */
		@Override
		protected void onPause() {
			// store the remaining badge count for the footprint item
			ApplicationContext.getYuDuDBHelper(this).updateYudoItem(ApplicationContext.getUserId_2(), "105002", "", "", badge+"");
			super.onPause();
		}
}
