/*
 * Opens home on the lobby tab for player 1001 and drives the hall list: the first load and the
 * money order, detail screens returning a changed or deleted post, joining a task post, and how an
 * edict row's text is built. hall, posts and ids dig the post adapter out of the pull-to-refresh
 * list and spell the posts as their ids in list order.
 */
package com.lanlarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.ui.ask.AskLookPublishActivity;
import com.lanlarel.ui.home.HallAdapter;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.LobyyFragment;
import com.lanlarel.ui.publish.PublishCommentActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The lobby hall: posts by the chosen order, a post replaced or gone on return, joining a pull-people post. */
public class LobbyTest extends Harness {

	private static ListView hall(HomeFragmentActivity home) {
		// The lobby puts its pull-to-refresh list as the first child of content_rl.
		ViewGroup content = (ViewGroup) home.getFragment(LobyyFragment.class).getView().findViewById(R.id.content_rl);
		return ((PullToRefreshListView) content.getChildAt(0)).getRefreshableView();
	}

	private static HallAdapter posts(ListView list) {
		// The list wraps the post adapter to add header rows, so positions in the list are offset
		// by the header count.
		return (HallAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String ids(HallAdapter posts) {
		// Ids are joined with no separator, so posts 3, 2 and 1 read as "321".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < posts.getCount(); i++) {
			sb.append(((MessageHall) posts.getItem(i)).getMessageId());
		}
		return sb.toString();
	}

	@Test
	public void listsPostsByOrderDropsADeletedOneAndJoinsAPullPeoplePost() throws Exception {
		// Post 3 is a type-7 task with no replies; the test keeps this map because the backend's
		// list holds the same object, so its reply count can be read after joining.
		Map<String, Object> pull = new HashMap<String, Object>();
		for (String[] kv : Arrays.asList(new String[][] {{"MessageId", "3"}, {"UserId", "1004"}, {"Nickname", "大卫"},
				{"Logo", "logo_1004"}, {"Vip", "0"}, {"Type", "7"}, {"Title", ""}, {"Content", "拉三位好友一起做任务"},
				{"Time", "2024-03-02 09:00:00"}, {"Money", "20"}, {"NumberLimit", "5"}, {"ReplyNum", "0"},
				{"DownloadNum", "0"}})) {
			pull.put(kv[0], kv[1]);
		}
		backend.list("hall_posts").add(pull);
		loginAs("1001");
		Intent extras = new Intent();
		extras.putExtra("tab_id", 3);
		HomeFragmentActivity home = open(HomeFragmentActivity.class, extras);
		waitForCalls("get_message_hall", 1);
		ListView list = hall(home);
		// The added post 3 comes ahead of the seeded posts 2 and 1.
		assertEquals("321", ids(posts(list)));

		// the money order (the lobby's sort buttons)
		home.getFragment(LobyyFragment.class).getView().findViewById(R.id.money_sort_bt).performClick();
		waitForCalls("get_message_hall", 2);
		// The money button reloads with order 3, which puts post 2 first.
		assertEquals("3", backend.calls("get_message_hall").get(1).get("Order"));
		assertEquals("231", ids(posts(list)));

		// the ask opens its detail; answered there, its row is replaced on return
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(AskLookPublishActivity.class.getName(), detail.intent.getComponent().getClassName());
		MessageHall answered = (MessageHall) detail.intent.getSerializableExtra("message");
		answered.setReplyNum("1");
		// The detail's result comes back with one reply, and the row at index 0 is replaced by it.
		shadowOf(home).receiveResult(detail.intent, LobyyFragment.LOOK_DETAI_UI_RESULT_CODE,
				new Intent().putExtra("message", answered));
		assertEquals("1", ((MessageHall) posts(list).getItem(0)).getReplyNum());

		// the tell-world post opens its detail; deleted there, it is gone from the list on return
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		detail = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(PublishCommentActivity.class.getName(), detail.intent.getComponent().getClassName());
		MessageHall deleted = (MessageHall) detail.intent.getSerializableExtra("message");
		assertEquals("1", deleted.getMessageId());
		deleted.setDelete(true);
		shadowOf(home).receiveResult(detail.intent, LobyyFragment.LOOK_DETAI_UI_RESULT_CODE,
				new Intent().putExtra("message", deleted));
		assertEquals("23", ids(posts(list)));

		// partake in the pull-people post
		View row = posts(list).getView(1, null, list);
		row.findViewById(R.id.handle_tv).performClick();
		waitForCalls("topin_taskjoin", 1);
		assertEquals("3", backend.calls("topin_taskjoin").get(0).get("MessageId"));
		assertEquals("1", pull.get("ReplyNum"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("参加成功"));
	}

	/** A lover edict's row names both lovers before its text, whatever characters a name or the text holds. */
	@Test
	public void anEdictRowKeepsAPercentSignAndTheWordBadge() throws Exception {
		// Turns seeded post 1 into a type-10 edict whose name has a percent sign and whose text
		// holds a Latin word.
		Map<String, Object> edict = backend.find("hall_posts", "MessageId", "1");
		edict.put("Type", "10");
		edict.put("Nickname", "100%阿明");
		edict.put("Content", "新Badge到手");
		loginAs("1001");
		HomeFragmentActivity home = open(HomeFragmentActivity.class, new Intent().putExtra("tab_id", 3));
		waitForCalls("get_message_hall", 1);
		ListView list = hall(home);
		assertEquals("21", ids(posts(list)));
		View row = posts(list).getView(1, null, list);
		// The poster's name, then the other lover's name and the edict wording, then the content,
		// with the percent sign kept as is.
		assertEquals("100%阿明为小雨宣读圣旨：新Badge到手", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
	}
}
