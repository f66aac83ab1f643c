/*
 * Adds to the shared harness the two-step way the social tests reach a profile. A bare activity
 * calls TaInfoActivity.startTainfoUi, which fetches the player before it starts the screen, and
 * the started intent is then built into a TaInfoActivity, which fetches who said yes to that
 * player. Each step reads the call count first and waits for exactly one more call, whatever
 * earlier steps have already sent.
 */
package com.lanlarel.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanlarel.AppConfig;
import com.lanlarel.Harness;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.utils.WidgetUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the social tests share: opening a profile as startTainfoUi opens it, list rows, dialogs. */
abstract class SocialHarness extends Harness {

	/** The profile of a player, opened through startTainfoUi from a screen of the app, once its lists loaded. */
	TaInfoActivity profile(String userId) throws Exception {
		// the newbie guides of the courting path count as seen, so only the screens' own dialogs show
		for (String guide : new String[] {WidgetUtils.GUIDE_TWO, WidgetUtils.GUIDE_THREE, WidgetUtils.GUIDE_FOUR}) {
			AppConfig.setAppParams(RuntimeEnvironment.getApplication(), guide, true);
		}
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// The count is read before starting, so waiting for n + 1 still works when earlier steps
		// already fetched player info.
		int n = backend.calls("get_ta_info").size();
		TaInfoActivity.startTainfoUi(caller, userId);
		waitForCalls("get_ta_info", n + 1);
		// The intent the caller sent is the one openProfile builds the screen from.
		return openProfile(nextStarted(caller));
	}

	/** Opens the profile a caller started (the intent it sent). */
	TaInfoActivity openProfile(Intent started) throws Exception {
		int n = backend.calls("find_who_yes_ta").size();
		TaInfoActivity ta = open(TaInfoActivity.class, started);
		waitForCalls("find_who_yes_ta", n + 1);
		return ta;
	}

	/** The view of row i of a list (header rows not counted), as the list shows it. */
	static View row(ListView lv, int i) {
		// Child views are indexed from the first visible position and include header rows: with
		// one header and no scrolling, row 0 is child 1. A row that is off screen gives null.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** The views of the dialog shown last. */
	static View lastDialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}
}
