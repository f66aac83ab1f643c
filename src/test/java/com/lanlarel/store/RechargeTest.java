package com.lanlarel.store;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.lanlarel.R;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.recharge.LookVipPrerogativeUi;
import com.lanlarel.ui.recharge.RechargeRecordUi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/** Recharge: charge options, paying through the Alipay stand-in, the VIP list, the record. */
public class RechargeTest extends StoreHarness {

	private HomeFragmentActivity payFirstOption() throws Exception {
		// Page 3 is the recharge page in openStore's numbering.
		HomeFragmentActivity home = openStore(3);
		waitForCalls("get_chargeinfo", 1);
		ListView options = (ListView) home.findViewById(R.id.recharge_list);
		// getView builds a new row from the adapter rather than using a child on screen. The click
		// therefore works only because the adapter sets the button's listener inside getView.
		options.getAdapter().getView(1, null, options).findViewById(R.id.btn_recharge).performClick();
		waitForCalls("alipy_trade", 1);
		// The toast appears only once the pay answer has been handled. Callers that assert on the
		// toast or on the notify count depend on this wait.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return home;
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void optionsShowAndAnUnpaidOrderSendsNoNotify() throws Exception {
		loginAs("1001");
		HomeFragmentActivity home = payFirstOption();
		assertEquals("你当前是VIP2，再充值64元即可升级为VIP3", text(home, R.id.vip_prompt_tv));
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		// This is checked after the toast, so the unpaid answer has already been handled and has
		// sent no notify.
		assertEquals(0, backend.calls("alipay_notify").size());

		home.findViewById(R.id.look_vip_bt).performClick();
		// The VIP screen is the activity that the click on home started, so it is opened from
		// home's next started intent.
		LookVipPrerogativeUi vip = open(LookVipPrerogativeUi.class, nextStarted(home));
		waitForCalls("get_vip_info", 1);
		ListView levels = listIn(vip.getWindow().getDecorView());
		assertEquals(13, levels.getCount());
		View first = levels.getAdapter().getView(0, null, levels);
		// The expected name includes two trailing spaces, exactly as the row shows it.
		assertEquals("VIP1  ", ((TextView) first.findViewById(R.id.vip_name)).getText().toString());
		assertEquals("每日免费抽奖+1", ((TextView) ((ViewGroup) first.findViewById(R.id.right_ll)).getChildAt(0))
				.getText().toString());

		home.findViewById(R.id.look_recode_bt).performClick();
		RechargeRecordUi record = open(RechargeRecordUi.class, nextStarted(home));
		waitForCalls("get_order_record", 1);
		ListView orders = listIn(record.getWindow().getDecorView());
		// Written as 2 + n, in the same form as the list counts in SellTest, where only the second
		// term changes when an item is sold.
		assertEquals(2 + 2, orders.getCount());
		assertEquals("订单号：T1001_2", row(orders, 1, R.id.trade_no_tx));
		assertEquals("充值金额：30元", row(orders, 1, R.id.money_tx));
	}

	@Test
	public void aPaidOrderIsNotifiedWithItsTradeNumber() throws Exception {
		Map<String, Object> me = loginAs("1001");
		// The paid flag is static and outlives this test, so the finally block resets it even if
		// the flow throws. This keeps other tests on the unpaid answer.
		AliPay.setAnswerPaidForTest(true);
		try {
			payFirstOption();
		} finally {
			AliPay.setAnswerPaidForTest(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		waitForCalls("alipay_notify", 1);
		assertEquals("T1001_3", backend.calls("alipay_notify").get(0).get("TradeNo"));
		// me is read again after the notify and is expected to have changed. This relies on
		// loginAs returning the player's live backend row, not a copy.
		assertEquals("260", Backend.text(me.get("MoneyYB")));
	}
}
