/*
 * Exercises actions on a hall post's detail screens against the backend: the hehe toggle, a reward
 * that first sends the player to bind a phone, deleting a post from the lobby, and reporting one.
 * Post 1, used by the hehe and report tests, is never added here, so it comes from the backend's
 * own starting rows. The delete and report controls are reached through the view ids 0x11 and
 * 0x22.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.ui.edict.EdictDetailUi;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.login.ForgetPasswardUi;
import com.lanlarel.ui.publish.PublishCommentActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Hehe, reward, delete and report on a hall post. */
public class PostActionsTest extends HallHarness {

	/** Hehe is given and taken back. */
	@Test
	public void heheToggles() throws Exception {
		loginAs("1001");
		PublishCommentActivity look = open(PublishCommentActivity.class, detailOf("1", "message"));
		look.findViewById(R.id.hehe_tv).performClick();
		waitForCalls("hall_hehe", 1);
		assertEquals("1", text(look, R.id.hehe_tv));
		// The backend's count changed too, not just the label.
		assertEquals("1", backend.find("hall_posts", "MessageId", "1").get("Hehe"));
		look.findViewById(R.id.hehe_tv).performClick();
		waitForCalls("hall_hehe", 2);
		// The second tap sends Type 0, taking the hehe back.
		assertEquals("0", backend.calls("hall_hehe").get(1).get("Type"));
		assertEquals("0", text(look, R.id.hehe_tv));
	}

	/** Without a bound phone the reward asks to bind one; once bound (result 136) the reward moves yuanbao. */
	@Test
	public void rewardIsPaidOnceAPhoneIsBound() throws Exception {
		Map<String, Object> me = loginAs("1001");
		// home loads the profile that binding updates
		open(HomeFragmentActivity.class, null);
		waitForCalls("user_home", 1);
		post("40", "1002", "10", "朕命你早点睡");
		EdictDetailUi look = open(EdictDetailUi.class, detailOf("40", "message"));
		look.findViewById(R.id.reward_tv).performClick();
		confirm();
		// With no phone bound, the confirm leads to ForgetPasswardUi in bind mode instead of
		// paying.
		Intent bind = nextStarted(look);
		assertEquals(ForgetPasswardUi.class.getName(), bind.getComponent().getClassName());
		assertTrue(bind.getBooleanExtra("bind_phone", false));

		ForgetPasswardUi ui = bindPhone(bind, "13911112222");
		// Confirms the prompt the bind screen shows once the phone is sent.
		confirm();
		// Passing the bind result back is what brings up the amount dialog.
		shadowOf(look).receiveResult(bind, shadowOf(ui).getResultCode(), null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.num_et)).setText("5");
		confirm();
		waitForCalls("hall_reward", 1);
		assertEquals("5", text(look, R.id.reward_tv));
		// Both the payer's and the author's yuanbao are checked after the 5 is sent.
		assertEquals("195", me.get("MoneyYB"));
		assertEquals("55", backend.find("players", "UserId", "1002").get("MoneyYB"));
	}

	/** A post its author deletes from its detail is gone from the lobby on return. */
	@Test
	public void deletedPostIsGoneFromTheLobby() throws Exception {
		loginAs("1001");
		post("50", "1001", "11", "要删掉的帖子");
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class,
				new Intent().putExtra("tab_id", 3)).setup().get();
		waitForCalls("get_message_hall", 1);
		ListView lobby = findList(home);
		tapRow(lobby, 0);
		Intent open = nextStarted(home);
		// The lobby's first row is post 50, so tapping it opens that post.
		assertEquals("50", ((MessageHall) open.getSerializableExtra("message")).getMessageId());

		PublishCommentActivity look = open(PublishCommentActivity.class, open);
		look.findViewById(0x11).performClick();
		confirm();
		waitForCalls("delete_hall_message", 1);
		assertNull(backend.find("hall_posts", "MessageId", "50"));
		assertTrue(look.isFinishing());
		// The rows are counted before the result is handed back, so a drop of one comes from the
		// lobby handling that result.
		int rows = dataRows(lobby);
		shadowOf(home).receiveResult(open, shadowOf(look).getResultCode(), shadowOf(look).getResultIntent());
		idle();
		assertEquals(rows - 1, dataRows(lobby));
		for (int i = 0; i < rows - 1; i++) {
			// Items are read past the header rows; none of them may still be post 50.
			assertTrue(!"50".equals(((MessageHall) lobby.getAdapter().getItem(i + lobby.getHeaderViewsCount())).getMessageId()));
		}
	}

	/** Another player's post is reported under the screen's title. */
	@Test
	public void reportIsSentWithTheScreenTitle() throws Exception {
		loginAs("1001");
		PublishCommentActivity look = open(PublishCommentActivity.class, detailOf("1", "message"));
		look.findViewById(0x22).performClick();
		waitForCalls("report_message", 1);
		List<Map<String, Object>> reports = backend.list("hall_reports");
		assertEquals("1", reports.get(0).get("MessageId"));
		// The report's Content is the detail screen's title, not the post's text.
		assertEquals("告诉全世界", reports.get(0).get("Content"));
		assertEquals(look.getString(R.string.report_prompt), text(ShadowDialog.getLatestDialog(), R.id.prompt_content_tv));
	}

	private static ListView findList(HomeFragmentActivity home) {
		// The lobby's list is the first child of content_rl.
		return ((PullToRefreshListView) ((android.view.ViewGroup) home.findViewById(R.id.content_rl)).getChildAt(0))
				.getRefreshableView();
	}

	private static String text(android.app.Dialog d, int id) {
		return ((android.widget.TextView) d.findViewById(id)).getText().toString();
	}
}
