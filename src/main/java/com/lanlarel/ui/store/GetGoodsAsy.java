/*
 * Loads one page of store goods and merges it into the GoodsAdapter behind a
 * PullToRefreshListView. executeAsy builds the request map from the pull mode and the current item
 * count, then calls execute. doInBackground posts that map to the store goods endpoint.
 * doStuffWithResult then replaces or extends the adapter's list and ends the refresh.
 */
package com.lanlarel.ui.store;

import android.content.Context;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGoodsAsy extends LoadingDialog<Map<String,Object>, ResponseResult> {
	
	/**
	 * Page size sent with every request. It is also used to turn the current item count into the
	 * next page number.
	 */
	public static final int PAGER_NUM = 20;
	GoodsAdapter mListAdapter;
	PullToRefreshListView mPullListView;

	public GetGoodsAsy(Context context,
			boolean needProgressDialog, PullToRefreshListView pullListView) {
		super(context, needProgressDialog);
		mPullListView = pullListView;
		ListView listView = mPullListView.getRefreshableView();
		// The list view's adapter must be a HeaderViewListAdapter wrapping a GoodsAdapter, or
		// these casts throw. So the adapter has to be set on the list before this task is
		// constructed.
		mListAdapter = (GoodsAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
	}
	
	@Override
	public ResponseResult doInBackground(Map<String,Object>... params) {
		ResponseResult result = null;
		// Returns null without a request when no map is given, or when the call raises
		// AppException.
		if (params[0] != null) {
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_GET_STORE_GOOD_LIST, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void doStuffWithResult(ResponseResult rr) {
		 if(rr.getSuccess() >= 1){
			
			 int mode = mPullListView.getCurrentMode();
			 // This is the adapter's own list, so clearing and adding here changes what the
			 // adapter shows. notifyDataSetChanged then redraws the rows.
			 List<LotteryInfo> datas = mListAdapter.getData();
			 // mode 1: pulled down to refresh, so the list starts over
			 if(mode == 1){
				datas.clear();
			 }
			 datas.addAll(JsonUtils.parseGoodInfos(rr.getResult()));
			 mListAdapter.notifyDataSetChanged();
			 mPullListView.onRefreshComplete();
		 } else {
			 // The result text becomes the toast message. The refresh is ended in both branches,
			 // so the pull header is reset on failure too.
			 Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			 mPullListView.onRefreshComplete();
		 }
	}

	public  void executeAsyByTypeId(String typeId){
		executeAsy(typeId, null, null, null, null);
	}
	
	public  void executeAsy(String typeId, String specialType, String equipType, String gender,String keyword){

		int size = mListAdapter.getCount();
		Map<String,Object> params = new HashMap<String, Object>();

		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("PageSize", PAGER_NUM);
		if(mPullListView.getCurrentMode() == 1){
			params.put("PageNo", 1);
		} else {
			// Next page from the item count: 40 items gives 40/20+1 = 3, while 45 items gives
			// 45/20+2 = 4.
			params.put("PageNo", size%PAGER_NUM == 0 ? (size/PAGER_NUM + 1) : (size/PAGER_NUM + 2));
		}
		
		// Empty or null filters are sent as "0", and an empty keyword is sent as an empty string;
		// executeAsyByTypeId relies on this by passing nulls.
		params.put("TypeId", StringUtils.isEmpty(typeId) ? "0" : typeId );
		params.put("SpecialType", StringUtils.isEmpty(specialType) ? "0" : specialType );
		params.put("EquipType", StringUtils.isEmpty(equipType) ? "0" : equipType);
		params.put("Gender", StringUtils.isEmpty(gender) ? "0" :  gender);
		params.put("Keyword", StringUtils.isEmpty(keyword) ? "" : keyword);
		params.put("Lang", ApiClient.getLanguage());
		execute(params);
	}
}
