package com.lanlarel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

/** Selling from the store tab. */
public class SellTest extends StoreHarness {

	/** The list of sell page {@code page}, shown. */
	private static ListView page(HomeFragmentActivity home, int page) {
		// setCurrentItem comes first so that the page is shown before its list is read.
		ViewPager pager = (ViewPager) home.findViewById(R.id.store_type_vPager);
		pager.setCurrentItem(page);
		// getChildAt(page) takes the pager's child at the same index as the page, so it relies on
		// the pages being attached in page order.
		return ((PullToRefreshListView) pager.getChildAt(page)).getRefreshableView();
	}

	/** Taps sell and confirms; returns the text the confirm prompt showed. */
	private String sell(HomeFragmentActivity home) throws Exception {
		home.findViewById(R.id.sell_bt).performClick();
		// The prompt is read before OK is clicked, because the result dialog that follows becomes
		// the latest dialog (the first test reads its text from it).
		Dialog confirm = ShadowDialog.getLatestDialog();
		String offer = ((TextView) confirm.findViewById(R.id.prompt_content_tv)).getText().toString();
		confirm.findViewById(R.id.prompt_ok_bt).performClick();
		// Waiting for the sale call lets callers check backend state right after sell returns.
		waitForCalls("sell_user_goods", 1);
		return offer;
	}

	@Test
	public void sellingAChosenItemPaysTheSumShownAndTakesItFromTheBackpack() throws Exception {
		Map<String, Object> me = loginAs("1001");
		HomeFragmentActivity home = openStore(2);
		// Three calls are expected, one for each sell page.
		waitForCalls("get_user_sell_goods", 3);
		ListView list = page(home, 0);
		assertEquals(2 + 2, list.getCount());
		View earrings = list.getAdapter().getView(2, null, list);
		assertEquals("【女】星语耳坠", ((TextView) earrings.findViewById(R.id.store_goods_list_item_name_tv)).getText().toString());
		// Checking the row's box marks this item for the sale that sell() confirms.
		earrings.findViewById(R.id.sell_check).performClick();
		assertEquals("确定出售选中的物品吗？可获得300金币", sell(home));
		assertEquals("出售成功，获得300金币",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_content_tv)).getText().toString());
		// 5000 + 300 = 5300; the offer shown in the prompt is exactly what was paid.
		assertEquals("5300", Backend.text(me.get("Money")));
		// The sold item's packsack row, UserItemId 2, must be gone from the backend.
		assertNull(backend.find("packsack", "UserItemId", "2"));
		// The count falls from 2 + 2 to 2 + 1, one row for the one item sold.
		assertEquals(2 + 1, list.getCount());
	}

	/** A gem's count goes up with + and down with -; the sale takes the count shown, not the highest one. */
	@Test
	public void aGemSaleTakesTheCountShown() throws Exception {
		Map<String, Object> me = loginAs("1001");
		HomeFragmentActivity home = openStore(2);
		waitForCalls("get_user_sell_goods", 3);
		ListView list = page(home, 1);
		View gem = list.getAdapter().getView(1, null, list);
		// Two taps on + and one on − leave the count one step above where it started.
		gem.findViewById(R.id.add_iv).performClick();
		gem.findViewById(R.id.add_iv).performClick();
		gem.findViewById(R.id.reduce_iv).performClick();
		assertEquals("确定出售选中的物品吗？可获得100金币", sell(home));
		assertEquals("5100", Backend.text(me.get("Money")));
		// LimitNumber is what remains held after the sale. A leftover of 1 shows that only the
		// count shown was sold, not the whole stack.
		assertEquals("1", Backend.text(backend.find("packsack", "UserItemId", "3").get("LimitNumber")));
	}
}
