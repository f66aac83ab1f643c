/*
 * Exercises the store tab's draws: a paid single draw in slot two and the multi draw, each
 * followed by its result screen, and a single draw in slot three that is refused for lack of
 * coins. Draw state is seeded in store_lottery with the slot's last free time set to now, so the
 * next draw is paid. Main-looper time is advanced by hand because the result screens move on
 * through delayed posts.
 */
package com.lanlarel.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.lanlarel.R;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.store.StoreLotteryActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** Store tab and draw. */
public class DrawTest extends StoreHarness {

	@Test
	public void singleAndMultiDrawShowTheGoodsPaidAndPutInTheBackpack() throws Exception {
		Map<String, Object> me = loginAs("1001");
		// slot two's free draw was taken a moment ago, so this one is paid
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("UserId", "1001");
		// The current time in whole seconds.
		state.put("LastTwo", String.valueOf(System.currentTimeMillis() / 1000));
		backend.list("store_lottery").add(state);
		HomeFragmentActivity home = openStore(0);
		waitForCalls("get_lottery_info", 1);
		assertEquals("5000", text(home, R.id.store_money_tv));
		assertEquals("200", text(home, R.id.store_yb_tv));

		home.findViewById(R.id.suit_two_get_bt).performClick();
		waitForCalls("get_lottery", 1);
		// The single draw costs 500 coins: 5000 to 4500.
		assertEquals("4500", text(home, R.id.store_money_tv));
		StoreLotteryActivity single = open(StoreLotteryActivity.class, nextStarted(home));
		assertEquals("女性专属星语水晶鞋", text(single, R.id.lottery_good_describtion_tv));

		home.findViewById(R.id.bGet11).performClick();
		waitForCalls("get_lotterymultiple", 1);
		// The multi draw costs 60 yuanbao: 200 to 140.
		assertEquals("140", Backend.text(me.get("MoneyYB")));
		StoreLotteryActivity multi = open(StoreLotteryActivity.class, nextStarted(home));
		// Five seconds of looper time lets the first piece's description show before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("女性专属星语长裙", text(multi, R.id.lottery_good_describtion_tv));
		// ok through the six pieces and the suit view to the list of all six
		for (int i = 0; i < 7; i++) {
			multi.findViewById(i < 6 ? R.id.lottery_ok_bt : R.id.lottery_equip_ok_bt).performClick();
			// Each press is followed by three seconds of looper time before the next one.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		ListView list = ((PullToRefreshListView) multi.findViewById(R.id.lottery_list)).getRefreshableView();
		// Six drawn pieces plus the list's two extra rows.
		assertEquals(6 + 2, list.getCount());
		// 5 items already held, 1 from the single draw and 6 from the multi draw.
		assertEquals(5 + 1 + 6, held("1001"));
	}

	@Test
	public void aDrawWithTooLittleMoneyIsRefused() throws Exception {
		Map<String, Object> me = loginAs("1003");
		// 100 coins cannot pay for a slot-three draw.
		me.put("Money", "100");
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("UserId", "1003");
		state.put("LastThree", String.valueOf(System.currentTimeMillis() / 1000));
		backend.list("store_lottery").add(state);
		HomeFragmentActivity home = openStore(0);
		waitForCalls("get_lottery_info", 1);
		home.findViewById(R.id.suit_three_get_bt).performClick();
		waitForCalls("get_lottery", 1);
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
		// No result screen is started, and nothing enters the backpack.
		assertEquals(null, nextStarted(home));
		assertEquals(0, held("1003"));
	}
}
