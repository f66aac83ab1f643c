/*
 * Drives the couple-task panel of LoverActivity under Robolectric against the fake backend from
 * LoverHarness. Each test seeds a couple and a task, opens the screen and clicks its buttons. It
 * then waits until a named backend call has happened a set number of times before it checks that
 * call's parameters and the seeded maps. Those maps change after each call, so the assertions read
 * what the backend wrote into them. The next() helper swaps in a new task and pokes the activity's
 * handler, so one test can walk through several task formats in turn.
 */
package com.lanlarel.lover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lanlarel.AppConfig;
import com.lanlarel.R;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.ui.topic.TopicInteractionUi;
import com.lanlarel.widget.CommonConfirmAlert;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/** The current couple task: answers of each kind, delay, urge, redo and grade. */
public class LoverTaskTest extends LoverHarness {

	/** The executor delays, answers in text and urges; then answers a picture, a voice and a gift task. */
	@Test
	public void executorAnswersEachKindDelaysAndUrges() throws Exception {
		// The first argument is the couple's ExpBoth; the grade test below shows it rising from
		// 2350.
		couple(2350, 10000);
		// The returned map is the backend's task row, so the TimeLimit, Status and Urged checks
		// below see what each execute call wrote into it.
		final Map<String, Object> t = task("1", "1001", "B11", "说一句情话");
		LoverActivity a = openLover();
		// The delay icon sends action -1001, and the backend answers by setting the time limit to
		// 660.
		a.findViewById(R.id.ivDelay).performClick();
		waitForCalls("lover_task_execute", 1);
		assertEquals("-1001", last("lover_task_execute").get("Action"));
		assertEquals("660", t.get("TimeLimit"));
		((EditText) a.findViewById(R.id.etTask)).setText("你是我的唯一");
		// The typed text goes out as Content, and the task moves to status 9, where the tips line
		// shows the wait for the lover's grade.
		a.findViewById(R.id.bOK).performClick();
		waitForCalls("lover_task_execute", 2);
		assertEquals("你是我的唯一", last("lover_task_execute").get("Content"));
		assertEquals("9", t.get("Status"));
		assertEquals("对方正在对您做的任务进行评价", text(a, R.id.tvTips));
		// The same OK button now urges, because the task is at status 9: it sends action -1002 and
		// sets Urged to 1, so this click must come after the answer.
		a.findViewById(R.id.bOK).performClick();
		waitForCalls("lover_task_execute", 3);
		assertEquals("-1002", last("lover_task_execute").get("Action"));
		assertEquals("1", t.get("Urged"));

		// Format C21 with id 3 gives play task 1003.
		final Map<String, Object> picture = next(a, t, "C21", 3);
		a.findViewById(R.id.bOK).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 2, 2);
		assertTrue(nextStarted(a).getBooleanExtra("yudo_photo", false));
		// The bitmap is stored under the yudo_photo key before the result with request code 4
		// arrives, and the activity takes the picture from that key to upload as the Image file
		// part.
		AppConfig.setIntentData("yudo_photo", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(a).callOnActivityResult(4, Activity.RESULT_OK, null);
		waitForCalls("lover_task_execute", 4);
		assertTrue(backend.calls("lover_task_execute").get(3).files.containsKey("Image"));
		assertEquals("9", picture.get("Status"));
		// The chat icon opens a screen aimed at the task's other player, 1001.
		a.findViewById(R.id.ivDialog).performClick();
		assertEquals("1001", nextStarted(a).getStringExtra("target_id"));

		final Map<String, Object> voice = next(a, picture, "D21", 5);
		// The recording runs from the long click until the ACTION_UP event, so the wall-clock
		// sleep sets how long it lasts before the Audio part is uploaded.
		View hold = a.findViewById(R.id.bOK);
		hold.performLongClick();
		Thread.sleep(1600);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitForCalls("lover_task_execute", 5);
		assertTrue(backend.calls("lover_task_execute").get(4).files.containsKey("Audio"));
		assertEquals("9", voice.get("Status"));

		// Id 7 makes PlayTaskId 1007, which the buy_good call must carry.
		Map<String, Object> gift = next(a, voice, "A51", 7);
		a.findViewById(R.id.bOK).performClick();
		waitForCalls("lover_get_gifts", 1);
		assertEquals("4011", last("lover_get_gifts").get("ItemId"));
		// The shown dialogs are copied first because a click can open or close dialogs during the
		// loop. Only the gift prompt, found by its prompt_change_bt view, gets the buy-from-store
		// click.
		for (android.app.Dialog d : new java.util.ArrayList<android.app.Dialog>(ShadowDialog.getShownDialogs())) {
			if (d.isShowing() && d.findViewById(R.id.prompt_change_bt) != null) {
				d.findViewById(CommonConfirmAlert.GIFT_FROM_STORE).performClick();
			}
		}
		waitForCalls("buy_good", 1);
		assertEquals("1007", last("buy_good").get("PlayTaskId"));
		assertEquals("4011", last("buy_good").get("ItemId"));
		assertEquals("9", gift.get("Status"));
	}

	/** The lover's answer is sent back for a redo, then accepted and graded: the grade raises the couple's exp. */
	@Test
	public void loverRedoesThenGradeRaisesExp() throws Exception {
		Map<String, Object> bond = couple(2350, 5000);
		final Map<String, Object> t = task("9", "1002", "B11", "说一句情话");
		t.put("Content", "我爱你");
		LoverActivity a = openLover();
		assertEquals("对方的答案：我爱你", text(a, R.id.tvDialog));
		// The redo button sends action 2 and puts the task back to status 3, the state in which
		// the lover is doing it again.
		a.findViewById(R.id.bChange).performClick();
		waitForCalls("lover_task_execute", 1);
		assertEquals("2", last("lover_task_execute").get("Action"));
		assertEquals("3", t.get("Status"));
		assertEquals("对方正在做您发送的任务。", text(a, R.id.tvTips));

		// Status 9 marks a fresh answer, and TASKGETMSG makes the screen fetch it. The second
		// get_msg call is that refetch; the first came when the screen opened.
		t.put("Status", "9");
		a.myHandler.sendEmptyMessage(LoverActivity.TASKGETMSG);
		waitForCalls("lover_task_get_msg", 2);
		a.findViewById(R.id.bOK).performClick();
		waitForCalls("lover_task_execute", 2);
		assertEquals("1", last("lover_task_execute").get("Action"));
		assertEquals("10", t.get("Status"));
		((SeekBar) a.findViewById(R.id.gradeBar)).setProgress(100);
		a.findViewById(R.id.bOK).performClick();
		waitForCalls("lover_task_execute", 3);
		assertEquals("15", last("lover_task_execute").get("Number"));
		assertEquals("2385", bond.get("ExpBoth"));
		assertEquals("7500", bond.get("TaskStep"));
		assertEquals(View.GONE, a.findViewById(R.id.rlExcTask).getVisibility());
	}

	/** A topic task invites to its topic, whose play opens with the topic's name and audio. */
	@Test
	public void topicTaskOpensThePlayWithItsNameAndAudio() throws Exception {
		couple(2350, 10000);
		// The Answer "topic,1" names topic 1, which the OK click invites to.
		task("1", "1001", "E21", "选一个模式").put("Answer", "topic,1");
		final LoverActivity a = openLover();
		a.findViewById(R.id.bOK).performClick();
		waitForCalls("invite_topic", 1);
		assertEquals("1", last("invite_topic").get("TopicId"));
		// The play screen starts only after the second get_check_topic call.
		waitForCalls("get_check_topic", 2);
		Intent play = nextStarted(a);
		assertEquals(TopicInteractionUi.class.getName(), play.getComponent().getClassName());
		assertEquals("初次约会|topic_1", play.getStringExtra("topic_name") + "|" + play.getStringExtra("audio_name"));
	}

	/** Replaces the couple task by a new one of a format (a new play id) and has the screen load it. */
	private Map<String, Object> next(final LoverActivity a, Map<String, Object> old, String format, int id) throws Exception {
		old.put("Status", "done");
		final Map<String, Object> t = task("1", "1001", format, "任务" + id);
		t.put("PlayTaskId", "100" + id);
		// The call count is taken before the handler is poked, so the wait below needs a get_msg
		// call newer than this count. It also waits until the panel is visible with a labelled OK
		// button, which means the new task has been drawn and not only fetched.
		final int calls = backend.calls("lover_task_get_msg").size();
		a.myHandler.sendEmptyMessage(LoverActivity.TASKGETMSG);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.calls("lover_task_get_msg").size() > calls && a.findViewById(R.id.bOK) != null
						&& !text(a, R.id.bOK).isEmpty() && a.findViewById(R.id.rlExcTask).getVisibility() == View.VISIBLE;
			}
		});
		waitForCalls("lover_task_get_msg", calls + 1);
		return t;
	}
}
