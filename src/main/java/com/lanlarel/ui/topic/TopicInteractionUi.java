/*
 * Runs the screen for one played topic between the current user and a target user: it loads the
 * topic state from the server, shows both users' faces, shared stats and a strip of task slots,
 * and swaps in an action panel that depends on the topic status, while looping background audio
 * plays. onCreate reads the intent extras, builds the views and starts RefreshTopicAsy. Each
 * refresh or ExecuteTopicAsy result stores the message in mTopicMsg, then toValueView fills the
 * stats and toValueContent picks a toStatus method by the numeric status. Panels reassign their
 * button ids to the BUTTON_ID constants so the one onClick switch can send the matching action
 * code to the server. A CountdownThread posts a progress update each second to the main-thread
 * handler and triggers a silent refresh when time runs out.
 */
package com.lanlarel.ui.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.cloudsdk.social.share.SocialShare.UIWidgetStyle;
import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.topic.TaskGift;
import com.lanlarel.bean.topic.TopicMsg;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.GetEquipmentAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.TopicExecuteAsy;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.home.ChangeEquipmentActivity;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.utils.BitmapManager;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.HorizontalListView;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.TussleAnimationDlg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInteractionUi extends BaseActivity implements OnClickListener {

	private static final String TAG = "TopicInteractionUi";

	TextView mVipTv;
	TextView mBothTv;
	TextView mBothPbTv;
	ProgressBar mBothPb;
	TextView mPowerTv;
	ProgressBar mPowerPb;
	TextView mYbTv;
	TextView mMontyTv;
	TextView mQuartzTv;
	ScrollView mContentSv;
	LinearLayout mInviteLl;
	LinearLayout mPerformLl;
	HorizontalListView mTaskListView;

	/**
	 * Topic id from the intent; every request this screen sends (refresh, history, actions, gifts)
	 * is keyed by it.
	 */
	String mPlayTopicId;
	/**
	 * Number of task slots, parsed from the TASK_NUM extra; it sizes the task strip adapter and
	 * bounds which slot taps start a history request.
	 */
	int mTaskNum;
	String mTargetId;
	String mTargetLogo;

	private String clientID;
	private DefaultListener mDefaultListener;
	private ImageFetcher mFetcher;
	private ImageFetcher mFaceImageFetcher;
	private ImageFetcher mEquipmentFetcher;

	/**
	 * Last topic message from a refresh or an action result; startProgress, onClick, the history
	 * check and the gift dialog all read it, so they assume a refresh has already succeeded.
	 */
	TopicMsg mTopicMsg;

	public static final String TOPIC_NAME = "topic_name";
	public static final String TASK_NUM = "task_num";
	static final String CANSEL = "is_cacel";
	public static final String PLAY_TOPIC_ID = "play_topic_id";
	public static final String TARGET_ID = "target_id";
	public static final String AUDIO_NAME = "audio_name";

	/**
	 * Button ids assigned at runtime with setId in place of the layout ids, so onClick can
	 * dispatch on what a reused button currently means rather than on where it sits in the layout.
	 */
	public static final int BUTTON_ID_CANCEL = 103;
	public static final int BUTTON_ID_AGREE = 104;
	public static final int BUTTON_ID_REFUSE = 105;
	public static final int BUTTON_ID_RESURGENCE = 106;
	public static final int BUTTON_ID_OPTION_ID = 108;
	public static final int BUTTON_ID_SELECT_GIFT = 109;
	public static final int BUTTON_ID_URGE = 101;
	public static final int BUTTON_ID_RESTART = 102;
	public static final int BUTTON_ID_EXIT = 107;
	public static final int BUTTON_ID_HALL_LAREN = 110;
	public static final int BUTTON_ID_WEIBO_LAREN = 111;
	public static final int BUTTON_ID_TOOL_LAREN = 112;
	public static final int BUTTON_ID_COMBAT = 113;

	public static final boolean bFromLover = false;

	/**
	 * Chooses between the congratulation and the punishment wording when rewardGoods is shown
	 * after a combat animation.
	 */
	private boolean isRward = false;

	public static boolean mCancelCountTimeAsy = false;

	/**
	 * The running countdown; only one is kept, and a new one flags the old one to stop before
	 * replacing it.
	 */
	private CountdownThread mCountdownthThread;

	/**
	 * Message codes for the handler: a per-second tick that carries progress and label text, and
	 * an end-of-countdown signal.
	 */
	private static final int UPDATE_PROGRESS = 327;
	private static final int UPDATE_PROGRESS_FINISH = 328;

	/**
	 * Goods shown after the combat animation; supplied from outside through setRewardGood, and
	 * nothing is shown when it is null or empty.
	 */
	List<GoodUsedResult> rewardGoods;

	/**
	 * Created in onCreate with looping on, filled by DownloadAudioAsy once the audio file arrives,
	 * and released in onDestroy.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Order matters here: the image fetchers and the content view must exist before initView loads
	 * faces and looks up views, and the player must exist before the audio download can finish and
	 * start it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Circular face images with a border color; used for both users' avatars in initView.
		mFaceImageFetcher = ImageFetcher.createImageFetcher(this, 150, "circle", "topic_interaction_face",
				R.drawable.default_face);
		mFaceImageFetcher.setBorderColor(0xFFF54FFF);

		mEquipmentFetcher = ImageFetcher.createImageFetcher(this, 300, "cache_equipment_mid",
				"topic_equipment", R.drawable.small_load_image);

		mFetcher = ImageFetcher.createImageFetcher(this, Integer.MAX_VALUE, "cache_image_normal",
				"topicinteraction_ui", R.drawable.small_load_image);

		// Client id for the share SDK, passed to SocialShare when the weibo share button is used.
		clientID = SocialConfig.getInstance(this).getClientId(MediaType.BAIDU);
		mDefaultListener = new DefaultListener();

		setContentView(R.layout.topic_interaction);

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setLooping(true);

		Intent intent = getIntent();

		mPlayTopicId = intent.getStringExtra(PLAY_TOPIC_ID);

		mTargetLogo = intent.getStringExtra("target_logo");

		mTargetId = intent.getStringExtra(TARGET_ID);
		// The TASK_NUM extra must be present and numeric, since Integer.parseInt throws
		// NumberFormatException on null or non-numeric text.
		mTaskNum = Integer.parseInt(intent.getStringExtra(TASK_NUM));
		initView();
		startRefresh(true);

		// Starts the audio download in the background; playback begins in onPostExecute only if a
		// file comes back.
		new DownloadAudioAsy().startDownload(intent.getStringExtra(AUDIO_NAME));
	}

	/**
	 * Wires the header, faces, stat views and task strip; the panel layouts inflated here are
	 * replaced by fresh inflations every time content is rendered.
	 */
	private void initView() {
		findViewById(R.id.common_head_back).setOnClickListener(this);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title)).setText(getIntent().getStringExtra(TOPIC_NAME));
		ImageView myFace = (ImageView) findViewById(R.id.ivMyFace);
		ImageView targetFace = (ImageView) findViewById(R.id.ivLoverFace);
		targetFace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TaInfoActivity.startTainfoUi(TopicInteractionUi.this, mTargetId);

			}
		});

		// The target face comes from the id and logo passed in the intent, and the own face from
		// the logged-in user in ApplicationContext.
		mFaceImageFetcher.loadImage(Utils.getUserImageUrl(mTargetId, mTargetLogo), targetFace);
		mFaceImageFetcher.loadImage(Utils.getUserImageUrl(ApplicationContext.getUserId_2(),
		        ApplicationContext.getUserLogo()), myFace);
		
		mVipTv = (TextView) findViewById(R.id.vip_tv);
		mBothTv = (TextView) findViewById(R.id.emotional_tv);
		mBothPbTv = (TextView) findViewById(R.id.emotional_progress_tv);
		mBothPb = (ProgressBar) findViewById(R.id.expboth_pb);
		mPowerTv = (TextView) findViewById(R.id.power_tv);
		mPowerPb = (ProgressBar) findViewById(R.id.power_pb);
		mYbTv = (TextView) findViewById(R.id.yb_tv);
		mMontyTv = (TextView) findViewById(R.id.money_tv);
		mQuartzTv = (TextView) findViewById(R.id.quartz_tv);
		mContentSv = (ScrollView) findViewById(R.id.content_sv);
		mTaskListView = (HorizontalListView) findViewById(R.id.bottm_list);

		// The strip starts at task 0 and is moved to the real order number by toValueView after
		// the first refresh.
		mTaskListviewAdapter = new TopicTaskListviewAdapter(this, mTaskNum);
		mTaskListviewAdapter.setCurrentTask(0);
		mTaskListView.setAdapter(mTaskListviewAdapter);

		mInviteLl = (LinearLayout) View.inflate(this, R.layout.topic_perform_invite, null);
		mPerformLl = (LinearLayout) View.inflate(this, R.layout.topic_perform, null);

		findViewById(R.id.detail_bt).setOnClickListener(this);
		// 按住变色
		Utils.setButtonStateChangeListener(findViewById(R.id.detail_bt));

		// Tapping a task slot asks the server for that slot's history; whether it may be shown is
		// decided in GetTopicHistoryAsy against the current order number.
		mTaskListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions up to and including mTaskNum pass; with mTaskNum 5, positions 0 to 5
				// each trigger a request.
				if (position <= mTaskNum) {
					new GetTopicHistoryAsy(TopicInteractionUi.this, position).executeAsy(mPlayTopicId, position);
				}
			}
		});
	}

	/**
	 * Fills the header stats from a topic message; the experience, power and order fields are
	 * parsed as integers, so they must be numeric strings.
	 */
	private void toValueView(TopicMsg topicMsg) {

		// A VIP value of "0" hides the label; any other value is shown as "VIP" followed by the
		// value, for example "VIP3".
		if ("0".equals(topicMsg.getVIP())) {
			mVipTv.setVisibility(View.INVISIBLE);
		} else {
			mVipTv.setVisibility(View.VISIBLE);
			mVipTv.setText("VIP" + topicMsg.getVIP());
		}

		mBothTv.setText(String.format(getString(R.string.emotional_value), topicMsg.getBothLevel()));

		mBothPbTv.setText(new StringBuilder().append(topicMsg.getBothEXP()).append("/")
		        .append(topicMsg.getLevelBothEXP()).toString());
		// The bar maximum is the experience needed for the level and the progress is the current
		// experience, so "40/100" gives a bar 40 percent full.
		mBothPb.setMax(Integer.parseInt(topicMsg.getLevelBothEXP()));
		mBothPb.setProgress(Integer.parseInt(topicMsg.getBothEXP()));

		mPowerTv.setText(new StringBuilder().append(topicMsg.getPropertyPower()).append("/")
		        .append(topicMsg.getPropertyPowerMax()).toString());
		mPowerPb.setMax(Integer.parseInt(topicMsg.getPropertyPowerMax()));
		mPowerPb.setProgress(Integer.parseInt(topicMsg.getPropertyPower()));

		mYbTv.setText(topicMsg.getYB());
		mMontyTv.setText(topicMsg.getMoney());
		mQuartzTv.setText(topicMsg.getQuartz());

		// The current task index is the 1-based order number from the server, while
		// setSelectionFromLeft takes a 0-based position: order 3 marks task 3 and scrolls slot 2
		// to the left edge.
		mTaskListviewAdapter.setCurrentTask(Integer.parseInt(topicMsg.getOrderNum()));

		mTaskListView.setSelectionFromLeft(Integer.parseInt(topicMsg.getOrderNum()) - 1, 0);

	}

	/**
	 * Default entry for rendering a topic message with an execute status of 0.
	 */
	public void toValueContent(TopicMsg topicMsg) {
		toValueContent(topicMsg, 0);
	}

	/**
	 * Renders the action area for a topic message by its status; statuses with no case here (such
	 * as 3) leave the scroll view as it was.
	 */
	public void toValueContent(TopicMsg topicMsg, int excuteStatus) {
		// A fresh panel is inflated on each render because the status methods change button ids
		// with setId, after which findViewById with the layout ids would no longer find those
		// buttons in a reused panel.
		mPerformLl = (LinearLayout) View.inflate(this, R.layout.topic_perform, null);

		TextView alertView = (TextView) mPerformLl.findViewById(R.id.tool_prompt);
		// The tool prompt line is shown only when the message carries alert text.
		if (!StringUtils.isEmpty(topicMsg.getAlert())) {
			alertView.setVisibility(View.VISIBLE);
			alertView.setText(topicMsg.getAlert());
		} else {
			alertView.setVisibility(View.GONE);
		}

		// Statuses 1, 5 and 6 share the invite panel; 2 is a refusal, 4 is finished, 101 is a
		// running task, 102 a task result and 103 a failed task.
		switch (Integer.parseInt(topicMsg.getStatus())) {
		case 1:
		case 5:
		case 6:
			toStatus1or5or6(topicMsg);
			break;
		case 2:
			toStatus2(topicMsg);
			break;
		case 4:
			toStatus4(topicMsg);
			break;
		// When the current user is the executor of an A52 task, the failure panel is held back
		// until the combat animation ends; everyone else sees it at once.
		case 103:
			if (topicMsg.getExecutorId().equals(ApplicationContext.getUserId_2())
			        && "A52".equals(topicMsg.getFormat())) {
				// The power label uses the cached user info as "power/max" and falls back to "0/0"
				// when no info is loaded.
				final String myPower = ApplicationContext.getMyInfo() != null ? new StringBuilder()
				        .append(ApplicationContext.getMyInfo().getPropertyPower()).append("/")
				        .append(ApplicationContext.getMyInfo().getPropertyPowerMax()).toString() : "0/0";
				// Loads the user's equipment first, because the animation dialog needs it for the
				// user's side of the fight.
				new GetEquipmentAsy(this, true, new OnHandleListerner() {

					@SuppressWarnings("unchecked")
					@Override
					public void onHandle(String result) {
						Equipment myEquipment;
						myEquipment = JsonUtils.parseEquipment(result);

						// The opponent side is shown as "? ? ?" with a fixed value of 150; the
						// callback runs when the animation finishes.
						TussleAnimationDlg.startTopicTussleAnimation(TopicInteractionUi.this, mEquipmentFetcher,
						        myEquipment, 150, "? ? ?", myPower, new OnHandleListerner() {

							@Override
							public void onHandle() {
								super.onHandle();
								toStatus103(topicMsg);
								// The reward or punishment dialog appears on top of the newly
								// rendered panel, using whatever goods and flag were last set
								// through setRewardGood.
								if (rewardGoods != null && rewardGoods.size() > 0) {
									if (isRward) {
										CommonConfirmAlert.showRewardsGift(TopicInteractionUi.this,
										        getString(R.string.congratulate_you_get_reward), true, rewardGoods);
									} else {
										CommonConfirmAlert.showRewardsGift(TopicInteractionUi.this,
										        getString(R.string.sorry_received_the_following_punishment), false,
										        rewardGoods);
									}

								}
							}
						});
					}
				}).executeAsy();

			} else {
				toStatus103(topicMsg);
			}
			break;
		case 101:
			toStatus101(topicMsg);
			break;
		// Same flow as status 103, but the panel rendered after the animation is the task result
		// instead of the failure panel.
		case 102:
			if (topicMsg.getResult() != null) {
				topicMsg.getResult().getVideo();
			}
			if (topicMsg.getExecutorId().equals(ApplicationContext.getUserId_2())
			        && "A52".equals(topicMsg.getFormat())) {
				final String myPower = ApplicationContext.getMyInfo() != null ? new StringBuilder()
				        .append(ApplicationContext.getMyInfo().getPropertyPower()).append("/")
				        .append(ApplicationContext.getMyInfo().getPropertyPowerMax()).toString() : "0/0";
				new GetEquipmentAsy(this, true, new OnHandleListerner() {

					@SuppressWarnings("unchecked")
					@Override
					public void onHandle(String result) {
						Equipment myEquipment;
						myEquipment = JsonUtils.parseEquipment(result);
						TussleAnimationDlg.startTopicTussleAnimation(TopicInteractionUi.this, mEquipmentFetcher,
						        myEquipment, 150, "? ? ?", myPower, new OnHandleListerner() {

							@Override
							public void onHandle() {
								super.onHandle();
								toStatus102(topicMsg);
								if (rewardGoods != null && rewardGoods.size() > 0) {
									if (isRward) {
										CommonConfirmAlert.showRewardsGift(TopicInteractionUi.this,
										        getString(R.string.congratulate_you_get_reward), true, rewardGoods);
									} else {
										CommonConfirmAlert.showRewardsGift(TopicInteractionUi.this,
										        getString(R.string.sorry_received_the_following_punishment), false,
										        rewardGoods);
									}

								}
							}
						});
					}
				}).executeAsy();

			} else {
				toStatus102(topicMsg);
			}

			break;
		}
	}

	/**
	 * True only when the current message has a result whose video name is "sys_ani_0" or
	 * "sys_ani_1"; false when no message has loaded, when there is no result, or when the name is
	 * empty.
	 */
	public boolean isCombatAni() {
		if (mTopicMsg == null)
			return false;
		String ani = null;
		if (mTopicMsg.getResult() != null) {
			ani = mTopicMsg.getResult().getVideo();
		}
		if (!StringUtils.isEmpty(ani)) {
			if (ani.equals("sys_ani_0") || ani.equals("sys_ani_1")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the goods and the reward-or-punishment flag that the combat-animation callbacks in
	 * toValueContent read later.
	 */
	public void setRewardGood(List<GoodUsedResult> rewardGoods, boolean isReward) {
		this.rewardGoods = rewardGoods;
		isRward = isReward;
	}

	/**
	 * Shows the task result text with an ideographic-space indent and hides the failure buttons,
	 * the delay tool and the action button.
	 */
	private void toStatus102(TopicMsg topicMsg) {
		((TextView) mPerformLl.findViewById(R.id.task_title_tv)).setText(R.string.task_result);

		((TextView) mPerformLl.findViewById(R.id.task_content_tv)).setText(Html.fromHtml("\u3000\u3000"
		        + topicMsg.getResult().getContent()));
		mPerformLl.findViewById(R.id.task_failure_ll).setVisibility(View.GONE);
		mPerformLl.findViewById(R.id.delayed_tool_ll).setVisibility(View.GONE);
		mPerformLl.findViewById(R.id.task_failure_ll).setVisibility(View.GONE);
		mPerformLl.findViewById(R.id.urge_bt).setVisibility(View.GONE);

		// For gift tasks, the gift image is forced to 200 by 200 and loaded from the shop URL
		// built from the result image name with "_b" appended.
		if (topicMsg.getFormat().equals("A51")) {
			// 礼物展示图片大小
			final int giftLength = 200;

			ImageView giftIv = (ImageView) mPerformLl.findViewById(R.id.image_iv);
			ViewGroup.LayoutParams lp = giftIv.getLayoutParams();
			lp.width = giftLength;
			lp.height = giftLength;
			giftIv.setLayoutParams(lp);
			giftIv.setVisibility(View.VISIBLE);
			BitmapManager.loadBitmap(Utils.getShopImageUrl(topicMsg.getResult().getImage() + "_b"), giftIv);

		}
		// The status value is only stored on the countdown thread; the countdown still runs only
		// when time is left.
		startProgress(102);

		// The scroll view holds a single child, so the old panel is removed before the new one is
		// added.
		mContentSv.removeAllViews();
		mContentSv.addView(mPerformLl);
	}

	/**
	 * Running-task panel: the title joins the order number and task title, and the action button
	 * changes by format (A51 gift, A52 combat, A61 three share-style buttons, A21 answer options)
	 * when the current user is the executor.
	 */
	private void toStatus101(TopicMsg topicMsg) {
		((TextView) mPerformLl.findViewById(R.id.task_title_tv)).setText(String.format(
		        getString(R.string.topic_play_task_order), topicMsg.getOrderNum(), topicMsg.getTitle()));

		((TextView) mPerformLl.findViewById(R.id.task_content_tv)).setText(Html.fromHtml("\u3000\u3000"
		        + topicMsg.getContent()));

		// Failure buttons start hidden; only the A61 executor branch shows them again.
		mPerformLl.findViewById(R.id.task_failure_ll).setVisibility(View.GONE);

		// Each format block restarts the countdown for its own panel, so a format that matches
		// none of these blocks gets no timer.
		if (topicMsg.getFormat().equals("A51")) {

			if (topicMsg.getExecutorId().equals(ApplicationContext.getUserId_2())) {

				Button giftBt = (Button) mPerformLl.findViewById(R.id.urge_bt);
				giftBt.setText(R.string.select_gift);
				// The one action button is reused for gift selection by changing its id, which
				// routes its click to BUTTON_ID_SELECT_GIFT in onClick.
				giftBt.setId(BUTTON_ID_SELECT_GIFT);
				giftBt.setOnClickListener(this);
				mPerformLl.findViewById(R.id.delayed_tool_ll).setOnClickListener(this);
			} else {
				// Users who are not the executor get the urge button and no delay tool.
				notExecuteId();
			}
			startProgress();
		}
		if (topicMsg.getFormat().equals("A52")) {

			if (topicMsg.getExecutorId().equals(ApplicationContext.getUserId_2())) {

				Button combatBt = (Button) mPerformLl.findViewById(R.id.urge_bt);
				combatBt.setText(R.string.combat);
				combatBt.setId(BUTTON_ID_COMBAT);
				combatBt.setOnClickListener(this);

				mPerformLl.findViewById(R.id.delayed_tool_ll).setOnClickListener(this);
			} else {
				notExecuteId();
			}
			startProgress();

		}
		// The A61 executor sees the three failure-row buttons relabelled and re-id'd as hall,
		// weibo and tool options instead of over, restart and resurgence.
		if (topicMsg.getFormat().equals("A61")) {

			if (topicMsg.getExecutorId().equals(ApplicationContext.getUserId_2())) {

				mPerformLl.findViewById(R.id.task_failure_ll).setVisibility(View.VISIBLE);
				mPerformLl.findViewById(R.id.urge_bt).setVisibility(View.GONE);

				Button HallBt = (Button) mPerformLl.findViewById(R.id.over_bt);
				Button weiboBt = (Button) mPerformLl.findViewById(R.id.restart_bt);
				Button toolBt = (Button) mPerformLl.findViewById(R.id.resurgence_bt);
				HallBt.setText(R.string.hall_laren);
				weiboBt.setText(R.string.weibo_laren);
				toolBt.setText(R.string.tool_laren);

				HallBt.setId(BUTTON_ID_HALL_LAREN);
				weiboBt.setId(BUTTON_ID_WEIBO_LAREN);
				toolBt.setId(BUTTON_ID_TOOL_LAREN);

				HallBt.setOnClickListener(this);
				weiboBt.setOnClickListener(this);
				toolBt.setOnClickListener(this);
				mPerformLl.findViewById(R.id.delayed_tool_ll).setOnClickListener(this);
			} else {
				notExecuteId();
			}
			startProgress();

		}
		// Options are listed only when the current user is the executor and the message has at
		// least one option; with no options even the executor gets the urge button.
		if (topicMsg.getFormat().equals("A21")) {
			if (topicMsg.getOption() != null && topicMsg.getOption().size() > 0
			        && topicMsg.getExecutorId().equals(ApplicationContext.getUserId_2())) {

				mPerformLl.findViewById(R.id.urge_bt).setVisibility(View.GONE);

				LinearLayout performLl = (LinearLayout) mPerformLl.findViewById(R.id.perform_ll);

				mPerformLl.findViewById(R.id.delayed_tool_ll).setOnClickListener(this);

				// One tappable row per option, each 15 pixels below the previous one, added inside
				// the panel's perform area.
				for (TopicMsg.Option option : topicMsg.getOption()) {
					TextView performTv = new TextView(this);
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 15, 0, 0);
					performTv.setLayoutParams(lp);
					performTv.setTextColor(Color.WHITE);
					performTv.setBackgroundResource(R.drawable.topic_perform_select_back);
					performTv.setGravity(Gravity.CENTER);
					performTv.setText(option.getName());
					// The option id rides on the view tag, and every row shares
					// BUTTON_ID_OPTION_ID, so onClick reads the tag to tell which option was
					// picked; the tag must be a numeric string.
					performTv.setTag(option.getOptionId());
					performTv.setId(BUTTON_ID_OPTION_ID);
					performTv.setOnClickListener(this);

					performLl.addView(performTv);
				}

			} else {
				// not the executor
				notExecuteId();

			}
			startProgress();
		}
		mContentSv.removeAllViews();
		mContentSv.addView(mPerformLl);
	}

	/**
	 * Sets up the panel for a user who only waits on the executor: the delay tool is hidden and
	 * the action button becomes an urge button.
	 */
	private void notExecuteId() {
		mPerformLl.findViewById(R.id.delayed_tool_ll).setVisibility(View.GONE);
		Button urgeBt = (Button) mPerformLl.findViewById(R.id.urge_bt);
		urgeBt.setId(BUTTON_ID_URGE);
		urgeBt.setText(R.string.urged);
		urgeBt.setOnClickListener(this);
	}

	/**
	 * Countdown with status 0, used by the running-task formats.
	 */
	private void startProgress() {
		startProgress(0);
	}

	/**
	 * Failure panel: hides the timer, options and action button and shows the three failure
	 * buttons, mapped to cancel, restart and resurgence.
	 */
	private void toStatus103(TopicMsg topicMsg) {
		mPerformLl.findViewById(R.id.count_time_ll).setVisibility(View.GONE);
		mPerformLl.findViewById(R.id.perform_ll).setVisibility(View.GONE);
		mPerformLl.findViewById(R.id.urge_bt).setVisibility(View.GONE);
		mPerformLl.findViewById(R.id.task_failure_ll).setVisibility(View.VISIBLE);
		Button overBt = (Button) mPerformLl.findViewById(R.id.over_bt);
		overBt.setId(BUTTON_ID_CANCEL);
		overBt.setOnClickListener(this);

		Button restartBt = (Button) mPerformLl.findViewById(R.id.restart_bt);
		restartBt.setId(BUTTON_ID_RESTART);
		restartBt.setOnClickListener(this);

		Button resurBt = (Button) mPerformLl.findViewById(R.id.resurgence_bt);
		resurBt.setId(BUTTON_ID_RESURGENCE);
		resurBt.setOnClickListener(this);

		((TextView) mPerformLl.findViewById(R.id.task_title_tv)).setText(R.string.task_failure);
		((TextView) mPerformLl.findViewById(R.id.task_content_tv)).setText(Html.fromHtml("\u3000\u3000"
		        + topicMsg.getResult().getContent()));

		mContentSv.removeAllViews();
		mContentSv.addView(mPerformLl);
	}

	/**
	 * Finished panel: the action button becomes an OK that closes the screen, and the task content
	 * is shown.
	 */
	private void toStatus4(TopicMsg topicMsg) {
		mPerformLl.findViewById(R.id.count_time_ll).setVisibility(View.GONE);
		mPerformLl.findViewById(R.id.perform_ll).setVisibility(View.GONE);
		mPerformLl.findViewById(R.id.task_failure_ll).setVisibility(View.GONE);
		Button exitBt = (Button) mPerformLl.findViewById(R.id.urge_bt);
		exitBt.setVisibility(View.VISIBLE);
		exitBt.setId(BUTTON_ID_EXIT);
		exitBt.setText(R.string.app_ok);
		exitBt.setOnClickListener(this);

		((TextView) mPerformLl.findViewById(R.id.task_title_tv)).setText(R.string.topic_finish);
		((TextView) mPerformLl.findViewById(R.id.task_content_tv)).setText(Html.fromHtml("\u3000\u3000"
		        + topicMsg.getContent()));

		mContentSv.removeAllViews();
		mContentSv.addView(mPerformLl);
	}

	/**
	 * Refusal view built in code instead of from a layout: a centred message and an OK button that
	 * closes the screen with the slide-back animation.
	 */
	private void toStatus2(TopicMsg topicMsg) {
		mContentSv.removeAllViews();
		LinearLayout contentLL = new LinearLayout(this);
		contentLL.setOrientation(LinearLayout.VERTICAL);
		contentLL.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentLL.setGravity(Gravity.CENTER_HORIZONTAL);

		LayoutParams contentLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLp.gravity = Gravity.CENTER_HORIZONTAL;
		TextView textView = new TextView(this);
		textView.setPadding(0, 15, 0, 15);
		textView.setTextColor(Color.WHITE);
		textView.setLayoutParams(contentLp);
		textView.setText(R.string.the_other_did_not_want_to_play_the_model);
		contentLL.addView(textView);

		Button ok = new Button(this);
		ok.setText(R.string.app_ok);
		ok.setBackgroundResource(R.drawable.info_bt);
		ok.setLayoutParams(contentLp);
		
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			}
		});
		contentLL.addView(ok);
		mContentSv.addView(contentLL);
	}

	/**
	 * Invite panel for statuses 1, 5 and 6: the sender waits and may cancel or urge, while the
	 * other user may agree or refuse.
	 */
	private void toStatus1or5or6(TopicMsg topicMsg) {
		mContentSv.removeAllViews();
		mInviteLl = (LinearLayout) View.inflate(this, R.layout.topic_perform_invite, null);
		mContentSv.addView(mInviteLl);

		TextView titleTv = (TextView) mInviteLl.findViewById(R.id.invite_tv);
		TextView contentTv = (TextView) mInviteLl.findViewById(R.id.introduction_tv);
		Button leftBt = (Button) mInviteLl.findViewById(R.id.left_bt);
		Button rightBt = (Button) mInviteLl.findViewById(R.id.right_bt);
		// Which pair of buttons appears depends on whether the current user sent the topic.
		if (topicMsg.getSenderId().equals(ApplicationContext.getUserId_2())) {

			if (topicMsg.getStatus().equals("1")) {

				titleTv.setText(String.format(getString(R.string.waiting_for_the_other_to_accept_mode),
				        topicMsg.getTitle()));

			} else if (topicMsg.getStatus().equals("5")) {
				titleTv.setText(String.format(getString(R.string.wait_other_agreee_he_restart), topicMsg.getTitle()));
			} else {
				titleTv.setText(String.format(getString(R.string.wait_other_agreee_the_resurrection),
				        topicMsg.getTitle()));
			}
			// The content is indented with plain spaces here, unlike the ideographic spaces used
			// on the perform panel.
			contentTv.setText("      " + topicMsg.getContent());

			leftBt.setText(R.string.app_cancel);
			leftBt.setId(BUTTON_ID_CANCEL);
			leftBt.setOnClickListener(this);
			rightBt.setText(R.string.urged);
			rightBt.setId(BUTTON_ID_URGE);
			rightBt.setOnClickListener(this);
		} else {

			if (topicMsg.getStatus().equals("1")) {
				titleTv.setText(String.format(getString(R.string.ta_invite_you_into_mode), topicMsg.getTitle()));
			} else if (topicMsg.getStatus().equals("5")) {
				titleTv.setText(String.format(getString(R.string.model_the_restart), topicMsg.getTitle()));
			} else {
				titleTv
				        .setText(String.format(getString(R.string.model_the_resurrection), topicMsg.getTitle()));
			}
			contentTv.setText("      " + topicMsg.getContent());

			leftBt.setText(R.string.agree);
			rightBt.setText(R.string.refused_to);
			leftBt.setId(BUTTON_ID_AGREE);
			rightBt.setId(BUTTON_ID_REFUSE);
			leftBt.setOnClickListener(this);
			rightBt.setOnClickListener(this);

		}
	}

	/**
	 * Requests the current topic state; needProgressDialog is true only for the first load in
	 * onCreate, while later refreshes run without it.
	 */
	public void startRefresh(boolean needProgressDialog) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("PlayTopicId", mPlayTopicId);

		// An earlier request still in flight is cancelled first, so that an older response does
		// not overwrite a newer one.
		if (mRefreshTopicAsy != null) {
			mRefreshTopicAsy.doCancel();
		}

		mRefreshTopicAsy = new RefreshTopicAsy(this, needProgressDialog);
		mRefreshTopicAsy.execute(params);
	}

	private RefreshTopicAsy mRefreshTopicAsy;
	TopicTaskListviewAdapter mTaskListviewAdapter;
	/**
	 * One reused alert dialog for share errors; showAlert creates it on first use.
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Created while the activity is constructed on the main thread, so messages from the countdown
	 * thread are handled on the UI thread where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				// Ticks are applied only while the countdown thread is alive, and they go to that
				// thread's own bar and label.
				if (mCountdownthThread != null && mCountdownthThread.isAlive()) {
					mCountdownthThread.getPb().setProgress(msg.arg1);
					mCountdownthThread.getTimeTv().setText((String) msg.obj);
				}
				break;
			// End-of-countdown signal: the bar is looked up on the current panel, so a finish from
			// a cancelled countdown sees a bar not yet at its maximum and does nothing.
			case UPDATE_PROGRESS_FINISH:
				ProgressBar pb = (ProgressBar) mPerformLl.findViewById(R.id.count_time_pb);
				// The refresh runs only while this screen is the foreground activity and the bar
				// is full; for example a 60-second limit refreshes once the progress reaches 60.
				Activity activity = AppManager.getAppManager().currentActivity();
				// 检查失败
				if (activity instanceof TopicInteractionUi && pb.getProgress() == pb.getMax()) {
					startRefresh(false);
				}
				break;
			}
		}
	};

	/**
	 * Posts the refresh parameters in the background and, on success, stores and renders the
	 * returned topic message; a failure shows the server's result text in a long toast.
	 */
	class RefreshTopicAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		public RefreshTopicAsy(Context context, boolean needProgressDialog) {
			super(context, needProgressDialog);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// A null parameter map or an AppException leaves the result null.
			if (params[0] != null) {
				try {
					result = ApiClient._post(TopicInteractionUi.this, ApiClient.HTTP_REFRESH_TOPIC, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult response) {
			// Any success value of 1 or more counts as success here.
			if (response.getSuccess() >= 1) {

				mTopicMsg = JsonUtils.parseTopicMsg(response.getResult());
				toValueView(mTopicMsg);
				toValueContent(mTopicMsg);
			} else {
				Toast.makeText(TopicInteractionUi.this, response.getResult(), Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Starts a countdown only when the time left is positive; the bar and label are taken from the
	 * current panel, so a panel must be in place before this is called.
	 */
	private void startProgress(int status) {
		if (Integer.parseInt(mTopicMsg.getTimeLeft()) > 0) {
			ProgressBar pb = (ProgressBar) mPerformLl.findViewById(R.id.count_time_pb);
			TextView timeTv = (TextView) mPerformLl.findViewById(R.id.time_tv);

			// The old thread is stopped by a flag rather than interrupted, so it exits after its
			// current sleep and then still posts its finish message.
			if (mCountdownthThread != null) {
				mCountdownthThread.setCancelCountTime(true);
			}
			// Time limit and time left are both strings parsed as integers; the limit becomes the
			// bar maximum.
			mCountdownthThread = new CountdownThread(pb, Integer.parseInt(mTopicMsg.getTimeLimit()),
			        Integer.parseInt(mTopicMsg.getTimeLeft()), timeTv, status);
			mCountdownthThread.start();
		}
	}

	/**
	 * Counts down once per second off the UI thread and sends every view change through the
	 * handler.
	 */
	class CountdownThread extends Thread {

		ProgressBar mPb;
		TextView timeTv;
		int timeLeft;
		int mStatus = 0;
		Integer maxProgress;
		/**
		 * Per-thread stop flag, separate from the static flag of the same name on the activity.
		 */
		private boolean mCancelCountTimeAsy = false;

		/**
		 * Runs on the UI thread when created, so it may set the starting state directly: limit 60
		 * with 45 left gives max 60, progress 15 and label "45s".
		 */
		public CountdownThread(ProgressBar pb, Integer maxProgress, Integer timeLeft, TextView timeTv, int status) {
			mPb = pb;
			mPb.setMax(maxProgress);
			this.maxProgress = maxProgress;
			mPb.setProgress(maxProgress - timeLeft);
			this.timeTv = timeTv;
			this.timeTv.setText(timeLeft + "s");
			mStatus = status;
			mCancelCountTimeAsy = false;
			this.timeLeft = timeLeft;
		}

		public ProgressBar getPb() {
			return mPb;
		}

		public void setPb(ProgressBar mPb) {
			this.mPb = mPb;
		}

		public TextView getTimeTv() {
			return timeTv;
		}

		public void setTimeTv(TextView timeTv) {
			this.timeTv = timeTv;
		}

		public boolean isCancelCountTimeAsy() {
			return mCancelCountTimeAsy;
		}

		public void setCancelCountTime(boolean cancel) {
			mCancelCountTimeAsy = cancel;
		}

		/**
		 * Waits one second before the first tick, then sends one tick per second until time runs
		 * out or the flag is set, and always ends with a finish message unless interrupted.
		 */
		@Override
		public void run() {
			try {
				Thread.sleep(1000); // 等界面先执行完方法
				// The post-decrement tests the old value: starting at 45, the first tick sends
				// progress 16 with "44s", and the last sends progress 60 with "0s".
				while (timeLeft-- > 0 && !mCancelCountTimeAsy) {

					Message msg = handler.obtainMessage();
					msg.what = UPDATE_PROGRESS;
					msg.arg1 = maxProgress - timeLeft;
					msg.obj = timeLeft + "s";
					handler.sendMessage(msg);

					Thread.sleep(1000);
				}

				// Sent after both a natural end and a cancellation; the handler tells them apart
				// by checking whether the bar is full.
				Message msg2 = handler.obtainMessage();
				msg2.what = UPDATE_PROGRESS_FINISH;
				handler.sendMessage(msg2);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}

	/**
	 * Runs a topic action through TopicExecuteAsy and, depending on the status it was built with,
	 * closes the screen, confirms an urge or renders the returned message.
	 */
	class ExecuteTopicAsy extends TopicExecuteAsy {
		public static final int EXCUTE_STATUS_CANCEL = 1;
		public static final int EXCUTE_STATUS_AGREE = 2;
		public static final int EXCUTE_STATUS_REFUSE = 3;
		public static final int EXCUTE_STATUS_URGED = 4;
		/**
		 * Local status for the delay tool; it falls through to the default branch of doResult, so
		 * the panel is rebuilt from the response.
		 */
		public static final int EXCUTE_STATUS_DELAY_TOOL = -1001;

		public static final int EXCUTE_STATUS_RESURGENCE = 5;
		public static final int EXCUTE_STATUS_RESTART = 6;

		private int mExcuteStatus;

		public ExecuteTopicAsy(Context context, boolean needProgressDialog, int excueStatus) {
			super(context, needProgressDialog);
			mExcuteStatus = excueStatus;
		}

		public ExecuteTopicAsy(int excueStatus) {
			super(TopicInteractionUi.this, true);
			mExcuteStatus = excueStatus;
		}

		/**
		 * Without a status argument mExcuteStatus stays 0, so the result is always rendered in
		 * place.
		 */
		public ExecuteTopicAsy() {
			super(TopicInteractionUi.this, true);
		}

		/**
		 * Cancel and refuse close the screen, urge only shows a prompt and keeps the current
		 * panel, and agree, restart, resurgence and tool actions replace mTopicMsg and re-render.
		 */
		@Override
		public void doResult(TopicMsg topicMsg) {
			super.doResult(topicMsg);
			switch (mExcuteStatus) {
			case EXCUTE_STATUS_CANCEL:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
				break;
			case EXCUTE_STATUS_REFUSE:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
				break;
			case EXCUTE_STATUS_URGED:// urge
				CommonConfirmAlert.showPromptAlert(mContext, mContext.getString(R.string.prompt),
				        mContext.getString(R.string.urged_issued));
				break;
			default:
				mTopicMsg = topicMsg;
				toValueView(mTopicMsg);
				toValueContent(mTopicMsg, mExcuteStatus);
				break;
			}

		}

	}

	/**
	 * Fetches the history of one task slot and shows it only for tasks that are already past.
	 */
	class GetTopicHistoryAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		int order;

		public GetTopicHistoryAsy(Context context, int order) {
			super(context);
			this.order = order;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_TOPIC_HISTORY, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult response) {
			// Only a success value of exactly 1 is handled; anything else is ignored without a
			// message.
			if (response.getSuccess() == 1) {
				TopicHistory history = JsonUtils.parseTopicHistory(response.getResult());

				// With current order number 3, slots 0 to 2 show their history and slot 3 or
				// higher shows the not-reached prompt.
				if (order > Integer.parseInt(mTopicMsg.getOrderNum()) - 1) {
					CommonConfirmAlert.showPromptAlert(mContext, mContext
					        .getString(R.string.prompt), mContext.getString(R.string.you_not_current_order));
				} else {
					showTopicHistoryDialog(history);
				}
			}

		}

		/**
		 * Builds the request from the logged-in user, login code, language, topic id and task
		 * order, then starts the task.
		 */
		public void executeAsy(String playTopicId, int taskOrder) {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("PlayTopicId", playTopicId);
			params.put("TaskOrder", taskOrder);

			execute(params);
		}

	}

	/**
	 * Dispatches on the ids assigned at runtime by the status methods, plus the fixed header,
	 * detail and delay-tool ids; the numbers passed to performAction are the action codes sent to
	 * the server.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case BUTTON_ID_WEIBO_LAREN:
			pic_share_box_style(v);
			break;
		case BUTTON_ID_HALL_LAREN:

			// The pattern "#|#" is a regex alternation, so the answer is split at each single '#',
			// and the part before the first '#' is passed on.
			CommonConfirmAlert.showHallLarenDialog(this, mTopicMsg.getAnswer().split("#|#")[0], mTopicMsg
			        .getPlayTaskId(), mTargetId);
			break;
		case BUTTON_ID_TOOL_LAREN:// 使用道具
			// The tool option sends code -1004 with a plain ExecuteTopicAsy, so its result is
			// rendered in place.
			new ExecuteTopicAsy().performAction(mPlayTopicId, -1004);
			break;
		case BUTTON_ID_CANCEL:
			// Cancel and agree both send code 1; only the status given to ExecuteTopicAsy differs,
			// so cancel closes the screen and agree renders the result.
			new ExecuteTopicAsy(ExecuteTopicAsy.EXCUTE_STATUS_CANCEL).performAction(mPlayTopicId, 1);
			break;
		case BUTTON_ID_AGREE:
			new ExecuteTopicAsy(ExecuteTopicAsy.EXCUTE_STATUS_AGREE).performAction(mPlayTopicId, 1);
			break;
		case BUTTON_ID_REFUSE:
			// Refuse sends code 2 and closes the screen once the server answers.
			new ExecuteTopicAsy(ExecuteTopicAsy.EXCUTE_STATUS_REFUSE).performAction(mPlayTopicId, 2);
			break;
		// Resurgence asks for confirmation of its cost first and sends code 3 only if the user
		// confirms.
		case BUTTON_ID_RESURGENCE:
			CommonConfirmAlert.showPromptAlert(this, getString(R.string.prompt),
			        getString(R.string.need_the_cost_of_resurrection_prompt), new OnHandleListerner() {
				@Override
				public void onHandle() {
					new ExecuteTopicAsy().performAction(mPlayTopicId, 3);
				}

			});

			break;
		case BUTTON_ID_EXIT:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case BUTTON_ID_OPTION_ID:
			// The option id stored in the tapped row's tag becomes the action code.
			new ExecuteTopicAsy().performAction(mPlayTopicId, Integer.parseInt((String) v.getTag()));
			break;
		case BUTTON_ID_SELECT_GIFT:
			// The gift item id is the third comma-separated field of the answer; an empty answer
			// sends an empty id.
			new GetGiftListAsy().executeAsy(StringUtils.isEmpty(mTopicMsg.getAnswer()) ? "" : mTopicMsg.getAnswer()
			        .split(",")[2]);
			break;
		case BUTTON_ID_URGE:
			// Urging uses a separate call on ExecuteTopicAsy and only shows a confirmation prompt
			// when it returns.
			new ExecuteTopicAsy(ExecuteTopicAsy.EXCUTE_STATUS_URGED).urged(mPlayTopicId);
			break;
		case BUTTON_ID_RESTART:
			new ExecuteTopicAsy().performAction(mPlayTopicId, 2);
			break;
		// The header back button records the finish flag for the lover screen before closing,
		// matching onBackPressed.
		case R.id.common_head_back:
			setFinishNow(mTopicMsg);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case BUTTON_ID_COMBAT: // 参加格斗任务
			new ExecuteTopicAsy().performAction(mPlayTopicId, 1);

			break;
		// Opens the equipment screen for the logged-in user.
		case R.id.detail_bt:
			Intent intent = new Intent(this, ChangeEquipmentActivity.class);
			intent.putExtra(TARGET_ID, ApplicationContext.getUserId_2());
			startActivity(intent);
			break;
		// The delay tool sends code -1001, and the returned message is rendered again with the
		// refreshed timer.
		case R.id.delayed_tool_ll:// 延迟道具使用
			new ExecuteTopicAsy(ExecuteTopicAsy.EXCUTE_STATUS_DELAY_TOOL).performAction(mPlayTopicId, -1001);
			break;
		default:
			break;
		}
	}

	// 根据主题状态设置 LoverActivity.bFinishNow
	private void setFinishNow(TopicMsg topicMsg) {
		if (topicMsg == null) {
			return;
		}
		// Statuses 1 to 6 and 103 leave the lover screen open; any other status, such as 101 or
		// 102, sets the flag to true.
		switch (Integer.parseInt(topicMsg.getStatus())) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 103:
			LoverActivity.bFinishNow = false;
			break;
		default:
			LoverActivity.bFinishNow = true;
			break;
		}
	}

	// 分享
	public void pic_share_box_style(View v) {
		// The share text is the second part of the answer split on the literal sequence "#|#", so
		// the answer must contain it.
		ShareContent mImageContent = new ShareContent("与度", mTopicMsg.getAnswer().split("[#][|][#]")[1],
		        "http://www.share-site.example", Uri
		                .parse("http://www.share-site.example/images/logo.png"));
		SocialShare.getInstance(this, clientID).show(getWindow().getDecorView(), mImageContent,
		        UIWidgetStyle.IOS_LIKE, mDefaultListener);
	}

	/**
	 * Handles the share dialog's callbacks: each completion variant shows a toast and reports the
	 * share with code -1003, an error shows an alert, and a cancel is only logged.
	 */
	private class DefaultListener implements IBaiduListener {
		@Override
		public void onComplete(JSONObject data) {
			Log.d(TAG, "onComplete" + data.toString());
			Toast.makeText(TopicInteractionUi.this, R.string.share_complete, Toast.LENGTH_SHORT).show();
			new ExecuteTopicAsy().performAction(mPlayTopicId, -1003);
		}

		@Override
		public void onComplete(JSONArray data) {
			Log.d(TAG, "onComplete" + data.toString());
			Toast.makeText(TopicInteractionUi.this, R.string.share_complete, Toast.LENGTH_SHORT).show();
			new ExecuteTopicAsy().performAction(mPlayTopicId, -1003);
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "onCancel");
		}

		@Override
		public void onError(BaiduException ex) {
			Log.d(TAG, "onError" + ex.toString());
			// The alert is posted through the handler, so it is shown on the UI thread whichever
			// thread the SDK calls back on.
			showAlert(R.string.share_failed, ex.getMessage());
		}

		@Override
		public void onComplete() {
			Log.d(TAG, "onComplete");
			Toast.makeText(TopicInteractionUi.this, R.string.share_complete, Toast.LENGTH_SHORT).show();
			new ExecuteTopicAsy().performAction(mPlayTopicId, -1003);
		}

	}

	/**
	 * Stops and frees the player so audio does not keep playing after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}

	}

	/**
	 * Shows a titled message in the single reused dialog; it does nothing while the screen is
	 * finishing or while the dialog is already showing.
	 */
	private void showAlert(final int rId, final String msg) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				// The first call builds the dialog with an OK button and an info icon; later calls
				// only change the title and message before showing it again.
				if (mAlertDialog == null) {
					mAlertDialog = new AlertDialog.Builder(TopicInteractionUi.this).setPositiveButton(
					        R.string.app_ok, null).create();

					mAlertDialog.setTitle(rId);
					mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
					mAlertDialog.setMessage(msg);
					mAlertDialog.show();
				} else if (mAlertDialog != null && !mAlertDialog.isShowing()) {
					mAlertDialog.setTitle(rId);
					mAlertDialog.setMessage(msg);
					mAlertDialog.show();

				}
			}
		});

	}

	/**
	 * Downloads the topic audio in the background and plays it once the file is ready.
	 */
	class DownloadAudioAsy extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			File file = null;

			try {
				// An AppException leaves the file null, and onPostExecute then skips playback.
				file = ApiClient.getAudio(TopicInteractionUi.this, params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}

			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// reset returns the player to its idle state so a data source can be set;
					// prepare runs synchronously before start, and looping was switched on in
					// onCreate.
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(new FileInputStream(result).getFD());
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Turns the audio name from the intent into a URL before starting the task.
		 */
		public void startDownload(String name) {
			String topicAudioUrl = Utils.getTopicAudioUrl(name);
			execute(topicAudioUrl);
		}

	}

	/**
	 * Builds the history dialog for a past task; the progress text, gift image and reward line
	 * appear only when their data is present.
	 */
	public Dialog showTopicHistoryDialog(TopicHistory history) {
		final Dialog dlg = new Dialog(this, R.style.MMTheme_Prompt);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.topic_history_dialog, null);

		((TextView) viewGroup.findViewById(R.id.title)).setText(history.getName());
		((TextView) viewGroup.findViewById(R.id.task_back_tv)).setText(history.getDetail());
		// The progress section stays hidden unless the history has content, which is rendered as
		// HTML.
		if (!StringUtils.isEmpty(history.getContent())) {
			viewGroup.findViewById(R.id.task_progress).setVisibility(View.VISIBLE);
			((TextView) viewGroup.findViewById(R.id.task_progress_tv)).setText(Html.fromHtml(history.getContent()));
		}

		if ("A51".equals(history.getFormat())) {
			ImageView imageView = (ImageView) viewGroup.findViewById(R.id.image_iv);
			imageView.setVisibility(View.VISIBLE);
			mFetcher.loadImage(Utils.getShopImageUrl(history.getImage()), imageView);
		}
		// The reward line appears only when the shared experience gained is positive; the value
		// must be a numeric string.
		if (Integer.parseInt(history.getBothExp()) > 0) {
			viewGroup.findViewById(R.id.task_rewrad).setVisibility(View.VISIBLE);
			String reward = new StringBuilder().append(getString(R.string.you_get_reward_both_add))
			        .append(history.getBothExp()).toString();
			((TextView) viewGroup.findViewById(R.id.task_rewrad_tv)).setText(reward);
		}

		viewGroup.findViewById(R.id.ok_bt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.setContentView(viewGroup);
		// The dialog is widened to the full screen width with the height fitted to its content.
		WindowManager.LayoutParams Params = dlg.getWindow().getAttributes();
		Params.width = LayoutParams.MATCH_PARENT;
		Params.height = LayoutParams.WRAP_CONTENT;
		dlg.getWindow().setAttributes(Params);
		// Tapping outside does not dismiss it, so the OK button is the way to close it.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		return dlg;
	}

	// 获取礼物数据
	private class GetGiftListAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		/**
		 * Loads the gift list for the current gift task and opens the gift picker, refreshing the
		 * topic after a gift is handled.
		 */
		public GetGiftListAsy() {
			super(TopicInteractionUi.this);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_LOVER_GET_GIFTS, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult response) {
			// On success the picker receives the topic, task and target ids; on failure nothing is
			// shown.
			if (response.getSuccess() >= 1) {
				TaskGift taskGift = JsonUtils.parseTaskGift(response.getResult());
				// The callback refreshes without a progress dialog so that the sent gift appears
				// in the panel.
				CommonConfirmAlert.showTopicGift(mContext, mPlayTopicId, mTopicMsg.getPlayTaskId(), mTargetId,
				        taskGift, new OnHandleListerner() {

					@Override
					public void onHandle() {
						startRefresh(false);
					}
				});
			}

		}

		// 获取礼物信息
		private void executeAsy(String itemId) {
			// The item id comes from the answer field parsed in onClick.
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("ItemId", itemId);

			execute(params);
		}

	}

	/**
	 * Records the finish flag for the lover screen before the default back handling closes this
	 * one.
	 */
	@Override
	public void onBackPressed() {
		setFinishNow(mTopicMsg);
		super.onBackPressed();
	}

	/**
	 * Refreshes without a progress dialog when the user comes back to this screen, because the
	 * topic may have changed while another screen was in front.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		startRefresh(false);
	}

}
