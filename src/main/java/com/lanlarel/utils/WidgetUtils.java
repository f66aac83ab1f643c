/*
 * Static UI helpers: one-step onboarding overlays whose completion is stored as AppConfig flags, a
 * Handler-driven frame animation for the store lottery, and dialogs for buying store items,
 * tipping hall messages in YB and showing ranking challenge results. showGuideDlg and
 * showGuideView both go through bindGuide, which screenshots the anchor, positions it with
 * placeGuide and wires the click handlers that record completion. Number input in the dialogs goes
 * through getNumber, which treats empty or invalid text as 0.
 */
package com.lanlarel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.network.BuyGoodAsy;
import com.lanlarel.network.HallRewardAsy;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

/**
 * 界面小工具：新手引导、商城购买框、打赏框、排行挑战结果框、截图和商城抽奖帧动画。
 */
public class WidgetUtils {

	/** 新手引导各步的偏好键，值为 true 表示该步已完成，不再显示 */
	public static final String GUIDE_ONE = "guide_one";
	public static final String GUIDE_TWO = "guide_two";
	public static final String GUIDE_THREE = "guide_three";
	public static final String GUIDE_FOUR = "guide_four";
	public static final String GUIDE_FIVE = "guide_five";
	/**
	 * GUIDE_SIX_ONE is the only key whose second part bindGuide records under another key,
	 * GUIDE_SIX_TWO.
	 */
	public static final String GUIDE_SIX_ONE = "guide_six_one";
	/** 第六步的第二段提示 */
	public static final String GUIDE_SIX_TWO = "guide_six_two";

	/** 离开缘分页时置为 true */
	public static boolean stopAnimDudu = false;

	/** 商城抽奖动画正在显示的帧（从1起），没有动画时为0 */
	public static int currentFrame = 0;

	/**
	 * Frames in play order; currentFrame indexes this array, and reaching its length ends a cycle.
	 */
	private static final int[] STORE_LOTTERY_FRAMES = { R.drawable.store_lottery_1,
			R.drawable.store_lottery_2, R.drawable.store_lottery_3, R.drawable.store_lottery_4,
			R.drawable.store_lottery_5, R.drawable.store_lottery_6, R.drawable.store_lottery_7,
			R.drawable.store_lottery_8 };

	private WidgetUtils() {
	}

	/** 把控件当前的样子画成图片，控件还没有大小时返回 null */
	public static Bitmap getBitmapByView(View view) {
		// A view not yet laid out has zero size, which Bitmap.createBitmap rejects, so null is
		// returned and bindGuide shows a placeholder image.
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws into a full-size ARGB bitmap at 4 bytes per pixel; for example, 300×100 takes
		// 120000 bytes.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 在 imageView 上逐帧播放商城抽奖动画，每帧 frameDuration 毫秒。oneShot 时播完一遍回调 onEnd，
	 * 否则循环到控件离开窗口为止。
	 */
	public static void startAnimationStoreLottery(final ImageView imageView, final int frameDuration,
			final boolean oneShot, final OnHandleListerner onEnd) {
		// The Handler binds to the calling thread's looper, so this must be called on a thread
		// that has one, normally the main thread.
		final Handler handler = new Handler();
		// currentFrame is a single static counter, so starting an animation here also resets the
		// frame position seen by any other running one.
		currentFrame = 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Example with 8 frames and frameDuration 100: frames 1 to 8 show at 0 to 700 ms;
				// at 800 ms the counter reaches 8 and resets; a one-shot run then calls onEnd,
				// while a looping run shows frame 1 again unless the view has left its window.
				if (currentFrame == STORE_LOTTERY_FRAMES.length) {
					currentFrame = 0;
					// The window check runs only at the end of a cycle, so a detached view still
					// gets the rest of the current cycle; a looping run that stops this way never
					// calls onEnd.
					if (oneShot || imageView.getWindowToken() == null) {
						if (oneShot && onEnd != null) {
							onEnd.onHandle();
						}
						return;
					}
				}
				imageView.setImageResource(STORE_LOTTERY_FRAMES[currentFrame]);
				currentFrame++;
				handler.postDelayed(this, frameDuration);
			}
		});
	}

	/**
	 * 新手引导对话框：半透明遮罩上，在 anchor 原来的位置显示它的截图，旁边是箭头和提示（text、步骤 step）。
	 * 点击截图即完成这一步（记入偏好 key）并执行 listener（即 anchor 本来的操作）；listener 为 null 时点任意处完成。
	 * below 为 true 时提示在 anchor 下方，否则在上方。text2 不为空时完成后居中再显示 text2 作为第二段，点任意处结束。
	 * cancelable 时点遮罩或返回键可关闭引导而不完成这一步。这一步已完成时不显示，返回 null。
	 */
	public static Dialog showGuideDlg(Context context, String key, View anchor, boolean below, String text,
			String step, String text2, boolean cancelable, OnHandleListerner listener) {
		// A step whose flag is already true is not shown.
		if (AppConfig.getAppParamsBool(context, key)) {
			return null;
		}
		// A translucent full-screen dialog, so the screen behind stays visible around the mask.
		final Dialog dlg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		View root = View.inflate(context, R.layout.guide_translucence, null);
		dlg.setContentView(root);
		dlg.setCancelable(cancelable);
		// The close action only dismisses the dialog; completion flags are written by the click
		// handlers inside bindGuide.
		bindGuide(context, root, key, anchor, below, text, step, text2, cancelable, listener, new Runnable() {
			@Override
			public void run() {
				dlg.dismiss();
			}
		});
		dlg.show();
		return dlg;
	}

	/**
	 * 与 showGuideDlg 相同，但使用界面里已有的引导层 guideView（guide_translucence 的根），显示时设为可见，结束时隐藏。
	 */
	public static void showGuideView(final View guideView, Context context, String key, View anchor,
			boolean below, String text, String step, String text2, boolean cancelable,
			OnHandleListerner listener) {
		// A null guideView does nothing, whereas showGuideDlg builds its own layer.
		if (guideView == null || AppConfig.getAppParamsBool(context, key)) {
			return;
		}
		guideView.setVisibility(View.VISIBLE);
		bindGuide(context, guideView, key, anchor, below, text, step, text2, cancelable, listener,
				new Runnable() {
					@Override
					public void run() {
						guideView.setVisibility(View.GONE);
					}
				});
	}

	private static void bindGuide(final Context context, final View root, final String key, final View anchor,
			final boolean below, String text, String step, final String text2, boolean cancelable,
			final OnHandleListerner listener, final Runnable close) {
		ImageView guideIv = (ImageView) root.findViewById(R.id.guide_iv);
		final TextView tipTv = (TextView) root.findViewById(R.id.tvTip);
		tipTv.setText(text);
		((TextView) root.findViewById(R.id.guide_step_tv)).setText(step);
		// The anchor's screenshot stands in for it on top of the mask; when the anchor has no size
		// yet, a placeholder image is shown instead.
		Bitmap bitmap = getBitmapByView(anchor);
		if (bitmap == null) {
			guideIv.setImageResource(R.drawable.guide_null_bt);
		} else {
			guideIv.setImageBitmap(bitmap);
		}
		placeGuide(root, anchor, below);
		// 遮罩在显示后才有大小，那时再按 anchor 的位置摆一次
		root.post(new Runnable() {
			@Override
			public void run() {
				placeGuide(root, anchor, below);
			}
		});
		// The step's flag is written before the listener runs, so the step is recorded even if the
		// listener leaves the screen; then the guide either closes or switches to the second text.
		View.OnClickListener done = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppConfig.setAppParams(context, key, true);
				if (listener != null) {
					listener.onHandle();
				}
				// A blank text2 (null or whitespace only) ends the guide right after the first
				// step.
				if (StringUtils.isEmpty(text2)) {
					close.run();
					return;
				}
				tipTv.setText(text2);
				// Passing null hides the screenshot and arrows and centres the tip for the second
				// part.
				placeGuide(root, null, below);
				// Replaces the root listener, so the next tap anywhere closes the guide, including
				// taps where the hidden screenshot was.
				root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For GUIDE_SIX_ONE the second part is recorded under GUIDE_SIX_TWO; any
						// other key just writes its own flag again.
						AppConfig.setAppParams(context, GUIDE_SIX_ONE.equals(key) ? GUIDE_SIX_TWO : key, true);
						close.run();
					}
				});
			}
		};
		guideIv.setOnClickListener(done);
		// Root taps complete the step when there is no listener, close without completing when
		// cancelable, and otherwise do nothing, so only the screenshot advances the guide.
		if (listener == null) {
			root.setOnClickListener(done);
		} else if (cancelable) {
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close.run();
				}
			});
		} else {
			root.setOnClickListener(null);
		}
	}

	/** 把截图放到 anchor 所在位置，箭头指向它，提示放在它的下方或上方；anchor 为 null 时只居中显示提示 */
	private static void placeGuide(View root, View anchor, boolean below) {
		View guideIv = root.findViewById(R.id.guide_iv);
		ImageView upArrow = (ImageView) root.findViewById(R.id.ivArrow);
		ImageView downArrow = (ImageView) root.findViewById(R.id.arrows_iv);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (anchor == null) {
			guideIv.setVisibility(View.GONE);
			upArrow.setVisibility(View.GONE);
			downArrow.setVisibility(View.GONE);
			tipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			int[] anchorLocation = new int[2];
			int[] rootLocation = new int[2];
			anchor.getLocationOnScreen(anchorLocation);
			root.getLocationOnScreen(rootLocation);
			// Subtracting root's screen position places the screenshot over the anchor even when
			// root does not start at the top of the screen; anchor at (40, 300) with root at (0,
			// 50) gives margins 40 and 250.
			int x = anchorLocation[0] - rootLocation[0];
			int y = anchorLocation[1] - rootLocation[1];
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(anchor.getWidth(),
					anchor.getHeight());
			params.leftMargin = x;
			params.topMargin = y;
			guideIv.setLayoutParams(params);
			guideIv.setVisibility(View.VISIBLE);
			if (below) {
				// The tip starts just below the anchor; y 250 with an anchor height of 80 gives a
				// topMargin of 330.
				tipParams.topMargin = y + anchor.getHeight();
			} else {
				tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// Bottom-aligned with a margin equal to the distance from the anchor's top to
				// root's bottom, so the tip ends just above the anchor; root height 1000 and y 250
				// give 750, clamped at 0 when root has no height yet.
				tipParams.bottomMargin = Math.max(0, root.getHeight() - y);
			}
			ImageView arrow = below ? upArrow : downArrow;
			upArrow.setVisibility(below ? View.VISIBLE : View.GONE);
			downArrow.setVisibility(below ? View.GONE : View.VISIBLE);
			// The cast requires the arrows to sit in a LinearLayout; the margin centres the arrow
			// on the anchor's middle, so x 40, width 200 and an arrow 30 wide give 40 + 100 - 15 =
			// 125.
			LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
			arrowParams.leftMargin = Math.max(0, x + anchor.getWidth() / 2
					- arrow.getDrawable().getIntrinsicWidth() / 2);
			arrow.setLayoutParams(arrowParams);
		}
		// These RelativeLayout rules take effect only if guide_tip_ll's parent is a
		// RelativeLayout.
		root.findViewById(R.id.guide_tip_ll).setLayoutParams(tipParams);
	}

	/**
	 * 商城购买框：显示物品、数量（可加减）和总价，确定后为自己购买该数量的物品（BuyGoodAsy）。
	 * 价格大于0时用金币，否则用元宝。
	 */
	public static Dialog showBuyDialog(final Context context, final LotteryInfo info) {
		final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
		View view = View.inflate(context, R.layout.alert_dialog_store_buy, null);
		((TextView) view.findViewById(R.id.prompt_title_tv)).setText(R.string.sure_buy);
		((TextView) view.findViewById(R.id.buy_good_name_tv)).setText(info.getName());
		((TextView) view.findViewById(R.id.buy_good_description_tv)).setText(info.getDescription());
		final TextView priceTv = (TextView) view.findViewById(R.id.buy_good_price_tv);
		final EditText numEt = (EditText) view.findViewById(R.id.buy_good_num_ev);
		// A price of 0 or less means the item sells for YB; example: Price "0", PriceYB "5" and
		// quantity 3 show 15 in the YB format. A non-numeric price throws NumberFormatException
		// here, before the dialog is shown.
		final boolean byYb = Integer.parseInt(info.getPrice()) <= 0;
		final int unitPrice = Integer.parseInt(byYb ? info.getPriceYB() : info.getPrice());
		numEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText below, so the total is shown as soon
				// as the dialog opens; empty or invalid input counts as 0.
				priceTv.setText(context.getString(R.string.price) + String.format(
						context.getString(byYb ? R.string.buy_price_yb : R.string.buy_price),
						String.valueOf(unitPrice * getNumber(numEt))));
			}
		});
		// Set after the watcher is added, so the watcher computes the initial total.
		numEt.setText("1");
		view.findViewById(R.id.number_minus_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The minus button never goes below 1; typing can still produce 0, which the OK
				// handler rejects.
				numEt.setText(String.valueOf(Math.max(1, getNumber(numEt) - 1)));
			}
		});
		view.findViewById(R.id.number_add_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numEt.setText(String.valueOf(getNumber(numEt) + 1));
			}
		});
		view.findViewById(R.id.prompt_ok_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = getNumber(numEt);
				if (num <= 0) {
					Toast.makeText(context, R.string.buy_num_must_dayu_zero, Toast.LENGTH_SHORT).show();
					return;
				}
				// The success toast appears only when BuyGoodAsy calls back; the dialog closes
				// right after the request is started.
				new BuyGoodAsy(context, new OnHandleListerner() {
					@Override
					public void onHandle() {
						Toast.makeText(context, R.string.buy_success, Toast.LENGTH_LONG).show();
					}
				}).executeAsy(String.valueOf(num), info.getItemId(), ApplicationContext.getUserId_2(), "0", "0");
				dlg.dismiss();
			}
		});
		view.findViewById(R.id.prompt_cencel_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setContentView(view);
		dlg.show();
		return dlg;
	}

	/**
	 * 打赏框：输入元宝数，向大厅消息打赏（HallRewardAsy）。成功后消息的打赏数加上这次的数目并显示在 rewardTv。
	 * 数目须大于0；已知自己的元宝不够时提示去充值。
	 */
	public static Dialog showRewardYbDg(final Activity activity, final MessageHall message, final TextView rewardTv) {
		final Dialog dlg = new Dialog(activity, R.style.MMTheme_Prompt);
		View view = View.inflate(activity, R.layout.reward_yb_dialog, null);
		((TextView) view.findViewById(R.id.prompt_title_tv)).setText(R.string.reward_yb);
		// Read once when the dialog opens; both the balance check and the deduction after a
		// successful reward use this same object.
		final MyInfo myInfo = ApplicationContext.getMyInfo();
		TextView ybTv = (TextView) view.findViewById(R.id.yb_tv);
		if (myInfo != null) {
			ybTv.setText(String.format(activity.getString(R.string.my_yb), myInfo.getYB()));
		} else {
			ybTv.setVisibility(View.GONE);
		}
		final EditText numEt = (EditText) view.findViewById(R.id.num_et);
		view.findViewById(R.id.prompt_ok_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int num = getNumber(numEt);
				if (num <= 0) {
					Toast.makeText(activity, R.string.reward_must_dayu_zero, Toast.LENGTH_SHORT).show();
					return;
				}
				// Dismissed before the balance check, so the recharge prompt replaces this dialog
				// instead of stacking on it.
				dlg.dismiss();
				// When myInfo is null the balance is unknown and the reward is sent without a
				// local check; with YB "10", entering 15 opens the recharge prompt while 10
				// passes.
				if (myInfo != null && parseInt(myInfo.getYB()) < num) {
					CommonConfirmAlert.showOkCancletAlert(activity, activity.getString(R.string.prompt),
							activity.getString(R.string.yb_deficiency_and_recharge),
							activity.getString(R.string.go_recharge), new OnHandleListerner() {
								@Override
								public void onHandle() {
									Intent intent = new Intent(activity, HomeFragmentActivity.class);
									intent.putExtra("tab_id", 4);
									// Store page 3 is the recharge index in StoreFragment's tab
									// order.
									intent.putExtra("tab_item_store_item", 3);
									activity.startActivity(intent);
								}
							});
					return;
				}
				new HallRewardAsy(activity, true, new OnHandleListerner() {
					@Override
					public void onHandle() {
						// Local counts change only after success; non-numeric values count as 0,
						// so a reward of "7" plus 3 shows "10".
						message.setReward(String.valueOf(parseInt(message.getReward()) + num));
						rewardTv.setText(message.getReward());
						if (myInfo != null) {
							// Deducting from the cached balance makes the next dialog's check use
							// the lower value.
							myInfo.setYB(String.valueOf(parseInt(myInfo.getYB()) - num));
						}
					}
				}).executeAsy(message.getMessageId(), num);
			}
		});
		view.findViewById(R.id.prompt_cencel_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setContentView(view);
		dlg.show();
		return dlg;
	}

	/**
	 * 战斗力排行挑战的结果框：胜负、对手昵称和自己剩余的体力 power/powerMax；可查看对手主页。
	 */
	public static Dialog showPkResultDg(final Activity activity, boolean win, final String targetUserId,
			String nickname, int power, int powerMax) {
		final Dialog dlg = new Dialog(activity, R.style.MMTheme_Prompt);
		View view = View.inflate(activity, R.layout.pk_dialog, null);
		TextView titleTv = (TextView) view.findViewById(R.id.prompt_title_tv);
		titleTv.setText(win ? R.string.pk_result_win : R.string.pk_result_lose);
		titleTv.setTextColor(win ? Color.rgb(0x2E, 0x9E, 0x4F) : Color.rgb(0xD0, 0x30, 0x30));
		((TextView) view.findViewById(R.id.prompt_content_tv)).setText(String.format(
				activity.getString(win ? R.string.pk_win_content : R.string.pk_lose_content), nickname));
		((TextView) view.findViewById(R.id.power_pb_tv)).setText(String.format(
				activity.getString(R.string.your_power_total), power, powerMax));
		ProgressBar powerPb = (ProgressBar) view.findViewById(R.id.power_pb);
		// The max is set before the progress because ProgressBar clamps progress to the current
		// max; with the default max of 100, a power of 150 set first would be cut to 100.
		powerPb.setMax(powerMax);
		powerPb.setProgress(power);
		view.findViewById(R.id.prompt_mid_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				TaInfoActivity.startTainfoUi(activity, targetUserId);
			}
		});
		view.findViewById(R.id.prompt_ok_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setContentView(view);
		dlg.show();
		return dlg;
	}

	private static int getNumber(EditText editText) {
		return parseInt(editText.getText().toString().trim());
	}

	/**
	 * Empty, non-numeric, out-of-range and null input all return 0, so callers treat every invalid
	 * entry as zero.
	 */
	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
