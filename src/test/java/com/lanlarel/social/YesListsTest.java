package com.lanlarel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lanlarel.R;
import com.lanlarel.bean.YudoItem;
import com.lanlarel.bean.person.TaInfo;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.WhoYesTaAllUi;
import com.lanlarel.ui.iyeswho.IYesWhoActivity;
import com.lanlarel.ui.whoyesme.WhoYesMeActivity;
import com.lanlarel.ui.whoyesta.WhoYesTaActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The lists of who said yes to whom (seeded: 1004 then 1002 court 1003). */
public class YesListsTest extends SocialHarness {

	private static ListView list(android.app.Activity a) {
		// The pull-to-refresh widget wraps the ListView, and every yes-list screen here uses the
		// same yesMe_list id.
		return ((PullToRefreshListView) a.findViewById(R.id.yesMe_list)).getRefreshableView();
	}

	/** Who said yes to Ta, opened from the profile's rank prompt; a won PK moves me up and reloads the ranks. */
	@Test
	public void whoSaidYesToTaAndPkMovesMeUp() throws Exception {
		loginAs("1002");
		TaInfoActivity ta = profile("1003");
		// 1002 is second behind 1004, so the rank prompt says 排第2位.
		ta.findViewById(7).performClick();
		waitForCalls("find_yes", 1);
		assertTrue(visibleText(lastDialogView()).contains("排第2位"));
		// The middle prompt button starts the ranking for 1003.
		clickInDialog(R.id.prompt_mid_bt);
		Intent pk = nextStarted(ta);
		assertEquals("1003", pk.getStringExtra("TargetUserId"));
		WhoYesTaActivity who = open(WhoYesTaActivity.class, pk);
		// The count is 2 because the profile already made one call when it opened.
		waitForCalls("find_who_yes_ta", 2);
		ListView lv = list(who);
		assertEquals("大卫", text(row(lv, 0), R.id.nickname_tv));
		// Only the row ahead of 1002 offers PK; 1002's own row shows none.
		assertEquals(android.view.View.VISIBLE, row(lv, 0).findViewById(R.id.pk_tv).getVisibility());
		assertEquals(android.view.View.GONE, row(lv, 1).findViewById(R.id.pk_tv).getVisibility());

		row(lv, 0).findViewById(R.id.pk_tv).performClick();
		assertTrue(visibleText(lastDialogView()).contains("花费10个金币"));
		// Confirming pays 10 coins (8000 to 7990), and the won fight reloads the ranks with a
		// third find_who_yes_ta, so 阿明 and 大卫 swap places.
		clickInDialog(R.id.prompt_ok_bt);
		waitForCalls("find_rank_fight", 1);
		waitForCalls("find_who_yes_ta", 3);
		assertEquals("7990", backend.find("players", "UserId", "1002").get("Money"));
		assertTrue(visibleText(lastDialogView()).contains("挑战成功"));
		assertEquals("阿明", text(row(lv, 0), R.id.nickname_tv));
		assertEquals("大卫", text(row(lv, 1), R.id.nickname_tv));
		// The row that was overtaken now counts the challenge it lost.
		assertEquals("被挑战1次", text(row(lv, 1), R.id.rank_num_tv));
		row(lv, 1).findViewById(R.id.face_iv).performClick();
		// This profile request is the second get_ta_info, and the started intent carries the
		// fetched TaInfo.
		waitForCalls("get_ta_info", 2);
		assertEquals("大卫", ((TaInfo) nextStarted(who).getParcelableExtra(TaInfoActivity.TA_INFO)).getNickname());
	}

	/** A PK the challenger cannot pay for is refused and leaves the ranks as they are (no reload). */
	@Test
	public void pkWithoutEnoughCoinsChangesNothing() throws Exception {
		loginAs("1002");
		// With 5 coins the 10-coin fight is refused by the server.
		backend.find("players", "UserId", "1002").put("Money", "5");
		WhoYesTaActivity who = open(WhoYesTaActivity.class, new Intent().putExtra("TargetUserId", "1003"));
		waitForCalls("find_who_yes_ta", 1);
		row(list(who), 0).findViewById(R.id.pk_tv).performClick();
		clickInDialog(R.id.prompt_ok_bt);
		waitForCalls("find_rank_fight", 1);
		assertTrue(visibleText(lastDialogView()).contains("金币不足"));
		// Still one list call: a refused fight does not reload, and 1004 stays first.
		assertEquals(1, backend.calls("find_who_yes_ta").size());
		assertEquals("1004", backend.find("yes", "TargetId", "1003").get("UserId"));
	}

	/** The profile's "more" beside the high table lists everyone interested in Ta; a face opens their profile. */
	@Test
	public void everyoneInterestedInTa() throws Exception {
		loginAs("1001");
		TaInfoActivity ta = profile("1003");
		ta.findViewById(R.id.look_high_table_bt).performClick();
		Intent all = nextStarted(ta);
		assertEquals("1003", all.getStringExtra(WhoYesTaAllUi.TARGET_ID));
		WhoYesTaAllUi ui = open(WhoYesTaAllUi.class, all);
		waitForCalls("get_who_yes_ta_all", 1);
		ListView lv = (ListView) ui.findViewById(android.R.id.list);
		// Two data rows once the two extra list rows are removed.
		assertEquals(2, lv.getAdapter().getCount() - 2);
		assertEquals("大卫", text(row(lv, 0), R.id.item_nickname_tv));
		// The full list is requested from page 1.
		assertEquals("1", backend.calls("get_who_yes_ta_all").get(0).params.get("PageNo"));
		row(lv, 1).findViewById(R.id.item_face_iv).performClick();
		waitForCalls("get_ta_info", 2);
		assertEquals("阿明", ((TaInfo) nextStarted(ui).getParcelableExtra(TaInfoActivity.TA_INFO)).getNickname());
	}

	/** My suitors with their count; accepting one removes the row and makes us lovers; each accept lowers the inbox counter. */
	@Test
	public void mySuitorsAndAccept() throws Exception {
		loginAs("1003");
		// Opens the app's local database by name so the inbox counter for suitors can be seeded
		// and read back.
		YuDuDBHelper db = new YuDuDBHelper(RuntimeEnvironment.getApplication(), "yududb.db", null, 1);
		YudoItem suitors = new YudoItem();
		suitors.setUser_ID("1003");
		// Item 105006 with a pending count of 2 is the counter that each accept lowers.
		suitors.setItem_ID("105006");
		suitors.setStatus("1");
		suitors.setNew_Message_Num_Task("2");
		db.setYudoItem(suitors);
		WhoYesMeActivity me = open(WhoYesMeActivity.class, null);
		waitForCalls("find_who_yes_me", 1);
		assertEquals("(当前追求者有2位)", text(me, R.id.lover_num_title));
		ListView lv = list(me);
		assertEquals("大卫", text(row(lv, 0), R.id.item_nickname_tv));
		// 大卫 is accepted first, so the remaining suitor, 阿明, moves up to row 0.
		row(lv, 0).findViewById(R.id.bAccept).performClick();
		waitForCalls("find_accept", 1);
		assertEquals("(当前追求者有1位)", text(me, R.id.lover_num_title));
		assertEquals(1, lv.getAdapter().getCount() - 2);
		assertEquals("1003", backend.find("lovers", "MaleId", "1004").get("FemaleId"));
		assertEquals("你们已成为恋人", ShadowToast.getTextOfLatestToast());
		row(lv, 0).findViewById(R.id.bAccept).performClick();
		waitForCalls("find_accept", 2);
		assertEquals("1003", backend.find("lovers", "MaleId", "1002").get("FemaleId"));
		// Two accepts brought the seeded 2 down to 0.
		assertEquals("0", db.getYudoItemList("1003").get(0).getNew_Message_Num_Task());
	}

	/** The players I said yes to; PK opens who said yes to that player. */
	@Test
	public void peopleISaidYesTo() throws Exception {
		loginAs("1002");
		IYesWhoActivity mine = open(IYesWhoActivity.class, null);
		waitForCalls("find_i_yes_who", 1);
		ListView lv = list(mine);
		// 1002 said yes only to 1003, so there is one data row.
		assertEquals(1, lv.getAdapter().getCount() - 2);
		assertEquals("莉莉", text(row(lv, 0), R.id.item_nickname_tv));
		row(lv, 0).findViewById(R.id.bPK).performClick();
		assertEquals("1003", nextStarted(mine).getStringExtra("TargetUserId"));
	}

	/**
	 * An overload for row views: reads a TextView found inside the given row.
	 */
	private static String text(android.view.View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
