/*
 * Entry screen. It records the app version, stores the screen size, and shows a four-page intro
 * pager whose radio-button dots follow the current page. It also offers register and login
 * buttons. On first run it fires an activation request once. After 2 seconds it either restores a
 * saved session and opens the home screen, or hides the splash image to reveal the pager. Each
 * resume triggers a version check.
 */
package com.lanlarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.lanlarel.AppConfig;
import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.network.ActivateAsy;
import com.lanlarel.network.CheckVersionAsy;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.login.LoginActivity;
import com.lanlarel.ui.login.RegisterActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Position;
import com.lanlarel.utils.Utils;

public class EnterUi extends YudoFragmentActivity implements OnClickListener {

	private static final String ACTIVATE_APP_KEY = "activate_app_key";

	/**
	 * Parallel to enterImageids: page i shows enterImageids[i] with hintStrids[i], so both arrays
	 * need the same length.
	 */
	private static final int[] hintStrids = new int[] { R.drawable.enter_font_0,
			R.drawable.enter_font_1, R.drawable.enter_font_2,
			R.drawable.enter_font_3 };

	private static final int[] enterImageids = new int[] {
			R.drawable.enter_0, R.drawable.enter_1, R.drawable.enter_2,
			R.drawable.enter_3 };

	private ViewPager mVp;

	@Override 
	public void setInOutAni() {
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saves the version string from resources under "VERSION" in the app params.
		AppConfig.setAppParams(this, "VERSION", getString(R.string.version_code)); 
		setContentView(R.layout.enter_ui);
		setDisplayWH();
		mVp = (ViewPager) findViewById(R.id.view_pager);
		mVp.setAdapter(new EnterPagerAdapter(getSupportFragmentManager()));
		mVp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Resolves the dot view by name, so the layout must contain RadioButtons with ids
				// spot_0 through spot_3 to match the four pages.
				int spotViewId = getResources().getIdentifier(
						"spot_" + position, "id", getPackageName());
				((RadioButton) findViewById(spotViewId)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		ImageButton register = (ImageButton) findViewById(R.id.register_bt);
		register.setOnClickListener(this);
		ImageButton login = (ImageButton) findViewById(R.id.login_bt);
		login.setOnClickListener(this);
		Utils.setButtonStateChangeListener(register);
		Utils.setButtonStateChangeListener(login);
		
		final String accountStr = AppConfig.getAppParamsStr(this, "user_account");
		final String passwardStr = AppConfig.getAppParamsStr(this, "user_password");
		final String loginCodeStr = AppConfig.getAppParamsStr(this, "user_login_code");
		
		// The flag is saved as soon as the task starts, so activation is attempted only once per
		// install, even if the request fails.
		if(!AppConfig.getAppParamsBool(this, ACTIVATE_APP_KEY)){
			new ActivateAsy(this, false).executeAsy();
			AppConfig.setAppParams(this, ACTIVATE_APP_KEY, true);
		}
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Auto-login requires a saved account, password and login code. It then copies the
				// saved profile into ApplicationContext, with sex defaulting to "1", starts
				// location updates, and replaces this screen with the home screen.
				if(!StringUtils.isEmpty(accountStr) && !StringUtils.isEmpty(passwardStr) && !StringUtils.isEmpty(loginCodeStr)){
					ApplicationContext.setSex(AppConfig.getAppParamsStr(EnterUi.this, "user_sex", "1"));
					ApplicationContext.setUserId(AppConfig.getAppParamsStr(EnterUi.this, "UserId"));
					ApplicationContext.setAccount(AppConfig.getAppParamsStr(EnterUi.this, "user_account"));
					ApplicationContext.setPassword(AppConfig.getAppParamsStr(EnterUi.this, "user_password"));
					ApplicationContext.setLoginCode(AppConfig.getAppParamsStr(EnterUi.this, "user_login_code"));
					ApplicationContext.setNickName(AppConfig.getAppParamsStr(EnterUi.this, "user_nickname"));
					ApplicationContext.setUserLogo(AppConfig.getAppParamsStr(EnterUi.this, "logo"));
					Position.getInstance().StartLocation(EnterUi.this);
					Intent intent = new Intent(EnterUi.this, HomeFragmentActivity.class);
					ApplicationContext.setIsRegisterUser(EnterUi.this, false);
					AppConfig.setAppParams(EnterUi.this, "show_check_dialog", true);
					startActivity(intent);
					EnterUi.this.finish();
				}else{
					// Without a saved session, the splash image is hidden so the pager and buttons
					// underneath can be used.
					findViewById(R.id.enter_iv).setVisibility(View.GONE);
				}
			}
		}, 2000);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		new CheckVersionAsy(this).executeAsy();
	}

	/**
	 * Reads the metrics through AppManager's current activity, not through this instance, so
	 * nothing is stored when that activity is null.
	 */
	public static void setDisplayWH() {
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = AppManager.getAppManager().currentActivity();
		if (activity != null) {
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			ApplicationContext.setDisplyWidthHeight(dm.widthPixels, dm.heightPixels);
			String size = "手机分辨率为："+dm.widthPixels+"X"+dm.heightPixels;
		}
	}

	private class EnterPagerAdapter extends FragmentStatePagerAdapter {

		public EnterPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Page count comes from enterImageids; getItem indexes hintStrids with the same
			// position.
			return enterImageids.length;
		}

		@Override
		public Fragment getItem(int position) {
			return EnterFragment.newInstance(enterImageids[position],
					hintStrids[position]);
		}
	}

	@Override
	public void initThemeTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void initValueThemeTile() {
		// Full-screen window flags for the intro screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_bt:
			// Each button finishes this screen after starting the next one.
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		case R.id.login_bt:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		}
	}

}
