/*
 * Drives two settings screens end to end: the account-binding row of the system settings leads to
 * the social-account screen, whose sina row starts an OAuth activity and flips its label, and the
 * invitation-code screen shares a fixed message that contains the code through SocialShare.
 */
package com.lanlarel.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.setting.InvitationCodeUi;
import com.lanlarel.ui.setting.SocietyAccountUi;
import com.lanlarel.ui.setting.SystemSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Social accounts through the sign-in stand-in, invitation code share through the share stand-in. */
public class ShareTest extends Harness {

	@Test
	public void bindingAndUnbindingASocialAccountChangesItsLabel() throws Exception {
		loginAs("1001");
		SystemSettingActivity system = open(SystemSettingActivity.class, null);
		system.findViewById(R.id.account_binding_rl).performClick();
		// The settings screen only sends an intent; building SocietyAccountUi from that intent is
		// what shows the screen the rest of the test clicks on.
		SocietyAccountUi ui = Robolectric.buildActivity(SocietyAccountUi.class, nextStarted(system)).setup().get();
		// The click target is the label's parent row, not the label itself.
		View sina = (View) ui.findViewById(R.id.sinaAuth).getParent();
		assertEquals("未授权|未授权", text(ui, R.id.sinaAuth) + "|" + text(ui, R.id.qqAuth));

		sina.performClick();
		Intent oauth = nextStarted(ui);
		assertEquals("SINAWEIBO", oauth.getStringExtra("media_type"));
		// Building the OAuth activity from the captured intent completes the sign-in; the toast
		// and the new label are then read from the still-open ui.
		Robolectric.buildActivity(SocialOAuthActivity.class, oauth).setup();
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已授权|未授权", text(ui, R.id.sinaAuth) + "|" + text(ui, R.id.qqAuth));

		// A second click on an authorized row unbinds at once, with no new OAuth intent to drive.
		sina.performClick();
		assertEquals("未授权", text(ui, R.id.sinaAuth));
	}

	@Test
	public void theInvitationCodeIsSharedWithTheCodeInItsText() throws Exception {
		loginAs("1001");
		Intent extras = new Intent();
		extras.putExtra(InvitationCodeUi.INVITATION_CODE, "YD1001");
		InvitationCodeUi ui = open(InvitationCodeUi.class, extras);
		assertEquals("YD1001", text(ui, R.id.code_tv));
		ui.findViewById(R.id.renren_rl).performClick();
		// The share row only opens a confirm dialog; its malicious_bt is the button that actually
		// sends.
		ShadowDialog.getLatestDialog().findViewById(R.id.malicious_bt).performClick();
		// The SocialShare instance for this context is read back for the media type and content
		// that the dialog sent.
		SocialShare share = SocialShare.getInstance(ui, null);
		assertEquals("RENREN", share.getLastMediaType());
		assertEquals("我在玩一款恋爱社交游戏，注册时填写我的邀请码YD1001，就能领取礼包哦！", share.getLastContent().getContent());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
