/*
 * Drives the buy dialog from three entry points: a row of the store's goods page, the goods page
 * of one special type leading to a single good's page, and WidgetUtils.showBuyDialog called
 * directly. Each buy checks the dialog's price line, the buy_good call, and the player's money and
 * backpack in the backend. Player 1001 starts with 5000 coins and 5 held items.
 */
package com.lanlarel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.store.StoreGoodsActivity;
import com.lanlarel.ui.store.StoreLookGoodActivity;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

/** Buy from the store tab, goods of one type and one good, and the buy dialog's rules. */
public class BuyTest extends StoreHarness {

	/** Row i of the loaded goods list below root, bound as the list binds it. */
	private static View row(View root, int i) {
		// The page view is the PullToRefreshListView itself.
		ListView list = ((PullToRefreshListView) root).getRefreshableView();
		// Adapter position 0 is a header, so data row i is position i + 1; getView binds a fresh
		// view, which works even for rows that are not laid out.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String text(Dialog dlg, int id) {
		return ((TextView) dlg.findViewById(id)).getText().toString();
	}

	@Test
	public void buyingFromTheBuyPageTakesMoneyAndFillsTheBackpackUntilTheMoneyRunsOut() throws Exception {
		Map<String, Object> me = loginAs("1001");
		HomeFragmentActivity home = openStore(1);
		waitForCalls("get_store_good_list", 1);
		ViewPager pager = (ViewPager) home.findViewById(R.id.store_type_vPager);
		// The pager's first child is the first goods page, already loaded by the call above.
		View first = row(pager.getChildAt(0), 0);
		assertEquals("【女】星语长裙", ((TextView) first.findViewById(R.id.store_goods_list_item_name_tv)).getText().toString());
		first.findViewById(R.id.buy_ll).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("价格：3000金币", text(dlg, R.id.buy_good_price_tv));
		// 5000 − 3000 leaves 2000 coins and one more item in the backpack.
		dlg.findViewById(R.id.prompt_ok_bt).performClick();
		waitForCalls("buy_good", 1);
		assertEquals("购买成功，物品已放入背包", ShadowToast.getTextOfLatestToast());
		assertEquals("2000", Backend.text(me.get("Money")));
		assertEquals(6, held("1001"));

		// A second 3000-coin buy with 2000 left still reaches the server, which refuses it and
		// changes neither money nor backpack.
		first.findViewById(R.id.buy_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt).performClick();
		waitForCalls("buy_good", 2);
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
		assertEquals("2000", Backend.text(me.get("Money")));
		assertEquals(6, held("1001"));
	}

	@Test
	public void buyingOneGoodOfATypeFromItsOwnPage() throws Exception {
		Map<String, Object> me = loginAs("1001");
		// ConditionPacksackUi's offer of the store for a type the backpack lacks
		Intent intent = new Intent().putExtra("special_type", "106").putExtra("type_name", "恢复宝石");
		StoreGoodsActivity goods = open(StoreGoodsActivity.class, intent);
		waitForCalls("get_store_good_list", 1);
		// The goods list is requested for the special type that was passed in.
		assertEquals("106", backend.calls("get_store_good_list").get(0).get("SpecialType"));
		row(goods.findViewById(R.id.store_goods_list), 0).findViewById(R.id.store_goods_list_item_iv).performClick();
		StoreLookGoodActivity good = open(StoreLookGoodActivity.class, nextStarted(goods));
		assertEquals("200金币", text(good, R.id.good_price_tv));
		good.findViewById(R.id.buy_bt).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// One press of add raises the number from 1 to 2, so the price doubles from 200 to 400.
		dlg.findViewById(R.id.number_add_bt).performClick();
		assertEquals("价格：400金币", text(dlg, R.id.buy_good_price_tv));
		dlg.findViewById(R.id.prompt_ok_bt).performClick();
		waitForCalls("buy_good", 1);
		// 5000 − 400 = 4600, and the two gems stack onto the existing item 3, which reaches 4.
		assertEquals("4600", Backend.text(me.get("Money")));
		assertEquals("4", Backend.text(backend.find("packsack", "UserItemId", "3").get("LimitNumber")));
	}

	@Test
	public void theBuyDialogPricesInYuanbaoAndRefusesNoNumber() throws Exception {
		loginAs("1001");
		StoreGoodsActivity goods = open(StoreGoodsActivity.class, new Intent().putExtra("special_type", "308"));
		LotteryInfo hair = new LotteryInfo();
		hair.setItemId("3006");
		hair.setName("星语长发");
		hair.setPrice("0");
		hair.setPriceYB("30");
		// The dialog is shown directly on a goods screen for an item priced only in yuanbao (Price
		// "0", PriceYB "30").
		Dialog dlg = WidgetUtils.showBuyDialog(goods, hair);
		// Minus at number 1 leaves it at 1, so the price stays at 30.
		dlg.findViewById(R.id.number_minus_bt).performClick();
		assertEquals("价格：30元宝", text(dlg, R.id.buy_good_price_tv));
		((EditText) dlg.findViewById(R.id.buy_good_num_ev)).setText("3");
		// The price follows the typed number: 3 × 30 = 90.
		assertEquals("价格：90元宝", text(dlg, R.id.buy_good_price_tv));
		((EditText) dlg.findViewById(R.id.buy_good_num_ev)).setText("");
		// An empty number is refused locally: a toast shows, the dialog stays open and no buy_good
		// is sent.
		dlg.findViewById(R.id.prompt_ok_bt).performClick();
		assertEquals("购买数量必须大于0", ShadowToast.getTextOfLatestToast());
		assertTrue(dlg.isShowing());
		assertEquals(0, backend.calls("buy_good").size());
	}
}
