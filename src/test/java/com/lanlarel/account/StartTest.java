/*
 * Opens the splash screen EnterUi and checks where it leads. With a stored account it goes to home
 * without a login call; without one, the login button leads to the login screen. It also checks
 * the first-start activation and version check against the backend's URL, and the notice dialog
 * home shows when show_check_dialog is set.
 */
package com.lanlarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.network.ApiClient;
import com.lanlarel.ui.EnterUi;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/** The start and activation, version check and the notice behind show_check_dialog. */
public class StartTest extends Harness {

	private final Context app = RuntimeEnvironment.getApplication();

	private EnterUi splash() {
		EnterUi enter = open(EnterUi.class, null);
		// Advances the main looper's clock by two seconds, so the splash's delayed step runs
		// before nextStarted reads what it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return enter;
	}

	@Test
	public void storedAccountOpensHomeWithoutLoggingInAndFindsWhereItIs() {
		loginAs("1001");
		ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		gps.simulateLocation(here);
		// The location is simulated before the splash opens, so ApplicationContext holds it by the
		// time home is started.
		Intent next = nextStarted(splash());
		assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(backend.calls("login").isEmpty());
		// seek nearby sends where the player is
		assertEquals("31.23|121.47", ApplicationContext.lat + "|" + ApplicationContext.lon);
	}

	@Test
	public void withoutAccountTheSplashGivesWayToTheButtons() {
		EnterUi enter = splash();
		// Once the delay passes without a stored account, the splash image is hidden and the
		// buttons are used instead.
		assertEquals(View.GONE, enter.findViewById(R.id.enter_iv).getVisibility());
		enter.findViewById(R.id.login_bt).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(enter).getComponent().getClassName());
	}

	@Test
	public void firstStartActivatesOnceAndHomeShowsTheNewNotice() throws Exception {
		open(EnterUi.class, null);
		waitForCalls("check_version", 1);
		assertEquals(backend.url(), ApplicationContext.getCheckVersion(app).get_BASE_URL());
		open(EnterUi.class, null);
		waitForCalls("check_version", 2);
		// After two starts there is still only one activate call, while check_version ran on each
		// start.
		assertEquals(1, backend.calls("activate").size());
		assertEquals("2", backend.calls("check_version").get(1).get("AlertVersion"));
		// After the version check, image URLs begin with the backend URL followed by res/.
		assertTrue(ApiClient.HTTP_LOAD_IMAGE.startsWith(backend.url() + "res/"));

		loginAs("1001");
		// The flag is set after login, so opening home shows the notice. Every shown dialog's text
		// is joined, because the notice need not be the latest dialog.
		AppConfig.setAppParams(app, "show_check_dialog", true);
		open(HomeFragmentActivity.class, null);
		String shown = "";
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			shown += visibleText(dialog.getWindow().getDecorView());
		}
		assertTrue(shown.contains("新版本公告"));
	}
}
