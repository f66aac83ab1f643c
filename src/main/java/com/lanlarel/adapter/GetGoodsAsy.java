/*
 * Loads one page of store goods into the GoodsAdapter behind a pull-to-refresh list. executeAsy
 * builds the paging and filter parameters and starts the task. doInBackground posts them to the
 * store goods endpoint. doStuffWithResult then replaces the list on a pull-down refresh, appends
 * to it otherwise, and ends the refresh either way.
 */
package com.lanlarel.adapter;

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
import com.lanlarel.ui.store.GoodsAdapter;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取物品信息
 * 
 */
public class GetGoodsAsy extends
		LoadingDialog<Map<String, Object>, ResponseResult> {

	public static final int PAGER_NUM = 20;
	PullToRefreshListView mPullListView;
	GoodsAdapter mListAdapter;

	public GetGoodsAsy(Context context, boolean needProgressDialog,
			PullToRefreshListView pullListView) {
		super(context, needProgressDialog);
		this.mPullListView = pullListView;
		ListView listView = mPullListView.getRefreshableView();
		// The list's adapter must be a HeaderViewListAdapter wrapping a GoodsAdapter, or these
		// casts throw ClassCastException.
		mListAdapter = (GoodsAdapter) ((HeaderViewListAdapter) listView
				.getAdapter()).getWrappedAdapter();
	}

	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult rr = null;
		// A null parameter map skips the request and yields a null result.
		if (params[0] != null) {
			try {
				rr = ApiClient._post(mContext,
						ApiClient.HTTP_GET_STORE_GOOD_LIST, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return rr;
	}

	@Override
	public void doStuffWithResult(ResponseResult rr) {
		if (rr.getSuccess()>=1) {
			int mode = mPullListView.getCurrentMode();
			List<LotteryInfo> datas = mListAdapter.getData();
			// 1: 下拉刷新
			if (mode == 1) {
				datas.clear();
			}

			// The parsed page is appended after any rows kept from earlier pages.
			datas.addAll(JsonUtils.parseGoodInfos(rr.getResult()));
			mListAdapter.notifyDataSetChanged();
			mPullListView.onRefreshComplete();
		} else {
			// On failure the result text is shown as a toast, and the list is left as it was.
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			mPullListView.onRefreshComplete();
		}

	}

	/**
	 * 根据物品类型ID获取物品列表信息
	 * 
	 * @param typeId
	 */
	public void executeAsyByTypeId(String typeId) {
		// Sends only the type, with every other filter at its default.
		executeAsy(typeId, null, null, null, null);

	}

	/**
	 * 根据条件获取物品列表信息
	 * 
	 * @param typeId
	 * @param specialType
	 * @param equipType
	 * @param gender
	 * @param keyword
	 */
	public void executeAsy(String typeId, String specialType,
			String equipType, String gender, String keyword) {
		// The number of rows already loaded decides which page to request next.
		int size = mListAdapter.getCount();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("PageSize", GetGoodsAsy.PAGER_NUM);
		if (mPullListView.getCurrentMode() == 1) {
			params.put("PageNo", 1);
		} else {
			// Worked examples with pages of 20: 40 loaded rows request page 3, and 45 loaded rows
			// request 45 / 20 + 2 = 4.
			params.put("PageNo",
					size % GetGoodsAsy.PAGER_NUM == 0 ? size
							/ GetGoodsAsy.PAGER_NUM + 1 : size
							/ GetGoodsAsy.PAGER_NUM + 2);
		}

		// Empty filters are sent as "0", and an empty keyword as "".
		params.put("TypeId", StringUtils.isEmpty(typeId) ? "0"
				: typeId);
		params.put("SpecialType", StringUtils.isEmpty(specialType) ? "0"
				: specialType);
		params.put("EquipType", StringUtils.isEmpty(equipType) ? "0"
				: equipType);
		params.put("Gender", StringUtils.isEmpty(gender) ? "0" : gender);
		params.put("Keyword", StringUtils.isEmpty(keyword) ? "" : keyword);
		params.put("Lang", ApiClient.getLanguage());
		execute(params);
	}
}
