/*
 * Tests publishing a lover edict from 1001 to 1002. The text is cut at 140 characters, my edicts
 * are paged, and the newest edict opens in its detail screen.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.ui.edict.EdictDetailUi;
import com.lanlarel.ui.edict.LookBeforeEdictUi;
import com.lanlarel.ui.edict.LoverCommandUi;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A lover edict (at most 140 characters), my edicts page by page, the edict's detail. */
public class EdictTest extends HallHarness {

	@Test
	public void edictIsCappedPublishedListedByPagesAndOpened() throws Exception {
		loginAs("1001");
		couple();
		// Twenty earlier edicts of type 10, plus the new one, fill more than one page for
		// assertPages.
		posts20("1001", "10");
		LoverCommandUi edict = open(LoverCommandUi.class, new Intent().putExtra("target_id", "1002"));
		// 150 digits cycling from 0 to 9. The edit box keeps only the first 140, and exactly those
		// are stored as post 121.
		StringBuilder long150 = new StringBuilder();
		for (int i = 0; i < 150; i++) {
			long150.append(i % 10);
		}
		type(edict, R.id.command_content_ev, long150.toString());
		assertEquals(140, text(edict, R.id.command_content_ev).length());
		edict.findViewById(R.id.publish_bt).performClick();
		waitForCalls("publish_lover_edict", 1);
		assertEquals("圣旨已昭告天下", ShadowToast.getTextOfLatestToast());
		assertEquals(long150.substring(0, 140), backend.find("hall_posts", "MessageId", "121").get("Content"));

		edict.findViewById(R.id.common_head_home).performClick();
		LookBeforeEdictUi mine = open(LookBeforeEdictUi.class, nextStarted(edict));
		waitForCalls("get_message_hall", 1);
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.already_list)).getRefreshableView();
		assertPages(lv);
		// The first row of my edicts is the new edict 121, and its detail screen must show the cut
		// text.
		tapRow(lv, 0);
		Intent detail = nextStarted(mine);
		assertEquals("121", ((MessageHall) detail.getSerializableExtra("message")).getMessageId());
		EdictDetailUi look = open(EdictDetailUi.class, detail);
		waitForCalls("get_reply", 1);
		assertTrue(visibleText(look.getWindow().getDecorView()).contains(long150.substring(0, 140)));
	}
}
