/*
 * Plays the topic screens for the couple that couple() makes, with both players taking turns on
 * one backend. The first test unlocks a locked topic and checks the invite's intent. The second
 * keeps the intent the check produced and reopens TopicInteractionUi from it after each loginAs
 * switch, once as each player, with target_id set to the other one. Each step waits on the request
 * it causes: playScreen on one more refresh_topic, act on one more topic_execute, so counts taken
 * before a step are compared after it.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.topic.TopicEntranceUi;
import com.lanlarel.ui.topic.TopicInteractionUi;

import org.junit.Test;

import java.util.Map;

/** Topics of a couple (1002 and 1001): choose, unlock, invite; play through the states. */
public class TopicTest extends HallHarness {

	/** The types and topics list; a locked topic opens for its price; an invite starts the topic's play screen. */
	@Test
	public void lockedTopicUnlocksAndAnInviteStartsIt() throws Exception {
		couple();
		Map<String, Object> me = loginAs("1002");
		TopicEntranceUi entrance = open(TopicEntranceUi.class, new Intent().putExtra("target_id", "1001")
				.putExtra("target_logo", "logo_1001").putExtra("relationshipid", "r1").putExtra("audio", "")
				.putExtra("playtopicid", "0"));
		waitForCalls("get_topic_list", 1);
		// Two topic types and two topics come from the backend's topic data.
		assertEquals(2, ((android.widget.AdapterView<?>) entrance.findViewById(R.id.topic_type_list)).getAdapter().getCount());
		ListView topics = (ListView) entrance.findViewById(R.id.topic_list);
		assertEquals(2, topics.getAdapter().getCount());
		View locked = topics.getAdapter().getView(1, null, topics);
		// A locked topic's invite button has no text until the topic is opened.
		assertEquals("", ((TextView) locked.findViewById(R.id.invite_bt)).getText().toString());
		locked.findViewById(R.id.invite_bt).performClick();
		// Confirms paying the topic's price; open_topic follows.
		confirm();
		waitForCalls("open_topic", 1);
		assertEquals("7900", me.get("Money"));
		assertEquals(entrance.getString(R.string.invite_opposite),
				((TextView) topics.getAdapter().getView(1, null, topics).findViewById(R.id.invite_bt)).getText().toString());

		topics.getAdapter().getView(0, null, topics).findViewById(R.id.invite_bt).performClick();
		waitForCalls("get_check_topic", 1);
		Intent play = nextStarted(entrance);
		assertEquals(TopicInteractionUi.class.getName(), play.getComponent().getClassName());
		assertEquals("初次约会", play.getStringExtra("topic_name"));
		assertEquals("2", play.getStringExtra("task_num"));
		// The play id in the intent is the one the backend stored on the couple's row.
		assertEquals(backend.find("lovers", "RelationshipId", "r1").get("PlayTopicId"), play.getStringExtra("play_topic_id"));
	}

	/**
	 * The invited lover agrees; a wrong option fails the task, which is brought back for gold and agreed again;
	 * right options show each task's result, then the next task, then the end with its reward.
	 */
	@Test
	public void playMovesThroughItsStatesToTheEnd() throws Exception {
		couple();
		Map<String, Object> inviter = loginAs("1002");
		TopicEntranceUi entrance = open(TopicEntranceUi.class, new Intent().putExtra("target_id", "1001")
				.putExtra("relationshipid", "r1").putExtra("playtopicid", "0"));
		waitForCalls("get_topic_list", 1);
		ListView topics = (ListView) entrance.findViewById(R.id.topic_list);
		topics.getAdapter().getView(0, null, topics).findViewById(R.id.invite_bt).performClick();
		waitForCalls("get_check_topic", 1);
		// This intent is kept and reused, since each side's play screen starts from it.
		Intent toInviter = nextStarted(entrance);

		Map<String, Object> invited = loginAs("1001");
		// Now the invited player, with the inviter 1002 as target.
		TopicInteractionUi play = playScreen(toInviter, "1002");
		play.findViewById(R.id.ivLoverFace).performClick();
		waitForCalls("get_ta_info", 1);
		Intent profile = nextStarted(play);
		assertEquals("1002", profile.getStringExtra(TaInfoActivity.TARGET_ID));
		assertTrue(profile.hasExtra(TaInfoActivity.TA_INFO));
		assertTrue(visibleText(play.findViewById(R.id.content_sv)).contains("初次约会"));
		act(play, play.findViewById(TopicInteractionUi.BUTTON_ID_AGREE));
		act(play, withText(play, "西餐"));
		assertTrue(visibleText(play.findViewById(R.id.content_sv)).contains("选错了，任务失败"));
		play.findViewById(TopicInteractionUi.BUTTON_ID_RESURGENCE).performClick();
		confirm();
		// Three executions: the agree, the wrong pick and the resurgence.
		waitForCalls("topic_execute", 3);
		// The resurgence cost comes out of the invited player's money.
		assertEquals("4980", invited.get("Money"));

		loginAs("1002");
		play = playScreen(toInviter, "1001");
		// The inviter has to agree again after the failed task is brought back.
		act(play, play.findViewById(TopicInteractionUi.BUTTON_ID_AGREE));
		loginAs("1001");
		play = playScreen(toInviter, "1002");
		act(play, withText(play, "火锅"));
		assertTrue(visibleText(play.findViewById(R.id.content_sv)).contains("猜对了，一起去吃火锅"));
		int refreshes = backend.calls("refresh_topic").size();
		// One more refresh brings the next task after the right answer.
		waitForCalls("refresh_topic", refreshes + 1);
		assertTrue(visibleText(play.findViewById(R.id.content_sv)).contains("饭后看哪部电影？"));

		loginAs("1002");
		play = playScreen(toInviter, "1001");
		act(play, withText(play, "爱情片"));
		refreshes = backend.calls("refresh_topic").size();
		waitForCalls("refresh_topic", refreshes + 1);
		assertTrue(visibleText(play.findViewById(R.id.content_sv)).contains("恭喜你们完成了「初次约会」"));
		assertEquals("8020", inviter.get("Money"));
		// The couple's PlayTopicId goes back to 0 once the topic ends.
		assertEquals("0", backend.find("lovers", "RelationshipId", "r1").get("PlayTopicId"));
	}

	/** The play screen as the check opens it for one of the two (the lover's id as target). */
	private TopicInteractionUi playScreen(Intent fromCheck, String targetId) throws Exception {
		int n = backend.calls("refresh_topic").size();
		// The check's intent is copied, so the shared one keeps its own target.
		TopicInteractionUi play = open(TopicInteractionUi.class, new Intent(fromCheck).putExtra("target_id", targetId));
		waitForCalls("refresh_topic", n + 1);
		return play;
	}

	private void act(TopicInteractionUi play, View button) throws Exception {
		int n = backend.calls("topic_execute").size();
		button.performClick();
		waitForCalls("topic_execute", n + 1);
	}

	/** The view below root whose text is exactly text. */
	private static View withText(TopicInteractionUi play, String text) {
		// The search starts at content_sv, so only text in the play area counts.
		return find(play.findViewById(R.id.content_sv), text);
	}

	private static View find(View v, String text) {
		// Depth first, checking a view's own text before its children; returns the first exact
		// match or null, and a null passed to act fails on performClick.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
