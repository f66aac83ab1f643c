/*
 * Challenges two players on the power-rank screen and reads the player's power before and after
 * each fight from dialogs. challenge clicks a row's pk button and finds the shown dialog holding
 * my_power_tv. It then advances the main looper in 200 ms steps until that dialog closes, and
 * reads the title and remaining power from the latest dialog.
 */
package com.lanlarel.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.home.PowerRankPkUi;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The power-rank challenge: the outcome comes from the two players' powers. */
public class PowerPkTest extends Harness {

	/**
	 * fights is the total number of fight_power_rank calls expected so far, not the count for this
	 * row alone.
	 */
	private String challenge(PowerRankPkUi pk, int row, int fights) throws Exception {
		ListView list = ((PullToRefreshListView) pk.findViewById(R.id.data_list)).getRefreshableView();
		ListAdapter ranks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		ranks.getView(row, null, list).findViewById(R.id.pk_tv).performClick();
		waitForCalls("fight_power_rank", fights);
		Dialog tussle = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the last shown dialog that has my_power_tv, so a later fight dialog wins over
			// earlier ones.
			tussle = d.findViewById(R.id.my_power_tv) != null ? d : tussle;
		}
		String before = ((TextView) tussle.findViewById(R.id.my_power_tv)).getText().toString();
		// At most 50 steps of 200 ms, which is 10 seconds of looper time.
		for (int i = 0; i < 50 && tussle.isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		return before + " " + ((TextView) result.findViewById(R.id.prompt_title_tv)).getText() + " "
				+ ((TextView) result.findViewById(R.id.power_pb_tv)).getText();
	}

	@Test
	public void aChallengeIsWonAgainstAWeakerPlayerAndLostAgainstAStrongerOne() throws Exception {
		// 小雨 (rank 3): 380 + a wand raised to 100 = 480, of which 470 left; 阿明 (rank 1) 550, 大卫 (rank 2) 450
		backend.find("packsack", "UserItemId", "1").put("PropertyPowerMax", "100");
		loginAs("1001").put("PowerNow", 470);
		PowerRankPkUi pk = open(PowerRankPkUi.class, null);
		waitForCalls("refresh_power_rank", 1);

		// Each fight costs 10 power whatever the outcome: 470 drops to 460 after the loss and to
		// 450 after the win.
		assertEquals("体力：470/480 挑战失败 剩余体力：460/480", challenge(pk, 0, 1));
		// Losing to 1002 counts as a defence in that player's backend row.
		assertEquals("1", backend.find("players", "UserId", "1002").get("NumDefend").toString());
		assertEquals("体力：460/480 挑战成功 剩余体力：450/480", challenge(pk, 1, 2));
		// The win against rank 2 moves 1001 above 1004, giving the order 1002, 1001, 1004, 1003.
		assertEquals("[1002, 1001, 1004, 1003]", backend.state.get("power_rank").toString());
	}
}
