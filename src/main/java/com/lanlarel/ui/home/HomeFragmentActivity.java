/*
 * Builds the six bottom tabs from three parallel arrays indexed by tab position, and drives a
 * ViewPager whose adapter adds each page under its class name. Tab clicks, page swipes and
 * incoming intents all end in selectTab, which syncs the highlight and the title bar. The store
 * sub-page is kept in mStoreItem so it applies whether or not the store page already exists.
 * onCreate also starts push fetching and the background service, shows the notice once after
 * login, and requests bonuses.
 */
package com.lanlarel.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.YudoService;
import com.lanlarel.network.BounsGetAsy;
import com.lanlarel.network.CheckVersionAsy;
import com.lanlarel.ui.task.TaskListUi;
import com.lanlarel.ui.YudoFragmentActivity;
import com.lanlarel.utils.WidgetUtils;

/**
 * 首页。底部六个页签：0 消息、1 缘分、2 探索、3 大厅、4 商店、5 我的，上方的 ViewPager 显示对应页面。
 * 页面以 Class.getName() 为 tag 加入，getFragment 据此取得。
 * extras：tab_id 为页签，tab_item_store_item 为商店的子页(0 抽套装、1 购买、2 出售、3 充值)。
 */
public class HomeFragmentActivity extends YudoFragmentActivity {

	/**
	 * TAB_FRAGMENTS, TAB_ICONS and TAB_TITLES must keep the same length and order, because one
	 * index selects all three.
	 */
	private static final Class<?>[] TAB_FRAGMENTS = { YuDuFragment.class,
			FateFragment.class, ExploreFragment.class, LobyyFragment.class,
			StoreFragment.class, PersonalFragment.class };
	private static final int[] TAB_ICONS = { R.drawable.home_icon_yudu_selector,
			R.drawable.home_icon_fate_selector, R.drawable.home_icon_explore_selector,
			R.drawable.home_icon_lobby_selector, R.drawable.home_icon_store_selector,
			R.drawable.home_icon_personal_selector };
	private static final int[] TAB_TITLES = { R.string.yudu, R.string.home_tab_fate,
			R.string.explore, R.string.home_tab_lobby, R.string.store,
			R.string.home_tab_personal };
	/**
	 * These must equal the positions of FateFragment and LobyyFragment in TAB_FRAGMENTS, or the
	 * wrong title bar is shown.
	 */
	private static final int TAB_FATE = 1;
	private static final int TAB_LOBBY = 3;

	/**
	 * 消息页签上的红点：不在消息页时收到新消息显示，进入消息页隐藏。
	 */
	public View pointView;

	private ViewPager mPager;
	private View[] mTabs = new View[TAB_FRAGMENTS.length];
	private TextView mTitleTv;
	private View mFateTitle, mLobbyTitle;
	private int mStoreItem = 0;
	private boolean isGoToLover = false;
	private String targetUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// 新注册的用户还没看过引导，缘分页显示第一步
		if (!AppConfig.getAppParamsBool(this, WidgetUtils.GUIDE_ONE)) {
			FateFragment.setShowGude(true);
		}
		mTitleTv = (TextView) findViewById(R.id.home_tietle_tv);
		mFateTitle = findViewById(R.id.all_message_ll);
		mLobbyTitle = findViewById(R.id.radio_group);
		LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.home_tab_ll);
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			View tab = getLayoutInflater().inflate(R.layout.home_tab, tabsLayout, false);
			((ImageView) tab.findViewById(R.id.icon)).setImageResource(TAB_ICONS[i]);
			// The tab's index is stored as its tag so one shared click path can switch to it.
			tab.setTag(i);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab((Integer) v.getTag());
				}
			});
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mTabs[i] = tab;
		}
		// 标题栏右侧的“任务”打开悬赏任务列表
		findViewById(R.id.title_pull).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeFragmentActivity.this, TaskListUi.class));
			}
		});
		// Looked up only after the loop has created the tabs, because it lives inside the first
		// (message) tab.
		pointView = mTabs[0].findViewById(R.id.red_point);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new TabsAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Runs after the adapter is set, so the requested tab can be selected immediately.
		readTab(getIntent());

		((ApplicationContext) getApplication()).startGetPushmsg();
		startService(new Intent(this, YudoService.class));
		// 登录或注册后第一次进入首页时显示公告
		if (AppConfig.getAppParamsBool(this, "show_check_dialog")) {
			// The flag is cleared before the notice is shown, so the notice appears once per login
			// or registration.
			AppConfig.setAppParams(this, "show_check_dialog", false);
			CheckVersionAsy.showNoticeDialog(this);
		}
		new BounsGetAsy(this).executeAsy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this newer intent rather than the one that
		// first created the activity.
		setIntent(intent);
		readTab(intent);
	}

	private void readTab(Intent intent) {
		// A missing tab_id opens tab 0, the message tab.
		int tab = intent.getIntExtra("tab_id", 0);
		if (intent.hasExtra("tab_item_store_item")) {
			setCurrentTab(tab, intent.getIntExtra("tab_item_store_item", 0));
		} else {
			setCurrentTab(tab);
		}
	}

	public int getCurrentTab() {
		return mPager.getCurrentItem();
	}

	public void setCurrentTab(int tab) {
		mPager.setCurrentItem(tab, false);
		// ViewPager does not call onPageSelected when the item does not change, so the highlight
		// is synced here directly. The index is read back because ViewPager clamps an out-of-range
		// tab, which keeps the TAB_TITLES lookup in range.
		selectTab(mPager.getCurrentItem());
	}

	/**
	 * 切换到页签 tab，并把商店切到第 storeItem 页。
	 */
	public void setCurrentTab(int tab, int storeItem) {
		// Stored first so that, if the store page has not been created yet, instantiateItem
		// applies this sub-page when it builds it.
		mStoreItem = storeItem;
		setCurrentTab(tab);
		StoreFragment storeFragment = (StoreFragment) getFragment(StoreFragment.class);
		if (storeFragment != null) {
			storeFragment.setCurrentItem(storeItem);
		}
	}

	public Fragment getFragment(Class<?> fragmentClass) {
		// Returns null for a page the adapter has not yet added.
		return getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
	}

	public boolean getIsGoToLover() {
		return isGoToLover;
	}

	public void setIsGoToLover(boolean isGoToLover) {
		this.isGoToLover = isGoToLover;
	}

	public String getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
	}

	/**
	 * 标题栏：缘分页显示工具菜单，大厅页显示大厅/排行切换，其它页显示页名。
	 */
	private void selectTab(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == position);
		}
		mTitleTv.setText(TAB_TITLES[position]);
		mTitleTv.setVisibility(position == TAB_FATE || position == TAB_LOBBY ? View.GONE : View.VISIBLE);
		mFateTitle.setVisibility(position == TAB_FATE ? View.VISIBLE : View.GONE);
		mLobbyTitle.setVisibility(position == TAB_LOBBY ? View.VISIBLE : View.GONE);
	}

	/**
	 * 与 FragmentPagerAdapter 相同，只是页面的 tag 为 Class.getName()，
	 * 且页面加入后才告知可见(页面在 setUserVisibleHint 中使用 getActivity())。
	 */
	class TabsAdapter extends PagerAdapter {

		/**
		 * All page changes are collected in one transaction and committed in finishUpdate,
		 * following the ViewPager update cycle.
		 */
		private FragmentManager mFragmentManager = getSupportFragmentManager();
		private FragmentTransaction mCurTransaction;
		private Fragment mCurrentPrimaryItem, mLastPrimaryItem;

		@Override
		public int getCount() {
			return TAB_FRAGMENTS.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			String tag = TAB_FRAGMENTS[position].getName();
			Fragment fragment = mFragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				// A page that destroyItem detached is reattached with its instance state intact,
				// so only its view is rebuilt.
				mCurTransaction.attach(fragment);
			} else {
				// Created from the class name through its no-argument constructor, with the class
				// name as the tag that getFragment looks up.
				fragment = Fragment.instantiate(HomeFragmentActivity.this, tag);
				if (fragment instanceof StoreFragment) {
					((StoreFragment) fragment).setCurrentItem(mStoreItem);
				}
				mCurTransaction.add(container.getId(), fragment, tag);
			}
			if (fragment != mCurrentPrimaryItem) {
				// Newly instantiated pages start hidden; only the primary page is made visible,
				// and only in finishUpdate.
				fragment.setUserVisibleHint(false);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			// Detach destroys the page's view but keeps the fragment in the manager, so
			// instantiateItem can find it by tag later.
			mCurTransaction.detach((Fragment) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (object != mCurrentPrimaryItem) {
				// The previous primary page is remembered so finishUpdate can hide it when the new
				// one becomes visible.
				mLastPrimaryItem = mCurrentPrimaryItem;
				mCurrentPrimaryItem = (Fragment) object;
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (mCurTransaction != null) {
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				// Executed at once so added pages have views before isViewFromObject compares them
				// and before the visibility hint below is set.
				mFragmentManager.executePendingTransactions();
			}
			// The hints are switched only when the current page is not yet marked visible, so
			// repeated update passes do not flip them again.
			if (mCurrentPrimaryItem != null && !mCurrentPrimaryItem.getUserVisibleHint()) {
				if (mLastPrimaryItem != null) {
					mLastPrimaryItem.setUserVisibleHint(false);
				}
				mCurrentPrimaryItem.setUserVisibleHint(true);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((Fragment) object).getView() == view;
		}
	}
}
