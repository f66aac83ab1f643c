/*
 * Checks the home screen's inbox list for user 1001, seeded with one lover couple. The list shows
 * seven rows, and a pushed chat line updates the lover row's message text without changing the
 * count. Clicking a row starts the rank screen or the lover screen. The test then destroys the
 * first activity, makes the player's LoginCode stale in the backend and reopens home. The same
 * seven rows, lover row included, must come back.
 */
package com.lanlarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.YuDuFragment;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.ui.rank.RankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The inbox tab: the stand-in's apps and lovers merged, kept in SQLite, each row opening its screen. */
public class InboxTest extends Harness {

	/**
	 * Reaches the list through the YuDuFragment's own view, so calling it before that fragment has
	 * a view throws.
	 */
	private static ListView list(HomeFragmentActivity home) {
		return (ListView) home.getFragment(YuDuFragment.class).getView().findViewById(R.id.yudo_list);
	}

	/**
	 * Builds each row fresh with a null convertView and compares its tvTitle text exactly; it
	 * returns -1 when no row matches, and callers use that value directly as a position.
	 */
	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView tv = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle);
			if (tv.getText().toString().equals(title)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void listsAppsAndLoversKeepsThemAndOpensWhatARowNames() throws Exception {
		Map<String, Object> couple = new HashMap<String, Object>();
		couple.put("RelationshipId", "r1");
		couple.put("MaleId", "1002");
		couple.put("FemaleId", "1001");
		backend.list("lovers").add(couple);
		loginAs("1001");
		ActivityController<HomeFragmentActivity> controller = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		HomeFragmentActivity home = controller.get();
		// The lover list is loaded once before the rows are counted; seven is the apps plus the
		// single seeded lover.
		waitForCalls("lover_my_lover_list", 1);
		final ListView list = list(home);
		assertEquals(7, list.getAdapter().getCount());

		// a chat line the lover pushes shows on his row, and the other rows stay
		push("103001", "在吗？");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				int lover = row(list, "阿明");
				return lover >= 0 && ((TextView) list.getAdapter().getView(lover, null, list).findViewById(R.id.tvMsg))
						.getText().toString().equals("在吗？");
			}
		});
		assertEquals(7, list.getAdapter().getCount());

		int rank = row(list, "排行");
		// getChildAt(rank) expects the row to be among the laid-out children, so the index found
		// by row is also used as a child index.
		list.performItemClick(list.getChildAt(rank), rank, 0);
		Intent next = nextStarted(home);
		assertEquals(RankActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("排行", next.getStringExtra("title"));

		int lover = row(list, "阿明");
		list.performItemClick(list.getChildAt(lover), lover, 0);
		// The lover row makes a get_check_topic request before its screen starts, so the started
		// intent is read only after that call.
		waitForCalls("get_check_topic", 1);
		next = nextStarted(home);
		assertEquals(LoverActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("TargetUserId"));

		// the rows are stored when the tab stops and shown again when the server cannot answer
		controller.pause().stop().destroy();
		// The LoginCode is changed after the first activity is destroyed, so the reopened home can
		// only show rows that were kept when the first one stopped.
		backend.find("players", "UserId", "1001").put("LoginCode", "expired");
		HomeFragmentActivity again = open(HomeFragmentActivity.class, null);
		// A count of 2 includes the first activity's call as well as the reopened one's.
		waitForCalls("lover_my_app_list", 2);
		assertEquals(7, list(again).getAdapter().getCount());
		assertTrue(row(list(again), "阿明") >= 0);
	}
}
