/*
 * Seeds push messages for player 1001, then lets the front poll or the background service fetch
 * them and checks what lands in the local chat and inbox tables, the unread marker and the
 * notification. inBackground steers which side acts by faking this process's importance, while
 * chatHas and inboxLine read the database through ApplicationContext's helper.
 */
package com.lanlarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.YudoService;
import com.lanlarel.bean.ChatMsg;
import com.lanlarel.bean.YudoItem;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.ui.home.HomeFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Push messages, polled by ApplicationContext in front and by YudoService in the background. */
public class PushTest extends Harness {

	private final Context app = RuntimeEnvironment.getApplication();

	private YuDuDBHelper db() {
		return ApplicationContext.getYuDuDBHelper(app);
	}

	/**
	 * Reports this process as the only running one, cached or in the foreground, to whatever reads
	 * the running processes from ActivityManager.
	 */
	private void inBackground(boolean background) {
		ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
		me.pid = Process.myPid();
		me.processName = app.getPackageName();
		me.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(me));
	}

	/** The chat with 1002 holds just these lines (pushed at the same time, so in any order). */
	private Callable<Boolean> chatHas(final String... lines) {
		return new Callable<Boolean>() {
			public Boolean call() {
				List<String> chat = new ArrayList<String>();
				for (ChatMsg line : db().getLoverMessage("1001", "1002", 1, 20)) {
					chat.add(line.getContent());
				}
				List<String> want = new ArrayList<String>(Arrays.asList(lines));
				// Both lists are sorted so lines stored in either order still compare equal;
				// duplicates still count.
				Collections.sort(chat);
				Collections.sort(want);
				return chat.equals(want);
			}
		};
	}

	/** The last message of an inbox row (a lover's id or an app's push code). */
	private String inboxLine(String item) {
		// Keeps the message of the last row whose item id matches, or null when none does.
		String line = null;
		for (YudoItem row : db().getYudoItemList("1001")) {
			line = row.getItem_ID().equals(item) ? row.getMessage() : line;
		}
		return line;
	}

	@Test
	public void inFrontAChatLineAndANewsAlertAfterAnEmptyBonusAreStoredAndMarked() throws Exception {
		loginAs("1001");
		// Three pushes queued before home opens on tab 1, so its first poll can fetch all of them.
		push("101007", "阿明,0");
		push("103001", "在吗？");
		push("105001", "601;1002,阿明");
		Intent fate = new Intent();
		fate.putExtra("tab_id", 1);
		HomeFragmentActivity home = open(HomeFragmentActivity.class, fate);
		waitUntil(chatHas("在吗？"));
		assertEquals("在吗？", inboxLine("1002"));
		assertEquals("601;1002,阿明", inboxLine("105001"));
		// The unread marker on home shows once the new lines are stored.
		assertEquals(View.VISIBLE, home.pointView.getVisibility());
	}

	@Test
	public void inTheBackgroundTheServiceNotifiesAndTheAppTakesTheLineBackInFront() throws Exception {
		loginAs("1001");
		push("103001", "第一句：在忙吗");
		push("103001", "晚上好");
		inBackground(true);
		// Started while the process reads as cached; the minute-tick broadcast then prompts the
		// service's poll.
		Robolectric.buildService(YudoService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		waitForCalls("get_push_msg", 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.service_msg),
				shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentText());
		// After the service's poll and notification the lines are still absent from the chat
		// table.
		assertFalse(chatHas("第一句：在忙吗", "晚上好").call());

		inBackground(false);
		open(HomeFragmentActivity.class, null); // back in front: home starts the poll
		waitUntil(chatHas("第一句：在忙吗", "晚上好"));
	}

	/** However often the service is started it takes the minute tick once, and lets it go when destroyed. */
	@Test
	public void theServiceTakesTheMinuteTickOnceAndLetsItGoWhenDestroyed() {
		// Two start commands on one service instance, to show the tick receiver is not registered
		// twice.
		ServiceController<YudoService> service = Robolectric.buildService(YudoService.class).create()
				.startCommand(0, 1).startCommand(0, 2);
		Intent tick = new Intent(Intent.ACTION_TIME_TICK);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size());
		service.destroy();
		// Destroying the service unregisters the receiver.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size());
	}
}
