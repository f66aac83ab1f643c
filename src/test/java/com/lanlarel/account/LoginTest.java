/*
 * Opens LoginActivity, fills the account and password fields and presses login, then checks the
 * request the test backend received, the next screen or toast, and the preferences saved.
 */
package com.lanlarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.lanlarel.AppConfig;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.login.LoginActivity;
import com.lanlarel.utils.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Log in with a phone or e-mail account, and the players' faces on the login screen. */
public class LoginTest extends Harness {

	private final Context app = RuntimeEnvironment.getApplication();

	private LoginActivity login(String account, String password) {
		return login(open(LoginActivity.class, null), account, password);
	}

	/**
	 * Works on a screen already open, so a test can feed it a location between opening and
	 * pressing login.
	 */
	private LoginActivity login(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_et_account)).setText(account);
		((EditText) login.findViewById(R.id.login_et_password)).setText(password);
		login.findViewById(R.id.login_bt_login).performClick();
		return login;
	}

	@Test
	public void aKnownPhoneAccountLogsInFromHereAndHomeOpensWithTheAccountSaved() throws Exception {
		// GPS is enabled and a fix is simulated after the screen opens and before login, so the
		// login request carries latitude 30.52.
		ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LoginActivity login = open(LoginActivity.class, null);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.52);
		here.setLongitude(114.31);
		gps.simulateLocation(here);
		idle();
		login(login, "13800000002", "123456");
		waitForCalls("login", 1);
		assertEquals("30.52", backend.calls("login").get(0).get("Latitude"));
		assertEquals(HomeFragmentActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// A mobile-number account goes out as type 1; the e-mail account in the next test goes out
		// as type 2.
		assertEquals("1", backend.calls("login").get(0).get("AcountType"));
		assertEquals("13800000002", AppConfig.getAppParamsStr(app, "user_account"));
		assertEquals(backend.find("players", "UserId", "1002").get("LoginCode"),
				AppConfig.getAppParamsStr(app, "user_login_code"));
		assertTrue(login.isFinishing());
		// the start needs something stored for the password, but not the password itself
		String stored = AppConfig.getAppParamsStr(app, "user_password");
		// Only checks that something non-empty was stored and that it does not contain the typed
		// password.
		assertTrue(!StringUtils.isEmpty(stored) && !stored.contains("123456"));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		login("lily@mail.test", "abcdeg");
		waitForCalls("login", 1);
		assertEquals("2", backend.calls("login").get(0).get("AcountType"));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPasswordUnderSixCharactersIsRefusedBeforeAnyRequest() {
		// Five characters is one below the six the screen accepts, so it is refused locally and
		// the backend sees no login call.
		login("13800000002", "12345");
		assertEquals(app.getString(R.string.input_right_password), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.calls("login").isEmpty());
	}

	@Test
	public void theFacesGalleryShowsTheServersPlayers() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		// Waits for the players' picture list that the screen asks for on its own at start-up.
		waitForCalls("load_player_image", 1);
		assertEquals(4, login.getPlayersUrlOrBitmap().size());
		// The first entry is a URL string naming player 1004, not a bitmap.
		assertTrue(((String) login.getPlayersUrlOrBitmap().get(0)).contains("Id=1004"));
	}
}
