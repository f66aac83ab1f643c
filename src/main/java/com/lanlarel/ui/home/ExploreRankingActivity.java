/*
 * Shows a paged ranking list loaded from the server. onCreate sets up the header, a shared image
 * fetcher and the pull-to-refresh list, then starts a GetListDataAsy for the list's current mode,
 * and every refresh gesture starts another through PullRefreshListener. The task builds its
 * request with getParams_2, which moves the shared pageNum, then either replaces (mode 1) or
 * appends to dataList and tells RankingAdapter to redraw. A failed load in any other mode steps
 * pageNum back, so the next attempt asks for the same page again.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.explore.ExploreChipRanking;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreRankingActivity extends BaseActivity {
	/**
	 * Rows shown by RankingAdapter, which reads this list directly; only doStuffWithResult changes
	 * it.
	 */
	private List<ExploreChipRanking> dataList = new ArrayList<ExploreChipRanking>();
	private RankingAdapter mAdapter;
	private PullToRefreshListView pullToRefreshListView;
	private ImageFetcher imageFetcher;
	private PullRefreshListener mPullRefreshListener;
	/**
	 * The page last asked for. Mode 1 resets it to 1, and every other mode asks for the next page.
	 */
	private int pageNum = -1;
	private int pageSize = 20;
	private boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_seal_ranking_layout);
		findViewById(R.id.common_head_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ExploreRankingActivity.this.finish();
					}
				});
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView)findViewById(R.id.common_head_title)).setText("碎片收集排行榜");
		mPullRefreshListener = new PullRefreshListener();
		// The fetcher is kept in the map from getImageFetchers under a fixed key, so it is built
		// and configured only when that map does not hold one yet.
		imageFetcher = (ImageFetcher) getImageFetchers().get("fate_rank_image_fecher");
		if (imageFetcher == null) {
			imageFetcher = new ImageFetcher(this, 100);
			imageFetcher.addImageCache(this, "face_rounded_corner");
			imageFetcher.setLoadingImage(R.drawable.face_load);
			getImageFetchers().put("fate_rank_image_fecher", imageFetcher);
		}
		mAdapter = new RankingAdapter(this);
		pullToRefreshListView = ((PullToRefreshListView) findViewById(R.id.ranking_listview));
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		pullToRefreshListView.setOnRefreshListener(mPullRefreshListener);

		// The first load starts once the adapter is attached, so the results have a list to land
		// in; the mode passed here decides later whether rows are replaced or appended.
		new GetListDataAsy(
				this, pullToRefreshListView.getCurrentMode()).execute();
	}
	/**
	 * Runs one ranking request. refreshMode is fixed when the task is created and picks between
	 * replacing and appending rows when the result arrives.
	 */
	class GetListDataAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		int refreshMode;
		public GetListDataAsy(Context context,int refreshMode) {
			super(context);
			this.refreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... arg0) {
			ResponseResult result = null;
			System.out.println("网络请求......"
					+ ApiClient.HTTP_EXPLORE_RANKING
					+ "?UserID="
					+ ApplicationContext.getUserId_2()
					+ "&PageNum="
					+ pageNum
					+ "&PageSize="
					+ pageSize
					+ "&Lang="
					+ "cn");
			try {
				result = ApiClient._post(mContext,
						ApiClient.HTTP_EXPLORE_RANKING, getParams_2(), null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("获取排行榜域信息......" + result);
			// The refresh indicator is stopped before the branches, so it also stops when the load
			// fails.
			pullToRefreshListView.onRefreshComplete();
			// A null result or success code -1001 counts as failure. Outside mode 1 the page is
			// rolled back: pageNum 2 becomes 3 in getParams_2, the load fails, and it drops to 2,
			// so the next attempt asks for 3 again.
			if (result == null || result.getSuccess() == -1001) {
				Toast.makeText(mContext, "获取排行榜信息失败", Toast.LENGTH_SHORT)
						.show();
				if (refreshMode != 1) {
					pageNum--;
				}
				return;
			} else {
				try {
					// The payload must be JSON whose "Player" string holds the entries; a missing
					// key throws JSONException, which is handled like a failed load.
					JSONObject jsonObject = new JSONObject(result.getResult());
					String chips = jsonObject.getString("Player");
					List<ExploreChipRanking> list = JsonUtils
							.parseExplorechips(chips);
					if(refreshMode == 1){
						dataList.clear();
					}
					dataList.addAll(list);
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					if (refreshMode != 1) {
						pageNum--;
					}
				}
			}
		}
	}

	/**
	 * Each call changes pageNum, so it should run once per request.
	 */
	public Map<String, Object> getParams_2() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		params.put("PageSize", "20");
		// Mode 1 always asks for page 1. Otherwise the page after the last one is sent: after 2
		// comes 3.
		if (pullToRefreshListView.getCurrentMode() == 1) {
			pageNum = 1;
			params.put("PageNum", pageNum);
		} else {
			// Pre-increment: from the starting value -1, the first request outside mode 1 sends
			// page 0.
			params.put("PageNum", ++pageNum);
		}
		return params;
	}
	private class PullRefreshListener implements
			PullToRefreshBase.OnRefreshListener {

		@Override
		public void onRefresh() {
			new GetListDataAsy(
					ExploreRankingActivity.this, pullToRefreshListView.getCurrentMode()).execute();
		}

	}
	/**
	 * Rows come straight from dataList. getItem and getItemId both return the position rather than
	 * an entry.
	 */
	class RankingAdapter extends BaseAdapter {
		private Context context;

		public RankingAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.explore_ranking_item_layout, null);
				holder.item_num = (TextView) convertView.findViewById(R.id.ranking_num);
				holder.item_img = (ImageView) convertView.findViewById(R.id.ranking_headimage);
				holder.item_name = (TextView) convertView.findViewById(R.id.ranking_name);
				holder.item_seal = (TextView) convertView.findViewById(R.id.ranking_seal_num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rank is the position plus one, so the row at position 0 shows "1".
			holder.item_num.setText(""+(position+1));
			imageFetcher
			.loadImage(Utils.getUserImageUrl(ApplicationContext
					.getUserId_2(), dataList.get(position).getLogo(), true),
							holder.item_img);
			holder.item_name.setText(dataList.get(position).getName());
			holder.item_seal.setText(""+dataList.get(position).getChip());
			imageFetcher
			.loadImage(Utils.getUserImageUrl(dataList.get(position).getUserID(), dataList.get(position).getLogo(), true),
					holder.item_img);
			return convertView;
		}
		private class ViewHolder{
			private TextView item_num;
			private TextView item_name;
			private TextView item_seal;
			private ImageView item_img;
		}
	}

}
