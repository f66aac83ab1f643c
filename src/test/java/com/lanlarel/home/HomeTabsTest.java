/*
 * Drives one HomeFragmentActivity through three tab_id intents and checks which tab and which bars
 * show after each. The first intent arrives at creation and the other two arrive through newIntent
 * on the same controller. Between them, a row is added to the backend's push list and the test
 * polls until the inbox tab's red point turns visible; switching to tab 0 then hides it again.
 * Every step shares the one activity instance, so the order matters: the red point can only be
 * checked GONE before the push row exists.
 */
package com.lanlarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.LobyyFragment;
import com.lanlarel.ui.home.StoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Home tabs: six tabs, tab_id routing from callers, the red point of the inbox tab. */
public class HomeTabsTest extends Harness {

	@Test
	public void tabIdFromCallersSelectsTheTabAndAMessageLightsTheRedPoint() throws Exception {
		loginAs("1001");
		// RegisterActivity opens home on tab 1
		Intent fromRegister = new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity.class);
		fromRegister.putExtra("tab_id", 1);
		// setup() runs the create-to-resume lifecycle, so the tab_id extra is already present when
		// the activity is first created.
		ActivityController<HomeFragmentActivity> controller = Robolectric.buildActivity(HomeFragmentActivity.class,
				fromRegister).setup();
		final HomeFragmentActivity home = controller.get();
		idle();
		assertEquals(6, ((ViewGroup) home.findViewById(R.id.home_tab_ll)).getChildCount());
		assertEquals(1, home.getCurrentTab());
		assertEquals(View.VISIBLE, home.findViewById(R.id.all_message_ll).getVisibility());

		// a task's "hall" action reaches the running home with tab_id 3: the lobby
		Intent fromTask = new Intent(home, HomeFragmentActivity.class);
		fromTask.putExtra("tab_id", 3);
		// newIntent delivers the intent to the running instance, so the same home object is
		// asserted afterwards instead of a new one.
		controller.newIntent(fromTask);
		idle();
		assertEquals(3, home.getCurrentTab());
		assertNotNull(home.getFragment(LobyyFragment.class));
		assertEquals(View.VISIBLE, home.findViewById(R.id.radio_group).getVisibility());

		// a message pushed while another tab is open lights the inbox tab's red point
		assertEquals(View.GONE, home.pointView.getVisibility());
		Map<String, Object> push = new HashMap<String, Object>();
		push.put("ReceiverId", "1001");
		push.put("PushCode", "105002");
		push.put("Type", "1");
		push.put("Content", "阿明,1");
		push.put("SenderId", "1002");
		push.put("Time", "2014-05-01 10:00:00");
		backend.list("push").add(push);
		// The red point is polled until it turns visible rather than asserted after a single idle,
		// so the test tolerates the push being handled later.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return home.pointView.getVisibility() == View.VISIBLE;
			}
		});

		// the recharge button of the personal page: the store tab on its recharge page
		Intent toRecharge = new Intent(home, HomeFragmentActivity.class);
		toRecharge.putExtra("tab_id", 4);
		// tab_item_store_item picks a page inside the store tab; only the tab switch and the
		// presence of the store fragment are asserted here.
		toRecharge.putExtra("tab_item_store_item", 3);
		controller.newIntent(toRecharge);
		idle();
		assertEquals(4, home.getCurrentTab());
		assertNotNull(home.getFragment(StoreFragment.class));
		home.setCurrentTab(0);
		idle();
		assertEquals(View.GONE, home.pointView.getVisibility());
	}
}
