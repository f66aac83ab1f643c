/*
 * Shows a full-screen fight dialog in which two cards are built from stacked image layers, a
 * progress view covers them until every requested image has been fetched, and then a chain of
 * animations plays before the dialog closes. startTussleAnimation picks the layout: with a first
 * equipment, both cards are built from fetched images; without one, the opponent card shows a
 * fixed monster drawable. Each layout resets the static totalImages and installs a Handler on the
 * ImageFetcher that counts fetch messages against it. AniEndListener links the animations so that
 * each one's end starts the next.
 */
package com.lanlarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.Equipment.Item;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.RecyclingBitmapDrawable;

import java.util.List;

public class TussleAnimationDlg {
	/**
	 * View ids for the card layers, used with findViewById on the card layout. The drawing order
	 * comes from the order of addView in createImageviews, not from these values.
	 */
	private static final int IV_ID_BG = 1;
	private static final int IV_ID_PERSON = 2;
	private static final int IV_ID_HAIR = 3;
	private static final int IV_ID_SHOES = 4;
	private static final int IV_ID_DRESS = 5;
	private static final int IV_ID_DROP = 6;
	private static final int IV_ID_HAT = 7;
	private static final int IV_ID_ON_HAND = 8;// 手持物
	private static final int IV_ID_PET = 9;// 宠物

	/**
	 * Only the topic layout uses this id, for the monster layer it adds to the opponent card.
	 */
	private static final int IV_ID_MONSTER = 16;// 怪物
	/**
	 * Static, so it is shared by every dialog this class builds. Each content builder sets it to
	 * zero and then adds the counts returned by setEquipmentView. Its handler reads it each time a
	 * message arrives.
	 */
	private static int totalImages = 0;

	private static View initContentView(Context mContext,
			final ImageFetcher imgFetcher, Equipment fEquipment,
			Equipment tEquipment) {
		View tussleContentView = View.inflate(mContext, R.layout.tussle_dlg,
				null);

		final RelativeLayout fRl = (RelativeLayout) tussleContentView
				.findViewById(R.id.target_card_ll);
		final RelativeLayout tRl = (RelativeLayout) tussleContentView
				.findViewById(R.id.my_card_ll);

		final View viewRL = tussleContentView
				.findViewById(R.id.content_view_rl);
		final View progressLl = tussleContentView
				.findViewById(R.id.progress_ll);
		progressLl.setVisibility(View.VISIBLE);
		viewRL.setVisibility(View.GONE);

		// 重置总图片数量
		totalImages = 0;
		// nowGetImage belongs to this one handler instance, so each dialog counts its own fetches
		// from zero.
		Handler mHanlder = new Handler() {
			int nowGetImage = 0;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// an image has been fetched
				case 476:
					nowGetImage++;
					// Exact equality: with totalImages 7, the seventh message swaps the progress
					// view for the content. If fewer messages arrive, the progress view stays.
					// Messages after the match change nothing.
					if (nowGetImage == totalImages) {
						progressLl.setVisibility(View.GONE);
						viewRL.setVisibility(View.VISIBLE);
					}
					System.out.println("totalImages___" + totalImages);
					System.out.println("nowGetImage____" + nowGetImage);
					break;

				default:
					break;
				}

			}

		};
		// The handler is set before the fetches below are started, so every loadImage call they
		// make reports to this dialog's counter.
		imgFetcher.setHandler(mHanlder);

		// 初始化图片
		totalImages += setEquipmentView(mContext, fEquipment, fRl, imgFetcher);
		totalImages += setEquipmentView(mContext, tEquipment, tRl, imgFetcher);
		return tussleContentView;
	}

	/**
	 * Topic layout: the opponent card gets one local monster drawable instead of equipment layers.
	 * That image is not fetched, so only tEquipment's images count toward totalImages.
	 */
	private static View initTopicContentView(Context mContext,
			final ImageFetcher imgFetcher, Equipment tEquipment) {
		View tussleContentView = View.inflate(mContext, R.layout.tussle_dlg,
				null);
		final RelativeLayout fRl = (RelativeLayout) tussleContentView
				.findViewById(R.id.target_card_ll);
		final RelativeLayout tRl = (RelativeLayout) tussleContentView
				.findViewById(R.id.my_card_ll);

		final View viewRL = tussleContentView
				.findViewById(R.id.content_view_rl);
		final View progressLl = tussleContentView
				.findViewById(R.id.progress_ll);
		progressLl.setVisibility(View.VISIBLE);
		viewRL.setVisibility(View.GONE);
		// 重置总图片数量
		totalImages = 0;
		Handler mHanlder = new Handler() {
			int nowGetImage = 0;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// an image has been fetched
				case 476:
					nowGetImage++;
					if (nowGetImage == totalImages) {
						progressLl.setVisibility(View.GONE);
						viewRL.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}

			}

		};
		imgFetcher.setHandler(mHanlder);

		// 初始化图片
		ImageView extraIv = createImageView(mContext, ScaleType.FIT_CENTER,
				IV_ID_MONSTER);
		// setImageResource loads the drawable directly and sends no message to the handler, which
		// is why the count leaves it out.
		fRl.addView(extraIv);
		extraIv.setImageResource(R.drawable.guaiwu);
		totalImages += setEquipmentView(mContext, tEquipment, tRl, imgFetcher);
		return tussleContentView;
	}

	/**
	 * Builds the layered card for one equipment and starts its fetches. Returns the number of
	 * images requested: 1 for the person plus 1 for each item with a non-empty image and a handled
	 * special type. For example,
	 * a person and 3 items with images gives 4.
	 */
	private static int setEquipmentView(Context mContext, Equipment equipment,
			RelativeLayout rootView, ImageFetcher imgFetcher) {
		// The layers must exist before the findViewById calls below. Calling this again on the
		// same layout would add a second set with the same ids.
		createImageviews(mContext, rootView);
		int imgCount = 1;
		// The person layer uses the equipment's default image with "_d" added before the URL is
		// built, the same suffix every item uses.
		ImageView photoIv = (ImageView) rootView.findViewById(IV_ID_PERSON);
		System.out.println("人物。。。。"
				+ Utils.getShopImageUrl(equipment.getDefaultImg() + "_d"));
		imgFetcher.loadImage(
				Utils.getShopImageUrl(equipment.getDefaultImg() + "_d"),
				photoIv);
		List<Item> itemList = equipment.getItem();
		for (Item item : itemList) {
			String image = item.getImage();
			if (!StringUtils.isEmpty(image)) {
				imgCount++;
				// Special types map to layers: 301 pet, 302 background, 303 dress, 304 shoes, 305
				// on-hand, 306 drop, 307 hat, 308 hair. If specialType is not numeric, parseInt
				// throws before any count is returned. Two items of the same type both load into
				// one layer and both count, so a person plus two hats gives 3.
				switch (Integer.parseInt(item.getSpecialType())) {
				case 302:
					String specImage = Utils.getShopImageUrl(image + "_d");
					imgFetcher.loadImage(specImage,
							(ImageView) rootView.findViewById(IV_ID_BG));
					break;
				case 303:
					specImage = Utils.getShopImageUrl(image + "_d");
					imgFetcher.loadImage(specImage,
							(ImageView) rootView.findViewById(IV_ID_DRESS));
					break;
				case 305:
					specImage = Utils.getShopImageUrl(image + "_d");
					imgFetcher.loadImage(specImage,
							(ImageView) rootView.findViewById(IV_ID_ON_HAND));
					break;
				case 306:
					specImage = Utils.getShopImageUrl(image + "_d");
					imgFetcher.loadImage(specImage,
							(ImageView) rootView.findViewById(IV_ID_DROP));
					break;
				case 308:
					specImage = Utils.getShopImageUrl(image + "_d");
					imgFetcher.loadImage(specImage,
							(ImageView) rootView.findViewById(IV_ID_HAIR));
					break;
				case 307:
					specImage = Utils.getShopImageUrl(image + "_d");
					imgFetcher.loadImage(specImage,
							(ImageView) rootView.findViewById(IV_ID_HAT));

					break;
				case 301:
					specImage = Utils.getShopImageUrl(image + "_d");
					imgFetcher.loadImage(specImage,
							(ImageView) rootView.findViewById(IV_ID_PET));
					break;
				case 304:
					specImage = Utils.getShopImageUrl(image + "_d");
					imgFetcher.loadImage(specImage,
							(ImageView) rootView.findViewById(IV_ID_SHOES));
					break;
				default:
					// not fetched, so not counted
					imgCount--;
					break;
				}
			}
		}

		return imgCount;
	}

	/**
	 * FILL_PARENT in both directions and no RelativeLayout rules, so every layer covers the whole
	 * card and they overlap exactly.
	 */
	private static ImageView createImageView(Context mContext,
			ScaleType scaleType, int ivId) {
		ImageView iv = new ImageView(mContext);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		iv.setLayoutParams(lParams);
		iv.setScaleType(scaleType);
		iv.setId(ivId);
		return iv;
	}

	/**
	 * Views added later draw on top, so the background sits at the bottom and the pet at the top.
	 * The person layer is second, so clothing and items cover it.
	 */
	private static void createImageviews(Context mContext,
			RelativeLayout rootView) {
		rootView.addView(createImageView(mContext, ScaleType.CENTER_CROP,
				IV_ID_BG));
		rootView.addView(createImageView(mContext, ScaleType.FIT_CENTER,
				IV_ID_PERSON));
		rootView.addView(createImageView(mContext, ScaleType.FIT_CENTER,
				IV_ID_HAIR));
		rootView.addView(createImageView(mContext, ScaleType.FIT_CENTER,
				IV_ID_SHOES));
		rootView.addView(createImageView(mContext, ScaleType.FIT_CENTER,
				IV_ID_DRESS));
		rootView.addView(createImageView(mContext, ScaleType.FIT_CENTER,
				IV_ID_DROP));
		rootView.addView(createImageView(mContext, ScaleType.FIT_CENTER,
				IV_ID_HAT));
		rootView.addView(createImageView(mContext, ScaleType.FIT_CENTER,
				IV_ID_ON_HAND));
		rootView.addView(createImageView(mContext, ScaleType.FIT_CENTER,
				IV_ID_PET));

	}

	/**
	 * Passing null as the first equipment sends startTussleAnimation down the topic layout path.
	 */
	public static void startTopicTussleAnimation(final Context mContext,
			ImageFetcher imgFetcher, Equipment tEquipment, int res,
			String fightName, String tfPower, OnHandleListerner handle) {
		startTussleAnimation(mContext, imgFetcher, null, tEquipment, res,
				fightName, tfPower, handle);
	}

	public static void startTussleAnimation(final Context mContext,
			ImageFetcher imgFetcher, Equipment fEquipment, Equipment tEquipment,
			int res, String fightName, String tfPower, final OnHandleListerner handle) {

		final Dialog dlg = new Dialog(mContext, R.style.MMTheme_Fade);

		View tussleContentView = null;

		// The null check on the first equipment is the only thing that chooses between the two
		// layouts.
		if (fEquipment != null) {
			tussleContentView = initContentView(mContext, imgFetcher,
					fEquipment, tEquipment);
		} else {
			tussleContentView = initTopicContentView(mContext, imgFetcher,
					tEquipment);
		}

		TextView fNameTv = (TextView) tussleContentView
				.findViewById(R.id.target_tv);
		fNameTv.setText(fightName);

		TextView tNameTv = (TextView) tussleContentView
				.findViewById(R.id.my_tv);
		// The own card always shows the app's nickname. Only the opponent name comes from the
		// caller.
		tNameTv.setText(ApplicationContext.getNickName());

		TextView tPowerTv = (TextView) tussleContentView
				.findViewById(R.id.my_power_tv);
		// The power text is the localized hint with tfPower added straight after it, with no
		// separator.
		tPowerTv.setText(mContext.getString(R.string.equipment_power_hint)
				+ tfPower);

		final ImageView aniIv = (ImageView) tussleContentView
				.findViewById(R.id.animotion_iv);

		final AlphaAnimation alphInAni = new AlphaAnimation(0f, 1f);
		alphInAni.setDuration(1000);
		final AlphaAnimation alphOutAni = new AlphaAnimation(1f, 0f);
		alphOutAni.setDuration(500);

		Drawable d = mContext.getResources().getDrawable(R.drawable.tussling_left);

		final LinearLayout fLl = (LinearLayout) tussleContentView
				.findViewById(R.id.target_ll);
		final LinearLayout tLl = (LinearLayout) tussleContentView
				.findViewById(R.id.my_ll);
		int ivWidth = d.getIntrinsicWidth();
		int ivHeight = d.getIntrinsicHeight();
		// Pixel deltas from the view's own position. With a 720 by 1280 display, x moves from -720
		// to 720 and y from -1280 to 880 (3 × 720 − 1280), so the image crosses diagonally
		// downward. rightTranAni uses the same y path and reverses x.
		final TranslateAnimation leftTranAni = new TranslateAnimation(
				0 - ApplicationContext.getDisplayWidth(),
				ApplicationContext.getDisplayWidth() * 1,
				0 - ApplicationContext.getDisplayHeight(),
				ApplicationContext.getDisplayWidth() * 3
						- ApplicationContext.getDisplayHeight());
		final TranslateAnimation rightTranAni = new TranslateAnimation(
				ApplicationContext.getDisplayWidth(),
				0 - ApplicationContext.getDisplayWidth(),
				0 - ApplicationContext.getDisplayHeight(),
				ApplicationContext.getDisplayWidth() * 3
						- ApplicationContext.getDisplayHeight());
		// These casts need each anim resource's root to be a set; any other root throws
		// ClassCastException here.
		final AnimationSet setLeftAni = (AnimationSet) AnimationUtils
				.loadAnimation(mContext, R.anim.slide_in_left);
		final AnimationSet setrighttAni = (AnimationSet) AnimationUtils
				.loadAnimation(mContext, R.anim.slide_in_right);

		leftTranAni.setDuration(600);
		rightTranAni.setDuration(600);
		// The center image stays hidden while the two cards slide in, and appears only when the
		// left slide ends.
		aniIv.setVisibility(View.GONE);
		fLl.startAnimation(setLeftAni);
		tLl.startAnimation(setrighttAni);

		// Only the left slide has a listener. Its end drives the chain: fade in over 1000 ms, swap
		// to the start image and fade out over 500 ms, the left image crosses, the right image
		// crosses back, then the result image fades in over 300 ms.
		setLeftAni.setAnimationListener(new AniEndListener(
				new OnHandleListerner() {

					@Override
					public void onHandle() {
						aniIv.setVisibility(View.VISIBLE);
						aniIv.startAnimation(alphInAni);
					}
				}));

		alphInAni.setAnimationListener(new AniEndListener(
				new OnHandleListerner() {

					@Override
					public void onHandle() {
						aniIv.setImageDrawable(new RecyclingBitmapDrawable(
								mContext.getResources(),
								BitmapFactory.decodeResource(
										mContext.getResources(),
										R.drawable.tussle_start)));
						aniIv.startAnimation(alphOutAni);
					}
				}));
		alphOutAni.setAnimationListener(new AniEndListener(
				new OnHandleListerner() {

					@Override
					public void onHandle() {
						aniIv.setImageDrawable(new RecyclingBitmapDrawable(
								mContext.getResources(),
								BitmapFactory.decodeResource(
										mContext.getResources(),
										R.drawable.tussling_left)));
						aniIv.setScaleType(ScaleType.CENTER_INSIDE);
						aniIv.startAnimation(leftTranAni);
					}
				}));
		leftTranAni.setAnimationListener(new AniEndListener(
				new OnHandleListerner() {

					@Override
					public void onHandle() {
						aniIv.setImageDrawable(
								new RecyclingBitmapDrawable(
										mContext.getResources(),
										BitmapFactory.decodeResource(
												mContext.getResources(),
												R.drawable.tussling_right)));
						aniIv.setScaleType(ScaleType.CENTER_INSIDE);
						aniIv.startAnimation(rightTranAni);
					}
				}));

		rightTranAni.setAnimationListener(new AniEndListener(
				new OnHandleListerner() {

					@Override
					public void onHandle() {
						aniIv.setImageDrawable(new RecyclingBitmapDrawable(
								mContext.getResources(), BitmapFactory
										.decodeResource(
												mContext.getResources(),
												R.drawable.tussle_resule)));
						aniIv.setScaleType(ScaleType.FIT_CENTER);
						// alphInAni is reused for the last step, so its listener is replaced.
						// Otherwise its end would show the start image and run the chain again.
						// The shorter duration also applies only from this point on.
						alphInAni
								.setAnimationListener(new AniEndListener(
										new OnHandleListerner() {

											@Override
											public void onHandle() {
												dlg.dismiss();
												// The callback is optional and runs only after the
												// dialog is dismissed.
												if (handle != null) {
													handle.onHandle();
												}
											}
										}));

						alphInAni.setDuration(300);
						aniIv.startAnimation(alphInAni);

					}
				}));

		dlg.setContentView(tussleContentView);

		// The window is set to FILL_PARENT in both directions after the content is set and before
		// show, so the dialog covers the screen.
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		dlg.getWindow().setAttributes(params);
		dlg.show();
	}

	/**
	 * Turns an AnimationListener into an OnHandleListerner call when the animation ends. With a
	 * null handler, the end is ignored. Start and repeat do nothing.
	 */
	static class AniEndListener implements AnimationListener {

		private OnHandleListerner mHandleListerner;

		public AniEndListener(OnHandleListerner handleListerner) {

			this.mHandleListerner = handleListerner;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mHandleListerner != null) {
				mHandleListerner.onHandle();
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

}
