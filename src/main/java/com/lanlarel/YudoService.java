/*
 * Runs in the background, polling a server for push messages and turning them into system
 * notifications. onCreate registers a receiver for the per-minute time tick broadcast, and each
 * tick is forwarded to myHandler as ACTIONTIMETICK. That case may show a reminder at two fixed
 * times and then queues GETPUSHMSG messages, either through a short worker-thread burst or as a
 * single message. GETPUSHMSG polls only while the app is in the background. It reads the stored
 * credentials, builds a request map and runs a GetPushMsg task, which posts off the main thread,
 * hands the response back through publishProgress, shows a notification for each known push code
 * and stores every parsed message. Static fields hold the user ID, the login code and the burst
 * budget that onStartCommand resets to 100.
 */
package com.lanlarel;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import com.lanlarel.bean.PushMsg;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.ui.EnterUi;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YudoService extends Service {
	private static final String TAG = "MyService";
	private static final int GETPUSHMSG = 1;
	private static final int ACTIONTIMETICK = 2;
	/**
	 * Most recently started poll task; each startGetPushmsg call replaces it with a new instance.
	 */
	public static GetPushMsg mGetPushMsg;
	/**
	 * Polls left for three-per-tick bursts. While it is above zero each tick starts a burst, and
	 * once it reaches zero or below each tick queues only one poll.
	 */
	public static int maxPushNum = 100;
	private MyBinder mBinder = new MyBinder();
	private static String userId = "";// 当前登录用户ID
	private static String loginCode = "";// 当前登录码
	/**
	 * Polls still to send in the current burst: set to 3 on every tick and counted down by the
	 * worker thread.
	 */
	private static int i = 0;
	/**
	 * Compared to the second with the tick time formatted as HH:mm:ss, so the reminder appears
	 * only when a tick is handled within second zero of 18:00 or 12:00.
	 */
	private static final String time1 = "18:00:00";
	private static final String time2 = "12:00:00";
	public static String mCancelPushMsgAsy = "1";
	/**
	 * Set to false before each new poll task. Within this class only startGetPushmsg writes it,
	 * because setCanclePushMsg forwards to ApplicationContext.
	 */
	public static boolean canclePushMsg = false;

	/**
	 * Returned from onBind so that bound clients can reach this service instance through
	 * getService.
	 */
	public class MyBinder extends Binder {
		public YudoService getService() {
			return YudoService.this;
		}
	}

	/**
	 * Created with no looper argument, so it handles messages on the looper of the thread that
	 * builds the service. Messages from the tick receiver and from the burst thread are both
	 * handled here, one at a time.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETPUSHMSG:
				getPushMsg();
				break;
			case ACTIONTIMETICK:
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
				String str = dateFormat.format(date);
				if(str.equals(time1)||str.equals(time2))
				{
					showNotification(getString(R.string.app_name), getString(R.string.service_content));
				}
				// Worked example with maxPushNum at 100: a tick sends polls at about 0, 15 and 30
				// seconds, the thread ends after about 45 seconds, and maxPushNum drops to 97.
				i = 3;
				if(maxPushNum>0)
				{
					// The thread only paces the burst; each poll itself runs on the handler's
					// thread when its GETPUSHMSG message arrives.
					Thread mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							while (i > 0) {
								try {
									Message message = new Message();
									message.what = GETPUSHMSG;
									myHandler.sendMessage(message);
									i--;
									maxPushNum--;
									Thread.sleep(15000);// 线程休眠15秒
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} 
					});
					mThread.start();// 启动线程
				}
				else {
					// With the budget spent, each minute still produces one poll.
					Message message = new Message();
					message.what = GETPUSHMSG;
					myHandler.sendMessage(message);
				}
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "start IBinder~~~");
		return mBinder;
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "start onCreate~~~");
		super.onCreate();
		IntentFilter javaFilter = new IntentFilter();
		javaFilter.addAction(Intent.ACTION_TIME_TICK); 
		// ACTION_TIME_TICK reaches only receivers registered in code, which is why registration
		// happens here and not in the manifest. onCreate runs once per service, however often it
		// is started; onDestroy unregisters.
		this.registerReceiver( receiver, javaFilter ); 
	}

	
	/**
	 * Does no work in onReceive and only posts ACTIONTIMETICK, so tick handling runs in order with
	 * the poll messages.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) { 
			Message message = new Message();
			message.what = ACTIONTIMETICK;
			myHandler.sendMessage(message);
		}
	};

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "start onStart~~~");
		super.onStart(intent, startId);
	}

	/**
	 * 通知
	 * 
	 * @param title
	 * @param content
	 */
	public void showNotification(String title, String content) {
		// Uses app_name as both the notification ID and the PendingIntent request code, so each
		// new notification replaces the previous one instead of adding another.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.yudo, content,
				System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_ALL;
		// 当应用程序已被关闭时加载Activity
		Intent i = new Intent(this, EnterUi.class);
		// 判断应用是否已在后台
		List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(100);
		// Checks up to 100 running tasks. If one has both its top and base activity in this
		// package, the app is already open and the tap goes to HomeFragmentActivity instead of
		// EnterUi.
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(getPackageName())
					&& info.baseActivity.getPackageName().equals(
							getPackageName())) {
				i = new Intent(this, HomeFragmentActivity.class);
				break;
			}
		}
		// NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP brings an
		// existing instance forward.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(this, title, content, contentIntent);
		nm.notify(R.string.app_name, n);
	}

	/**
	 * Polls only while the app is in the background; in front ApplicationContext polls.
	 */
	protected void getPushMsg() {
		// 判断应用是否已在后台
		if (ApplicationContext.isApplicationBroughtToBackground(this)) {
			startGetPushmsg();
		}
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "start onDestroy~~~");
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "start onUnbind~~~");
		return super.onUnbind(intent);
	}

	public String getSystemTime() {
		Time t = new Time();
		t.setToNow(); 
		return t.toString();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every startService call restores the full burst budget, even while the service is
		// already running.
		maxPushNum = 100;
		return super.onStartCommand(intent, 0, startId);
	}

	/**
	 * Fetches push messages off the main thread, then parses and notifies on the main thread
	 * through onProgressUpdate. The task's own result is always null.
	 */
	class GetPushMsg extends
			AsyncTask<Map<String, Object>, ResponseResult, ResponseResult> {
		@Override
		protected ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult msg = null;
			// Holds the service's monitor so that requests from overlapping tasks run one after
			// another.
			synchronized (YudoService.this) {
				try {
					msg = ApiClient._post(YudoService.this, ApiClient.HTTP_GET_PUSH_MSG, params[0],
						null);
				} catch (AppException e) {
					e.printStackTrace();
				}
				// If the post throws AppException, null is published, and onProgressUpdate then
				// does nothing.
				publishProgress(msg);
				return null;
			}
		}

		protected void onProgressUpdate(ResponseResult... resultS) {
			if (resultS[0] != null) {
				ResponseResult result  = resultS[0];
				// A success value below 1 means nothing is shown or stored.
				if(result.getSuccess()>=1)
				{
					List<PushMsg> pushMsgs = JsonUtils.parsePushMsgs(result.getResult());
					if (pushMsgs == null
							|| (pushMsgs != null && pushMsgs.size() == 0)) {
						return;
					}
					for (PushMsg pushMsg : pushMsgs) {
						// A push code that is not numeric throws NumberFormatException here.
						// Numeric codes not listed below get no notification but are still stored.
						switch (Integer.parseInt(pushMsg.getPushCode())) {
						// 101009:XX快速登录成功
						case 101009:
							pushMsg.setInfo("1");
							// Only the first comma-separated field goes into the text. Codes
							// 101009, 101010, 103001 and 104001 set info to "1" before storing,
							// while 102006 and 105001 leave it as parsed.
							String[] content101009 = pushMsg.getContent().split(",");
							showNotification(getString(R.string.app_name), String.format(getString(R.string.push_msg_101009),content101009[0]));
							break;
						// 101010:XX快速登录失败
						case 101010:
							pushMsg.setInfo("1");
							String[] content101010 = pushMsg.getContent().split(",");
							showNotification(getString(R.string.app_name), String.format(getString(R.string.push_msg_101010),content101010[0]));
							break;
					
						// 102006：XX邀请你pk
						case 102006:
							// Needs at least two comma-separated fields, for example "Ann,3" fills
							// both placeholders with "Ann" and "3".
							String[] content = pushMsg.getContent().split(",");
							showNotification(getString(R.string.app_name), String
									.format(
											getString(R.string.invited_to_play_mode),
											content[0], content[1]));
							break;
						// 103001:您的账户目前有可用服务
						case 103001:
							pushMsg.setInfo("1");
							showNotification(getString(R.string.app_name),
									getString(R.string.service_msg));
							break;
						// 104001：您目前有未完成的服务，请及时检查。
						case 104001:
							pushMsg.setInfo("1");
							showNotification(getString(R.string.app_name),
									getString(R.string.service_task));
							break;
						// 105001：有好新闻，快看看吧。
						case 105001:
							// Expects "type;a,b" with exactly two parts at each split. For
							// "601;x,Bob" the notification shows "Bob". Any other shape is stored
							// without a notification.
							String[] contentSpilt = pushMsg.getContent().split(";");
							if(contentSpilt.length == 2)
							{
								String msgType =contentSpilt[0];
								String msgContent = contentSpilt[1];
								if(msgType.equals("601"))
								{
								}
								String[] msgContent601 =msgContent.split(",");
								if (msgContent601.length == 2) {
									String s = msgContent601[0];
									String userNickname = msgContent601[1];
									showNotification(getString(R.string.app_name),
											String.format(getResources().getString(R.string.news_601),
													userNickname));
								}
							}
							break;
						}
						// Stores every parsed message, shown or not, under ApplicationContext's
						// user ID rather than this class's static userId.
						ApplicationContext.getYuDuDBHelper(YudoService.this)
								.setPushMsg(ApplicationContext.getUserId_2(), pushMsg);
					}
				}
				
				super.onProgressUpdate(resultS);
			}
		}
	}

	/**
	 * Reloads the login code and user ID from AppConfig on each call, refreshing the statics that
	 * the request map reads. If no password is stored, no request is made.
	 */
	public void startGetPushmsg() {
		loginCode = AppConfig
				.getAppParamsStr(this, "user_login_code", "");
		userId = AppConfig.getAppParamsStr(this, "UserId", "");
		String password = AppConfig.getAppParamsStr(this, "user_password",
				"");
		if (!StringUtils.isEmpty(password)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", getUserId_2());
			params.put("LoginCode", getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("Client", "app_version_android");
			params.put("Version", getString(R.string.version_code));
			params.put("Partner", getString(R.string.partner_id));
			canclePushMsg = false;
			mGetPushMsg = new GetPushMsg();
			mGetPushMsg.execute(params);
		}
	}

	public static boolean isCanclePushMsg() {
		return canclePushMsg;
	}

	public static void setCanclePushMsg(boolean canclePushMsg) {
		ApplicationContext.setCanclePushMsg(canclePushMsg);
	}

	public static void setUserId(String userId) {
		YudoService.userId = userId;
	}

	public static String getUserId_2() {
		return userId;
	}

	public static void setLoginCode(String loginCode) {
		YudoService.loginCode = loginCode;
	}

	public static String getLoginCode() {
		return loginCode;
	}
}
