/*
 * Covers what a viewer can do on another player's profile (TaInfoActivity) by driving real screens
 * against the backend. Each test logs in, reaches the profile through SocialHarness, clicks, waits
 * for the named backend calls, and then checks both the screen and the backend rows. The counts
 * given to waitForCalls are cumulative within a test, so a second action waits for 2. Several
 * controls are found by plain numeric ids (1, 3, 5, 7, 8) rather than resource ids, and the texts
 * asserted on them show their current state.
 */
package com.lanlarel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.network.CheckLoveAsy;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.history.HistoryActivity;
import com.lanlarel.ui.home.ChangeEquipmentActivity;
import com.lanlarel.ui.iyeswho.IYesWhoActivity;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.ui.topic.TopicInteractionUi;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.HorizontalListView2;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/** Another player's profile and what it offers (follow, blacklist, report, gift, courting, break-up). */
public class ProfileTest extends SocialHarness {

	/** A face in "people I said yes to" opens that player's profile with info, high table, photos and figure. */
	@Test
	public void profileShowsInfoHighTablePhotosAndFigure() throws Exception {
		loginAs("1004");
		// Seeds 1004's yes to 1001, so the face list has a row for 小雨 and her high table has one
		// entry.
		add("yes", "UserId", "1004", "TargetId", "1001", "Num", "0");
		IYesWhoActivity list = open(IYesWhoActivity.class, null);
		waitForCalls("find_i_yes_who", 1);
		// rowWithText finds the row by its shown nickname, so row order does not matter.
		rowWithText(list.getWindow().getDecorView(), "小雨").findViewById(R.id.item_face_iv).performClick();
		waitForCalls("get_ta_info", 1);
		// openProfile is used instead of profile because this profile was started from the list,
		// not from a bare caller.
		TaInfoActivity ta = openProfile(nextStarted(list));
		waitForCalls("get_photo_info", 1);
		// The photo and figure requests run after the profile opens, so the assertions below wait
		// for both.
		waitForCalls("equipemnt_info", 1);

		assertEquals("小雨的主页", text(ta, R.id.common_head_title));
		assertEquals("2", text(ta, R.id.fans_num_tv));
		assertEquals("对TA有意思的人（1）", text(ta, R.id.high_table_hint));
		HorizontalListView2 high = (HorizontalListView2) ta.findViewById(R.id.high_table_hv);
		assertEquals(1, high.getAdapter().getCount());
		assertTrue(visibleText(high).contains("大卫"));
		// The hint is checked against whatever the adapter holds, so the test does not fix the
		// number of photos.
		int photos = ((HorizontalListView2) ta.findViewById(R.id.photo_hv)).getAdapter().getCount();
		assertEquals("相册（" + photos + "）", text(ta, R.id.photo_hint));
		// The figure view's tag carries the image URL of the worn layer, here the "_a" variant of
		// xingyu_305.
		assertEquals(Utils.getShopImageUrl("xingyu_305_a"), ta.findViewById(R.id.onhand_iv).getTag());
		assertEquals("恋爱", text(ta, 7));
	}

	/** With a player of the same sex the middle button follows and unfollows. */
	@Test
	public void followAndUnfollowFromProfile() throws Exception {
		loginAs("1001");
		TaInfoActivity ta = profile("1003");
		// 1001 starts out following 1003, so the first click unfollows.
		assertEquals("取消关注", text(ta, 3));
		ta.findViewById(3).performClick();
		waitForCalls("add_cancle_fan_focus", 1);
		// The first request, the unfollow, carries Type "0".
		assertEquals("0", backend.calls("add_cancle_fan_focus").get(0).params.get("Type"));
		assertNull(backend.find("follows", "UserId", "1001"));
		assertEquals("关注", text(ta, 3));
		// Clicking again follows once more; the count of 2 covers both requests.
		ta.findViewById(3).performClick();
		waitForCalls("add_cancle_fan_focus", 2);
		assertEquals("1003", backend.find("follows", "UserId", "1001").get("TargetId"));
		assertEquals("取消关注", text(ta, 3));
		assertEquals("已关注", ShadowToast.getTextOfLatestToast());
	}

	/** The "more" menu blacklists a player (and then offers to undo it) and reports them. */
	@Test
	public void blacklistAndReportFromMoreMenu() throws Exception {
		loginAs("1001");
		TaInfoActivity ta = profile("1004");
		ta.findViewById(R.id.right_tv).performClick();
		// The menu is a PopupWindow, found through the application shadow rather than the
		// activity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(visibleText(menu.getContentView()).contains("拉黑"));
		menu.getContentView().findViewById(5).performClick();
		waitForCalls("set_blacklist", 1);
		assertEquals("1004", backend.find("blacklist", "UserId", "1001").get("TargetId"));
		assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());

		// The menu is rebuilt when reopened, so its blacklist entry now reads 取消拉黑.
		ta.findViewById(R.id.right_tv).performClick();
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(visibleText(menu.getContentView()).contains("取消拉黑"));
		menu.getContentView().findViewById(8).performClick();
		waitForCalls("report_message", 1);
		Map<String, String> report = backend.calls("report_message").get(0).params;
		// The report carries the player's user id in MessageId, with Type "4".
		assertEquals("1004", report.get("MessageId"));
		assertEquals("4", report.get("Type"));
		assertTrue(visibleText(lastDialogView()).contains("举报成功"));
	}

	/** A gift picked in the backpack is sent to the player: it moves to their backpack and raises their charm. */
	@Test
	public void giftPickedInBackpackIsSent() throws Exception {
		loginAs("1001");
		TaInfoActivity ta = profile("1004");
		// The gift control starts the backpack for a result instead of sending anything directly.
		ta.findViewById(1).performClick();
		Intent pick = nextStarted(ta);
		assertEquals(PacksackActivity.class.getName(), pick.getComponent().getClassName());
		PacksackActivity packsack = open(PacksackActivity.class, pick);
		final View screen = packsack.getWindow().getDecorView();
		// The backpack issues three list requests before the gift tab is used.
		waitForCalls("get_packsack_list", 3);
		ViewGroup tabs = (ViewGroup) packsack.findViewById(R.id.packsack_tab_head_ll);
		tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // the gifts tab
		// The gift rows load after the tab click, so the test polls until 玫瑰花束 is bound instead of
		// waiting on a call count.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowWithText(screen, "玫瑰花束") != null;
			}
		});
		rowWithText(screen, "玫瑰花束").findViewById(R.id.select_tv).performClick();
		assertTrue(packsack.isFinishing());
		// Robolectric does not deliver the result by itself; receiveResult hands the backpack's
		// code and intent to the profile under the original request intent, and that is what
		// triggers send_gift.
		shadowOf(ta).receiveResult(pick, shadowOf(packsack).getResultCode(), shadowOf(packsack).getResultIntent());
		waitForCalls("send_gift", 1);
		Map<String, String> sent = backend.calls("send_gift").get(0).params;
		assertEquals("1004", sent.get("ReceiverId"));
		// The stack the gift came from is left with 2, the receiver's charm becomes 65, and item
		// 4001 now sits in 1004's backpack.
		assertEquals("2", backend.find("packsack", "UserItemId", sent.get("UserItemId")).get("LimitNumber"));
		assertEquals("65", backend.find("players", "UserId", "1004").get("Charm"));
		assertEquals("4001", backend.find("packsack", "UserId", "1004").get("ItemId"));
	}

	/** Saying yes to a player nobody courts ranks you first; forcing the date makes you lovers and opens the lover space. */
	@Test
	public void sayYesThenForceDateOpensLoverSpace() throws Exception {
		loginAs("1004");
		TaInfoActivity ta = profile("1001");
		// With nobody else courting 1001, find_yes records 1004's yes and the answer leads to a
		// first-place prompt.
		ta.findViewById(7).performClick();
		waitForCalls("find_yes", 1);
		assertEquals("1004", backend.find("yes", "TargetId", "1001").get("UserId"));
		assertTrue(visibleText(lastDialogView()).contains("第一名"));
		// The prompt's ok forces the date; the pending yes row is gone once the couple exists.
		clickInDialog(R.id.prompt_ok_bt);
		waitForCalls("force_date", 1);
		Map<String, Object> couple = backend.find("lovers", "MaleId", "1004");
		assertEquals("1001", couple.get("FemaleId"));
		assertNull(backend.find("yes", "TargetId", "1001"));
		// A second ok, on the success prompt, runs the love check that decides which screen opens
		// next.
		clickInDialog(R.id.prompt_ok_bt);
		waitForCalls("get_check_topic", 1);
		Intent lover = nextStarted(ta);
		assertEquals(LoverActivity.class.getName(), lover.getComponent().getClassName());
		assertEquals("1001", lover.getStringExtra("TargetUserId"));
		assertEquals("小雨", lover.getStringExtra("TargetNickName"));
		// The CheckTopic handed to LoverActivity must belong to the couple just created.
		assertEquals(couple.get("RelationshipId"), ((CheckTopic) lover.getSerializableExtra("CheckInfo")).getRelationshipId());
	}

	/** A couple already playing a topic: the love check (as a push starts it, from a screen) opens the topic, not the lover space. */
	@Test
	public void loveCheckOfACouplePlayingATopicOpensIt() throws Exception {
		// PlayTopicId "3" marks the couple as being in a topic, and the check routes to that topic
		// instead of the lover space.
		add("lovers", "RelationshipId", "r9", "MaleId", "1002", "FemaleId", "1001", "PlayTopicId", "3", "TaskNum", "2");
		loginAs("1002");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// checkLoveUi is called directly from a bare activity, with no profile in between.
		CheckLoveAsy.checkLoveUi(caller, false, "1001");
		// Two get_check_topic calls are awaited before the started intent is read.
		waitForCalls("get_check_topic", 2);
		Intent topic = nextStarted(caller);
		assertEquals(TopicInteractionUi.class.getName(), topic.getComponent().getClassName());
		assertEquals("3", topic.getStringExtra("play_topic_id"));
	}

	/** A break-up needs a reason; a peaceful one is only requested, a malicious one ends the couple and opens past lovers. */
	@Test
	public void breakUpPeacefulThenMalicious() throws Exception {
		// The couple is seeded before login, so the profile opens with the break-up label.
		add("lovers", "RelationshipId", "r7", "MaleId", "1002", "FemaleId", "1001", "Time", "2024-02-14 20:00:00");
		loginAs("1002");
		TaInfoActivity ta = profile("1001");
		assertEquals("分手", text(ta, 7));
		ta.findViewById(7).performClick();
		View dialog = lastDialogView();
		dialog.findViewById(R.id.peace_bt).performClick();
		// Without a reason the peaceful button only shows a toast and sends no break_up request.
		assertEquals("请输入分手原因", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.break_up_content_tv)).setText("性格不合");
		dialog.findViewById(R.id.peace_bt).performClick();
		waitForCalls("break_up", 1);
		assertEquals("分手请求已发送", ShadowToast.getTextOfLatestToast());
		// A peaceful break-up is only a request, so the couple row still exists.
		assertNotNull(backend.find("lovers", "RelationshipId", "r7"));

		ta.findViewById(7).performClick();
		dialog = lastDialogView();
		((EditText) dialog.findViewById(R.id.break_up_content_tv)).setText("再也不见");
		// The malicious path asks for confirmation first; the prompt's ok sends break_up with Type
		// "2".
		dialog.findViewById(R.id.malicious_bt).performClick();
		clickInDialog(R.id.prompt_ok_bt);
		waitForCalls("break_up", 2);
		assertEquals("2", backend.calls("break_up").get(1).params.get("Type"));
		assertNull(backend.find("lovers", "RelationshipId", "r7"));
		// The history row keeps the reason typed into the dialog.
		assertEquals("再也不见", backend.find("lovers_history", "UserId", "1002").get("BreakInfo"));
		assertEquals("恋爱", text(ta, 7));
		// The next prompt's ok opens past lovers and closes the profile.
		clickInDialog(R.id.prompt_ok_bt);
		assertEquals(HistoryActivity.class.getName(), nextStarted(ta).getComponent().getClassName());
		assertTrue(ta.isFinishing());
	}

	/** The figure: reloading the page for a high-table entry drops the previous player's layers, and "look" hands over the shown player's outfit. */
	@Test
	public void figureFollowsTheShownPlayer() throws Exception {
		loginAs("1002");
		// The seeded yes gives 1001's high table the 大卫 entry that is clicked below.
		add("yes", "UserId", "1004", "TargetId", "1001", "Num", "0");
		TaInfoActivity ta = profile("1001");
		waitForCalls("equipemnt_info", 1);
		// look hands over the player id and the Equipment already loaded for the figure.
		ta.findViewById(R.id.look_bt).performClick();
		Intent look = nextStarted(ta);
		assertEquals(ChangeEquipmentActivity.class.getName(), look.getComponent().getClassName());
		assertEquals("1001", look.getStringExtra("target_id"));
		Equipment shown = (Equipment) look.getSerializableExtra("equipment_data");
		// The equipment's first item names the base image, without the "_a" suffix of the shown
		// layer.
		assertEquals("xingyu_305", shown.getItem().get(0).getImage());

		HorizontalListView2 high = (HorizontalListView2) ta.findViewById(R.id.high_table_hv);
		// performItemClick with a freshly bound view of entry 0 triggers the list's item handler
		// as a tap would.
		high.performItemClick(high.getAdapter().getView(0, null, high), 0, 0);
		waitForCalls("equipemnt_info", 2);
		assertEquals("大卫的主页", text(ta, R.id.common_head_title));
		// The null tag shows that the previous player's layer was cleared rather than left under
		// the new figure.
		assertNull(ta.findViewById(R.id.onhand_iv).getTag());
		// The same activity reloads for the new player instead of finishing.
		assertFalse(ta.isFinishing());
	}
}
