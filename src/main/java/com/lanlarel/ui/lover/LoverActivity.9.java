package com.lanlarel.ui.lover;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.TaskGetListInfo;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.bean.topic.Topic;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.GetCurrentMindAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.CouplesLabelActivity;
import com.lanlarel.ui.edict.LoverCommandUi;
import com.lanlarel.ui.hero.HeroPostUi;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.taskcreate.TaskActivity;
import com.lanlarel.ui.topic.TopicInteractionUi;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.Panel;
import com.lanlarel.widget.PullToRefreshListView;
import com.lanlarel.widget.YudoImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat screen with a partner: a grid of tools that must be opened before use, sending of text,
 * picture or audio messages, and task execution with a refreshable task list.
 */
public class LoverActivity extends BaseActivity implements Panel.OnPanelListener, View.OnClickListener {
    public static boolean exeTask = false;


    private TaskGetMsgInfo mTaskGetMsgInfo;

    /**
     * 显示任务列表
     */
    private PullToRefreshListView mPullRefreshListView;
    private TaskGetListAdapter mTaskGetListAdapter;

    /**
     * Static, so the target user is shared by every instance of this activity and by code outside
     * it.
     */
    public static String targetUserId;

    /**
     * Icons for the tool grid, indexed by grid position. They run parallel to arrayToolCode, so
     * both arrays must keep the same length and order. Open writes the entry at the clicked
     * position into the grid once a tool is opened.
     */
    private int[] arrayToolId = new int[]{
            R.drawable.lover_chat_t1, R.drawable.lover_chat_t3, R.drawable.lover_chat_t5,
            R.drawable.lover_chat_t6,
            R.drawable.lover_chat_t7, R.drawable.lover_chat_t2,R.drawable.lover_chat_t8
    };
    /**
     * Tool codes, indexed by grid position like arrayToolId. Each code is the key into appMap, and
     * the position also picks the case in ItemClickListener. Reordering one array without the
     * other opens the wrong tool.
     */
    private String[] arrayToolCode = new String[]{
            "topic", "photo", "love_tag",
            "guess", "hall_task", "love_words", "hall_love_words"
    };

    private CheckTopic checkInfo;

    private String targetUserLogo;
    private int currentOpenCode;

    private EditText etChatContent;
    private LinearLayout llChatMore;
    InputMethodManager imm;
    String[] mMoods;
    SimpleAdapter mSimpleAdapter;
    private int sendPicMode;


    private class GetLoveWordsByRand extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public GetLoveWordsByRand(Context context, ProgressBar status) {
            super(context, status);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            // The response stays null when there is no params map or the request throws
            // AppException.
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    response = ApiClient._post(mContext, ApiClient.HTTP_LOVE_GET_LOVEWORDSBYRAND, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            if (rr.getSuccess() >= 1) {
                etChatContent.setText(rr.getResult());
                etChatContent.requestFocus();
                // Places the cursor just before the last character of the returned words. The
                // panel is then hidden and the soft keyboard toggled so the user can edit straight
                // away.
                etChatContent.setSelection(rr.getResult().length() - 1);
                llChatMore.setVisibility(View.GONE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }



    private class Open extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public Open() {
            super(LoverActivity.this);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    response = ApiClient._post(mContext, ApiClient.HTTP_LOGIN_OPEN, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            // Any code from -1052 upward shows the top-up prompt. Its button opens the home screen
            // on tab 4, store item 3.
            if (rr.getSuccess() >= -1052) {

                OnHandleListerner okClickListener = new OnHandleListerner() {
                    @Override
                    public void onHandle() {
                        Intent intent = new Intent(LoverActivity.this, HomeFragmentActivity.class);
                        intent.putExtra("tab_id", 4);
                        intent.putExtra("tab_item_store_item", 3);
                        startActivity(intent);
                    }
                };
                CommonConfirmAlert.showPromptAlert(LoverActivity.this, rr.getResult(), "去充值", okClickListener);

            }

            // On success the tool is marked open ("1") and its grid icon replaced, so the next
            // click on it enters the tool instead of asking again.
            if (rr.getSuccess() >= 1) {
                Toast.makeText(getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
                String[] val = appMap.get(arrayToolCode[currentOpenCode]);
                val[0] = "1";
                appMap.put(arrayToolCode[currentOpenCode], val);
                lstImageItem.get(currentOpenCode).put("ItemImage", arrayToolId[currentOpenCode]);
                mSimpleAdapter.notifyDataSetChanged();

            }
        }

        /**
         * Requires checkInfo to be loaded, because its relationship id goes into the request. Type
         * is always 2 here.
         */
        private void executeAsy(String code) {
            final Map<String, Object> params = new HashMap<>();
            params.put("UserId", ApplicationContext.getUserId_2());
            params.put("LoginCode", ApplicationContext.LoginCode);
            params.put("Lang", ApiClient.getLanguage());
            params.put("Type", 2);
            params.put("RelationshipId", checkInfo.getRelationshipId());
            params.put("Code", code);
            this.execute(params);
        }

    }

    private class Send extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public Send(Context context, ProgressBar status) {
            super(context, status);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    // Only one attachment is sent: a picture takes precedence over a recording,
                    // and with neither the message goes as plain text.
                    if (mChatMsgImageFile != null) {
                        Map<String, File> fileMap = new HashMap<>();
                        fileMap.put("Picture", mChatMsgImageFile);
                        response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_SEND, params[0], fileMap);
                    } else if (recordingFile != null) {
                        Map<String, File> fileMap = new HashMap<>();
                        fileMap.put("Audio", recordingFile);
                        response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_SEND, params[0], fileMap);
                    } else {
                        response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_SEND, params[0], null);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            if (rr.getSuccess() >= 1) {
                // Success is passed on as message 7 to myHandler rather than handled here.
                Message message = new Message();
                message.what = 7;
                myHandler.sendMessage(message);
            } else {
                Toast.makeText(getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tool code mapped to its state array. Element 0 is "0" while the tool is closed and "1" once
     * opened; element 1 is handed to openDialog2 when a closed tool is clicked.
     */
    private HashMap<String, String[]> appMap = new HashMap<>();
    ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();


    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0,// The AdapterView where
                View arg1,// The view within the
                // AdapterView that was
                // clicked
                int arg2,// The position of the
                // view in the adapter
                long arg3// The row id of the item
                // that was clicked
        ) {
            // A closed tool (state "0") asks to be opened. currentOpenCode records the clicked
            // position so Open can mark that same entry when the server answers; it must not
            // change before then.
            if (appMap.get(arrayToolCode[arg2])[0].equals("0")) {// 关闭状态，弹出开通对话框
                currentOpenCode = arg2;
                openDialog2(appMap.get(arrayToolCode[arg2])[1], arrayToolCode[arg2]);
            } else {// 打开状态，进入小工具
                switch (arg2) {
                    case 0:
                        // 选择话题
                        ((ApplicationContext) getApplication()).startEntranceTopic(LoverActivity.this, targetUserId,
                                targetUserLogo);
                        break;
                    case 1:// 图片
                        // Set before the upload dialog so the picked picture is handled in mode
                        // 10.
                        sendPicMode = 10;
                        showUpLoadingDialog(LoverActivity.this);
                        break;
                    case 2: // 标签
                        Intent couplesLabel = new Intent(LoverActivity.this, CouplesLabelActivity.class);
                        couplesLabel.putExtra("target_id", targetUserId);
                        startActivity(couplesLabel);
                        break;
                    case 3: // 赌心情
                        new GetCurrentMindAsy(LoverActivity.this, targetUserId).executeAsy();
                        break;
                    case 4: // 任务大厅
                        Intent hero = new Intent(LoverActivity.this, HeroPostUi.class);
                        hero.putExtra("target_id", targetUserId);
                        startActivity(hero);
                        break;
                    case 5: // 撩人
                        getLoveWordsByRand();
                        break;
                    case 6: // 命令大厅
                        Intent loverCommandIntent = new Intent(LoverActivity.this, LoverCommandUi.class);
                        loverCommandIntent.putExtra("target_id", targetUserId);
                        startActivity(loverCommandIntent);
                        break;
                    case 7: // 任务面板
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.lover_task_dialog, null);
                        RelativeLayout imgLayout = (RelativeLayout) layout.findViewById(R.id.rlExcTaskDialog);
                        ((ImageView) imgLayout.findViewById(R.id.ivIcon)).setImageResource(R.drawable.dudu);
                        Intent taskCreate = new Intent(LoverActivity.this, TaskActivity.class);
                        taskCreate.putExtra("TargetUserId", targetUserId);
                        startActivityForResult(taskCreate, 12);
                        break;
                    default:
                        break;
                }

            }
        }

    }

    private class GetLoveWordsType extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public GetLoveWordsType(Context context, ProgressBar status) {
            super(context, status);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    response = ApiClient._post(mContext, ApiClient.HTTP_LOVE_GET_LOVEWORDSTYPE, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            if (rr.getSuccess() >= 1) {
                // Parses the love-words types from the result; nothing is kept in this class.
                JsonUtils.parseLoverWordsTypeList(rr.getResult());
            }
        }

    }

    class InviteAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public InviteAsy(Context context, Topic topic) {
            super(context);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {

                    response = ApiClient._post(mContext, ApiClient.HTTP_INVITE_TOPIC, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            // On success the result is the play topic id for TopicInteractionUi, opened with
            // task_num "10". The result text is shown as a toast whether or not the request
            // succeeded.
            if (rr.getSuccess() >= 1) {
                Intent intent = new Intent(mContext, TopicInteractionUi.class);
                intent.putExtra("play_topic_id", rr.getResult());
                intent.putExtra("target_logo", targetUserLogo);
                intent.putExtra("target_id", targetUserId);
                intent.putExtra("task_num", "10");
                mContext.startActivity(intent);
            }
            Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
        }

    }

    File recordingFile;

    /**
     * 聊天图像发送
     */
    private File mChatMsgImageFile;
    /**
     * 任务执行
     *
     */
    private class TaskExecute extends LoadingDialog<Map<String, Object>, ResponseResult> {
        public TaskExecute(Context context, ProgressBar viewStatus) {
            super(context, viewStatus);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    // Unlike Send, the image and the recording are attached together under their
                    // own keys, and Video is always null.
                    Map<String, File> fileMap = new HashMap<>();
                    fileMap.put("Image", mChatMsgImageFile);
                    fileMap.put("Audio", recordingFile);
                    fileMap.put("Video", null);
                    Log.e("换个玩法", "网络请求参数..." + ApiClient.HTTP_LOVER_TASK_EXECUTE + " post请求参数：" + params[0]);
                    response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_TASK_EXECUTE, params[0], fileMap);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            Log.e("换个玩法", "网络请求结果..." + rr);
            try {
                if (rr.getSuccess() >= 1) {
                    // "[]" means the server had no task to return; nothing is shown or cleared in
                    // that case.
                    if (rr.getResult().equals("[]")) {
                        Log.e("换个玩法", "没有得到请求结果任务");
                        return;
                    }
                    mTaskGetMsgInfo = JsonUtils.parseTaskGetMsgInfo(rr.getResult());
                    // Static flag, so it stays set across instances of this screen once a task has
                    // been received.
                    exeTask = true;
                    Log.e("++", "显示任务执行框..." + rr);
                    //点击执行任务后将保存的参数清空
                    AppConfig.setAppParams(LoverActivity.this, "task_" + ApplicationContext.getUserId_2() + "_" + targetUserId, "");
                    // While action is "-1002" the task and its step view are not shown. The guide
                    // step below still runs.
                    if (!action.equals("-1002")) {
                        showCurrentTask();
                        setStepView();
                    }

                    if (isGuide5to6) {
                        final RelativeLayout bothQuartRl = (RelativeLayout) findViewById(R.id.both_quart_rl);
                        // Shown 500 ms later, after dismissing any guide-six dialog still open, so
                        // only one is ever visible.
                        bothQuartRl.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (guide6Dlg != null && guide6Dlg.isShowing()) {
                                    guide6Dlg.dismiss();
                                }
                                guide6Dlg = WidgetUtils.showGuideDlg(LoverActivity.this, WidgetUtils.GUIDE_SIX_ONE,
                                        bothQuartRl, true, "不断互动，可以获得情感水晶并提示情感级", "6/6", "现在就去找更多恋人开始互动吧", false, null);
                            }
                        }, 500);
                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    private Dialog guide6Dlg;

    private class TaskGetList extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public TaskGetList(Context context, ProgressBar viewStatus) {
            super(context, viewStatus, false);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult response = null;
            if (params[0] != null) {
                try {
                    response = ApiClient._post(mContext, ApiClient.HTTP_LOVER_TASK_GET_LIST, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            System.out.println("devname taskgetlist。。。。。。" + rr);
            if (rr.getSuccess() >= 1) {

                // An empty list leaves the displayed tasks untouched.
                if (rr.getResult().equals("[]"))
                    return;
                mTaskGetListInfos = JsonUtils.parseTaskListInfos(rr.getResult());
                // Drops the head entry when it is completed and is the same task as the one
                // received from TaskExecute. This comparison needs mTaskGetMsgInfo to be set
                // whenever the first entry has status "1".
                if (mTaskGetListInfos.get(0).getStatus().equals("1") //已完成
                        && mTaskGetListInfos.get(0).getPlayTaskId().equals(mTaskGetMsgInfo.getPlayTaskId())) { //任务列表所完成的任务是纠缠界面的已完成任务
                    mTaskGetListInfos.remove(0);    // 删除列表中第一个已完成的任务

                }
                // The adapter reads only mTaskGetListInfosView, so the parsed list is copied into
                // it and the adapter notified. The refresh indicator is only ended on success or
                // after a non-empty result.
                mTaskGetListInfosView.clear();
                mTaskGetListInfosView.addAll(mTaskGetListInfos);
                mTaskGetListAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }


    /**
     * Last parsed task list; the adapter never reads it directly.
     */
    private List<TaskGetListInfo> mTaskGetListInfos;
    /**
     * Backing list for TaskGetListAdapter; getCount returns its size.
     */
    private List<TaskGetListInfo> mTaskGetListInfosView = new ArrayList<>();


    class TaskGetListAdapter extends BaseAdapter {
        public TaskGetListAdapter() {
        }

        @Override
        public int getCount() {
            return mTaskGetListInfosView.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    private String action = "0";
    private boolean isGuide5to6 = false;

    class MoodAdapter extends BaseAdapter {

        int[] resIds;
        Context mContext;

        static final int TYPE_ONE = 1;
        static final int TYPE_TWO = 2;
        int type = 1;

        public MoodAdapter(int[] resIds, Context mContext, int type) {
            this.resIds = resIds;
            this.mContext = mContext;
            this.type = type;
        }

        @Override
        public int getCount() {

            return resIds.length;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new image view is only built when none is recycled; a reused view just gets its
            // drawable and tag replaced.
            if (convertView == null) {
                convertView = new YudoImageView(LoverActivity.this);
                AbsListView.LayoutParams glp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(glp);
            }

            ((ImageView) convertView).setImageDrawable((mContext.getResources().getDrawable(resIds[position])));

            if (type == TYPE_ONE) {
                // The tag carries the mood string matching the drawable at this position.
                convertView.setTag(mMoods[position]);
            } else {
                // Type-two grids use the second half of mMoods, which starts at index 28. For
                // example, position 0 is tagged with mMoods[28], so mMoods needs at least
                // resIds.length + 28 entries.
                convertView.setTag(mMoods[position + 28]);
            }
            return convertView;
        }

    }

}
