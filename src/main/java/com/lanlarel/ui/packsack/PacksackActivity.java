/*
 * Shows the user's backpack as a tabbed pager with one list page per category. On create it
 * requests the category list; GetSellTyepAsy then puts a local "all" entry at index 0, builds the
 * tab headers and pages, sizes the sliding cursor, and attaches the pager adapter and page
 * listener. Each page loads items through GetPacksackListAsy, which builds paged request
 * parameters and either replaces or appends the page's adapter data. Page index 1 is an equipment
 * page whose popup filters are stored in EquimentSelectRefreshListener and sent with each of its
 * requests. Pager position, tab position and mStoreTypes index are kept equal, and list requests
 * read the type id from mStoreTypes by that index.
 */
package com.lanlarel.ui.packsack;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.adapter.MyOnPageChangListener;
import com.lanlarel.adapter.MyPagerAdapter;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.store.StoreType;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacksackActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 单次请求的数量
	 */
	private static final int PAGER_NUM = 20;
	/**
	 * Filled only when the category request succeeds; entry 0 is the local "all" item with id "0",
	 * and every list request indexes this list by pager position.
	 */
	List<StoreType> mStoreTypes;
	// 需要切换的View
	private List<View> listViews;
	/**
	 * 游标
	 */
	private ImageView cursor;
	/**
	 * Its trimmed text is sent as Keyword only for requests made for page 0.
	 */
	private EditText serchEt;
	/**
	 * 位移, 蓝色线
	 */
	private int offset=0;
	/**
	 * 宽度，蓝色线
	 */
	private int bmpW;
	/**
	 * 当前卡片
	 */
	private int currIndex=0;
	/**
	 * Gets its adapter only after the categories arrive, so it has no pages until then.
	 */
	private ViewPager mPager;
	
	/**
	 * The page at index 1; it stays null until creatTabPager reaches that index, which is why the
	 * page listener checks it for null.
	 */
	private PullToRefreshListView mEquipmentListView;
	/**
	 * 装备页面弹出的选择框
	 */
	private PopupWindow mSelectPop;
	/**
	 * These four labels show the text of the last entry picked in each equipment popup.
	 */
	private TextView mSelectTypeTv;
	private TextView mSelectQualityTv;
	private TextView mSelectSexTv;
	private TextView mSelectSortTv;
	/**
	 * Holds the equipment filter and sort values; the popup handlers change them and call its
	 * onRefresh directly.
	 */
	private EquimentSelectRefreshListener mEquipRefreshListener;
	
	/**
	 * One image fetcher is shared by every page adapter.
	 */
	private ImageFetcher mFetcher;
	/**
	 * 是不是猜拳模式选择某一件背包物品
	 */
	boolean isGuessMind = false;
	/**
	 * Comes from the intent, falls back to "0" when absent or empty, and is sent as BagType with
	 * every list request.
	 */
	private String mBagType = "0"; 
	/**
	 * 猜拳模式选择背包
	 */
	public static final int SELECT_PACKSACK_OK = 2;
	/**
	 * 猜拳模式
	 */
	public static final String IS_SELECT_PACKSACK = "is_guess_mind";
	/**
	 * 猜拳选择的背包物品ID
	 */
	public static final String GOOD_USER_ITEM_ID = "good_user_item_id";
	/**
	 * 猜拳选择的背包物品图片地址
	 */
	public static final String GOOD_IMAGE = "good_image";
	/**
	 * 猜拳选择的背包物品名称
	 */
	public static final String GOOD_IMAGE_NAME = "good_image_name";
	/**
	 * 背包类型
	 */
	public static final String PACKSACK_BAG_TYPE = "packsack_bag_type";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packsack_home);
        mFetcher = ImageFetcher.createImageFetcher(this, Integer.MAX_VALUE, 
        		"cache_image_normal", "packsack_ui", R.drawable.small_load_image);
        // Missing and empty extras are both treated as bag type "0".
        mBagType = getIntent().getStringExtra(PACKSACK_BAG_TYPE);
        if (StringUtils.isEmpty(mBagType)) {
			mBagType = "0";
		}
        // Defaults to false; the flag is handed to every page adapter.
        isGuessMind = getIntent().getBooleanExtra(IS_SELECT_PACKSACK, false);
        ((TextView) findViewById(R.id.common_head_title)).setText(R.string.backpack);
        findViewById(R.id.common_head_home).setVisibility(View.GONE);
        findViewById(R.id.common_head_back).setOnClickListener(this);
        // The pager is left empty here; tabs, pages, cursor and adapter are set up only after the
        // category request started at the end of this method succeeds.
        mPager = (ViewPager) findViewById(R.id.packsack_type_vPager);
        serchEt = (EditText) findViewById(R.id.search_et);
        findViewById(R.id.search_iv).setOnClickListener(this);
        //获取背包分类
        new GetSellTyepAsy(this, null).execute(getTypeParams());
    }

    /**
     * Parameters for the category request: Type 3 plus the current language code.
     */
    private Map<String, Object> getTypeParams() {
    	Map<String, Object> params = new HashMap<String, Object>();
    	//商品类型
    	params.put("Type", 3);
    	// 语言代码
    	params.put("Lang", ApiClient.getLanguage());
		return params;
	}
    
	/**
	 * 初始化ViewPager相关
	 */
	private void InitImageView() {
		// Needs mStoreTypes non-empty, since it divides the screen width by its size. It must run
		// before the page listener is built, because that listener receives offset and bmpW by
		// value.
		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();//获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;

		//依据商品类的数量来设置分辨率
		bmpW= screenW/ mStoreTypes.size();              //游标的宽度是屏幕的1/标签个数
		// Both terms use the same integer division, so this is 0: e.g. screenW 1080 with 5 types
		// gives bmpW 216 and offset (216 - 216) / 2 = 0, and the cursor starts at the left edge.
		offset=(screenW/ mStoreTypes.size()- bmpW)/2;     //游标的位置从哪里开始,注意 可见是在中心
		//初始化图片的位置,进入第一个标签
		Matrix matrix=new Matrix();
		matrix.postTranslate(offset, 0);

		LinearLayout.LayoutParams cursor_Layout_LP=new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		cursor_Layout_LP.setMargins(0, 0, 0, 10);
		findViewById(R.id.cursor_ll).setLayoutParams(cursor_Layout_LP);

		// The cursor is one tab wide and 3 pixels high, matching the equal-weight tabs made in
		// createTabHead.
		android.view.ViewGroup.LayoutParams cursorLP=new LinearLayout.LayoutParams(screenW/ mStoreTypes.size(),3);
		cursor.setLayoutParams(cursorLP);  
		cursor.setImageMatrix(matrix); 
	}
	
	/**
	 * Adds one bold, centred label per category to the header row. Each label has weight 1, so the
	 * tabs split the width evenly, and clicking one moves the pager to the same index. The label's
	 * tag carries the category id.
	 */
	private void createTabHead(List<StoreType> storeTypes) {
		if (storeTypes == null || storeTypes.size() == 0) {
			return;
		}
		LinearLayout tabLL = (LinearLayout) findViewById(R.id.packsack_tab_head_ll);
		TextView tab;
		for (int i = 0; i < storeTypes.size(); i++) {
			tab = new TextView(this);
			tab.setBackgroundDrawable(null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,-1, 1f);
			tab.setLayoutParams(lp);
			tab.setTextSize(13);
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tab.setText(storeTypes.get(i).getName());
			tab.setTag(storeTypes.get(i).getTypeId());
			// Copied into a final local so the anonymous listener captures this loop index rather
			// than the changing counter.
			final int item = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(item);
				}
			});
			tabLL.addView(tab);
		}
	}
	
	/**
	 * 初始化viewpager相关
	 */
	private void creatTabPager(List<StoreType> storeTypes) {
		if (storeTypes == null || storeTypes.size() == 0) {
			return;
		}
		listViews = new ArrayList<View>();
		for(int i =0 ; i<storeTypes.size() ; i++){
			final int j = i;
			if (i == 1) {
				View equipmentView = View.inflate(this, R.layout.packsack_viewpager_equipment, null);
				mEquipmentListView = (PullToRefreshListView) equipmentView.findViewById(R.id.equipment_list);
				ListView listView = mEquipmentListView.getRefreshableView();
				// GetPacksackListAsy reads this tag to know which category the results belong to.
				listView.setTag(storeTypes.get(i));
				mEquipRefreshListener = new EquimentSelectRefreshListener();
				mEquipmentListView.setOnRefreshListener(mEquipRefreshListener);
				// Starts with an empty list; the result handler later unwraps it from a
				// HeaderViewListAdapter, so the list must wrap it that way.
				listView.setAdapter(new PacksackListAdapter(this, this, mFetcher, new ArrayList(), isGuessMind, mEquipmentListView));
				// Triggers the first load of the equipment page with the listener's default
				// filters.
				mEquipmentListView.getRefreshListener().onRefresh();
				equipmentView.findViewById(R.id.select_type_ll).setOnClickListener(this);
				equipmentView.findViewById(R.id.select_quality_ll).setOnClickListener(this);
				equipmentView.findViewById(R.id.select_sex_ll).setOnClickListener(this);
				equipmentView.findViewById(R.id.select_sort_tv).setOnClickListener(this);
				mSelectTypeTv = (TextView) equipmentView.findViewById(R.id.select_type_tv);
				mSelectQualityTv = (TextView) equipmentView.findViewById(R.id.select_quality_tv);
				mSelectSexTv = (TextView) equipmentView.findViewById(R.id.select_sex_tv);
				mSelectSortTv = (TextView) equipmentView.findViewById(R.id.select_sort_tv);
				listViews.add(equipmentView);
			}else{
				final PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(this, 3);
		        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		        pullToRefreshListView.setLayoutParams(lp);
		        final ListView listView = pullToRefreshListView.getRefreshableView();
		        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// j is the pager index used as the category index. The row count minus two
						// is passed as the number of loaded items, from which executeAsy derives
						// the next page.
						pullToRefreshListView.setRefreshingInternal(true);
						// 更新数据
						new GetPacksackListAsy(PacksackActivity.this, pullToRefreshListView, pullToRefreshListView.getCurrentMode()).
							executeAsy(j, pullToRefreshListView.getCurrentMode(), (listView.getCount() - 2));
					}
		        });
		        listView.setCacheColorHint(0);
		        // Blocks focus on row children so that touches on a row reach the list itself.
		        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		        listView.setDivider(getResources().getDrawable(R.color.gray_line_color));
		        listView.setDividerHeight(2);
		        listView.setTag(storeTypes.get(i));
		        listView.setVerticalScrollBarEnabled(false);
		        listView.setHeaderDividersEnabled(false);
		        listView.setFooterDividersEnabled(false);
		        listView.setAdapter(new PacksackListAdapter(this, this, mFetcher, new ArrayList(), isGuessMind, pullToRefreshListView));
		        listView.setSelector(getResources().getDrawable(R.color.transparent));
		        // Starts the first load of this page as soon as it is built.
		        pullToRefreshListView.getRefreshListener().onRefresh();
		        listViews.add(pullToRefreshListView);
			}
		}
	}

	/**
	 * Builds a dropdown exactly as wide as the view it hangs from, with its height following its
	 * content. It is focusable, so it takes input while shown.
	 */
	private PopupWindow getSelectPop(View showAsView, int layoutId, int bgId) {
		View contentView = View.inflate(this, layoutId, null);
		contentView.setFocusableInTouchMode(false);
		PopupWindow popu = new PopupWindow(this);
		popu.setContentView(contentView);
		popu.setFocusable(true);
		popu.setBackgroundDrawable(getResources().getDrawable(bgId));
		popu.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popu.setWidth(showAsView.getWidth());
		return popu;
	}
	
	/**
	 * Same as above, but for a content view the caller has already inflated and adjusted.
	 */
	private PopupWindow getSelectPop(View showAsView, View contentView, int bgId) {
		contentView.setFocusableInTouchMode(false);
		PopupWindow popu = new PopupWindow(this);
		popu.setContentView(contentView);
		popu.setFocusable(true);
		popu.setBackgroundDrawable(getResources().getDrawable(bgId));
		popu.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popu.setWidth(showAsView.getWidth());
		return popu;
	}
	
	/**
	 * Uses the default rounded white background.
	 */
	private PopupWindow getSelectPop(View showAsView, int layoutId) {
		return getSelectPop(showAsView, layoutId, R.drawable.white_rounded_border_background_5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.search_iv://背包搜索
			String serch = serchEt.getText().toString().trim();
			// Searching only refreshes page 0, the only page that sends Keyword, and does nothing
			// for empty text. setCurrentMode sets the value the request reads back through
			// getCurrentMode: mode 1 means fetch page 1 and replace the data, any other value
			// means fetch the next page and append.
			if (!StringUtils.isEmpty(serch) && listViews != null && listViews.size() > 0) {
				((PullToRefreshListView) listViews.get(0)).setCurrentMode(true);
				((PullToRefreshListView) listViews.get(0)).getRefreshListener().onRefresh();
			}
			break;
		case R.id.select_type_ll:
			// A new popup is inflated on each click and kept in mSelectPop so the selection
			// handlers can dismiss it.
			mSelectPop = getSelectPop(v, R.layout.equipment_select_type);
			mSelectPop.showAsDropDown(v);
			break;
		case R.id.select_quality_ll:
			mSelectPop = getSelectPop(v, R.layout.equipment_select_quality);
			mSelectPop.showAsDropDown(v);
			break;
		case R.id.select_sex_ll:
			mSelectPop = getSelectPop(v, R.layout.equipment_select_sex);
			mSelectPop.showAsDropDown(v);
			break;
		case R.id.select_sort_tv:
			// The sort popup is rebuilt each time, and the entry for the order already in use is
			// hidden.
			View popView = View.inflate(this, R.layout.equipment_select_sort, null);
			// 根据当前状态决定隐藏哪个view
			switch (mEquipRefreshListener.getOrder()) {
			case EquimentSelectRefreshListener.ORDER_TYPE:
				popView.findViewById(R.id.sort_type_tv).setVisibility(View.GONE);
				break;
			case EquimentSelectRefreshListener.ORDER_QUALITY:
				popView.findViewById(R.id.sort_quality_tv).setVisibility(View.GONE);
				break;
			case EquimentSelectRefreshListener.ORDER_SEX:
				popView.findViewById(R.id.sort_sex_tv).setVisibility(View.GONE);
				break;
			case EquimentSelectRefreshListener.ORDER_TIME:
				popView.findViewById(R.id.sort_time_tv).setVisibility(View.GONE);
				break;
			// For price order, the quality entry also loses its compound drawables.
			case EquimentSelectRefreshListener.ORDER_MONEY:
				popView.findViewById(R.id.sort_money_tv).setVisibility(View.GONE);
				TextView qualityOrder = (TextView) popView.findViewById(R.id.sort_quality_tv);
				qualityOrder.setCompoundDrawables(null, null, null, null);
				break;
			}
			mSelectPop = getSelectPop(v, popView, R.drawable.equipment_select_sort_bot_bg);
			mSelectPop.showAsDropDown(v);
			break;
		}
	}
	
	/**
	 * 装备类型选择
	 * @param view type_all,type_suit,type_onhand,type_hat,type_shoes,type_hair,type_hanging_drop,type_bg
	 */
	public void popuTypeClick(View view) {
		// a new filter or order lists from the first page
		mEquipmentListView.setCurrentMode(true);
		// Each entry maps to a SpecialType code, and a new request is sent only when the code
		// changes. Picking the current entry just relabels the bar and closes the popup. The list
		// mode is set before the switch, even when nothing is requested.
		switch (view.getId()) {
		case R.id.type_all_tv:
			if (!mEquipRefreshListener.getSpecialType().equals("0")) {
				mEquipRefreshListener.setSpecialType("0");
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.type_suit_tv:
			if (!mEquipRefreshListener.getSpecialType().equals("303")) {
				mEquipRefreshListener.setSpecialType("303");
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.type_onhand_tv:
			if (!mEquipRefreshListener.getSpecialType().equals("305")) {
				mEquipRefreshListener.setSpecialType("305");
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.type_hat_tv:
			if (!mEquipRefreshListener.getSpecialType().equals("307")) {
				mEquipRefreshListener.setSpecialType("307");
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.type_shoes_tv:
			if (!mEquipRefreshListener.getSpecialType().equals("304")) {
				mEquipRefreshListener.setSpecialType("304");
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.type_hair_tv:
			if (!mEquipRefreshListener.getSpecialType().equals("308")) {
				mEquipRefreshListener.setSpecialType("308");
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.type_hanging_drop_tv:
			if (!mEquipRefreshListener.getSpecialType().equals("306")) {
				mEquipRefreshListener.setSpecialType("306");
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.type_bg_tv:
			if (!mEquipRefreshListener.getSpecialType().equals("302")) {
				mEquipRefreshListener.setSpecialType("302");
				mEquipRefreshListener.onRefresh();
			}
			break;
		}
		// The label takes the clicked view's own text, so the view must be a TextView.
		mSelectTypeTv.setText(((TextView)view).getText().toString());
		if (mSelectPop != null && mSelectPop.isShowing()) {
			mSelectPop.dismiss();
		}
	}

	/**
	 * 装备品质选择
	 * @param view quality_all,quality_xianpin,quality_jipin,quality_zhenpin,quality_fanpin
	 */
	public void popuQualityClick(View view) {
		// Same pattern as the type popup: levelType is set from 0 to 4, and a request is sent only
		// when it changes.
		mEquipmentListView.setCurrentMode(true);
		// 0-不限 1-烦品 2-真品 3-极品 4-仙品
		switch (view.getId()) {
		case R.id.quality_all:
			if (mEquipRefreshListener.getLevelType() != 0) {
				mEquipRefreshListener.setLevelType(0);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.quality_xianpin:
			if (mEquipRefreshListener.getLevelType() != 4) {
				mEquipRefreshListener.setLevelType(4);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.quality_jipin:
			if (mEquipRefreshListener.getLevelType() != 3) {
				mEquipRefreshListener.setLevelType(3);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.quality_zhenpin:
			if (mEquipRefreshListener.getLevelType() != 2) {
				mEquipRefreshListener.setLevelType(2);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.quality_fanpin:
			if (mEquipRefreshListener.getLevelType() != 1) {
				mEquipRefreshListener.setLevelType(1);
				mEquipRefreshListener.onRefresh();
			}
			break;
		}
		mSelectQualityTv.setText(((TextView)view).getText().toString());
		if (mSelectPop != null && mSelectPop.isShowing()) {
			mSelectPop.dismiss();
		}
	}
	
	/**
	 * 装备性别选择
	 * @param view sex_all,sex_male,sex_femal
	 */
	public void popuSexClick(View view) {
		// Same pattern for gender 0 to 2; the list mode is set even if no request follows.
		mEquipmentListView.setCurrentMode(true);
		// 0-不限 1-男 2-女
		switch (view.getId()) {
		case R.id.sex_all_tv:
			if (mEquipRefreshListener.getGender() != 0) {
				mEquipRefreshListener.setGender(0);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.sex_male_tv:
			if (mEquipRefreshListener.getGender() != 1) {
				mEquipRefreshListener.setGender(1);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.sex_femal_tv:
			if (mEquipRefreshListener.getGender() != 2) {
				mEquipRefreshListener.setGender(2);
				mEquipRefreshListener.onRefresh();
			}
			break;
		}
		mSelectSexTv.setText(((TextView)view).getText().toString());
		if (mSelectPop != null && mSelectPop.isShowing()) {
			mSelectPop.dismiss();
		}
	}
	
	/**
	 * 装备排序选择
	 * @param view sort_type_tv,sort_sex_tv,sort_time_tv,sort_quality_tv,sort_money_tv
	 */
	public void popuSortClick(View view) {
		// Sets the sort order to one of the ORDER_* constants, and a request is sent only when it
		// differs from the current one.
		mEquipmentListView.setCurrentMode(true);
		// 1-按类别排序 2-按品质排序 3-按性别排序 4-按更新时间排序 5-按价格
		switch (view.getId()) {
		case R.id.sort_type_tv:
			if (mEquipRefreshListener.getOrder() != EquimentSelectRefreshListener.ORDER_TYPE) {
				mEquipRefreshListener.setOrder(EquimentSelectRefreshListener.ORDER_TYPE);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.sort_time_tv:
			if (mEquipRefreshListener.getOrder() != EquimentSelectRefreshListener.ORDER_TIME) {
				mEquipRefreshListener.setOrder(EquimentSelectRefreshListener.ORDER_TIME);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.sort_sex_tv:
			if (mEquipRefreshListener.getOrder() != EquimentSelectRefreshListener.ORDER_SEX) {
				mEquipRefreshListener.setOrder(EquimentSelectRefreshListener.ORDER_SEX);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.sort_quality_tv:
			if (mEquipRefreshListener.getOrder() != EquimentSelectRefreshListener.ORDER_QUALITY) {
				mEquipRefreshListener.setOrder(EquimentSelectRefreshListener.ORDER_QUALITY);
				mEquipRefreshListener.onRefresh();
			}
			break;
		case R.id.sort_money_tv:
			if (mEquipRefreshListener.getOrder() != EquimentSelectRefreshListener.ORDER_MONEY) {
				mEquipRefreshListener.setOrder(EquimentSelectRefreshListener.ORDER_MONEY);
				mEquipRefreshListener.onRefresh();
			}
			break;
		}
		mSelectSortTv.setText(((TextView)view).getText().toString());
		if (mSelectPop != null && mSelectPop.isShowing()) {
			mSelectPop.dismiss();
		}
	}

	/**
	 * Keeps the equipment page's filters between refreshes. Defaults are specialType "0",
	 * levelType 0, gender 0 and order ORDER_TIME. Each pull or popup change resends all four
	 * values.
	 */
	class EquimentSelectRefreshListener implements PullToRefreshBase.OnRefreshListener{
		// 1-按类别排序 2-按品质排序 3-按性别排序 4-按更新时间排序 5-按价格
		public static final int ORDER_TYPE = 1;
		public static final int ORDER_QUALITY = 2;
		public static final int ORDER_SEX = 3;
		public static final int ORDER_TIME = 4;
		public static final int ORDER_MONEY = 5;
		// 0不限制
		private String specialType = "0";
		// 0-不限 1-烦品 2-真品 3-极品 4-仙品
		private int levelType = 0;
		// 0-不限 1-男 2-女
		private int gender = 0;
		// 1-按类别排序 2-按品质排序 3-按性别排序 4-按更新时间排序 5-按价格
		private int order = 4;
		public String getSpecialType() {
			return specialType;
		}
		public void setSpecialType(String specialType) {
			this.specialType = specialType;
		}
		public int getLevelType() {
			return levelType;
		}
		public void setLevelType(int levelType) {
			this.levelType = levelType;
		}
		public int getGender() {
			return gender;
		}
		public void setGender(int gender) {
			this.gender = gender;
		}
		public int getOrder() {
			return order;
		}
		public void setOrder(int order) {
			this.order = order;
		}
		@Override
		public void onRefresh() {
			// The category index is fixed at 1 because this listener serves only the equipment
			// page at pager position 1.
			mEquipmentListView.setRefreshingInternal(true);
			new GetPacksackListAsy(PacksackActivity.this, mEquipmentListView, mEquipmentListView.getCurrentMode()).
			executeAsy(1, mEquipmentListView.getCurrentMode(), (((ListView) mEquipmentListView.getRefreshableView()).getCount() - 2),
					specialType, levelType, gender, order);
		}
	}
	
    /**
     * Fetches the category list in the background. doInBackground returns null when no parameters
     * are passed or the post throws AppException.
     */
    class GetSellTyepAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

    	public GetSellTyepAsy(Context context, ProgressBar progressBar) {
    		super(context, progressBar);
    	}
    	
    	@Override
    	public ResponseResult doInBackground(Map<String, Object>... params) {
    		ResponseResult result = null;
    		if (params[0] != null) {
    			try {
    				result = ApiClient._post(mContext, ApiClient.HTTP_GET_STORE_TYPE, params[0], null);
    			} catch (AppException e) {
    				e.printStackTrace();
    			}
    		}
    		return result;
    	}

    	@Override
    	public void doStuffWithResult(ResponseResult rr) {
    		System.out.println("背包列表分类信息。。。。。。"+rr);
    		// The order matters: mStoreTypes is set before the pages start requests that read it,
    		// and InitImageView computes offset and bmpW before the page listener receives them.
    		// On failure the result text is shown as a toast and no tabs are built.
    		if(rr.getSuccess()>=1) {
    			//解析分类信息数据
    			mStoreTypes = new ArrayList<StoreType>();
    			// A local "all" entry with id "0" goes first, so server categories start at index
    			// 1, and the first one gets the equipment page.
    			mStoreTypes.add(new StoreType("0", null, getResources().getString(R.string.all), null));
    			mStoreTypes.addAll(JsonUtils.parseStoreTypes(rr.getResult()));
    			createTabHead(mStoreTypes);
    			creatTabPager(mStoreTypes);
    			InitImageView();
    			mPager.setAdapter(new MyPagerAdapter(listViews));
    			mPager.setCurrentItem(0);
    			// currIndex is still 0 here and is passed by value along with offset and bmpW.
    			mPager.setOnPageChangeListener(new PackOnPageChangListener(cursor, offset, bmpW, currIndex));
    		} else {
    			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
    		}
    	}
    }
    
    /**
     * On each page change, after the superclass handles the cursor, the newly selected page is
     * reloaded from its first page. Index 1 goes through the equipment listener, so its current
     * filters are kept.
     */
    class PackOnPageChangListener extends MyOnPageChangListener{
    	public PackOnPageChangListener(View cursor, int offset, int bmpW, int currIndex) {
			super(cursor, offset, bmpW, currIndex);
		}

		@Override
		public void onPageSelected(int arg0) {
			super.onPageSelected(arg0);
			if (arg0 == 1) {
				if (mEquipmentListView != null) {
					mEquipmentListView.setCurrentMode(true);
					mEquipmentListView.getRefreshListener().onRefresh();
				}
			}else{
				((PullToRefreshListView)listViews.get(arg0)).setCurrentMode(true);
				((PullToRefreshListView)listViews.get(arg0)).getRefreshListener().onRefresh();
			}
		}
    }
	
	/**
	 * Loads one page of items for one list. The list, its StoreType tag and the refresh mode are
	 * captured at construction, so a request always writes back into the list that started it.
	 */
	class GetPacksackListAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		PullToRefreshListView equipListView;
		StoreType mStoreType;
		int refreshMode;
		public GetPacksackListAsy(Context context, PullToRefreshListView listView, int mode) {
			super(context, null, false);
			this.equipListView = listView;
			mStoreType = (StoreType) listView.getRefreshableView().getTag();
			refreshMode = mode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_PACKSACK_LIST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("出售商品分类信息。。。。。。"+rr);
			// Mode 1 replaces the adapter data; any other mode appends and notifies. Both outcomes
			// call onRefreshComplete, and on success the category's goods are set to the adapter's
			// full current list.
			if(rr.getSuccess()>=1) {
				//解析背包物品数据
				ListView listView = equipListView.getRefreshableView();
		        // The ListView hands back the wrapper around the PacksackListAdapter set in
		        // creatTabPager, so the real adapter is unwrapped here.
		        PacksackListAdapter listAdapter = (PacksackListAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
		        if (refreshMode == 1) {
		        	listAdapter.setDatas(JsonUtils.parseMyGoods(rr.getResult()));
				}else{
					listAdapter.getDatas().addAll(JsonUtils.parseMyGoods(rr.getResult()));
					listAdapter.notifyDataSetChanged();
				}
		        mStoreType.setMyGoods(listAdapter.getDatas());
				equipListView.onRefreshComplete();
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
				equipListView.onRefreshComplete();
			}
		}
		
		/**
		 * Used by non-equipment pages: no special type, no level or gender filter, and order 0.
		 */
		public void executeAsy(int storeTypeIndex, int refreshMode,int currCount) {
			executeAsy(storeTypeIndex, refreshMode, currCount, "0",0, 0, 0);
		}
		
		public void executeAsy(int storeTypeIndex , int refreshMode , int currCount , String specialType , int levelType, int gender, int oder) {
			// storeTypeIndex is the pager position; this needs mStoreTypes to be set already.
			String typeId = mStoreTypes.get(storeTypeIndex).getTypeId();
			Map<String, Object> params = new HashMap<String, Object>();
			// 用户Id
			params.put("UserId", ApplicationContext.getUserId_2());
			// 登录秘钥
			params.put("LoginCode", ApplicationContext.getLoginCode());
			// 语言代码
			params.put("Lang", ApiClient.getLanguage());
			// 商品类型
			params.put("Type", typeId);
			params.put("SubType", 0);
			// 搜索关键字 （可选参数）
			params.put("Keyword", (storeTypeIndex == 0) ? serchEt.getText().toString().trim() : "");
			params.put("BagType", mBagType);
			params.put("SpecialType", specialType);
			//页数
			if (refreshMode == 1) {
				params.put("PageNo", 1);
			}else{
				// With 20 per page: 40 rows gives 40 % 20 == 0, so page 40 / 20 + 1 = 3; 45 rows
				// gives 45 / 20 + 2 = 4; 0 rows gives page 1.
				params.put("PageNo", currCount % PAGER_NUM == 0 ? (currCount / PAGER_NUM + 1) : (currCount / PAGER_NUM + 2));
			}
			// 每页多少条记录
			params.put("PageSize", PAGER_NUM);
			params.put("LevelType", levelType);
			params.put("Gender", gender);
			params.put("Order", oder);
			execute(params);
		}
	}
}
