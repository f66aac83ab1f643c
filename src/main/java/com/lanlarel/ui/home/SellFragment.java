/*
 * Shows the user's own goods for sale, with one swipeable page per goods category, and sells the
 * goods the user picks. When its view is built, the fragment either reuses the cached category
 * list or fetches it with GetSellTyepAsy. In both cases it builds a tab head, one pull-to-refresh
 * list per category inside a ViewPager, and a cursor sized to one tab. Each list at once runs
 * GetSellGoodAsy, which fills or extends that list's SellGoodAdapter page by page. The adapter
 * records in selectItems how many of each good the user chose; the sell button totals them and
 * asks for confirmation, and SellMyGoodsAsy posts the selection and then deducts the sold
 * quantities locally.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.adapter.MyOnPageChangListener;
import com.lanlarel.adapter.MyPagerAdapter;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.store.MyGood;
import com.lanlarel.bean.store.StoreType;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SellFragment extends Fragment implements OnClickListener {

	private static final int PAGER_NUM = 20;
	/**
	 * Categories returned by the server. They are kept on the fragment so a recreated view can
	 * rebuild its tabs without a new request; null or empty means they still have to be fetched.
	 */
	private List<StoreType> mStoreTypes;
	private ViewPager mPager;
	private FragmentActivity mActivity;
	private View view;
	private ImageView cursor;
	/**
	 * Cursor width in pixels, equal to one tab's share of the tab head width.
	 */
	private int bmpW;
	/**
	 * Horizontal start offset of the cursor, passed to the page change listener together with
	 * bmpW.
	 */
	private int offset = 0;
	/**
	 * Starting page index handed to the page change listener; nothing in this class changes it
	 * from 0.
	 */
	private int currIndex = 0;
	// 持有ListView的View的集合，每个分类一个
	private List<View> listViews;

	/**
	 * Image loader obtained from StoreFragment, used by getView to load each good's picture.
	 */
	private ImageFetcher mNormalFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once and used as the context for every view, adapter and request the fragment
		// creates.
		mActivity = this.getActivity();
		mNormalFetcher = StoreFragment.getNormalImageFetcher();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.store_sell_type, null);
		view.findViewById(R.id.sell_bt).setOnClickListener(this);
		mPager = (ViewPager) view.findViewById(R.id.store_type_vPager);
		cursor = (ImageView) view.findViewById(R.id.cursor);
		// On the first creation the categories are unknown, so the whole pager is built later, in
		// GetSellTyepAsy.doStuffWithResult; on a later creation the cached categories let it be
		// built right away.
		if (mStoreTypes == null || mStoreTypes.size() <= 0) {
			// 注册一个请求销售商品分类的异步
			new GetSellTyepAsy(mActivity).executeAsy();
		} else {
			// Same order as in GetSellTyepAsy: tabs and pages come first because InitImageView
			// reads the type count and the pager adapter needs listViews.
			createTabHead(mStoreTypes);
			creatTabPager(mStoreTypes);
			InitImageView();
			mPager.setAdapter(new MyPagerAdapter(listViews));
			mPager.setCurrentItem(0);
			// The listener receives the cursor and its geometry so it can follow page swipes.
			mPager.setOnPageChangeListener(new MyOnPageChangListener(cursor,
					offset, bmpW, currIndex));
		}
		return view;
	}

	private void InitImageView() {
		// Uses the measured width of the tab head row, which holds one equal-weight tab per
		// category.
		int screenW = view.findViewById(R.id.store_type_tab_head_ll)
				.getMeasuredWidth();
		// Example: 720 px over 4 categories gives bmpW 180, and offset becomes (180 - 180) / 2 =
		// 0. An empty category list would divide by zero, which is why this is only called once
		// categories exist.
		bmpW = screenW / mStoreTypes.size();
		offset = ((screenW / mStoreTypes.size()) - bmpW) / 2;
		System.out.println("store_type_tab_head_ll--" + screenW);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

		// The cursor is given exactly one tab's width and a fixed height of 3 px.
		cursor.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				screenW / mStoreTypes.size(), 3));
		cursor.setImageMatrix(matrix);// 设置变化的方式
	}

	/**
	 * 创建选项卡头部
	 * 
	 * @param storeTypes
	 */
	private void createTabHead(List<StoreType> storeTypes) {

		// No categories means no tabs; the existing tab row is left untouched.
		if (storeTypes == null || storeTypes.size() == 0)
			return;

		LinearLayout tabLL = (LinearLayout) view
				.findViewById(R.id.store_type_tab_head_ll);
		// Cleared first so a rebuild after a new fetch does not stack a second set of tabs.
		tabLL.removeAllViews();

		// 每个分类一个选项卡，放到tabLL中
		for (int i = 0; i < storeTypes.size(); i++) {

			TextView tab = new TextView(mActivity);
			tab.setBackgroundDrawable(null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			tab.setLayoutParams(lp);
			tab.setTextSize(18);
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tab.setText(storeTypes.get(i).getName());
			// The tag holds the category id; the tap handler below uses the loop index instead.
			tab.setTag(storeTypes.get(i).getTypeId());

			final int item = i;
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a tab jumps the pager to the page built for the same index in
					// creatTabPager.
					mPager.setCurrentItem(item);
				}
			});
			tabLL.addView(tab);
		}
	}

	/**
	 * 创建选项卡页面
	 * 
	 * @param storeTypes
	 */
	private void creatTabPager(List<StoreType> storeTypes) {
		if (storeTypes == null || storeTypes.size() == 0)
			return;
		// A fresh list each call, so page i always matches tab i and category i.
		listViews = new ArrayList<View>();
		for (int i = 0; i < storeTypes.size(); i++) {
			final StoreType storeType = storeTypes.get(i);
			// Mode 3 allows refreshing from both ends, according to the inline note.
			final PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(
					mActivity, 3); // 上拉下拉均可刷新
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			pullToRefreshListView.setLayoutParams(lp);
			final ListView listView = pullToRefreshListView
					.getRefreshableView();
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// currentMode is passed twice: the constructor uses it to choose
							// replace or append, and executeAsy uses it to choose the page number.
							// The size passed is the list's count minus 2.
							new GetSellGoodAsy(mActivity,
									pullToRefreshListView,
									pullToRefreshListView.getCurrentMode())
									.executeAsy(storeType.getTypeId(),
											pullToRefreshListView
													.getCurrentMode(),
											listView.getCount() - 2);
						}
					});

			listView.setCacheColorHint(0);// 去除滚动时的背景色
			listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			listView.setDivider(getResources().getDrawable(
					R.drawable.split_line));
			listView.setDividerHeight(2);
			// The category is stored on the ListView so GetSellGoodAsy's constructor can read it
			// back from the tag.
			listView.setTag(storeTypes.get(i));
			listView.setVerticalScrollBarEnabled(false);
			listView.setHeaderDividersEnabled(false);
			listView.setFooterDividersEnabled(false);
			listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			listView.setSelector(getResources().getDrawable(R.color.transparent));
			// Starts with an empty adapter so the first load has something to fill. The list hands
			// back a HeaderViewListAdapter wrapping it, which is why callers unwrap it with
			// getWrappedAdapter.
			listView.setAdapter(new SellGoodAdapter(mActivity,
					new ArrayList<MyGood>()));
			// 立即刷新以请求该分类的商品列表
			pullToRefreshListView.setRefreshingInternal(true);
			// Shows the refreshing state and calls the listener directly, so every category starts
			// loading as soon as its page exists, not just when swiped to.
			pullToRefreshListView.getRefreshListener().onRefresh();
			listViews.add(pullToRefreshListView);
		}
	}

	/**
	 * 请求销售分类商品列表信息
	 * 
	 */
	class GetSellGoodAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		StoreType mStoreType;
		PullToRefreshListView equipListView;
		/**
		 * Mode captured at construction; 1 replaces the list contents, any other value appends.
		 */
		int refreshMode;

		public GetSellGoodAsy(Context activity,
				PullToRefreshListView equipListView, int refreshMode) {
			super(activity, false);
			this.equipListView = equipListView;
			// Relies on creatTabPager having tagged the ListView with its StoreType.
			this.mStoreType = (StoreType) equipListView.getRefreshableView()
					.getTag();
			this.refreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// A null map or an AppException leaves the result null.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_USER_SELL_GOODS, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult aty) {
			System.out.println("出售商品分类信息。。。。。。" + aty);
			if (aty.getSuccess() >= 1) {
				ListView listView = equipListView.getRefreshableView();
				// Unwraps the HeaderViewListAdapter to reach the SellGoodAdapter set in
				// creatTabPager.
				SellGoodAdapter adapter = (SellGoodAdapter) ((HeaderViewListAdapter) listView
						.getAdapter()).getWrappedAdapter();
				// 下拉刷新时替换数据，否则追加
				if (this.refreshMode == 1) {
					// setData swaps in the parsed list and notifies the view; the append branch
					// has to notify explicitly.
					adapter.setData(JsonUtils.parseMyGoods(aty.getResult()));
				} else {
					adapter.getData()
							.addAll(JsonUtils.parseMyGoods(aty.getResult()));
					adapter.notifyDataSetChanged();
				}
				// Stores the adapter's current list on the category so the category object keeps
				// the loaded goods.
				this.mStoreType.setMyGoods(adapter.getData());
				equipListView.onRefreshComplete();
			} else {
				// The server's result text is shown as the error message, and the refresh
				// indicator is still closed.
				Toast.makeText(mContext, aty.getResult(), Toast.LENGTH_LONG)
						.show();
				equipListView.onRefreshComplete();
			}
		}

		/**
		 * Pages are 20 goods long. Mode 1 always asks for page 1, and the other modes derive the
		 * next page from the item count.
		 */
		public void executeAsy(String TypeId, int mode, int size) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("TypeId", TypeId);
			params.put("Keyword", "");
			if (mode == 1) {
				params.put("PageNo", 1);
			} else {
				// Example: size 40 gives 40 % 20 == 0, so page 40/20 + 1 = 3; size 45 gives 45/20
				// + 2 = 4.
				params.put("PageNo",
						size % 20 == 0 ? size / 20 + 1 : size / 20 + 2);
			}
			params.put("PageSize", 20);
			execute(params);
		}
	}

	/**
	 * 请求销售商品分类信息
	 * 
	 */
	class GetSellTyepAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetSellTyepAsy(Context activity) {
			super(activity, false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// Same guard as the goods request: a null map or an AppException gives a null result.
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

		@Override
		public void doStuffWithResult(ResponseResult aty) {
			if (aty.getSuccess() >= 1) {
				// Parses the categories and builds tabs, pages, cursor and pager in the order the
				// later steps depend on.
				mStoreTypes = JsonUtils.parseStoreTypes(aty.getResult());
				createTabHead(mStoreTypes);
				creatTabPager(mStoreTypes);
				InitImageView();
				mPager.setAdapter(new MyPagerAdapter(listViews));
				mPager.setCurrentItem(0);
				mPager.setOnPageChangeListener(new MyOnPageChangListener(
						cursor, offset, bmpW, currIndex));
			} else {
				Toast.makeText(mContext, aty.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}

		public void executeAsy() {
			Map<String, Object> params = new HashMap<String, Object>();
			// Type 2 with the language selects the category set requested for selling.
			params.put("Type", 2);
			params.put("Lang", ApiClient.getLanguage());
			execute(params);
		}
	}

	class SellGoodAdapter extends BaseAdapter {

		/**
		 * Goods shown in this list; setData replaces the reference and the append path adds to it
		 * in place.
		 */
		List<MyGood> myGoods;
		Context mContext;
		RotateAnimation equipAni;

		public SellGoodAdapter(Context context, List<MyGood> data) {
			myGoods = data;
			mContext = context;
			// Rotates from 0 to -30 degrees about the view's centre over 500 ms and keeps the end
			// state.
			equipAni = new RotateAnimation(0, -30, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			equipAni.setDuration(500);
			equipAni.setFillAfter(true);
			// Created here although the field is declared at the end of the class.
			selectItems = new HashMap<MyGood, Integer>();
		}

		/**
		 * Replaces the list reference; GetSellGoodAsy then stores the same list object on the
		 * category.
		 */
		public void setData(List<MyGood> infoGoods) {
			myGoods = infoGoods;
			notifyDataSetChanged();
		}

		public List<MyGood> getData() {
			return myGoods;
		}

		/**
		 * 出售后扣减选中物品的数量，数量用完的从列表删除
		 * 
		 */
		public void delectSelectEquipment() {
			// LimitNumber is a numeric string. Example: stock "5" with 2 selected becomes "3";
			// with 5 selected it becomes "0" and the good is removed. It iterates selectItems and
			// removes only from myGoods, so the map being looped over is not modified.
			int price = 0;
			for (Entry<MyGood, Integer> entry : selectItems.entrySet()) {

				if (entry.getValue() > 0) {
					MyGood infoGood = entry.getKey();
					infoGood.setLimitNumber(Integer.parseInt(infoGood
							.getLimitNumber()) - entry.getValue() + "");
					int currNum = entry.getValue();
					price += currNum * Integer.parseInt(infoGood.getPrice());
					if (Integer.parseInt(infoGood.getLimitNumber()) < 1) {
						myGoods.remove(entry.getKey());
					}
				}
			}
			// Cleared so the next total and the next sale start from no selection.
			selectItems.clear();
			notifyDataSetChanged();
		}

		/**
		 * 选中物品的售价总价
		 * 
		 */
		public int getSellPrice() {
			// Sums Money times count over entries above zero. Example: Money "30" with 2 selected
			// and "10" with 1 selected gives 70.
			int price = 0;
			for (Entry<MyGood, Integer> entry : selectItems.entrySet()) {
				if (entry.getValue() > 0) {
					int seleNum = entry.getValue();
					price += Integer.parseInt(entry.getKey().getMoney())
							* seleNum;
				}
			}
			return price;
		}

		/**
		 * 该方法返回的是所有被选中的物品的Map，其中包含所要出售的该物品的个数
		 * 
		 * @return
		 */
		public Map<MyGood, Integer> getSelectMap() {
			// Returns the adapter's own map, so whatever the caller does to it changes the
			// selection.
			return selectItems;
		}

		/**
		 * True only when at least one entry has a count above zero; entries set to 0 by the
		 * checkbox do not count.
		 */
		public boolean hasSeleced() {
			if (selectItems.size() == 0)
				return false;

			for (Entry<MyGood, Integer> entry : selectItems.entrySet()) {
				if (entry.getValue() > 0)
					return true;
			}
			return false;
		}

		@Override
		public int getCount() {
			return myGoods.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns a fixed placeholder; getView reads myGoods by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// Inflates a row and caches its child views in a ViewHolder only for new rows;
			// recycled rows reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.store_sell_item, null);
				holder = new ViewHolder();
				holder.goodIv = (ImageView) convertView
						.findViewById(R.id.store_goods_list_item_iv);
				holder.equipedTv = (ImageView) convertView
						.findViewById(R.id.store_equipment_boolean_iv);
				holder.goodNameTv = (TextView) convertView
						.findViewById(R.id.store_goods_list_item_name_tv);
				holder.goodQualityBt = (Button) convertView
						.findViewById(R.id.store_goods_list_item_quality_bt);
				holder.goodLevelTv = (TextView) convertView
						.findViewById(R.id.level_tv);
				holder.goodPriceTv = (TextView) convertView
						.findViewById(R.id.store_goods_list_item_price_tv);
				holder.goodPropertyTv = (TextView) convertView
						.findViewById(R.id.describtion_tv);
				holder.goodSellCb = (CheckBox) convertView
						.findViewById(R.id.sell_check);
				holder.goodNum = (TextView) convertView
						.findViewById(R.id.good_num);
				holder.sellNumTv = (TextView) convertView
						.findViewById(R.id.sell_num_tv);
				holder.plusTv = (TextView) convertView
						.findViewById(R.id.plus_tv);
				holder.sellLl = (LinearLayout) convertView
						.findViewById(R.id.sell_ll);
				holder.addIv = (ImageView) convertView.findViewById(R.id.add_iv);
				holder.reduceIv = (ImageView) convertView
						.findViewById(R.id.reduce_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyGood info = myGoods.get(position);
			mNormalFetcher.loadImage(Utils.getShopImageUrl(info.getImage()),
					holder.goodIv);
			// Equiped "1" shows the equipped badge; any other number hides it.
			if (Integer.parseInt(info.getEquiped()) == 1) {
				holder.equipedTv.setVisibility(View.VISIBLE);
			} else {
				holder.equipedTv.setVisibility(View.GONE);
			}

			// 性别限制"Limitsubtext": "【男女通用】【可赠送】张飞水晶",
			String name = "0".equals(info.getLimitGender()) ? "" : ("【"
					+ Utils.getSexStr(mActivity, info.getLimitGender()) + "】");
			// The name is built as an optional gender tag (omitted when LimitGender is "0"), then
			// the can-send text when LimitSend is at least 1, then the good's own name.
			name += Integer.parseInt(info.getLimitSend()) < 1 ? "" : mActivity
					.getString(R.string.can_send);
			name += info.getName();
			holder.goodNameTv.setText(name);
			// 装备
			if (info.getSpecialType().startsWith("3")) {
				// Goods whose SpecialType starts with "3" show quality, set level, sell checkbox,
				// properties and suit name.
				convertView.findViewById(R.id.quality_tv).setVisibility(
						View.VISIBLE);
				holder.goodQualityBt.setText(Utils.getLevelType(mContext,
						info.getLevelType()));
				holder.goodQualityBt.setBackgroundDrawable(Utils
						.getLevelTypeDrawable(mContext, info.getLevelType()));
				holder.goodLevelTv
						.setText(getString(R.string.good_level)
								+ info.getSetLevel());
				holder.goodQualityBt.setVisibility(View.VISIBLE);
				holder.goodLevelTv.setVisibility(View.VISIBLE);
				holder.goodSellCb.setVisibility(View.VISIBLE);
				String property = Utils.getProperty(mContext, info);
				if (!StringUtils.isEmpty(property)) {
					holder.goodPropertyTv
							.setText(getResources().getString(R.string.property)
									+ property);
					holder.goodPropertyTv.setVisibility(View.VISIBLE);
				} else {
					holder.goodPropertyTv.setVisibility(View.GONE);
				}

				// 所属的装备套装Suit：【闲心春】套装
				if (!StringUtils.isEmpty(info.getSetName())) {
					holder.plusTv.setVisibility(View.VISIBLE);
					holder.plusTv.setText(getResources().getString(
							R.string.whoes_suit)
							+ info.getSetName());
				} else {
					holder.plusTv.setVisibility(View.GONE);
				}
			}

			// 宝石还要显示总数量和出售数量
			if (info.getSpecialType().startsWith("1")) {
				// Goods whose SpecialType starts with "1" get the quantity picker; all others hide
				// the count and picker rows.
				gemItem(info, holder);
			} else {
				holder.goodNum.setVisibility(View.GONE);
				holder.sellLl.setVisibility(View.GONE);
			}

			// 一般奖品
			if (info.getSpecialType().startsWith("4")) {
				// Goods whose SpecialType starts with "4" get a visible sell checkbox.
				giftItem(info, holder);
			}

			holder.goodPriceTv.setText(info.getPrice());

			// Set on every bind because rows are recycled; checked means the good has a count
			// above zero.
			holder.goodSellCb.setChecked(selectItems.containsKey(info)
					&& selectItems.get(info) > 0);
			holder.goodSellCb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean select = selectItems.containsKey(info)
							&& selectItems.get(info) > 0;
					// Toggles between 1 and 0. Example: a good with 3 selected is checked, so a
					// click stores 0 and drops it from the total.
					selectItems.put(info, select ? 0 : 1);
				}
			});
			return convertView;
		}

		CompoundButton.OnCheckedChangeListener sellCbCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Records the checked state as a Boolean on the button's tag.
				buttonView.setTag(Boolean.valueOf(isChecked));
			}
		};

		/**
		 * Makes the sell checkbox visible for this row.
		 */
		private void giftItem(MyGood infoGood, SellGoodAdapter.ViewHolder holder) {
			holder.goodSellCb.setVisibility(View.VISIBLE);
		}

		/**
		 * Makes the sell checkbox visible for this row.
		 */
		private void equipmentItem(MyGood infoGood, ViewHolder holder) {
			holder.goodSellCb.setVisibility(View.VISIBLE);
		}

		/**
		 * 宝石item
		 * 
		 * @param info
		 * @param holder
		 */
		private void gemItem(final MyGood info, final ViewHolder holder) {
			// Shows the stock count and the picker; the picker starts from the stored count, or
			// "0" if the good is not in the map.
			holder.goodNum.setVisibility(View.VISIBLE);
			holder.goodNum.setText(mActivity.getString(R.string.num)
					+ info.getLimitNumber());
			holder.sellLl.setVisibility(View.VISIBLE);
			if (selectItems.containsKey(info)) {
				holder.sellNumTv
						.setText("" + String.valueOf(selectItems.get(info)));
			} else {
				holder.sellNumTv.setText("0");
			}
			Utils.setButtonStateChangeListener(holder.reduceIv);
			Utils.setButtonStateChangeListener(holder.addIv);
			holder.reduceIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reads the count back from the text view. Example: "1" becomes 0 and the
					// entry is removed; at "0" it stays 0 and the removal repeats harmlessly.
					int currentSell = Integer.parseInt(holder.sellNumTv
							.getText().toString().trim());
					if (currentSell > 0) {
						holder.sellNumTv.setText(String
								.valueOf(--currentSell));
					}
					if (currentSell == 0) {
						selectItems.remove(info);
					} else {
						selectItems.put(info, Integer.valueOf(currentSell));
					}
				}
			});
			holder.addIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int currentSell = Integer.parseInt(holder.sellNumTv
							.getText().toString().trim());
					// Stops at the stock limit. Example: limit "3" with "3" shown stays 3, and 3
					// is stored again.
					if (currentSell < Integer.parseInt(info.getLimitNumber())) {
						holder.sellNumTv.setText(String
								.valueOf(++currentSell));
					}
					if (currentSell > 0) {
						selectItems.put(info, Integer.valueOf(currentSell));
					}
				}
			});
		}

		class ViewHolder {
			ImageView addIv;
			ImageView reduceIv;
			LinearLayout sellLl;
			TextView plusTv;
			TextView sellNumTv;
			TextView goodNum;
			CheckBox goodSellCb;
			TextView goodPropertyTv;
			TextView goodPriceTv;
			TextView goodLevelTv;
			Button goodQualityBt;
			TextView goodNameTv;
			ImageView equipedTv;
			ImageView goodIv;
		}

		/**
		 * Selected goods mapped to the number to sell; getView, gemItem and the sell flow all read
		 * and write this one map.
		 */
		Map<MyGood, Integer> selectItems;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sell_bt:
			// Before the categories load there is no page to sell from.
			if (listViews == null || listViews.isEmpty())
				return;
			// Picks the adapter of the page currently shown, so only that category's selection is
			// sold.
			ListView listView = ((PullToRefreshListView) listViews.get(mPager
					.getCurrentItem())).getRefreshableView();
			final SellGoodAdapter adapter = (SellGoodAdapter) ((HeaderViewListAdapter) listView
					.getAdapter()).getWrappedAdapter();
			final Map<MyGood, Integer> selects = adapter.getSelectMap();
			// Refuses to continue unless some good has a count above zero.
			if (!adapter.hasSeleced()) {
				Toast.makeText(mActivity, R.string.please_checked_sell_good,
						Toast.LENGTH_LONG).show();
				return;
			}
			// The confirmation dialog shows this total through the sure_sell_hint format.
			int price = adapter.getSellPrice();
			CommonConfirmAlert.showOkCancletAlert(mActivity,
					getString(R.string.prompt),
					String.format(getString(R.string.sure_sell_hint), price),
					"出售", new OnHandleListerner() {

						@Override
						public void onHandle() {
							// selects is the adapter's live map, so the request sends whatever is
							// selected when the user confirms.
							new SellMyGoodsAsy(mActivity, null, adapter)
									.executeAsy(selects);
						}

					});
			break;
		}
	}

	/**
	 * 出售选中的物品
	 * 
	 */
	class SellMyGoodsAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		SellGoodAdapter mAdapter;

		public SellMyGoodsAsy(Context context, ProgressBar dialog,
				SellGoodAdapter adapter) {
			// No progress bar is passed; the dialog argument is null.
			super(context, dialog);
			mAdapter = adapter;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_SELL_USER_GOODS, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult aty) {
			if (aty.getSuccess() >= 1) {
				// The price is read before delectSelectEquipment clears the selection; afterwards
				// it would total 0.
				int price = mAdapter.getSellPrice();
				mAdapter.delectSelectEquipment();
				mAdapter.notifyDataSetChanged();
				CommonConfirmAlert.showPromptAlert(mContext,
						mContext.getString(R.string.prompt),
						String.format(
								mContext.getString(R.string.sell_good_success),
								price));
			} else {
				// On failure the selection and quantities stay unchanged, so the user can retry.
				Toast.makeText(mContext, aty.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}

		/**
		 * 发送异步请求
		 * 
		 * @param selectMap
		 */
		public void executeAsy(Map<MyGood, Integer> selectMap) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			// Builds the JSON array by hand. Example: two entries give
			// [{"UserItemId":"a","Number":"2"},{"UserItemId":"b","Number":"1"}], with counts sent
			// as strings.
			String userItem = "[";
			for (Entry<MyGood, Integer> entry : selectMap.entrySet()) {
				if (entry.getValue() > 0) {
					userItem += "{\"UserItemId\":\""
							+ entry.getKey().getUserItemId() + "\",";
					userItem += "\"Number\":" + "\"" + entry.getValue()
							+ "\"},";
				}
			}
			// Drops the trailing comma after the last object; with no positive entries the result
			// is "[]".
			if (userItem.endsWith(",")) {
				userItem = userItem.substring(0, userItem.length() - 1);
			}
			userItem += "]";
			params.put("UserItem", userItem);
			execute(params);
		}
	}
}
