/*
 * Sets up the lover-space tests on top of Harness. couple and task add rows to the backend tables;
 * openLover fetches the couple's CheckTopic through ApiClient and starts LoverActivity with it.
 * The JUnit hooks install a simulated microphone before each test and tear the screen down after
 * it. The controller field links openLover, leaveAndReturn and stopLover, so leaveAndReturn needs
 * openLover to have run first. rows and last read results back from a screen and from the backend.
 */
package com.lanlarel.lover;

import android.content.Intent;
import android.os.Bundle;

import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.network.ApiClient;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Lover space tests: player 1001 and her lover 1002 (a couple as SocialApi keeps it), the lover space opened as
 * CheckLoveAsy opens it, and stopped after each test so its countdown threads end.
 */
public abstract class LoverHarness extends Harness {

	/**
	 * Set by openLover and null until then; stopLover only tears down a screen that was opened.
	 */
	private ActivityController<LoverActivity> controller;

	/** Makes 1001 and 1002 lovers with the given bond exp and task steps, logged in as 1001. */
	protected Map<String, Object> couple(int exp, int steps) {
		// lovers makes the two a couple and lover_bonds holds their shared exp and steps; both use
		// RelationshipId r1, which task also uses.
		add("lovers", "RelationshipId", "r1", "MaleId", "1002", "FemaleId", "1001");
		Map<String, Object> bond = add("lover_bonds", "RelationshipId", "r1", "MaleId", "1002", "FemaleId", "1001",
				"ExpBoth", "" + exp, "Quartz", "3", "TaskStep", "" + steps);
		loginAs("1001");
		return bond;
	}

	/** A couple task of the stand-in's shape, current for the couple. */
	protected Map<String, Object> task(String status, String executor, String format, String content) {
		// Only format A51 gets an Answer; the deadline is 600000 ms from now, matching TimeLimit
		// 600 seconds.
		Map<String, Object> t = add("lover_tasks", "PlayTaskId", "1001", "RelationshipId", "r1", "Type", "1", "Status", status,
				"ExecutorId", executor, "CreatorId", "0", "Format", format, "Task", content, "Content", content, "Answer",
				format.equals("A51") ? "0,0,4011,0" : "", "Image", "", "Audio", "", "Video", "", "Score", "0", "Alert", "0",
				"TimeLimit", "600", "Urged", "0", "UserItemId", "", "Deadline", "" + (System.currentTimeMillis() + 600000));
		return t;
	}

	/** Opens the lover space of 1002 as CheckLoveAsy does, with the CheckInfo get_check_topic gives. */
	protected LoverActivity openLover() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", "1001");
		params.put("LoginCode", "lc1001");
		params.put("TargetId", "1002");
		// The CheckTopic is parsed from the get_check_topic endpoint's result, and the lover's id,
		// logo and nickname are taken from it.
		CheckTopic check = JsonUtils.parseCheckTopic(ApiClient._post(ApplicationContext.mApp,
				ApiClient.HTTP_GET_CHECK_TOPIC, params, null).getResult());
		Bundle bl = new Bundle();
		bl.putSerializable("CheckInfo", check);
		bl.putString("TargetUserId", check.getLoverId());
		bl.putString("TargetUserLogo", check.getLogo());
		bl.putString("TargetNickName", check.getNickname());
		Intent intent = new Intent(ApplicationContext.mApp, LoverActivity.class).putExtras(bl);
		controller = Robolectric.buildActivity(LoverActivity.class, intent).setup();
		final LoverActivity a = controller.get();
		// setup returns once onResume has run; the header is filled later, so the wait ends when
		// the bond level text is non-empty.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.tvExpBothLv).length() > 0;
			}
		});
		return a;
	}

	/** The user leaves the lover space for another screen and comes back. */
	protected void leaveAndReturn() {
		// Pause then resume replays a return to the screen without stopping it.
		controller.pause().resume();
	}

	/** A microphone for the screens that record: 8820 bytes each 100 ms. */
	@Before
	public void microphone() {
		// Each read sleeps 100 ms and returns at most 8820 bytes, so recording advances in real
		// time; an interrupt ends the read with 0 bytes.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return 0;
				}
				return Math.min(size, 8820);
			}
		});
	}

	@After
	public void stopLover() {
		// The microphone source is static and would carry over into the next test, so it is
		// cleared here.
		ShadowAudioRecord.clearSource();
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** The text of every row a list's adapter draws (a pull-to-refresh list of the screen), one string. */
	protected static String rows(android.app.Activity a, int listId) {
		// Every position, first to last, is joined with no separator, so callers test the result
		// with contains.
		android.widget.ListView lv = ((com.lanlarel.widget.PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(visibleText(lv.getAdapter().getView(i, null, lv)));
		}
		return sb.toString();
	}

	/** The last request an endpoint got, as its params. */
	protected Map<String, String> last(String endpoint) {
		List<backend.Backend.Request> calls = backend.calls(endpoint);
		// Throws if the endpoint got no calls.
		return calls.get(calls.size() - 1).params;
	}
}
