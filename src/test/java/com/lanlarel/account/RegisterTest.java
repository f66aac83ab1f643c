/*
 * Fills RegisterActivity as a user would, including a face picked from the gallery and cut on the
 * real crop screen, then checks the account the test backend creates, the home screen started and
 * the stored password, or the refusals that stop the request.
 */
package com.lanlarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanlarel.AppConfig;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.CropImageActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.login.RegisterActivity;
import com.lanlarel.utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Register (nickname, account, birthday, sex, password, face through the crop screen, agreement). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends Harness {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Fills the form as a user does: the birthday and sex sheets confirmed, a gallery picture cropped. */
	private RegisterActivity fill(String nickname) throws Exception {
		RegisterActivity reg = open(RegisterActivity.class, null);
		type(reg, R.id.login_et_nickname, nickname);
		type(reg, R.id.login_et_phone_or_mail, "13900000009");
		type(reg, R.id.login_register_et_password, "abcdef");
		// Each sheet is confirmed unchanged, so birthday and sex keep the sheets' preset values.
		reg.findViewById(R.id.login_register_bt_brithday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_head_ok).performClick();
		reg.findViewById(R.id.sex_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_head_ok).performClick();

		reg.findViewById(R.id.login_register_iv_header).performClick();
		// Row 1 of the picture menu asks for a gallery pick, which the screen starts for a result.
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		menu.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult gallery = shadowOf(reg).getNextStartedActivityForResult();
		// Answers the gallery request with a test picture's URI; the screen then starts the crop
		// screen for a result.
		shadowOf(reg).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK,
				new Intent().setData(CropTest.picture(app)));
		ShadowActivity.IntentForResult cropRequest = shadowOf(reg).getNextStartedActivityForResult();
		// The crop screen is built from the exact intent the form sent, saved, and its result fed
		// back under the form's request code.
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
		crop.findViewById(R.id.crop_save_bt).performClick();
		shadowOf(reg).callOnActivityResult(cropRequest.requestCode, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		return reg;
	}

	@Test
	public void aRegistrationCreatesTheAccountAndOpensHomeOnTheFateTab() throws Exception {
		RegisterActivity reg = fill("新人小白");
		((CheckBox) reg.findViewById(R.id.agreement_cb)).setChecked(true);
		reg.findViewById(R.id.login_register_bt_next).performClick();
		waitForCalls("regster", 1);
		Intent home = nextStarted(reg);
		assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("tab_id", 0));
		Map<String, Object> row = backend.find("players", "Account", "13900000009");
		// The backend keeps the typed password, while the device keeps only a digest, checked
		// below.
		assertEquals("abcdef", row.get("Password"));
		assertEquals("新人小白", row.get("Nickname"));
		// Sex 1 comes from the sex sheet confirmed unchanged in fill.
		assertEquals("1", row.get("Sex"));
		// The birthday sent equals the text the birthday button shows after the sheet.
		assertEquals(((android.widget.Button) reg.findViewById(R.id.login_register_bt_brithday)).getText(), row.get("Birthday"));
		// The cropped face travels as a file part named Logo.
		assertTrue(backend.calls("regster").get(0).files.containsKey("Logo"));
		// the start needs something stored for the password, but not the password itself
		String stored = AppConfig.getAppParamsStr(app, "user_password");
		assertTrue(!StringUtils.isEmpty(stored) && !stored.contains("abcdef"));
	}

	@Test
	public void anUntickedAgreementOrABadNicknameIsRefused() throws Exception {
		RegisterActivity reg = fill("新人小白");
		// With the agreement unticked, next opens a prompt dialog instead of sending.
		reg.findViewById(R.id.login_register_bt_next).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(visibleText(prompt.getWindow().getDecorView())
				.contains(app.getString(R.string.please_read_and_agree_to_use_the_agreement)));

		// A nickname of two characters is refused with a toast before any request.
		type(reg, R.id.login_et_nickname, "ab");
		reg.findViewById(R.id.login_register_bt_next).performClick();
		assertEquals(app.getString(R.string.input_right_nickname), ShadowToast.getTextOfLatestToast());
		// Neither attempt reached the backend.
		assertTrue(backend.calls("regster").isEmpty());
	}
}
