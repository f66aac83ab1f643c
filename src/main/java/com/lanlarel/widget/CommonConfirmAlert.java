/*
 * Static helpers that build, show and return the app's dialogs and toasts. A typical method
 * inflates a layout and finds its views by id. It wires buttons to run an optional
 * OnHandleListerner callback and then dismiss. It sizes the window, often as a fraction of
 * ApplicationContext's display width, and shows it. Many overloads feed one of two prompt
 * builders. Reward dialogs turn a GoodUsedResult list into rows, or into a self-dismissing
 * animation of digit images for short quartz-only lists. Gift dialogs page TaskGift bag or shop
 * entries in a ViewPager and start a send or purchase request for the page in view.
 */
package com.lanlarel.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.adapter.MyPagerAdapter;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.topic.TaskGift;
import com.lanlarel.network.BuyGoodAsy;
import com.lanlarel.network.HallLarenAsy;
import com.lanlarel.network.SendGiftAsy;
import com.lanlarel.ui.packsack.ConditionPacksackUi;
import com.lanlarel.utils.BitmapManager;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only constants and static methods; each dialog's state lives in locals captured by its
 * listeners, so dialogs opened from different screens share nothing here.
 */
public class CommonConfirmAlert {

                /**
                 * Type codes compared with equals against GoodUsedResult.getType() in the reward
                 * dialogs. A result whose type matches none of them produces no row. Only the
                 * quartz and exp_both codes qualify a short list for the animated quartz dialog.
                 */
                public static final String REWARD_TYPE_CODE_BONUS_MONEY = "bonus_money";
                public static final String REWARD_TYPE_CODE_BONUS_ITEM = "bonus_item";
                public static final String REWARD_TYPE_CODE_BONUS_SET = "bonus_set";
                public static final String REWARD_TYPE_CODE_BONUS_YB = "bonus_yb";
                public static final String REWARD_TYPE_CODE_BONUS_EXP_SINGLE = "bonus_exp_single";
                public static final String REWARD_TYPE_CODE_BONUS_EXP_BOTH = "bonus_exp_both";
                public static final String REWARD_TYPE_CODE_BONUS_EXP_SINGLE_UP = "bonus_exp_single_up";
                public static final String REWARD_TYPE_CODE_BONUS_EXP_BOTH_UP = "bonus_exp_both_up";
    			public static final String REWARD_TYPE_CODE_BONUS_QUARTZ = "bonus_quartz";
  /**
   * Reused as the confirm button's view id in the gift dialogs, replacing the layout id after the
   * button is looked up. The click handler reads v.getId() to tell whether the pager shows bag or
   * shop entries.
   */
  public static final int GIFT_FROM_PACKSACK = 1;
  public static final int GIFT_FROM_STORE = 2;
    /**
     * 该类不允许被初始化
     */
    private CommonConfirmAlert() {
    }

    /**
     * Shows a system AlertDialog whose single OK button cancels it. If the context is a finishing
     * Activity nothing is shown and null is returned, so callers must check the result.
     */
    public static AlertDialog showAlert(Context context, String msg, String title) {
        AlertDialog alert = null;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            // 判断Activity是否被销毁
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.ic_dialog_alert);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert = builder.create();
            alert.show();
        }
        return alert;
    }

    /**
     * Same finishing-Activity guard and null return as the one-button form. The positive button's
     * listener is empty, so pressing it only closes the dialog through the AlertDialog button
     * behaviour. The negative button cancels it.
     */
    public static AlertDialog showTwoBtnAlert(Context context, String msg, String title) {
        AlertDialog alert = null;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            // 判断Activity是否被销毁
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.ic_dialog_alert);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert = builder.create();
            alert.show();
        }
        return alert;
    }
    
    /**
     * Places a caller-built layout in a MyDialog-styled Dialog, sets the text of the TextView
     * found by textViewId, and makes the button found by bButtonId dismiss it. Both ids must exist
     * inside layoutDialog, or the null lookup throws. The layout becomes the content view, so it
     * must not already have a parent.
     */
    public static Dialog myDialog(Context context, final RelativeLayout layoutDialog, int textViewId, String textViewString, int bButtonId) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(layoutDialog);
        
        TextView textView = (TextView)layoutDialog.findViewById(textViewId);
        textView.setText(textViewString);
        
        Button bButton = (Button)layoutDialog.findViewById(bButtonId);
        bButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Utils.setButtonStateChangeListener(bButton);
        dialog.show();
        return dialog;
    
    }
    
    /**
     * Same as myDialog except that the layout's text is left as it is; textViewId and
     * textViewString are not read.
     */
    public static Dialog myDialog3(Context context, final RelativeLayout layoutDialog, int textViewId, String textViewString, int bButtonId) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(layoutDialog);
        
        Button bButton = (Button)layoutDialog.findViewById(bButtonId);
        bButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Utils.setButtonStateChangeListener(bButton);
        dialog.show();
        return dialog;
    
    }

    /**
     * 显示自定义view提示框
     *
     * @param context
     * @param title
     * @param view
     * @param lCancel
     * @return
     */
    public static AlertDialog showAlert(Context context, String title, View view,
            DialogInterface.OnCancelListener lCancel) {
        // Returns null without showing anything for a finishing Activity. The builder adds no
        // buttons, so lCancel fires when the user backs out rather than on a button press.
        AlertDialog alert = null;
        if (context instanceof Activity
                && ((Activity) context).isFinishing()) {
            // 判断Activity是否被销毁
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setView(view);
            builder.setOnCancelListener(lCancel);
            alert = builder.create();
            alert.show();
        }
        return alert;
    }

    /**
     * Callback for the list-menu showAlert; it receives the tapped item's index after the title
     * row has been accounted for.
     */
    public static interface OnAlertSelectId {
        void onClick(int which);
    }

    public static Dialog showAlert(Context context, String title, String[] items, String exit,
            CommonConfirmAlert.OnAlertSelectId alertDo) {
        // Delegates to the six-argument list menu with no cancel listener.
        return showAlert(context, title, items, exit, alertDo, null);
    }

    /**
     * 自定义dialog布局
     *
     * @param context
     * @param title
     * @param viewGroup
     * @param childViewId 选择按钮id
     * @param onClick     点击后的回调
     * @return
     */
    public static Dialog showAlert(final Context context, final String title, ViewGroup viewGroup,
            int childViewId, OnHandleListerner onClick) {
        // Bottom-sheet style dialog. Besides childViewId, viewGroup must contain common_head_title
        // and dialog_head_cancel, or the lookups return null and the calls on them throw.
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        viewGroup.setMinimumWidth(10000);
        final View childView = viewGroup.findViewById(childViewId);
        TextView titleTextView = (TextView) viewGroup.findViewById(R.id.common_head_title);
        titleTextView.setText(title);
        // The handler runs before dismissal, so it can still read the sheet's views. onClick is
        // called without a null check and must be supplied.
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onHandle();
                dlg.dismiss();
            }
        });
        viewGroup.findViewById(R.id.dialog_head_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // Gravity BOTTOM anchors the sheet at the screen bottom and x stays 0. Outside touches
        // cancel it.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        int y = -1000;
        lp.y = y;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(viewGroup);
        dlg.show();
        return dlg;
    }

    /**
     * 显示提示框布局
     *
     * @param context
     * @param title
     * @param message
     * @param okOnClick
     * @return
     */
    public static Dialog showPromptAlert(final Context context, String title, String message,
            String okStr, final OnHandleListerner okOnClick) {
        // Passes null for the middle and cancel labels and handlers. The middle button stays gone,
        // and the cancel button keeps its layout text and only closes the dialog.
        return showPromptAlert(context, title, message, okStr, null, null, okOnClick, null, null);
    }

    /**
     * 显示提示对话框布局
     *
     * @param context
     * @param title
     * @param message
     * @param okOnClick
     * @return
     */
    public static Dialog showOkCancletAlert(final Context context, String title, String message,
            String okStr, final OnHandleListerner okOnClick) {
        // Makes exactly the same call as the five-argument showPromptAlert, so the cancel button
        // shows its layout label.
        return showPromptAlert(context, title, message, okStr, null, null, okOnClick, null, null);
    }

    public static Dialog showOkCancletAlert(final Context context, String title, String message,
            String okStr, String cancelStr, final OnHandleListerner okOnClick) {
        // Adds a custom cancel label; the cancel button still only closes the dialog.
        return showPromptAlert(context, title, message, okStr, null, cancelStr, okOnClick, null,
                null);
    }

    public static Dialog showPromptAlert(final Context context, String title, String message,
            String okStr, String cancelStr, final OnHandleListerner okOnClick,
            final OnHandleListerner cancelOnClick) {
        // Two-button form with handlers for both OK and cancel; the middle button stays hidden.
        return showPromptAlert(context, title, message, okStr, null, cancelStr, okOnClick, null,
                cancelOnClick);
    }

    /**
     * 显示提示对话
     *
     * @param context
     * @param title
     * @param message
     * @param okStr
     * @param cancelStr
     * @param okOnClick
     * @param cancelOnClick
     * @return
     */
    public static Dialog showPromptAlert(final Context context, String title, String message,
            String okStr, String midBtStr, String cancelStr, final OnHandleListerner okOnClick,
            final OnHandleListerner midOnHandleListerner, final OnHandleListerner cancelOnClick) {

        // Central builder for the OK/middle/cancel prompt that the shorter overloads reach. Every
        // button it wires runs its handler, if one was given, and then dismisses.
        final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater
                .inflate(R.layout.alert_dialog_prompt_layout, null);
        Button ok = (Button) viewGroup.findViewById(R.id.prompt_ok_bt);
        Button mid = (Button) viewGroup.findViewById(R.id.prompt_mid_bt);
        // The middle button appears only with a non-empty label. With a label but a null handler
        // it is shown with no listener attached, so tapping it leaves the dialog open.
        if (!StringUtils.isEmpty(midBtStr)) {
            mid.setVisibility(View.VISIBLE);
            mid.setText(midBtStr);
            if (midOnHandleListerner != null) {
                mid.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (midOnHandleListerner != null) {
                            midOnHandleListerner.onHandle();
                        }
                        dlg.dismiss();
                    }
                });
            }
        } else {
            mid.setVisibility(View.GONE);
        }
        Utils.setButtonStateChangeListener(ok);

        // A null or empty okStr keeps the OK label defined in the layout. The same rule applies to
        // cancelStr below.
        if (!StringUtils.isEmpty(okStr)) {
            ok.setText(okStr);
        }
        TextView titleTextView = (TextView) viewGroup.findViewById(R.id.prompt_title_tv);
        titleTextView.setText(title);
        TextView messageTv = (TextView) viewGroup.findViewById(R.id.prompt_content_tv);
        messageTv.setText(message);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The handler runs first and the dialog closes afterwards, whether or not a
                // handler was given.
                if (okOnClick != null) {
                    okOnClick.onHandle();
                }
                dlg.dismiss();
            }
        });

        Button cancel = (Button) viewGroup.findViewById(R.id.prompt_cencel_bt);
        Utils.setButtonStateChangeListener(cancel);
        if (!StringUtils.isEmpty(cancelStr)) {
            cancel.setText(cancelStr);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnClick != null) {
                    cancelOnClick.onHandle();
                }
                dlg.dismiss();
            }
        });
        // Outside touches do not close the prompt, so it ends through a button or the back key.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(viewGroup);

        // The attributes are applied after setContentView: the window spans the full width, wraps
        // its height and is centred.
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    public static Dialog showPromptAlert(final Context context, String title, String message,
            final OnHandleListerner okOnClick) {
        // Passes a null OK label, so the layout's default text is kept.
        return showPromptAlert(context, title, message, null, okOnClick);
    }

    public static Dialog showPromptAlert(final Context context, String title, String message) {
        // The literal 0 selects the single-button builder below, where the int is the message
        // drawable id. Here 0 means no drawable, and no listener or shop image is given either.
        return showPromptAlert(context, title, message, null, 0, null, null);
    }

    public static Dialog showPromptAlert2(final Context context, String title, String message) {
        // Same defaults, but built by the second-layout variant at 75% width.
        return showPromptAlert2(context, title, message, null, 0, null, null);
    }

    public static Dialog showOkPromptAlert(final Context context, String title, String message,
            final OnHandleListerner click) {
        // Single-button prompt with the layout's OK label; click runs before the dialog closes.
        return showPromptAlert(context, title, message, null, 0, click, null);
    }

    public static Dialog showPromptAlert(final Context context, String title, String message,
            String okBtStr) {
        return showPromptAlert(context, title, message, okBtStr, 0, null, null);
    }

    public static Dialog getPromptAlert(final Context context, String title, String message,
            String okBtStr, String shopImageName) {
        // Shows the dialog like the other overloads and returns it. It also adds a 250 by 250 shop
        // image loaded for shopImageName.
        return showPromptAlert(context, title, message, okBtStr, 0, null, shopImageName);
    }

    public static Dialog showOkPromptAlert(final Context context, String title, String message,
            String okBtStr, final int contentDrawableId, final OnHandleListerner clickListerner) {
        // Single-button prompt with a custom label, an optional icon left of the message and an OK
        // handler.
        return showPromptAlert(context, title, message, okBtStr, contentDrawableId, clickListerner,
                null);
    }

    public static Dialog showPromptAlert(final Context context, String title, String message,
            String okBtStr, final int contentDrawableId, final String shopImageName) {
        return showPromptAlert(context, title, message, okBtStr, contentDrawableId, null,
                shopImageName);
    }

    public static Dialog showPromptAlert(final Context context, String title, String message,
            String okBtStr, final int contentDrawableId, final OnHandleListerner clickListerner,
            String shopImageName) {

        // Single-button prompt: the OK button, an optional shop image, an optional icon beside the
        // message and an optional title. The shared layout's cancel button is hidden.
        final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater
                .inflate(R.layout.alert_dialog_prompt_layout, null);
        Button ok = (Button) viewGroup.findViewById(R.id.prompt_ok_bt);
        Utils.setButtonStateChangeListener(ok);

        if (!StringUtils.isEmpty(okBtStr)) {
            ok.setText(okBtStr);
        }

        // Any non-null name, even an empty one, resizes the image to 250 by 250 pixels and hands
        // the shop image URL to BitmapManager.
        if (shopImageName != null) {
            ImageView imageIv = (ImageView) viewGroup.findViewById(R.id.image_iv);
            ViewGroup.LayoutParams lp = imageIv.getLayoutParams();
            lp.width = 250;
            lp.height = 250;
            imageIv.setLayoutParams(lp);
            BitmapManager.loadBitmap(Utils.getShopImageUrl(shopImageName), imageIv);
        }

        TextView titleTextView = (TextView) viewGroup.findViewById(R.id.prompt_title_tv);
        TextView messageTv = (TextView) viewGroup.findViewById(R.id.prompt_content_tv);
        messageTv.setText(message);
        // A value of 0 means no icon, since Android resource ids are never 0. Bounds must be set
        // by hand because setCompoundDrawables draws nothing for a drawable without bounds. The
        // width comes from getMinimumWidth and the height from the intrinsic height.
        if (contentDrawableId != 0) {
            Drawable drawabl = context.getResources().getDrawable(contentDrawableId);
            drawabl.setBounds(0, 0, drawabl.getMinimumWidth(), drawabl.getIntrinsicHeight());
            messageTv.setCompoundDrawables(drawabl, null, null, null);
        }

        // A null or empty title hides the title view and switches the content area's background to
        // equipment_change_dlg.
        if (title != null && !title.equals("")) {
            titleTextView.setText(title);
        } else {

            titleTextView.setVisibility(View.GONE);
            LinearLayout contentLl = (LinearLayout) viewGroup.findViewById(R.id.content_ll);
            contentLl.setBackgroundResource(R.drawable.equipment_change_dlg);

        }
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (clickListerner != null) {
                    clickListerner.onHandle();
                }
                dlg.dismiss();
            }
        });
        // The new wrap_content params replace whatever width or weight the layout gave OK, so the
        // lone button sizes to its label once cancel is hidden.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ok.setLayoutParams(lp);
        Button cancel = (Button) viewGroup.findViewById(R.id.prompt_cencel_bt);
        Utils.setButtonStateChangeListener(cancel);
        cancel.setVisibility(View.GONE);
        dlg.setContentView(viewGroup);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // The width is 85% of the display width; for example, 1080 px gives (int)(1080 * 0.85) =
        // 918 px. The height wraps the content.
        params.width = (int) (ApplicationContext.getDisplayWidth() * 0.85F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    public static Dialog showPromptAlert2(final Context context, String title, String message,
            String okBtStr, final int contentDrawableId, final OnHandleListerner clickListerner,
            String shopImageName) {

        // Variant of the builder above that uses alert_dialog_prompt_layout2. The title is set
        // even when empty and is never hidden. No cancel button is touched, and the width is 75%,
        // so 1080 px gives 810 px.
        final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater
                .inflate(R.layout.alert_dialog_prompt_layout2, null);
        Button ok = (Button) viewGroup.findViewById(R.id.prompt_ok_bt);
        Utils.setButtonStateChangeListener(ok);
        if (!StringUtils.isEmpty(okBtStr)) {
            ok.setText(okBtStr);
        }

        if (shopImageName != null) {
            ImageView imageIv = (ImageView) viewGroup.findViewById(R.id.image_iv);
            ViewGroup.LayoutParams lp = imageIv.getLayoutParams();
            lp.width = 250;
            lp.height = 250;
            imageIv.setLayoutParams(lp);
            BitmapManager.loadBitmap(Utils.getShopImageUrl(shopImageName), imageIv);
        }
        TextView titleTextView = (TextView) viewGroup.findViewById(R.id.prompt_title_tv);
        TextView messageTv = (TextView) viewGroup.findViewById(R.id.prompt_content_tv);
        messageTv.setText(message);
        if (contentDrawableId != 0) {
            Drawable drawabl = context.getResources().getDrawable(contentDrawableId);
            drawabl.setBounds(0, 0, drawabl.getMinimumWidth(), drawabl.getIntrinsicHeight());
            messageTv.setCompoundDrawables(drawabl, null, null, null);
        }

        titleTextView.setText(title);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (clickListerner != null) {
                    clickListerner.onHandle();
                }
                dlg.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ok.setLayoutParams(lp);
        dlg.setContentView(viewGroup);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = (int) (ApplicationContext.getDisplayWidth() * 0.75F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    /**
     * 奖励物品
     *
     * @param context
     * @param title
     * @param isReward
     * @param goodUsedResults
     * @return
     */
    public static Dialog showRewardsGift(final Context context, String title, boolean isReward,
            final List<GoodUsedResult> goodUsedResults) {

        // Everything is wrapped so that any exception while building makes the method return null
        // with no dialog shown. Examples are a null type or a malformed number.
        try {
            // A list of 0 or 1 results whose entries are all bonus_quartz or bonus_exp_both goes
            // to the animated quartz dialog instead. An empty list keeps isQuartz true, so it is
            // animated too, with no digits shown.
            if (goodUsedResults.size() < 2) {
                boolean isQuartz = true;
                for (int i = 0; i < goodUsedResults.size(); i++) {
                    GoodUsedResult result = goodUsedResults.get(i);
                    if (!REWARD_TYPE_CODE_BONUS_QUARTZ.equals(result.getType())
                            && !REWARD_TYPE_CODE_BONUS_EXP_BOTH.equals(result.getType())) {
                        isQuartz = false;
                        break;
                    }
                }
                if (isQuartz) {
                    return showQuartzAniDlg(context, title, isReward, goodUsedResults);
                }
            }

            // Otherwise the reward card is built: a clap or sad face beside the title depending on
            // isReward, then one row for each result that yields text.
            final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout viewGroup = (LinearLayout) inflater.inflate(R.layout.rewards_dialog_prompt,
                    null);

            TextView titleTv = (TextView) viewGroup.findViewById(R.id.prompt_title_tv);
            Drawable leftDrawable;
            if (isReward) {
                leftDrawable = context.getResources().getDrawable(R.drawable.clap_mood);
            } else {
                leftDrawable = context.getResources().getDrawable(R.drawable.sad_mood);
            }
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(),
                    leftDrawable.getIntrinsicHeight());
            titleTv.setCompoundDrawables(leftDrawable, null, null, null);
            titleTv.setText(title);

            final Button ok = (Button) viewGroup.findViewById(R.id.prompt_ok_bt);
            Utils.setButtonStateChangeListener(ok);
            LinearLayout rewardLl = (LinearLayout) viewGroup.findViewById(R.id.reward_ll);

            GoodUsedResult result;
            for (int i = 0; i < goodUsedResults.size(); i++) {
                result = goodUsedResults.get(i);

                // Each result gets its own LinearLayout. A single result stacks its image above
                // the text; several results put image and text side by side.
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams.gravity = Gravity.CENTER;
                lParams.setMargins(10, 10, 10, 10);
                linearLayout.setLayoutParams(lParams);
                if (goodUsedResults.size() == 1) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
                linearLayout.setGravity(Gravity.CENTER);
                // The image is 180 by 180 px and hidden until a branch below gives it content.
                // small_load_image stays shown until BitmapManager replaces it with the shop
                // image.
                LinearLayout.LayoutParams ivlParams = new LinearLayout.LayoutParams(180, 180);
                ivlParams.gravity = Gravity.CENTER;
                ivlParams.setMargins(10, 10, 10, 10);
                ImageView imageView = new YudoImageView(context);
                imageView.setPadding(0, 0, 15, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(ivlParams);
                imageView.setImageResource(R.drawable.small_load_image);
                imageView.setVisibility(View.GONE);
                TextView textView = new TextView(context);
                textView.setTextColor(Color.BLACK);
                textView.setLayoutParams(lParams);

                // The type checks are separate ifs, but the codes differ, so at most one sets
                // reward. An unknown type leaves reward null and its row is skipped. Money, yb and
                // single exp get a plus sign only when isReward is true.
                String reward = null;
                if (result.getType().equals(REWARD_TYPE_CODE_BONUS_MONEY)) {
                    reward = context.getString(R.string.money) + (isReward ? "+" : "")
                            + result.getNumber();
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.money_many);

                }
                if (result.getType().equals(REWARD_TYPE_CODE_BONUS_YB)) {
                    reward = context.getString(R.string.yb) + (isReward ? "+" : "")
                            + result.getNumber();
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.yb_fanbei);
                }

                // Items and sets read as name, then x, then number; for example, name A with
                // number 3 gives Ax3. Only items load an image, while sets keep theirs hidden.
                if (result.getType().equals(REWARD_TYPE_CODE_BONUS_ITEM)) {
                    reward = result.getItemName() + "x" + result.getNumber();
                    imageView.setVisibility(View.VISIBLE);
                    BitmapManager
                            .loadBitmap(Utils.getShopImageUrl(result.getItemImage()), imageView);
                }
                if (result.getType().equals(REWARD_TYPE_CODE_BONUS_SET)) {
                    reward = result.getItemName() + "x" + result.getNumber();
                }
                if (result.getType().equals(REWARD_TYPE_CODE_BONUS_EXP_SINGLE)) {
                    reward = context.getString(R.string.bonus_exp_single) + (isReward ? "+" : "")
                            + result.getNumber();
                }
                // bonus_exp_both sets reward only to an empty string, and only when the number is
                // "0". For any other number reward stays null, so either way this type adds no row
                // here.
                if (result.getType().equals(REWARD_TYPE_CODE_BONUS_EXP_BOTH)) {
                    if (result.getNumber().equals("0")) {
                        reward = "";
                    }
                }
                // Quartz amounts are labelled with the bonus_exp_both string and signed plus or
                // minus by isReward; "0" gives no row.
                if (REWARD_TYPE_CODE_BONUS_QUARTZ.equals(result.getType())) {
                    if (result.getNumber().equals("0")) {
                        reward = "";
                    } else {
                        reward = context.getString(R.string.bonus_exp_both)
                                + (isReward ? "+" : "-") + result.getNumber();
                    }
                }
                // The number holds two fields separated by ';'. The first is integer-divided by 60
                // and the second is a fraction turned into a percent. For example, "150;0.25"
                // gives 150/60 = 2 and (int)(0.25 * 100) = 25, formatted as 2 and "25%". A missing
                // second field throws, and the method returns null.
                if (result.getType().equals(REWARD_TYPE_CODE_BONUS_EXP_SINGLE_UP)) {
                    String[] num = result.getNumber().split(";");
                    reward = String.format(context.getString(R.string.bonus_exp_single_up),
                            Integer.parseInt(num[0]) / 60,
                            (int) (Float.parseFloat(num[1]) * 100) + "%");
                }
                if (result.getType().equals(REWARD_TYPE_CODE_BONUS_EXP_BOTH_UP)) {
                    String[] num = result.getNumber().split(";");
                    reward = String.format(context.getString(R.string.bonus_exp_both_up),
                            Integer.parseInt(num[0]) / 60,
                            (int) (Float.parseFloat(num[1]) * 100) + "%");
                }
                // Rows with null or empty text are not added. Text starting with the prefix 情感 is
                // added without its image view.
                if (!StringUtils.isEmpty(reward)) {
                    textView.setText(reward);
                    Log.e("寻找错误", "额外奖励" + reward);
                    if (!reward.startsWith("情感")) {
                        linearLayout.addView(imageView);
                    }
                    linearLayout.addView(textView);

                    rewardLl.addView(linearLayout);
                }
            }

            // The click casts context to Activity, so this dialog must be created from an
            // Activity. The cast runs later, outside the try above. From ConditionPacksackUi the
            // click also finishes that screen with a slide transition.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = (Activity) context;
                    if (activity instanceof ConditionPacksackUi) {
                        activity.finish();
                        activity.overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_rignt_out);
                    }

                    dlg.dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ok.setLayoutParams(lp);
            dlg.setContentView(viewGroup);

            WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
            // The width is 75% of the display width; for example, 1080 px gives 810 px.
            params.width = (int) (ApplicationContext.getDisplayWidth() * 0.75F);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dlg.getWindow().setAttributes(params);
            dlg.show();
            return dlg;
        } catch (Exception e) {
            return null;
        }
    }

    public static Dialog showQuartzAniDlg(final Context context, String title, boolean isReward,
            final List<GoodUsedResult> goodUsedResults) {
        // Html.fromHtml calls this once for each img tag. The src built by getDrawableHtml is a
        // decimal resource id, so parseInt recovers the drawable. An id of 0, from a name
        // getIdentifier could not resolve, makes getDrawable throw.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);// 取得图片ID
                Drawable drawable = context.getResources().getDrawable(id);// 根据id取得图片对象
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        // Uses a no-animation style, because the content's own animation drives the display and
        // the dialog dismisses itself when that animation ends.
        final Dialog dlg = new Dialog(context, R.style.MMTheme_NoneAni);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater.inflate(R.layout.quartz_animation_dlg,
                null);
        TextView bonusValueTv = (TextView) viewGroup.findViewById(R.id.bonus_value_tv);
        final TextView bonusQuartTv = (TextView) viewGroup.findViewById(R.id.bonus_quartz_tv);

        Log.e("--", "交互奖励： " + goodUsedResults.toString());
        // Each bonus_quartz result with a nonzero number turns each digit character into an inline
        // image named by a prefix plus that digit. For example, "25" yields expbotn_2 and
        // expbotn_5 in bonus_value_tv, and quartz_2 and quartz_5 in bonus_quartz_tv. A later
        // qualifying result overwrites the text set by an earlier one.
        for (int i = 0; i < goodUsedResults.size(); i++) {
            String value;
            GoodUsedResult result = goodUsedResults.get(i);
            if (REWARD_TYPE_CODE_BONUS_QUARTZ.equals(result.getType())
                    && !"0".equals(result.getNumber())) {
                value = "";
                char[] num = result.getNumber().toCharArray();
                for (int j = 0; j < num.length; j++) {
                    value += getDrawableHtml(context, "expbotn_" + num[j]);
                }
                bonusValueTv.setText(Html.fromHtml(value, imageGetter, null));
                bonusValueTv.setVisibility(View.VISIBLE);
            }
            if (REWARD_TYPE_CODE_BONUS_QUARTZ.equals(result.getType())
                    && !"0".equals(result.getNumber())) {
                value = "";
                char[] num = result.getNumber().toCharArray();
                for (int j = 0; j < num.length; j++) {
                    value += getDrawableHtml(context, "quartz_" + num[j]);
                }
                bonusQuartTv.setText(Html.fromHtml(value, imageGetter, null));
                bonusQuartTv.setVisibility(View.VISIBLE);
            }
        }

        // in_out plays with deceleration after a 200 ms start offset, and fillAfter holds the last
        // frame until dismissal. The listener is attached after startAnimation, which still takes
        // effect because the animation starts only when the view is next drawn.
        Animation expUpAnimation = AnimationUtils.loadAnimation(context, R.anim.in_out);
        expUpAnimation.setFillAfter(true);
        expUpAnimation.setInterpolator(new DecelerateInterpolator());
        expUpAnimation.setStartOffset(200);
        viewGroup.startAnimation(expUpAnimation);
        expUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dlg.dismiss();
            }
        });
        // A full-screen window that ignores outside touches; it ends in onAnimationEnd or through
        // the back key.
        dlg.setContentView(viewGroup);
        dlg.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    /**
     * Builds an img tag whose src is the id of the drawable named resDraName in this app's
     * package. getIdentifier returns 0 for an unknown name.
     */
    private static String getDrawableHtml(Context context, String resDraName) {
        return "<img src='"
                + context.getResources().getIdentifier(resDraName, "drawable",
                context.getPackageName()) + "'/>";
    }

    /**
     * Builds the same tag from a drawable id the caller already holds.
     */
    private static String getDrawableHtml(Context context, int resDraId) {
        return "<img src='" + resDraId + "'/>";
    }

    /**
     * 显示感情提升对话
     *
     * @param context
     * @param message
     * @return
     */
    public static Dialog showEmotionalUpDialog(final Context context, String message) {

        // Shows message in emotional_upgrade_dialog with one OK button that only closes it. The
        // width is 90% of the display width; for example, 1080 px gives 972 px.
        final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout viewGroup = (RelativeLayout) inflater.inflate(R.layout.emotional_upgrade_dialog,
                null);
        Button ok = (Button) viewGroup.findViewById(R.id.ok_bt);
        Utils.setButtonStateChangeListener(ok);
        TextView messageTv = (TextView) viewGroup.findViewById(R.id.conent_tv);
        messageTv.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setContentView(viewGroup);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = (int) (ApplicationContext.getDisplayWidth() * 0.9F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    /**
     * 感情进入第二阶段后的提示框
     *
     * @param context
     * @return
     */
    public static Dialog showEmotionalOpenDialog(final Context context) {

        // Reuses the same layout, swapping the image in iv and putting a fixed message in
        // conent_tv. Sizing matches showEmotionalUpDialog.
        final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout viewGroup = (RelativeLayout) inflater.inflate(R.layout.emotional_upgrade_dialog,
                null);
        Button ok = (Button) viewGroup.findViewById(R.id.ok_bt);
        Utils.setButtonStateChangeListener(ok);
        ImageView iv = (ImageView) viewGroup.findViewById(R.id.iv);
        iv.setImageResource(R.drawable.emotional_dialogopen_back_text);
        TextView messageTv = (TextView) viewGroup.findViewById(R.id.conent_tv);
        messageTv.setText("恭喜你，你们感情有大的进步，已经进入第二阶段，现在可以自由聊天和做任务了！");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setContentView(viewGroup);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = (int) (ApplicationContext.getDisplayWidth() * 0.9F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    public static Dialog showHallLarenDialog(final Context context, String message, final String playTaskId, final String targetId) {

        // The editable field is prefilled with message. The same literal 5 appears in the price
        // label and in the executeAsy call below, and changing one leaves the other as it is.
        final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater.inflate(R.layout.topic_hall_laren_dialog, null);

        final EditText contentTv = (EditText) viewGroup.findViewById(R.id.content_tv);
        final TextView priceTv = (TextView) viewGroup.findViewById(R.id.price_tv);
        priceTv.setText(5 + context.getString(R.string.yb_per_person));
        contentTv.setText(message);
        final Button ok = (Button) viewGroup.findViewById(R.id.ok_bt);
        Utils.setButtonStateChangeListener(ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Empty or whitespace-only input shows a toast and leaves the dialog open.
                // Otherwise the trimmed text is passed to HallLarenAsy with playTaskId, 5 and
                // targetId, and the dialog closes.
                if (StringUtils.isEmpty(contentTv.getText().toString().trim())) {
                    Toast.makeText(context, context.getString(R.string.please_input_laren_huayu),
                            Toast.LENGTH_LONG).show();
                } else {
                    new HallLarenAsy(context).executeAsy(playTaskId, 5, contentTv.getText()
                            .toString().trim(), targetId);
                    dlg.dismiss();
                }
            }
        });
        Button cencel = (Button) viewGroup.findViewById(R.id.cencel_bt);
        Utils.setButtonStateChangeListener(cencel);

        cencel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dlg.dismiss();
            }
        });
        dlg.setContentView(viewGroup);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = (int) (ApplicationContext.getDisplayWidth() * 0.75F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    /**
     * show toast
     *
     * @param context
     * @param rewardsString
     */
    public static void showToast(final Context context, String rewardsString) {
        showToast(context, rewardsString, null);
    }

    public static void showToast(final Context context, String rewardsString,
            final OnHandleListerner click) {

        // A custom-view toast at the bottom with LENGTH_LONG. Its background is reward_dialog_back
        // at alpha 100 out of 255.
        final Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.BOTTOM, 0, 0);
        toastStart.setDuration(Toast.LENGTH_LONG);
        View contentView = View.inflate(context, R.layout.toast_pushmsg_prompt, null);
        Drawable drawable = context.getResources().getDrawable(R.drawable.reward_dialog_back);
        drawable.setAlpha(100);
        contentView.setBackgroundDrawable(drawable);
        TextView textView = (TextView) contentView.findViewById(R.id.content_tv);
        textView.setText(rewardsString);
        // The close icon only cancels the toast. A tap elsewhere on the view runs click first, if
        // given, and then cancels.
        contentView.findViewById(R.id.dismiss_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastStart.cancel();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.onHandle();
                }
                toastStart.cancel();
            }
        });
        toastStart.setView(contentView);
        toastStart.show();
    }

    /**
     * 显示提示对话 此方法显示的提示框  带有checkbox 如果点击不再提示 下次再调用此方法则不显示提示框
     *
     * @param context
     * @param title
     * @param message
     * @return
     */
    public static Dialog showCheckPromptAlert(final Context context, String title,
            String message, final String paramStr) {

        // A true flag stored under paramStr is set by an earlier OK with the box ticked. In that
        // case nothing is shown and null is returned.
        if (AppConfig.getAppParamsBool(context, paramStr)) {
            return null;
        }
        final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater
                .inflate(R.layout.alert_dialog_prompt_layout, null);
        Button ok = (Button) viewGroup.findViewById(R.id.prompt_ok_bt);
        Utils.setButtonStateChangeListener(ok);
        TextView titleTextView = (TextView) viewGroup.findViewById(R.id.prompt_title_tv);
        TextView messageTv = (TextView) viewGroup.findViewById(R.id.prompt_content_tv);
        final CheckBox checkBox = (CheckBox) viewGroup.findViewById(R.id.prompt_checkbox);
        checkBox.setVisibility(View.VISIBLE);
        messageTv.setText(message);
        titleTextView.setText(title);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only OK stores the checkbox state, overwriting the flag. Closing with the back
                // key stores nothing, so the prompt appears again next time.
                AppConfig.setAppParams(context, paramStr, checkBox.isChecked());
                dlg.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ok.setLayoutParams(lp);
        Button cancel = (Button) viewGroup.findViewById(R.id.prompt_cencel_bt);
        Utils.setButtonStateChangeListener(cancel);
        cancel.setVisibility(View.GONE);
        dlg.setContentView(viewGroup);
        dlg.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // The width is 90% of the display width and the height wraps the content.
        params.width = (int) (ApplicationContext.getDisplayWidth() * 0.9F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    /**
     * 显示任务礼物对话框(使用viewpager)
     *
     * @param context
     * @param playTopicId
     * @param playTaskId
     * @param receiverId
     * @param taskGift
     * @param click
     * @return
     */
    public static Dialog showTopicGift(final Context context, final String playTopicId,
            final String playTaskId, final String receiverId, final TaskGift taskGift,
            final OnHandleListerner click) {

        final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater
                .inflate(R.layout.topic_gift_dialog, null);
        TextView titleTv = (TextView) viewGroup.findViewById(R.id.prompt_title_tv);

        Button ok = (Button) viewGroup.findViewById(R.id.prompt_ok_bt);
        Utils.setButtonStateChangeListener(ok);

        // Bag entries are offered when the bag list is non-empty, otherwise shop entries. The
        // title and the OK id record which list is used. getGiftItemViews makes the same choice,
        // so pager page i matches list index i.
        if (taskGift.getBag() != null && taskGift.getBag().size() > 0) {
            titleTv.setText(R.string.packsack_select_gift);
            ok.setId(GIFT_FROM_PACKSACK);
        } else {
            titleTv.setText(R.string.packsack_nothing_select_in_store);
            ok.setId(GIFT_FROM_STORE);
        }

        final ViewPager giftVp = (ViewPager) viewGroup.findViewById(R.id.vPager);
        giftVp.setAdapter(new MyPagerAdapter(getGiftItemViews(context, taskGift)));
        // Keeps one page on each side of the current page alive.
        giftVp.setOffscreenPageLimit(1);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The bag branch sends the current owned item with SendGiftAsy, and the shop
                // branch starts BuyGoodAsy for the current shop item. Both pass click and the ids
                // given to this method, and the dialog then closes.
                switch (v.getId()) {
                case GIFT_FROM_PACKSACK:
                    TaskGift.Bag bag = taskGift.getBag().get(giftVp.getCurrentItem());
                    new SendGiftAsy(context, true, click).executeAsy(receiverId,
                            bag.getUserItemId(), playTopicId, playTaskId);
                    break;
                case GIFT_FROM_STORE:
                    TaskGift.Shop shop = taskGift.getShop().get(giftVp.getCurrentItem());
                    new BuyGoodAsy(context, click).executeAsy("1", shop.getItemId(), receiverId,
                            playTopicId, playTaskId);
                    break;
                }
                dlg.dismiss();
            }
        });
        Button cencel = (Button) viewGroup.findViewById(R.id.prompt_cencel_bt);
        Utils.setButtonStateChangeListener(cencel);

        cencel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setContentView(viewGroup);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // The window spans the full width and wraps its height.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    /**
     * 显示任务礼物对话框
     *
     * @param context
     * @param playTopicId
     * @param playTaskId
     * @param receiverId
     * @param taskGift
     * @param isShop
     * @return
     */
    public static Dialog showTaskGift2(final Context context, final String playTopicId,
            final String playTaskId, final String receiverId, final TaskGift taskGift,
            final boolean isShop) {

        final Dialog dlg = new Dialog(context, R.style.MMTheme_Prompt);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout) inflater
                .inflate(R.layout.topic_gift_dialog, null);
        TextView titleTv = (TextView) viewGroup.findViewById(R.id.prompt_title_tv);

        final Button bChange = (Button) viewGroup.findViewById(R.id.prompt_change_bt);
        Utils.setButtonStateChangeListener(bChange);
        bChange.setVisibility(View.VISIBLE);

        Button ok = (Button) viewGroup.findViewById(R.id.prompt_ok_bt);
        Utils.setButtonStateChangeListener(ok);

        // isShop forces the shop list. Otherwise the bag is used when non-empty; if not, the shop
        // is used and the switch button is hidden. The OK id and getGiftItemViews2 follow the same
        // choice, so pages line up with list indexes.
        if (isShop) {
            titleTv.setText("商城");
            ok.setId(GIFT_FROM_STORE);
            bChange.setText("去背包");
        } else {
            if (taskGift.getBag() != null && taskGift.getBag().size() > 0) {
                titleTv.setText("背包");
                ok.setId(GIFT_FROM_PACKSACK);
                bChange.setText("去商城");
            } else {
                titleTv.setText(R.string.packsack_nothing_select_in_store);
                ok.setId(GIFT_FROM_STORE);
                bChange.setText("去背包");
                bChange.setVisibility(View.GONE);
            }

        }

        final ViewPager giftVp = (ViewPager) viewGroup.findViewById(R.id.vPager);
        giftVp.setAdapter(new MyPagerAdapter(getGiftItemViews2(context, taskGift, isShop)));
        giftVp.setOffscreenPageLimit(1);

        ImageView leftIv = (ImageView) viewGroup.findViewById(R.id.left_arrow);
        ImageView rightIv = (ImageView) viewGroup.findViewById(R.id.right_arrow);

        // The arrows move the pager one page, clamped at both ends. On a 3-page pager, page 2
        // stays 2 on the right arrow and page 0 stays 0 on the left arrow.
        leftIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                giftVp.setCurrentItem(giftVp.getCurrentItem() > 0 ? giftVp.getCurrentItem() - 1
                        : 0);
            }
        });

        rightIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                giftVp.setCurrentItem(giftVp.getCurrentItem() < giftVp.getAdapter().getCount() - 1 ? giftVp.getCurrentItem() + 1 : giftVp.getCurrentItem());
            }
        });

        // Debug prints. getShop() must be non-null here, or this throws before the dialog is
        // built.
        System.out.println("taskGift.getBag().size()...." + (taskGift.getBag() == null ? 0 : taskGift.getBag().size()));
        System.out.println("taskGift.getShop().size()...." + taskGift.getShop().size());

        System.out.println("taskGift.getBag()...." + taskGift.getBag());
        System.out.println("taskGift.getShop()...." + taskGift.getShop().toString());
        // Switching closes this dialog and opens a new one with the other list. A store id reopens
        // with isShop false, which still falls back to the shop when the bag is empty. A bag id
        // reopens with isShop true.
        bChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dlg.dismiss();
                if (ok.getId() == GIFT_FROM_STORE) {
                    showTaskGift2(context, playTopicId, playTaskId, receiverId, taskGift, false);
                } else {
                    showTaskGift2(context, playTopicId, playTaskId, receiverId, taskGift, true);
                }
            }
        });

        // Same send-or-buy split as showTopicGift, but the requests are started without a
        // completion callback.
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                case GIFT_FROM_PACKSACK:
                    TaskGift.Bag bag = taskGift.getBag().get(giftVp.getCurrentItem());
                    new SendGiftAsy(context, true).executeAsy(receiverId, bag.getUserItemId(),
                            playTopicId, playTaskId);
                    break;
                case GIFT_FROM_STORE:
                    TaskGift.Shop shop = taskGift.getShop().get(giftVp.getCurrentItem());
                    new BuyGoodAsy(context).executeAsy("1", shop.getItemId(), receiverId,
                            playTopicId, playTaskId);
                    break;
                }
                dlg.dismiss();
            }
        });
        Button cencel = (Button) viewGroup.findViewById(R.id.prompt_cencel_bt);
        Utils.setButtonStateChangeListener(cencel);

        cencel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setContentView(viewGroup);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // The width is 85% of the display width; for example, 1080 px gives 918 px.
        params.width = (int) (ApplicationContext.getDisplayWidth() * 0.85F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dlg.getWindow().setAttributes(params);
        dlg.show();
        return dlg;
    }

    /**
     * Builds one pager page per gift from topic_gift_dialog_item, choosing bag or shop by the same
     * test as showTopicGift. Bag pages hide the price and shop pages show it. The shop list must
     * be non-null when the bag is empty.
     */
    private static List<View> getGiftItemViews(Context context, TaskGift taskGift) {

        List<View> views = new ArrayList<View>();
        if (taskGift.getBag() != null && taskGift.getBag().size() > 0) {
            for (TaskGift.Bag bag : taskGift.getBag()) {
                View view = View.inflate(context, R.layout.topic_gift_dialog_item, null);
                ImageView image = (ImageView) view.findViewById(R.id.image_iv);
                BitmapManager.loadBitmap(Utils.getShopImageUrl(bag.getImage()), image);
                ((TextView) view.findViewById(R.id.name_tv)).setText(bag.getName());
                ((TextView) view.findViewById(R.id.gift_message_tv)).setText(bag.getDescription());
                view.findViewById(R.id.price_tv).setVisibility(View.GONE);
                views.add(view);
            }
        } else {
            for (TaskGift.Shop shop : taskGift.getShop()) {
                View view = View.inflate(context, R.layout.topic_gift_dialog_item, null);
                ImageView image = (ImageView) view.findViewById(R.id.image_iv);
                BitmapManager.loadBitmap(Utils.getShopImageUrl(shop.getImage()), image);
                ((TextView) view.findViewById(R.id.name_tv)).setText(shop.getName());
                ((TextView) view.findViewById(R.id.gift_message_tv))
                        .setText(shop.getDescription());
                // A positive price uses buy_price with that price; otherwise buy_price_yb is used
                // with priceYB, so a price of "0" shows the yb form. A non-numeric price throws
                // NumberFormatException out of the calling dialog method.
                String s = Integer.parseInt(shop.getPrice()) > 0 ? String.format(
                        context.getString(R.string.buy_price), shop.getPrice()) : String.format(
                        context.getString(R.string.buy_price_yb), shop.getPriceYB());
                ((TextView) view.findViewById(R.id.price_tv)).setText(context
                        .getString(R.string.price) + s);
                views.add(view);
            }
        }
        return views;
    }

    /**
     * Like getGiftItemViews, except that isShop forces shop pages and bag pages let the
     * description wrap over several lines.
     */
    private static List<View> getGiftItemViews2(Context context, TaskGift taskGift, boolean isShop) {

        List<View> views = new ArrayList<View>();
        if (isShop) {
            for (TaskGift.Shop shop : taskGift.getShop()) {
                View view = View.inflate(context, R.layout.topic_gift_dialog_item, null);
                ImageView image = (ImageView) view.findViewById(R.id.image_iv);
                BitmapManager.loadBitmap(Utils.getShopImageUrl(shop.getImage()), image);
                ((TextView) view.findViewById(R.id.name_tv)).setText(shop.getName());
                ((TextView) view.findViewById(R.id.gift_message_tv))
                        .setText(shop.getDescription());
                String s = Integer.parseInt(shop.getPrice()) > 0 ? String.format(
                        context.getString(R.string.buy_price), shop.getPrice()) : String.format(
                        context.getString(R.string.buy_price_yb), shop.getPriceYB());
                ((TextView) view.findViewById(R.id.price_tv)).setText(context
                        .getString(R.string.price) + s);
                views.add(view);
            }
        } else {
            if (taskGift.getBag() != null && taskGift.getBag().size() > 0) {
                for (TaskGift.Bag bag : taskGift.getBag()) {
                    View view = View.inflate(context, R.layout.topic_gift_dialog_item, null);
                    ImageView image = (ImageView) view.findViewById(R.id.image_iv);
                    BitmapManager.loadBitmap(Utils.getShopImageUrl(bag.getImage()), image);
                    ((TextView) view.findViewById(R.id.name_tv)).setText(bag.getName());
                    ((TextView) view.findViewById(R.id.gift_message_tv)).setText(bag
                            .getDescription());
                    ((TextView) view.findViewById(R.id.gift_message_tv)).setSingleLine(false);
                    view.findViewById(R.id.price_tv).setVisibility(View.GONE);
                    views.add(view);
                }
            } else {
                for (TaskGift.Shop shop : taskGift.getShop()) {
                    View view = View.inflate(context, R.layout.topic_gift_dialog_item, null);
                    ImageView image = (ImageView) view.findViewById(R.id.image_iv);
                    BitmapManager.loadBitmap(Utils.getShopImageUrl(shop.getImage()), image);
                    ((TextView) view.findViewById(R.id.name_tv)).setText(shop.getName());
                    ((TextView) view.findViewById(R.id.gift_message_tv)).setText(shop
                            .getDescription());
                    String s = Integer.parseInt(shop.getPrice()) > 0 ? String.format(
                            context.getString(R.string.buy_price), shop.getPrice()) : String
                            .format(context.getString(R.string.buy_price_yb), shop.getPriceYB());
                    ((TextView) view.findViewById(R.id.price_tv)).setText(context
                            .getString(R.string.price) + s);
                    views.add(view);
                }
            }

        }
        return views;
    }

    public static Dialog showAlert(Context context, String title, String[] items, String exit,
            final CommonConfirmAlert.OnAlertSelectId alertDo,
            DialogInterface.OnCancelListener cancelListener) {

        // The app_cancel label is passed to AlertAdapter together with title, items and exit, and
        // the adapter supplies the list rows.
        String cancel = context.getString(R.string.app_cancel);
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_dialog_menu_layout,
                null);
        layout.setMinimumWidth(10000);
        final ListView list = (ListView) layout.findViewById(R.id.content_list);
        AlertAdapter adapter = new AlertAdapter(context, title, items, exit, cancel);
        list.setAdapter(adapter);
        list.setDividerHeight(0);
        // With a title, position 0 fails the check and passes through unchanged as 0, the same
        // index that position 1 yields. Without a title, positions pass straight through. Each tap
        // dismisses the menu after alertDo runs.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 有标题时第一行是标题，位置需减一
                if (title != null && !title.equals("") && (position - 1) >= 0) {
                    alertDo.onClick(position - 1);
                    dlg.dismiss();
                    list.requestFocus();
                } else {
                    alertDo.onClick(position);
                    dlg.dismiss();
                    list.requestFocus();
                }
            }
        });

        // A sheet anchored to the bottom. Outside touches cancel it, which reaches cancelListener
        // when one is given.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        int y = -1000;
        lp.y = y;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }
}
