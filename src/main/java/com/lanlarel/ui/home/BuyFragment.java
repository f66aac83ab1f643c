/*
 * Builds a tabbed goods browser: one bold tab and one pull-to-refresh goods list per store type,
 * paged by a ViewPager with a sliding underline cursor. Store types live in a static list shared
 * by every instance. When that list is empty, the fragment requests the types from the server and
 * builds the same UI once the reply is parsed. Building runs in a fixed order: tab heads, then
 * pager pages (which also load the first type's goods), then cursor sizing, and only then the
 * adapter and page listener, because the listener receives the cursor offset and width by value.
 * Other pages fetch their goods when selected.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.R;
import com.lanlarel.adapter.MyOnPageChangListener;
import com.lanlarel.adapter.MyPagerAdapter;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.store.StoreType;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.store.GetGoodsAsy;
import com.lanlarel.ui.store.GoodsAdapter;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyFragment extends Fragment {
	private View mView; // 主要View
	private FragmentActivity mActivity; // 上下文引用
	private ImageFetcher mNormalFetcher; // 非高宽的ImageFatcher
	private ImageView cursor;// 动画图片
	private ViewPager mPager;// 页卡内容
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private List<View> listViews; // Tab页面列表
	/**
	 * Static, so once filled it outlives this fragment and lets later instances build tabs without
	 * a network request.
	 */
	private static List<StoreType> mStoreTypes; // 商品分类数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Reuses StoreFragment's fetcher; every GoodsAdapter built below receives this same
		// instance.
		mNormalFetcher = StoreFragment.getNormalImageFetcher();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout attributes on the inflated root are not applied.
		mView = inflater.inflate(R.layout.store_type, null);
		cursor = (ImageView) mView.findViewById(R.id.cursor);
		mPager = (ViewPager) mView.findViewById(R.id.store_type_vPager);
		// Keeps one page on each side of the current one alive.
		mPager.setOffscreenPageLimit(1);

		// Cached types build the UI at once; otherwise GetShopTyepAsy's callback builds it when
		// the types arrive.
		if (mStoreTypes != null && mStoreTypes.size() > 0) {
			createTabHead(mStoreTypes);
			creatTabPager(mStoreTypes);
			initImageView();
			mPager.setAdapter(new MyPagerAdapter(listViews));
			mPager.setCurrentItem(0);
			// offset and bmpW are copied into the listener here, so initImageView must already
			// have run.
			mPager.setOnPageChangeListener(new PageChangListener(cursor,
					offset, bmpW, currIndex));
		} else {
			new GetShopTyepAsy(mActivity).executeAsy();
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 下划线初始化
	 */
	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// The cursor gets an equal share of the screen width, e.g. 1080 px and 4 types give 270
		// px. Both callers check that the list is non-empty before this runs, which keeps the
		// divisor above zero.
		bmpW = screenW / mStoreTypes.size();
		// Because bmpW is that same share, this works out to 0, e.g. (270 - 270) / 2.
		offset = (screenW / mStoreTypes.size() - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The cursor is 3 px tall and exactly one tab wide.
		cursor.setLayoutParams(new LinearLayout.LayoutParams(screenW / mStoreTypes.size(), 3));
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 分类头
	 */
	private void createTabHead(List<StoreType> storeTypes) {
		if (storeTypes != null && storeTypes.size() != 0) {
			LinearLayout tabLL = (LinearLayout) mView
					.findViewById(R.id.store_type_tab_head_ll);
			// Clears earlier tabs so a rebuild does not add a second row of them.
			tabLL.removeAllViews();
			for (int i = 0; i < storeTypes.size(); i++) {
				final int item = i;
				TextView tab = new TextView(mActivity);
				tab.setBackgroundDrawable(null);
				// Weight 1 on every tab splits the row evenly among the types.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
						1);
				tab.setLayoutParams(lp);
				tab.setTextSize(16);
				tab.setGravity(Gravity.CENTER);
				tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tab.setText(storeTypes.get(i).getName());
				// The tag keeps the type id, but clicks select the page by the captured index, not
				// by the tag.
				tab.setTag(storeTypes.get(i).getTypeId());

				tab.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mPager.setCurrentItem(item);
					}
				});
				tabLL.addView(tab);
			}
		}
	}

	/**
	 * 分类内容
	 */
	private void creatTabPager(List<StoreType> storeTypes) {
		if (storeTypes != null && storeTypes.size() != 0) {
			// Rebuilt from scratch; page i matches tab i and mStoreTypes index i, which the page
			// listener relies on.
			listViews = new ArrayList<View>();
			for (int i = 0; i < storeTypes.size(); i++) {
				final StoreType storeType = storeTypes.get(i);
				final PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(
						mActivity, 3);
				ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
				pullToRefreshListView.setLayoutParams(lp);
				ListView listView = pullToRefreshListView.getRefreshableView();
				listView.setCacheColorHint(0);
				listView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
				listView.setDivider(getResources().getDrawable(
						R.color.gray_line_color));
				listView.setDividerHeight(2);
				// The whole StoreType is kept as the list's tag.
				listView.setTag(storeTypes.get(i));
				listView.setVerticalScrollBarEnabled(false);
				listView.setHeaderDividersEnabled(false);
				// Each list starts empty; goods arrive through GetGoodsAsy for that type.
				listView.setAdapter(new GoodsAdapter(mActivity,
						new ArrayList<>(), mNormalFetcher));
				pullToRefreshListView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
							public void onRefresh() {
								// Pulling down reloads goods for this page's own type id, captured
								// when the page was made.
								new GetGoodsAsy(mActivity, false,
										pullToRefreshListView)
										.executeAsyByTypeId(storeType
												.getTypeId());
							}
						});
				pullToRefreshListView.setInitRefreshingInternal(true);
				listViews.add(pullToRefreshListView);
			}
			// Only the first type's goods are fetched here; the other pages load when selected.
			new GetGoodsAsy(mActivity, false,
					(PullToRefreshListView) listViews.get(0))
					.executeAsyByTypeId(storeTypes.get(0).getTypeId());
		}
	}

	/**
	 * 商店分类接口
	 */
	class GetShopTyepAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		/**
		 * Loads store types in the background and, on success, builds the same tabbed UI as
		 * onCreateView.
		 */
		public GetShopTyepAsy(Context context) {
			super(context, false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			// Stays null when no parameter map is given or the post throws AppException.
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_STORE_TYPE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("商品分类信息。。。。。。" + rr);
			// A success value of 1 or more means the result holds the types JSON; otherwise the
			// result text is shown as a long toast.
			if (rr.getSuccess() >= 1) {
				// Stored in the static field, so later fragments skip this request.
				mStoreTypes = JsonUtils.parseStoreTypes(rr.getResult());
				// A null or empty list stops here and leaves the pager with no adapter.
				if (mStoreTypes == null || mStoreTypes.size() == 0) return;
				createTabHead(mStoreTypes);
				creatTabPager(mStoreTypes);
				initImageView();
				mPager.setAdapter(new MyPagerAdapter(listViews));
				mPager.setCurrentItem(0);
				mPager.setOnPageChangeListener(new PageChangListener(cursor,
						offset, bmpW, currIndex));
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}

		private void executeAsy() {
			Map<String, Object> params = new HashMap<String, Object>();
			// Type 1 and the app's current language form the request body that doInBackground
			// posts.
			params.put("Type", 1);
			params.put("Lang", ApiClient.getLanguage());
			execute(params);
		}
	}

	/**
	 * 页面切换监听
	 */
	class PageChangListener extends MyOnPageChangListener {

		/**
		 * Adds loading per page on top of the shared cursor listener.
		 */
		public PageChangListener(View cursor, int offset, int bmpW, int currIndex) {
			super(cursor, offset, bmpW, currIndex);
		}

		public void onPageSelected(int position) {
			// Lets the base listener handle the selection before any load starts.
			super.onPageSelected(position);
			PullToRefreshListView pullListView = (PullToRefreshListView) listViews
					.get(position);
			// A load for the selected page's type id starts only when the list count is exactly 2;
			// any other count leaves the list as it is.
			if (pullListView.getRefreshableView().getCount() == 2) {
				new GetGoodsAsy(mActivity, false,
						(PullToRefreshListView) listViews.get(position))
						.executeAsyByTypeId(mStoreTypes.get(position).getTypeId());
			}
		}
	}
}
