/*
 * Shows one exploration area and walks the player through it step by step. On start, init() posts
 * the user and area IDs to fetch the step, health and chip figures and fills the status bars. Each
 * explore tap plays a background animation, and its end posts a step request whose reply either
 * runs a chain of warning and enemy animations that ends with a monster panel and most controls
 * locked, or plays a reward animation (a stamp for chips, an icon otherwise) ending in judge().
 * judge() closes the screen once a static next-area or next-fam flag is set. The int fields hold
 * the latest server figures and are read and changed by the three request classes, the click
 * handler and the animation listeners.
 */
package com.lanlarel.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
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
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 探索区域内遭遇怪物界面
 */
public class ExploreMonsterActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * center_warning and image are bound to the same view id in init(); image is the reference
	 * that gets animated.
	 */
	private ImageView seal_image, reward_not_chip_image, reward_img,
			reward_second_img, monster_image, area_bg_img, image, center_warning;
	private LinearLayout seal_num_ll;
	/**
	 * Built or loaded in init(); the listeners attached there chain them so that one animation's
	 * end starts the next.
	 */
	private Animation reward_num_animation, reward_not_chip_Animation,
			seal_translate_animation, area_bg_animation;
	private ScaleAnimation warning_scale_animation, seal_scal_animation,
			seal_scal_end_animation;
	/**
	 * Four moves of the enemy images; each is started from the previous one's end, and the last
	 * one's end switches to the monster panel.
	 */
	private TranslateAnimation enemy_translate_animation_01,
			enemy_translate_animation_02, enemy_translate_animation_03,
			enemy_translate_animation_04;
	/**
	 * Runs the shrink and the move of the seal image together, after the reward number has been
	 * shown.
	 */
	private AnimationSet animationSet;
	private Button mExploreBtn;
	private TextView chipText, physical_text, strength_text, chip_ranking_text,
			chip_reward_text, reward_text_prompt, chip_reward_progressbar_text,
			monsterNameTV, monsterStrengthTv;
	private ImageView mAreaBg, enemy_img_01, enemy_img_02, enemy_img_03,
			enemy_img_04, bonus_type_img;

	private ProgressBar physical_progressbar, strength_progressbar,
			chip_reward_progressbar, monsterProgressBar;

	/**
	 * Two-button dialog whose buttons both only dismiss it in onClick.
	 */
	private Dialog selectStrengthGemDialog;
	private Button leftGemDialogBtn, rightGemDialogBtn;
	/**
	 * Reward and monster values read as strings from the step reply; the monster strengths are
	 * parsed to ints only for the progress bar.
	 */
	private String bonusType, ChipBonusType, monsterID, monsterName,
			monsterStrength, monsterMaxStrength, monsterlevel;

	private RelativeLayout enemy_bg_rl, monster_rl;
	private Button monster_beat_btn;

	/**
	 * Server figures: TotalStep and CurStep drive the step percentage, Health and MaxHealth the
	 * health bar, Chip and NextChip the chip reward bar; Health and Chip are also changed locally
	 * after each step.
	 */
	private int TotalStep, CurStep, Health, MaxHealth, bonusNum, subHealth, Chip,
			ChipBonusNum, ChipRank, NextChip;

	/**
	 * Time of the last accepted or rejected explore tap in milliseconds, used to drop taps less
	 * than one second apart.
	 */
	private long lastTime = 0;

	/**
	 * True from the moment a monster appears until its button is pressed or the activity restarts;
	 * while true, dispatchKeyEvent swallows the back key.
	 */
	private boolean isMonsterShowing = false;

	private ImageFetcher imageFetcher;

	private ApplicationContext appContext;

	/**
	 * Reuses the image fetcher stored under a shared key if one exists, else builds one with a 640
	 * size and an image cache and stores it for reuse; it has to exist before init() loads the
	 * background images.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置界面
		setContentView(R.layout.explore_monster);
		// 设置图片加载器
		imageFetcher = (ImageFetcher) getImageFetchers().get("fate_rank_image_fecher");
		if (imageFetcher == null) {
			imageFetcher = new ImageFetcher(this, 640);
			imageFetcher.addImageCache(this, "cache_image_normal");
			getImageFetchers().put("fate_rank_image_fecher", imageFetcher);
		}

		// The same fetcher is also published on ApplicationContext.
		ApplicationContext.setImageFetcher(imageFetcher);

		// 初始化
		init();
	}

	/**
	 * 初始化数据
	 */
	public void init() {
		// Binds views, builds and chains every animation, sets up the dialog and finally requests
		// the area data; the listeners must be attached here before any explore tap can start a
		// chain.
		bonus_type_img = (ImageView) findViewById(R.id.bonusType_img);
		findViewById(R.id.reward_btn).setOnClickListener(this);
		chipText = (TextView) findViewById(R.id.seal_num_prompt_text);

		appContext = (ApplicationContext) getApplication();
		findViewById(R.id.common_head_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ExploreMonsterActivity.this.finish();
					}
				});
		// Only the back button is offered in the header; home is hidden.
		findViewById(R.id.common_head_home).setVisibility(View.GONE);

		((TextView) findViewById(R.id.common_head_title))
				.setText(ApplicationContext.areaName);
		mExploreBtn = (Button) findViewById(R.id.exlore_btn);
		mExploreBtn.setOnClickListener(this);
		mAreaBg = (ImageView) findViewById(R.id.area_bg);
		area_bg_img = (ImageView) findViewById(R.id.area_bg_img);
		// Both the static background and the animated background load the same picture, requested
		// by type fam and the current fam ID.
		imageFetcher.loadImage(ApiClient.HTTP_LOAD_IMAGE + "?Type=fam&Name="
				+ ApplicationContext.getFamID(), area_bg_img);
		imageFetcher.loadImage(ApiClient.HTTP_LOAD_IMAGE + "?Type=fam&Name="
				+ ApplicationContext.getFamID(), mAreaBg);
		seal_image = (ImageView) findViewById(R.id.reward_seal_image);
		reward_not_chip_image = (ImageView) findViewById(R.id.reward_not_chip_image);
		seal_num_ll = (LinearLayout) findViewById(R.id.reward_num_ll);
		reward_img = (ImageView) findViewById(R.id.reward_num_image);
		reward_second_img = (ImageView) findViewById(R.id.reward_num_second_image);
		
		
		enemy_bg_rl = (RelativeLayout) findViewById(R.id.enemy_mask_rl);
		center_warning = (ImageView) findViewById(R.id.center_warning);
		// Same view id as center_warning, so both fields point at one view.
		image = (ImageView) findViewById(R.id.center_warning);
		enemy_img_01 = (ImageView) findViewById(R.id.warning_01_img);
		enemy_img_02 = (ImageView) findViewById(R.id.warning_02_img);
		enemy_img_03 = (ImageView) findViewById(R.id.warning_03_img);
		enemy_img_04 = (ImageView) findViewById(R.id.warning_04_img);

		monster_rl = (RelativeLayout) findViewById(R.id.monster_bg_rl);
		monster_beat_btn = (Button) findViewById(R.id.monster_beat_btn);
		monster_image = (ImageView) findViewById(R.id.monster_img);
		monster_beat_btn.setOnClickListener(this);

		physical_progressbar = (ProgressBar) findViewById(R.id.progressbar_strength);
		strength_progressbar = (ProgressBar) findViewById(R.id.progressbar);
		physical_text = (TextView) findViewById(R.id.progressTv_strength);
		strength_text = (TextView) findViewById(R.id.progressTv);
		chip_ranking_text = (TextView) findViewById(R.id.ranking_num);
		chip_reward_text = (TextView) findViewById(R.id.reward_type_num);
		reward_text_prompt = (TextView) findViewById(R.id.reward_text_prompt);
		chip_reward_progressbar = (ProgressBar) findViewById(R.id.reward_progressbar);
		chip_reward_progressbar_text = (TextView) findViewById(R.id.reward_text_num);

		monsterNameTV = (TextView) findViewById(R.id.monster_name);
		monsterStrengthTv = (TextView) findViewById(R.id.monster_strength_value);
		monsterProgressBar = (ProgressBar) findViewById(R.id.monster_strength_progressbar);
		findViewById(R.id.rule_rl).setOnClickListener(this);
		findViewById(R.id.ranking_rl).setOnClickListener(this);

		// Passing true makes the child animations share the set's interpolator.
		animationSet = new AnimationSet(true);
		// Grows the seal from nothing to full size about its own centre over one second; its end
		// shows the reward number.
		seal_scal_animation = new ScaleAnimation(0, 1f, 0, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, .5f,
				ScaleAnimation.RELATIVE_TO_SELF, .5f);
		seal_scal_animation.setDuration(1000);
		reward_num_animation = AnimationUtils.loadAnimation(this,
				R.anim.explore_reward_anim);
		reward_not_chip_Animation = AnimationUtils.loadAnimation(this,
				R.anim.explore_reward_notchip_anim);
		area_bg_animation = AnimationUtils.loadAnimation(this,
				R.anim.area_bg_anim);
		// Moves the seal from its place to 30% of the parent's width left and 20% of its height up
		// over 500 ms.
		seal_translate_animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.3f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.2f);
		seal_translate_animation.setDuration(500);
		area_bg_animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Every explore step is sent from here, only after the background animation has
				// finished. AreaID is put as its raw value here, while the opening request in
				// init() sends it as a string.
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("UserID", ApplicationContext.getUserId_2());
				paramsMap.put("AreaID", ApplicationContext.getAreaId());
				paramsMap.put("Lang", "cn");
				new getAreaExploreAsy(ExploreMonsterActivity.this, null)
						.execute(paramsMap);
			}
		});

		// Chip stamp chain: scale-in of the seal, then the reward number row, then the
		// shrink-and-move set, whose move's end refreshes the chip count and calls judge().
		seal_scal_animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				seal_num_ll.setVisibility(View.VISIBLE);
				seal_num_ll.startAnimation(reward_num_animation);
			}
		});

		reward_num_animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the number row and starts the shrink-and-move set on the seal.
				seal_num_ll.setVisibility(View.INVISIBLE);
				seal_image.startAnimation(animationSet);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

		// For non-chip rewards one animation object is started on both the number row and the
		// icon; its start shows them, and its end hides them and the second digit and then calls
		// judge().
		reward_not_chip_Animation
				.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						reward_second_img.setVisibility(View.INVISIBLE);
						seal_num_ll.setVisibility(View.INVISIBLE);
						reward_not_chip_image.setVisibility(View.INVISIBLE);
						judge();

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						seal_num_ll.setVisibility(View.VISIBLE);
						reward_not_chip_image.setVisibility(View.VISIBLE);

					}
				});
		// This move is part of animationSet, so its end fires when the seal finishes moving; only
		// then does the count text catch up with Chip, which the step reply already increased.
		seal_translate_animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				chipText.setText(String.valueOf(Chip));
				judge();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

		// Shrinks to zero about the absolute point (0.5, 0.5) in pixels, so the seal collapses
		// toward its top-left corner, and keeps the final state.
		seal_scal_end_animation = new ScaleAnimation(1, 0, 1, 0,
				ScaleAnimation.ABSOLUTE, .5f, ScaleAnimation.ABSOLUTE, .5f);
		seal_scal_end_animation.setFillAfter(true);
		seal_scal_end_animation.setDuration(500);

		animationSet.addAnimation(seal_scal_end_animation);
		animationSet.addAnimation(seal_translate_animation);
		animationSet.setFillAfter(true);

		// Pulses the warning image from half to full size and back: one repeat in REVERSE mode
		// gives two 500 ms passes.
		warning_scale_animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, .5f,
				ScaleAnimation.RELATIVE_TO_SELF, .5f);
		warning_scale_animation.setRepeatCount(1);
		warning_scale_animation.setRepeatMode(ScaleAnimation.REVERSE);
		warning_scale_animation.setDuration(500);

		// All four enemy moves start at 10% of the parent's width and height and end at ±30%
		// across and ±20% down, one per quadrant: 01 up-left, 02 up-right, 03 down-left, 04
		// down-right; fill-after keeps each image at its end point.
		enemy_translate_animation_01 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.3f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.2f);
		enemy_translate_animation_01.setFillAfter(true);
		enemy_translate_animation_01.setDuration(500);

		enemy_translate_animation_02 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.3f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.2f);
		enemy_translate_animation_02.setFillAfter(true);
		enemy_translate_animation_02.setDuration(500);

		enemy_translate_animation_03 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.3f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.2f);
		enemy_translate_animation_03.setFillAfter(true);
		enemy_translate_animation_03.setDuration(500);

		enemy_translate_animation_04 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.3f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.2f);
		enemy_translate_animation_04.setFillAfter(true);
		enemy_translate_animation_04.setDuration(500);

		// When the pulse ends, the warning is removed and the first enemy appears and starts
		// moving.
		warning_scale_animation
				.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						center_warning.setVisibility(View.GONE);
						enemy_img_01.setVisibility(View.VISIBLE);
						enemy_img_01
								.startAnimation(enemy_translate_animation_01);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						appContext.play(3, 1);
					}
				});

		// Each enemy move starts the next one on its end; images 02 to 04 are made visible only
		// when their own move starts.
		enemy_translate_animation_01
				.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						enemy_img_02.startAnimation(enemy_translate_animation_02);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						appContext.play(2, 1);
					}
				});

		enemy_translate_animation_02
				.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						enemy_img_03.startAnimation(enemy_translate_animation_03);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						enemy_img_02.setVisibility(View.VISIBLE);

					}
				});

		enemy_translate_animation_03
				.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						enemy_img_04.startAnimation(enemy_translate_animation_04);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						appContext.play(2, 1);
						enemy_img_03.setVisibility(View.VISIBLE);

					}
				});
		// Created in init(), so messages are handled on the thread that ran init(); the last enemy
		// move posts to it to swap the enemy layer for the monster panel and lock the controls
		// again. The back button stays disabled from the step reply.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				enemy_bg_rl.setVisibility(View.INVISIBLE);
				monster_rl.setVisibility(View.VISIBLE);
				mExploreBtn.setEnabled(false);
				findViewById(R.id.panelHandle).setEnabled(false);
				findViewById(R.id.ranking_rl).setClickable(false);
				findViewById(R.id.rule_rl).setClickable(false);
				findViewById(R.id.reward_btn).setClickable(false);

			}
		};
		enemy_translate_animation_04
				.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						enemy_img_04.setVisibility(View.VISIBLE);

					}
				});

		// 创建对话框
		selectStrengthGemDialog = new Dialog(this, R.style.MyDialog);
		// Dialog in MyDialog style with a two-button layout; both buttons are routed to onClick.
		selectStrengthGemDialog.setContentView(R.layout.explore_twobtn_dialog);
		leftGemDialogBtn = (Button) selectStrengthGemDialog
				.findViewById(R.id.bSure);
		rightGemDialogBtn = (Button) selectStrengthGemDialog
				.findViewById(R.id.bCancle);
		leftGemDialogBtn.setOnClickListener(this);
		rightGemDialogBtn.setOnClickListener(this);

		// 请求区域信息
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Opening request that enters the area; its reply fills all status views through
		// setViewData().
		paramsMap.put("UserID", ApplicationContext.getUserId_2());
		paramsMap.put("AreaID", ApplicationContext.getAreaId() + "");
		paramsMap.put("Lang", "cn");
		new getAreaAsy(this, null).execute(paramsMap);
	}

	/**
	 * Loads the area state once when the screen is built.
	 */
	private class getAreaAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public getAreaAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... arg0) {
			System.out.println("网络请求......"
					+ ApiClient.HTTP_EXPLORE_ENTER_AREA + "\n"
					+ arg0[0].toString());
			// An AppException is printed and leaves result null.
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext,
						ApiClient.HTTP_EXPLORE_ENTER_AREA, arg0[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("获取指定区域信息...... " + result);

			// Code -1001 only shows a toast; any other code makes the Result string be parsed as
			// JSON.
			if (result.getSuccess() == -1001) {
				Toast.makeText(mContext, "获取区域信息失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result.getResult());
					// All nine keys are required: a missing one throws JSONException, which is
					// printed, leaving the fields read so far assigned and setViewData() uncalled.
					TotalStep = jsonObject.getInt("TotalStep");
					CurStep = jsonObject.getInt("CurStep");
					Health = jsonObject.getInt("Health");
					MaxHealth = jsonObject.getInt("MaxHealth");
					Chip = jsonObject.getInt("Chip");
					ChipRank = jsonObject.getInt("ChipRank");
					NextChip = jsonObject.getInt("NextChip");
					ChipBonusType = jsonObject.getString("NextBonusType");
					ChipBonusNum = jsonObject.getInt("NextBonusNum");
					setViewData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends one explore step; it is started only from the background animation's end listener.
	 */
	private class getAreaExploreAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public getAreaExploreAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... arg0) {
			System.out.println("网络请求...... "
					+ ApiClient.HTTP_EXPLORE_STEPIN_AREA + "?UserID="
					+ ApplicationContext.getUserId_2() + "&AreaID="
					+ ApplicationContext.getAreaId() + "&Lang=cn");
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext,
						ApiClient.HTTP_EXPLORE_STEPIN_AREA, arg0[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("区域探索信息...... " + result);

			// Codes -1001 and -1202 only show a toast and change no figures; the -1202 toast shows
			// the server's Result text.
			if (result.getSuccess() == -1001) {
				Toast.makeText(mContext, "区域探索信息获取失败", Toast.LENGTH_SHORT)
						.show();
			} else if (result.getSuccess() == -1202) {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result.getResult());
					CurStep = jsonObject.getInt("CurStep");
					bonusType = jsonObject.getString("BonusType");
					bonusNum = jsonObject.getInt("BonusNum");
					subHealth = jsonObject.getInt("SubHealth");

					// Bar and text use Health minus subHealth before Health itself is reduced;
					// e.g. Health 80, SubHealth 5, MaxHealth 100 gives progress (75/100)*100 = 75
					// and text 75/100.
					physical_progressbar
							.setProgress((int) (((double) (Health - subHealth) / MaxHealth) * 100));
					physical_text.setText((Health - subHealth) + "/"
							+ MaxHealth);
					Health -= subHealth;
					// The mere presence of NewFam or NewArea sets the static flags; judge() reads
					// them later to close the screen.
					if (jsonObject.has("NewFam")) {
						ApplicationContext.FamHaveNext = true;
					}

					if (jsonObject.has("NewArea")) {
						ApplicationContext.areaHaveNext = true;
					}
					// bonus_monster takes the encounter branch; any other type is handled as a
					// reward.
					if (bonusType.equals("bonus_monster")) {// 遭遇怪物

						// MonsterInfo arrives as a JSON string and is parsed a second time.
						JSONObject monster_json = new JSONObject(
								jsonObject.getString("MonsterInfo"));
						monsterID = monster_json.getString("MonsterID");
						monsterName = monster_json.getString("MonsterName");
						monsterStrength = monster_json
								.getString("LeftStrength");
						monsterMaxStrength = monster_json.getString("Strength");
						monsterlevel = monster_json.getString("Level");

						setMonsterInfoData();

						// Locks back, explore, ranking, rule, reward and the panel handle before
						// the warning pulse starts the enemy chain; the monster button later
						// unlocks them.
						enemy_bg_rl.setVisibility(View.VISIBLE);
						image.setVisibility(View.VISIBLE);
						isMonsterShowing = true;

						findViewById(R.id.common_head_back).setEnabled(false);
						mExploreBtn.setEnabled(false);
						findViewById(R.id.ranking_rl).setClickable(false);
						findViewById(R.id.rule_rl).setClickable(false);
						findViewById(R.id.reward_btn).setClickable(false);
						findViewById(R.id.panelHandle).setEnabled(false);
						image.startAnimation(warning_scale_animation);

					} else {// 没有遇到怪物，显示获得的奖励

						// Step progress is shown only on the reward branch; e.g. CurStep 3 of
						// TotalStep 8 gives (int)(0.375*100) = 37 for both the bar and the text.
						strength_progressbar
								.setProgress((int) (((double) CurStep / TotalStep) * 100));
						strength_text
								.setText((int) (((double) CurStep / TotalStep) * 100)
										+ "%");
						setRewardNumView();
						// Chip is raised by bonusNum at once, so the bar and ratio text update now
						// while the count text waits for the stamp animation's end.
						if (bonusType.equals("bonus_chip")) {// 判断是否捡到碎片，如是，则显示印章动画
							seal_image.setVisibility(View.VISIBLE);
							seal_image.setImageResource(R.drawable.seal);
							Chip = Chip + bonusNum;
							chip_reward_progressbar_text.setText(Chip + "/"
									+ NextChip);
							// E.g. Chip 12 and NextChip 20 give (12/20)*100 = 60.
							chip_reward_progressbar
									.setProgress((int) (((double) Chip / (double) NextChip) * 100));
							seal_image.startAnimation(seal_scal_animation);

						} else {// 不是碎片，则显示其他类型的奖励动画
							// A type matching none of these keeps whatever icon the view already
							// shows.
							if (bonusType.equals("bonus_health_stone")) {// 体力宝石
								reward_not_chip_image
										.setImageResource(R.drawable.physical_gem);
							} else if (bonusType.equals("bonus_health")) {// 人的体力值
								reward_not_chip_image
										.setImageResource(R.drawable.physical_not_plus);
							} else if (bonusType.equals("bonus_money")) {// 游戏币
								reward_not_chip_image
										.setImageResource(R.drawable.gold_coin);
							} else if (bonusType.equals("bonus_money_yb")) {// 钻石
								reward_not_chip_image
										.setImageResource(R.drawable.yb);
							} else if (bonusType
									.equals("bonus_recover_stone")) {// 回复宝石
								reward_not_chip_image
										.setImageResource(R.drawable.recover_gem);
							}
							seal_num_ll.startAnimation(reward_not_chip_Animation);
							reward_not_chip_image
									.startAnimation(reward_not_chip_Animation);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the explore tap goes through the one-second guard; the other ids act at once.
		switch (v.getId()) {
		case R.id.exlore_btn:
			// 防止连续点击
			long currentTime = System.currentTimeMillis();
			// A tap within 1000 ms of the previous one is dropped but still moves lastTime, so
			// steady fast tapping stays ignored until a full second passes between taps.
			if (currentTime - lastTime < 1000) {
				lastTime = currentTime;
				return;
			}
			lastTime = currentTime;
			appContext.play(1, 0);
			// The step request itself is sent by this animation's end listener.
			mAreaBg.startAnimation(area_bg_animation);
			break;
		case R.id.ranking_rl:
			Intent intent = new Intent(this, ExploreRankingActivity.class);
			// Passes the rank last read from the area or claim data.
			intent.putExtra("rank", ChipRank);
			startActivity(intent);

			break;
		case R.id.reward_btn:
			// The claim is sent only once Chip reaches NextChip; e.g. 19 of 20 shows the toast.
			// The literal 0 duration equals Toast.LENGTH_SHORT.
			if (Chip < NextChip) {
				Toast.makeText(this, "当前没有达到领奖条件", 0).show();
			} else {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("UserID", ApplicationContext.getUserId_2());
				paramsMap.put("Lang", "cn");
				new getExploreRewardAsy(this, null).execute(paramsMap);
			}

			break;
		case R.id.rule_rl:
			startActivity(new Intent(this, ExploreNoticeActivity.class));
			break;
		case R.id.monster_beat_btn:
			// Undoes the lock set when the monster appeared, then opens the inviting screen with
			// the monster name and a left/max strength string and closes this one.
			monster_rl.setVisibility(View.GONE);
			enemy_bg_rl.setVisibility(View.GONE);
			mExploreBtn.setEnabled(true);
			findViewById(R.id.ranking_rl).setClickable(true);
			findViewById(R.id.rule_rl).setClickable(true);
			findViewById(R.id.reward_btn).setClickable(true);
			findViewById(R.id.panelHandle).setEnabled(true);
			isMonsterShowing = false;
			findViewById(R.id.common_head_back).setEnabled(true);
			Intent btn_beat_intent = new Intent(this,
					ExploreInvitingActivity.class);
			btn_beat_intent.putExtra("monster_name", monsterName);
			btn_beat_intent.putExtra("monster_strength", monsterStrength + "/"
					+ monsterMaxStrength);
			startActivity(btn_beat_intent);
			finish();
			break;
		// Both dialog buttons only dismiss the dialog.
		case R.id.bSure:
			selectStrengthGemDialog.dismiss();
			break;
		case R.id.bCancle:
			selectStrengthGemDialog.dismiss();
			break;

		}

	}

	/**
	 * Claims the chip reward and refreshes the chip figures and next reward icon from the reply.
	 */
	private class getExploreRewardAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public getExploreRewardAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... arg0) {
			System.out.println("网络请求...... " + ApiClient.HTTP_EXPLORE_REWARD
					+ "?UserID=" + ApplicationContext.getUserId_2()
					+ "&Lang=cn");
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext,
						ApiClient.HTTP_EXPLORE_REWARD, arg0[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("探索区域领奖信息...... " + result);

			// Code -1001 only shows a toast; other codes are parsed as JSON.
			if (result.getSuccess() == -1001) {
				Toast.makeText(mContext, "探索区域领奖失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result.getResult());

					Chip = jsonObject.getInt("Chip");
					// NextChip and NextBonusNum arrive as strings and go through Integer.valueOf,
					// which throws NumberFormatException rather than JSONException on non-numeric
					// text.
					NextChip = Integer.valueOf(jsonObject
							.getString("NextChip"));
					ChipBonusType = jsonObject.getString("NextBonusType");
					ChipBonusNum = Integer.valueOf(jsonObject
							.getString("NextBonusNum"));
					// A type matching none of these keeps the current icon.
					if (ChipBonusType.equals("bonus_health_stone")) {// 体力宝石
						bonus_type_img.setImageResource(R.drawable.physical_gem);
					} else if (ChipBonusType.equals("bonus_money")) {// 游戏币
						bonus_type_img.setImageResource(R.drawable.gold_coin);
					} else if (ChipBonusType.equals("bonus_money_yb")) {// 钻石
						bonus_type_img.setImageResource(R.drawable.yb);
					} else if (ChipBonusType.equals("bonus_recover_stone")) {// 回复宝石
						bonus_type_img
								.setImageResource(R.drawable.recover_gem);
					}
					chip_reward_text.setText("X" + ChipBonusNum);
					chipText.setText(Chip + "");
					reward_text_prompt.setText("累计获得" + NextChip + "碎片奖励");
					// E.g. Chip 4 after claiming with NextChip 40 gives (4/40)*100 = 10.
					chip_reward_progressbar
							.setProgress((int) ((double) Chip / NextChip * 100));
					chip_reward_progressbar_text.setText(Chip + "/" + NextChip);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	protected void onRestart() {
		// Once the last step is reached the activity finishes; the rest still runs, clearing the
		// encounter state, unlocking controls and hiding the four enemy images so a later
		// encounter starts from a clear layer.
		if (CurStep == TotalStep) {
			finish();
		}
		isMonsterShowing = false;
		mExploreBtn.setEnabled(true);
		findViewById(R.id.ranking_rl).setClickable(true);
		findViewById(R.id.rule_rl).setClickable(true);
		findViewById(R.id.reward_btn).setClickable(true);
		findViewById(R.id.panelHandle).setEnabled(true);
		findViewById(R.id.common_head_back).setEnabled(true);
		enemy_img_01.setVisibility(View.GONE);
		enemy_img_02.setVisibility(View.GONE);
		enemy_img_03.setVisibility(View.GONE);
		enemy_img_04.setVisibility(View.GONE);
		super.onRestart();
	}

	/**
	 * Copies the figures from getAreaAsy into the views; percentages are truncated by the int
	 * cast, e.g. Health 45 of 60 gives 75.
	 */
	private void setViewData() {
		chipText.setText(Chip + "");
		physical_progressbar
				.setProgress((int) (((double) Health / MaxHealth) * 100));
		physical_text.setText(Health + "/" + MaxHealth);
		strength_progressbar
				.setProgress((int) (((double) CurStep / TotalStep) * 100));
		strength_text
				.setText((int) (((double) CurStep / TotalStep) * 100) + "%");
		chip_ranking_text.setText("碎片收集排名:" + ChipRank);
		chip_reward_progressbar
				.setProgress((int) (((double) Chip / NextChip) * 100));
		// A type matching none of these keeps the current icon.
		if (ChipBonusType.equals("bonus_health_stone")) {// 体力宝石
			bonus_type_img.setImageResource(R.drawable.physical_gem);
		} else if (ChipBonusType.equals("bonus_money")) {// 游戏币
			bonus_type_img.setImageResource(R.drawable.gold_coin);
		} else if (ChipBonusType.equals("bonus_money_yb")) {// 钻石
			bonus_type_img.setImageResource(R.drawable.yb);
		} else if (ChipBonusType.equals("bonus_recover_stone")) {// 回复宝石
			bonus_type_img.setImageResource(R.drawable.recover_gem);
		}
		chip_reward_text.setText("X" + ChipBonusNum);
		reward_text_prompt.setText("累计获得" + NextChip + "碎片奖励");
		chip_reward_progressbar_text.setText(Chip + "/" + NextChip);
	}

	/**
	 * Fills the monster panel from the step reply before the warning chain starts.
	 */
	public void setMonsterInfoData() {
		monsterNameTV.setText(monsterName + "  LV:" + monsterlevel);
		monsterStrengthTv.setText("实力值   " + monsterStrength + "/"
				+ monsterMaxStrength);
		// Both strengths are parsed with Integer.valueOf; e.g. 300 left of 1200 gives
		// (300/1200)*100 = 25.
		monsterProgressBar
				.setProgress((int) ((double) Integer.valueOf(monsterStrength)
						/ Integer.valueOf(monsterMaxStrength) * 100));
		// The monster ID is stored on ApplicationContext and also names the monster image to load.
		ApplicationContext.setMonsterID(monsterID);

		Log.e("monterimage", ApiClient.HTTP_LOAD_IMAGE + "?Type=monster&Name="
				+ monsterID);

		imageFetcher.loadImage(ApiClient.HTTP_LOAD_IMAGE
				+ "?Type=monster&Name=" + monsterID, monster_image);
	}

	/**
	 * Shows bonusNum with digit images: a single digit hides the second image; otherwise the first
	 * two characters of its decimal string are used, e.g. 25 shows 2 then 5.
	 */
	public void setRewardNumView() {
		if (String.valueOf(bonusNum).length() == 1) {
			reward_second_img.setVisibility(View.INVISIBLE);
			setImageResByNum(reward_img, bonusNum);
		} else {
			reward_second_img.setVisibility(View.VISIBLE);
			setImageResByNum(reward_img,
					Integer.valueOf(String.valueOf(bonusNum).substring(0, 1)));
			setImageResByNum(reward_second_img,
					Integer.valueOf(String.valueOf(bonusNum).substring(1, 2)));

		}
	}

	/**
	 * Sets the drawable of one digit, 0 to 9.
	 */
	private void setImageResByNum(ImageView imageView, int num) {
		// Any value outside the cases matches nothing and leaves the image as it was.
		switch (num) {
		case 0:
			imageView.setImageResource(R.drawable.power_plus_0);
			break;
		case 1:
			imageView.setImageResource(R.drawable.power_plus_1);
			break;
		case 2:
			imageView.setImageResource(R.drawable.power_plus_2);
			break;
		case 3:
			imageView.setImageResource(R.drawable.power_plus_3);
			break;
		case 4:
			imageView.setImageResource(R.drawable.power_plus_4);
			break;
		case 5:
			imageView.setImageResource(R.drawable.power_plus_5);
			break;
		case 6:
			imageView.setImageResource(R.drawable.power_plus_6);
			break;
		case 7:
			imageView.setImageResource(R.drawable.power_plus_7);
			break;
		case 8:
			imageView.setImageResource(R.drawable.power_plus_8);
			break;
		case 9:
			imageView.setImageResource(R.drawable.power_plus_9);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is swallowed while a monster is on screen, so the player has to use the monster
		// button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isMonsterShowing) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so flags set by an earlier step reply also close this screen when
		// returning from another one.
		judge();
	}

	private void judge() {
		// If either static flag is set, shows a toast for each set flag and finishes; only
		// areaHaveNext is cleared here.
		if (ApplicationContext.FamHaveNext || ApplicationContext.areaHaveNext) {
			if (ApplicationContext.FamHaveNext) {
				Toast.makeText(ExploreMonsterActivity.this, "恭喜您成功开启下一秘境",
						Toast.LENGTH_SHORT).show();
			}
			if (ApplicationContext.areaHaveNext) {
				ApplicationContext.areaHaveNext = false;
				Toast.makeText(ExploreMonsterActivity.this, "恭喜您成功开启下一区域",
						Toast.LENGTH_SHORT).show();
			}
			ApplicationContext.areaHaveNext = false;
			finish();
		}
	}

}
