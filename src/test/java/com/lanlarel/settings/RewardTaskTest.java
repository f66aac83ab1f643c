/*
 * Tests the reward task screens reached from the home title button. TaskListUi first loads one
 * list, then the newbie list, and TaskDetailUi is started from a list row. Helpers count
 * get_task_list and get_task_detail calls, so each wait targets the next call in order. The detail
 * screen's action buttons are found by the ids 1, 2 and 3, and claiming is checked against the
 * player's money and a single bonus call.
 */
package com.lanlarel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.MaterialUpdateActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.task.TaskDetailUi;
import com.lanlarel.ui.task.TaskListUi;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Reward tasks: the daily and newbie lists with their locks, a task's detail, joining and claiming. */
public class RewardTaskTest extends Harness {

	/**
	 * The row text for task i is read at adapter position i + 1, one past the list's first
	 * position.
	 */
	private static String row(TaskListUi ui, int i) {
		ListView list = ((PullToRefreshListView) ui.findViewById(R.id.data_list)).getRefreshableView();
		return visibleText(list.getAdapter().getView(i + 1, null, list));
	}

	/**
	 * calls is the number of get_task_list calls already made. The first list load is call calls +
	 * 1, and the newbie button makes call calls + 2 with Type 2. For example, newbieTasks(2) waits
	 * for calls 3 and 4 and checks the Type of the fourth.
	 */
	private TaskListUi newbieTasks(int calls) throws Exception {
		// the list opens from the home screen's title button
		HomeFragmentActivity home = open(HomeFragmentActivity.class, null);
		home.findViewById(R.id.title_pull).performClick();
		TaskListUi ui = Robolectric.buildActivity(TaskListUi.class, nextStarted(home)).setup().get();
		waitForCalls("get_task_list", calls + 1);
		assertEquals("1\n昭告天下\n【进行中】\n金币+100\n", row(ui, 0));
		ui.findViewById(R.id.new_bt).performClick();
		waitForCalls("get_task_list", calls + 2);
		assertEquals("2", backend.calls("get_task_list").get(calls + 1).params.get("Type"));
		return ui;
	}

	/**
	 * calls is the total count of get_task_detail calls to wait for, counting this one.
	 */
	private TaskDetailUi detail(TaskListUi ui, int i, int calls) throws Exception {
		ListView list = ((PullToRefreshListView) ui.findViewById(R.id.data_list)).getRefreshableView();
		list.performItemClick(null, i + 1, 0);
		TaskDetailUi detail = Robolectric.buildActivity(TaskDetailUi.class, nextStarted(ui)).setup().get();
		waitForCalls("get_task_detail", calls);
		return detail;
	}

	@Test
	public void theListsShowTheLocksAndATaskJoinsTheScreenItsActionNames() throws Exception {
		loginAs("1001");
		TaskListUi ui = newbieTasks(0);
		// 1001 wears an outfit (task 1 done); task 2 is not done, so task 3 is locked
		assertEquals("1\n换上一件装备\n【可领取】\n金币+500\n", row(ui, 0));
		assertEquals("2\n完善个人资料\n【进行中】\n元宝+20\n", row(ui, 1));
		assertEquals("3\n绑定手机\n金币+1000\n", row(ui, 2));
		((ListView) ((PullToRefreshListView) ui.findViewById(R.id.data_list)).getRefreshableView())
				.performItemClick(null, 3, 0);
		assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先完成上一个新手任务"));

		TaskDetailUi detail = detail(ui, 1, 1);
		// Task 2 has one star, and view 1 is its join button, which opens MaterialUpdateActivity.
		assertEquals("任务2：完善个人资料|写下你的个性签名，让更多人认识你。|1|点击参加", text(detail, R.id.title_tv) + "|"
				+ text(detail, R.id.task_des_tv) + "|" + ((ViewGroup) detail.findViewById(R.id.star_ll)).getChildCount()
				+ "|" + text(detail, 1));
		detail.findViewById(1).performClick();
		Intent next = nextStarted(detail);
		assertEquals(MaterialUpdateActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aFinishedTaskIsClaimedOnce() throws Exception {
		loginAs("1001");
		TaskListUi ui = newbieTasks(0);
		TaskDetailUi detail = detail(ui, 0, 1);
		// View 2 claims the finished task. Money goes from 5000 to 5500, and view 3 then shows the
		// reward as claimed.
		detail.findViewById(2).performClick();
		waitForCalls("single_get_bonus", 1);
		assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("金币+500"));
		assertEquals("5500", backend.find("players", "UserId", "1001").get("Money"));
		assertEquals("已领取", text(detail, 3));
		// Clicking the claimed button must not make a second bonus call; idle() lets any queued
		// call run before the count.
		detail.findViewById(3).performClick();
		idle();
		assertEquals(1, backend.calls("single_get_bonus").size());

		// Reloading the lists (calls 3 and 4) shows the reward as claimed on task 1.
		assertEquals("1\n换上一件装备\n【已领取】\n金币+500\n", row(newbieTasks(2), 0));
	}
}
