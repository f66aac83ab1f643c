/*
 * Tests paid questions in the hall. A question with an award is published, charged and opened, and
 * it appears in my asks. Empty content and a zero award are both refused. A reply from another
 * player is marked as the best answer, which pays the award. My asks reload from the first page
 * when the screen comes back. All checks go through the backend's recorded calls and rows after
 * each screen's request.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.ui.ask.AlreadyAsk;
import com.lanlarel.ui.ask.AskActivity;
import com.lanlarel.ui.ask.AskLookPublishActivity;
import com.lanlarel.ui.publish.CommentActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A paid question, my asks, and the question's replies with the best answer. */
public class AskTest extends HallHarness {

	/** A question with an award is published (the award paid), opens its detail, and my asks list it. */
	@Test
	public void paidQuestionIsPublishedOpenedAndListed() throws Exception {
		// loginAs hands back the player's backend row, so the balance can be read on it after
		// paying.
		Map<String, Object> me = loginAs("1001");
		AskActivity ask = open(AskActivity.class, null);
		type(ask, R.id.ask_home_content_ev, "周末去哪里玩？");
		type(ask, R.id.ask_home_award_money_ev, "30");
		ask.findViewById(R.id.ask_home_publish_bt).performClick();
		// confirm() accepts the confirmation step that publishing raises.
		confirm();
		waitForCalls("get_message_hall", 1);

		// 4970 is the balance expected once the 30 award has been taken.
		assertEquals("4970", me.get("Money"));
		// After publishing, the ask screen starts the question's detail, carrying the new
		// MessageHall with the typed content.
		Intent detail = nextStarted(ask);
		assertEquals(AskLookPublishActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("周末去哪里玩？", ((MessageHall) detail.getSerializableExtra("message")).getContent());

		// The head button opens my asks. That screen loads the hall a second time, and the new
		// question must be in its list.
		ask.findViewById(R.id.common_head_home).performClick();
		AlreadyAsk mine = open(AlreadyAsk.class, nextStarted(ask));
		waitForCalls("get_message_hall", 2);
		assertTrue(visibleText(mine.findViewById(R.id.already_list)).contains("周末去哪里玩？"));
	}

	/** An empty question or an award of zero is refused before anything is sent. */
	@Test
	public void emptyQuestionOrZeroAwardIsRefused() throws Exception {
		loginAs("1001");
		AskActivity ask = open(AskActivity.class, null);
		// The award is set but the content is empty, which is refused with a toast.
		type(ask, R.id.ask_home_award_money_ev, "30");
		ask.findViewById(R.id.ask_home_publish_bt).performClick();
		assertEquals(ask.getString(R.string.no_publish_null_content), ShadowToast.getTextOfLatestToast());
		type(ask, R.id.ask_home_content_ev, "问题");
		type(ask, R.id.ask_home_award_money_ev, "0");
		ask.findViewById(R.id.ask_home_publish_bt).performClick();
		// With a zero award, confirming and letting the looper run still leaves no ask_publish
		// request.
		confirm();
		idle();
		assertTrue(backend.calls("ask_publish").isEmpty());
	}

	/** Another player answers, the replies load, and the author marks the best answer, which pays the award. */
	@Test
	public void repliesLoadAndAuthorMarksBestAnswer() throws Exception {
		// The answerer's row is fetched first so the award paid to 1003 can be checked on it at
		// the end.
		Map<String, Object> answerer = backend.find("players", "UserId", "1003");
		// Question 30 by 1001, of type 6, carries an award of 40 in its Money field.
		post("30", "1001", "6", "哪里有好吃的面？").put("Money", "40");
		loginAs("1003");
		// As 1003, the comment button passes message id 30 to the comment screen, and that
		// screen's head button sends the reply.
		AskLookPublishActivity look = open(AskLookPublishActivity.class, detailOf("30", "message"));
		waitForCalls("get_reply", 1);
		look.findViewById(R.id.comment_tv).performClick();
		Intent comment = nextStarted(look);
		assertEquals("30", comment.getStringExtra("message_id"));
		CommentActivity write = open(CommentActivity.class, comment);
		type(write, R.id.replay_content_et, "东门的牛肉面");
		write.findViewById(R.id.common_head_home).performClick();
		waitForCalls("reply", 1);

		loginAs("1001");
		look = open(AskLookPublishActivity.class, detailOf("30", "message"));
		waitForCalls("get_reply", 2);
		ListView lv = (ListView) look.findViewById(android.R.id.list);
		// Data rows are the adapter count minus header and footer views. The single reply from
		// 1003 must be the only one.
		assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// The select button turns on choosing. Checking the box of the first data row, which comes
		// right after the headers, and confirming sends ask_best_answer.
		look.findViewById(R.id.ask_home_seleck_bt).performClick();
		((CheckBox) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.comment_item_select_cb))
				.setChecked(true);
		confirm();
		waitForCalls("ask_best_answer", 1);
		assertEquals("1", backend.find("hall_replies", "ReplyId", "1").get("Status"));
		// The answerer's balance is expected to be 1240 once the 40 award has been paid.
		assertEquals("1240", answerer.get("Money"));
	}

	/** My asks come back from the first page when the screen returns, also after "load more"; an empty reply is no list. */
	@Test
	public void myAsksReloadFromTheFirstPageOnReturn() throws Exception {
		loginAs("1001");
		// Twenty posts plus post 121 are more rows than one page holds, so assertPages has a
		// further page to load.
		posts20("1001", "6");
		post("121", "1001", "6", "帖子121");
		ActivityController<AlreadyAsk> controller = Robolectric.buildActivity(AlreadyAsk.class).setup();
		waitForCalls("get_message_hall", 1);
		ListView lv = ((PullToRefreshListView) controller.get().findViewById(R.id.already_list)).getRefreshableView();
		assertPages(lv);
		// Pausing and resuming reloads the list. Two get_message_hall calls came before it, so the
		// reload is the third. It starts at MessageId 0, the first page, and leaves 20 data rows.
		controller.pause().resume();
		waitForCalls("get_message_hall", 3);
		assertEquals("0", backend.calls("get_message_hall").get(2).get("MessageId"));
		assertEquals(20, dataRows(lv));
	}
}
