package com.lanlarel.inbox;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanlarel.Harness;

import java.util.LinkedHashMap;
import java.util.Map;

/** The steps the inbox tests share: finding a list row by its text, and adding a state row. */
abstract class InboxHarness extends Harness {

	/** The list row (a child of an AdapterView) that shows a TextView holding text, or null. */
	static View row(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			View v = root;
			while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
				v = (View) v.getParent();
			}
			return v.getParent() instanceof AdapterView ? v : null;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View row(Activity a, String text) {
		return row(a.getWindow().getDecorView(), text);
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
