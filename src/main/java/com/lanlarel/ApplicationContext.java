/*
 * Serves as the process-wide Android application object and the shared store for session state,
 * push-message handling and a few network tasks. onCreate sets up the image loader and the API
 * base URL, copies the bundled database, and restores cached login fields and task counts from
 * AppConfig into static fields; the static getters later refill those fields from AppConfig when
 * they are empty. A GetPushMsgThread polls the server about once a second while the process is in
 * the foreground and passes each batch to myHandler on the main thread. There, parsePushMsg
 * dispatches each message by its push code to toasts, dialogs, database updates and Handler
 * messages aimed at whichever activity AppManager reports as current. Inner LoadingDialog and
 * AsyncTask subclasses fetch ads, confirm a break request, check topic state and download chat
 * audio.
 */
package com.lanlarel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanlarel.bean.Ad;
import com.lanlarel.bean.ChatMsg;
import com.lanlarel.bean.CheckVersion;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.PushMsg;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.ServiceMsg;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.CheckLoveAsy;
import com.lanlarel.network.CheckVersionAsy;
import com.lanlarel.network.GetCurrentMindAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.TopicExecuteAsy;
import com.lanlarel.ui.EnterUi;
import com.lanlarel.ui.guess.CurrentGuessMindUi;
import com.lanlarel.ui.guess.PublishGuessMindUi;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.YuDuFragment;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.ui.setting.InvitationCodeUi;
import com.lanlarel.ui.setting.ServiceUi;
import com.lanlarel.ui.task.TaskDetailUi;
import com.lanlarel.ui.topic.TopicEntranceUi;
import com.lanlarel.ui.topic.TopicInteractionUi;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.SlidingTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static members such as mApp are set in onCreate, and many static getters pass mApp to AppConfig,
 * so those getters rely on onCreate having run first.
 */
public class ApplicationContext extends FrontiaApplication {

	/**
	 * Callers compare ResponseResult.getSuccess() against this value in different ways: push
	 * polling and CheckTopicAsy accept any value at or above it, GetAdAsy requires exact equality,
	 * and BreakConfirm only reacts to values below it.
	 */
	public static final int RESPONSE_SUCCESS = 1;
	public static final int PHONE_ACCOUNT = 1;
	public static final int ENALI_ACCOUNT = 2;
	 public static final String LATITUDE = "latitude";
	 public static final String LONGITUDE = "longitude";
	public static final int TAKE_PICTURE = 0x000001;
	public static final int CHOOSE_PICTURE = 0x000002;
	public static final int SLICING_PICTURE = 0x000003;

	public static final int CHOOSE_YUDO_PHOTO = 0x000004;

	public static final int REQ_CODE_PHOTO_CROP = 102;
	/**
	 * getGender treats "1" as male and any other value as female, and onCreate and getSex fall
	 * back to "1" when no sex has been stored.
	 */
	public static final String FEMALE = "2";
	public static final String MALE = "1";
	/**
	 * The good type codes are grouped by hundreds: 1xx for the GEM tools, 2xx for the BOX bags,
	 * 3xx for the EQUIPMENT slots, and single codes 401, 501 and 601 for gift, seal and suit.
	 */
	public static final int GOOD_TYPE_CODE_BOX_MYSTERIOUS = 201;

	public static final int GOOD_TYPE_CODE_BOX_WEALTH = 202;

	public static final int GOOD_TYPE_CODE_BOX_VIP_GIFT_BAG = 203;

	public static final int GOOD_TYPE_CODE_BOX_NEW_GIFT_BAG = 204;

	public static final int GOOD_TYPE_CODE_BOX_CONTINUOUS_LOGIN_GIFT_BAG = 205;
	public static final int GOOD_TYPE_CODE_BOX_LOVE_THE_TRAJECTORY = 206;
	public static final int GOOD_TYPE_CODE_BOX_APPLY_GIFT_BAG = 207;
	public static final int GOOD_TYPE_CODE_BOX_SHAKE_GIFT_BAG = 208;

	public static final int GOOD_TYPE_CODE_BOX_HIGHEST_GIFT_BAG = 209;

	public static final int GOOD_TYPE_CODE_BOX_YUDO_SURPRISE_GIFT_BAG = 210;

	public static final int GOOD_TYPE_CODE_BOX_TASK_GIFT_BAG = 211;

	public static final int GOOD_TYPE_CODE_BOX_FIST_PAY_GIFT_BAG = 212;
	public static final int GOOD_TYPE_CODE_GEM_DELAYED_TOOL = 101;

	public static final int GOOD_TYPE_CODE_GEM_REVIVE_TOOL = 102;

	public static final int GOOD_TYPE_CODE_GEM_INVITATION_TOOL = 103;

	public static final int GOOD_TYPE_CODE_GEM_YUXU_TOOL = 104;

	public static final int GOOD_TYPE_CODE_GEM_TELL_TOOL = 105;

	public static final int GOOD_TYPE_CODE_GEM_ADD_HEALTH_TOOL = 106;

	public static final int GOOD_TYPE_CODE_GEM_ADD_EMOTION_TOOL = 107;

	public static final int GOOD_TYPE_CODE_GEM_FORCE_DETE = 108;
	public static final int GOOD_TYPE_CODE_EQUIPMENT_PET = 301;

	public static final int GOOD_TYPE_CODE_EQUIPMENT_BACKGROUND = 302;

	public static final int GOOD_TYPE_CODE_EQUIPMENT_DRESS = 303;

	public static final int GOOD_TYPE_CODE_EQUIPMENT_SHOES = 304;

	public static final int GOOD_TYPE_CODE_EQUIPMENT_ON_HAND = 305;

	public static final int GOOD_TYPE_CODE_EQUIPMENT_STRAP = 306;

	public static final int GOOD_TYPE_CODE_EQUIPMENT_CAP = 307;
	public static final int GOOD_TYPE_CODE_EQUIPMENT_HAIRDO = 308;
	public static final int GOOD_TYPE_CODE_GIFT = 401;
	public static final int GOOD_TYPE_CODE_SEAL = 501;
	public static final int GOOD_TYPE_CODE_SUIT = 601;

	private static int AreaID;

	public static final int STORE_TYPE_STORE_SELL = 1;

	public static final int STORE_TYPE_PLAYER_SELL = 2;

	public static final int STORE_TYPE_PACKSACK_DISPLAY = 3;

	public static final int STORE_GOOD_LEVEL_TYPE_FANPIN = 1;

	public static final int STORE_GOOD_LEVEL_TYPE_ZHENPIN = 2;

	public static final int STORE_GOOD_LEVEL_TYPE_JIPIN = 3;

	public static final int STORE_GOOD_LEVEL_TYPE_XIANPIN = 4;

	public static String FOCUS_YES = "1";
	public static String FOCUS_NO = "0";
	
	public static final int SPECIALTYPE_BACKGROUND=0x00012E;
	
	/**
	 * Both task counts are loaded in onCreate from keys prefixed with the stored user id, and push
	 * codes 108002 and 108001 overwrite and persist them.
	 */
	public static int mDailyTaskNum=0;
	public static int mNewbieTaskNum=0;

	/**
	 * Handler "what" code for batches wrapped in a Bundle by sendParsePushMsg; the polling thread
	 * uses code 5 and puts the list in msg.obj instead.
	 */
	private static final int PARSEPUSHMSG = 1;

	private static SoundPool soundPool;
	/**
	 * Keys 1 to 4 map to the sound IDs returned by SoundPool.load. play passes its argument
	 * straight to SoundPool.play, which takes these returned IDs, not the keys.
	 */
	private static HashMap<Integer, Integer> spMap;
	private static AudioManager audioManager;
	/**
	 * Assigned in onCreate; getApplication constructs a new instance only when this is still null.
	 */
	public static ApplicationContext mApp;

	/**
	 * Created lazily by getYuDuDBHelper and then shared by all callers.
	 */
	public static YuDuDBHelper mYuDuDBHelper;
	/**
	 * Order matters in onCreate: mApp must be assigned before the AppConfig reads that pass it,
	 * and the database file is copied before anything can open it through getYuDuDBHelper.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		initImageLoader(getApplicationContext());
		
		mApp = this;
		String serverUrl = getString(R.string.server_url);
		// The same server URL is passed for all four ApiClient endpoints.
		ApiClient.setUrl(serverUrl, serverUrl, serverUrl, serverUrl);
		// Runs at start-up so that yududb.db already exists on disk before getYuDuDBHelper opens
		// it.
		importInitDatabase();

		UserId = AppConfig.getAppParamsStr(mApp, "UserId");
		account = AppConfig.getAppParamsStr(mApp, "user_account");
		password = AppConfig.getAppParamsStr(mApp, "user_password");
		mNickName = AppConfig.getAppParamsStr(mApp, "user_nickname");
		mSex = AppConfig
				.getAppParamsStr(mApp, "user_sex",
						"1");
		LoginCode = AppConfig.getAppParamsStr(mApp, "user_login_code");
		userLogo = AppConfig.getAppParamsStr(mApp, "logo");
		// This player plays the notification sound for several push codes; those handlers start
		// it, or create it again if the field is null.
		mMediaPlayer=MediaPlayer.create(this, R.raw.office);
		// The key is the stored user id followed by a fixed suffix. For example, user id "42"
		// reads "42user_daily_taskNum", so every account keeps its own counts on the device.
		mDailyTaskNum=AppConfig.getAppParamsInt(mApp, UserId+"user_daily_taskNum");
		mNewbieTaskNum=AppConfig.getAppParamsInt(mApp, UserId+"user_newbie_taskNum");
		


		// Up to 10 sounds can play at once on the music stream; all four clips are loaded up
		// front, so play can be called later without any loading step.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Integer, Integer>();
		spMap.put(1, soundPool.load(getApplicationContext(), R.raw.walk, 100));
		spMap.put(2, soundPool.load(getApplicationContext(), R.raw.enemy_01, 100));
		spMap.put(3, soundPool.load(getApplicationContext(), R.raw.enemy_02, 100));
		spMap.put(4, soundPool.load(getApplicationContext(), R.raw.fight, 100));
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The music volume is read once here, so later volume changes do not affect play.
		audioRadio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	/**
	 * Image work runs below normal thread priority, each image is kept at one size in memory, disk
	 * cache files are named by MD5, and LIFO ordering loads the most recently requested images
	 * first.
	 */
	public static void initImageLoader(Context context) {  
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
                .threadPriority(Thread.NORM_PRIORITY - 2)  
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())  
                .tasksProcessingOrder(QueueProcessingType.LIFO)  
                .enableLogging()
                .build();  
        ImageLoader.getInstance().init(config);  
    }
	/**
	 * The title bar height is the content view's top minus the status bar height (the visible
	 * frame's top). For example, a content top of 146 and a frame top of 50 give 96. Because
	 * getTop reflects layout, call this after the window has been laid out.
	 */
	public static int getTitleBarHeight(Activity context) {		
	    Rect frame = new Rect();  
	    Window window= context.getWindow();  
	    window.getDecorView().getWindowVisibleDisplayFrame(frame);  
	    int statusBarHeight = frame .top;  
	    int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();  
	    int titleBarHeight = contentViewTop - statusBarHeight ;
		return titleBarHeight;
	}
	/**
	 * Read through getUserId_2, which reloads it from AppConfig when it is empty.
	 */
	private static String UserId;
	public static String account;
	public static String password;
	public static String mSex;
	public static String mNickName;
	public static String userLogo;
	public static MyInfo mMyInfo;
	private static int mDisplayWidth;
	private static int mDisplayHeight;
	private static CheckVersion mCheckVersion;
	private boolean login = false;
	private int loginUid = 0;
	public static boolean areaHaveNext=false;
	public static boolean FamHaveNext=false;
	private static boolean isRegisterUser = false;
	public static String areaName = "";
	private static boolean isFateIn = false;
	private static boolean isFullfill=true;
	private static String monsterID;
	private static String famID;
	private static ImageFetcher imageFetcher;
	private static String photoString;
	public static boolean isRegisterUser() {
		return isRegisterUser;
	}

	/**
	 * For a registering user, all seven GUIDE flags are persisted as false; for anyone else they
	 * are persisted as true. The static flag is updated only after all the writes.
	 */
	public static void setIsRegisterUser(Context context, boolean isRegisterUser) {
		if (isRegisterUser) {
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_ONE, false);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_TWO, false);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_THREE, false);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_FOUR, false);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_FIVE, false);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_SIX_ONE, false);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_SIX_TWO, false);
		} else {
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_ONE, true);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_TWO, true);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_THREE, true);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_FOUR, true);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_FIVE, true);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_SIX_ONE, true);
			AppConfig.setAppParams(context, WidgetUtils.GUIDE_SIX_TWO, true);
		}
		ApplicationContext.isRegisterUser = isRegisterUser;
	}

	/**
	 * number is passed as SoundPool's loop count and priority and rate are fixed at 1; audioRadio
	 * from onCreate is used as both the left and right volume.
	 */
	public void play(int sound,int number){
		 soundPool.play(sound, audioRadio, audioRadio, 1, number, 1);
		
	}
	/**
	 * Loads the "NoticeVersion" object from AppConfig on first use and caches it. If nothing is
	 * stored, the field stays null and the load is tried again on the next call.
	 */
	public static CheckVersion getCheckVersion(Context context) {
		if (mCheckVersion == null) {
			mCheckVersion = (CheckVersion) AppConfig.getDataObject(context,
					"NoticeVersion");
			}
		return mCheckVersion;
	}

	/**
	 * Updates the in-memory copy and the persisted copy together, so a later cold start sees the
	 * same value.
	 */
	public static void setCheckVersion(Context context,CheckVersion mCheckVersion) {
		ApplicationContext.mCheckVersion = mCheckVersion;
		AppConfig.setDataObject(context, mCheckVersion,"NoticeVersion");
	}

	/**
	 * Lazy getter used throughout this class: an empty or null field is refilled from AppConfig.
	 * Because the setter changes only memory, setting an empty value makes the next get return the
	 * persisted "logo" again.
	 */
	public static String getUserLogo() {
		if (StringUtils.isEmpty(userLogo)) {
			userLogo = AppConfig.getAppParamsStr(mApp, "logo");
		}
		return userLogo;
	}

	public static void setUserLogo(String userLogo) {
		ApplicationContext.userLogo = userLogo;
	}

	/**
	 * A non-positive width makes this call EnterUi.setDisplayWH(), then return the field as it
	 * stands after that call; getDisplayHeight works the same way.
	 */
	public static int getDisplayWidth() {
		if (mDisplayWidth <= 0) {
			EnterUi.setDisplayWH();
		}
		return mDisplayWidth;
	}

	public static void setDisplayWidth(int displayWidth) {
		ApplicationContext.mDisplayWidth = displayWidth;
	}

	public static int getDisplayHeight() {
		if (mDisplayHeight <= 0) {
			EnterUi.setDisplayWH();
		}
		return mDisplayHeight;
	}

	public static void setDisplayHeight(int displayHeight) {
		ApplicationContext.mDisplayHeight = displayHeight;
	}

	/**
	 * Depends on mApp, so calls made before onCreate have no instance to ask.
	 */
	public static Resources getRes() {
		return mApp.getResources();
	}

	/**
	 * Same refill-on-empty pattern as getUserLogo, using the "user_account" key.
	 */
	public static String getAccount() {
		if (StringUtils.isEmpty(account)) {
			account = AppConfig.getAppParamsStr(mApp, "user_account");
		}
		return account;
	}

	public static void setAccount(String account) {
		ApplicationContext.account = account;
	}

	/**
	 * Same refill-on-empty pattern, using the "user_password" key.
	 */
	public static String getPassword() {
		if (StringUtils.isEmpty(password)) {
			password = AppConfig
					.getAppParamsStr(mApp, "user_password");
		}
		return password;
	}

	public static void setPassword(String password) {
		ApplicationContext.password = password;
	}

	/**
	 * Same refill-on-empty pattern, using the "user_nickname" key.
	 */
	public static String getNickName() {
		if (StringUtils.isEmpty(mNickName)) {
			mNickName = AppConfig.getAppParamsStr(mApp,
					"user_nickname");
		}
		return mNickName;
	}

	public static void setNickName(String mNickName) {
		ApplicationContext.mNickName = mNickName;
	}

	/**
	 * Maps equipment type codes 1001 to 1008 to localized slot names; for example 1003 returns
	 * R.string.dress. Any other code returns null. These codes are numbered separately from the
	 * GOOD_TYPE_CODE_EQUIPMENT constants.
	 */
	public static String getEquipTypeStr(Context ctx, int equiptype) {
		String equiptypestr = null;
		switch (equiptype) {
		case 1001:
			equiptypestr = ctx.getString(R.string.background);
			break;
		case 1002:
			equiptypestr = ctx.getString(R.string.hair_style);
			break;
		case 1003:
			equiptypestr = ctx.getString(R.string.dress);
			break;
		case 1004:
			equiptypestr = ctx.getString(R.string.shoes);
			break;
		case 1005:
			equiptypestr = ctx.getString(R.string.hanging_drop);
			break;
		case 1006:
			equiptypestr = ctx.getString(R.string.hat);
			break;
		case 1007:
			equiptypestr = ctx.getString(R.string.on_hand_something);
			break;
		case 1008:
			equiptypestr = ctx.getString(R.string.pet);
			break;
		default:
			break;
		}

		return equiptypestr;
	}

	/**
	 * Refills from AppConfig like the other getters, but with a default of "1" when no sex has
	 * been stored.
	 */
	public static String getSex() {
		if (StringUtils.isEmpty(mSex)) {
			mSex = AppConfig
					.getAppParamsStr(mApp, "user_sex", "1");
		}
		return mSex;
	}

	public static void setSex(String mSex) {
		ApplicationContext.mSex = mSex;
	}

	/**
	 * After both values are set to positive numbers, the display getters stop calling EnterUi.
	 */
	public static void setDisplyWidthHeight(int width, int height) {
		mDisplayWidth = width;
		mDisplayHeight = height;
	}

	/**
	 * Returns the instance stored by onCreate. When none is stored yet, it builds one with new,
	 * and that instance has not run onCreate.
	 */
	public static ApplicationContext getApplication() {
		if (mApp == null) {
			mApp = new ApplicationContext();
		}
		return mApp;
	}

	public static void setUserId(String id) {
		UserId = id;
	}

	/**
	 * Refills from the "UserId" key. Both the push parameters and all database lookups in this
	 * class get the user id through this method.
	 */
	public static String getUserId_2() {
		if (StringUtils.isEmpty(UserId)) {
			UserId = AppConfig.getAppParamsStr(mApp,
					"UserId");
		}
		return UserId;
	}

	public static void setLoginCode(String code) {
		LoginCode = code;
	}

	/**
	 * Refills from the "user_login_code" key; LoginCode is also set directly by setLoginCode.
	 */
	public static String getLoginCode() {
		if (StringUtils.isEmpty(LoginCode)) {
			LoginCode = AppConfig.getAppParamsStr(mApp,
					"user_login_code");
		}
		return LoginCode;
	}

	/**
	 * Held only in memory and never persisted, so getMyInfo returns null until something sets it
	 * in this process.
	 */
	public static void setMyInfo(MyInfo info) {
		mMyInfo = info;
	}

	public static MyInfo getMyInfo() {
		return mMyInfo;
	}

	public static void showMessage(Context context, String messaget) {
		Toast.makeText(context, messaget, Toast.LENGTH_LONG).show();
	}

	public boolean isLogin() {
		return login;
	}

	public int getLoginUid() {
		return this.loginUid;
	}

	/**
	 * Subtracts the birth year from the current year, then takes one off if this year's birthday
	 * has not come yet. For example, birthday 1990-08-15 checked on 2020-03-10 gives 30, then 29
	 * because March comes before August. Empty input returns 0, and unparseable input is logged
	 * and also returns 0.
	 */
	public static int getAge(String birthday) {
		int age = 0;
		if (StringUtils.isEmpty(birthday)) {
			return age;
		}
		try {
			Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
			Date date2 = new Date();
			age = date2.getYear() - date1.getYear();
			if ((date2.getMonth() < date1.getMonth())
					|| (date2.getMonth() == date1.getMonth() && date2.getDate() < date1
							.getDate()))
				age--;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return age;
	}

	/**
	 * Only the exact string "1" gives the male label; a null argument throws NullPointerException
	 * from equals.
	 */
	public static String getGender(String sex) {

		return sex.equals("1") ? "男" : "女";
	}

	/**
	 * Codes 1 to 5 map to fixed Chinese relationship labels and any other number gives an empty
	 * string. Input that is not numeric throws NumberFormatException from parseInt.
	 */
	public static String getRelationshipType(String str) {
		String result = "";
		switch (Integer.parseInt(str)) {
		case 1:
			result = "好友";
			break;
		case 2:
			result = "粉丝";
			break;
		case 3:
			result = "关注";
			break;
		case 4:
			result = "黑名单";
			break;
		case 5:
			result = "陌生人";
			break;
		}
		return result;
	}

	/**
	 * Never returns null: if the package lookup fails, an empty PackageInfo with default field
	 * values is returned.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	/**
	 * Creates the database directory if needed, then copies the bundled raw yududb resource only
	 * when the file does not exist yet, so an existing database is never replaced. IO errors are
	 * printed and start-up continues.
	 */
	public void importInitDatabase() {

		File db = getDatabasePath("yududb.db");
		File file = db.getParentFile();
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			if (!db.exists()) {
				db.createNewFile();
				InputStream ins = this.getResources().openRawResource(
						R.raw.yududb);
				FileOutputStream fos = new FileOutputStream(db);
				byte[] buffer = new byte[ins.available()];
				ins.read(buffer);
				fos.write(buffer);
				ins.close();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first context passed in builds the helper for schema version 1; later calls ignore their
	 * context and return the same helper.
	 */
	public static YuDuDBHelper getYuDuDBHelper(Context mContext) {
		if (mYuDuDBHelper == null)
			mYuDuDBHelper = new YuDuDBHelper(mContext, "yududb.db", null, 1);
		return mYuDuDBHelper;
	}

	/**
	 * Holds the current poller. startPushAsy replaces it, and the static cancel accessors act on
	 * whichever thread it holds.
	 */
	public static GetPushMsgThread mGetPushMsg;

	/**
	 * Starts a poller only when none exists or the last one has ended, so repeated calls do not
	 * start extra polling threads.
	 */
	public void startGetPushmsg() {

		if (mGetPushMsg == null || (mGetPushMsg != null && !mGetPushMsg.isAlive())) {
		startPushAsy();
		}
	}

	/**
	 * Built again on every poll, so a changed user id or login code is sent from the next request
	 * on.
	 */
	private Map<String, Object> getPushMsgParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", getUserId_2());
		params.put("LoginCode", getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("Client", "app_version_android");
		params.put("Version", getString(R.string.version_code));
		params.put("Partner", getString(R.string.partner_id));
		return params;
	}

	/**
	 * Milliseconds slept per loop iteration, both before each foreground request and between
	 * background checks.
	 */
	static final int PUSH_MSG_TIME = 1000;
	/**
	 * Flags the old thread to stop before replacing it. The old thread only exits when it next
	 * checks the flag at the top of its loop, so it can finish one more request.
	 */
	private void startPushAsy() {
		if (mGetPushMsg != null)
			mGetPushMsg.setCanclePushMsg(true);

		 mGetPushMsg = new GetPushMsgThread();
		 mGetPushMsg.start();
	}
	/**
	 * Returns false when no poller has been created.
	 */
	public static boolean isCanclePushMsg(){
		return mGetPushMsg!=null?mGetPushMsg.isCanclePushMsg():false;
	}
	/**
	 * Setting true ends the loop after its current iteration; once the thread has died,
	 * startGetPushmsg will create a new one.
	 */
	public static void setCanclePushMsg(boolean canclePushMsg){
		if (mGetPushMsg != null)
			mGetPushMsg.setCanclePushMsg(canclePushMsg);
	}
	public static String mCancelPushMsgAsy="1";
	/**
	 * An inner class, so that it can reach ApplicationContext.this for requests and foreground
	 * checks and use myHandler to get work onto the main thread.
	 */
	class GetPushMsgThread extends Thread {

		private boolean canclePushMsg = false;
		/**
		 * Starts as true, so the first foreground iteration also delivers messages that were
		 * stored while the app was in the background.
		 */
		private boolean inBackground = true;

		public boolean isCanclePushMsg() {
			return canclePushMsg;
		}

		public void setCanclePushMsg(boolean canclePushMsg) {
			this.canclePushMsg = canclePushMsg;
		}

		@Override
		public void run() {
			super.run();

			while (!canclePushMsg) {
				try {
					if (!isApplicationBroughtToBackground(ApplicationContext.this)) {
						// On each switch from background to foreground, the stored messages are
						// posted exactly once before live polling carries on.
						if (inBackground) {
							inBackground = false;
							myHandler.post(deliverStoredPushMsgs);
						}
						Thread.sleep(PUSH_MSG_TIME);
						ResponseResult result;
						result = ApiClient._post(ApplicationContext.this,
								ApiClient.HTTP_GET_PUSH_MSG,
								getPushMsgParams(), null);
						if (result != null && result.getSuccess() >= ApplicationContext.RESPONSE_SUCCESS) {
							List<PushMsg> pushMsgs = JsonUtils
									.parsePushMsgs(result.getResult());
							
							// A failed or empty poll just starts the next iteration, which sleeps
							// again before the next request.
							if (pushMsgs == null
									|| (pushMsgs != null && pushMsgs.size() == 0)) {
								continue;
							}
							// Batches are delivered only while an activity is current; otherwise
							// this batch is not passed on.
							Activity mCurrentActivity = AppManager.getAppManager().currentActivity();
							if(mCurrentActivity!=null){
								Message msg = myHandler.obtainMessage();
								msg.what = 5;
								msg.obj = pushMsgs;
								myHandler.sendMessage(msg);
								// The version check runs only when the local time is 00:00:01,
								// because second must be greater than 0 and less than 2. Since
								// each iteration takes at least a second plus the request time, an
								// iteration may or may not land on that second.
								Time t=new Time();
								t.setToNow();
								if(t.hour==0&&t.minute==0&&t.second>0&&t.second<2){
									 new CheckVersionAsy(mCurrentActivity).executeAsy();
								}
							}
						}
					} else {
						// Records the background state, so the next foreground iteration flushes
						// stored messages again.
						inBackground = true;
						Thread.sleep(PUSH_MSG_TIME * 1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Only incremented, and shared by every GetAdAsy, so the three failure retries cover all ad
	 * requests in the process.
	 */
	static int loadTime=0;
	class GetAdAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		SlidingTextView adTv;
		public GetAdAsy(Context context, boolean hasDialog,SlidingTextView adTv) {
			super(context, hasDialog);
			this.adTv=adTv;
		}

		/**
		 * Returns null when ApiClient throws AppException.
		 */
		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... params) {

			ResponseResult result=null;
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_GET_AD, params[0],
						null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * On success, the ads are parsed and the last ad id is remembered for paging. A request
		 * that began at "0" replaces mAds and rewinds the scroll; any other request appends. The
		 * view is then refreshed. On failure, the same request is sent again while retries remain.
		 */
		@Override
		public void doStuffWithResult(ResponseResult result) {
			Log.e("广告内容","所有广告。。。。。。"+result.getResult().toString());
			if (result.getSuccess() == RESPONSE_SUCCESS) {
				
				List<Ad> newAds = JsonUtils.parseAds(result.getResult());
				if(newAds!=null&&newAds.size()>0){
					// The next page request uses the id of the last ad in this batch; an empty
					// batch leaves the previous id in place.
					mLastAdId = newAds.get(newAds.size() - 1).getAdvId();
				}
				
				// For example, setAds with mAds null sends "0", so this batch becomes the whole
				// list and scrolling starts again from x = 0.
				if (lastAvId.equals("0")) {
					mAds = newAds;
					adTv.setCurrentScrollX(0);
				} else {
					mAds.addAll(newAds);
				}
				if (mAds != null) {
				
					adTv.setDatas();
				}
			} else {
				// The post-increment passes for the values 0, 1 and 2, which allows at most three
				// retries in total.
				if(loadTime++<3){
					new GetAdAsy(mContext, false, adTv).executeAsy(lastAvId);
				}
			}
		}
		/**
		 * Set by executeAsy before execute, so doStuffWithResult knows which page was requested.
		 */
		String lastAvId;
		public void executeAsy(String advId) {
			this.lastAvId = advId;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId",
					ApplicationContext.getUserId_2());
			params.put("LoginCode",
					ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("LastAdvId", advId);
			execute(params);
		}
	}
	

	
	public static String mLastAdId="0";

	/**
	 * 为滚动字幕请求广告，接在已有的广告后面；退出登录清空广告后从头请求
	 */
	public void setAds(SlidingTextView adTv) {
		new GetAdAsy(this, false, adTv).executeAsy(mAds == null ? "0" : mLastAdId);
	}

	/**
	 * Runs on the main thread through myHandler. First it shows the home activity's pointView when
	 * a tab other than 0 is open, then it handles each message by its numeric push code, whose
	 * comma-separated content fields feed string formats. Codes with no case are ignored. Because
	 * nothing follows the switch in the loop body, continue and break have the same effect here.
	 */
	private void parsePushMsg(Context context, List<PushMsg> pushMsgs) {
		
		if(context instanceof HomeFragmentActivity){
			if (((HomeFragmentActivity)context).getCurrentTab() != 0) {
				((HomeFragmentActivity)context).pointView.setVisibility(View.VISIBLE);
			}			
			
		}
		
		
		
		for (PushMsg pushMsg : pushMsgs) {
			System.out.println("推送消息。。"+pushMsg);
			// parseInt throws NumberFormatException for a push code that is not numeric.
			switch (Integer.parseInt(pushMsg.getPushCode())) {
			case 101001:
				// Code 101001 shows its toast only when the message type is "1", and uses the
				// first two content fields.
				if (pushMsg.getType().equals("1")) {
					String[] content = pushMsg.getContent().split(",");
					CommonConfirmAlert.showToast(context, String.format(
							context.getString(R.string.push_msg_101001),
							content[0], content[1]));
				}
				break;
			case 101003:
				String[] content101003 = pushMsg.getContent().split(",");
				CommonConfirmAlert.showToast(context, String.format(
						context.getString(R.string.push_msg_101003),
						content101003[0]));
				break;
			case 101004:
				String[] content101004 = pushMsg.getContent().split(",");
				CommonConfirmAlert.showToast(context, String.format(
						context.getString(R.string.push_msg_101004),
						content101004[0]));
				break;
			case 101005:
				String[] content101005 = pushMsg.getContent().split(",");
				CommonConfirmAlert.showToast(context, String.format(
						context.getString(R.string.push_msg_101005),
						content101005[0]));
				break;
			case 101006:
				CommonConfirmAlert.showPromptAlert(context,
						context.getString(R.string.prompt), String.format(
								context.getString(R.string.push_msg_101006),
								pushMsg.getContent()));
				break;
				
			case 101007:
				String[] content101007 = pushMsg.getContent().split(",");
				
				// A second field of 0 skips the message. With fewer than three fields a toast is
				// shown, otherwise a dialog; for example "A,2" gives a toast and "A,2,B" gives the
				// dialog.
				if(Integer.parseInt(content101007[1])!=0){
					if(content101007.length<3){
						CommonConfirmAlert.showToast(context, String.format(
								context.getString(R.string.toast_bonus_sheng_ji),
								content101007[0], content101007[1]));
					}else{
						CommonConfirmAlert.showEmotionalUpDialog(context, String.format(
								context.getString(R.string.congratulate_you_and_ta_bonus_sheng_ji),
								content101007[0], content101007[1], content101007[2]));
					}
					
				}else{
					continue;
				}
				break;
			case 101008:
				String[] content101008 = pushMsg.getContent().split(",");
				CommonConfirmAlert.showToast(context, String.format(
						context.getString(R.string.push_msg_1010081),
						content101008[0], content101008[1]));
				break;
			case 101009:
				String[] content101009 = pushMsg.getContent().split(",");
				CommonConfirmAlert.showToast(context, String.format(
						context.getString(R.string.push_msg_101009),
						content101009[0]));
				// When info is empty, the shared player is started. If the player is null it is
				// only created here, so the sound plays on a later message.
				if(StringUtils.isEmpty(pushMsg.getInfo())){
					if(mMediaPlayer==null){
					mMediaPlayer=MediaPlayer.create(this, R.raw.office);
					}else{
						mMediaPlayer.start();
					}
				}
				break;
			case 101010:
				String[] content101010 = pushMsg.getContent().split(",");
				CommonConfirmAlert.showToast(context, String.format(
						context.getString(R.string.push_msg_101010),
						content101010[0]));
				if(StringUtils.isEmpty(pushMsg.getInfo())){
					if(mMediaPlayer==null){
					mMediaPlayer=MediaPlayer.create(this, R.raw.office);
					}else{
						mMediaPlayer.start();
					}
				}
				break;
				
			case 101013:
				CommonConfirmAlert.showToast(context,
						String.format(context.getString(R.string.push_msg_101013), pushMsg.getContent()));
				break;
			case 101014:
				String[] content101014 = pushMsg.getContent().split(",");

				// The second field is turned into a display name through Utils.getAppName before
				// it is formatted.
				CommonConfirmAlert
						.showToast(
								context,
								String.format(
										context.getString(R.string.push_msg_101014),
										content101014[0],
										Utils.getAppName(content101014[1])));

				break;

			case 101015:
				String[] content101015 = pushMsg.getContent().split(",");
				
				CommonConfirmAlert
						.showToast(
								context,
								String.format(
										context.getString(R.string.push_msg_101015),
										content101015[0],
										Utils.getAppName(content101015[1])));

				break;
			case 102001:
				// While a TopicInteractionUi is running its combat animation, the goods go to that
				// screen instead of a popup; false selects the punishment form, and 102002 passes
				// true for a reward.
				if (context!=null&&context instanceof TopicInteractionUi&&((TopicInteractionUi) context).isCombatAni()) {
					((TopicInteractionUi)context).setRewardGood(getGoodUsedResults(pushMsg.getContent()),false);
					continue;
				} else {					
					CommonConfirmAlert.showRewardsGift(context,context.getString(R.string.sorry_received_the_following_punishment),false,getGoodUsedResults(pushMsg.getContent()));
				}
				break;

			case 102002:
				String[] content102002 = pushMsg.getContent().split(",");
				// A second field of 0 skips the reward. The whole content, not just this field, is
				// then parsed into goods by getGoodUsedResults.
				if (Integer.parseInt(content102002[1])!=0) {
					if (context!=null&&context instanceof TopicInteractionUi&&((TopicInteractionUi) context).isCombatAni()) {
						((TopicInteractionUi)context).setRewardGood(getGoodUsedResults(pushMsg.getContent()),true);
						continue;
					} else {					
						CommonConfirmAlert.showRewardsGift(context,context.getString(R.string.congratulate_you_get_reward),true,getGoodUsedResults(pushMsg.getContent()));
					}					
				} else {
					continue;
				}
				break;
			
			case 102003:
				breakDialog(context, pushMsg);
				break;
				
			case 102004:
				pushMsg102004(context, pushMsg);
				break;
				
			case 102005:
				String[] content5 = pushMsg.getContent().split(",");
				// Uses the first field as the alert text and passes the second field to
				// getPromptAlert as its last argument.
				CommonConfirmAlert.getPromptAlert(context, context.getString(R.string.prompt), content5[0], context.getString(R.string.i_know),content5[1]);
				break;
				
			case 102006:
				popupInviteDialog(context, pushMsg);
				break;
			case 102007:
				pushMsg102007(context, pushMsg);
				break;
				
			case 102008:
				String[] contentStr = pushMsg.getContent().split(",");
				CommonConfirmAlert.showPromptAlert(context,
						context.getString(R.string.prompt), String.format(
								context.getString(R.string.timeout_punished_gold_coins),
								contentStr[0],contentStr[1]));
				break;
					
			case 102009:
				CommonConfirmAlert.showPromptAlert2(context,
						context.getString(R.string.prompt), String.format(
								context.getString(R.string.push_msg_102009),
								pushMsg.getContent()));
				break;
			case 102011:

				pushMsg102011(context, pushMsg);

				break;
			case 102012:
				pushMsg102012(context, pushMsg);
				break;
			case 103001:
				pushMsg103001(context, pushMsg);
				break;
			case 104001:
				pushMsg104001(context, pushMsg);
				
				break;
			case 104002:
				pushMsg104002(context, pushMsg);
				break;
			case 104003:
				pushMsg104003(context, pushMsg);
				break;
			// Codes 105001 to 105006 all fall through to pushMsgApp.
			case 105001:

			case 105002:
			case 105003:
			case 105004:
			case 105005:
			case 105006:
				pushMsgApp(context, pushMsg);
				
					break;
			case 106001:
			
				pushMsg106001(context, pushMsg);
				
				break;
			case 107001:
				pushMsg107001(context, pushMsg);
				
				break;
			// The first field becomes the newbie task count and is persisted under the per-user
			// key. Only a message with exactly three fields also updates TaskDetailUi; for example
			// "4,7,1" stores 4 and calls setTaskSatu("7", "1"). Code 108002 does the same for the
			// daily count.
			case 108001:
				String[] con108001 = pushMsg.getContent().split(",");				
				mNewbieTaskNum=Integer.parseInt(con108001[0]);				
				AppConfig.setAppParams(ApplicationContext.mApp, UserId+"user_newbie_taskNum", mNewbieTaskNum);	
				if(con108001.length==3){					
					TaskDetailUi.setTaskSatu(con108001[1], con108001[2]);
				}
				
				break;
			case 108002:
				String[] con108002 = pushMsg.getContent().split(",");				
				mDailyTaskNum=Integer.parseInt(con108002[0]);
				AppConfig.setAppParams(ApplicationContext.mApp, UserId+"user_daily_taskNum", mDailyTaskNum);
				if(con108002.length==3){					
					TaskDetailUi.setTaskSatu(con108002[1], con108002[2]);
				}
				break;
			}
		}
		
	}
	/**
	 * Shared by every push handler that plays the notification sound.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Shows a yes or no dialog formatted with the first field; choosing yes passes the second
	 * field to CheckLoveAsy.checkLoveUi.
	 */
	private void pushMsg102011(Context context, PushMsg pushMsg) {
		final String[] content102011 = pushMsg.getContent().split(",");
		CommonConfirmAlert.showOkCancletAlert(context,
				getString(R.string.prompt), String.format(
						context.getString(R.string.push_msg_102011),
						content102011[0]), "是", "否",
				new OnHandleListerner() {

					@Override
					public void onHandle() {
						CheckLoveAsy.checkLoveUi(context, false, content102011[1]);

					}
				});
		if(StringUtils.isEmpty(pushMsg.getInfo())){
			if(mMediaPlayer==null){
			mMediaPlayer=MediaPlayer.create(this, R.raw.office);
			}else{
				mMediaPlayer.start();
			}
		}
		

	}

	/**
	 * Needs at least three fields: the first two fill the message, and the share button opens
	 * InvitationCodeUi with the third field as "invitation_code".
	 */
	private void pushMsg102012(Context context, PushMsg pushMsg) {
		final String[] content = pushMsg.getContent().split(",");
		String message = String.format(
				getResources().getString(R.string.push_msg_102012),
				content[0], content[1]);
		
		CommonConfirmAlert.showOkCancletAlert(context,getString(R.string.prompt), message, "分享", "取消", new OnHandleListerner() {

			@Override
			public void onHandle() {
				 Intent intent = new Intent(context, InvitationCodeUi.class);
				 intent.putExtra("invitation_code", content[2]);
				 context.startActivity(intent);
			}
		});
		
		

	}

	/**
	 * When the open LoverActivity shows this sender, the list item is updated with
	 * updateYudoItemWithoutNum and the activity gets message 19 with code 104001; otherwise
	 * updateYudoItem is used. The sound plays only when info is empty, the sender is someone else,
	 * the second field is our user id and the third field is "0". The home list is refreshed with
	 * message 4 when tab 0 is open.
	 */
	private void pushMsg104001(Context context, PushMsg pushMsg) {
		String[] content104001 = pushMsg.getContent().split(",");

		if (context instanceof LoverActivity
				&& pushMsg.getSenderId().equals(LoverActivity.targetUserId)) {
			getYuDuDBHelper(context)
					.updateYudoItemWithoutNum(
							getUserId_2(),
							pushMsg.getSenderId(),
							context.getString(R.string.push_msg_104001),
							pushMsg.getTime());
			Message msg = new Message();

			msg.what = 19;
			Bundle weiboBundle = new Bundle();
			weiboBundle.putInt("code", 104001);
			msg.setData(weiboBundle);
			((LoverActivity) context).myHandler.sendMessage(msg);
		} else {
			getYuDuDBHelper(context).updateYudoItem(getUserId_2(),
					pushMsg.getSenderId(),
					context.getString(R.string.push_msg_104001),
					pushMsg.getTime());
		}
		if(StringUtils.isEmpty(pushMsg.getInfo())){
			if(!pushMsg.getSenderId().equals(getUserId_2())&&content104001[1].equals(getUserId_2())&&content104001[2].equals("0")){
				if(mMediaPlayer==null){
					mMediaPlayer=MediaPlayer.create(this, R.raw.office);
					}else{
						mMediaPlayer.start();
					}
				
			}
		}	
		
		if (context instanceof HomeFragmentActivity && ((HomeFragmentActivity)context).getCurrentTab() == 0) {
			Message msg = new Message();
			msg.what = 4;
			YuDuFragment yuDuFragment = (YuDuFragment) ((HomeFragmentActivity)context).getFragment(com.lanlarel.ui.home.YuDuFragment.class);
			if (yuDuFragment != null) {
				yuDuFragment.myHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * The open LoverActivity is notified only when the content is one of the numbers 1, 2, 3, 5,
	 * 6, 7 or 9; empty content skips that step. The home list refresh runs in every case.
	 */
	private void pushMsg104002(Context context, PushMsg pushMsg) {

		if (context instanceof LoverActivity
				&& pushMsg.getSenderId().equals(LoverActivity.targetUserId)) {
			getYuDuDBHelper(context)
					.updateYudoItemWithoutNum(
							getUserId_2(),
							pushMsg.getSenderId(),
							context.getString(R.string.push_msg_104002),
							pushMsg.getTime());
			if (!pushMsg.getContent().equals("")) {
				switch (Integer.parseInt(pushMsg.getContent())) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
				case 7:
				case 9:
					Message msg = new Message();
					Bundle weiboBundle = new Bundle();
					weiboBundle.putInt("code", 104002);

					msg.setData(weiboBundle);
					msg.what = 19;
					((LoverActivity) context).myHandler.sendMessage(msg);

					break;

				}

			}

		}
		if (context instanceof HomeFragmentActivity && ((HomeFragmentActivity)context).getCurrentTab() == 0) {
			Message msg = new Message();
			msg.what = 4;
			YuDuFragment yuDuFragment = (YuDuFragment) ((HomeFragmentActivity)context).getFragment(com.lanlarel.ui.home.YuDuFragment.class);
			if (yuDuFragment != null ) {
				yuDuFragment.myHandler.sendMessage(msg);
			}			
		}

	}

	/**
	 * Acts only inside LoverActivity for this sender and only when there are at least two fields.
	 * A message from someone else sends message 19 with code 104003; our own message sends message
	 * 11, and only when the second field is "1" or "2".
	 */
	private void pushMsg104003(Context context, PushMsg pushMsg) {
	
		if (context instanceof  LoverActivity
		&& pushMsg.getSenderId().equals(LoverActivity.targetUserId)) {
			
			String[] content104003 = pushMsg.getContent().split(",");
			if (content104003.length>=2) {
				if(!pushMsg.getSenderId().equals(getUserId_2())){
					
					Message msg = new Message();
					Bundle weiboBundle = new Bundle();
					weiboBundle.putInt("code", 104003);
					msg.setData(weiboBundle);
					msg.what = 19;
					((LoverActivity) context).myHandler.sendMessage(msg);
				}else if((content104003[1]).equals("1")||
						(content104003[1]).equals("2")){
					
					Message msg = new Message();
					msg.what = 11;
					((LoverActivity) context).myHandler.sendMessage(msg);
				}
			}
		
		}
	}

	/**
	 * Items are separated by ';' and fields by ','. Each item needs type and number, then an
	 * optional name and image. For example "1,5;2,3,Gold" gives two results, the second named
	 * Gold. An item with fewer than two fields throws ArrayIndexOutOfBoundsException.
	 */
	private List<GoodUsedResult> getGoodUsedResults(String content) {
		List<GoodUsedResult> gResults=new ArrayList<GoodUsedResult>();
		
		String[] strItem=content.split(";");
		
		for(int i=0;i<strItem.length;i++){
			GoodUsedResult result=new GoodUsedResult();
			String[] str=strItem[i].split(",");
			result.setType(str[0]);
			result.setNumber(str[1]);
			if(str.length>2){
				result.setItemName(str[2]);
			}
			if(str.length>3){
				result.setItemImage(str[3]);
			}
			gResults.add(result);
		}
		
		return gResults;
	}

	/**
	 * The push code itself is used as the sender key of the list row, so all codes from 105001 to
	 * 105006 update rows keyed by their code. This is the only refresh path that also checks that
	 * the fragment's handler is not null.
	 */
	private void pushMsgApp(Context context, PushMsg pushMsg) {
		getYuDuDBHelper(context).updateYudoItem(getUserId_2(),
				pushMsg.getPushCode(), pushMsg.getContent(),
				pushMsg.getTime());

		if (context instanceof HomeFragmentActivity && ((HomeFragmentActivity)context).getCurrentTab() == 0) {
			Message msg4 = new Message();
			msg4.what = 4;
			YuDuFragment yuDuFragment = (YuDuFragment) ((HomeFragmentActivity)context).getFragment(com.lanlarel.ui.home.YuDuFragment.class);
			if (yuDuFragment != null && yuDuFragment.myHandler != null) {
				yuDuFragment.myHandler.sendMessage(msg4);
			}
		}
		
	}

	/**
	 * The preview text is the message text if there is any, otherwise the image label, then the
	 * voice label, otherwise empty. The full message is saved as a ChatMsg before any screen is
	 * updated, so the chat screen can read it from the database when it receives message 6.
	 */
	private void pushMsg103001(Context context, PushMsg pushMsg) {
		String chatContent = "";
		if (!pushMsg.getContent().equals("")) {
			chatContent = pushMsg.getContent();
		} else if (!pushMsg.getImage().equals("")) {
			chatContent = "图片";
		} else if (!pushMsg.getAudio().equals("")) {
			chatContent = "语音";
		}
		ChatMsg newChatMsg = new ChatMsg();
		newChatMsg.setAudio(pushMsg.getAudio());
		newChatMsg.setContent(pushMsg.getContent());
		newChatMsg.setImage(pushMsg.getImage());
		newChatMsg.setMessage_ID("");
		newChatMsg.setReceiver_ID(getUserId_2());
		newChatMsg.setSender_ID(pushMsg.getSenderId());
		newChatMsg.setStatus("");
		newChatMsg.setTime(pushMsg.getTime());
		newChatMsg.setVideo(pushMsg.getVideo());

		getYuDuDBHelper(context).setLoverMessage(newChatMsg);
		// Voice messages are also downloaded to local storage, and LoverActivity is told again
		// when the download finishes.
		if (!newChatMsg.getAudio().equals(""))
			new DownloadChatAudioAsy().startDownload(newChatMsg.getSender_ID(),
					newChatMsg.getAudio());
		if (context instanceof LoverActivity
				&& pushMsg.getSenderId().equals(LoverActivity.targetUserId)) {
			getYuDuDBHelper(context).updateYudoItemWithoutNum(getUserId_2(),
					pushMsg.getSenderId(), chatContent, pushMsg.getTime());
			Message msg = new Message();
			msg.what = 6;
			((LoverActivity) context).myHandler.sendMessage(msg);
			
		} else {
			getYuDuDBHelper(context).updateYudoItem(getUserId_2(),
					pushMsg.getSenderId(), chatContent, pushMsg.getTime());
		}

		if (context instanceof HomeFragmentActivity && ((HomeFragmentActivity)context).getCurrentTab() == 0) {
			Message msg = new Message();
			msg.what = 4;
			YuDuFragment yuDuFragment = (YuDuFragment) ((HomeFragmentActivity)context).getFragment(com.lanlarel.ui.home.YuDuFragment.class);
			if (yuDuFragment != null ) {
				yuDuFragment.myHandler.sendMessage(msg);
			}			
		}		
		if(StringUtils.isEmpty(pushMsg.getInfo())){
			if(mMediaPlayer==null){
			mMediaPlayer=MediaPlayer.create(this, R.raw.office);
			}else{
				mMediaPlayer.start();
			}
		}		
	}

	/**
	 * With at least two fields, the second field (101, 102 or 103) picks the preview string for
	 * the sender's row, and other values leave the row alone. An open TopicInteractionUi is always
	 * refreshed, as is the home list on tab 0.
	 */
	private void pushMsg106001(Context context, PushMsg pushMsg) {
		String[] content106001 = pushMsg.getContent().split(",");
		if(content106001.length>1){
			if (content106001[1].equals("101")) {
				getYuDuDBHelper(context)
						.updateYudoItemWithoutNum(
								getUserId_2(),
								pushMsg.getSenderId(),
								context.getString(R.string.push_msg_106001_101),
								pushMsg.getTime());
			} else if (content106001[1].equals("102")) {
				getYuDuDBHelper(context)
						.updateYudoItemWithoutNum(
								getUserId_2(),
								pushMsg.getSenderId(),
								context.getString(R.string.push_msg_106001_102),
								pushMsg.getTime());
			}else if(content106001[1].equals("103")){
				getYuDuDBHelper(context)
				.updateYudoItemWithoutNum(
						getUserId_2(),
						pushMsg.getSenderId(),
						context.getString(R.string.push_msg_106001_103),
						pushMsg.getTime());
			}
		}
	
		if (context instanceof TopicInteractionUi) {
			((TopicInteractionUi) context).startRefresh(false);
		}

		if (context instanceof HomeFragmentActivity && ((HomeFragmentActivity)context).getCurrentTab() == 0) {
			Message msg = new Message();
			msg.what = 4;
			YuDuFragment yuDuFragment = (YuDuFragment) ((HomeFragmentActivity)context).getFragment(com.lanlarel.ui.home.YuDuFragment.class);
			if (yuDuFragment != null) {
				yuDuFragment.myHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * An open ServiceUi receives the message directly. Otherwise the message is stored with status
	 * 2 and a fixed sender name, and a toast is shown that opens ServiceUi when tapped.
	 */
	private void pushMsg107001(Context context, PushMsg pushMsg) {

		if (context instanceof ServiceUi) {
			((ServiceUi) context).addData(pushMsg);
		} else {
			ServiceMsg msg = new ServiceMsg();
			msg.setReceiverId(getUserId_2());
			msg.setSenderId(pushMsg.getSenderId());
			msg.setSenderName("客服");
			msg.setContent(pushMsg.getContent());
			msg.setTime(pushMsg.getTime());
			msg.setStatus(2);
			getYuDuDBHelper(context).insertServiceMessage(msg);
			
			CommonConfirmAlert.showToast(context, "客服："+pushMsg.getContent(), new OnHandleListerner() {
				
				@Override
				public void onHandle() {
					context.startActivity(new Intent(context, ServiceUi.class));
				}
			});
			
		}
	}

	/**
	 * The second field picks the outcome. Codes 1 to 6 show an error prompt built from the first
	 * field, info and the code; 99, 96 and 97 show OK prompts; 98 shows a success prompt that also
	 * needs a fourth field. Any other code shows nothing. Each callback, and only when the current
	 * screen is CurrentGuessMindUi, finishes it and opens PublishGuessMindUi for the sender.
	 */
	private void pushMsg102007(Context context, PushMsg pushMsg) {
		final String[] contents = pushMsg.getContent().split(",");

		switch (Integer.parseInt(contents[1])) {			

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:

			String message = String.format(
					context.getString(R.string.push_guess_error_prompt),
					contents[0], pushMsg.getInfo(), contents[1]);
			
			CommonConfirmAlert.showOkPromptAlert(context,
					getString(R.string.prompt), message,
					getString(R.string.i_know), R.drawable.sad_mood, null);
			break;

		case 99:

			String message99 = String.format(
					context.getString(R.string.push_guess_give_up),
					contents[0]);

			CommonConfirmAlert.showOkPromptAlert(context,
					getString(R.string.prompt), message99,
					getString(R.string.i_know), R.drawable.sad_mood,
					new OnHandleListerner() {
						@Override
						public void onHandle() {
							if (context instanceof CurrentGuessMindUi) {
								((Activity) context).finish();
								Intent intent = new Intent(context,
										PublishGuessMindUi.class);
								intent.putExtra("TargetId",
										pushMsg.getSenderId());
								context.startActivity(intent);
							}

						}
					});
			break;

		case 96:

			String message96 = String.format(
					context.getString(R.string.push_guess_other_do_not_play),
					contents[0]);

			CommonConfirmAlert.showOkPromptAlert(context,
					getString(R.string.prompt), message96,
					getString(R.string.i_know), R.drawable.sad_mood,
					new OnHandleListerner() {
						@Override
						public void onHandle() {
							if (context instanceof CurrentGuessMindUi) {
								((Activity) context).finish();
								Intent intent = new Intent(context,
										PublishGuessMindUi.class);
								intent.putExtra("TargetId",
										pushMsg.getSenderId());
								context.startActivity(intent);
							}

						}
					});

			break;

		case 98:

			String message98 = String.format(
					context.getString(R.string.push_guess_right_prompt),
					contents[0]);
			
			CommonConfirmAlert.showPromptAlert(context,
					getString(R.string.prompt), message98,
					getString(R.string.i_know), R.drawable.clap_mood,
					new OnHandleListerner() {
						@Override
						public void onHandle() {
							if (context instanceof CurrentGuessMindUi) {
								((Activity) context).finish();
								Intent intent = new Intent(context,
										PublishGuessMindUi.class);
								intent.putExtra("TargetId",
										pushMsg.getSenderId());
								context.startActivity(intent);
							}
						}
					},contents[3]);

			break;

		case 97:

			String message97 = String.format(
					context.getString(R.string.push_guess_no_chance_prompt),
					contents[0]);
			
			CommonConfirmAlert.showOkPromptAlert(context,
					getString(R.string.prompt), message97,
					getString(R.string.app_ok), R.drawable.sad_mood,
					new OnHandleListerner() {				
						@Override
						public void onHandle() {
							if (context instanceof CurrentGuessMindUi) {
								((Activity) context).finish();
								Intent intent = new Intent(context,
										PublishGuessMindUi.class);
								intent.putExtra("TargetId",
										pushMsg.getSenderId());
								context.startActivity(intent);
							}
						}
					});
			break;

		}

	}

	/**
	 * Only content whose second field is exactly "guess" shows a prompt; its view button starts
	 * GetCurrentMindAsy for the sender.
	 */
	private void pushMsg102004(Context context, PushMsg pushMsg) {
		String[] contents = pushMsg.getContent().split(",");
		if ("guess".equals(contents[1])) {
			String message = String.format(context.getString(R.string.push_msg_102004),
							contents[0],context.getString(R.string.guess_my_mind));
			CommonConfirmAlert.showOkCancletAlert(context,context.getString(R.string.prompt),message,
							context.getString(R.string.to_view),
							new OnHandleListerner() {	
								@Override
								public void onHandle() {

									new GetCurrentMindAsy(context, pushMsg.getSenderId()).executeAsy();
								}
							});
		}
	}

	/**
	 * 在后台时 YudoService 存下的推送，回到前台后照常处理
	 */
	private Runnable deliverStoredPushMsgs = new Runnable() {
		@Override
		public void run() {
			// The stored rows are read and then deleted before dispatch, so each stored message is
			// delivered once even if the dispatch fails. This runs on the main thread because it
			// is posted to myHandler.
			List<PushMsg> stored = getYuDuDBHelper(ApplicationContext.this).getPushMsgs(getUserId_2());
			getYuDuDBHelper(ApplicationContext.this).deletePushMsgs(getUserId_2());
			if (stored.size() > 0) {
				sendParsePushMsg(stored);
			}
		}
	};

	/**
	 * The cast needs a Serializable list such as ArrayList; the batch is handed to the main thread
	 * under message code PARSEPUSHMSG.
	 */
	public void sendParsePushMsg(List<PushMsg> pushMsgs) {
		
		Bundle bl = new Bundle();
		bl.putSerializable("pushmsglist",  (Serializable)pushMsgs);
		Message msg = new Message();
		msg.setData(bl);
		msg.what = PARSEPUSHMSG;
		myHandler.sendMessage(msg);
	}

	/**
	 * Created with the thread that builds the application, which is the main thread, so dialogs
	 * and view changes in parsePushMsg run there. The current activity is looked up when the
	 * message is handled, and it can differ from the one that was current when the batch was
	 * polled.
	 */
	public Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PARSEPUSHMSG:
				Bundle bundle = msg.getData();
				List<PushMsg> mPushMsgs =  (List<PushMsg>) bundle
						.getSerializable("pushmsglist");
				Context context=AppManager.getAppManager().currentActivity();
				if(context!=null){
					parsePushMsg(context, mPushMsgs);
				}
				
				break;
			case 5:							
				Activity activity=AppManager.getAppManager().currentActivity();
				if(activity!=null)
					parsePushMsg(activity, (List<PushMsg>) msg.obj);
				break;

			}
		}

	};
	


	/**
	 * Agreeing sends type "1" and refusing sends type "2"; in both cases the message content is
	 * sent as the reason.
	 */
	private void breakDialog(final Context context, final PushMsg pushMsg) {

		CommonConfirmAlert.showPromptAlert(context, context.getString(R.string.push_msg_102003),
						pushMsg.getContent(), "同意", "不同意",
						new OnHandleListerner() {
							@Override
							public void onHandle() {
								breakConfirm(context, pushMsg.getSenderId(),pushMsg.getContent(), "1");
							}
						}, new OnHandleListerner() {
							@Override
							public void onHandle() {
								breakConfirm(context, pushMsg.getSenderId(),
										pushMsg.getContent(), "2");
							}
						});

	}

	/**
	 * Needs three fields: the first two fill the invitation, viewing starts the topic check for
	 * the sender, and refusing calls TopicExecuteAsy.performAction with the third field and 2.
	 */
	private void popupInviteDialog(final Context context,
			final PushMsg pushMsg) {

		final String[] content = pushMsg.getContent().split(",");

		CommonConfirmAlert.showPromptAlert(context,
				context.getString(R.string.prompt), String.format(
						context.getString(R.string.invited_to_play_mode),
						content[0], content[1]),
				context.getString(R.string.to_view),
				context.getString(R.string.refused_to),
				new OnHandleListerner() {
					@Override
					public void onHandle() {
						startInteractTopic(context, pushMsg.getSenderId());
					}
				}, new OnHandleListerner() {
					@Override
					public void onHandle() {
						new TopicExecuteAsy(context, false).performAction(
								content[2], 2);
					}
				});

	}

	public void breakConfirm(Context context, String targetId, String reason,
			String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", getUserId_2());
		params.put("LoginCode", getLoginCode());
		params.put("TargetId", targetId);
		params.put("Lang", ApiClient.getLanguage());
		params.put("Reason", reason);
		params.put("Type", type);
		new BreakConfirm(context).execute(params);
	}

	/**
	 * Reports the server's result text only when getSuccess() is below RESPONSE_SUCCESS; success
	 * gives no feedback.
	 */
	class BreakConfirm extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public BreakConfirm(Context context) {
			super(context);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				if (params[0] != null)
					result = ApiClient._post(mContext,
							ApiClient.HTTP_HOME_BREAKCONFIRM, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() < RESPONSE_SUCCESS)
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();

		}
	}

	/**
	 * Leaves the target id and logo unset in CheckTopicAsy, so a play topic id of "0" leads to the
	 * prompt instead of the entrance screen; startEntranceTopic sets both.
	 */
	public void startInteractTopic(Context context, String targetId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", getUserId_2());
		params.put("LoginCode", getLoginCode());
		params.put("TargetId", targetId);
		params.put("Lang", ApiClient.getLanguage());
		new CheckTopicAsy(context).execute(params);
	}
	public void startEntranceTopic(Context context, String targetId,String targetLogo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", getUserId_2());
		params.put("LoginCode", getLoginCode());
		params.put("TargetId", targetId);
		params.put("Lang", ApiClient.getLanguage());
		new CheckTopicAsy(context, targetId,targetLogo).execute(params);
	}
	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		// getRunningTasks 从 Android 5.0 起只列出本应用的任务，改为看本进程是否在前台
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		// Any importance other than IMPORTANCE_FOREGROUND, for example visible or service, counts
		// as background; the context argument is not used.
		ActivityManager.getMyMemoryState(info);
		return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
	/**
	 * A play topic id of "0" opens TopicEntranceUi when a target id and logo were given and shows
	 * a prompt when they were not. Any other id opens TopicInteractionUi with the server's lover
	 * id and topic details, and closes the calling screen if it was TopicEntranceUi.
	 */
	class CheckTopicAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		String mTargetId;
		String mTargetLogo;

		public CheckTopicAsy(Context context) {
			super(context);
		}
		public CheckTopicAsy(Context context,String targetId,String targetLogo) {
			super(context);
			this.mTargetLogo=targetLogo;
			this.mTargetId=targetId;
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				if (params[0] != null)
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_CHECK_TOPIC, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			Intent intent = null;
			if (rr.getSuccess() >= RESPONSE_SUCCESS) {
				CheckTopic checkTopic = JsonUtils.parseCheckTopic(rr
						.getResult());
				if (checkTopic.getPlayTopicId().equals("0")) {
					if (mTargetLogo!=null&&mTargetId!=null) {
						intent=new Intent(mContext, TopicEntranceUi.class);
						intent.putExtra("target_logo", mTargetLogo);
						intent.putExtra("target_id", mTargetId);
						intent.putExtra("relationshipid",
								checkTopic.getRelationshipId());
						intent.putExtra("audio", checkTopic.getAudio());
						intent.putExtra("playtopicid",checkTopic.getPlayTopicId());
						mContext.startActivity(intent);
					}else{						
						CommonConfirmAlert.showPromptAlert(mContext,
								mContext.getString(R.string.prompt),
								mContext.getString(R.string.the_model_has_been_the_other_end));
					}
					
				} else {
					intent = new Intent(mContext, TopicInteractionUi.class);
					intent.putExtra("target_id", checkTopic.getLoverId());
					intent.putExtra("task_num", checkTopic.getTaskNum());
					intent.putExtra("play_topic_id",
							checkTopic.getPlayTopicId());
					intent.putExtra("audio_name", checkTopic.getAudio());
					intent.putExtra("topic_name", checkTopic.getName());
					intent.putExtra("target_logo", checkTopic.getLogo());
					mContext.startActivity(intent);
					
					Activity activity=(Activity)mContext;
					
					if(activity instanceof TopicEntranceUi){
						activity.finish();
					}
				}

			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	/**
	 * Fetches the audio through ApiClient into a file, copies it to SAVE_AUDIO_PATH under the
	 * message's audio name, and then sends message 6 to an open LoverActivity so it can show the
	 * new audio.
	 */
	class DownloadChatAudioAsy extends AsyncTask<String, Integer, File> {

		private String audioName;

		@Override
		protected File doInBackground(String... params) {
			File audioFile = null;
			try {
				audioFile = ApiClient.getChatAudio(ApplicationContext.this,
						params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return audioFile;
		}

		@Override
		protected void onPostExecute(File resultAudioFile) {
			super.onPostExecute(resultAudioFile);
			if (resultAudioFile != null) {
				InputStream is = null;
				File dir = new File(AppConfig.SAVE_AUDIO_PATH);
				dir.mkdirs();
				File audioOut = new File(dir, audioName);
				// A name that resolves outside the audio directory, such as "../x", makes this
				// return before anything is written and before any notification is sent.
				if (!isInDirectory(dir, audioOut)) {
					return;
				}
				try {
					is = new FileInputStream(resultAudioFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				OutputStream os = null;
				try {
					os = new FileOutputStream(audioOut);
					// The copy buffer is sized by AudioRecord.getMinBufferSize, and the loop
					// writes only the bytes each read returned.
					int bufferSize = AudioRecord.getMinBufferSize(8000, 2, 2);
					byte[] buffer = new byte[bufferSize];
					int len;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
					os.flush();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				Context context = AppManager.getAppManager().currentActivity();
				if (context != null && context instanceof LoverActivity) {
					Message msg = new Message();
					msg.what = 6;
					((LoverActivity) context).myHandler.sendMessage(msg);
				}
			}

		}

		/**
		 * The trailing separator stops a sibling with the same prefix from matching; for example
		 * "/a/audio2/x" does not start with "/a/audio/". A failure to get the canonical path
		 * counts as outside.
		 */
		private boolean isInDirectory(File dir, File file) {
			try {
				String base = dir.getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		/**
		 * audioName must be set before execute, because onPostExecute uses it to build the output
		 * file.
		 */
		public void startDownload(String userId, String audioName) {
			this.audioName = audioName;
			execute(Utils.getAudioUrl("user", userId,
					audioName));
		}
	}

	public static void setAreaId(int areaId) {
		AreaID=areaId;
	}

	public static int getAreaId() {
		return AreaID;
	}

	public static void setIsFateIn(boolean isfate) {
		isFateIn=isfate;
	}
	
	public static boolean isfatein() {
		return isFateIn;
	}

	public static String getPhotoString() {
		return photoString;
	}

	public static void setPhotoString(String string) {
		photoString=string;
	}
	public static ImageFetcher getImageFetcher() {
		
		return imageFetcher;
	}
	public static void setImageFetcher(ImageFetcher fetcher) {
		imageFetcher=fetcher;
	}

	public static String getMonsterID() {
		return monsterID;
	}
	public static void setMonsterID(String  monsterId) {
		monsterID=monsterId;
	}

	public static boolean isFullfill() {
		return isFullfill;
	}

	public static void setFullfill(boolean isFullfill) {
		ApplicationContext.isFullfill=isFullfill;
	}

	public static String getFamID() {
		return famID;
	}

	public static void setFamID(String famID) {
		ApplicationContext.famID=famID;
	}
	
	/**
	 * Set once in onCreate from the music stream volume and used by play for both channels.
	 */
	private static float audioRadio;
	/**
	 * Public so that it can be assigned directly; getLoginCode refills it from AppConfig whenever
	 * it is empty.
	 */
	public static String LoginCode;
	
	private static boolean package_need_finish=false;
	
	public static boolean isPackage_need_finish() {
		return package_need_finish;
	}
	public static void setPackage_need_finish(boolean package_need_finish) {
		ApplicationContext.package_need_finish = package_need_finish;
	}
	public static Drawable pk_drawable_01;
	
	public static Drawable pk_drawable_02;
	
	public static Drawable pk_drawable_03;
	
	public static String lat;
	public static String lon;
	
	/**
	 * Null means no ads have been loaded yet, and setAds then requests from "0". A successful
	 * first page replaces the list and later pages are appended.
	 */
	public static List<Ad> mAds;
}
