/*
 * Tests the guess-my-mind game between lovers 1001 and 1002. A guess is published with a reward
 * taken from the bag. The receiver's answers use up chances, and a right answer moves the reward
 * to the receiver. When the chances run out, the reward goes back to the sender. The sender can
 * urge or end a guess, and the history then lists it. Guesses and bag items are seeded as backend
 * rows, and each screen opens from the intent that the lover menu, GetCurrentMindAsy, starts.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lanlarel.R;
import com.lanlarel.bean.GuessMind;
import com.lanlarel.network.GetCurrentMindAsy;
import com.lanlarel.ui.guess.CurrentGuessMindUi;
import com.lanlarel.ui.guess.HistoryGuessUi;
import com.lanlarel.ui.guess.PublishGuessMindUi;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Guess my mind between lovers 1001 and 1002. */
public class GuessTest extends HallHarness {

	/** With no guess running the lover menu opens the publish screen; a guess with a bag item as reward is sent. */
	@Test
	public void guessIsPublishedWithItsReward() throws Exception {
		couple();
		loginAs("1001");
		// Item 4001 in 1001's bag, under user item id 900, is the reward picked below.
		bagItem("900", "1001");
		// With no guess running, the lover menu's intent opens the publish screen for lover 1002.
		PublishGuessMindUi publish = open(PublishGuessMindUi.class, current("1002"));
		type(publish, R.id.buried_heart_et, "火锅");
		type(publish, R.id.promt_one_et, "辣的");
		type(publish, R.id.promt_two_et, "冬天吃");
		type(publish, R.id.promt_three_et, "一锅");
		publish.findViewById(R.id.select_reward_tv).performClick();
		Intent bag = nextStarted(publish);
		assertEquals(PacksackActivity.class.getName(), bag.getComponent().getClassName());
		assertTrue(bag.getBooleanExtra("is_guess_mind", false));
		// The bag hands back its choice as a result, carrying the image, user item id 900 and the
		// name shown on the reward label.
		shadowOf(publish).receiveResult(bag, 2, new Intent().putExtra("good_image", "rose_bunch")
				.putExtra("good_user_item_id", "900").putExtra("good_image_name", "玫瑰花束"));
		assertEquals("玫瑰花束", text(publish, R.id.select_reward_tv));
		publish.findViewById(R.id.publish_bt).performClick();
		waitForCalls("publish_guess_mind", 1);

		// Publishing starts the current guess for 1002. The reward has left the bag, so row 900 is
		// gone, and the second hint is shown.
		Intent shown = nextStarted(publish);
		GuessMind mind = (GuessMind) shown.getSerializableExtra("guess_mind");
		assertEquals("1002", shown.getStringExtra("TargetId"));
		assertEquals("玫瑰花束", mind.getUserItemName());
		assertNull(backend.find("packsack", "UserItemId", "900"));
		CurrentGuessMindUi current = open(CurrentGuessMindUi.class, shown);
		assertEquals("冬天吃", text(current, R.id.prompt_two_tv));
	}

	/** The lover answers wrong (chances left), then right and wins the reward; then runs out of chances on another. */
	@Test
	public void loverAnswersWrongRightAndOutOfChances() throws Exception {
		couple();
		loginAs("1002");
		guess("1", "火锅");
		CurrentGuessMindUi current = open(CurrentGuessMindUi.class, current("1001"));
		// As receiver, 1002 starts with three chances. The wrong answer leaves 2, which the prompt
		// dialog states.
		assertEquals("你还有3次机会", ((android.widget.EditText) current.findViewById(R.id.answer_et)).getHint().toString());
		// n counts reply_guess_mind calls over the whole test, so it keeps rising across both
		// guesses: 1 and 2 here, then 3 to 5.
		answer(current, "西餐", 1);
		assertEquals("猜错了！2", text(ShadowDialog.getLatestDialog(), R.id.prompt_content_tv));
		answer(current, "火锅", 2);
		// The right answer names the rose bunch that was won. Confirming starts the screen for
		// lover 1001, and the rose is now in 1002's bag.
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.prompt_content_tv).contains("玫瑰花束"));
		confirm();
		assertEquals("1001", nextStarted(current).getStringExtra("TargetId"));
		assertTrue(holdsRose("1002"));

		guess("2", "电影");
		current = open(CurrentGuessMindUi.class, current("1001"));
		// Three wrong answers use up every chance, and the reward of guess 2 goes back to 1001,
		// the sender.
		answer(current, "一", 3);
		answer(current, "二", 4);
		answer(current, "三", 5);
		assertEquals(current.getString(R.string.guess_no_chance_prompt), text(ShadowDialog.getLatestDialog(), R.id.prompt_content_tv));
		assertTrue(holdsRose("1001"));
	}

	/** The sender urges and ends the guess; the history lists it as suspended. */
	@Test
	public void urgeAndEndAreSentAndTheHistoryListsIt() throws Exception {
		couple();
		loginAs("1001");
		guess("1", "火锅");
		CurrentGuessMindUi current = open(CurrentGuessMindUi.class, current("1002"));
		// For the sender, the right button urges 1002 and the left button ends the guess with
		// abandom_mind, which is then confirmed.
		current.findViewById(R.id.right_bt).performClick();
		waitForCalls("urge_guess_mind", 1);
		assertEquals("1002", backend.calls("urge_guess_mind").get(0).get("TargetId"));
		current.findViewById(R.id.left_bt).performClick();
		waitForCalls("abandom_mind", 1);
		confirm();
		assertEquals("1002", nextStarted(current).getStringExtra("TargetId"));

		current.findViewById(R.id.common_head_home).performClick();
		HistoryGuessUi history = open(HistoryGuessUi.class, nextStarted(current));
		waitForCalls("get_guess_history", 1);
		ListView lv = ((PullToRefreshListView) history.findViewById(R.id.data_list)).getRefreshableView();
		String row = visibleText(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv));
		// The history's first data row holds the question and the word for suspended.
		assertTrue(row.contains("火锅") && row.contains("中止"));
	}

	/** What the lover menu (GetCurrentMindAsy) opens for the guess with a lover. */
	private Intent current(String loverId) throws Exception {
		// A bare activity hosts the menu call. The call count is read first, so the wait holds
		// however many calls came before.
		Activity lover = Robolectric.buildActivity(Activity.class).setup().get();
		int n = backend.calls("get_current_guess_mind").size();
		new GetCurrentMindAsy(lover, loverId).executeAsy();
		waitForCalls("get_current_guess_mind", n + 1);
		return nextStarted(lover);
	}

	private void answer(CurrentGuessMindUi current, String answer, int n) throws Exception {
		type(current, R.id.answer_et, answer);
		current.findViewById(R.id.right_bt).performClick();
		waitForCalls("reply_guess_mind", n);
	}

	/**
	 * True when any bag row of the user holds item 4001, the rose bunch.
	 */
	private boolean holdsRose(String userId) {
		for (Map<String, Object> row : backend.list("packsack")) {
			if (userId.equals(row.get("UserId")) && "4001".equals(row.get("ItemId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds one bag row owned by userId: item 4001 with a limit of 1.
	 */
	private void bagItem(String userItemId, String userId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("UserItemId", userItemId);
		row.put("UserId", userId);
		row.put("ItemId", "4001");
		row.put("LimitNumber", "1");
		backend.list("packsack").add(row);
	}

	/** A guess of 1001 for 1002, its reward (a rose bunch) held since it was sent. */
	private void guess(String id, String question) {
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		String[] kv = {"GuessId", id, "SenderId", "1001", "ReceiverId", "1002", "Question", question, "Hint1", "一", "Hint2",
				"二", "Hint3", "三", "UserItemId", "900", "ItemId", "4001", "UserItemImage", "rose_bunch", "UserItemName", "玫瑰花束",
				"Status", "3", "TimeLeft", "86400", "Time", "2024-03-01 10:00:00"};
		// kv alternates keys and values, so stepping by two puts each pair into the row. Sender
		// 1001, receiver 1002 and reward 900 are fixed.
		for (int i = 0; i < kv.length; i += 2) {
			g.put(kv[i], kv[i + 1]);
		}
		backend.list("hall_guesses").add(g);
	}

	/**
	 * Reads a dialog TextView's raw text without trimming, unlike the trimming helper in
	 * FightTest.
	 */
	private static String text(android.app.Dialog d, int id) {
		return ((android.widget.TextView) d.findViewById(id)).getText().toString();
	}
}
