/*
 * Opens home on the fate tab as player 1001 and checks what the fate fragment builds from
 * find_find_data and get_money_rank: the online players row, the power strip, the money strip and
 * the power tile. It then opens the tab's menu once per entry and checks which screen each entry
 * starts.
 */
package com.lanlarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.bean.rank.PowerRank;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.fate.FateActivity;
import com.lanlarel.ui.history.HistoryActivity;
import com.lanlarel.ui.home.FateFragment;
import com.lanlarel.ui.home.FatePowerRankAdapter;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.PowerRankPkUi;
import com.lanlarel.ui.iyeswho.IYesWhoActivity;
import com.lanlarel.ui.seek.SeekActivity;
import com.lanlarel.ui.whoyesme.WhoYesMeActivity;
import com.lanlarel.widget.HorizontalListView2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The fate tab: online players, the power and money strips, the power tile, the menu to the fate screens. */
public class FateTest extends Harness {

	@Test
	public void showsOnlinePlayersAndRankStripsAndItsMenuOpensTheFateScreens() throws Exception {
		loginAs("1001");
		Intent extras = new Intent();
		extras.putExtra("tab_id", 1);
		HomeFragmentActivity home = open(HomeFragmentActivity.class, extras);
		// Both requests are awaited so every strip is filled before it is read.
		waitForCalls("find_find_data", 1);
		waitForCalls("get_money_rank", 1);
		View fate = home.getFragment(FateFragment.class).getView();
		// the two players of the other sex fill two of the first row's three faces; a face opens the player
		ListView online = (ListView) fate.findViewById(R.id.lvLastOnline);
		// Child 0 is the first laid-out row; its third face stays invisible because only two
		// players fill it.
		View firstRow = online.getChildAt(0);
		assertEquals(View.VISIBLE, firstRow.findViewById(R.id.two_rl).getVisibility());
		assertEquals(View.INVISIBLE, firstRow.findViewById(R.id.three_rl).getVisibility());
		firstRow.findViewById(R.id.one_rl).performClick();
		waitForCalls("get_ta_info", 1);
		// The first face opens player 1002.
		assertEquals("1002", nextStarted(home).getStringExtra(TaInfoActivity.TARGET_ID));
		FatePowerRankAdapter power = (FatePowerRankAdapter) ((HorizontalListView2) fate.findViewById(R.id.hlvFatePower)).getAdapter();
		// Four power entries, the first with the asserted nickname.
		assertEquals(4, power.getData().size());
		assertEquals("阿明", ((PowerRank) power.getData().get(0)).getNickname());
		assertEquals(View.VISIBLE, fate.findViewById(R.id.rlFateMoney).getVisibility());

		// the power tile joins the power rank and opens its challenge screen
		fate.findViewById(R.id.rlFatePowerRank).performClick();
		waitForCalls("fight_power_rank", 1);
		// Joining sends Rank 0.
		assertEquals("0", backend.calls("fight_power_rank").get(0).get("Rank"));
		assertEquals(PowerRankPkUi.class.getName(), nextStarted(home).getComponent().getClassName());

		// screens and items pair up by index.
		Class<?>[] screens = {FateActivity.class, SeekActivity.class, IYesWhoActivity.class, WhoYesMeActivity.class,
				HistoryActivity.class};
		int[] items = {R.id.tvfate_tools_fate, R.id.tvfate_tools_seek, R.id.tvfate_tools_iyeswho,
				R.id.tvfate_tools_whoyesme, R.id.tvfate_tools_history};
		for (int i = 0; i < items.length; i++) {
			// The menu is opened again each turn, since a pick closes it, as the last assertion
			// checks.
			home.findViewById(R.id.all_message_ll).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			menu.getContentView().findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
			assertFalse(menu.isShowing());
		}
	}
}
