/*
 * Shows the upgrade screen for one equipment item. onCreate fills the header from the launching
 * Intent's extras. Every onResume posts the item id to fetch the pre-upgrade power and quartz
 * counts. The intensify button posts the same parameters to the upgrade endpoint. On success, four
 * images slide apart while fading in for 1.5 seconds, and only when the top image's animation ends
 * are the result panel, level, power and quartz counts updated. mLevel and mProperty are
 * overwritten with each result, so the next upgrade's "before" values are the previous upgrade's
 * results.
 */
package com.lanlarel.ui.packsack;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.IntensifyResult;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.store.IntensifyProperty;
import com.lanlarel.bean.store.MyGood;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;

import java.util.HashMap;
import java.util.Map;

/**
 * 装备强化界面
 */
public class IntensifyAcitivity extends BaseActivity implements View.OnClickListener {
	
	public static int ANI_DURATION = 150;
	
	/**
	 * Intent extra keys the caller must use; onCreate reads all of them except PROPERTY, with
	 * MYGOOD read as a Serializable and the rest as strings.
	 */
	public static final String LEVEL_TYPE = "leveltype";
	public static final String PROPERTY = "property";
	public static final String LEVEL = "level";
	public static final String IMAGE = "image";
	public static final String IMAGE_NAME = "image_name";
	public static final String USER_ITEM_ID = "user_item_id";
	public static final String MYGOOD = "mygood";
	public static final String ALREADY_EQUIPED = "equiped";
	
	
	private ImageView mImageView;
	private ImageView mAlreadyEquipmentIv;
	private TextView mImageNameTv;
	private TextView mLevelTv;
	private Button mPinzhiBt;
	private TextView mPropertyTv;
	private Button mIntensifyBt;
	
	private RelativeLayout mIntensifyResultRl;
	
	private TextView mStartLevelTv;		//强化前的等级
	private TextView mStartProTv;			//强化前的属性值
	private LinearLayout mPropertyLl;
	
	private TextView mResultLevelTv;
	private TextView mResultProTv;
	
	//消耗的某某
	private TextView mQuartzCostTv;
	//拥有的某某
	private TextView mQuartzHaveTv;
	
	/**
	 * May be null, so it is null-checked before its level is set to the new level after each
	 * successful upgrade.
	 */
	private MyGood mMyGood;
	
	private String mImage;
	private String mImageName;
	private String mLevelType;
	/**
	 * Level as a numeric string; it is parsed with Integer.parseInt after an upgrade, then
	 * replaced by the returned level.
	 */
	private String mLevel;
	/**
	 * Only the exact string "1" shows the equipped badge; null or any other value hides it.
	 */
	private String mAlreadyEquiped;
	
	
	/**
	 * id，为了取得当前物品的属性值等信息
	 */
	private String mUserItemId;
	
	/**
	 * 强化前的属性
	 */
	private IntensifyProperty mProperty;
	
	/**
	 * 强化返回的结果
	 */
	private IntensifyResult mIntensifyResult;
	
	
	private Resources mRs;
	
	private ImageFetcher mFetcher;
	
	private ImageView mAniIv;
	private AnimationDrawable animationDrawable;
	/**
	 * Four effect images animated on a successful upgrade; border is the frame whose measured size
	 * sets how far they slide.
	 */
	private ImageView intensifyImageView,intensifyImageViewLeft,intensifyImageViewRight,intensifyImageViewTop;
	private RelativeLayout border;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packsack_intensify);
		
		// Images are decoded for two-thirds of the display width, with large_image_load shown
		// until loading completes.
		mFetcher = ImageFetcher.createImageFetcher(this, ApplicationContext.getDisplayWidth()*2/3, "cache_image_normal", "intensify_ui", R.drawable.large_image_load);

		// Must run before the extras are applied below, because the views filled there are bound
		// inside initView.
		initView();
		mRs = getResources();
		
		mMyGood = (MyGood) getIntent().getSerializableExtra(MYGOOD);
		Intent intent = getIntent();
		mImage = intent.getStringExtra(IMAGE);		
		mAlreadyEquiped = intent.getStringExtra(ALREADY_EQUIPED);
		mImageName = intent.getStringExtra(IMAGE_NAME);
		mLevelType = intent.getStringExtra(LEVEL_TYPE); 
		mLevel = intent.getStringExtra(LEVEL); 
		mUserItemId = intent.getStringExtra(USER_ITEM_ID);		
		
		
		System.out.println("_________" +Utils.getShopImageUrl(mImage));
		mFetcher.loadImage(Utils.getShopImageUrl(mImage), mImageView);
		System.out.println("======" + Utils.getShopImageUrl(mImage));
		
		if("1".equals(mAlreadyEquiped)) {
			mAlreadyEquipmentIv.setVisibility(View.VISIBLE);
		} else {
			mAlreadyEquipmentIv.setVisibility(View.GONE);
		}
		mImageNameTv.setText(mImageName);
		mPinzhiBt.setText(Utils.getLevelType(this, mLevelType));
		mPinzhiBt.setBackgroundDrawable(Utils.getLevelTypeDrawable(this, mLevelType));
		mLevelTv.setText(mLevel);
		
		
		mIntensifyBt.setOnClickListener(this);
		
		
		// The result-panel views are bound here rather than in initView; they are only touched in
		// the upgrade animation callback, which runs after onCreate.
		mIntensifyResultRl = (RelativeLayout) findViewById(R.id.intensify_result_ll);
		mStartLevelTv = (TextView) findViewById(R.id.start_level_tv);
		mStartProTv = (TextView) findViewById(R.id.start_pro_tv);
		mResultLevelTv = (TextView) findViewById(R.id.intensity_level_tv);
		mResultProTv = (TextView) findViewById(R.id.intensify_pro_tv);
		
		mPropertyLl = (LinearLayout) findViewById(R.id.property_ll);
		
		
		
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, including the first one after onCreate, so power and quartz counts
		// are refetched whenever the screen returns to the foreground.
		new GetIntensifyProperty(this, null).execute(getPropertyParams(mUserItemId));
		super.onResume();
	}
	
	public void initView() {
		TextView title = (TextView) findViewById(R.id.common_head_title);
		title.setText(R.string.equipment_intensify);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		
		mImageView = (ImageView) findViewById(R.id.image_iv);
		mAlreadyEquipmentIv = (ImageView) findViewById(R.id.already_equipment_iv);
		mImageNameTv = (TextView) findViewById(R.id.image_name_tv);
		mPinzhiBt = (Button) findViewById(R.id.pinzhi_bt);
		mLevelTv = (TextView) findViewById(R.id.equipment_level_tv);
		mPropertyTv = (TextView) findViewById(R.id.equipment_property_tv);
		mIntensifyBt = (Button) findViewById(R.id.intensify_bt);
		
		
		
		
		mQuartzCostTv = (TextView) findViewById(R.id.cost_quartz_tv);
		mQuartzHaveTv = (TextView) findViewById(R.id.have_quartz_tv);
		
		mAniIv = (ImageView) findViewById(R.id.ani_iv);
		animationDrawable = new AnimationDrawable();
		
		intensifyImageView = (ImageView) findViewById(R.id.intensify_image);
		intensifyImageViewLeft = (ImageView) findViewById(R.id.intensify_image_left);
		intensifyImageViewRight = (ImageView) findViewById(R.id.intensify_image_right);
		intensifyImageViewTop = (ImageView) findViewById(R.id.intensify_image_top);
		border = (RelativeLayout) findViewById(R.id.relativeLayout1);
	}
	
	/**
	 * Fetches the item's current power, maximum power and the quartz needed and owned, then writes
	 * them into the property and quartz views.
	 */
	class GetIntensifyProperty extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetIntensifyProperty(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			// A null parameter map skips the request and yields a null result.
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext, ApiClient.HTTP_GET_INTENSIFY_PROPERTY, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("获取物品强化前属性(getProperty) 。。。。。。" + rr);
			// A success code of 1 means the result is JSON to parse; any other code shows the
			// result string as a toast.
			if(rr.getSuccess() == 1) {
				mProperty = JsonUtils.parseIntensifyProperty(rr.getResult());
				
				mQuartzCostTv.setText(mProperty.getQuartzNeed());
				mQuartzHaveTv.setText(mProperty.getQuartzHave());
				
				// Displays as the localized label followed by "power/max", for example "…120/200".
				mPropertyTv.setText(getString(R.string.power_value) + mProperty.getPropertyPower() + "/" + mProperty.getPropertyPowerMax());
				
			} else {
				Toast.makeText(mContext, rr.getResult(),Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intensify_bt:
			// Uses the same parameters as the property fetch; each tap starts a new request.
			new IntensifyEquipmentAsy(this, null).execute(getPropertyParams(mUserItemId));
			break;
		case R.id.common_head_back:
			this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the upgrade request, then plays the effect animation and shows the before/after panel
	 * once it ends.
	 */
	class IntensifyEquipmentAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public IntensifyEquipmentAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext, ApiClient.HTTP_INTENSIFY_EQUIPMENT, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(final ResponseResult rr) {
			System.out.println("强化装备 。。。。。。" + rr);
			if(rr.getSuccess() == 1) {
				intensifyImageView.setVisibility(View.VISIBLE);
				intensifyImageViewLeft.setVisibility(View.VISIBLE);
				intensifyImageViewRight.setVisibility(View.VISIBLE);
				intensifyImageViewTop.setVisibility(View.VISIBLE);
				// Sizes come from border's laid-out bounds; for a 300×200 frame, the horizontal
				// images travel 300 px and the vertical ones 200 px.
				int h = (border.getBottom() - border.getTop());
				int w = (border.getRight() - border.getLeft());
				
				// One alpha animation is shared by all four sets, so every image fades from
				// transparent to opaque over the same 1.5 seconds.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(1500);
				

				TranslateAnimation ta1 = new TranslateAnimation(0, w, 0, 0);
				ta1.setDuration(1500);
				// true makes each set's children share the set's interpolator.
				AnimationSet as1 = new AnimationSet(true);
				as1.addAnimation(ta1);
				as1.addAnimation(alphaAnimation);

				TranslateAnimation ta2 = new TranslateAnimation(0, -w, 0, 0);
				ta2.setDuration(1500);
				AnimationSet as2 = new AnimationSet(true);
				as2.addAnimation(ta2);
				as2.addAnimation(alphaAnimation);

				TranslateAnimation ta3 = new TranslateAnimation(0, 0, 0, h);
				ta3.setDuration(1500);
				AnimationSet as3 = new AnimationSet(true);
				as3.addAnimation(ta3);
				as3.addAnimation(alphaAnimation);

				TranslateAnimation ta4 = new TranslateAnimation(0, 0, 0, -h);
				ta4.setDuration(1500);
				AnimationSet as4 = new AnimationSet(true);
				as4.addAnimation(ta4);
				as4.addAnimation(alphaAnimation);
				
				// intensifyImageView moves right by w, intensifyImageViewLeft moves down by h,
				// intensifyImageViewRight moves up by h, and intensifyImageViewTop moves left by
				// w.
				intensifyImageView.startAnimation(as1);
				intensifyImageViewLeft.startAnimation(as3);
				intensifyImageViewRight.startAnimation(as4);
				intensifyImageViewTop.startAnimation(as2);
				// The listener is attached only to as2; since all four sets last 1500 ms, its end
				// hides every effect image and reveals the results.
				as2.setAnimationListener(new Animation.AnimationListener() {
			
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
			
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
			
					@Override
					public void onAnimationEnd(Animation animation) {
						intensifyImageView.setVisibility(View.GONE);
						intensifyImageViewLeft.setVisibility(View.GONE);
						intensifyImageViewRight.setVisibility(View.GONE);
						intensifyImageViewTop.setVisibility(View.GONE);
						// The result JSON is parsed only when the animation ends, not when the
						// response arrives.
						mIntensifyResult = JsonUtils.parseIntensifyResult(rr.getResult());

						mIntensifyResultRl.setVisibility(View.VISIBLE);
						mPropertyLl.setVisibility(View.GONE);
					
						// The "before" level is taken from mLevel before it is overwritten below.
						mStartLevelTv.setText(getString(R.string.good_level) + mLevel);
						mResultLevelTv.setText(mIntensifyResult.getLevel());
						// Both strings must be numeric or parseInt throws; for example, 5 to 6
						// gives 1. mLevel then becomes the new level, so the next upgrade compares
						// against it.
						int levelResult = Integer.parseInt(mIntensifyResult.getLevel()) - Integer.parseInt(mLevel);
						mLevel = mIntensifyResult.getLevel();
						if(mProperty != null) {
							// The old power is shown as "before" and only then replaced with the
							// returned values, so a following upgrade's "before" shows this
							// result.
							mStartProTv.setText(getString(R.string.power_value) + mProperty.getPropertyPower() + "/" + mProperty.getPropertyPowerMax());
							mProperty.setPropertyPower(mIntensifyResult.getPropertyPower());
							mProperty.setPropertyPowerMax(mIntensifyResult.getPropertyPowerMax());
						}
						
						String result = Utils.getProperty(mContext, "0", "0", mIntensifyResult.getPropertyPower(), mIntensifyResult.getPropertyPowerMax());
						mResultProTv.setText(result);
						
						// This replaces the text set just above with a plain "power/max", for
						// example "150/200".
						mResultProTv.setText(mIntensifyResult.getPropertyPower() + "/" +mIntensifyResult.getPropertyPowerMax());
						
						mIntensifyBt.setText(R.string.continue_intensify);
						
						// Quartz counts come from the upgrade response, so no refetch is needed
						// before the next tap.
						mQuartzCostTv.setText(mIntensifyResult.getQuartzNeed());
						mQuartzHaveTv.setText(mIntensifyResult.getQuartzHave());
					
						
						if(mMyGood != null) {
							mMyGood.setLevel(mIntensifyResult.getLevel());
						}
					
						
					}
				});
				
			} else {
				// Failure codes from -120 upward show an alert with the server's message, for
				// example -5. Lower codes such as -200 show nothing.
				if(rr.getSuccess() >= -120) {
					CommonConfirmAlert.showOkPromptAlert(mContext, mContext.getString(R.string.prompt), rr.getResult(), null);
				}
			}
		}
	}
	
	/**
	 * 组织携带的参数
	 */
	private Map<String, Object> getPropertyParams(String userItemId) {
		// The property fetch and the upgrade request both send these same four keys.
		Map<String, Object> params = new HashMap<String, Object>();
		//用户id
		params.put("UserId", ApplicationContext.getUserId_2());
		//登陆码
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("UserItemId", userItemId);
		
		return params;
	}
	
	
	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		// Back finishes the activity only when WidgetUtils.currentFrame is 0. Returning true for
		// every key consumes all key presses, so the system's default back handling never runs
		// here.
		if (keyCode==KeyEvent.KEYCODE_BACK){ 
			if(WidgetUtils.currentFrame==0){
				this.finish();
			}
		}
		return true;
	}
	
}
