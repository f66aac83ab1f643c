/*
 * Drives the backpack screens against the backend data for 1001: the tabbed PacksackActivity with
 * its filter and box opening, its pick mode that returns an item to the caller,
 * ConditionPacksackUi for a single special type, and IntensifyAcitivity's upgrades. Lists are read
 * through helpers that bind rows straight from the adapter, where position 0 is a header and the
 * last position is the footer, so list counts are data rows plus 2. Paging is driven by clicking
 * the footer.
 */
package com.lanlarel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.packsack.ConditionPacksackUi;
import com.lanlarel.ui.packsack.IntensifyAcitivity;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.ui.store.StoreGoodsActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import backend.Backend;

/** Backpack (browse, filter, use, pick), backpack of one special type, upgrade. */
public class PacksackTest extends StoreHarness {

	private static ListView page(PacksackActivity bag, int i) {
		View page = ((ViewPager) bag.findViewById(R.id.packsack_type_vPager)).getChildAt(i);
		// Page 1 holds its list inside the page as equipment_list; the other pages are the list
		// itself.
		PullToRefreshListView list = (PullToRefreshListView) (i == 1 ? page.findViewById(R.id.equipment_list) : page);
		return list.getRefreshableView();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static View footer(ListView list) {
		// The last adapter position is the footer; clicking it requests the next page.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.store_goods_list_item_name_tv)).getText().toString();
	}

	@Test
	public void theBackpackListsByTabAndFilterAndUsingABoxOpensIt() throws Exception {
		Map<String, Object> me = loginAs("1001");
		PacksackActivity bag = open(PacksackActivity.class, null);
		// Opening the backpack makes four list requests before the pages are counted.
		waitForCalls("get_packsack_list", 4);
		// Page 0 holds 5 items and page 1 holds 2.
		assertEquals(5 + 2, page(bag, 0).getCount());
		assertEquals(2 + 2, page(bag, 1).getCount());

		// after a pull up to the end, a filter still lists from the first page
		footer(page(bag, 1)).performClick();
		waitForCalls("get_packsack_list", 5);
		bag.findViewById(R.id.select_type_ll).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Choosing the earring type refilters page 1: the sixth call carries SpecialType 306 and
		// returns one row.
		pop.getContentView().findViewById(R.id.type_hanging_drop_tv).performClick();
		waitForCalls("get_packsack_list", 6);
		assertEquals("306", backend.calls("get_packsack_list").get(5).get("SpecialType"));
		assertEquals(1 + 2, page(bag, 1).getCount());
		assertEquals("【女】星语耳坠", name(row(page(bag, 1), 0)));

		View box = row(page(bag, 0), 3);
		assertEquals("铜宝箱", name(box));
		// Using the copper box deletes its row (item 4), adds 500 coins (5000 to 5500) and brings
		// item 3 to 3, while the screen stays open with a rewards dialog.
		box.findViewById(R.id.handle_open_ll).performClick();
		waitForCalls("use_packsack_list", 1);
		Dialog rewards = ShadowDialog.getLatestDialog();
		assertEquals(true, visibleText(rewards.getWindow().getDecorView()).contains("金币+500"));
		assertEquals(false, bag.isFinishing());
		assertEquals("5500", Backend.text(me.get("Money")));
		assertNull(backend.find("packsack", "UserItemId", "4"));
		assertEquals("3", Backend.text(backend.find("packsack", "UserItemId", "3").get("LimitNumber")));
	}

	@Test
	public void pickModeReturnsTheChosenItemToItsCaller() throws Exception {
		loginAs("1001");
		// TaInfoActivity's "give a gift"
		Intent pick = new Intent().putExtra("packsack_bag_type", "1").putExtra("is_guess_mind", true);
		PacksackActivity bag = open(PacksackActivity.class, pick);
		waitForCalls("get_packsack_list", 4);
		assertEquals(3 + 2, page(bag, 0).getCount());
		View rose = row(page(bag, 0), 2);
		assertEquals("玫瑰花束", name(rose));
		rose.findViewById(R.id.select_tv).performClick();
		// Select sets result code 2 with the chosen row's user item id, 5, and finishes the
		// screen.
		assertEquals(2, shadowOf(bag).getResultCode());
		assertEquals("5", shadowOf(bag).getResultIntent().getStringExtra("good_user_item_id"));
		assertEquals(true, bag.isFinishing());
	}

	@Test
	public void theBackpackOfOneSpecialTypeListsItOrOffersTheStore() throws Exception {
		loginAs("1001");
		// HallAdapter's "fast recover"
		ConditionPacksackUi gems = open(ConditionPacksackUi.class, new Intent().putExtra("special_type", "106"));
		waitForCalls("get_packsack_list", 1);
		ListView list = listIn(gems.getWindow().getDecorView());
		assertEquals(1 + 2, list.getCount());
		assertEquals("恢复宝石", name(row(list, 0)));
		// The row's count shows the stack of 2.
		assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.gem_gift_num_tv)).getText().toString());
		// pulling up past the end is no empty backpack
		footer(list).performClick();
		waitForCalls("get_packsack_list", 2);
		// The footer asks for page 2; an empty second page neither shows the empty-backpack prompt
		// nor clears the row already listed.
		assertEquals("2", backend.calls("get_packsack_list").get(1).get("PageNo"));
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.prompt_content_tv));
		assertEquals(1 + 2, list.getCount());

		// No item of type 107 is held, so the screen offers the store instead.
		ConditionPacksackUi none = open(ConditionPacksackUi.class, new Intent().putExtra("special_type", "107"));
		waitForCalls("get_packsack_list", 3);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("你还没有强化石，去商店看看吗？",
				((TextView) offer.findViewById(R.id.prompt_content_tv)).getText().toString());
		// Ok opens the goods page for that type and passes its name along.
		offer.findViewById(R.id.prompt_ok_bt).performClick();
		Intent store = nextStarted(none);
		assertEquals(StoreGoodsActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("107", store.getStringExtra("special_type"));
		assertEquals("强化石", store.getStringExtra("type_name"));
	}

	@Test
	public void upgradingRaisesTheLevelAndPowerAsTheServerComputes() throws Exception {
		loginAs("1001");
		PacksackActivity bag = open(PacksackActivity.class, null);
		waitForCalls("get_packsack_list", 4);
		// The first equipment row's upgrade icon starts IntensifyAcitivity for that item,
		// UserItemId 2.
		row(page(bag, 1), 0).findViewById(R.id.packsack_intensify_iv).performClick();
		IntensifyAcitivity up = open(IntensifyAcitivity.class, nextStarted(bag));
		waitForCalls("get_intensify_property", 1);
		// Level 1 to 2 costs 5 of the 20 quartz; the server works out the new level and property.
		assertEquals("5", text(up, R.id.cost_quartz_tv));
		assertEquals("20", text(up, R.id.have_quartz_tv));
		assertEquals("体力：10/10", text(up, R.id.equipment_property_tv));
		up.findViewById(R.id.intensify_bt).performClick();
		waitForCalls("intensify_equipment", 1);
		// Two seconds of looper time lets the upgrade result show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("2", text(up, R.id.intensity_level_tv));
		// After one upgrade: 20 − 5 = 15 left, level 2, property 30/30.
		assertEquals("30/30", text(up, R.id.intensify_pro_tv));
		assertEquals("15", text(up, R.id.have_quartz_tv));
		assertEquals("2", Backend.text(backend.find("packsack", "UserItemId", "2").get("Level")));
		// level 2 to 3 takes 10 of the 15 left; 3 to 4 would take 15
		for (int i = 2; i <= 3; i++) {
			up.findViewById(R.id.intensify_bt).performClick();
			waitForCalls("intensify_equipment", i);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		// After the third press only 5 remain against the 15 needed, so a prompt refuses and the
		// level stays at 3.
		assertEquals("精粹不足，强化需要15个精粹",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_content_tv)).getText().toString());
		assertEquals("3", text(up, R.id.intensity_level_tv));
	}
}
