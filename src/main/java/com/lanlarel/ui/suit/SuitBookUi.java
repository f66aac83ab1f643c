/*
 * Lists suits in a pull-to-refresh grid, loading them one page of 40 at a time and opening a
 * detail screen when one is tapped. onCreate builds the adapter around one shared ArrayList, then
 * fires the refresh listener by hand so the first page loads without a pull. Each refresh starts a
 * GetSuitBookAsy, which computes the next page number from how many items are already held and
 * posts the request in the background. It then appends the parsed items to that shared list and
 * ends the refresh animation. Rows for suits whose collection flag is "0" are drawn greyed out.
 */
package com.lanlarel.ui.suit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.lanlarel.widget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuitBookUi extends BaseActivity implements View.OnClickListener {
	/**
	 * Page size sent with every request, and also the divisor that turns the current item count
	 * into the next page number.
	 */
	public static final int PAGER_NUM = 40;
	private PullToRefreshGridView pullToRefreshGridView;
	private ImageFetcher mImageFetcher;
	private List<LotteryInfo> suitList;
	private SuitAdapter suitAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suit_book);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.common_head_title)).setText(R.string.suit_book);
		mImageFetcher = ImageFetcher.createImageFetcher(this, 205, "face_rounded_corner", "suit_book_ui", R.drawable.small_load_image);
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.xianpin_gridview);
		suitList = new ArrayList<LotteryInfo>();
		// The adapter keeps this same list instance, so items appended through getSuits() are the
		// ones the item click listener later reads from suitList.
		suitAdapter = new SuitAdapter(suitList);
		GridView gv = pullToRefreshGridView.getRefreshableView();
		gv.setAdapter(suitAdapter);
		// The refreshing state is shown first, and the next lines then invoke the listener
		// directly, so the first page is requested at startup exactly as a pull would request it.
		pullToRefreshGridView.setRefreshingInternal(true);
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passing the current count makes each refresh ask for the page after the items
				// already held, and doStuffWithResult appends that page rather than replacing the
				// list.
				new GetSuitBookAsy(SuitBookUi.this, false).executeAsy(suitList.size());
			}
		});
		pullToRefreshGridView.getRefreshListener().onRefresh();
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SuitBookUi.this, SuitDetailUi.class);
                // The tapped suit is read from suitList by position, because the adapter's getItem
                // always returns null.
                intent.putExtra(SuitDetailUi.SUIT_MESSAGE, (Parcelable) suitList.get(position));
                startActivity(intent);
            }
        });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			finish();
			break;
		}
	}

	/**
	 * Adapter over a list owned by the activity. getCount treats a null list as empty, and getItem
	 * and getItemId return fixed placeholders, so callers index the list themselves.
	 */
	class SuitAdapter extends BaseAdapter {
		private List<LotteryInfo> mSuits;

		public SuitAdapter(List<LotteryInfo> infos) {
			mSuits = infos;
		}

		public List<LotteryInfo> getSuits() {
			return mSuits;
		}

		public void setSuits(List<LotteryInfo> mSuits) {
			this.mSuits = mSuits;
		}

		@Override
		public int getCount() {
			return mSuits != null ? mSuits.size() : 0;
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
			// Rows are recycled: a new row inflates the item layout and caches its child views in
			// a ViewHolder tag, while a reused row reads them back from that tag.
			if (convertView == null) {
				convertView = View.inflate(SuitBookUi.this, R.layout.suit_book_item, null);
				holder = new ViewHolder();
				holder.suitIv = (ImageView) convertView.findViewById(R.id.suit_iv);
				holder.lookIv = (ImageView) convertView.findViewById(R.id.look_iv);
				holder.suitNameTv = (TextView) convertView.findViewById(R.id.suit_name_tv);
				holder.typeTv = (ImageView) convertView.findViewById(R.id.type_iv);
				holder.suitRl = (RelativeLayout) convertView.findViewById(R.id.suit_rl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LotteryInfo info = mSuits.get(position);
			mImageFetcher.loadImage(Utils.getShopImageUrl(info.getImage()), holder.suitIv);
			System.out.println("套装图--1--"+Utils.getShopImageUrl(info.getImage()));
			holder.suitNameTv.setText(info.getName());
			// Badge by level: 4 and 3 each get their own corner badge, 2 gets none, and any other
			// value gets the fanpin badge. Every branch sets the image, so a recycled row never
			// keeps the badge of an earlier suit.
			int levelType = Integer.parseInt(info.getLevelType());
			if (4 == levelType) {
				holder.typeTv.setImageResource(R.drawable.suit_xianpin_jiaobiao);
			} else if (3 == levelType) {
				holder.typeTv.setImageResource(R.drawable.suit_jipin_jiaobiao);
			} else if (2 == levelType) {
				holder.typeTv.setImageDrawable(null);
			} else {
				holder.typeTv.setImageDrawable(null);
				holder.typeTv.setImageResource(R.drawable.suit_fanpin_jiaobiao);
			}
			// A collection value of "0" greys all five views and shows the look label, and any
			// other value restores normal drawing and the collection label. Both branches touch
			// every view because a recycled row may still carry the other state.
			if ("0".equals(info.getCollection())) {
				Utils.setViewGray(holder.suitIv);
				Utils.setViewGray(holder.suitNameTv);
				Utils.setViewGray(holder.typeTv);
				Utils.setViewGray(holder.lookIv);
				Utils.setViewGray(holder.suitRl);
				holder.lookIv.setImageResource(R.drawable.suit_look_font);
			} else {
				Utils.setViewNomal(holder.suitIv);
				Utils.setViewNomal(holder.suitNameTv);
				Utils.setViewNomal(holder.typeTv);
				Utils.setViewNomal(holder.lookIv);
				Utils.setViewNomal(holder.suitRl);
				holder.lookIv.setImageResource(R.drawable.suit_collection_font);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView suitIv;
			ImageView lookIv;
			TextView suitNameTv;
			ImageView typeTv;
			RelativeLayout suitRl;
		}
	}
	
	/**
	 * Request for one page of the store good list. It is run through LoadingDialog with the
	 * parameter map that executeAsy builds.
	 */
	class GetSuitBookAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{

		public GetSuitBookAsy(Context context, boolean needProgressDialog) {
			super(context, needProgressDialog);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// A null map skips the request and yields a null result. An AppException is printed
			// and also yields null.
			if(params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_STORE_GOOD_LIST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		@Override
		public void onPostExecute(ResponseResult result) {
			super.onPostExecute(result);
			// Clears the pull-to-refresh indicator after the base class has handled the result of
			// each request.
			pullToRefreshGridView.onRefreshComplete();
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("套装结果--"+result);
			// A success value of 1 or more appends the parsed page to the shared list and redraws
			// the grid. Any other value shows the result text in a long toast.
			if(result.getSuccess() >= 1) {
				List<LotteryInfo> infos = JsonUtils.parseLotteryInfoList(result.getResult());
				suitAdapter.getSuits().addAll(infos);
				suitAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
			}
		}
		
		public void executeAsy(int size) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("PageSize", PAGER_NUM);
			// Page number traced: 0 items gives page 1, 40 items gives 40/40+1 = 2, and 80 gives
			// 3. A count that is not a multiple of 40 adds 2 to the integer quotient instead of 1,
			// for example 20 gives 0+2 = 2.
			if(size == 0) {
				params.put("PageNo", 1);
			}else{
				params.put("PageNo", size % PAGER_NUM == 0? size / PAGER_NUM + 1 
						: size / PAGER_NUM + 2);
			}
			// TypeId, SpecialType, EquipType, Gender and an empty Keyword are fixed for every page
			// request. Only the session values, the language and the page number vary.
			params.put("TypeId", "0");
			params.put("SpecialType", 601);
			params.put("EquipType", "0");
			params.put("Gender", "0");
			params.put("Keyword", "");
			params.put("Lang", ApiClient.getLanguage());
			execute(params);
		}
	}
}
