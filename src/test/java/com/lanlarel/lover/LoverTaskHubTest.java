/*
 * Walks the couple task screens one activity at a time. Each test opens a screen with open, clicks
 * through it, takes the next started intent and opens that screen with it. Results are handed back
 * by callOnActivityResult, because no real activity stack links the screens. Checks read view
 * text, toasts and the params the backend recorded for each endpoint. wheel drives the pickers in
 * dialogs, and delete presses a row's delete controls; the hall test seeds hall_posts and
 * hall_replies and follows a published task through replies and collecting.
 */
package com.lanlarel.lover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.ui.TaskDetailUi;
import com.lanlarel.ui.publish.CommentActivity;
import com.lanlarel.ui.taskcreate.TaskActivity;
import com.lanlarel.ui.taskcreate.TaskCreateActivity;
import com.lanlarel.ui.taskcreate.TaskCreateContentActivity;
import com.lanlarel.ui.taskcreate.TaskPublishedActivity;
import com.lanlarel.ui.taskgift.TaskGiftActivity;
import com.lanlarel.ui.tasklist.TaskListActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

/** Lover tasks: hub, create, lists, send, delete, gift; a hall task with replies and collect. */
public class LoverTaskHubTest extends LoverHarness {

	/** A task's text stops at 1000 characters; a longer one handed in keeps its first 1000. */
	@Test
	public void taskTextStopsAtAThousandCharacters() throws Exception {
		StringBuilder full = new StringBuilder();
		// 1001 digits repeating 0 to 9, one more than the screen keeps.
		for (int i = 0; i < 1001; i++) {
			full.append(i % 10);
		}
		TaskCreateContentActivity content = open(TaskCreateContentActivity.class,
				new Intent().putExtra("TaskContent", full.toString()));
		assertEquals(full.substring(0, 1000), text(content, R.id.etTaskContent));
	}

	/** The hub lists four types; a gift task with a wheel time and a backpack reward is created and listed. */
	@Test
	public void hubCreatesAGiftTaskWithRewardAndListsIt() throws Exception {
		couple(2350, 10000);
		TaskActivity hub = open(TaskActivity.class, new Intent().putExtra("TargetUserId", "1002"));
		waitForCalls("task_get_tasktype", 1);
		// The four type names come from task_get_tasktype and are checked as one string.
		assertEquals("甜蜜浪漫搞怪挑战", text(hub, R.id.tvTaskName1) + text(hub, R.id.tvTaskName2) + text(hub, R.id.tvTaskName3)
				+ text(hub, R.id.tvTaskName4));
		hub.findViewById(R.id.rlCreatTask).performClick();
		TaskCreateActivity create = open(TaskCreateActivity.class, nextStarted(hub));

		create.findViewById(R.id.tvTaskContent).performClick();
		TaskCreateContentActivity content = open(TaskCreateContentActivity.class, nextStarted(create));
		((EditText) content.findViewById(R.id.etTaskContent)).setText("陪我看电影");
		content.findViewById(R.id.common_head_home).performClick();
		// Request code 1 brings the content screen's result back to create; reopening the content
		// screen then passes the saved text in the TaskContent extra.
		shadowOf(create).callOnActivityResult(1, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
		create.findViewById(R.id.tvTaskContent).performClick();
		assertEquals("陪我看电影", nextStarted(create).getStringExtra("TaskContent"));

		create.findViewById(R.id.tvTaskType).performClick();
		// Index 1 of the type picker is later sent as Format A51; index 25 of the hour wheel shows
		// 1小时 and goes out as Time 3600.
		wheel(R.id.year, 1);
		create.findViewById(R.id.tvTaskTime).performClick();
		wheel(R.id.hour, 25);
		assertEquals("1小时", text(create, R.id.tvTaskTime));
		// neither a reward nor a gift chosen yet: nothing is sent
		create.findViewById(R.id.bCreateTask).performClick();
		assertEquals("请选择奖励对方的物品", ShadowToast.getTextOfLatestToast());
		// The reward comes from the backpack, opened with bag type 1; request and result code 2
		// return the item's image, user item id 5 and name.
		create.findViewById(R.id.ivTaskAward).performClick();
		assertEquals("1", nextStarted(create).getStringExtra("packsack_bag_type"));
		shadowOf(create).callOnActivityResult(2, 2, new Intent().putExtra("good_image", "rose_bunch")
				.putExtra("good_user_item_id", "5").putExtra("good_image_name", "玫瑰花束"));
		// With a reward but no gift, create is still refused and no task_task_create has gone out.
		create.findViewById(R.id.bCreateTask).performClick();
		assertEquals("礼物还没有选择", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.calls("task_task_create").size());

		// Row 1 of the gift list, the first after its first row, comes back under request code 3;
		// it shows as 玫瑰 and goes out as GiftID 4011.
		create.findViewById(R.id.ivTaskGift).performClick();
		TaskGiftActivity gifts = open(TaskGiftActivity.class, nextStarted(create));
		waitForCalls("shop_getgiftitem", 1);
		((PullToRefreshListView) gifts.findViewById(R.id.task_gift_list)).getRefreshableView().performItemClick(null, 1, 0);
		shadowOf(create).callOnActivityResult(3, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
		assertEquals("玫瑰", text(create, R.id.tvTaskGift));
		create.findViewById(R.id.bCreateTask).performClick();
		waitForCalls("task_task_create", 1);
		Map<String, String> sent = last("task_task_create");
		// One joined string checks detail, format, gift, time in seconds, backpack item and lover
		// in a single assert.
		assertEquals("陪我看电影|A51|4011|3600|5|1002", sent.get("Detail") + "|" + sent.get("Format") + "|"
				+ sent.get("GiftID") + "|" + sent.get("Time") + "|" + sent.get("UserItemId") + "|" + sent.get("TargetId"));
		// Confirming the success prompt ends create with RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		// TaskId -1 lists one's own created tasks, and the new task must appear among them.
		TaskListActivity created = open(TaskListActivity.class, new Intent().putExtra("TaskId", "-1")
				.putExtra("TaskName", "我创建的").putExtra("TargetId", "1002").putExtra("TaskType", "1"));
		waitForCalls("task_task_list", 1);
		assertTrue(rows(created, R.id.task_list).contains("陪我看电影"));
	}

	/** A task of a type is sent to the lover with a reward; a created one is deleted. */
	@Test
	public void listedTaskIsSentAndACreatedOneIsDeleted() throws Exception {
		couple(2350, 10000);
		// TaskId 1 with TaskType 2 lists the tasks of one type; tapping row 1 opens its detail in
		// TaskCreateActivity.
		TaskListActivity list = open(TaskListActivity.class, new Intent().putExtra("TaskId", "1").putExtra("TaskName", "甜蜜")
				.putExtra("TargetId", "1002").putExtra("TaskType", "2"));
		waitForCalls("task_task_list", 1);
		((PullToRefreshListView) list.findViewById(R.id.task_list)).getRefreshableView().performItemClick(null, 1, 0);
		TaskCreateActivity detail = open(TaskCreateActivity.class, nextStarted(list));
		waitForCalls("task_task_detail", 1);
		// Content, format and time as 3600秒 all come from task_task_detail.
		assertEquals("给TA唱一首情歌|语音|3600秒", text(detail, R.id.tvTaskContent) + "|" + text(detail, R.id.tvTaskType) + "|"
				+ text(detail, R.id.tvTaskTime));
		shadowOf(detail).callOnActivityResult(2, 2, new Intent().putExtra("good_image", "rose_bunch")
				.putExtra("good_user_item_id", "5").putExtra("good_image_name", "玫瑰花束"));
		// For a listed task bCreateTask sends it with task_task_invite instead of creating one:
		// TaskId 11, Type 2 and reward UserItemId 5.
		detail.findViewById(R.id.bCreateTask).performClick();
		waitForCalls("task_task_invite", 1);
		assertEquals("11|2|5", last("task_task_invite").get("TaskId") + "|" + last("task_task_invite").get("Type") + "|"
				+ last("task_task_invite").get("UserItemId"));
		// In the backend the sent task now has 1002 as executor and status 4.
		Map<String, Object> sentTask = backend.find("lover_tasks", "Task", "给TA唱一首情歌");
		assertEquals("1002|4", sentTask.get("ExecutorId") + "|" + sentTask.get("Status"));

		for (String id : new String[] { "c1", "c2" }) {
			// Two created tasks of type -1 owned by 1001; deleting position 1 removes the second,
			// c2.
			add("lover_task_library", "TaskId", id, "TypeId", "-1", "OwnerId", "1001", "Name", "任务" + id);
		}
		final TaskListActivity mine = open(TaskListActivity.class, new Intent().putExtra("TaskId", "-1")
				.putExtra("TaskName", "我创建的").putExtra("TargetId", "1002").putExtra("TaskType", "1"));
		waitForCalls("task_task_list", 2);
		// The list's header button is pressed before a row is deleted.
		mine.findViewById(R.id.common_head_home).performClick();
		delete(mine, 1);
		waitForCalls("task_task_delete", 1);
		assertEquals("c2", last("task_task_delete").get("TaskId"));
		// The deleted task's name is no longer among the list's rows.
		assertTrue(!rows(mine, R.id.task_list).contains("任务c2"));
	}

	/** One's published task lists and opens with its replies; a reply is posted; collecting it counts. */
	@Test
	public void publishedHallTaskShowsRepliesTakesAReplyAndIsCollected() throws Exception {
		loginAs("1001");
		// A Type 3 post by 1001 with one reply and DownloadNum 2, which collecting must raise to
		// 3.
		add("hall_posts", "MessageId", "5001", "Type", "3", "Title", "3600秒", "Content", "写一封情书",
				"Time", "2024-01-01 10:00", "UserId", "1001", "Nickname", "小雨", "Logo", "logo_1001", "Vip", "2",
				"LoverNickname", "", "Money", "0", "Reward", "0", "NumberLimit", "0", "ReplyNum", "1", "DownloadNum", "2",
				"Hehe", "0", "Format", "B11");
		add("hall_replies", "ReplyId", "1", "MessageId", "5001", "UserId", "1003", "Logo", "logo_1003",
				"Nickname", "莉莉", "Gender", "2", "Content", "好浪漫", "Picture", "", "Video", "", "Audio", "", "Status", "0",
				"RepliedUser", "", "Reward", "0", "Hehe", "0", "Time", "2024-01-01 11:00");
		TaskPublishedActivity published = open(TaskPublishedActivity.class, null);
		waitForCalls("get_message_hall", 1);
		assertTrue(rows(published, R.id.listview).contains("写一封情书"));
		((PullToRefreshListView) published.findViewById(R.id.listview)).getRefreshableView().performItemClick(null, 1, 0);
		final TaskDetailUi detail = open(TaskDetailUi.class, nextStarted(published));
		waitForCalls("get_reply", 1);
		final ListView replies = (ListView) detail.findViewById(android.R.id.list);
		// The first reply is read at adapter position 2 of the detail list.
		assertTrue(visibleText(replies.getAdapter().getView(2, null, replies)).contains("好浪漫"));

		detail.findViewById(R.id.publish_comment_1).performClick();
		CommentActivity comment = open(CommentActivity.class, nextStarted(detail));
		((EditText) comment.findViewById(R.id.replay_content_et)).setText("我也想要");
		comment.findViewById(R.id.common_head_home).performClick();
		waitForCalls("reply", 1);
		// Request code 0 with the comment screen's result code makes the detail reload; the wait
		// ends at 5 rows, and the new reply is read at position 3.
		shadowOf(detail).callOnActivityResult(0, shadowOf(comment).getResultCode(), null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return replies.getAdapter().getCount() == 5;
			}
		});
		assertTrue(visibleText(replies.getAdapter().getView(3, null, replies)).contains("我也想要"));
		assertEquals("2", text(detail, R.id.publish_comment_num));

		detail.findViewById(R.id.loading_num_tv).performClick();
		waitForCalls("task_collect", 1);
		// Collecting raises both the shown count and the post's DownloadNum, and stores the task
		// in lover_collect under m plus the MessageId.
		assertTrue(text(detail, R.id.loading_num_tv).endsWith("3"));
		assertEquals("3", backend.find("hall_posts", "MessageId", "5001").get("DownloadNum"));
		assertEquals("写一封情书", backend.find("lover_collect", "TaskId", "m5001").get("Name"));
	}

	/** Turns the wheel of the latest dialog to an index and confirms. */
	private static void wheel(int wheelId, int index) {
		// Works on the most recent dialog only, so the picker must have just been opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(wheelId)).setCurrentItem(index);
		d.findViewById(R.id.dialog_head_ok).performClick();
	}

	/** Opens the delete button of a row of the created list and presses it. */
	private static void delete(TaskListActivity list, int position) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.task_list)).getRefreshableView();
		// position + 1 skips the first adapter row; the same fresh row takes both clicks, ivDelete
		// first and then bDelete.
		View row = lv.getAdapter().getView(position + 1, null, lv);
		row.findViewById(R.id.ivDelete).performClick();
		row.findViewById(R.id.bDelete).performClick();
	}
}
