/*
 * Walks the settings screens against the fake backend: the hub, change password, blacklist,
 * gift-bag code, help center and about. Each screen is either opened directly or reached by
 * clicking its entry. started() checks that the intent fired by the click names the expected
 * screen, then builds that screen from the intent, so tests chain from one screen to the next.
 * Each test checks the backend calls and stored rows, the dialogs and toasts, and what the app
 * keeps in AppConfig and ApplicationContext.
 */
package com.lanlarel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.PersonalFragment;
import com.lanlarel.ui.login.LoginActivity;
import com.lanlarel.ui.setting.AboutUsActivity;
import com.lanlarel.ui.setting.BlackListActivity;
import com.lanlarel.ui.setting.ChangePasswordUi;
import com.lanlarel.ui.setting.GiftBagGetUi;
import com.lanlarel.ui.setting.HelpCenterActivity;
import com.lanlarel.ui.setting.HelpDetailUi;
import com.lanlarel.ui.setting.SettingActivity;
import com.lanlarel.ui.setting.SystemSettingActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Settings hub, change password, blacklist, gift-bag code, help center, about. */
public class SettingsTest extends Harness {

	/**
	 * The class check runs first, so a click that opened a different screen fails here before
	 * anything is built from the intent.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> screen) {
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String dialogText() {
		return visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void settingsShowThePhoneAndCountsUnbindOpenAboutAndLogOut() throws Exception {
		// loginAs returns the player row, so adding BindMobile seeds the phone the settings screen
		// shows.
		loginAs("1001").put("BindMobile", "13800000001");
		Intent extras = new Intent();
		extras.putExtra("tab_id", 5);
		HomeFragmentActivity home = open(HomeFragmentActivity.class, extras);
		waitForCalls("user_home", 1);
		home.getFragment(PersonalFragment.class).getView().findViewById(R.id.setting_ll).performClick();
		SettingActivity settings = started(home, SettingActivity.class);
		// fans 1002 and 1004, follows 1003
		assertEquals("13800000001|2|1", text(settings, R.id.phone_tv) + "|" + text(settings, R.id.account_fan) + "|"
				+ text(settings, R.id.account_myfocus));

		settings.findViewById(R.id.about_us_rl).performClick();
		assertEquals("关于我们", text(started(settings, AboutUsActivity.class), R.id.common_head_title));

		// View 2 starts the unbind, and the prompt's OK confirms it. The phone line then shows
		// empty, and the backend row holds no phone.
		settings.findViewById(2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt).performClick();
		waitForCalls("unbind_phone", 1);
		assertEquals("", text(settings, R.id.phone_tv));
		// getOrDefault also covers a row whose BindMobile key was removed outright.
		assertEquals("", backend.find("players", "UserId", "1001").getOrDefault("BindMobile", ""));

		// Logging out clears the saved password, the cached password and the login code, and
		// starts LoginActivity with exit_login set.
		settings.findViewById(R.id.exit_rl).performClick();
		waitForCalls("exit_system", 1);
		Intent login = nextStarted(settings);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("exit_login", false));
		assertTrue(StringUtils.isEmpty(AppConfig.getAppParamsStr(settings, "user_password")));
		assertTrue(StringUtils.isEmpty(ApplicationContext.getPassword()));
		assertTrue(StringUtils.isEmpty(ApplicationContext.getLoginCode()));
	}

	/**
	 * All three fields are typed, then the header's home button submits them.
	 */
	private void change(ChangePasswordUi ui, String old, String pass, String sure) {
		type(ui, R.id.old_et, old);
		type(ui, R.id.new_et, pass);
		type(ui, R.id.sure_et, sure);
		ui.findViewById(R.id.common_head_home).performClick();
	}

	@Test
	public void aChangedPasswordIsTheOneCheckedAndLoggedInWithAfterARestart() throws Exception {
		loginAs("1001");
		SystemSettingActivity system = open(SystemSettingActivity.class, null);
		system.findViewById(R.id.change_password_rl).performClick();
		ChangePasswordUi ui = started(system, ChangePasswordUi.class);
		change(ui, "123456", "abc1234", "abc1234");
		waitForCalls("change_password", 1);
		assertTrue(ui.isFinishing());

		// a restart keeps no cached password: the stored one is checked
		ApplicationContext.setPassword(null);
		change(open(ChangePasswordUi.class, null), "abc1234", "xyz9876", "xyz9876");
		waitForCalls("change_password", 2);
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_et_account, "13800000001");
		type(login, R.id.login_et_password, "xyz9876");
		login.findViewById(R.id.login_bt_login).performClick();
		waitForCalls("login", 1);
		assertEquals(HomeFragmentActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void aShortOrMismatchedNewPasswordOrAWrongOldOneIsRefused() throws Exception {
		loginAs("1001");
		ChangePasswordUi ui = open(ChangePasswordUi.class, null);
		// Each case is old, new, repeat and the message expected: an old password that is too
		// short, a new one that is too short, a repeat that does not match, and a wrong old
		// password.
		String[][] cases = { { "12345", "abc1234", "abc1234", "原密码格式不正确" }, { "123456", "abc12", "abc12", "新密码格式不正确" },
				{ "123456", "abc1234", "abc1235", "两次输入的密码不一致" }, { "654321", "abc1234", "abc1234", "原密码输入错误" } };
		for (String[] c : cases) {
			change(ui, c[0], c[1], c[2]);
			assertTrue(dialogText().contains(c[3]));
		}
		// All four are refused in the app, so no change_password call may reach the backend even
		// after pending work runs.
		idle();
		assertEquals(0, backend.calls("change_password").size());
	}

	@Test
	public void theBlacklistListsItsRowsAndRemovingOneTurnsItsButton() throws Exception {
		loginAs("1001");
		// Two blacklist rows are seeded for 1001.
		for (String ta : new String[] { "1002", "1003" }) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("UserId", "1001");
			row.put("TargetId", ta);
			backend.list("blacklist").add(row);
		}
		SystemSettingActivity system = open(SystemSettingActivity.class, null);
		system.findViewById(R.id.the_blacklist_rl).performClick();
		BlackListActivity ui = started(system, BlackListActivity.class);
		waitForCalls("get_blacklist", 1);
		ListView list = list(ui, R.id.focus_list);
		View first = list.getAdapter().getView(1, null, list);
		assertTrue(visibleText(first).startsWith("阿明\n"));
		TextView button = (TextView) first.findViewById(R.id.item_cancle_focus_bt);
		assertEquals("取消拉黑", button.getText().toString());
		button.performClick();
		waitForCalls("set_blacklist", 1);
		// Removing someone sends Type 0, flips the button to the block label, and leaves one row
		// on the backend.
		assertEquals("0", backend.calls("set_blacklist").get(0).params.get("Type"));
		assertEquals("拉黑", button.getText().toString());
		assertEquals(1, backend.list("blacklist").size());
		// the row view recycled for the other person shows that person's state
		View recycled = list.getAdapter().getView(2, first, list);
		assertEquals("取消拉黑", ((TextView) recycled.findViewById(R.id.item_cancle_focus_bt)).getText().toString());
		// Tapping a face loads the person's info and starts a screen carrying it under TA_INFO.
		first.findViewById(R.id.item_face_iv).performClick();
		waitForCalls("get_ta_info", 1);
		assertTrue(nextStarted(ui).hasExtra(TaInfoActivity.TA_INFO));
	}

	@Test
	public void aKnownGiftBagCodeGivesItsRewardsOnceAndAnUnknownOneIsRefused() throws Exception {
		loginAs("1001");
		GiftBagGetUi ui = open(GiftBagGetUi.class, null);
		// The code gives 888 gold (5000 to 5888) and one recovery gem, which sets the bag item's
		// LimitNumber to 3.
		type(ui, R.id.code_et, "YUDU888");
		ui.findViewById(R.id.common_head_home).performClick();
		waitForCalls("exchage_gift_bag", 1);
		assertTrue(dialogText().contains("金币+888\n恢复宝石x1"));
		assertEquals("5888", backend.find("players", "UserId", "1001").get("Money"));
		assertEquals("3", backend.find("packsack", "UserItemId", "3").get("LimitNumber"));

		// Sending the same code again and then an unknown one each brings a refusal toast, and the
		// money stays at 5888.
		ui.findViewById(R.id.common_head_home).performClick();
		waitForCalls("exchage_gift_bag", 2);
		assertEquals("该兑换码已经使用过了", ShadowToast.getTextOfLatestToast());
		type(ui, R.id.code_et, "NOPE");
		ui.findViewById(R.id.common_head_home).performClick();
		waitForCalls("exchage_gift_bag", 3);
		assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("5888", backend.find("players", "UserId", "1001").get("Money"));
	}

	@Test
	public void helpShowsKeywordsAndQuestionsFiltersAndOpensAnAnswer() throws Exception {
		loginAs("1001");
		HelpCenterActivity ui = open(HelpCenterActivity.class, null);
		waitForCalls("get_help_key_word", 1);
		waitForCalls("get_help_list", 1);
		ViewGroup keywords = (ViewGroup) ui.findViewById(R.id.keyword_ll);
		assertEquals("密码\n充值\n", visibleText(keywords));
		ListView list = list(ui, R.id.question_list);
		// The adapter count minus 2 leaves out the list's two end positions, so 3 questions are
		// shown.
		assertEquals(3, list.getAdapter().getCount() - 2);

		// Picking the second keyword and searching narrows the list to one question, and its row
		// opens the detail with the question and its answer.
		keywords.getChildAt(1).performClick();
		ui.findViewById(R.id.serch_bt).performClick();
		waitForCalls("get_help_list", 2);
		assertEquals(1, list.getAdapter().getCount() - 2);
		list.performItemClick(null, 1, 0);
		waitForCalls("get_help_detail", 1);
		HelpDetailUi detail = started(ui, HelpDetailUi.class);
		assertEquals("充值后元宝没有到账？|支付完成后元宝会在几分钟内到账，仍未到账请联系客服。",
				text(detail, R.id.issue_tv) + "|" + text(detail, R.id.answer_tv).trim());
	}
}
