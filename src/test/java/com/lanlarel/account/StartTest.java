package com.lanlarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/** A1 the start and A2 activation, version check and the notice behind show_check_dialog. */
public class StartTest extends Harness {

	private final Context app = RuntimeEnvironment.getApplication();

	private EnterUi splash() {
		EnterUi enter = open(EnterUi.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return enter;
	}

	@Test
	public void storedAccountOpensHomeWithoutLoggingIn() {
		loginAs("1001");
		Intent next = nextStarted(splash());
		assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(backend.calls("login").isEmpty());
	}

	@Test
	public void withoutAccountTheSplashGivesWayToTheButtons() {
		EnterUi enter = splash();
		assertEquals(View.GONE, enter.findViewById(R.id.enter_iv).getVisibility());
		enter.findViewById(R.id.login_bt).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(enter).getComponent().getClassName());
	}

	@Test
	public void anActivationTheServerNeverGotIsSentOnTheNextStart() throws Exception {
		backend.stop();
		open(EnterUi.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() >= 2; // activation and version check both failed
			}
		});
		backend = Backend.start();
		ApiClient.setUrl(backend.url(), backend.url(), backend.url(), backend.url());
		open(EnterUi.class, null);
		waitForCalls("activate", 1);
	}

	@Test
	public void firstStartActivatesOnceAndHomeShowsTheNewNotice() throws Exception {
		open(EnterUi.class, null);
		waitForCalls("check_version", 1);
		assertEquals(backend.url(), ApplicationContext.getCheckVersion(app).get_BASE_URL());
		open(EnterUi.class, null);
		waitForCalls("check_version", 2);
		assertEquals(1, backend.calls("activate").size());
		assertEquals("2", backend.calls("check_version").get(1).get("AlertVersion"));
		assertTrue(ApiClient.HTTP_LOAD_IMAGE.startsWith(backend.url() + "res/"));

		loginAs("1001");
		AppConfig.setAppParams(app, "show_check_dialog", true);
		open(HomeFragmentActivity.class, null);
		String shown = "";
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			shown += visibleText(dialog.getWindow().getDecorView());
		}
		assertTrue(shown.contains("新版本公告"));
	}
}
