/*
 * Builds the outfit screen for the signed-in user or another user: seven slot image pairs, a
 * background, a story panel, a stats panel and an animated badge that shows how much power or
 * percentage changed. onCreate binds the layout, then initView binds every view and fills the
 * slots from mEquipment through getItem and toValueView. Choosing an empty slot opens a paged list
 * dialog (showMyEquipmentAlert, GetEquipmentList). Choosing a filled slot opens a detail dialog
 * whose buttons swap, remove or upgrade the item. ChangeEquipAsy posts the change, merges the
 * reply into mEquipment, redraws that slot and plays the badge through equipmentStart.
 */
package com.lanlarel.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.Equipment.Item;
import com.lanlarel.bean.Equipment.Match;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.GetEquipmentAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.PowerFullFillAsy;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.figure.ShowFigureActivity;
import com.lanlarel.ui.packsack.IntensifyAcitivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageCache;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更改衣装
 */
public class ChangeEquipmentActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * 装备数据
	 */
	public static final String EQUIPMENT_DATA = "equipment_data";
	/** 查看装备加成的请求码 */
	private static final int REQUEST_CODE_LOOK_EQUIPMENT_PLUS = 256;
	/** 返回的实力值 */
	public static final String PROPERTY_POWER = "property_power";
	/** 目标ID */
	public static final String TARGET_ID = "target_id";
	/**
	 * Picks which badge equipmentStart shows: 0 is the percentage form with a percent sign, 1 is
	 * the plain power number. ChangeEquipAsy sets it from the equip type of the items involved
	 * before the badge is drawn.
	 */
	private int value_flag=0;
	/**
	 * 1 when the outfit has a non-empty story, else 0. isBgAnimShow reads it to start or stop the
	 * background glow, so it must be updated before that call.
	 */
	private int all_flag = 0;
	/** 是否是显示自己的衣装 */
	boolean isSelf = true;

	/** 滑入滑出动画 */
	private static TranslateAnimation mLeftInAnim;
	/**
	 * These animations are static, so every instance of the screen shares them. initView and
	 * showOrHide rebind their listeners to the current instance's views before each use.
	 */
	private static TranslateAnimation mLeftOutAnim;
	private static TranslateAnimation mRightInAnim;
	private static TranslateAnimation mRightOutAnim;
	private static TranslateAnimation mTopInAnim;
	private static TranslateAnimation mTopOutAnim;
	private static TranslateAnimation mBottomInAnim;
	private static TranslateAnimation mBottomOutAnim;

	/**
	 * Stays null until onCreate gets it from the intent or AppConfig, or until the fetch callback
	 * parses it. Almost every method below reads it.
	 */
	private Equipment mEquipment;

	/**
	 * Loads the small "_c" thumbnails and dialog images. Its cache size is tied to half the
	 * display width.
	 */
	private ImageFetcher mNormalImageFetcher;

	/**
	 * Loads the large "_a" layered images that make up the figure and its background.
	 */
	private ImageFetcher mEquipmentImageFetcher;

	private ImageView mBackgroundIv;
	private ImageView equipment_effect_all_image;
	private ImageView equipment_effect_all_num_image;
	private ImageView equipment_bg_layout;

	private LinearLayout change_power_layout;
	private ImageView mDropIv;
	private ImageView mHatIv;
	private ImageView mShoesIv;
	private ImageView mPetIv;
	private ImageView mHairIv;

	private ImageView mOnhandIv;
	private ImageView mDressIv;

	private ImageView mChangeDropIv;
	private ImageView mChangeHatIv;
	private ImageView mChangeShoesIv;
	private ImageView mChangePetIv;
	private ImageView mChangeHairIv;
	private ImageView mChangeOnhandIv;
	private ImageView mChangeDressIv;
	private ImageView mChangeBackgroundIv;

	private TextView mChangeDropTv;
	private TextView mChangeHatTv;
	private TextView mChangeShoesTv;
	private TextView mChangePetTv;
	private TextView mChangeHairTv;
	private TextView mChangeOnhandTv;
	private TextView mChangeDressTv;

	private TextView mLookDataTv;
	private TextView mLookStoryTv;
	private TextView mStoryTv;
	private LinearLayout mDataLl;
	private RelativeLayout mEquipmentRl;

	private LinearLayout mLeftLl;
	private LinearLayout mRightLl;
	/**
	 * Page size for equipment list requests, and the divisor that getListParams uses to turn a
	 * loaded count into the next page number.
	 */
	public final static int PAGER_NUM = 10;

	/**
	 * Shows the outfit's default base image, under the slot layers.
	 */
	ImageView personIv;

	private AnimationDrawable bdAnimDrawable;
	/***
	 * 积分显示
	 * 
	 */
	private ImageView hundredImage;// 百位数
	private ImageView tensImage;// 十位数
	private ImageView singleImage;// 个位数

	/** 装备栏是否已收起 */
	private boolean isEquipIn = false;
	/** 故事是否显示 */
	private boolean isShowStory = true;
	/** 数据是否显示 */
	private boolean isShowData = true;

	static {
		initAni();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fetchers are created before setContentView, so that any path into initView,
		// including the late fetch callback, can already load images.
		super.onCreate(savedInstanceState);
		initImageFetcher();
		setContentView(R.layout.change_equipment);
		// Closes any open ShowFigureActivity instance, so that it and this screen do not both stay
		// on the back stack.
		AppManager.getAppManager().finishActivity(ShowFigureActivity.class);
		// Without a target id the screen shows the signed-in user's own outfit. initView later
		// compares the two ids to set isSelf.
		mTargetId = getIntent().getStringExtra(TARGET_ID);
		if (mTargetId == null) {
			mTargetId = ApplicationContext.getUserId_2();
		}
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.qq_xiu);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		// Equipment comes as an extra (another user's) or through AppConfig (the user's own). When
		// it is absent, it is fetched for mTargetId and initView runs only in that callback, so no
		// view field is bound before then.
		mEquipment = (Equipment) getIntent().getSerializableExtra(EQUIPMENT_DATA);
		if (mEquipment == null) {
			mEquipment = (Equipment) AppConfig.getIntentData(EQUIPMENT_DATA);
		}
		if (mEquipment == null) {
			new GetEquipmentAsy(ChangeEquipmentActivity.this, null,
					new OnHandleListerner() {
						@Override
						public void onHandle(String result) {
							super.onHandle(result);
							mEquipment = JsonUtils.parseEquipment(result);
							initView();
						}
					}).executeAsy(mTargetId);
		} else {
			initView();
		}
	}

	/**
	 * The user whose outfit is shown. It is sent as UserId in every list and change request.
	 */
	private String mTargetId;

	/**
	 * Creates two fetchers with separate disk caches and registers them under fixed keys in the
	 * base class map.
	 */
	private void initImageFetcher() {
		mNormalImageFetcher = new ImageFetcher(this,
				ApplicationContext.getDisplayWidth() / 2);
		mNormalImageFetcher.addImageCache(this, "cache_image_normal");
		mNormalImageFetcher.setLoadingImage(R.drawable.small_load_image);
		getImageFetchers().put("normal_image_fetchers", mNormalImageFetcher);
		// Equipment layers are decoded at 640 px, and their memory cache may use 0.6 of the share
		// the image cache allows.
		mEquipmentImageFetcher = new ImageFetcher(this, 640);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				"cache_equipment_large");
		cacheParams.setMemCacheSizePercent(0.6f);
		mEquipmentImageFetcher.addImageCache(this, cacheParams);
		getImageFetchers().put("equipment_image_fetchers",
				mEquipmentImageFetcher);
	}

	/**
	 * Runs once, from the static initializer. Each animation slides its view by one full length of
	 * itself in 500 ms.
	 */
	private static void initAni() {
		// For example, left-in starts one width to the left of the view (-1 of its own width) and
		// ends where the view sits. Left-out runs the other way.
		mLeftInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		mLeftInAnim.setDuration(500);
		mLeftOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		mLeftOutAnim.setDuration(500);
		mRightInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		mRightInAnim.setDuration(500);
		mRightOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		mRightOutAnim.setDuration(500);
		mTopInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0);
		mTopInAnim.setDuration(500);
		// The top and bottom pairs move along Y. Top-out ends one height above the view, and
		// bottom-out ends one height below it.
		mTopOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1);
		mTopOutAnim.setDuration(500);
		mBottomInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0);
		mBottomInAnim.setDuration(500);
		mBottomOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1);
		mBottomOutAnim.setDuration(500);
	}

	/**
	 * 初始化
	 */
	public void initView() {
		// These three views show up to three digits, or two digits plus a percent sign, for the
		// change badge. equipmentNumImage makes only the ones it needs visible.
		hundredImage = (ImageView) findViewById(R.id.change_power_num_hundred);
		tensImage = (ImageView) findViewById(R.id.change_power_num_tens);
		singleImage = (ImageView) findViewById(R.id.change_power_num_single);

		equipment_effect_all_image = (ImageView) findViewById(R.id.equipment_effect_all_image);
		equipment_effect_all_num_image = (ImageView) findViewById(R.id.equipment_effect_all_num_image);
		equipment_bg_layout = (ImageView) findViewById(R.id.equipment_bg);
		// The animated drawable is set as the background and read back, so that isBgAnimShow can
		// start and stop the glow frames.
		equipment_bg_layout
				.setBackgroundResource(R.anim.equipment_background_anim);
		bdAnimDrawable = (AnimationDrawable) equipment_bg_layout
				.getBackground();
		
		change_power_layout = (LinearLayout) findViewById(R.id.power_change_ll);
		mHairIv = (ImageView) findViewById(R.id.hair_style_iv);
		mChangeHairIv = (ImageView) findViewById(R.id.change_hair_style_iv);
		mChangeHairTv = (TextView) findViewById(R.id.change_hair_style_tv);
		mChangeHairTv.setOnClickListener(this);
		mChangeHairIv.setOnClickListener(this);
		mPetIv = (ImageView) findViewById(R.id.pet_iv);
		mChangePetIv = (ImageView) findViewById(R.id.change_pet_iv);
		mChangePetTv = (TextView) findViewById(R.id.change_pet_tv);
		mChangePetTv.setOnClickListener(this);
		mChangePetIv.setOnClickListener(this);
		mDressIv = (ImageView) findViewById(R.id.dress_iv);
		mChangeDressIv = (ImageView) findViewById(R.id.change_dress_iv);
		mChangeDressTv = (TextView) findViewById(R.id.change_dress_tv);
		mChangeDressTv.setOnClickListener(this);
		mChangeDressIv.setOnClickListener(this);
		mHatIv = (ImageView) findViewById(R.id.hat_iv);
		mChangeHatIv = (ImageView) findViewById(R.id.change_hat_iv);
		mChangeHatTv = (TextView) findViewById(R.id.change_hat_tv);
		mChangeHatTv.setOnClickListener(this);
		mChangeHatIv.setOnClickListener(this);
		mDropIv = (ImageView) findViewById(R.id.hanging_drop_iv);
		mChangeDropIv = (ImageView) findViewById(R.id.change_hanging_drop_iv);
		mChangeDropTv = (TextView) findViewById(R.id.change_hanging_drop_tv);
		mChangeDropTv.setOnClickListener(this);
		mChangeDropIv.setOnClickListener(this);
		mOnhandIv = (ImageView) findViewById(R.id.onhand_iv);
		mChangeOnhandIv = (ImageView) findViewById(R.id.change_on_hand_iv);
		mChangeOnhandTv = (TextView) findViewById(R.id.change_on_hand_tv);
		mChangeOnhandTv.setOnClickListener(this);
		mChangeOnhandIv.setOnClickListener(this);
		mShoesIv = (ImageView) findViewById(R.id.shoes_iv);
		mChangeShoesIv = (ImageView) findViewById(R.id.change_shoes_iv);
		mChangeShoesTv = (TextView) findViewById(R.id.change_shoes_tv);
		mChangeShoesTv.setOnClickListener(this);
		mChangeShoesIv.setOnClickListener(this);
		mBackgroundIv = (ImageView) findViewById(R.id.background_iv);
		mChangeBackgroundIv = (ImageView) findViewById(R.id.change_background_iv);
		mChangeBackgroundIv.setOnClickListener(this);
		personIv = (ImageView) findViewById(R.id.person_iv);
		mLookDataTv = (TextView) findViewById(R.id.change_look_data_tv);
		mLookStoryTv = (TextView) findViewById(R.id.change_suit_story_tv);
		mLookDataTv.setOnClickListener(this);
		mLookStoryTv.setOnClickListener(this);
		mStoryTv = (TextView) findViewById(R.id.story_tv);
		mDataLl = (LinearLayout) findViewById(R.id.data_ll);
		mDataLl.setOnClickListener(this);
		mEquipmentRl = (RelativeLayout) findViewById(R.id.equipment_rl);
		mEquipmentRl.setOnClickListener(this);
		mLeftLl = (LinearLayout) findViewById(R.id.left_ll);
		mRightLl = (LinearLayout) findViewById(R.id.right_ll);
		Button homeBt = (Button) findViewById(R.id.common_head_home);
		// When viewing someone else, the background changer and the refill button are hidden. The
		// onClick handlers also check isSelf, so no edit dialog opens.
		if (!mTargetId.equals(ApplicationContext.getUserId_2())) {
			isSelf = false;
			mChangeBackgroundIv.setVisibility(View.GONE);
			// isEquipIn is still false here, so this call slides the side panels out at once for
			// another user's outfit.
			showOrHide();
			homeBt.setVisibility(View.GONE);
		} else {
			isSelf = true;
			// Only the user's own screen rebinds the top animations to the background button,
			// because only there does that button stay in the layout.
			mTopInAnim.setAnimationListener(new MyAniListener(
					mChangeBackgroundIv, MyAniListener.AniType.IN));
			mTopOutAnim.setAnimationListener(new MyAniListener(
					mChangeBackgroundIv, MyAniListener.AniType.OUT));
			homeBt.setText(R.string.suit_power_recovury_one_key);
			homeBt.setOnClickListener(this);
			homeBt.setVisibility(View.VISIBLE);
			homeBt.setTextSize(10);
		}
		// The side panel listeners are rebound on every initView, because the static animations
		// may still hold listeners from an earlier instance.
		mLeftInAnim.setAnimationListener(new MyAniListener(mLeftLl, MyAniListener.AniType.IN));
		mLeftOutAnim.setAnimationListener(new MyAniListener(mLeftLl,
				MyAniListener.AniType.OUT));
		mRightInAnim.setAnimationListener(new MyAniListener(mRightLl,
				MyAniListener.AniType.IN));
		mRightOutAnim.setAnimationListener(new MyAniListener(mRightLl,
				MyAniListener.AniType.OUT));
		// A missing story greys out the story button, and all_flag is set before initViewValue and
		// isBgAnimShow so the glow matches the story state.
		if (StringUtils.isEmpty(mEquipment.getStory())) {
			all_flag = 0;
			mLookStoryTv.setTextColor(Color.GRAY);
		} else {
			all_flag = 1;
			mLookStoryTv.setTextColor(Color.WHITE);
		}
		initViewValue();
		if (StringUtils.isEmpty(mEquipment.getStory())) {
			all_flag = 0;
		} else {
			all_flag = 1;
		}
		isBgAnimShow();
	}

	/**
	 * 图片显示
	 */
	private void initViewValue() {
		// Special types 301 to 308 are matched one-to-one to the slot views below. getItem returns
		// null for a slot with nothing in it, and toValueView then shows the empty-slot label.
		mEquipmentImageFetcher.loadImage(
				Utils.getShopImageUrl(mEquipment.getDefaultImg()), personIv);
		toValueView(mHairIv, mChangeHairIv, mChangeHairTv,
				getItem(308));
		toValueView(mDressIv, mChangeDressIv, mChangeDressTv,
				getItem(303));
		toValueView(mShoesIv, mChangeShoesIv, mChangeShoesTv,
				getItem(304));
		toValueView(mDropIv, mChangeDropIv, mChangeDropTv,
				getItem(306));
		toValueView(mHatIv, mChangeHatIv, mChangeHatTv,
				getItem(307));
		toValueView(mOnhandIv, mChangeOnhandIv, mChangeOnhandTv,
				getItem(305));
		toValueView(mPetIv, mChangePetIv, mChangePetTv,
				getItem(301));
		// The background has no thumbnail or label. Its tag on the change button alone decides
		// whether a click opens the detail dialog or the list.
		Item backItem = getItem(302);
		if (backItem != null) {
			mEquipmentImageFetcher.loadImage(Utils.getShopImageUrl(backItem
					.getImage() + "_a"), mBackgroundIv);
			mChangeBackgroundIv.setTag(backItem);
		} else {
			mBackgroundIv.setImageBitmap(null);
			mChangeBackgroundIv.setTag(null);
		}
	}

	/**
	 * Redraws the one slot that a change response touched. An unknown special type matches no case
	 * and changes nothing.
	 */
	private void changeEquipmentValue(int specialType, Item equipItem) {
		switch (specialType) {
		case 308:
			toValueView(mHairIv, mChangeHairIv, mChangeHairTv, equipItem);
			break;
		case 301:
			toValueView(mPetIv, mChangePetIv, mChangePetTv, equipItem);
			break;
		case 303:
			toValueView(mDressIv, mChangeDressIv, mChangeDressTv, equipItem);
			break;
		case 307:
			toValueView(mHatIv, mChangeHatIv, mChangeHatTv, equipItem);
			break;
		case 306:
			toValueView(mDropIv, mChangeDropIv, mChangeDropTv, equipItem);
			break;
		case 305:
			toValueView(mOnhandIv, mChangeOnhandIv, mChangeOnhandTv, equipItem);
			break;
		case 304:
			toValueView(mShoesIv, mChangeShoesIv, mChangeShoesTv, equipItem);
			break;
		case 302:
			if (equipItem != null) {
				mEquipmentImageFetcher.loadImage(
						Utils.getShopImageUrl(equipItem.getImage() + "_a"),
						mBackgroundIv);
				mChangeBackgroundIv.setTag(equipItem);
			} else {
				mBackgroundIv.setImageBitmap(null);
				mChangeBackgroundIv.setTag(null);
			}
			break;
		}
	}

	/**
	 * Does a linear search on the special type as text, so 308 matches the string "308". It
	 * returns the first match, or null when no item fits.
	 */
	private Item getItem(int specialType) {
		List<Item> items = mEquipment.getItem();
		for (Item item : items) {
			if (item.getSpecialType().equals(specialType + "")) {
				return item;
			}
		}
		return null;
	}

	/**
	 * A present item loads its "_a" layer into the figure and its "_c" thumbnail into the slot
	 * button. An absent item clears both and shows the text label in place of the button.
	 */
	private void toValueView(ImageView imageView, ImageView changeImage,
			TextView changeTv, Item item) {
		if (item != null) {
			String image = item.getImage();
			System.gc();
			System.out.println("............>"
					+ Utils.getShopImageUrl(image + "_a"));
			mEquipmentImageFetcher.loadImage(
					Utils.getShopImageUrl(image + "_a"), imageView);
			mNormalImageFetcher.loadImage(
					Utils.getShopImageUrl(image + "_c"), changeImage);
			// The tag holds the item itself, which onClick passes to showChangeEquipmentAlert. It
			// is left as is for an empty slot, but the button is hidden then.
			changeImage.setTag(item);
			changeTv.setVisibility(View.GONE);
			changeImage.setVisibility(View.VISIBLE);
		} else {
			imageView.setImageBitmap(null);
			changeImage.setImageBitmap(null);
			changeTv.setVisibility(View.VISIBLE);
			changeImage.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Each text label opens the list for its equip type (for example "1002" for hair) only on
		// the user's own screen. The image buttons open the detail dialog for anyone.
		switch (v.getId()) {
		case R.id.equipment_rl:
			showOrHide();
			break;
		case R.id.change_hair_style_tv:
			if (isSelf)
				showMyEquipmentAlert(getString(R.string.hair_style),
						"1002",
						getItem(308));
			break;
		case R.id.change_hair_style_iv:
		case R.id.change_pet_iv:
		case R.id.change_dress_iv:
		case R.id.change_hat_iv:
		case R.id.change_hanging_drop_iv:
		case R.id.change_on_hand_iv:
		case R.id.change_shoes_iv:
			System.out.println("单击。。。。" + v.getTag());
			// A null tag means the slot was never filled, so nothing opens.
			if (v.getTag() != null)
				showChangeEquipmentAlert((Item) v.getTag());
			break;
		case R.id.change_pet_tv:
			if (isSelf)
				showMyEquipmentAlert(getString(R.string.pet),
						"1008",
						getItem(301));
			break;
		case R.id.change_dress_tv:
			if (isSelf)
				showMyEquipmentAlert(getString(R.string.dress),
						"1003",
						getItem(303));
			break;
		case R.id.change_look_data_tv:
			showData();
			break;
		case R.id.change_background_iv:
			// A tagged background opens its detail dialog, and an untagged one opens the
			// background list with type "1001".
			if (isSelf) {
				if (v.getTag() != null) {
					showChangeEquipmentAlert((Item) v.getTag());
				} else {
					showMyEquipmentAlert(getString(R.string.background),
							"1001",
							getItem(302));
				}
			}
			break;
		case R.id.data_ll:// 查看装备加成
			// A snapshot of the figure layout is stored in AppConfig for the next screen. The
			// result comes back in onActivityResult with the new power value.
			Intent intent = new Intent(this, LookEquipmentPlus.class);
			intent.putExtra(EQUIPMENT_DATA, mEquipment);
			intent.putExtra(TARGET_ID, mTargetId);
			AppConfig.setIntentData("equipment_bitmap",
					WidgetUtils.getBitmapByView(mEquipmentRl));
			startActivityForResult(intent, REQUEST_CODE_LOOK_EQUIPMENT_PLUS);
			break;
		case R.id.change_hat_tv:
			if (isSelf)
				showMyEquipmentAlert(getString(R.string.hat),
						"1006",
						getItem(307));
			break;
		case R.id.change_hanging_drop_tv:
			if (isSelf)
				showMyEquipmentAlert(getString(R.string.hanging_drop),
						"1005",
						getItem(306));
			break;
		case R.id.change_on_hand_tv:
			if (isSelf)
				showMyEquipmentAlert(getString(R.string.on_hand_something),
						"1007",
						getItem(305));
			break;
		case R.id.change_shoes_tv:
			if (isSelf)
				showMyEquipmentAlert(getString(R.string.shoes),
						"1004",
						getItem(304));
			break;
		case R.id.change_suit_story_tv:
			showStory();
			break;
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_rignt_out);
			break;
		case R.id.common_head_home:// 实力值补满
			// If the refill call succeeds, the in-memory power is set to its maximum. The stats
			// text updates only the next time showData builds it.
			new PowerFullFillAsy(this, true, new OnHandleListerner() {
				@Override
				public void onHandle() {
					mEquipment.setPropertyPower(mEquipment
							.getPropertyPowerMax());
				}
			}).executeAsy();
		default:
			break;
		}
	}

	/**
	 * 衣装显示和隐藏
	 */
	private void showOrHide() {
		// Toggles between tucked and shown. The data and story panels animate only when their tag,
		// set by showData and showStory, says they were last VISIBLE.
		if (isEquipIn) {
			mLeftLl.startAnimation(mLeftInAnim);
			mRightLl.startAnimation(mRightInAnim);
			mChangeBackgroundIv.startAnimation(mTopInAnim);
			// The tag holds the Integer from getVisibility, so a panel that was never opened has a
			// null tag and is skipped.
			if (mDataLl.getTag() != null
					&& (Integer) mDataLl.getTag() == View.VISIBLE) {
				mBottomInAnim.setAnimationListener(new MyAniListener(mDataLl,
						MyAniListener.AniType.IN));
				mDataLl.startAnimation(mBottomInAnim);
			}
			if (mStoryTv.getTag() != null
					&& (Integer) mStoryTv.getTag() == View.VISIBLE) {
				mBottomInAnim.setAnimationListener(new MyAniListener(mStoryTv,
						MyAniListener.AniType.IN));
				mStoryTv.startAnimation(mBottomInAnim);
			}
			// isEquipIn is flipped after the animations start. Their listeners set the final
			// visibility when each one begins or ends.
			isEquipIn = false;
		} else {
			mLeftLl.startAnimation(mLeftOutAnim);
			mRightLl.startAnimation(mRightOutAnim);
			mChangeBackgroundIv.startAnimation(mTopOutAnim);
			if (mDataLl.getTag() != null
					&& (Integer) mDataLl.getTag() == View.VISIBLE) {
				mBottomOutAnim.setAnimationListener(new MyAniListener(mDataLl,
						MyAniListener.AniType.OUT));
				mDataLl.startAnimation(mBottomOutAnim);
			}
			if (mStoryTv.getTag() != null
					&& (Integer) mStoryTv.getTag() == View.VISIBLE) {
				mBottomOutAnim.setAnimationListener(new MyAniListener(mStoryTv,
						MyAniListener.AniType.OUT));
				mStoryTv.startAnimation(mBottomOutAnim);
			}
			isEquipIn = true;
		}
	}

	/**
	 * 显示故事
	 */
	private void showStory() {
		// isShowStory true means the next call opens the story. An empty story always closes the
		// panel and resets the toggle.
		if (!isShowStory || StringUtils.isEmpty(mEquipment.getStory())) {
			mStoryTv.setVisibility(View.GONE);
			findViewById(R.id.right_arrow_iv).setVisibility(View.GONE);
			isShowStory = true;
		} else {
			mDataLl.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(mEquipment.getStory())) {
				mStoryTv.setText(mEquipment.getStory());
				findViewById(R.id.right_arrow_iv).setVisibility(View.VISIBLE);
			}
			mStoryTv.setVisibility(View.VISIBLE);
			isShowStory = false;
		}
		// The visibility is stored as the tag so that showOrHide can tell whether to slide the
		// story panel along with the side panels.
		mStoryTv.setTag(mStoryTv.getVisibility());
		System.out.println("mStoryTv." + mStoryTv.getTag().toString());
	}

	/**
	 * 显示衣装数据
	 */
	private void showData() {
		// isShowData true means the next call opens and fills the panel. Any other call closes it
		// and resets the toggle.
		if (isShowData) {
			findViewById(R.id.story_tv).setVisibility(View.INVISIBLE);
			mDataLl.setVisibility(View.VISIBLE);
			TextView bothTv = (TextView) mDataLl
					.findViewById(R.id.property_both_tv);
			TextView plusTv = (TextView) mDataLl.findViewById(R.id.plus_tv);
			findViewById(R.id.left_arrow_iv).setVisibility(View.VISIBLE);
			// Multipliers become percentages: "1.5" gives 1.5*100-100 = 50, shown as "50%". This
			// value is then overwritten by the single-up figure, which is not displayed.
			int value = (int) (Float.parseFloat(mEquipment
					.getPropertyExpBothUp()) * 100 - 100);
			bothTv.setText(String.format(
					getString(R.string.add_property_exp_both_up), value + "%"));
			value = (int) (Float.parseFloat(mEquipment.getPropertyExpSingleUp()) * 100 - 100);
			TextView powerTv = (TextView) mDataLl.findViewById(R.id.power_tv);
			powerTv.setText(getString(R.string.equipment_power_hint) + "\n"
					+ mEquipment.getPropertyPower() + "/"
					+ mEquipment.getPropertyPowerMax());
			// A plus of "1.0" or less gives 0 or below, so the plus text is filled with an empty
			// string in place of a percentage.
			value = (int) (Float.parseFloat(mEquipment.getPlus()) * 100 - 100);
			plusTv.setText(String.format(getString(R.string.add_plus),
					value > 0 ? value + "%" : ""));
			LinearLayout dataLl = (LinearLayout) mDataLl
					.findViewById(R.id.match_ll);
			dataLl.removeAllViews();
			List<Match> matchs = mEquipment.getMatch();
			LinearLayout matchLl = null;
			// Match entries are laid out two per row. The first of each pair creates the row, so
			// three matches give two rows, and the second row holds one entry.
			for (int i = 0; i < matchs.size(); i++) {
				Match match = matchs.get(i);
				// 每行放两个搭配
				if (i % 2 == 0) {
					matchLl = new LinearLayout(this);
					LayoutParams lp = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					matchLl.setOrientation(LinearLayout.HORIZONTAL);
					matchLl.setLayoutParams(lp);
					dataLl.addView(matchLl);
				}
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				TextView matchTv = new TextView(this);
				Drawable lover = getResources().getDrawable(
						R.drawable.mood_red_xin);
				lover.setBounds(0, 0, lover.getIntrinsicWidth(),
						lover.getIntrinsicHeight());
				matchTv.setCompoundDrawables(lover, null, null, null);
				matchTv.setTextColor(Color.WHITE);
				matchTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(
								R.dimen.equipement_match_font_size));
				matchTv.setText(match.getName());
				// Only the left entry of a pair gets a 5 px right margin, which leaves a gap
				// between the two equal-weight columns.
				if (i % 2 == 0) {
					lp.setMargins(0, 0, 5, 0);
				}
				matchTv.setLayoutParams(lp);
				matchLl.addView(matchTv);
			}
			isShowData = false;
		} else {
			mDataLl.setVisibility(View.GONE);
			findViewById(R.id.left_arrow_iv).setVisibility(View.GONE);
			isShowData = true;
		}
		// Stores the visibility for showOrHide, in the same way as showStory.
		mDataLl.setTag(mDataLl.getVisibility());
	}

	/**
	 * 显示装备列表对话框
	 */
	public Dialog showEquipmentlistAlert(List<Item> items, String title,
			final String equipmentType, final Equipment.Item item) {
		// Opens the list of items the user owns. The adapter gets the dialog, the equip type and
		// the current item, so a choice made in a row can act on them.
		final Dialog dlg = new Dialog(this, R.style.MMTheme_Prompt);
		RelativeLayout viewGroup = (RelativeLayout) View.inflate(this,
				R.layout.change_equipment_dialog, null);
		TextView titleTextView = (TextView) viewGroup
				.findViewById(R.id.equipment_type_tv);
		titleTextView.setText(title);

		final PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) viewGroup
				.findViewById(R.id.equipment_list);
		final ListView listView = pullToRefreshListView.getRefreshableView();
		// The adapter's list grows in place. Its count is the number of items loaded so far, which
		// getListParams uses to choose the next page.
		final EquipItemsAdapter adapter = new EquipItemsAdapter(this, items,
				item, equipmentType, dlg, mNormalImageFetcher);
		listView.setAdapter(adapter);
		// The refresh state is reset once, before the listener is attached, so the list starts
		// idle.
		pullToRefreshListView.onRefreshComplete();
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// This handler receives the next page from GetEquipmentList. It appends
						// the page to the adapter and ends the refresh. An empty page appends
						// nothing.
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								List<Item> items = (List<Item>) msg.obj;
								adapter.getmDatas().addAll(items);
								adapter.notifyDataSetChanged();
								pullToRefreshListView.onRefreshComplete();
							}
						};
						System.out.println("size...."
								+ (listView.getChildCount() - 2));
						System.out.println("size..22.." + adapter.getCount());
						// The next page number comes from the adapter count. After 10 items it
						// requests page 2.
						new GetEquipmentList(ChangeEquipmentActivity.this,
								null, handler)
								.execute(getListParams(equipmentType,
										adapter.getCount()));
					}
				});
		viewGroup.findViewById(R.id.cancel_ib).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}

				});
		dlg.setContentView(viewGroup);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// The dialog takes 95% of the display width and 70% of its height. On a 720×1280 display
		// that is 684×896 px.
		params.width = (int) ((float) ApplicationContext.getDisplayWidth() * 0.95f);
		params.height = (int) ((float) ApplicationContext.getDisplayHeight() * 0.7f);
		params.verticalWeight = 1.0f;
		dlg.getWindow().setAttributes(params);
		dlg.show();
		return dlg;
	}

	/**
	 * 显示装备的选择界面
	 * 
	 * @param title
	 * @param equipmentType
	 * @param item
	 */
	public void showMyEquipmentAlert(final String title,
			final String equipmentType, final Equipment.Item item) {
		// The first page is requested with count 0, so PageNo is 1. The dialog opens only when
		// that page has items.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				List<Item> items = (List<Item>) msg.obj;
				if (items.size() > 0) {
					showEquipmentlistAlert(items, title, equipmentType, item);

				} else {
					// With no items, hair ("1002") and pet ("1008") show a plain prompt. Every
					// other type shows a prompt that can open the store tab.
					if ("1008".equals(equipmentType)
							|| "1002"
									.equals(equipmentType)) {
						CommonConfirmAlert.showPromptAlert(
								ChangeEquipmentActivity.this,
								getString(R.string.prompt),
								getString(R.string.now_no_have_change_equipment));
					} else {
						// Confirming opens HomeFragmentActivity with tab_id 4 and store item 0.
						CommonConfirmAlert
								.showPromptAlert(
										ChangeEquipmentActivity.this,
										getString(R.string.prompt),
										getString(R.string.no_have_equipment_you_go_shore),
										new OnHandleListerner() {
											@Override
											public void onHandle() {
												Intent intent = new Intent(
														ChangeEquipmentActivity.this,
														HomeFragmentActivity.class);
												intent.putExtra(
														"tab_id",
														4);
												intent.putExtra(
														"tab_item_store_item",
														0);
												startActivity(intent);
											}
										});
					}
				}
			}
		};
		new GetEquipmentList(this, null, handler)
				.execute(getListParams(equipmentType, 0));
	}

	/**
	 * Builds the request for one page of the target user's items of the given type. Size is how
	 * many items are already loaded.
	 */
	private Map<String, Object> getListParams(String equipType, int size) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", mTargetId);
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("EquipType", equipType);
		// A multiple of 10 asks for the following page: 0 gives 1 and 20 gives 3. Any other count
		// skips one page further: 13 gives 13/10+2 = 3.
		params.put("PageNo",
				size % PAGER_NUM == 0 ? size / PAGER_NUM + 1 : size / PAGER_NUM
						+ 2);
		System.out.println("PageNo装备。。"
				+ (size % PAGER_NUM == 0 ? size / PAGER_NUM + 1 : size
						/ PAGER_NUM + 2));
		params.put("PageSize", PAGER_NUM);
		return params;

	}

	/**
	 * Shows one item's details. The user's own screen shows the action bar with change, take off
	 * and upgrade, and anyone else's shows only an OK button.
	 */
	public Dialog showChangeEquipmentAlert(final Item item) {
		final Dialog dlg = new Dialog(this, R.style.MMTheme_Prompt);
		RelativeLayout viewGroup = (RelativeLayout) View.inflate(this,
				R.layout.change_equipment_change_dialog, null);
		ImageView image = (ImageView) viewGroup.findViewById(R.id.image_iv);
		TextView imageNameTv = (TextView) viewGroup
				.findViewById(R.id.image_name_tv);
		Button pinzhiBt = (Button) viewGroup.findViewById(R.id.pinzhi_bt);
		TextView priceTv = (TextView) viewGroup.findViewById(R.id.price_tv);
		LinearLayout levelLl = (LinearLayout) viewGroup
				.findViewById(R.id.level_ll);
		TextView levelTv = (TextView) viewGroup.findViewById(R.id.level_tv);
		LinearLayout propertyLl = (LinearLayout) viewGroup
				.findViewById(R.id.property_ll);
		TextView propertyTv = (TextView) viewGroup
				.findViewById(R.id.property_tv);
		LinearLayout suitLl = (LinearLayout) viewGroup
				.findViewById(R.id.suit_ll);
		TextView suitTv = (TextView) viewGroup.findViewById(R.id.suit_tv);
		TextView descriptionTv = (TextView) viewGroup
				.findViewById(R.id.description_tv);

		Button changeBt = (Button) viewGroup.findViewById(R.id.change_equip_bt);
		Button intensifyBt = (Button) viewGroup
				.findViewById(R.id.intensify_bt);
		Button takeoffBt = (Button) viewGroup.findViewById(R.id.take_off_bt);
		Button okBt = (Button) viewGroup.findViewById(R.id.ok_bt);
		// The bottom bar and the OK button are only made visible here, so the layout must start
		// with both hidden.
		if (isSelf) {
			viewGroup.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
		} else {
			okBt.setVisibility(View.VISIBLE);
		}
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ok_bt:
					dlg.dismiss();
					break;
				case R.id.change_equip_bt:
					// Swapping reopens the list for the same equip type. The dialog title comes
					// from ApplicationContext for the type parsed as an int.
					showMyEquipmentAlert(ApplicationContext.getEquipTypeStr(
							ChangeEquipmentActivity.this,
							Integer.parseInt(item.getEquipType())),
							item.getEquipType(), item);
					dlg.dismiss();
					break;
				case R.id.take_off_bt:// 卸装
					// Removing calls the change request with no target item, which getChangeParams
					// sends as UserItemId "0".
					if (item != null)
						changeEquipmnet(item.getEquipType(), item, null);
					dlg.dismiss();
					break;
				case R.id.intensify_bt:// 强化
					Intent intent = new Intent(ChangeEquipmentActivity.this,
							IntensifyAcitivity.class);
					intent.putExtra("image", item.getImage());
					String image = item.getName();

					// Background items (special type 302) are left without the "_c" suffix. The
					// resulting string is not added to the intent.
					if (!"302".equals(item.getSpecialType())) {
						image += "_c";
					}

					intent.putExtra("image_name", item.getName());
					intent.putExtra("equiped", "1");
					intent.putExtra("leveltype", item.getLevelType());
					intent.putExtra("level", item.getLevel());
					intent.putExtra("user_item_id", item.getUserItemId());

					String mPropertyStr = Utils.getProperty(
							ChangeEquipmentActivity.this,
							item.getPropertyExpBothUp(),
							item.getPropertyExpSingleUp(),
							item.getPropertyPower(),
							item.getPropertyPowerMax());
					intent.putExtra("property", mPropertyStr);

					startActivity(intent);
					dlg.dismiss();
					break;
				}
			}
		};
		changeBt.setOnClickListener(onClickListener);
		intensifyBt.setOnClickListener(onClickListener);
		takeoffBt.setOnClickListener(onClickListener);
		okBt.setOnClickListener(onClickListener);
		mNormalImageFetcher.loadImage(
				Utils.getShopImageUrl(item.getImage()), image);
		imageNameTv.setText(item.getName());
		priceTv.setText(item.getPrice());
		pinzhiBt.setBackgroundDrawable(Utils.getLevelTypeDrawable(this,
				item.getLevelType()));
		pinzhiBt.setText(Utils.getLevelType(this, item.getLevelType()));
		// The level must be a numeric string, and parseInt throws on anything else. Only a level
		// above 0 shows the level row and the upgrade button.
		if (Integer.parseInt(item.getLevel()) > 0) {
			levelLl.setVisibility(View.VISIBLE);
			levelTv.setText(item.getLevel());
			intensifyBt.setVisibility(View.VISIBLE);
		}
		String property = Utils.getProperty(this,
				item.getPropertyExpBothUp(), item.getPropertyExpSingleUp(),
				item.getPropertyPower(), item.getPropertyPowerMax());
		if (!StringUtils.isEmpty(property)) {
			propertyLl.setVisibility(View.VISIBLE);
			propertyTv.setText(property);
		}
		if (!StringUtils.isEmpty(item.getSetName())) {
			suitLl.setVisibility(View.VISIBLE);
			suitTv.setText(item.getSetName());
		}
		if (!StringUtils.isEmpty(item.getDescription())) {
			descriptionTv.setText(item.getDescription());
		}
		viewGroup.findViewById(R.id.cancel_ib).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
		dlg.setContentView(viewGroup);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// The dialog is 90% of the display width, and its height wraps its content.
		params.width = (int) ((float) ApplicationContext.getDisplayWidth() * 0.9f);
		params.height = LayoutParams.WRAP_CONTENT;
		dlg.getWindow().setAttributes(params);
		dlg.show();
		return dlg;
	}

	/**
	 * Sends the swap or removal. The original and target items travel with the task, so its
	 * callback can update the in-memory list once the server agrees.
	 */
	public void changeEquipmnet(String equipType, Item originalItem,
			Item objectiveItem) {
		new ChangeEquipAsy(this, null, originalItem, objectiveItem)
				.execute(getChangeParams(equipType, objectiveItem));
	}

	// 换装成功后直接替换
	private void changeItem(Item item) {
		// The glow is refreshed first from all_flag, which ChangeEquipAsy has just recomputed from
		// the reply.
		isBgAnimShow();
		// Any item with the same special type is replaced, so the list keeps at most one item per
		// slot. The removed item is the reference getItem returned, so remove finds it.
		Item oriItem = getItem(Integer.parseInt(item.getSpecialType()));
		if (oriItem == null) {
			mEquipment.getItem().add(item);
		} else {
			mEquipment.getItem().remove(oriItem);
			mEquipment.getItem().add(item);
		}
		if (Long.parseLong(item.getPropertyPower()) > 0
				&& Long.parseLong(item.getPropertyPowerMax()) > 0) {
			String s = "装备成功,实力值加成" + item.getPropertyPower() + ",实力值上限加成"
					+ item.getPropertyPowerMax() + "！";
		} else if (Float.parseFloat(item.getPropertyExpBothUp()) > 0) {
			float both = Float.parseFloat(item.getPropertyExpBothUp());
			String s = "衣服装备成功，任务、模式互动时感情值加成"
					+ (int) (both * 100 - 100) + "%！";
		}
		// For the percentage form, characters 2 and 3 of the multiplier are shown, so "1.15" gives
		// "15" and the badge reads 15%.
		if(value_flag==0){
			equipmentStart(1,item.getPropertyExpBothUp().substring(2,4));
		}else{
			equipmentStart(1,item.getPropertyPower());
		}
		
		
	}

	/**
	 * The equip type is sent with the target's user item id, or "0" when removing.
	 */
	private Map<String, Object> getChangeParams(String equipType,
			Item objectiveItem) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", mTargetId);
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("EquipType", equipType);
		if (objectiveItem == null) {
			params.put("UserItemId", "0");
		} else {
			params.put("UserItemId", objectiveItem.getUserItemId());
		}
		return params;
	}

	/** 获取装备列表 */
	class GetEquipmentList extends LoadingDialog<Map<String, Object>, ResponseResult> {

		/**
		 * The handler gets the parsed item list as Message.obj. Without a handler the parsed page
		 * is dropped.
		 */
		Handler mHandler;
		EquipItemsAdapter mAdapter;
		PullToRefreshListView mRefreshListView;

		public GetEquipmentList(Context context, ProgressBar progressBar,
				Handler handler) {
			super(context, progressBar);
			mHandler = handler;
		}

		/**
		 * Returns null when no params are given or the post throws AppException. The exception is
		 * only printed.
		 */
		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_GET_EQUIPMENT_LIST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("获取装备列表。。。。。。" + result);
			// A success value of 1 or more means the result text holds the item JSON. Any other
			// value shows that text in a long toast.
			if (result.getSuccess() >= 1) {
				List<Item> items = JsonUtils.parseEquipItems(result
						.getResult());
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.obj = items;
					mHandler.sendMessage(message);
				}
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	/** 更换或卸下装备 */
	class ChangeEquipAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		/**
		 * The item in the slot before the call. It is null when the slot was empty and something
		 * was put on.
		 */
		Item moriginalItem;
		Item mObjectiveItem;

		public ChangeEquipAsy(Context context, ProgressBar progressBar,
				Item originalItem, Item ObjectiveItem) {
			super(context, progressBar);
			moriginalItem = originalItem;
			mObjectiveItem = ObjectiveItem;
		}

		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_CHANGE_EQUIPMENT, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
				System.out.println("更改装备。。。。。。" + rr);
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("更改装备。。。。。。" + rr);
			// On success the reply is merged into mEquipment, and the story colour and all_flag
			// are recomputed before any glow or badge is drawn.
			if (rr.getSuccess() >= 1) {
				mEquipment = JsonUtils.changeEquipment(mEquipment,
						rr.getResult());
				if (StringUtils.isEmpty(mEquipment.getStory())) {
					all_flag = 0;
					mLookStoryTv.setTextColor(Color.GRAY);
				} else {
					all_flag = 1;
					mLookStoryTv.setTextColor(Color.WHITE);
				}
				// Type "1003" selects the percentage badge, and any other type selects the power
				// badge. The original item is checked second, so its type wins when both are
				// present.
				if(mObjectiveItem!=null){
					Log.i("TAG", "mObjectiveItem: "+mObjectiveItem.toString());
					if (mObjectiveItem.getEquipType().equals("1003")) {
						value_flag = 0;
					}else{
						value_flag =1;
					}
				}
				// The original item overrides the value_flag set from the target item when both
				// exist.
				if(moriginalItem!=null){
					Log.i("TAG", "mObjectiveItem: "+moriginalItem.toString());
					if (moriginalItem.getEquipType().equals("1003")) {
						value_flag = 0;
					}else{
						value_flag =1;
					}
				}	
				// No target means a removal: the item leaves the list and a decrease badge (index
				// 0) shows what was lost. Otherwise changeItem adds the new item and shows an
				// increase badge.
				if (mObjectiveItem == null) {
					mEquipment.getItem().remove(moriginalItem);
					isBgAnimShow();
					if(value_flag==0){
						equipmentStart(0,moriginalItem.getPropertyExpBothUp().substring(2, 4));
					}else{
						equipmentStart(0,moriginalItem.getPropertyPower());
					}
					
				} else {
					changeItem(mObjectiveItem);
				}
				// The slot to redraw is taken from the original item, falling back to the target
				// item's special type. mObjectiveItem null clears that slot.
				String s = moriginalItem != null ? moriginalItem
						.getSpecialType() : mObjectiveItem.getSpecialType();
				changeEquipmentValue(Integer.parseInt(s), mObjectiveItem);
				// showData toggles, so each successful change flips the stats panel: it rebuilds
				// it with new numbers if closed, or closes it if open.
				showData();
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * mHairIv is still null when the fetch callback never reached initView. In that case no slot
	 * views exist to release, so the base destroy runs alone.
	 */
	@Override
	protected void onDestroy() {
		mEquipment = null;
		if (mHairIv == null) {
			super.onDestroy();
			return;
		}
		destoryImageview(mHairIv);
		destoryImageview(mChangeHairIv);
		destoryImageview(mPetIv);
		destoryImageview(mChangePetIv);
		destoryImageview(mDressIv);
		destoryImageview(mChangeDressIv);
		destoryImageview(mHatIv);
		destoryImageview(mChangeHatIv);
		destoryImageview(mDropIv);
		destoryImageview(mChangeDropIv);
		destoryImageview(mOnhandIv);
		destoryImageview(mChangeOnhandIv);
		destoryImageview(mShoesIv);
		destoryImageview(mChangeShoesIv);
		mBackgroundIv.setImageDrawable(null);
		mChangeBackgroundIv.setImageDrawable(null);
		System.out.println("onDestroy________更改装备");
		super.onDestroy();
		System.gc();
	}

	/**
	 * Static, so it holds only the view it was given. IN makes the view visible as the slide
	 * starts, and OUT hides it as the slide ends.
	 */
	public static class MyAniListener implements AnimationListener {

		AniType aniType;
		View view;

		public MyAniListener(View view, AniType aniType) {
			this.aniType = aniType;
			this.view = view;

		}

		/**
		 * OUT uses INVISIBLE, not GONE, so the panel keeps its space and can slide back in from
		 * the same place.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			switch (aniType) {
			case OUT:
				view.setVisibility(View.INVISIBLE);
				break;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			switch (aniType) {
			case IN:
				view.setVisibility(View.VISIBLE);
				break;
			}
		}

		enum AniType {
			IN, OUT
		}
	}

	/**
	 * Only the equipment-plus screen's result is handled, and only the power line is redrawn. The
	 * rest of the stats panel keeps its earlier values.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_LOOK_EQUIPMENT_PLUS:
			// Expects the returned intent to carry PROPERTY_POWER. mDataLl must already be bound,
			// which holds once initView has run.
			mEquipment.setPropertyPower(data.getStringExtra(PROPERTY_POWER));
			TextView powerTv = (TextView) mDataLl.findViewById(R.id.power_tv);
			powerTv.setText(getString(R.string.equipment_power_hint) + "\n"
					+ mEquipment.getPropertyPower() + "/"
					+ mEquipment.getPropertyPowerMax());
			break;
		}
	}
	
/**
 * Shows the change badge: index 0 is a decrease and any other index is an increase. value_flag
 * picks the percentage or power title image, and value is the digit string.
 */
public void equipmentStart(int index,String value){
	Log.i("TAG", "装备值数字："+value);
		change_power_layout.setVisibility(View.VISIBLE);
		Animation tAnimation;
		// A decrease uses the down toast animation and the decrease title images. An increase uses
		// the up animation and the plus titles.
		if (index == 0) {
			if(value_flag==0){
				((ImageView) findViewById(R.id.change_power_title))
				.setImageResource(R.drawable.property_decrease_title);
				
			}else{
				((ImageView) findViewById(R.id.change_power_title))
				.setImageResource(R.drawable.power_decrease_title);
			}
			tAnimation = AnimationUtils.loadAnimation(this,
					R.anim.change_equipment_value_toast_down);	
			
		}
		else {
			if(value_flag==0){
				((ImageView) findViewById(R.id.change_power_title))
				.setImageResource(R.drawable.property_plus_title);
			}else{
				((ImageView) findViewById(R.id.change_power_title))
				.setImageResource(R.drawable.power_plus_title);	
			}
			tAnimation = AnimationUtils.loadAnimation(this,
					R.anim.change_equipment_value_toast_up);	
		}			
		// The digit views are filled before the animation starts, so they appear with the layout.
		equipmentNumImage(index,value);
		change_power_layout.startAnimation(tAnimation);
		// When the badge animation ends, all three digit views and the layout are set to GONE. The
		// next badge then starts blank, and equipmentNumImage reveals only the views it fills.
		tAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				hundredImage.setVisibility(View.GONE);
				tensImage.setVisibility(View.GONE);
				singleImage.setVisibility(View.GONE);
				change_power_layout.setVisibility(View.GONE);
			}
		});
	
	
	}

	/**
	 * Turns the digit string into images. The percentage form puts the percent sign in the last
	 * view and at most two digits before it, and the power form uses up to three digits.
	 */
	public void equipmentNumImage(int index, String value) {
		// In the percentage form, "5" fills only the tens view with 5. "15" fills the hundred view
		// with 1 and the tens view with 5. Only the first two characters are read.
		if(value_flag==0){
			singleImage.setVisibility(View.VISIBLE);
			if (index == 0)
				singleImage
						.setImageResource(R.drawable.property_decrease_percent);
			else
				singleImage.setImageResource(R.drawable.property_plus_percent);
			
			// A one-character value leaves the hundred view hidden, so the number sits next to the
			// percent sign.
			if (value.length() == 1) {
				tensImage.setVisibility(View.VISIBLE);
				setSingleImage(index, tensImage, Integer.valueOf(value));
			} else  {
				hundredImage.setVisibility(View.VISIBLE);
				tensImage.setVisibility(View.VISIBLE);
				setSingleImage(index, hundredImage, Integer.valueOf(value
						.substring(0, 1)));
				setSingleImage(index, tensImage, Integer.valueOf(value
						.substring(1, 2)));
			}			
		}else{
			// In the power form, the digits are filled from the left: "7" fills single, "42" fills
			// tens and single, and "120" fills all three views.
			if (value.length() == 1) {
				singleImage.setVisibility(View.VISIBLE);
				setSingleImage(index, singleImage, Integer.valueOf(value));
			} else if (value.length() == 2) {
				tensImage.setVisibility(View.VISIBLE);
				singleImage.setVisibility(View.VISIBLE);
				setSingleImage(index, tensImage, Integer.valueOf(value.substring(0,
						1)));
				setSingleImage(index, singleImage, Integer.valueOf(value.substring(1,
						2)));
			} else {
				// Three or more characters fill all three views from the first three characters,
				// so "1234" shows as 123.
				hundredImage.setVisibility(View.VISIBLE);
				tensImage.setVisibility(View.VISIBLE);
				singleImage.setVisibility(View.VISIBLE);
				setSingleImage(index, hundredImage, Integer.valueOf(value.substring(0,
						1)));
				setSingleImage(index, tensImage, Integer.valueOf(value.substring(1,
						2)));
				setSingleImage(index, singleImage, Integer.valueOf(value.substring(2,
						3)));
			}			
		}
		
	}

	/**
	 * Flag 0 uses the decrease digit set, and any other flag uses the plus set. A value outside 0
	 * to 9 matches no case and leaves the view's previous image.
	 */
	public void setSingleImage(int flag, ImageView view, int value) {
		if (flag == 0) {
			switch (value) {
			case 0:
				view.setImageResource(R.drawable.power_decrease_0);
				break;
			case 1:
				view.setImageResource(R.drawable.power_decrease_1);
				break;
			case 2:
				view.setImageResource(R.drawable.power_decrease_2);
				break;
			case 3:
				view.setImageResource(R.drawable.power_decrease_3);
				break;
			case 4:
				view.setImageResource(R.drawable.power_decrease_4);
				break;
			case 5:
				view.setImageResource(R.drawable.power_decrease_5);
				break;
			case 6:
				view.setImageResource(R.drawable.power_decrease_6);
				break;
			case 7:
				view.setImageResource(R.drawable.power_decrease_7);
				break;
			case 8:
				view.setImageResource(R.drawable.power_decrease_8);
				break;
			case 9:
				view.setImageResource(R.drawable.power_decrease_9);
				break;
			}
		} else {
			switch (Integer.valueOf(value)) {
			case 0:
				view.setImageResource(R.drawable.power_plus_0);
				break;
			case 1:
				view.setImageResource(R.drawable.power_plus_1);
				break;
			case 2:
				view.setImageResource(R.drawable.power_plus_2);
				break;
			case 3:
				view.setImageResource(R.drawable.power_plus_3);
				break;
			case 4:
				view.setImageResource(R.drawable.power_plus_4);
				break;
			case 5:
				view.setImageResource(R.drawable.power_plus_5);
				break;
			case 6:
				view.setImageResource(R.drawable.power_plus_6);
				break;
			case 7:
				view.setImageResource(R.drawable.power_plus_7);
				break;
			case 8:
				view.setImageResource(R.drawable.power_plus_8);
				break;
			case 9:
				view.setImageResource(R.drawable.power_plus_9);
				break;
			}
		}
	}
	/**
	 * 换装装备背景是否显示动画包括闪光和发光效果。
	 */
		public void isBgAnimShow() {
			// With all_flag 1 the flash animation plays once and the glow frames start. Otherwise
			// the glow is stopped and hidden, but only if it is running.
			Log.i("TAG", "all_flag: "+all_flag);
			// The flash image is shown as its animation starts and hidden again when it ends.
			if (all_flag == 1) {					
				Animation tAnimation = AnimationUtils.loadAnimation(this,
						R.anim.equipment_effect_all);	
				equipment_effect_all_image.startAnimation(tAnimation);
				equipment_bg_layout.setVisibility(View.VISIBLE);
				bdAnimDrawable.start();
				tAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						equipment_effect_all_image.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						equipment_effect_all_image.setVisibility(View.INVISIBLE);
					}
				});		
			}else{
				// The running check keeps the layout from being hidden again when the glow is
				// already off.
				if (bdAnimDrawable.isRunning()) {
				equipment_bg_layout.setVisibility(View.GONE);
				bdAnimDrawable.stop();
				}
			}		
		}
	
	
}
