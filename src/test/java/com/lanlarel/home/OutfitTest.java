/*
 * Covers the outfit screen ChangeEquipmentActivity and the LookEquipmentPlus bonus screen, which
 * the outfit screen starts for a result. Before each test the equipment_data slot is cleared and
 * user 1001 logs in; the player row is kept in me so later steps can set or check PowerNow on it.
 * The first test seeds owned shoes, wears them and takes them off through dialogs, then leaves by
 * the head button. The second opens the bonus screen, refills power there and feeds that screen's
 * result back to the outfit screen.
 */
package com.lanlarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lanlarel.AppConfig;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.ui.home.ChangeEquipmentActivity;
import com.lanlarel.ui.home.LookEquipmentPlus;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Changing the outfit and the equipment bonus view. */
public class OutfitTest extends Harness {

	/**
	 * The logged-in player's backend row; the tests write PowerNow into it and read it back.
	 */
	private Map<String, Object> me;

	@Before
	public void login() {
		// Cleared so that no Equipment stored in AppConfig by an earlier test carries over into
		// this screen.
		AppConfig.setIntentData("equipment_data", null);
		me = loginAs("1001");
	}

	@Test
	public void equippingAndTakingOffChangeTheFigureAndTheServersOutfitAndPowerIsRefilled() throws Exception {
		// crystal shoes bought in the store
		Map<String, Object> shoes = new HashMap<String, Object>();
		// Flat key/value pairs copied into the map two at a time; Equiped starts at "0", so the
		// shoes are owned but not worn.
		String[] kv = {"UserItemId", "90", "UserId", "1001", "ItemId", "3002", "LimitNumber", "1", "Level", "1",
				"Equiped", "0", "PropertyPower", "20", "PropertyPowerMax", "20"};
		for (int i = 0; i < kv.length; i += 2) {
			shoes.put(kv[i], kv[i + 1]);
		}
		backend.list("packsack").add(shoes);
		ChangeEquipmentActivity outfit = open(ChangeEquipmentActivity.class, null);
		waitForCalls("equipemnt_info", 1);
		// the empty shoes slot lists the owned shoes; using them wears them
		outfit.findViewById(R.id.change_shoes_tv).performClick();
		waitForCalls("get_equipment_list", 1);
		// The shoes slot asks only for equipment of EquipType "1004", read from the first recorded
		// call.
		assertEquals("1004", backend.calls("get_equipment_list").get(0).get("EquipType"));
		ListView items = ((PullToRefreshListView) ShadowDialog.getLatestDialog().findViewById(R.id.equipment_list))
				.getRefreshableView();
		((HeaderViewListAdapter) items.getAdapter()).getWrappedAdapter().getView(0, null, items)
				.findViewById(R.id.use_bt).performClick();
		waitForCalls("change_equipment", 1);
		// shoes is the backend row itself, so Equiped turning "1" shows the server-side state
		// changed.
		assertEquals("1", shoes.get("Equiped"));
		View slot = outfit.findViewById(R.id.change_shoes_iv);
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertEquals("星语水晶鞋", ((Equipment.Item) slot.getTag()).getName());

		// its detail dialog takes it off again
		slot.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_off_bt).performClick();
		waitForCalls("change_equipment", 2);
		// Taking the shoes off sends UserItemId "0" on the second change_equipment call, not the
		// item's "90".
		assertEquals("0", backend.calls("change_equipment").get(1).get("UserItemId"));
		assertEquals("0", shoes.get("Equiped"));
		assertEquals(View.VISIBLE, outfit.findViewById(R.id.change_shoes_tv).getVisibility());

		// PowerNow is set below the maximum before leaving; the refill call then removes the key
		// from the row, which is what the last assertion reads.
		me.put("PowerNow", 100);
		outfit.findViewById(R.id.common_head_home).performClick();
		waitForCalls("power_full_fill", 1);
		assertFalse(me.containsKey("PowerNow"));
	}

	@Test
	public void theBonusViewShowsThePowersAndReturnsThePropertyPower() throws Exception {
		me.put("PowerNow", 300);
		ChangeEquipmentActivity outfit = open(ChangeEquipmentActivity.class, null);
		waitForCalls("equipemnt_info", 1);
		outfit.findViewById(R.id.data_ll).performClick();
		Intent toPlus = shadowOf(outfit).getNextStartedActivityForResult().intent;
		LookEquipmentPlus plus = open(LookEquipmentPlus.class, toPlus);
		// PowerNow was set to 300 before opening, and 395 is the maximum this screen reports for
		// the player.
		assertEquals("体力：300/395", text(plus, R.id.power_tv));
		plus.findViewById(R.id.equipment_recovery_bt).performClick();
		waitForCalls("power_full_fill", 1);
		assertEquals("体力：395/395", text(plus, R.id.power_tv));
		plus.onBackPressed();
		Intent back = shadowOf(plus).getResultIntent();
		// The bonus screen returns the refilled power as a string extra when back is pressed.
		assertEquals("395", back.getStringExtra("property_power"));
		shadowOf(outfit).receiveResult(toPlus, 1, back);
		// The outfit screen shows the same values with a line break after the label.
		assertEquals("体力：\n395/395", text(outfit, R.id.power_tv));
	}
}
