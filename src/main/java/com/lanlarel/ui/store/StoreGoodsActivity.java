/*
 * Lists the store goods of one category, with pull-to-refresh paging. onCreate reads the filters
 * from the intent, binds a GoodsAdapter over an empty list, and starts the first GetGoodsAsy for
 * page 1. Each refresh starts another GetGoodsAsy, using a map that getParams builds from the pull
 * mode and the current item count. The adapter must be attached before any GetGoodsAsy is created,
 * because that constructor reads the adapter back from the list view.
 */
package com.lanlarel.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreGoodsActivity extends BaseActivity {

	GoodsAdapter mGoodsAdapter;
	List<LotteryInfo> mGoodsList;

	public static final String TYPEID = "TypeId";
	/**
	 * Static, so all instances share it, and it holds the type id from the most recently created
	 * screen.
	 */
	public static String mTypeId;
	public static final int PAGER_NUM = 20;
	private PullToRefreshListView mPullRefreshListView;
	public static final String SPECIAL_TYPE = "special_type";
	String mSpecialType;
	private ImageFetcher mFetcher;
	public static final String TYPE_NAME = "type_name";
	public static final String EQUIPTYPE = "EquipType";
	String mEquipType;
	public static final String GENDER = "gender";
	String mGender;
	public static final int START_ACTIVITY_REQUESTCODE = 170;
	public static final String BUY_RESULT = "buy_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_goods_list);
		// One fetcher serves every row of the adapter when loading thumbnails.
		mFetcher = ImageFetcher.createImageFetcher(this,
				"cache_image_normal", "storeTypeActivity",
				R.drawable.small_load_image);

		Intent intent = getIntent();
		mSpecialType = intent.getStringExtra(SPECIAL_TYPE);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The special type extra is parsed as an integer and returned as the
						// result code, so that extra must be a numeric string.
						setResult(Integer.parseInt(mSpecialType));
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_rignt_out);
					}
				});
		mEquipType = intent.getStringExtra(EQUIPTYPE);
		mGender = intent.getStringExtra(GENDER);
		String typeName = intent.getStringExtra(TYPE_NAME);
		TextView titleTv = (TextView) findViewById(R.id.common_head_title);
		titleTv.setText(getString(R.string.store) + "-" + typeName);
		mTypeId = intent.getStringExtra(TYPEID);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.store_goods_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Each refresh gets a new task instance. It receives the list's current
						// mode and item count, so getParams can choose page 1 or the next page.
						new GetGoodsAsy(StoreGoodsActivity.this, false,
								mPullRefreshListView)
								.execute(getParams(mPullRefreshListView
										.getCurrentMode(), mGoodsAdapter
										.getCount()));
					}
				});
		ListView goodsListView = mPullRefreshListView.getRefreshableView();
		mGoodsList = new ArrayList<LotteryInfo>();
		mGoodsAdapter = new GoodsAdapter(StoreGoodsActivity.this, mGoodsList,
				mFetcher);
		goodsListView.setAdapter(mGoodsAdapter);

		// Mode 1 forces page 1 for the first load. The list is still empty here, so the task has
		// nothing to clear on this path.
		new GetGoodsAsy(StoreGoodsActivity.this, false, mPullRefreshListView)
				.execute(getParams(1, mGoodsAdapter.getCount()));
	}

	/**
	 * Builds the same request map as GetGoodsAsy.executeAsy, but from this activity's intent
	 * filters and always with an empty keyword. In any mode other than 1, 20 loaded items give
	 * page 20/20+1 = 2, and 25 items give 25/20+2 = 3.
	 */
	private Map<String, Object> getParams(int mode, int size) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("PageSize", PAGER_NUM);
		// mode 1 is pull-down refresh: start again from the first page
		if (mode == 1) {
			params.put("PageNo", 1);
		} else {
			params.put("PageNo", size % PAGER_NUM == 0 ? (size / PAGER_NUM + 1)
					: (size / PAGER_NUM + 2));
		}
		// Each missing filter falls back to "0", matching the defaults GetGoodsAsy sends.
		if (!StringUtils.isEmpty(mTypeId)) {
			params.put(TYPEID, mTypeId);
		} else {
			params.put(TYPEID, "0");
		}
		if (!StringUtils.isEmpty(mSpecialType)) {
			params.put("SpecialType", mSpecialType);
		} else {
			params.put("SpecialType", "0");
		}
		if (!StringUtils.isEmpty(mEquipType)) {
			params.put(EQUIPTYPE, mEquipType);
		} else {
			params.put(EQUIPTYPE, "0");
		}
		if (!StringUtils.isEmpty(mGender)) {
			params.put("Gender", mGender);
		} else {
			params.put("Gender", "0");
		}
		params.put("Keyword", "");
		params.put("Lang", ApiClient.getLanguage());
		return params;
	}
}
