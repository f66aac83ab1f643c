/*
 * Checks three home rules against the backend. Hall posts of types 4 and 5 by player 1004 are
 * listed in the lobby tab with their poster's nickname. ChangeEquipmentActivity, given another
 * player's outfit and id, shows his dress and the on-hand label while the player's own outfit sits
 * in AppConfig. A lover row removed from the backend leaves the YuDu list after the home screen
 * pauses and resumes.
 */
package com.lanlarel.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lanlarel.AppConfig;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.network.ApiClient;
import com.lanlarel.ui.home.ChangeEquipmentActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.LobyyFragment;
import com.lanlarel.ui.home.YuDuFragment;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Rules the home jobs rest on: hall rows of every type the lobby asks for, whose outfit is shown, lovers that end. */
public class HomeRulesTest extends Harness {

	/**
	 * Unlike the hall harness's post, this row carries only the fields listed, all for player
	 * 1004.
	 */
	private Map<String, Object> post(String id, String type) {
		Map<String, Object> post = new HashMap<String, Object>();
		String[] kv = {"MessageId", id, "UserId", "1004", "Nickname", "大卫", "Logo", "logo_1004", "Vip", "0", "Type", type,
				"Title", "", "Content", "一起来做任务", "Time", "2024-03-02 09:00:00", "Money", "0", "DownloadNum", "1"};
		for (int i = 0; i < kv.length; i += 2) {
			post.put(kv[i], kv[i + 1]);
		}
		backend.list("hall_posts").add(post);
		return post;
	}

	@Test
	public void hallRowsOfTheTaskKinds4And5ShowTheirPoster() throws Exception {
		post("3", "4");
		post("4", "5");
		loginAs("1001");
		Intent extras = new Intent();
		extras.putExtra("tab_id", 3);
		HomeFragmentActivity home = open(HomeFragmentActivity.class, extras);
		waitForCalls("get_message_hall", 1);
		ViewGroup content = (ViewGroup) home.getFragment(LobyyFragment.class).getView().findViewById(R.id.content_rl);
		ListView list = ((PullToRefreshListView) content.getChildAt(0)).getRefreshableView();
		for (int i = 0; i < 2; i++) {
			// Reading through the wrapped adapter makes positions 0 and 1 the first two posts,
			// skipping the list's header rows.
			View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
			assertEquals("大卫", ((android.widget.TextView) row.findViewById(R.id.nickname_tv)).getText().toString());
		}
	}

	@Test
	public void anotherPlayersOutfitIsTheOneHisProfileHandsOn() throws Exception {
		loginAs("1001");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", "1001");
		// The player's own outfit is fetched by calling the API directly and stored in AppConfig
		// under equipment_data.
		AppConfig.setIntentData("equipment_data", JsonUtils.parseEquipment(ApiClient._post(RuntimeEnvironment
				.getApplication(), ApiClient.HTTP_EQUIPEMNT_INFO, params, null).getResult()));
		params.put("UserId", "1002");
		// His outfit comes from the same request for 1002 and goes in the intent.
		Equipment his = JsonUtils.parseEquipment(ApiClient._post(RuntimeEnvironment.getApplication(),
				ApiClient.HTTP_EQUIPEMNT_INFO, params, null).getResult());
		// TaInfoActivity's "look" button
		Intent extras = new Intent();
		extras.putExtra("equipment_data", his);
		extras.putExtra("target_id", "1002");
		ChangeEquipmentActivity outfit = open(ChangeEquipmentActivity.class, extras);
		// The dress image's tag is the item it shows.
		assertEquals("晨风西装", ((Equipment.Item) outfit.findViewById(R.id.change_dress_iv).getTag()).getName());
		assertEquals(View.VISIBLE, outfit.findViewById(R.id.change_on_hand_tv).getVisibility());
		// the data panel opens and closes with its arrow
		outfit.findViewById(R.id.change_look_data_tv).performClick();
		assertEquals(View.VISIBLE, outfit.findViewById(R.id.left_arrow_iv).getVisibility());
		outfit.findViewById(R.id.change_look_data_tv).performClick();
		assertEquals(View.GONE, outfit.findViewById(R.id.left_arrow_iv).getVisibility());
	}

	@Test
	public void aLoverTheServerNoLongerListsLeavesTheInbox() throws Exception {
		// The couple row carries only the two ids.
		Map<String, Object> couple = new HashMap<String, Object>();
		couple.put("MaleId", "1002");
		couple.put("FemaleId", "1001");
		backend.list("lovers").add(couple);
		loginAs("1001");
		ActivityController<HomeFragmentActivity> controller = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		waitForCalls("lover_my_lover_list", 1);
		ListView list = (ListView) controller.get().getFragment(YuDuFragment.class).getView().findViewById(R.id.yudo_list);
		// Seven rows while the lover is present; the same list drops to six once the row is gone.
		assertEquals(7, list.getAdapter().getCount());
		backend.list("lovers").remove(couple);
		// Pausing and resuming makes the fragment ask for lovers again, which is the second
		// lover_my_lover_list.
		controller.pause().resume();
		waitForCalls("lover_my_lover_list", 2);
		assertEquals(6, list.getAdapter().getCount());
	}
}
