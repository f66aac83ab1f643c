/*
 * Paged, pull-to-refresh list of store items of special type 401, used to pick a gift. onCreate
 * loads the first page, and each pull builds params from the current mode and the number of rows
 * shown. GetGoodsAsy posts the params, clears mGoodsList for mode 1 or appends for any other mode,
 * and refreshes GoodsAdapter. Tapping a row returns that item's id and name with result code 1 and
 * closes the screen; HeroPostUi reads them in onActivityResult.
 */
package com.lanlarel.ui.hero;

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
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.store.LotteryInfo;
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

public class StoreGiftUi extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;// Listview
	private GoodsAdapter mGoodsAdapter;
	private ImageFetcher mFetcher;
	private List<LotteryInfo> mGoodsList;//物品信息
	public static String mTypeId;//物品类型
	/**
	 * Page size sent with every request and used in getParams to turn the row count into the next
	 * page number.
	 */
	public static final int PAGER_NUM = 20; // 每页显示的数量
	
	public static final String GIFT_NAME = "gift_name";
	public static final String ITEM_ID = "item_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_goods_list);
		// Image loader for item pictures, sized to half the display width and showing a
		// placeholder drawable while loading.
		mFetcher = ImageFetcher.createImageFetcher(this,ApplicationContext.getDisplayWidth()/2,"cache_image_normal","stor_gift",R.drawable.small_load_image);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title)).setText(getString(R.string.gift));
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			}
		});

		mGoodsAdapter = new GoodsAdapter();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.store_goods_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull passes the current mode both to the task, which decides clear or append,
				// and to getParams, which picks the page; it passes false for needProgressDialog.
				new GetGoodsAsy(StoreGiftUi.this,null,false,mPullRefreshListView.getCurrentMode()).execute(getParams(mPullRefreshListView.getCurrentMode(),mGoodsAdapter.getCount()));
			}
		});

		ListView goodsListView = mPullRefreshListView.getRefreshableView();
		// The list must exist before setAdapter and before the getCount call in the first load
		// below.
		mGoodsList = new ArrayList<LotteryInfo>();
		goodsListView.setAdapter(mGoodsAdapter);
		// The first load asks for page 1 through mode 1; this task uses the two-argument
		// constructor, so its mode field stays 0 and the result is appended to the empty list.
		new GetGoodsAsy(this,null).execute(getParams(1, mGoodsAdapter.getCount()));
		
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position is shifted down by one, so row 1 returns element 0 of mGoodsList.
				intent.putExtra(ITEM_ID, mGoodsList.get(position-1).getItemId());
				intent.putExtra(GIFT_NAME, mGoodsList.get(position-1).getName());
				// Result code 1 is the value HeroPostUi.onActivityResult checks for.
				setResult(1, intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			}
		});
	}

	class GoodsAdapter extends BaseAdapter{
		
		public GoodsAdapter() {
		}
		
		@Override
		public int getCount() {
			return mGoodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGoodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				convertView = View.inflate(StoreGiftUi.this, R.layout.hero_post_gift_item, null);
				holder = new ViewHolder();
				holder.goodIv = (ImageView)convertView.findViewById(R.id.image_iv);
				holder.goodName = (TextView)convertView.findViewById(R.id.image_name_tv);
				holder.goodDescribtionTv = (TextView)convertView.findViewById(R.id.gift_describtion_tv);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder)convertView.getTag();
			
			LotteryInfo info = mGoodsList.get(position);
			// The full URL is built from the item's image field and loaded into the holder's
			// ImageView, which may belong to a recycled row.
			mFetcher.loadImage(Utils.getShopImageUrl(info.getImage()),holder.goodIv);
			holder.goodName.setText(info.getName());
			holder.goodDescribtionTv.setText(info.getDescription());
			return convertView;
		}
		
	    class ViewHolder {
	    	ImageView goodIv;// 物品图片
	    	TextView goodName;// 物品名字
	    	TextView goodDescribtionTv;
	    }

	}
	
	private Map<String, Object> getParams(int mode,int count) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode",ApplicationContext.getLoginCode());
		params.put("PageSize", PAGER_NUM);
		// Mode 1 always asks for page 1. Other modes derive it from the row count: 40 rows (two
		// full pages) gives 40/20+1 = 3, and 45 rows gives 45/20+2 = 4.
		if (mode == 1) {
			params.put("PageNo", 1);
		} else {
			params.put("PageNo", count % PAGER_NUM == 0 ? (count / PAGER_NUM) + 1 : (count / PAGER_NUM) + 2);
		}
		// Fixed filters: category "0", special type 401, equip type and gender "0", empty keyword.
		params.put("TypeId", "0");//物品的分类Id
		params.put("SpecialType", 401);//100礼物 ;101伴侣法球 401
		params.put("EquipType", "0");//装备类型
		params.put("Gender", "0");//0不限制 1只限男性 2 只限女性
		params.put("Keyword", "");
		params.put("Lang", ApiClient.getLanguage());
		return params;
	}
	
	class GetGoodsAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		/**
		 * Refresh mode of the pull that started this task; 1 clears the list before adding
		 * results, and the two-argument constructor leaves it at 0.
		 */
		int mode;

		public GetGoodsAsy(Context context, ProgressBar pb,boolean needProgressDialog,int mode) {
			super(context, pb,needProgressDialog);
			this.mode = mode;
		}

		public GetGoodsAsy(Context context, ProgressBar pb) {
			super(context, pb);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			// A null param map returns null without a request; an AppException is printed and null
			// returned.
			if (params[0] != null)
				try {
					rr = ApiClient._post(mContext,ApiClient.HTTP_GET_STORE_GOOD_LIST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("商品列表信息。。。。。。"+rr);
			if (rr.getSuccess() >= 1) {
				// Only mode 1 clears; every other mode, including 0 from the first load, appends
				// the parsed items.
				if (mode == 1) {
					mGoodsList.clear();
				}
				mGoodsList.addAll(JsonUtils.parseGoodInfos(rr.getResult()));
				System.out.println("mGoodsList..........>"+mGoodsList);
				mGoodsAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			} else {
				// On failure the server's text is shown, the list is left as it was and the
				// refresh indicator is stopped.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
				mPullRefreshListView.onRefreshComplete();
			}
		}	
	}

}
