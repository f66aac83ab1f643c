/*
 * Runs a spinning "fate" draw while asking the server for a matched user, then shows either a
 * success panel or a failure panel. onCreate loads up to four cached face bitmaps and sends the
 * first request through myHandler. After the first layout it starts four Rotate3d animations
 * through myHandler2. Rotate3d reports each view's turning points to the static myHandler3, which
 * swaps the front and back faces, so every view and bitmap that handler touches is a static field.
 * A failed request is retried once with type 2 after five seconds; a second failure shows the
 * failed panel, and so does the end of the spin if success has not been shown.
 */
package com.lanlarel.ui.fate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.FateInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageCache;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for the handlers; P90 and N90 are public because Rotate3d sends them to
	 * myHandler3.
	 */
	private static final int FAILED = 1;
	private static final int SUCCEED = 2;
	private static final int GETFATE = 3;
	public static final int P90 = 4;
	public static final int N90 = 5;

	private static final int ANIMATIONEND = 6;
	private static final int ANIMATIONSTART = 7;
	private Button bSucceed;
	private Button bAgain;
	private Button bBack; // 成功时 确定 。
							// 失败时，更换照片之后再试和返回按钮

	private static ImageView ivOval;
	private static ImageView ivWord;
	private static RelativeLayout rlRotate;
	private static RelativeLayout rlSucceed;
	private static RelativeLayout rlFailed;

	private static ImageView ivRight;
	private ImageView ivLeft;

	private float mCenterX;
	private float mCenterY;

	/**
	 * Adds ten full turns of extra spin, spread over DURATION milliseconds (ten seconds).
	 */
	private static final float DEGREE = 3600.0f;
	private static final int DURATION = 10000;

	private static ImageView mImageView1;
	private static ImageView mImageView2;
	private static ImageView mImageView3;
	private static ImageView mImageView4;
	/**
	 * Number (1 to 4) of the image view the spin lands on, set by startAnimation; ANIMATIONEND
	 * treats 4 as failure.
	 */
	private static int id = 0; // 停下来的缘份

	/**
	 * Sent as the request's Type; the first FAILED moves it from 1 to 2, and the retry button
	 * resets it to 1.
	 */
	private int currentType = 1; // 1:超能量 2：普能量,默认为超能量
	private float degree = 0f;
	/**
	 * Face bitmaps for views 1 to 4 in order, filled by getFile in onCreate before any animation
	 * can start.
	 */
	private static Bitmap[] bitmaps = new Bitmap[4];

	/**
	 * Handles Rotate3d's messages, where the Bundle's "id" picks one of the four views. P90 paints
	 * that view with the back colour. N90 brings ivOval, then the preceding view (view 4 precedes
	 * view 1), then the view itself to the front and restores its bitmap, so it draws over its
	 * neighbour.
	 */
	@SuppressLint("HandlerLeak")
	static Handler myHandler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int currentID = msg.getData().getInt("id");
			switch (msg.what) {

			case P90:
				if (currentID == 1) {
					mImageView1.setImageResource(R.color.fate_back_color);
				}
				if (currentID == 2) {
					mImageView2.setImageResource(R.color.fate_back_color);
				}
				if (currentID == 3) {
					mImageView3.setImageResource(R.color.fate_back_color);
				}
				if (currentID == 4) {
					mImageView4.setImageResource(R.color.fate_back_color);
				}

				break;
			case N90:
				if (currentID == 1) {
					ivOval.bringToFront();
					mImageView4.bringToFront();
					mImageView1.bringToFront();
					mImageView1.setImageBitmap(bitmaps[0]);
				}
				if (currentID == 2) {
					ivOval.bringToFront();
					mImageView1.bringToFront();
					mImageView2.bringToFront();
					mImageView2.setImageBitmap(bitmaps[1]);
				}
				if (currentID == 3) {
					ivOval.bringToFront();
					mImageView2.bringToFront();
					mImageView3.bringToFront();
					mImageView3.setImageBitmap(bitmaps[2]);
				}
				if (currentID == 4) {
					ivOval.bringToFront();
					mImageView3.bringToFront();
					mImageView4.bringToFront();
					mImageView4.setImageBitmap(bitmaps[3]);
				}

				break;
			// Shows the failed panel when id is 4, otherwise the success panel with bitmap id-1 in
			// ivRight; for example, id 2 shows bitmaps[1].
			case ANIMATIONEND:
				rlRotate.setVisibility(View.GONE);
				ivWord.setVisibility(View.GONE);

				if (id == 4) {
					rlFailed.setVisibility(View.VISIBLE);
				} else {
					rlSucceed.setVisibility(View.VISIBLE);
					if (id == 1) {
						ivRight.setImageBitmap(bitmaps[0]);
					}
					if (id == 2) {
						ivRight.setImageBitmap(bitmaps[1]);
					}
					if (id == 3) {
						ivRight.setImageBitmap(bitmaps[2]);
					}
				}
				System.out.println("AnimationEnd---->id:" + id);
				break;

			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fate);
		// The same fetcher loads the user's own face into ivLeft and, on success, the matched face
		// into ivRight.
		this.mFetcher = ImageFetcher.createImageFetcher(this, 100,
				"circle_boder", "fate_activity", R.drawable.face_load);

		// 准备工作
		rlRotate = (RelativeLayout) findViewById(R.id.rlRotate);

		mImageView1 = (ImageView) findViewById(R.id.image1);
		mImageView2 = (ImageView) findViewById(R.id.image2);
		mImageView3 = (ImageView) findViewById(R.id.image3);
		mImageView4 = (ImageView) findViewById(R.id.image4);

		ivOval = (ImageView) findViewById(R.id.ivOval);
		ivWord = (ImageView) findViewById(R.id.ivWord);

		rlSucceed = (RelativeLayout) findViewById(R.id.rlSucceed);

		bSucceed = (Button) findViewById(R.id.bSucceed);
		bSucceed.setOnClickListener(this);

		ivRight = (ImageView) findViewById(R.id.ivRight);

		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		mFetcher.loadImage(Utils.getLoadFaceUrlSmall(
				ApplicationContext.getUserId_2(), ApplicationContext.userLogo),
				ivLeft);

		rlSucceed.setVisibility(View.GONE);

		rlFailed = (RelativeLayout) findViewById(R.id.rlFailed);

		bAgain = (Button) findViewById(R.id.bAgain);
		bAgain.setOnClickListener(this);

		bBack = (Button) findViewById(R.id.bBack);
		bBack.setOnClickListener(this);

		rlFailed.setVisibility(View.GONE);

		// Views have no size before layout, and startAnimation needs mImageView1's width and
		// height for the pivot, so the spin waits for the first global layout; firstInvoke keeps
		// later layout passes from restarting it.
		ViewTreeObserver vto = mImageView1.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (firstInvoke) {
					firstInvoke = false;
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Short delay on a background thread; the start is then posted
								// back to the main thread through myHandler2.
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							Message message = new Message();
							message.what = ANIMATIONSTART;
							myHandler2.sendMessage(message);

						}

					}).start();

				}

			}
		});
		// Bitmaps must be loaded before the animation's start listener and myHandler3 read them.
		getFile();
		Message message = new Message();
		message.what = GETFATE;
		myHandler.sendMessage(message);

	}

	/**
	 * Fills bitmaps from the "player_face_circle" disk cache, skipping the "journal" entry. Slots
	 * beyond the files found get the fate_failed drawable, and so do all four when the directory
	 * can't be listed. Example: two cached files fill bitmaps[0] and bitmaps[1] from disk, and
	 * bitmaps[2] and bitmaps[3] from the drawable. listFiles guarantees no order, so which file
	 * lands in which slot may vary.
	 */
	private void getFile() {
		File filepathF = ImageCache.getDiskCacheDir(FateActivity.this,
				"player_face_circle");
		File[] files = filepathF.listFiles();
		List<File> fileList = new ArrayList<File>();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (!"journal".equals(files[i].getName())) {
					fileList.add(files[i]);
				}
			}
		}
		for (int i = 0; i < bitmaps.length; i++) {
			if (fileList == null || i >= fileList.size()) {
				Resources res = getResources();
				bitmaps[i] = BitmapFactory.decodeResource(res,
						R.drawable.fate_failed);
			} else {
				bitmaps[i] = BitmapFactory.decodeFile(fileList.get(i).getPath());
			}
		}

	}

	Handler myHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ANIMATIONSTART:
				startAnimation();

				break;

			}
		}

	};

	private ImageFetcher mFetcher;
	private FateInfo mFateInfo;

	/**
	 * Drives the request cycle on the main thread: GETFATE sends a request, and
	 * Fate.doStuffWithResult posts SUCCEED or FAILED.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FAILED:
				// On the first failure it switches to type 2 and resends GETFATE after a
				// five-second sleep on a background thread.
				if (currentType == 1) {
					currentType = 2;
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								System.out
										.println("jdoe fate timer start");
								Thread.sleep(5000);
								System.out.println("jdoe fate timer over");
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message message = new Message();
							message.what = GETFATE;
							myHandler.sendMessage(message);

						}

					});
					thread.start();

				} else if (currentType == 2) {
					System.out.println("changeview");
					rlRotate.setVisibility(View.GONE);
					ivWord.setVisibility(View.GONE);
					rlFailed.setVisibility(View.VISIBLE);
					rlSucceed.setVisibility(View.GONE);
				}
				break;
			case SUCCEED:
				rlRotate.setVisibility(View.GONE);
				ivWord.setVisibility(View.GONE);
				rlSucceed.setVisibility(View.VISIBLE);
				rlFailed.setVisibility(View.GONE);
				// mFateInfo was set by doStuffWithResult just before it posted SUCCEED.
				mFetcher.loadImage(Utils.getLoadFaceUrlSmall(
						mFateInfo.getUserId(), mFateInfo.getLogo()), ivRight);

				System.out.println("AnimationEnd---->id:" + id);

				System.out.println("jdoe fate 成功了");
				break;

			case GETFATE:
				fate(currentType);
				break;

			}

		}

	};

	protected boolean firstInvoke = true;

	/**
	 * Builds the request parameters and runs Fate asynchronously. When both coordinates are
	 * non-empty they are saved to app params and sent. Otherwise the last saved coordinates are
	 * sent, or fixed defaults if none were ever saved. Type is added only for 1 or 2.
	 */
	private void fate(int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		ApplicationContext.getUserId_2();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		System.out.println("Latitude " + ApplicationContext.lat + "  Longitude "
				+ ApplicationContext.lon);
		if (!StringUtils.isEmpty(ApplicationContext.lat)
				&& !StringUtils.isEmpty(ApplicationContext.lon)) {
			AppConfig.setAppParams(this, "latitude", ApplicationContext.lat);
			AppConfig.setAppParams(this, "longitude", ApplicationContext.lon);
			params.put("Latitude", ApplicationContext.lat);
			params.put("Longitude", ApplicationContext.lon);
		} else {
			params.put("Latitude",
					AppConfig.getAppParamsStr(this, "latitude", "30.514879"));
			params.put("Longitude",
					AppConfig.getAppParamsStr(this, "longitude", "114.437259"));
		}
		if (type == 1) {
			System.out.println("jdoe fate type=1");
			params.put("Type", "1");
		}
		if (type == 2) {
			System.out.println("jdoe fate type=2");
			params.put("Type", "2");
		}

		new Fate(this, null).execute(params);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == bSucceed.getId()) {
			// 返回结果
			Intent intent = new Intent();
			intent.putExtra("result", "My name is jdoe");
			setResult(RESULT_OK, intent);
			finish();
		}
		// Retry restarts the spin directly, since the views are already measured, and begins a
		// fresh request cycle from type 1.
		if (v.getId() == bAgain.getId()) {
			// 更换照片之后再试
			rlFailed.setVisibility(View.GONE);
			rlRotate.setVisibility(View.VISIBLE);
			ivWord.setVisibility(View.VISIBLE);
			startAnimation();
			currentType = 1;
			fate(currentType);
		}
		if (v.getId() == bBack.getId()) {
			// 默认结果为取消
			Intent intent = new Intent();
			intent.putExtra("result", "My name is jdoe");
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	/**
	 * Picks the landing view from the clock's milliseconds mod 4 and sets degree so that view
	 * stops at 180 degrees. Each view starts 90 degrees after the previous one and sweeps the same
	 * span, degree - 3690. Example: time % 4 == 0 gives id 1 and degree -90, so view 1 turns from
	 * 0 to -3780, which is 180 modulo 360. Case 1 gives id 4 and degree 0, so view 4 ends at 270 -
	 * 3690 = -3420, also 180.
	 */
	private void startAnimation() {
		long time = System.currentTimeMillis();
		switch ((int) (time % 4)) {
		case 0:
			id = 1;
			degree = -90f;
			break;
		case 1:
			id = 4;
			degree = 0f;
			break;
		case 2:
			id = 3;
			degree = 90f;
			break;
		case 3:
			id = 2;
			degree = 180f;
			break;
		default:
			break;
		}
		mCenterX = mImageView1.getWidth() / 2.0f;
		mCenterY = mImageView1.getHeight() / 2.0f;
		Rotate3d rotateAnimation = new Rotate3d(0f, -90f + degree - DEGREE, 0f,
				0f, mCenterX, mCenterY, 1);

		Rotate3d rotateAnimation2 = new Rotate3d(90f, -90f + degree + 90f
				- DEGREE, 0f, 0f, mCenterX, mCenterY, 2);
		Rotate3d rotateAnimation3 = new Rotate3d(180f, -90f + degree + 180f
				- DEGREE, 0f, 0f, mCenterX, mCenterY, 3);
		Rotate3d rotateAnimation4 = new Rotate3d(270f, -90f + degree + 270f
				- DEGREE, 0f, 0f, mCenterX, mCenterY, 4);

		rotateAnimation.setFillAfter(false);
		rotateAnimation.setDuration(DURATION);
		rotateAnimation2.setFillAfter(false);
		rotateAnimation2.setDuration(DURATION);
		rotateAnimation3.setFillAfter(false);
		rotateAnimation3.setDuration(DURATION);
		rotateAnimation4.setFillAfter(false);
		rotateAnimation4.setDuration(DURATION);

		mImageView1.startAnimation(rotateAnimation);
		mImageView2.startAnimation(rotateAnimation2);
		mImageView3.startAnimation(rotateAnimation3);
		mImageView4.startAnimation(rotateAnimation4);
		// Only the first animation has a listener; all four start together with the same DURATION,
		// so its end marks the end of the spin. If the success panel isn't visible by then, the
		// failed panel is shown.
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				rlRotate.setVisibility(View.GONE);
				ivWord.setVisibility(View.GONE);
				if (rlSucceed.getVisibility() != View.VISIBLE) {
					rlFailed.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				// Views 1 and 2 start showing the back colour; views 3 and 4 show their faces and
				// are raised above the others.
				mImageView1.setImageResource(R.color.fate_back_color);
				mImageView2.setImageResource(R.color.fate_back_color);
				mImageView3.setImageBitmap(bitmaps[2]);
				mImageView4.setImageBitmap(bitmaps[3]);

				mImageView3.bringToFront();
				mImageView4.bringToFront();
			}

		});

	}

	/**
	 * Builds the image-load URL for the matched user; mFateInfo must already be set by a
	 * successful request.
	 */
	public String getloadBitmapUrl() {
		String url;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Type", "user");
		params.put("Id", mFateInfo.getUserId());
		params.put("Name", mFateInfo.getLogo());
		url = ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE, params);
		return url;
	}

	/**
	 * Posts the parameters to HTTP_FIND_FATE off the main thread and turns the response into a
	 * SUCCEED or FAILED message for myHandler.
	 */
	private class Fate extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public Fate(Context context, ProgressBar progressBar) {
			super(context, progressBar, false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			// Stays null when params[0] is null or when the post throws AppException.
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_FIND_FATE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("jdoe  fate。。。。。。" + rr);
			// A success value of 1 or more counts as a match and is parsed into mFateInfo.
			if (rr.getSuccess() >= 1) {
				mFateInfo = JsonUtils.parseFateInfo(rr.getResult());
				System.out
						.println("jdoe：fateInfo " + mFateInfo.toString());
				Message message = new Message();
				message.what = SUCCEED;
				myHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = FAILED;
				myHandler.sendMessage(message);
			}
		}
	}

}
