/*
 * Shared steps for the hall tests: they drive dialogs and list rows by position, counting past any
 * header rows, and seed hall posts, couples and paging data straight into the backend's lists.
 * Rows added by post and couple are the same maps the backend holds, so a caller that puts a field
 * into the returned map changes what later requests return. posts20 and assertPages go together:
 * twenty posts, 101 to 120, plus one post the test publishes make 21, of which a first page shows
 * 20.
 */
package com.lanlarel.hall;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.utils.JsonUtils;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;

/** Steps the hall tests share: dialogs, list rows, typing, and posts put straight in the backend state. */
abstract class HallHarness extends Harness {

	/** Confirms the prompt shown last. */
	static void confirm() {
		clickInDialog(R.id.prompt_ok_bt);
	}

	/** Picks entry i of the menu dialog shown last (CommonConfirmAlert.showAlert with items). */
	static void pick(int i) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.content_list);
		// Positions count header rows, so menu entry 0 sits at getHeaderViewsCount(); the same
		// index is passed as both position and id.
		int at = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
	}

	/** Clicks data row i of a list (its header rows skipped), as a tap on the row does. */
	static void tapRow(ListView lv, int i) {
		int at = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
	}

	/** Taps the "load more" footer of a pull-to-refresh list. */
	static void loadMore(ListView lv) {
		// The footer is the adapter's last position, so this only works while the list shows its
		// load-more footer.
		int last = lv.getAdapter().getCount() - 1;
		lv.getAdapter().getView(last, null, lv).performClick();
	}

	/** A hall post put straight in the backend state, with zero counters. */
	Map<String, Object> post(String id, String userId, String type, String content) {
		// Nickname and Logo are copied from the player's row, so userId must name a player the
		// backend holds.
		Map<String, Object> p = backend.find("players", "UserId", userId);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		String[] kv = {"MessageId", id, "UserId", userId, "Nickname", (String) p.get("Nickname"), "Logo", (String) p.get("Logo"),
				"Vip", "0", "LoverNickname", "", "Type", type, "Title", "", "Content", content, "Time", "2024-03-02 10:00:00",
				"Money", "0", "Reward", "0", "NumberLimit", "0", "ReplyNum", "0", "DownloadNum", "0", "Hehe", "0", "MyHehe", "0"};
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		// The row is appended to the live list and returned, so callers can still change fields
		// such as NumberLimit or Money.
		backend.list("hall_posts").add(row);
		return row;
	}

	/** The intent a list sends to open a post's detail: the post as the hall lists it, under the screen's key. */
	Intent detailOf(String messageId, String key) {
		// Serializing the backend row and parsing it with JsonUtils gives the same MessageHall a
		// list would pass.
		String json = Backend.GSON.toJson(backend.find("hall_posts", "MessageId", messageId));
		return new Intent().putExtra(key, JsonUtils.parseMessageHallOne(json));
	}

	/** Makes 1002 and 1001 a couple (RelationshipId "r1"), as social's force_date leaves them. */
	Map<String, Object> couple() {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("RelationshipId", "r1");
		row.put("MaleId", "1002");
		row.put("FemaleId", "1001");
		row.put("PlayTopicId", "0");
		backend.list("lovers").add(row);
		return row;
	}

	/** 20 older posts of a player of one type, ids 101 to 120 ("帖子101"...). */
	void posts20(String userId, String type) {
		for (int id = 101; id <= 120; id++) {
			post(String.valueOf(id), userId, type, "帖子" + id);
		}
	}

	/**
	 * Checks that a "my posts" list of posts20 and one post published since pages: it shows the newest 20, and its
	 * "load more" footer asks for the posts after the last one shown and appends the 21st.
	 */
	void assertPages(ListView lv) throws Exception {
		assertEquals(20, dataRows(lv));
		int calls = backend.calls("get_message_hall").size();
		loadMore(lv);
		waitForCalls("get_message_hall", calls + 1);
		// Example: posts 101 to 120 and the new post, newest first, put 102 last on the first
		// page; the next request carries MessageId 102 and appends 101, making 21.
		assertEquals("102", backend.calls("get_message_hall").get(calls).params.get("MessageId"));
		assertEquals(21, dataRows(lv));
	}

	static int dataRows(ListView lv) {
		// Example: 22 adapter items with one header and one footer give 20 data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
