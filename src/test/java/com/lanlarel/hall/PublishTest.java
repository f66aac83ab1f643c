/*
 * Drives TellWorldActivity against the backend. A random text is fetched and published, the
 * published post opens in PublishCommentActivity, and the head button leads to
 * AlreadyPublishActivity, which must page over 20 seeded type-11 posts plus the new one. The
 * second test makes the backend refuse the publish by setting an expired login code.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.ui.publish.AlreadyPublishActivity;
import com.lanlarel.ui.publish.PublishCommentActivity;
import com.lanlarel.ui.publish.TellWorldActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tell the world, my posts page by page, the post's detail. */
public class PublishTest extends HallHarness {

	/** A random text is published, opens its detail, and my posts list it first, page by page. */
	@Test
	public void tellWorldPostIsPublishedOpenedAndListedByPages() throws Exception {
		loginAs("1001");
		posts20("1001", "11");
		TellWorldActivity tell = open(TellWorldActivity.class, null);
		tell.findViewById(R.id.random_tell_bt).performClick();
		// The random button fills the text box from random_publish_contemt.
		waitForCalls("random_publish_contemt", 1);
		String text = text(tell, R.id.tell_content_tell_et);
		assertTrue(text.length() > 0);
		tell.findViewById(R.id.publish_tell_bt).performClick();
		// After publishing, the screen fetches the hall and opens the new post from it.
		waitForCalls("get_message_hall", 1);

		Intent detail = nextStarted(tell);
		assertEquals(PublishCommentActivity.class.getName(), detail.getComponent().getClassName());
		MessageHall post = (MessageHall) detail.getSerializableExtra("message");
		assertEquals(text, post.getContent());
		PublishCommentActivity look = open(PublishCommentActivity.class, detail);
		waitForCalls("get_reply", 1);
		assertTrue(visibleText(look.getWindow().getDecorView()).contains(text));

		tell.findViewById(R.id.common_head_home).performClick();
		AlreadyPublishActivity mine = open(AlreadyPublishActivity.class, nextStarted(tell));
		// The second fetch is the list of my posts.
		waitForCalls("get_message_hall", 2);
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.already_list)).getRefreshableView();
		assertPages(lv);
		tapRow(lv, 0);
		// Row 0 is the newest, the post just published.
		assertEquals(text, ((MessageHall) nextStarted(mine).getSerializableExtra("message")).getContent());
	}

	/** A refused post shows the server's reason and opens no older post. */
	@Test
	public void refusedPostShowsTheReasonAndOpensNothing() throws Exception {
		loginAs("1001");
		// An older post exists so that opening any post here would be noticed.
		post("7", "1001", "11", "旧帖子");
		TellWorldActivity tell = open(TellWorldActivity.class, null);
		com.lanlarel.ApplicationContext.setLoginCode("expired");
		type(tell, R.id.tell_content_tell_et, "新帖子");
		tell.findViewById(R.id.publish_tell_bt).performClick();
		waitForCalls("publish", 1);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		// Nothing is started after the refusal.
		assertNull(nextStarted(tell));
	}
}
