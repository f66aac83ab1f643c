package com.lanlarel.store;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanlarel.Harness;
import com.lanlarel.ui.home.HomeFragmentActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The store tests' steps: opening the store tab on one page, counting a player's backpack rows. */
public abstract class StoreHarness extends Harness {

	/** The home screen on the store tab's page (0 draw, 1 buy, 2 sell, 3 recharge), as the callers open it. */
	protected HomeFragmentActivity openStore(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity.class);
		// The two extras select the store tab and the page inside it. The home activity must
		// receive both to open on the requested store page.
		intent.putExtra("tab_id", 4);
		intent.putExtra("tab_item_store_item", page);
		return open(HomeFragmentActivity.class, intent);
	}

	protected int held(String userId) {
		int rows = 0;
		for (Map<String, Object> row : backend.list("packsack")) {
			// Only a UserId that equals userId as a String counts. A value stored as another type,
			// such as a number, never matches.
			rows += userId.equals(row.get("UserId")) ? 1 : 0;
		}
		return rows;
	}

	/** The first list below v. */
	protected static ListView listIn(View v) {
		// The root view itself counts as a match.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// The search is depth-first, in child order. A view that is not a ViewGroup ends the loop
		// at once and gives null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
