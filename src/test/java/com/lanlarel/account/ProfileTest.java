/*
 * Edits the profile on MaterialUpdateActivity. Each field opens an input dialog that enter fills
 * and confirms, and the header button sends edit_info. The first test checks the request fields
 * and the cached nickname. After home reloads, it also checks the values a fresh edit screen
 * shows. The second test holds the backend's lock so the nickname tap happens before the profile
 * loads, then checks the typed text is kept.
 */
package com.lanlarel.account;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.MaterialUpdateActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Backend;
import kankan.wheel.widget.WheelView;

/** Edit profile on MaterialUpdateActivity (started without extras), pick lists from the database. */
public class ProfileTest extends Harness {

	/**
	 * This works on the latest dialog, so it must follow the click that opened the input sheet.
	 */
	private void enter(String text) {
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.pub_content)).setText(text);
		input.findViewById(R.id.dialog_head_ok).performClick();
	}

	private MaterialUpdateActivity editFrom(HomeFragmentActivity personalPage) {
		personalPage.findViewById(R.id.info_amend_info_bt).performClick();
		// The intent the button started is drained here, and the editor is opened without extras
		// as that intent does.
		nextStarted(personalPage);
		return open(MaterialUpdateActivity.class, null);
	}

	@Test
	public void nicknameCityAndSignatureAreSentAndShownAfterAReload() throws Exception {
		loginAs("1001");
		Intent personal = new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity.class).putExtra("tab_id", 5);
		ActivityController<HomeFragmentActivity> home = Robolectric.buildActivity(HomeFragmentActivity.class, personal).setup();
		waitForCalls("user_home", 1);
		MaterialUpdateActivity edit = editFrom(home.get());
		edit.findViewById(R.id.material_rela_nikename).performClick();
		enter("小雨点");
		edit.findViewById(R.id.material_rela_sugnature).performClick();
		enter("今天也要加油");
		final Dialog before = ShadowDialog.getLatestDialog();
		final View city = edit.findViewById(R.id.material_rela_city);
		// The city sheet appears only once the country and province lists have loaded. The click
		// is therefore repeated until a dialog newer than the signature one shows.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (ShadowDialog.getLatestDialog() == before) {
					city.performClick(); // again while the country and province are still loading
				}
				return ShadowDialog.getLatestDialog() != before;
			}
		});
		Dialog cities = ShadowDialog.getLatestDialog();
		((WheelView) cities.findViewById(R.id.year)).setCurrentItem(1);
		cities.findViewById(R.id.dialog_head_ok).performClick();
		edit.findViewById(R.id.common_head_home).performClick();
		waitForCalls("edit_info", 1);
		Backend.Request sent = backend.calls("edit_info").get(0);
		assertEquals("小雨点", sent.get("Nickname"));
		assertEquals("2", sent.get("City"));
		assertEquals("今天也要加油", sent.get("Signature"));
		assertEquals("小雨点", ApplicationContext.getNickName());

		// Resuming home triggers a second user_home load. The fresh editor then shows the saved
		// values, with the city name looked up in the local database.
		home.pause().resume();
		waitForCalls("user_home", 2);
		MaterialUpdateActivity again = editFrom(home.get());
		assertEquals("小雨点", text(again, R.id.material_nikename));
		assertEquals(ApplicationContext.getYuDuDBHelper(again).getCity("2").getCityName(), text(again, R.id.material_city));
		assertEquals("今天也要加油", text(again, R.id.material_sugnature));
	}

	@Test
	public void aNicknameTypedWhileTheProfileLoadsIsKept() throws Exception {
		loginAs("1001");
		ApplicationContext.setMyInfo(null);
		MaterialUpdateActivity edit;
		synchronized (backend) { // the stand-in answers nothing yet: the user taps while the profile loads
			edit = open(MaterialUpdateActivity.class, null);
			edit.findViewById(R.id.material_rela_nikename).performClick();
		}
		// The profile arrives after the lock is released. The dialog opened during loading must
		// still write the entered nickname into the field.
		waitForCalls("user_home", 1);
		enter("小雨点");
		assertEquals("小雨点", text(edit, R.id.material_nikename));
	}
}
