/*
 * Lets the user pick a gift from a paged list and returns the pick as the activity result.
 * getTaskGiftList posts the current pageNo with a page size of 20 through GetTaskGiftList. Each
 * non-empty page is appended to mTaskGiftListView and pageNo advances, and the adapter shows the
 * combined rows with images loaded by mFetcher. After the first page requested from onCreate,
 * further pages load on a pull in any mode other than 1. Tapping a row puts the gift's image, name
 * and item id into the result under IMAGE, IMAGE_NAME and USER_ITEM_ID, then finishes.
 */
package com.lanlarel.ui.taskgift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Gift;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskGiftActivity extends BaseActivity {

	/**
	 * Extra keys under which the chosen gift is put into the result intent.
	 */
	public static final String IMAGE = "image";

	public static final String IMAGE_NAME = "image_name";

	public static final String USER_ITEM_ID = "user_item_id"; 

	private ImageFetcher mFetcher;

	private PullToRefreshListView mPullRefreshListView;

	private TaskGiftListAdapter mTaskGiftListAdapter;

	/**
	 * Holds only the most recently parsed page; mTaskGiftListView accumulates every page and backs
	 * the adapter.
	 */
	private List<Gift> mTaskGiftList = new ArrayList<Gift>();

	private List<Gift> mTaskGiftListView = new ArrayList<Gift>();

	/**
	 * Next page to request. It starts at 1 and advances only after a non-empty page, so an empty
	 * or failed response leaves it unchanged and the next pull asks for the same page again.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_gift);

		// Image loader sized to half the display width, using the given cache names and drawable.
		mFetcher = ImageFetcher.createImageFetcher(this, ApplicationContext.getDisplayWidth() / 2, "cache_image_normal", "task_gift_ui", R.drawable.small_load_image);

		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.specialtype_401));


		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.task_gift_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// mode 1 only ends the refresh; any other mode loads the next page
				if (mPullRefreshListView.getCurrentMode() == 1) {
					mPullRefreshListView.onRefreshComplete();
				} else {
					getTaskGiftList();
				}
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mTaskGiftListAdapter = new TaskGiftListAdapter();
		actualListView.setAdapter(mTaskGiftListAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Subtracts 1 from the clicked position to index the accumulated list directly,
				// since the adapter's getItem returns null; position 1 is the first gift.
				intent.putExtra(IMAGE, mTaskGiftListView.get(position - 1).getImage());
				intent.putExtra(IMAGE_NAME, mTaskGiftListView.get(position - 1).getName());
				intent.putExtra(USER_ITEM_ID, mTaskGiftListView.get(position - 1).getItemId());
				// Sets RESULT_OK with the three extras and closes the picker.
				setResult(RESULT_OK, intent);   
				finish();
			}

		});
		getTaskGiftList();
	}

	/**
	 * 数据请求操作
	 */
	public void getTaskGiftList() {    	
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("Lang", ApiClient.getLanguage());
		params.put("PageNo", pageNo);	
		params.put("PageSize", 20);	

		new GetTaskGiftList(TaskGiftActivity.this,null)
		.execute(params);
	}

	/**
	 * 数据请求
	 */
	private class GetTaskGiftList extends LoadingDialog<Map<String, Object>, ResponseResult> {
		public GetTaskGiftList(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... _params) {
			ResponseResult rr = null;
			if(_params[0] != null){
				try {     
					// Stays null when the post throws AppException, which is only printed.
					rr = ApiClient._post(mContext, ApiClient.HTTP_SHOP_GETGIFTITEM, _params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;			
		}	

		@Override
		public void doStuffWithResult(ResponseResult rr) {		
			// A failed response only stops the refresh animation and leaves pageNo and the list as
			// they were.
			if(rr.getSuccess() < 1){
				mPullRefreshListView.onRefreshComplete();
				return;
			}
			if(rr.getSuccess() >= 1){
				mTaskGiftList = JsonUtils.parseGiftList(rr.getResult());
				// For an empty page, pageNo is not advanced, so a later pull requests the same
				// page again.
				if (mTaskGiftList.size() == 0) {
					//no more data
					mPullRefreshListView.onRefreshComplete();
				} else {
					// For example, after page 1 returns 20 gifts, pageNo becomes 2 and the adapter
					// holds 20 rows; if page 2 then returns 5 gifts, pageNo becomes 3 and the
					// adapter holds 25 rows.
					pageNo ++;
					mTaskGiftListView.addAll(mTaskGiftList);
					mTaskGiftListAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		}
	} 


	class TaskGiftListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mTaskGiftListView.size();
		}

		@Override
		public Object getItem(int position) {										
			// Returns null for every position, so the click handler reads mTaskGiftListView
			// itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its views are cached in a ViewHolder tag only when no view is
			// recycled; a recycled view reuses its cached holder.
			if (convertView == null) {
				convertView = View.inflate(TaskGiftActivity.this,
						R.layout.task_gift_list_item, null);
				holder = new ViewHolder();
				holder.ivGiftImage = (ImageView)convertView.findViewById(R.id.ivGiftImage);
				holder.tvGiftName = (TextView)convertView.findViewById(R.id.tvGiftName);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Gift currentItem = mTaskGiftListView.get(position);
			holder.tvGiftName.setText(currentItem.getName());
			// Builds the image URL from the gift's image value with Utils.getShopImageUrl and has
			// mFetcher load it into this row's image view.
			mFetcher.loadImage(Utils.getShopImageUrl(currentItem.getImage()), holder.ivGiftImage);
			return convertView;
		}

	}

	class ViewHolder{
		ImageView ivGiftImage;
		TextView tvGiftName;
	}
}
