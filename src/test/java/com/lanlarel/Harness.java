package com.lanlarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlarel.network.ApiClient;
import com.lanlarel.ui.login.ForgetPasswardUi;
import com.lanlarel.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Base of the tests: starts the backend stand-in on a free local port, points ApiClient at it, and offers
 * the steps a user takes (a stored session, opening a screen with its caller's extras, waiting for the
 * AsyncTasks that run on real threads while the main looper idles).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

	protected Backend backend;

	/** The fullfill flag's start value, read before any test has run. */
	private static final boolean FULLFILL_AT_START = ApplicationContext.isFullfill();

	@Before
	public void startBackend() throws Exception {
		// Robolectric keeps static fields between tests: drop what an earlier test's application left.
		ApplicationContext.mYuDuDBHelper = null;
		ApplicationContext.setFullfill(FULLFILL_AT_START);
		ApplicationContext.setCheckVersion(RuntimeEnvironment.getApplication(), null);
		backend = Backend.start();
		ApiClient.setUrl(backend.url(), backend.url(), backend.url(), backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		// The push poll thread is static and would go on into the next test.
		Thread push = ApplicationContext.mGetPushMsg;
		ApplicationContext.setCanclePushMsg(true);
		if (push != null) {
			push.join(5000);
		}
		ApplicationContext.mGetPushMsg = null;
		// Dialogs still open would stay "showing" for the next test (some are kept in static fields).
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		// AppManager's activity stack is static too: this test's screens must not answer the next one.
		AppManager.getAppManager().finishActivitysExceptUi(null);
		backend.stop();
	}

	/** Stores the session of a seeded player the way a log-in does (prefs and ApplicationContext). */
	protected Map<String, Object> loginAs(String userId) {
		Map<String, Object> p = backend.find("players", "UserId", userId);
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		String[][] prefs = {{"UserId", "UserId"}, {"user_account", "Account"},
				{"user_login_code", "LoginCode"}, {"user_nickname", "Nickname"}, {"logo", "Logo"}, {"user_sex", "Sex"}};
		for (String[] kv : prefs) {
			AppConfig.setAppParams(ctx, kv[0], Backend.text(p.get(kv[1])));
		}
		ApplicationContext.setUserId(Backend.text(p.get("UserId")));
		ApplicationContext.setAccount(Backend.text(p.get("Account")));
		ApplicationContext.setPassword(StringUtils.passwordHash(Backend.text(p.get("Account")), Backend.text(p.get("Password"))));
		AppConfig.setAppParams(ctx, "user_password", ApplicationContext.getPassword());
		ApplicationContext.setLoginCode(Backend.text(p.get("LoginCode")));
		ApplicationContext.setNickName(Backend.text(p.get("Nickname")));
		ApplicationContext.setUserLogo(Backend.text(p.get("Logo")));
		ApplicationContext.setSex(Backend.text(p.get("Sex")));
		return p;
	}

	/** A push message from 1002 to 1001 waiting on the backend for the next poll. */
	protected void push(String code, String content) {
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		String[] kv = { "ReceiverId", "1001", "SenderId", "1002", "PushCode", code, "Type", "1", "Content", content,
				"Info", "", "Time", "2024-05-01 10:00:00", "TimeLimit", "0", "Image", "", "Audio", "", "Video", "" };
		for (int i = 0; i < kv.length; i += 2) {
			msg.put(kv[i], kv[i + 1]);
		}
		backend.list("push").add(msg);
	}

	/** The verification code the backend last sent to an account or mobile. */
	@SuppressWarnings("unchecked")
	protected String codeSentTo(String to) {
		return ((Map<String, String>) backend.state.get("account_codes")).get(to);
	}

	/** Opens a screen as its caller does (the intent carries the caller's extras; null for none). */
	protected <T extends Activity> T open(Class<T> screen, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs what is due on the main looper. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most 10 seconds; fails after that. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = SystemClock.uptimeMillis() + 10000;
		long wallEnd = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > wallEnd) {
				throw new AssertionError("condition not met within 10 s");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** Waits until the backend has served n calls of an endpoint and their replies were handled. */
	protected void waitForCalls(final String endpoint, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.calls(endpoint).size() >= n;
			}
		});
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			idle();
		}
	}

	/** The text of a TextView of the screen. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All visible text below a view, one line per TextView. */
	public static String visibleText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** The list row (a child of an AdapterView) that shows a TextView holding text, or null. */
	protected static View rowWithText(View root, String text) {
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
	protected Map<String, Object> add(String key, String... fields) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < fields.length; i += 2) {
			row.put(fields[i], fields[i + 1]);
		}
		backend.list(key).add(row);
		return row;
	}

	/** Types text into an EditText of the screen. */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a view of the dialog shown last. */
	protected static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Binds a mobile on the screen that a bind_phone intent opens, up to the bound prompt. */
	protected ForgetPasswardUi bindPhone(Intent bind, String mobile) throws Exception {
		ForgetPasswardUi ui = open(ForgetPasswardUi.class, bind);
		type(ui, R.id.account_et, mobile);
		ui.findViewById(5).performClick();
		waitForCalls("bind_phone_get_auth_code", 1);
		type(ui, R.id.auth_code_et, codeSentTo(mobile));
		ui.findViewById(3).performClick();
		waitForCalls("bind_phone", 1);
		return ui;
	}

	/** The activity the screen started last (Robolectric records it). */
	protected static Intent nextStarted(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}
}
