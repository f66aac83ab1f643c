/*
 * Tests a comment with a mood icon on post 1. The comment is opened from the post's header and
 * sent, and the post's screen reloads its replies when the comment screen's result comes back.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.publish.CommentActivity;
import com.lanlarel.ui.publish.PublishCommentActivity;

import org.junit.Test;

/** A comment with a mood icon on a post. */
public class CommentTest extends HallHarness {

	/**
	 * From the post's header a comment is written: a mood icon goes in as its name, is sent as <E>name</E> and shows
	 * as an image; the count rises.
	 */
	@Test
	public void commentWithMoodIsPostedAndCounted() throws Exception {
		loginAs("1001");
		PublishCommentActivity look = open(PublishCommentActivity.class, detailOf("1", "message"));
		waitForCalls("get_reply", 1);
		look.findViewById(R.id.comment_rl).performClick();
		Intent write = nextStarted(look);
		assertEquals("1", write.getStringExtra("message_id"));

		CommentActivity comment = open(CommentActivity.class, write);
		// The mood picker is a ViewPager of grids. Clicking the first item of the first grid
		// writes that mood's name in brackets into the text box.
		GridView moods = (GridView) ((ViewPager) comment.findViewById(R.id.vPager)).getChildAt(0);
		moods.performItemClick(moods.getAdapter().getView(0, null, moods), 0, 0);
		assertEquals("[微笑]", text(comment, R.id.replay_content_et));
		comment.findViewById(R.id.common_head_home).performClick();
		waitForCalls("reply", 1);
		// The bracketed name goes out wrapped in E tags, and the comment screen finishes with
		// COMMENT_RESULT_CODE.
		assertEquals("<E>微笑</E>", backend.calls("reply").get(0).get("Content"));
		assertEquals(CommentActivity.COMMENT_RESULT_CODE, shadowOf(comment).getResultCode());

		// Handing that result back to the post's screen makes it fetch replies again. The count
		// reads 1, and the first data row shows the mood as exactly one ImageSpan.
		shadowOf(look).receiveResult(write, CommentActivity.COMMENT_RESULT_CODE, null);
		waitForCalls("get_reply", 2);
		assertEquals("1", text(look, R.id.comment_tv));
		ListView lv = (ListView) look.findViewById(android.R.id.list);
		TextView content = (TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
				.findViewById(R.id.comment_item_content_tv);
		Spanned shown = (Spanned) content.getText();
		assertTrue(shown.getSpans(0, shown.length(), ImageSpan.class).length == 1);
	}
}
