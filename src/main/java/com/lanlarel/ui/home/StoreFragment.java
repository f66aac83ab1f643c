/*
 * A store screen fragment: a row of four tabs built in code sits over a ViewPager of child
 * fragment pages, with a balance header and a progress/failure overlay that the pages drive
 * through initView and the show/gone methods. onCreate must run before the child pages are
 * created, because it fills the static image fetcher that they read through getNormalImageFetcher.
 * It reuses a fetcher the hosting activity keeps under "store_normal_fetcher" when one exists. Tab
 * clicks move the pager, and the pager's page-change callback marks the tab, so both paths keep
 * mCurrentItem and the highlighted tab in step. setCurrentItem may be called before the view
 * exists; the stored index is applied in onCreateView.
 */
package com.lanlarel.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.store.LotteryBasicInfo;
import com.lanlarel.ui.YudoFragmentActivity;
import com.lanlarel.utils.bitmap.ImageFetcher;

/**
 * 商店：顶部是铜币、元宝余额，下面四页依次为抽套装(0)、购买(1)、出售(2)、充值(3)。
 */
public class StoreFragment extends Fragment implements View.OnClickListener {

	/**
	 * The order of these titles fixes each tab's index, which must match the page order in
	 * StorePagerAdapter.getItem and the value of ITEM_RECHARGE.
	 */
	private static final int[] TAB_TITLES = { R.string.store_chou_suit,
			R.string.store_buy, R.string.store_sell, R.string.prepay };

	/**
	 * Index of the recharge tab in TAB_TITLES; initView shows or hides the first-charge badge on
	 * this tab.
	 */
	private static final int ITEM_RECHARGE = 3;

	/**
	 * 四个子页共用的商品图片加载器，子页在各自的 onCreate 中取用。
	 */
	private static ImageFetcher mNormalFetcher;

	private FragmentActivity mActivity;
	private View mView;
	private ViewPager mPager;
	/**
	 * Filled in onCreateView; selectTab and initView index into it, so they must not run before
	 * the view has been created.
	 */
	private View[] mTabs = new View[TAB_TITLES.length];
	/**
	 * Page to show; kept across view recreation and may be set by setCurrentItem before any view
	 * exists.
	 */
	private int mCurrentItem = 0;

	public static ImageFetcher getNormalImageFetcher() {
		return mNormalFetcher;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Reusing the activity's fetcher means recreating this fragment does not open a second
		// cache; a new one is built only when none is registered.
		mNormalFetcher = ((YudoFragmentActivity) mActivity).getImageFetchers().get("store_normal_fetcher");
		if (mNormalFetcher == null) {
			// The fetcher is sized to half the display width.
			mNormalFetcher = new ImageFetcher(mActivity, ApplicationContext.getDisplayWidth() / 2);
			mNormalFetcher.addImageCache((YudoFragmentActivity) mActivity, "cache_image_normal");
			mNormalFetcher.setLoadingImage(R.drawable.small_load_image);
			((YudoFragmentActivity) mActivity).getImageFetchers().put("store_normal_fetcher", mNormalFetcher);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.home_store, container, false);
		LinearLayout tabsLayout = (LinearLayout) mView.findViewById(R.id.store_tabhost);
		for (int i = 0; i < TAB_TITLES.length; i++) {
			// Each tab gets zero width and weight 1, so the four tabs share the row evenly.
			View tab = inflater.inflate(R.layout.home_store_tab, tabsLayout, false);
			((TextView) tab.findViewById(R.id.store_title)).setText(TAB_TITLES[i]);
			// The tag holds the tab index; onClick reads it back as the pager page.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mTabs[i] = tab;
		}
		mPager = (ViewPager) mView.findViewById(R.id.store_pager);
		// 四页都保留：余额头部由抽套装页的请求刷新，从其它页进入商店时也要有数据
		mPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
		mPager.setAdapter(new StorePagerAdapter(getChildFragmentManager()));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// selectTab is also called directly, so the initial tab is marked without relying on the
		// page-change listener to fire for the page that is already current.
		mPager.setCurrentItem(mCurrentItem);
		selectTab(mCurrentItem);
		return mView;
	}

	@Override
	public void onClick(View v) {
		// The pager's listener then calls selectTab, so the tab highlight follows the click.
		mPager.setCurrentItem((Integer) v.getTag());
	}

	/**
	 * 切换到第 item 页；视图还未创建时，创建后显示该页。
	 */
	public void setCurrentItem(int item) {
		// Stored even when there is no pager yet, so onCreateView opens on this page.
		mCurrentItem = item;
		if (mPager != null) {
			mPager.setCurrentItem(item);
		}
	}

	private void selectTab(int position) {
		// Keeping the index lets a later onCreateView restore the same page.
		mCurrentItem = position;
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == position);
		}
	}

	/**
	 * 余额头部：铜币、元宝，未充值过(Charged 为 "0")时充值页签显示“首充”。
	 */
	public void initView(LotteryBasicInfo info) {
		((TextView) mView.findViewById(R.id.store_money_tv)).setText(info.getMoney());
		((TextView) mView.findViewById(R.id.store_yb_tv)).setText(info.getMoneyYB());
		// Example: Charged "0" shows the badge; any other value, including null, hides it.
		mTabs[ITEM_RECHARGE].findViewById(R.id.first_repay_tv).setVisibility(
				"0".equals(info.getCharged()) ? View.VISIBLE : View.GONE);
	}

	/**
	 * The overlay has three states set by these methods: loading (spinner, no failure text),
	 * failure (text, no spinner) and hidden; all of them need the view from onCreateView.
	 */
	public void showProgressIng() {
		mView.findViewById(R.id.progress_rl).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.myinfo_pb).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.store_failure_tv).setVisibility(View.GONE);
	}

	public void showProgressFailure() {
		mView.findViewById(R.id.progress_rl).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.myinfo_pb).setVisibility(View.GONE);
		mView.findViewById(R.id.store_failure_tv).setVisibility(View.VISIBLE);
	}

	public void goneProgress() {
		mView.findViewById(R.id.progress_rl).setVisibility(View.GONE);
		mView.findViewById(R.id.myinfo_pb).setVisibility(View.GONE);
		mView.findViewById(R.id.store_failure_tv).setVisibility(View.GONE);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when it holds no fragment for a position; with the
	 * offscreen limit of three, each page is created once while the view lives.
	 */
	class StorePagerAdapter extends FragmentPagerAdapter {

		public StorePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new PumpEquipmentFragment();
			case 1:
				return new BuyFragment();
			case 2:
				return new SellFragment();
			// Every position past 2 gives the recharge page, which is position 3.
			default:
				return new RechargeFragment();
			}
		}

		@Override
		public int getCount() {
			return TAB_TITLES.length;
		}
	}
}
