/*
 * Menu screen for system settings. It hides the header home button, sets the title, and sends taps
 * on the blacklist, change-password and account-binding rows to their own activities. The back
 * button finishes it with the same slide transition the other setting screens use.
 */
package com.lanlarel.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.BaseActivity;

public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_system_setting);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title)).setText(R.string.system_setting);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		findViewById(R.id.the_blacklist_rl).setOnClickListener(this);
		findViewById(R.id.change_password_rl).setOnClickListener(this);
		findViewById(R.id.account_binding_rl).setOnClickListener(this);
	}

	/**
	 * Each row opens its screen on top of this one without finishing it, so backing out of that
	 * screen returns here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_rl:
			Intent intent = new Intent(SystemSettingActivity.this, ChangePasswordUi.class);
			startActivity(intent);
			break;
		case R.id.the_blacklist_rl:
			Intent blackListActivityIntent = new Intent(SystemSettingActivity.this, BlackListActivity.class);
			startActivity(blackListActivityIntent);
			break;
		case R.id.account_binding_rl:
			Intent accountBindIntent = new Intent(this, SocietyAccountUi.class);
			startActivity(accountBindIntent);
			break;
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		}
	}
}
