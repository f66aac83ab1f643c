/*
 * Exercises ForgetPasswardUi in both of its modes. One flow resets a forgotten password: request a
 * code for the account, send it back, then set a new one. The other binds a phone number from
 * settings. Buttons are found by the numeric ids the screen assigns per mode. Each step waits for
 * its backend call before the next UI action. codeSentTo reads the code the backend issued for the
 * account.
 */
package com.lanlarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.network.GetMyInfoAsy;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.login.ForgetPasswardUi;
import com.lanlarel.ui.login.LoginActivity;
import com.lanlarel.ui.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Forgotten password and bind phone, both on ForgetPasswardUi (its buttons take the ids of its mode). */
public class PasswordTest extends Harness {

	private ForgetPasswardUi codeRequested(String account) throws Exception {
		ForgetPasswardUi ui = open(ForgetPasswardUi.class, null);
		type(ui, R.id.account_et, account);
		// Clicking the view with id 4 triggers get_auth_code. The wait ensures a code has been
		// issued before any test types one.
		ui.findViewById(4).performClick();
		waitForCalls("get_auth_code", 1);
		return ui;
	}

	@Test
	public void aForgottenPasswordIsResetWithTheCodeAndTheNewOneLogsIn() throws Exception {
		ForgetPasswardUi ui = codeRequested("13800000002");
		type(ui, R.id.auth_code_et, codeSentTo("13800000002"));
		ui.findViewById(1).performClick();
		waitForCalls("auth_code", 1);
		// The new-password section becomes visible after the code is accepted; the wrong-code test
		// expects it to stay GONE.
		assertEquals(View.VISIBLE, ui.findViewById(R.id.new_passward_ll).getVisibility());
		type(ui, R.id.passward_et, "newpass1");
		ui.findViewById(2).performClick();
		waitForCalls("change_passward", 1);
		// Confirming the success prompt finishes the screen. The login below proves that the new
		// password took effect on the backend.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt).performClick();
		assertTrue(ui.isFinishing());

		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_et_account, "13800000002");
		type(login, R.id.login_et_password, "newpass1");
		login.findViewById(R.id.login_bt_login).performClick();
		waitForCalls("login", 1);
		assertEquals(HomeFragmentActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		ForgetPasswardUi ui = codeRequested("13800000002");
		// Any code other than the issued one is refused with the server's message, and the
		// password section stays hidden.
		type(ui, R.id.auth_code_et, "12345x");
		ui.findViewById(1).performClick();
		waitForCalls("auth_code", 1);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, ui.findViewById(R.id.new_passward_ll).getVisibility());
	}

	@Test
	public void bindingAPhoneReturns136AndSettingsShowTheNumber() throws Exception {
		loginAs("1001");
		// The user's info is fetched through user_home before settings opens, so the settings
		// screen starts from a loaded profile.
		new GetMyInfoAsy(RuntimeEnvironment.getApplication(), false).executeAsy();
		waitForCalls("user_home", 1);
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		// The button with id 1 in settings starts ForgetPasswardUi with bind_phone set, which the
		// next lines check.
		settings.get().findViewById(1).performClick();
		Intent bind = nextStarted(settings.get());
		assertTrue(bind.getBooleanExtra("bind_phone", false));

		ForgetPasswardUi ui = bindPhone(bind, "13911112222");
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt).performClick();
		assertEquals(ForgetPasswardUi.BIND_PHONE_RESULT_CODE_OK, shadowOf(ui).getResultCode());
		assertEquals("13911112222", backend.find("players", "UserId", "1001").get("BindMobile"));

		// The test relies on a pause and resume cycle to make settings show the newly bound number
		// in phone_tv.
		settings.pause().resume();
		assertEquals("13911112222", text(settings.get(), R.id.phone_tv));
	}
}
