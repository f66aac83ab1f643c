/*
 * Covers four inbox people screens for user 1001: the lovers history, fans, follows and couple
 * labels. Each test opens its screen, polls until the expected text appears, then acts. It checks
 * both the recorded backend request and the button or list that changed. The Type sent with
 * add_cancle_fan_focus tells the two actions apart: "1" when following a fan back, "0" when
 * dropping a follow.
 */
package com.lanlarel.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.CouplesLabelActivity;
import com.lanlarel.ui.MyFansActivity;
import com.lanlarel.ui.MyFocusActivity;
import com.lanlarel.ui.history.HistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Past lovers, my fans and my follows, couple labels. */
public class PeopleTest extends InboxHarness {

	@Test
	public void pastLoversShowWhenAndWhy() throws Exception {
		loginAs("1001");
		// add takes alternating key and value strings to append one row to lovers_history.
		add("lovers_history", "UserId", "1001", "TargetId", "1004", "StartTime", "2014-03-01 10:00:00",
				"BreakTime", "2014-03-11 20:00:00", "BreakInfo", "性格不合");
		// the background pans on for ever: frames run only when the test moves the clock
		ShadowChoreographer.setPaused(true);
		final HistoryActivity a = open(HistoryActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.tvBreakInfo).length() > 0;
			}
		});
		// The day count is derived from StartTime and BreakTime, which lie ten days apart.
		assertEquals("与大卫从2014-03-01 10:00:00开始相恋，共10天，于2014-03-11 20:00:00分手。分手原因：性格不合",
				text(a, R.id.tvBreakInfo));
	}

	@Test
	public void fansListAndFollowBack() throws Exception {
		loginAs("1001");
		final MyFansActivity a = open(MyFansActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(a, "阿明") != null && row(a, "大卫") != null;
			}
		});
		// The same button both follows and unfollows; its label flips after the call, and the
		// assertions read it before and after.
		Button ming = (Button) row(a, "阿明").findViewById(R.id.item_cancle_focus_bt);
		assertEquals(a.getString(R.string.add_focus), ming.getText().toString());
		ming.performClick();
		waitForCalls("add_cancle_fan_focus", 1);
		assertEquals("1", backend.calls("add_cancle_fan_focus").get(0).get("Type"));
		assertEquals("1002", backend.calls("add_cancle_fan_focus").get(0).get("TargetId"));
		assertEquals(a.getString(R.string.cancle_focus), ming.getText().toString());
	}

	@Test
	public void followsListAndUnfollow() throws Exception {
		loginAs("1001");
		final MyFocusActivity a = open(MyFocusActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(a, "莉莉") != null;
			}
		});
		Button lily = (Button) row(a, "莉莉").findViewById(R.id.item_cancle_focus_bt);
		assertEquals(a.getString(R.string.cancle_focus), lily.getText().toString());
		lily.performClick();
		waitForCalls("add_cancle_fan_focus", 1);
		assertEquals("0", backend.calls("add_cancle_fan_focus").get(0).get("Type"));
		assertEquals(a.getString(R.string.add_focus), lily.getText().toString());
	}

	@Test
	public void coupleLabelsListAddAndDelete() throws Exception {
		loginAs("1001");
		final CouplesLabelActivity a = open(CouplesLabelActivity.class,
				new Intent().putExtra("target_id", "1002"));
		waitForCalls("get_couples_tag", 1);
		final Gallery ta = (Gallery) a.findViewById(R.id.ta_label_gy);
		final Gallery me = (Gallery) a.findViewById(R.id.me_label_gy);
		// Item 0 of each gallery: the target's label in ta and the user's own label in me.
		assertEquals("靠谱", ((com.lanlarel.bean.CouplesLabel) ta.getAdapter().getItem(0)).getName());
		assertEquals("可爱", ((com.lanlarel.bean.CouplesLabel) me.getAdapter().getItem(0)).getName());
		assertTrue(visibleText(a.findViewById(R.id.lebel_ll)).contains("浪漫"));

		a.findViewById(R.id.add_label_bt).performClick();
		// An empty label is refused with a toast and sends no add_couples_tag call.
		assertEquals(a.getString(R.string.label_content_can_not_null), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.label_et)).setText("贴心");
		a.findViewById(R.id.add_label_bt).performClick();
		waitForCalls("add_couples_tag", 1);
		// Exactly one call, so the earlier empty attempt never reached the backend.
		assertEquals(1, backend.calls("add_couples_tag").size());
		assertEquals(2, ta.getAdapter().getCount());
		assertNotNull(backend.find("inbox_tags", "Name", "贴心"));

		// Clicking one of the user's own labels asks for confirmation, and the confirm button
		// sends delete_couples_tag.
		me.performItemClick(me.getAdapter().getView(0, null, me), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt).performClick();
		waitForCalls("delete_couples_tag", 1);
		assertEquals(0, me.getAdapter().getCount());
		// find returns null once the row has left inbox_tags.
		assertEquals(null, backend.find("inbox_tags", "Name", "可爱"));
	}
}
