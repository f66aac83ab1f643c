/*
 * Covers the login bonus card dialog on home and five inbox screens opened with a title extra:
 * news, footprints, rank alerts, gift tasks and pray. Most tests wait for a row by its text and
 * click its action view, then wait for the matching bonus call. They then read the reward dialog,
 * the player's money fields and the row's changed status. Two tests bind a row view recycled from
 * another position to check that a claim follows the row's current item, not the view's earlier
 * one. The player starts with 5000 Money and 200 MoneyYB, so each payout shows as the difference.
 */
package com.lanlarel.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.YudoItem;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.ui.foot.FootActivity;
import com.lanlarel.ui.gift.GiftActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.PowerRankPkUi;
import com.lanlarel.ui.home.YuDuFragment;
import com.lanlarel.ui.news.NewsActivity;
import com.lanlarel.ui.pray.PrayActivity;
import com.lanlarel.ui.publish.PublishCommentActivity;
import com.lanlarel.ui.rank.RankActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** Login bonus cards and the inbox screens: news, footprints, rank alerts, gift tasks, pray. */
public class ScreensTest extends InboxHarness {

	/**
	 * Every inbox screen here is opened with a title extra on an otherwise empty intent.
	 */
	private static Intent titled(String title) {
		return new Intent().putExtra("title", title);
	}

	/** Waits until the screen's list shows a row holding text. */
	private View waitForRow(final android.app.Activity a, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(a, text) != null;
			}
		});
		// The row is looked up again after the wait, so the view returned is the one present at
		// that moment.
		return row(a, text);
	}

	/** The text of the reward dialog shown last. */
	private static String reward() {
		// Reads ShadowDialog's latest dialog, so it must be called right after the reward dialog
		// of interest opens.
		return visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void loginBonusCardsOpenOnHomeAndPayThePick() throws Exception {
		Map<String, Object> me = loginAs("1001");
		open(HomeFragmentActivity.class, null);
		waitForCalls("get_bouns_info", 1);
		Dialog cards = null;
		// Scans every dialog shown so far and keeps the last one still showing that holds
		// bouns_grid.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.bouns_grid) != null) {
				cards = d;
			}
		}
		assertNotNull(cards);
		final GridView grid = (GridView) cards.findViewById(R.id.bouns_grid);
		// All six cards must be laid out before getChildAt(4) can be clicked.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 6;
			}
		});
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		waitForCalls("get_bouns", 1);
		assertEquals(View.VISIBLE, cards.findViewById(R.id.sure_bt).getVisibility());
		// the picked card shows what the stand-in paid: 1001's first day wins one card
		int money = Integer.parseInt((String) me.get("Money")) - 5000;
		int yb = Integer.parseInt((String) me.get("MoneyYB")) - 200;
		String shown = ((TextView) grid.getChildAt(4).findViewById(R.id.num_tv)).getText().toString();
		assertTrue(shown, money > 0 ? shown.equals(String.valueOf(money)) : yb > 0 ? shown.equals(String.valueOf(yb)) : shown.equals("新手礼包x1"));
	}

	@Test
	public void newsOpensTheNamedPostAndClaimsItsBonusOnce() throws Exception {
		Map<String, Object> me = loginAs("1001");
		add("inbox_news", "AlertId", "4", "UserId", "1001", "Type", "1101", "Content", "", "Status", "0",
				"Time", "2014-04-28 09:00:00", "TimeLeft", "0");
		NewsActivity a = open(NewsActivity.class, titled("大字报"));
		// the inbox list that opens this screen keeps its activity for YuDuFragment.parseNews
		Field host = YuDuFragment.class.getDeclaredField("mActivity");
		host.setAccessible(true);
		host.set(null, a);
		View bonus = waitForRow(a, "恭喜你获得登录奖励");

		// rows 0..3: 1101 (no action), 303, 901 (bonus), 801; a recycled bonus row shown as 1101 claims nothing
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.news_list)).getRefreshableView();
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Position 0 is bound onto the view built for position 2, the bonus row; row 0 has no
		// action, so the click must send no news_get_bonus.
		adapter.getView(0, adapter.getView(2, null, list), list).findViewById(R.id.llDetail).performClick();
		idle();
		assertEquals(0, backend.calls("news_get_bonus").size());

		bonus.findViewById(R.id.llDetail).performClick();
		waitForCalls("news_get_bonus", 1);
		assertTrue(reward().contains("+300"));
		// 300 on the starting 5000 gives 5300.
		assertEquals("5300", me.get("Money"));
		assertEquals("已领奖", ((TextView) bonus.findViewById(R.id.tvDetail)).getText().toString());

		// a 303 item says what it opens: a post of the player's with a new comment
		row(a, "你的昭告天下有了新评论").findViewById(R.id.llDetail).performClick();
		waitForCalls("hall_get_message_detail", 1);
		Intent post = nextStarted(a);
		assertEquals(PublishCommentActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("1", ((MessageHall) post.getSerializableExtra("message")).getMessageId());
	}

	@Test
	public void footprintClaimPaysItsReward() throws Exception {
		Map<String, Object> me = loginAs("1001");
		FootActivity a = open(FootActivity.class, titled("爱的足迹"));
		View two = waitForRow(a, "脚印二：阿明给你留了言");
		two.findViewById(R.id.llGetGift).performClick();
		waitForCalls("foot_get_bonus", 1);
		// The claim names 1002, the lover who left footprint two.
		assertEquals("1002", backend.calls("foot_get_bonus").get(0).get("LoverId"));
		assertTrue(reward().contains("+200"));
		// 200 on the starting 5000 gives 5200.
		assertEquals("5200", me.get("Money"));
		assertEquals("已领奖", ((TextView) two.findViewById(R.id.tvStatus)).getText().toString());
	}

	@Test
	public void rankAlertClaimsOnceAndOpensThePk() throws Exception {
		Map<String, Object> me = loginAs("1001");
		final RankActivity a = open(RankActivity.class, titled("打榜通知"));
		waitForRow(a, "魅力榜").findViewById(R.id.llGetGift).performClick();
		waitForCalls("rank_get_bonus", 1);
		assertTrue(reward().contains("+300"));
		assertEquals("5300", me.get("Money"));
		// the claimed row is drawn again as claimed, and a second tap claims nothing
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return visibleText(row(a, "魅力榜")).contains("已领奖");
			}
		});
		row(a, "魅力榜").findViewById(R.id.llGetGift).performClick();
		idle();
		// Still one call, so the second tap on the claimed row sent nothing.
		assertEquals(1, backend.calls("rank_get_bonus").size());

		// A row naming a player opens the pk screen instead of claiming a bonus.
		row(a, "阿明").findViewById(R.id.llGetGift).performClick();
		assertEquals(PowerRankPkUi.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void giftTaskClaimKeepsTheBadgeCount() throws Exception {
		Map<String, Object> me = loginAs("1001");
		YuDuDBHelper db = ApplicationContext.getYuDuDBHelper(RuntimeEnvironment.getApplication());
		// Item 105004 is updated twice before the screen opens; after the claim and the pause its
		// task count must read "0".
		db.updateYudoItem("1001", "105004", "", "", "5");
		db.updateYudoItem("1001", "105004", "", "", "5");
		// Built with a controller instead of open so that screen.pause() can be driven before the
		// database is read.
		ActivityController<GiftActivity> screen = Robolectric.buildActivity(GiftActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtras(titled("礼物任务"))).setup();
		GiftActivity a = screen.get();
		View charm = waitForRow(a, "魅力新星");

		// rows: 魅力新星 (reached), 实力新秀 (not yet); a recycled reached row shown as 实力新秀 claims nothing
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.task_list)).getRefreshableView();
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Row 1 is bound onto row 0's view: the not-yet-reached task must not claim even though
		// its view came from a reached row.
		adapter.getView(1, adapter.getView(0, null, list), list).findViewById(R.id.llGetGift).performClick();
		idle();
		assertEquals(0, backend.calls("gift_get_bonus").size());

		charm.findViewById(R.id.llGetGift).performClick();
		waitForCalls("gift_get_bonus", 1);
		assertTrue(reward().contains("+10"));
		// 10 on the starting 200 gives 210.
		assertEquals("210", me.get("MoneyYB"));
		// Pausing comes before the database read, so the count checked is what the screen left
		// behind after pausing.
		screen.pause();
		for (YudoItem item : db.getYudoItemList("1001")) {
			if (item.getItem_ID().equals("105004")) {
				assertEquals("0", item.getNew_Message_Num_Task());
			}
		}
	}

	@Test
	public void prayFillsTheCountAndPaysOncePerDay() throws Exception {
		Map<String, Object> me = loginAs("1001");
		final PrayActivity a = open(PrayActivity.class, titled("祈福"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The count text fills in after the load, so it is polled; 2 of 3 show before
				// praying.
				return text(a, R.id.tvPrayNum).equals("今日祈祷次数：2/3");
			}
		});
		a.findViewById(R.id.bPray).performClick();
		waitForCalls("pray_pray", 1);
		// After one prayer the count reads 0 of 3, and MoneyYB rises by 20 to 220.
		assertEquals("今日祈祷次数：0/3", text(a, R.id.tvPrayNum));
		assertTrue(reward().contains("+20"));
		assertEquals("220", me.get("MoneyYB"));
		a.findViewById(R.id.bPray).performClick();
		idle();
		// A second press sends no pray_pray call and shows the failure text instead.
		assertEquals(1, backend.calls("pray_pray").size());
		assertTrue(reward().contains(a.getString(R.string.pray_dialog_failed)));
	}
}
