/*
 * Lets inbox tests find a row by its text anywhere under an activity's decor view, returning
 * whatever rowWithText finds there.
 */
package com.lanlarel.inbox;

import android.app.Activity;
import android.view.View;

import com.lanlarel.Harness;

/** The step the inbox tests share: finding a screen's list row by its text. */
abstract class InboxHarness extends Harness {

	static View row(Activity a, String text) {
		return rowWithText(a.getWindow().getDecorView(), text);
	}
}
