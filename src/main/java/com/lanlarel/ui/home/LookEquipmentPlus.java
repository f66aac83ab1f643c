/*
 * Shows one piece of equipment passed in by Intent: its image, its emotion bonus, any set-match
 * bonuses, and its power as text and as a progress bar. onCreate reads the Equipment and the owner
 * id, builds the match lines, and enables the refill and store buttons only for the current user's
 * own equipment. A refill updates mEquipment in place through a callback. Both back paths return
 * its current power to the caller with result code 1.
 */
package com.lanlarel.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.AppConfig;
import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.network.PowerFullFillAsy;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.widget.OnHandleListerner;

public class LookEquipmentPlus extends BaseActivity implements View.OnClickListener {

	private Equipment mEquipment;

	/**
	 * Intent extra key for the Serializable Equipment shown here.
	 */
	public static final String EQUIPMENT_DATA = "equipment_data";
	
	/**
	 * Key into AppConfig.getIntentData for the equipment image; the image is not passed as an
	 * Intent extra.
	 */
	public static final String EQUIPMENT_BITMAP = "equipment_bitmap";
	
	/**
	 * Intent extra key for the owner's user id, which decides whether the action buttons work.
	 */
	public static final String TARGET_ID = "target_id";
	
	private ProgressBar mPowerPb;
	
	private TextView mPowerTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_equip_plus);
		Intent intent = getIntent();
		mEquipment = (Equipment) intent.getSerializableExtra(EQUIPMENT_DATA);
		String targetid = intent.getStringExtra(TARGET_ID);
		System.out.println("mEquipment..." + mEquipment);
		ImageView bitmapIv = (ImageView) findViewById(R.id.equipment_iv);
		bitmapIv.setImageBitmap((Bitmap) AppConfig.getIntentData(EQUIPMENT_BITMAP));
		TextView bothTv = (TextView) findViewById(R.id.both_tv);
		// Turns a multiplier string into a percent bonus: "1.25" gives 125 - 100 = 25, shown as
		// "25%".
		int bothAdd = (int) (100 * Float.parseFloat(mEquipment.getPropertyExpBothUp()) - 100);
		bothTv.setText(String.format(getString(R.string.clothing_emotional_value_addition), new StringBuilder().append(bothAdd).append("%").toString()));
		TextView addTv = (TextView) findViewById(R.id.entirety_add_tv);
		TextView hintTv = (TextView) findViewById(R.id.fate_hint_tv);
		// A null or empty match list takes the else branch, which appends the no-have text to both
		// summary lines.
		if (mEquipment.getMatch() != null && mEquipment.getMatch().size() > 0) {
			LinearLayout insertLl = (LinearLayout) findViewById(R.id.plus_ll);
			// One LayoutParams object is shared by every match line, so the margin set in the loop
			// applies to all of them.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for (Equipment.Match match : mEquipment.getMatch()) {
				TextView textView = new TextView(this);
				textView.setLayoutParams(lp);
				lp.setMargins(0, 0, 0, 10);
				textView.setTextColor(Color.WHITE);
				int resId = "1".equals(match.getPlusType()) ? R.string.look_plus_params_single : R.string.look_plus_params_both;
				String sourceString = String.format(getString(resId), match.getName(), match.getMatchName(), new StringBuilder().append(match.getPlusValue()).append("%").toString());
				SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sourceString);
				StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);    //字体样式  
				// Bolds as many leading characters as the match name has.
				ssBuilder.setSpan(styleSpan, 0, match.getName().length(),   
				   Spannable.SPAN_INCLUSIVE_INCLUSIVE);     // 字体要改变的范围  
				textView.setText(ssBuilder);
				insertLl.addView(textView);
				// Written inside the loop, so these lines change only when at least one match
				// exists.
				addTv.setText(new StringBuilder().append(getString(R.string.suit_complete_add)).append("80%").toString());
				hintTv.setText(getString(R.string.suit_fate));
			}
		} else {
			addTv.setText(new StringBuilder().append(getString(R.string.suit_complete_add)).append(getString(R.string.no_have)).toString());
			hintTv.setText(new StringBuilder().append(getString(R.string.suit_fate)).append(getString(R.string.no_have)).toString());
		}
		TextView mTitleTv = (TextView) findViewById(R.id.common_head_title);
		mTitleTv.setText(R.string.equipment_fate);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		mPowerTv = (TextView) findViewById(R.id.power_tv);
		mPowerTv.setText(new StringBuilder().append(getString(R.string.equipment_power_hint)).append(mEquipment.getPropertyPower()).append("/").append(mEquipment.getPropertyPowerMax()).toString());
		//是否自己
		if (null != targetid && targetid.equals(ApplicationContext.getUserId_2())) {
			// Reached only with a non-null target id equal to the current user id; otherwise both
			// buttons are hidden but keep their space.
			findViewById(R.id.equipment_recovery_bt).setOnClickListener(this);
			findViewById(R.id.chou_sit_bt).setOnClickListener(this);
		} else {
			//不是自己
			findViewById(R.id.equipment_recovery_bt).setVisibility(View.INVISIBLE);
			findViewById(R.id.chou_sit_bt).setVisibility(View.INVISIBLE);
		}
		mPowerPb = (ProgressBar) findViewById(R.id.power_pb);
		// Both power strings must parse as integers. The max is set before the progress so that
		// the old max cannot clamp the value.
		mPowerPb.setMax(Integer.parseInt(mEquipment.getPropertyPowerMax()));
		mPowerPb.setProgress(Integer.parseInt(mEquipment.getPropertyPower()));
		mPowerPb.setIndeterminate(false);
		
	}

	/**
	 * Sends back the possibly refilled power under "property_power" with result code 1, the same
	 * result as the header back button.
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("property_power", mEquipment.getPropertyPower());
		setResult(1, returnIntent);
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			Intent returnIntent = new Intent();
			returnIntent.putExtra("property_power", mEquipment.getPropertyPower());
			setResult(1, returnIntent);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.equipment_recovery_bt:
			// The callback sets the bar, the equipment and the text to the maximum power, so the
			// value returned on exit includes the refill.
			new PowerFullFillAsy(this, false, new OnHandleListerner() {
				
				@Override
				public void onHandle() {
					mPowerPb.setProgress(mPowerPb.getMax());
					mEquipment.setPropertyPower(mEquipment.getPropertyPowerMax());
					mPowerTv.setText(new StringBuilder().append(getString(R.string.equipment_power_hint)).append(mEquipment.getPropertyPower()).append("/").append(mEquipment.getPropertyPowerMax()).toString());
				}
			}).executeAsy();
			break;
		case R.id.chou_sit_bt:
			// Opens the home screen at tab 4 with store item 0, then closes this screen and,
			// through AppManager, ChangeEquipmentActivity.
			Intent zhuangbeiIntent = new Intent(LookEquipmentPlus.this, HomeFragmentActivity.class);
			zhuangbeiIntent.putExtra("tab_id", 4);
			zhuangbeiIntent.putExtra("tab_item_store_item", 0);
			startActivity(zhuangbeiIntent);
			finish();
			AppManager.getAppManager().finishActivity(ChangeEquipmentActivity.class);
			break;
		}
	}
}
