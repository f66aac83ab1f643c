package com.lanlarel.ui.lover;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.CouplesLabelActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.home.ChangeEquipmentActivity;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.Panel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for a couple's shared tasks, tool grid, step progress and lover info.
 */
public class LoverActivity extends BaseActivity implements Panel.OnPanelListener, View.OnClickListener {
    /**
     * Static field, so its value is shared by every instance of this activity. It is used for the
     * lover's face URL and as the target_id extra.
     */
    public static String targetUserId;

    /* 交互元素 */

    private Button bOk;
    private Button bChange;
    private Button bDetail;
    private EditText etTaskContent;
    private RelativeLayout dialogBg;
    private RelativeLayout rlExcTask;
    private TextView tvDialogtitle;
    private TextView tvDialog;
    private ImageView ivDialog;
    private TextView tvTaskDuration;
    private TextView tvImageType;
    private ProgressBar progressBarVideo;
    private ImageView ivPlayVideo;
    private TextView tvTaskTitle;
    private TextView tvTips;
    private TextView tvDelay;
    private ProgressBar mProgressBarDelay;
    private ImageView ivDelay;

    private RelativeLayout rlLoverInfo;
    private TextView tvExpBothUp;
    private LinearLayout llExpBothUp;
    private LinearLayout llAddExpboth;
    private LinearLayout llAddQuartz;
    private TextView tvExpBothLv;
    private ProgressBar mProgressBarBoth;
    private TextView tvExpBoth;
    private ImageView ivLoverFace;
    private ImageView ivMyFace;
    private TextView tvQuartz;
    private TextView ivOpenChat;
    private TextView tvMoneyNum;
    private ImageView ivExpBothTitle;

    private ProgressBar pbStep;
    private TextView tvStep;
    private RelativeLayout rlStep;

    /**
     * The four tool arrays are parallel and must stay the same length (seven) and in the same
     * order. initChatToolView reads index i from each of them, so "photo" at index 1 pairs with
     * lover_chat_t3, lover_chat_t3g and "图片".
     */
    private int[] arrayToolId = { R.drawable.lover_chat_t1, R.drawable.lover_chat_t3, R.drawable.lover_chat_t5,
            R.drawable.lover_chat_t6, R.drawable.lover_chat_t7, R.drawable.lover_chat_t2, R.drawable.lover_chat_t8 };
    private int[] arrayToolIdGrey = { R.drawable.lover_chat_t1g, R.drawable.lover_chat_t3g, R.drawable.lover_chat_t5g,
            R.drawable.lover_chat_t6g, R.drawable.lover_chat_t7g, R.drawable.lover_chat_t2g, R.drawable.lover_chat_t8g };
    private String[] arrayToolName = { "模式", "图片", "情侣标签", "猜心意", "英雄帖", "情话", "爱的圣旨" };
    private String[] arrayToolCode = { "topic", "photo", "love_tag", "guess", "hall_task", "love_words",
            "hall_love_words" };

    /** 变量 */

    private TaskGetMsgInfo mTaskGetMsgInfo;

    private CheckTopic checkInfo;
    /**
     * Code sent with taskExecute. Each button sets it just before the call, so it reflects the
     * last button pressed. The values used here are "0", "1", "-1002" and "-1005".
     */
    private String action = "0";
    private ImageFetcher mFaceFetcher;
    private Boolean stopTimer = false;
    /**
     * Maps a tool code to {status, level}. It is filled from checkInfo in initChatToolView.
     */
    private HashMap<String, String[]> appMap = new HashMap<String, String[]>();
    ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
    SimpleAdapter mSimpleAdapter;

    private String targetUserLogo;

    /** 创建任务展示弹框 */

    /**
     * 执行任务弹框，执行者输入内容后提交
     */
    private void showExcTaskDialog2() {
        // All three dialog builders set this flag before swapping the dialog content.
        stopTimer = true;
        // Clearing first keeps at most one dialog inside rlExcTask. The three dialog builders all
        // replace each other's content this way.
        rlExcTask.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lover_task_dialog_2, null);
        RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
        ImageView titlelogo = (ImageView) rlExcTaskDialog.findViewById(R.id.ivIcon);
        if (titlelogo != null) {
            if (mTaskGetMsgInfo.getExecutorId().equals(ApplicationContext.getUserId_2())) {
                mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetUserId, targetUserLogo), titlelogo);
            } else {
                mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetUserId, targetUserLogo), titlelogo);
            }
        }
        tvDialogtitle = (TextView) rlExcTaskDialog.findViewById(R.id.Dialogtitle);
        etTaskContent = (EditText) rlExcTaskDialog.findViewById(R.id.etTask);
        etTaskContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // When the task input loses focus, the lover info area is shown again.
                    rlLoverInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
        bOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the executor must supply content. Anyone else submits the task with action
                // "0" and no text check.
                if (mTaskGetMsgInfo.getExecutorId().equals(ApplicationContext.getUserId_2())) {
                    // Only an exactly empty string is rejected, so text made only of spaces is
                    // still sent.
                    if (!etTaskContent.getText().toString().equals("")) {
                        mTaskGetMsgInfo.setContent(etTaskContent.getText().toString());

                        // Status "9" switches the submit action to "1"; every other status submits
                        // with "0".
                        if (mTaskGetMsgInfo.getStatus().equals("9")) {
                            action = "1";
                        } else {
                            action = "0";
                        }
                        taskExecute(mTaskGetMsgInfo);
                    } else {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(getApplicationContext(), "请输入您要发送的内容", 0).show();
                    }
                } else {
                    action = "0";
                    taskExecute(mTaskGetMsgInfo);
                }
            }
        });
        bChange = (Button) rlExcTaskDialog.findViewById(R.id.bChange);
        // The change listener is attached only for status "4" or "3". For any other status no
        // listener is set here, so tapping the button does nothing.
        if (mTaskGetMsgInfo.getStatus().equals("4")
                || mTaskGetMsgInfo.getStatus().equals("3")) {
            bChange.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("++", "//更换任务");
                    // "-1005" asks for a different task, matching the log text.
                    action = "-1005";
                    taskExecute(mTaskGetMsgInfo);
                }
            });
        }
        bDetail = (Button) rlExcTaskDialog.findViewById(R.id.bDetail);
        // The button is hidden, but its listener is still set. If it is shown again, it opens
        // CouplesLabelActivity for targetUserId.
        bDetail.setVisibility(View.GONE);
        bDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoverActivity.this, CouplesLabelActivity.class);
                intent.putExtra("target_id", targetUserId);
                startActivity(intent);
            }
        });
        ivDialog = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDialog);
        // The image is a square a quarter of the display width, using integer division. For
        // example, a width of 1080 gives 270 × 270.
        ivDialog.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.setVisibility(View.GONE);
        tvTaskDuration = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskDuration);
        tvTaskDuration.setVisibility(View.GONE);
        tvImageType = (TextView) rlExcTaskDialog.findViewById(R.id.tvImageType);
        tvImageType.setVisibility(View.GONE);
        progressBarVideo = (ProgressBar) rlExcTaskDialog.findViewById(R.id.video_pb);
        progressBarVideo.setVisibility(View.GONE);
        ivPlayVideo = (ImageView) rlExcTaskDialog.findViewById(R.id.play_video);
        ivPlayVideo.setVisibility(View.GONE);
        // This looks up rlExcTaskDialog's own id on itself, so dialogBg is that same view, and the
        // purple background goes on the whole dialog.
        dialogBg = (RelativeLayout) rlExcTaskDialog.findViewById(R.id.rlExcTaskDialog);
        dialogBg.setBackgroundResource(R.drawable.lover_task_exc_purple);
        // 任务内容
        tvTaskTitle = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskTitle);
        tvTaskTitle.setVisibility(View.GONE);
        tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);
        tvTips = (TextView) rlExcTaskDialog.findViewById(R.id.tvTips);
        tvTips.setVisibility(View.GONE);

        rlExcTask.addView(rlExcTaskDialog);
    }

    /**
     * 对方正在做己方发出的任务，可催促
     */
    private void showExcTaskDialog3() {

        stopTimer = true;
        rlExcTask.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lover_task_dialog_2, null);
        RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);

        tvDialogtitle = (TextView) rlExcTaskDialog.findViewById(R.id.Dialogtitle);
        ImageView titlelogo = (ImageView) rlExcTaskDialog.findViewById(R.id.ivIcon);
        // A colour value of 0 is fully transparent, which clears any background on the icon.
        titlelogo.setBackgroundColor(0);
        etTaskContent = (EditText) rlExcTaskDialog.findViewById(R.id.etTask);
        // The viewer here is not the one executing the task, so there is nothing to type.
        etTaskContent.setVisibility(View.GONE);
        bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
        bOk.setText("催促");
        bOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // "-1002" is the urge action, matching the button text "催促".
                action = "-1002";

                taskExecute(mTaskGetMsgInfo);
            }
        });
        bDetail = (Button) rlExcTaskDialog.findViewById(R.id.bDetail);
        bDetail.setVisibility(View.GONE);
        bDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoverActivity.this, CouplesLabelActivity.class);
                intent.putExtra("target_id", targetUserId);
                startActivity(intent);
            }
        });

        bChange = (Button) rlExcTaskDialog.findViewById(R.id.bChange);
        bChange.setVisibility(View.GONE);
        tvTips = (TextView) rlExcTaskDialog.findViewById(R.id.tvTips);
        tvTips.setText("对方正在做您发出的任务。");
        ivDialog = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDialog);
        ivDialog.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.setVisibility(View.GONE);
        tvTaskDuration = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskDuration);
        tvTaskDuration.setVisibility(View.GONE);
        tvImageType = (TextView) rlExcTaskDialog.findViewById(R.id.tvImageType);
        tvImageType.setVisibility(View.GONE);
        tvTaskTitle = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskTitle);
        tvTaskTitle.setVisibility(View.GONE);
        progressBarVideo = (ProgressBar) rlExcTaskDialog.findViewById(R.id.video_pb);
        progressBarVideo.setVisibility(View.GONE);
        ivPlayVideo = (ImageView) rlExcTaskDialog.findViewById(R.id.play_video);
        ivPlayVideo.setVisibility(View.GONE);

        tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);
        rlExcTask.addView(rlExcTaskDialog);
    }

    /**
     * 对方正在做系统任务时的弹框
     */
    private void showExcTaskDialog4() {
        stopTimer = true;
        rlExcTask.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lover_task_dialog_4, null);
        RelativeLayout rlExcTaskDialog = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
        tvDialogtitle = (TextView) rlExcTaskDialog.findViewById(R.id.Dialogtitle);
        bOk = (Button) rlExcTaskDialog.findViewById(R.id.bOK);
        bOk.setText("催促");
        bOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same urge action as in showExcTaskDialog3.
                action = "-1002";

                taskExecute(mTaskGetMsgInfo);
            }
        });
        bDetail = (Button) rlExcTaskDialog.findViewById(R.id.bDetail);
        bDetail.setVisibility(View.GONE);
        bDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoverActivity.this, CouplesLabelActivity.class);
                intent.putExtra("target_id", targetUserId);
                startActivity(intent);
            }
        });
        tvTips = (TextView) rlExcTaskDialog.findViewById(R.id.tvTips);
        tvTips.setText("对方正在做一个系统任务");
        tvDialog = (TextView) rlExcTaskDialog.findViewById(R.id.tvDialog);

        tvDelay = (TextView) rlExcTaskDialog.findViewById(R.id.tvDelay);
        ivDelay = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDelay);

        mProgressBarDelay = (ProgressBar) rlExcTaskDialog.findViewById(R.id.pbDelay);
        mProgressBarDelay.setIndeterminate(false);

        ivDialog = (ImageView) rlExcTaskDialog.findViewById(R.id.ivDialog);
        ivDialog.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ivDialog.setVisibility(View.GONE);
        tvTaskDuration = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskDuration);
        tvTaskDuration.setVisibility(View.GONE);
        tvImageType = (TextView) rlExcTaskDialog.findViewById(R.id.tvImageType);
        tvImageType.setVisibility(View.GONE);
        tvTaskTitle = (TextView) rlExcTaskDialog.findViewById(R.id.tvTaskTitle);
        tvTaskTitle.setVisibility(View.GONE);
        progressBarVideo = (ProgressBar) rlExcTaskDialog.findViewById(R.id.video_pb);
        progressBarVideo.setVisibility(View.GONE);
        ivPlayVideo = (ImageView) rlExcTaskDialog.findViewById(R.id.play_video);
        ivPlayVideo.setVisibility(View.GONE);
        rlExcTask.addView(rlExcTaskDialog);
    }

    /** 初始化恋人信息View */

    private void initLoverInfoView() {
        ivExpBothTitle = (ImageView) findViewById(R.id.ivExpBothTitle);
        tvMoneyNum = (TextView) findViewById(R.id.tvMoneyNum);
        tvExpBothLv = (TextView) findViewById(R.id.tvExpBothLv);
        tvExpBoth = (TextView) findViewById(R.id.tvExpBoth);
        tvExpBothUp = (TextView) findViewById(R.id.tvExpBothUp);
        llExpBothUp = (LinearLayout) findViewById(R.id.llExpBothUp);
        tvQuartz = (TextView) findViewById(R.id.quartz_tv);
        llAddExpboth = (LinearLayout) findViewById(R.id.llAddExpboth);
        llAddQuartz = (LinearLayout) findViewById(R.id.llAddQuartz);
        ivLoverFace = (ImageView) findViewById(R.id.ivLoverFace);
        ivMyFace = (ImageView) findViewById(R.id.ivMyFace);
        mProgressBarBoth = (ProgressBar) findViewById(R.id.pbBoth);
        mProgressBarBoth.setIndeterminate(false);

        llExpBothUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(LoverActivity.this, ChangeEquipmentActivity.class));
            }
        });

        // mFaceFetcher must already exist when this runs. Both face images go through it.
        mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(ApplicationContext.getUserId_2(), ApplicationContext.userLogo),
                ivMyFace);
        mFaceFetcher.loadImage(Utils.getLoadFaceUrlSmall(targetUserId, targetUserLogo), ivLoverFace);
        ivLoverFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaInfoActivity.startTainfoUi(LoverActivity.this, targetUserId);
            }
        });
    }

    /** 初始化步数进度View */

    private void initStepListView() {
        rlStep = (RelativeLayout) findViewById(R.id.rlStep);
        pbStep = (ProgressBar) findViewById(R.id.pbStep);
        pbStep.setIndeterminate(false);
        // Progress is measured against 10000. A value of 2500 fills a quarter of the bar.
        pbStep.setMax(10000);
        tvStep = (TextView) findViewById(R.id.tvStep);
        ivOpenChat = (TextView) findViewById(R.id.ivOpenChat);

        // The step area and the chat opener start hidden.
        rlStep.setVisibility(View.GONE);
        ivOpenChat.setVisibility(View.GONE);
    }

    /** 聊天工具的gridview */

    private void initChatToolView() {
        // checkInfo must be loaded before this runs; a null checkInfo or a null mark list throws
        // here.
        for (CheckTopic.Mark mark : checkInfo.getMark()) {
            // Index 0 holds the status and index 1 the level. If two marks share a code, the later
            // one replaces the earlier.
            String[] appInfo = { mark.getStatus(), mark.getLevel() };
            appMap.put(mark.getCode(), appInfo);
        }
        GridView gridview = (GridView) findViewById(R.id.gvChatTools);
        // 生成动态数组，加入数据
        for (int i = 0; i < arrayToolCode.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // 状态为"0"的应用未开通，显示灰色图标
            if (appMap.get(arrayToolCode[i])[0].equals("0")) {
                map.put("ItemImage", arrayToolIdGrey[i]);

            } else {
                map.put("ItemImage", arrayToolId[i]);// 添加图像资源的ID
            }
            map.put("ItemText", arrayToolName[i]);// 按序号做ItemText
            // Items are appended, and the list is not cleared here, so each call adds seven more
            // entries to the grid.
            lstImageItem.add(map);
        }
        // 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        mSimpleAdapter = new SimpleAdapter(this,
                lstImageItem,// 数据来源
                R.layout.lover_chat_more,

                // 动态数组与ImageItem对应的子项
                new String[] { "ItemImage", "ItemText" },

                // ImageItem的XML文件里面的一个ImageView和一个TextView的ID
                new int[] { R.id.ItemImage, R.id.ItemText });
        // 添加并且显示
        gridview.setAdapter(mSimpleAdapter);
        gridview.setOnItemClickListener(new ItemClickListener());
    }

    /** 花费元宝开通应用的提示 */

    private void openDialog(String money, final String code) {
        String message = "级别太低，无权使用！您要花费" + money + "元宝开通此权限吗？";
        CommonConfirmAlert.showPromptAlert(LoverActivity.this, getString(R.string.prompt), message,
                new OnHandleListerner() {
                    @Override
                    public void onHandle() {
                        // The confirm handler only passes the tool code to Open; the price appears
                        // in the message alone.
                        new Open().executeAsy(code);
                    }
                });
    }

    /** 感情等级不足的提示 */

    private void openDialog2(String level, final String code) {
        String message = "感情级达到" + level + "级开通该精彩应用，请加油";
        // This prompt only informs the user. No handler is passed, so confirming starts nothing.
        CommonConfirmAlert.showPromptAlert(LoverActivity.this, getString(R.string.prompt), message);
    }

}
