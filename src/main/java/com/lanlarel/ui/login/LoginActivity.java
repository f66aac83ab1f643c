/*
 * Runs the sign-in screen: it validates an account (mobile number or email) and a password, then
 * starts a login task whose success shows the user's face and refills a disk cache of circular
 * player faces. onCreate builds three image fetchers, wires the click handlers, and binds a
 * gallery to mPlayersUrlOrBitmap, a list holding either URL strings fetched from the server or
 * circular Bitmaps decoded from the "player_face_circle" disk cache. loadPlayers picks between
 * those two sources. PlayerAyns in LOAD_AND_DISPLAY mode appends URLs and refreshes the gallery,
 * while LOAD_AND_SAVE only writes faces to disk for a later launch. A registration task fills
 * session state and opens the home screen.
 */
package com.lanlarel.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.Player;
import com.lanlarel.bean.person.UserInfo;
import com.lanlarel.network.ActivateAsy;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.LoginAys;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.utils.BitmapUtils;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Machine;
import com.lanlarel.utils.Position;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WSError;
import com.lanlarel.utils.bitmap.ImageCache;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.ImageWorker;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.GalleryFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登框界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate: IS_SHOW_DIALOG enables a prompt whose text comes from
	 * DIALOG_SHOW_RESULT, DIALOG_SHOW_CODE equal to -1081 suppresses that prompt, and EXIT_LOGIN
	 * refills the account box and clears the password.
	 */
	public static final String IS_SHOW_DIALOG = "is_show_dialog";
	public static final String DIALOG_SHOW_RESULT = "dialog_show_result";
	public static final String DIALOG_SHOW_CODE = "dialog_show_code";
	public static final String EXIT_LOGIN = "exit_login";
	
	private ImageFetcher mFetcher;
	/**
	 * Static, so it outlives a single instance; onDestroy cancels pending loads on it and clears
	 * its drawable.
	 */
	private static ImageView mUserFaceIv;
	
	private EditText mAccountEt;
	private EditText mPasswordEt;
	private TextView mForgetTv;
	private String mPhoneOrEmail;
	private String mPassword;
	private Dialog mDialog;
	/**
	 * Static; when non-null, RegisetrAyns sends it as the "Logo" file part of the registration
	 * upload.
	 */
	private static File mUserFaceFile;
	private GalleryFlow mFacesGall ;
	private ImageFetcher mPlayerFetcher;
	/**
	 * Elements are either String URLs or Bitmaps. The adapter is built with this same list, so
	 * adding here and then calling notifyDataSetChanged is how the gallery gets updated.
	 */
	protected List<Object> mPlayersUrlOrBitmap;
	private GalleryImageAdapter mGalleryImageAdapter;
	/**
	 * Caps how many entries of the face cache directory loadPlayers walks through.
	 */
	private static final int PLAYER_NUM = 5;
	/**
	 * Writes player faces under the "player_face_circle" name that loadPlayers and isLoadedPlayers
	 * pass to getDiskCacheDir, so faces saved after one login are read back on the next launch.
	 */
	private ImageFetcher mSaveFetcher;
	
	/**
	 * Chooses what PlayerAyns does with each player URL: append it to the gallery list, or
	 * download it to disk.
	 */
	public static enum LOAD_TYPE{
		LOAD_AND_DISPLAY,
		LOAD_AND_SAVE
	}
	
	/**
	 * Read only by running(), which takes its class for the Intent.
	 */
	static LoginActivity mLoginActivity = new LoginActivity();

	@Override
	protected void	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_login);
		mFetcher = ImageFetcher.createImageFetcher(this, 100,
				"circle_boder", "login_ui", R.drawable.default_face);
		mPlayerFetcher = ImageFetcher.createImageFetcher(this, 100,
				"circle", "login_player_ui", R.drawable.default_face);
		mSaveFetcher = ImageFetcher.createImageFetcher(this, 100,
				"player_face_circle", null, 0);
		
		mPlayerFetcher.getImageCache().getImageCacheParams().setMemoryCacheEnabled(true);
		AppManager.getAppManager().addActivity(LoginActivity.this);
		AppManager.getAppManager().finishActivitysExceptUi(LoginActivity.this);
		ApplicationContext.setCanclePushMsg(true);
		mUserFaceIv = (ImageView) findViewById(R.id.login_iv_headimge);
		mAccountEt = (EditText) findViewById(R.id.login_et_account);
		mPasswordEt = (EditText) findViewById(R.id.login_et_password);
		mForgetTv = (TextView) findViewById(R.id.login_tv_forget);
		findViewById(R.id.login_bt_register).setOnClickListener(this);
		findViewById(R.id.login_bt_login).setOnClickListener(this);
		mFacesGall = (GalleryFlow) findViewById(R.id.gll);
		mForgetTv.setOnClickListener(this);
		mPlayersUrlOrBitmap = new ArrayList<Object>();
		mGalleryImageAdapter = new GalleryImageAdapter(this, mPlayersUrlOrBitmap, mPlayerFetcher);
		
		mFacesGall.setAdapter(mGalleryImageAdapter);
		// Selecting position Integer.MAX_VALUE/2 (1073741823) starts the gallery midway, leaving
		// room to fling in either direction.
		mFacesGall.setSelection(Integer.MAX_VALUE/2);
		//设置用户头像
		String userLogo = ApplicationContext.getUserLogo();
		// The stored face is shown only when both a logo name and a user id are present.
		if (!StringUtils.isEmpty(userLogo) && !StringUtils.isEmpty(ApplicationContext.getUserId_2())) {
			String faceUri = Utils.getUserImageUrl(ApplicationContext.getUserId_2(), userLogo, true);
			mFetcher.loadImage(faceUri, mUserFaceIv);
		} 
		loadPlayers();
		
		
		String strLastAccount = AppConfig.getAppParamsStr(this, "user_account");
		System.out.println("上次的账号。。。" + strLastAccount);
		mAccountEt.setText(strLastAccount);
		
		// After a logout, the account held in the session wins over the stored one, and the
		// password box is emptied.
		if (getIntent().getBooleanExtra(EXIT_LOGIN, false)) {
			mAccountEt.setText(StringUtils.isEmpty(ApplicationContext.getAccount()) ? strLastAccount : ApplicationContext.getAccount());
			mPasswordEt.setText("");
		}
		if (getIntent().getBooleanExtra(IS_SHOW_DIALOG, false)) {
			// A missing code defaults to 0, so the prompt shows unless the caller passed -1081.
			if (getIntent().getIntExtra(DIALOG_SHOW_CODE, 0) != -1081) {
				mDialog = CommonConfirmAlert.showOkPromptAlert(this,
						getString(R.string.prompt),
						getIntent().getStringExtra(DIALOG_SHOW_RESULT), null);
			}
		}
		
		findViewById(R.id.login_tv_forget).setOnClickListener(this);
	}
	
	
	@Override
	public void initThemeTitle() {
		// requestWindowFeature has to run before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 这里是去除标题
	}

	@Override
	public void initValueThemeTile() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
	}
	
	/**
	 * With no cached faces it asks the server for the player list; the URLs arrive later in
	 * PlayerAyns. Otherwise it walks the first PLAYER_NUM directory entries, skipping the
	 * "journal" file. That file still counts toward the cap: for entries [journal, a, b, c, d, e],
	 * indexes 0 to 4 yield only the four faces a to d.
	 */
	public void loadPlayers(){
		if (!isLoadedPlayers()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Lang",ApiClient.getLanguage());
			new PlayerAyns(this, LOAD_TYPE.LOAD_AND_DISPLAY).execute(params);
		} else {
			File playerFile = ImageCache.getDiskCacheDir(this, "player_face_circle");
			if (playerFile != null) {
				File[] files = playerFile.listFiles();
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length && i < PLAYER_NUM; i++) {
						if (!"journal".equals(files[i].getName())) {
							Bitmap bitmap = ImageUtils.getBitmapByFile(files[i]);
	                		Bitmap newBitmap = BitmapUtils.getCircleBitmap(bitmap);
	                		// The decoded source is recycled once its circular copy exists, and
	                		// the copy is what enters the list; a file that fails to decode adds
	                		// nothing.
	                		if (bitmap != null) {
	                			bitmap.recycle();
	                			bitmap = newBitmap;
	                			mPlayersUrlOrBitmap.add(bitmap);
	                		}
						}
						
					}
				}
			}
			
			// Only the cache branch refreshes here; the server branch refreshes in
			// PlayerAyns.onPostExecute.
			mGalleryImageAdapter.notifyDataSetChanged();
		}
	}
	public boolean isLoadedPlayers(){
		File playerFile = ImageCache.getDiskCacheDir(this, "player_face_circle");
		// More than one entry is required, so a directory holding a single entry, such as just the
		// journal, counts as not loaded.
		if (playerFile.exists() && playerFile.list().length > 1) {
			
			return true;
		}
		return false;
	}
	
	public List<Object> getPlayersUrlOrBitmap() {
		return mPlayersUrlOrBitmap;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Location tracking starts only when a network is available; offline, the user just gets a
		// toast.
		if (!ApiClient.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.disabled_network, Toast.LENGTH_LONG).show();
		} else {
			Position.getInstance().StartLocation(this);
		}
	}

	/**
	 * Lets any Context open this screen without holding a LoginActivity reference.
	 */
	public static void running(Context logactivity) {
		Intent intent = new Intent(logactivity,
				mLoginActivity.getClass());
		logactivity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_bt_register:
			// 注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.login_bt_login:
			// 登录
			login();
			break;
		case R.id.login_tv_forget:
			// 忘记密码
			startActivity(new Intent(this, ForgetPasswardUi.class));
			break;
		}
	}

	private String testAccount;
	/**
	 * Registers a throwaway account named from the clock: for a time of 1700000012345 ms,
	 * 1700000012345 % 100000000 gives 12345, which becomes both the nickname and part of
	 * testAccount. Latitude and longitude are read straight after StartLocation, so they carry
	 * whatever ApplicationContext held at that moment.
	 */
	private void autoRegister(){
		String nickName = (System.currentTimeMillis() % 100000000)+"";
		testAccount = "test" + nickName + "@qq.com";
		if (!ApiClient.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.disabled_network, Toast.LENGTH_LONG).show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			
			params.put("Nickname", nickName);
			params.put("AcountType", "2");
			params.put("Acount", testAccount);
			params.put("Birthday", "2014-01-16");
			params.put("Password", "123123");
			
			params.put("Code", "");
			params.put("Gender", "1");
			params.put("Type", "0");
			Position.getInstance().StartLocation(this);
			params.put("Latitude", ApplicationContext.lat);
			params.put("Longitude", ApplicationContext.lon);
			
			params.put("UDID", Machine.getUniqueId(this));
			params.put("Network", ApiClient.getNetworkType(this));
			params.put("Partner", getString(R.string.partner_id));
			params.putAll(ApiClient.getSystemParameters(this));
			// RegisetrAyns later hashes testAccount, so the field must be set before this task
			// runs, as it is above.
			new RegisetrAyns(this,null).execute(params);
		}
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows a toast and stops: empty account,
	 * then neither phone nor email, then empty password, then fewer than 6 characters ("abcde"
	 * fails, "abcdef" passes), then no network. It always returns null.
	 */
	private String login() {
		mPhoneOrEmail = StringUtils.getTextFromView(mAccountEt);
		if (StringUtils.isEmpty(mPhoneOrEmail)) {
			Toast.makeText(this, R.string.input_phone_or_email, Toast.LENGTH_LONG)
					.show();
		} else {
			boolean phoneBool = (mPhoneOrEmail != null && StringUtils
					.isMobileNO(mPhoneOrEmail));
			boolean emailBool = (mPhoneOrEmail != null && StringUtils
					.isEmail(mPhoneOrEmail));
			if (!phoneBool && !emailBool) {
				Toast.makeText(this, R.string.input_right_phone_or_email,
						Toast.LENGTH_LONG).show();
			} else {
				mPassword = StringUtils.getTextFromView(mPasswordEt);
				if (StringUtils.isEmpty(mPassword)) {
					Toast.makeText(this, R.string.input_password,
							Toast.LENGTH_LONG).show();
				} else {
					boolean passwordBool = (mPassword != null && mPassword
							.length() > 5);
					if (!passwordBool) {
						Toast.makeText(this, R.string.input_right_password,
								Toast.LENGTH_LONG).show();
					} else {
						if (passwordBool && (phoneBool || emailBool)) {
							if (!ApiClient.isNetworkConnected(this)) {
								Toast.makeText(this, R.string.disabled_network,
										Toast.LENGTH_LONG).show();
							} else {
								// The true argument is the constructor's isProgress flag.
								new MyLoginAsy(this,true).executeAsy(mPhoneOrEmail, mPassword);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Asks the server for an update address and, on success, opens it with ACTION_VIEW.
	 */
	public void getUpdateUrl() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("Partner", getString(R.string.partner_id));
		parameters.put("Lang", ApiClient.getLanguage());
		new GetUpdateUrl(this,null).execute(parameters);
	}

	private class GetUpdateUrl extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetUpdateUrl(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... param) {
			ResponseResult responseResult = null;
			// Yields null when no parameter map is given or when the post throws AppException.
			if (null != param[0]) {
				try {
					responseResult = ApiClient._post(mContext,
							ApiClient.HTTP_COMMON_GETUPDATEURL, param[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return responseResult;

		}

		@Override
		public void doStuffWithResult(final ResponseResult rr) {
			// Any success value of 1 or more counts as success, and the result text is parsed as a
			// URI.
			if (rr.getSuccess() >= 1) {
				Uri uri = Uri.parse(rr.getResult());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				LoginActivity.this.startActivity(it);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, AppManager is asked to exit the whole app.
		AppManager.getAppManager().AppExit(LoginActivity.this);
	}

	class MyLoginAsy extends LoginAys {

		public MyLoginAsy(Context context, boolean isProgress) {
			super(context, isProgress);
		}

		@Override
		public void doFailureResult(ResponseResult rr) {
			super.doFailureResult(rr);
			// The server's message text is shown after the base class has handled the failure.
			ApplicationContext.showMessage(mContext, rr.getResult());
		}
		
		@Override
		public void doSuccessResult(UserInfo userInfo) {
			super.doSuccessResult(userInfo);
			// Shows the new face, records the local file path it is expected under as
			// "save_user_logo", then refreshes the saved player faces through LOAD_AND_SAVE for
			// the next launch.
			String faceUri = Utils.getUserImageUrl(userInfo.getUserId(), userInfo.getLogo());
			mFetcher.loadImage(faceUri, mUserFaceIv);
			AppConfig.setAppParams(mContext, "save_user_logo", mContext.getFilesDir() + File.separator + FileUtils.getFileNameByUrl(faceUri));
			
			//下载用户登陆页面展示用户头像
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Lang",ApiClient.getLanguage());
            // The save fetcher's cache is cleared before the new download is queued.
            mSaveFetcher.clearCache();
            new PlayerAyns(mContext, LOAD_TYPE.LOAD_AND_SAVE).execute(params);
		}
	}
	
	protected class PlayerAyns extends AsyncTask<Map<String, Object>, WSError, ResponseResult>{
    	
    	Context mContext;
    	LOAD_TYPE mType;
		
		public PlayerAyns(Context context, LOAD_TYPE taype) {
			this.mContext = context;
			this.mType = taype;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only warns; the task still goes on to the post.
			if (!ApiClient.isNetworkConnected(mContext)) {
				Toast.makeText(mContext, R.string.disabled_network, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected ResponseResult doInBackground(Map<String, Object>... param) {
			ResponseResult result = null;
			if (param != null) {
				try {
					// An AppException is printed and leaves the result null.
					result = ApiClient._post(mContext, ApiClient.HTTP_LOAD_PLAYER_IMAGE,
							param[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseResult lr) {
			super.onPostExecute(lr);
			System.out.println("下载用户登陆界面展示用户头像+++++++++result.."
                    + lr);
			// A null or unsuccessful response leaves the list and the disk cache unchanged.
			if (lr == null || lr.getSuccess() < 1) {
                return ;
            }
			List<Player> players = JsonUtils.parsePlayers(lr.getResult());
			for (int i = 0; i < players.size(); i++) {
				String url = Utils.getUserImageUrl(players.get(i).getUserId(), players.get(i).getLogo());
				switch(mType){
				case LOAD_AND_DISPLAY:
					((LoginActivity) mContext).getPlayersUrlOrBitmap().add(url);
					break;
				case LOAD_AND_SAVE:
					mSaveFetcher.loadImageAndSave(mContext, url);
					break;
				}
			}
			// Only display mode changes the list, so only it refreshes the adapter.
			if (mType == LOAD_TYPE.LOAD_AND_DISPLAY) {
				mGalleryImageAdapter.notifyDataSetChanged();
			}
		}
		
	}
	

	/**
	 * 注册信息请求
	 * 
	 */
	protected class RegisetrAyns extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		/**
		 * 默认构造函数
		 * 
		 * @param context
		 * @param progressBar
		 */
		public RegisetrAyns(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... param) {
			ResponseResult result = null;
			// A null parameter array ends the task with a null result.
			if (param == null) {
				return null;
			}
			System.out.println("params:" + param[0].toString());
			try {
				Map<String, File> files = null;
				// The logo part is attached only when a face file has been set.
				if (mUserFaceFile != null) {
					files = new HashMap<String, File>();
					files.put("Logo", mUserFaceFile);
					System.out.println("Logo:" + mUserFaceFile);
				}
				result = ApiClient._post(LoginActivity.this,
						ApiClient.HTTP_REGSTER, param[0], files);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("++++++++++注册+++++++result.."
					+ result);
			try {
				// On success, user details go both into the in-memory session and into persisted
				// app params before activation and the move to the home screen.
				if (result.getSuccess() >= 1) {
					UserInfo userInfo = JsonUtils.parseUserInfo(result
							.getResult());
					ApplicationContext.setSex(userInfo.getSex());
					ApplicationContext.setUserId(userInfo.getUserId());
					ApplicationContext.setLoginCode(userInfo.getLoginCode());
					ApplicationContext.setNickName(userInfo.getNickname());
					ApplicationContext.setUserLogo(userInfo.getLogo());
					AppConfig.setAppParams(mContext, "UserId",
							userInfo.getUserId());
					// Stores the hash of testAccount with the same fixed password that
					// autoRegister sent, so it pairs with the account created there.
					ApplicationContext.setPassword(StringUtils.passwordHash(testAccount, "123123"));
					ApplicationContext.setAccount(testAccount);
					AppConfig.setAppParams(mContext, "user_sex",
							userInfo.getSex());
					AppConfig.setAppParams(mContext, "logo",
							userInfo.getLogo());
					AppConfig.setAppParams(mContext, "UserId",
							userInfo.getUserId());
					AppConfig.setAppParams(mContext,
							"user_login_code",
							userInfo.getLoginCode());
					AppConfig.setAppParams(mContext,
							"user_nickname",
							userInfo.getNickname());
					String faceUri = Utils.getUserImageUrl(userInfo.getUserId(), userInfo.getLogo());
					AppConfig.setAppParams(mContext, "save_user_logo", mContext.getFilesDir() + File.separator + FileUtils.getFileNameByUrl(faceUri));
					new ActivateAsy(mContext, false).executeAsy();
					Intent intent = new Intent(mContext,
							HomeFragmentActivity.class);
					mContext.startActivity(intent);
				} else {
					ApplicationContext.showMessage(mContext,
							result.getResult());
				}
			} catch (AppException e) {
				// AppException here is raised while handling the result; it is shown as a toast
				// instead of ending the activity.
				e.makeToast(mContext);
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing a showing dialog before destruction stops its window from outliving the
		// activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mUserFaceIv != null) {
			// Cancelling first stops a late fetch from setting an image on the static view after
			// this screen is gone.
			ImageWorker.cancelWork(mUserFaceIv);
			mUserFaceIv.setImageDrawable(null);
		}
		super.onDestroy();
	}

}
