package com.lanlarel.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.AppConfig;
import com.lanlarel.Harness;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.utils.WidgetUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Steps the social tests share: opening a profile as startTainfoUi opens it, list rows, dialogs, state rows. */
abstract class SocialHarness extends Harness {

	/** The profile of a player, opened through startTainfoUi from a screen of the app, once its lists loaded. */
	TaInfoActivity profile(String userId) throws Exception {
		// the newbie guides of the courting path count as seen, so only the screens' own dialogs show
		for (String guide : new String[] {WidgetUtils.GUIDE_TWO, WidgetUtils.GUIDE_THREE, WidgetUtils.GUIDE_FOUR}) {
			AppConfig.setAppParams(RuntimeEnvironment.getApplication(), guide, true);
		}
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		int n = backend.calls("get_ta_info").size();
		TaInfoActivity.startTainfoUi(caller, userId);
		waitForCalls("get_ta_info", n + 1);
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
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** Clicks a button of the dialog shown last. */
	static void clickInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	/** The views of the dialog shown last. */
	static View lastDialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The list row (a child of an AdapterView) that shows a TextView holding text, or null. */
	static View rowWithText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			View v = root;
			while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
				v = (View) v.getParent();
			}
			return v.getParent() instanceof AdapterView ? v : null;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = rowWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Adds a row to a list of the backend state: key, then field/value pairs. */
	Map<String, Object> add(String key, String... fields) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < fields.length; i += 2) {
			row.put(fields[i], fields[i + 1]);
		}
		backend.list(key).add(row);
		return row;
	}
}
