/*
 * Covers two parts of LoverActivity: the task history list with its share and urge row buttons,
 * and the grid of chat tools with their level locks. Tests seed the fake backend, sometimes
 * through real ApiClient posts made as another player, then open the screen. They click list rows
 * or grid cells and check the started intents, the dialogs and the backend calls. The Prompt
 * wrapper reads the message and OK button of whichever prompt dialog Robolectric shows last.
 */
package com.lanlarel.lover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.network.ApiClient;
import com.lanlarel.ui.CouplesLabelActivity;
import com.lanlarel.ui.edict.LoverCommandUi;
import com.lanlarel.ui.hero.HeroPostUi;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.ui.taskcreate.TaskActivity;
import com.lanlarel.ui.topic.TopicEntranceUi;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The couple task history and share, the lover tools grid. */
public class LoverToolsTest extends LoverHarness {

	/** The history lists the couple's tasks; one's own task, taken up by the lover and over, is shared to the hall. */
	@Test
	public void historyListsTasksAndSharesAFinishedOne() throws Exception {
		// Player 1001 sends library task 21 to 1002, and 1002 takes it up with action 0. The found
		// row is then marked done, and a lover_log entry is added as well.
		couple(2350, 10000);
		// 1001 sends a task of the library (as TaskCreateActivity does), her lover takes it up, and it ends
		call("1001", ApiClient.HTTP_TASK_TASK_INVITE, "TaskId", "21", "TargetId", "1002", "UserItemId", "5");
		Map<String, Object> sent = backend.find("lover_tasks", "Task", "写一封情书");
		call("1002", ApiClient.HTTP_LOVER_TASK_EXECUTE, "TargetId", "1001", "PlayTaskId", (String) sent.get("PlayTaskId"),
				"Action", "0");
		sent.put("Status", "done");
		add("lover_log", "RelationshipId", "r1", "AppCode", "task", "Audio", "", "Content", "写一封情书",
				"CreatorId", "1001", "Format", "B11", "Image", "", "PlayResultId", "0", "PlayTaskId", "900",
				"ReceiverId", "1002", "SenderId", "1001", "Status", "0", "Time", "2024-01-01 10:00:00", "Type", "2",
				"Video", "");
		final LoverActivity a = openLover();
		// The history loads after the screen opens, so the test waits for the row text before it
		// reads adapter views.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a, R.id.lover_list).contains("写一封情书");
			}
		});
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lover_list)).getRefreshableView();
		// The row at adapter position 2 is the finished task sent by the logged-in player, so its
		// row button reads as share.
		Button share = (Button) lv.getAdapter().getView(2, null, lv).findViewById(R.id.bUrge);
		assertEquals("分享", share.getText().toString());
		share.performClick();
		waitForCalls("lover_task_share", 1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The share call posts the task content to the hall as a post of Type 3.
		Map<String, Object> post = backend.find("hall_posts", "Content", "写一封情书");
		assertEquals("3", post.get("Type"));

		// The list view taken before leaving is read again after return, so the rows below are the
		// ones the same activity reloaded on its second get_msg call.
		backend.list("lovers").clear();
		leaveAndReturn();
		waitForCalls("lover_task_get_msg", 2);
		// Position 1 now holds a task still in progress, so its button urges and sends action
		// -1002 like the panel's urge.
		Button urge = (Button) lv.getAdapter().getView(1, null, lv).findViewById(R.id.bUrge);
		assertEquals("催促", urge.getText().toString());
		urge.performClick();
		waitForCalls("lover_task_execute", 1);
		assertEquals("-1002", last("lover_task_execute").get("Action"));
		// Every image request must avoid pairing the player's own Id with the lover's logo name.
		for (backend.Backend.Request r : backend.calls("load_image")) {
			assertFalse("own face with the lover's logo", r.get("Id").equals("1001") && r.get("Name").equals("logo_s_1002"));
		}
	}

	/** A call the app of a player makes in that player's session. */
	private static void call(String userId, String url, String... kv) throws Exception {
		// Every call carries the player's UserId and the login code "lc" + id, so it runs in that
		// player's session whoever is logged in. The rest of the arguments are read as key and
		// value pairs, so an odd count throws on the last key.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", userId);
		params.put("LoginCode", "lc" + userId);
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		// The null last argument leaves the post with no handler on the test's side, so the
		// backend's stored rows are the only effect.
		ApiClient._post(ApplicationContext.mApp, url, params, null);
	}

	/** Each open tool starts its screen or action. */
	@Test
	public void eachToolOpensItsScreen() throws Exception {
		couple(2350, 10000);
		LoverActivity a = openLover();
		GridView tools = (GridView) a.findViewById(R.id.gvChatTools);
		// The eight cells line up with the screens array below. A null entry marks a tool that
		// opens no screen: cell 1 opens a list dialog, and cells 3 and 5 start nothing checked
		// here.
		assertEquals(8, tools.getAdapter().getCount());
		Class<?>[] screens = { TopicEntranceUi.class, null, CouplesLabelActivity.class, null, HeroPostUi.class, null,
				LoverCommandUi.class, TaskActivity.class };
		for (int i = 0; i < screens.length; i++) {
			tools.performItemClick(null, i, i);
			if (i == 0) {
				// The topic tool checks the topic twice before TopicEntranceUi starts.
				waitForCalls("get_check_topic", 2);
			}
			if (i == 1) {
				assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.content_list));
			}
			if (screens[i] != null) {
				Intent started = nextStarted(a);
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
				// Every started screen is aimed at the lover 1002, but TaskActivity reads the id
				// from TargetUserId while the others use target_id.
				assertEquals("1002", i == 7 ? started.getStringExtra("TargetUserId") : started.getStringExtra("target_id"));
			}
		}
		// Calls made by the other cells are awaited after the loop, and the random love line ends
		// up in the chat input.
		waitForCalls("get_current_guess_mind", 1);
		waitForCalls("love_get_lovewordsbyrand", 1);
		assertEquals("遇见你是我最美的意外。", text(a, R.id.etChatContent));
	}

	/** A locked tool names the level it needs and opens for its price; without the yuanbao, the recharge prompt. */
	@Test
	public void lockedToolShowsLevelAndUnlocksForItsPrice() throws Exception {
		// An ExpBoth of 950 keeps the couple below level 13, so tool 1 is locked, and 5 yuanbao
		// cannot pay its price of 10.
		couple(950, 10000);
		Map<String, Object> me = backend.find("players", "UserId", "1001");
		me.put("MoneyYB", "5");
		LoverActivity a = openLover();
		GridView tools = (GridView) a.findViewById(R.id.gvChatTools);
		tools.performItemClick(null, 1, 1);
		assertEquals("感情级达到13级开通该精彩应用，请加油", prompt().getText());
		// The first OK moves from the level notice to the price offer, and the second tries to
		// buy. The failed login_open then shows the recharge prompt.
		prompt().ok.performClick();
		assertEquals("级别太低，无权使用！您要花费10元宝开通此权限吗？", prompt().getText());
		prompt().ok.performClick();
		waitForCalls("login_open", 1);
		assertEquals("去充值", prompt().getText());
		prompt().d.dismiss();

		// With 200 yuanbao the same two OKs succeed and open the photo code for relationship r1,
		// costing 10 (200 - 10 = 190).
		me.put("MoneyYB", "200");
		tools.performItemClick(null, 1, 1);
		prompt().ok.performClick();
		prompt().ok.performClick();
		waitForCalls("login_open", 2);
		assertEquals("photo", last("login_open").get("Code"));
		assertEquals("r1", last("login_open").get("RelationshipId"));
		assertEquals("190", me.get("MoneyYB"));
		assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
		// A successful open must not also leave a recharge prompt on screen.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("recharge prompt after a success", d.isShowing() && d.findViewById(R.id.prompt_content_tv) != null
					&& new Prompt(d).getText().equals("去充值"));
		}
		// Once unlocked, the tool opens its list dialog directly with no prompt, seen as one more
		// shown dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		tools.performItemClick(null, 1, 1);
		assertTrue(ShadowDialog.getShownDialogs().size() > dialogs);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.content_list));
	}

	/** The latest prompt dialog: its message and OK button. */
	private static Prompt prompt() {
		return new Prompt(ShadowDialog.getLatestDialog());
	}

	/**
	 * Wraps a prompt dialog; ok is looked up once, and the message is read fresh on each getText
	 * call.
	 */
	private static class Prompt {
		final Dialog d;
		final View ok;

		Prompt(Dialog d) {
			this.d = d;
			this.ok = d.findViewById(R.id.prompt_ok_bt);
		}

		String getText() {
			return ((android.widget.TextView) d.findViewById(R.id.prompt_content_tv)).getText().toString();
		}
	}
}
