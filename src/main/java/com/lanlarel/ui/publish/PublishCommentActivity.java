/*
 * Shows one hall message with its reply thread and lets the viewer act on it. onCreate reads the
 * MessageHall extra, builds the layout and a list header holding the message text, time and a
 * delete-or-report button, then starts GetReplyAsy to load replies into replyMessagesList, which
 * ReplyAddapter draws. A pull reloads from id "0" in mode 1 or otherwise continues from mReplyId,
 * the id of the last reply loaded. Taps on the counters, the header button and reply rows start
 * the reward, hehe, comment, delete or report flows, which update mMessage, and mMessage is handed
 * back with result code 123 when the user leaves.
 */
package com.lanlarel.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.ReplyMessage;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.DelHallMessageAsy;
import com.lanlarel.network.HallHeheAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.ReportMessageAsy;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.login.ForgetPasswardUi;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论界面
 */
public class PublishCommentActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 消息对象
     */
    public static final String DATA_MESSAGEHALL = "message";
    /**
     * 删除按钮id
     */
    private static final int DELETE_MESSAGE_BUTTON_ID = 0x11;
    /**
     * 举报按钮id
     */
    private static final int REPORT_MESSAGE_BUTTON_ID = 0x22;

    /**
     * 消息内容
     */
    private TextView mContentTv;

    /**
     * 打赏
     */
    private TextView mRewardTv;
    /**
     * 微乐
     */
    private TextView mHeheTv;

    /**
     * 评论
     */
    private TextView mCommentTv;

    /**
     * 时间
     */
    private TextView mMessageTimeTv;

    /**
     * ListView
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * 评论对象列表
     */
    private List<ReplyMessage> replyMessagesList = new ArrayList<ReplyMessage>();

    /**
     * 评论的最后一个id
     */
    private String mReplyId = "0";

    /**
     * 评论列表适配器
     */
    private ReplyAddapter adapter;
    /**
     * 图片加载器
     */
    private ImageFetcher mFetcher;
    /**
     * 消息对象
     */
    private MessageHall mMessage;

    /**
     * The order matters: initContentView must run before createHeadView because the header code
     * writes to mRewardTv, mHeheTv and mCommentTv, which are found there, and mMessage must be
     * read from the intent before the header reads it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFetcher = ImageFetcher.createImageFetcher(this, 250,
                "face_rounded_corner", "publish_comment_ui", R.drawable.face_load);
        initContentView();
        mMessage = (MessageHall) getIntent().getSerializableExtra(DATA_MESSAGEHALL);
        System.out.println("mMessage===" + mMessage);
        adapter = new ReplyAddapter(this);
        // On older Android releases ListView rejects addHeaderView after setAdapter, so the header
        // is added first.
        mPullToRefreshListView.getRefreshableView().addHeaderView(createHeadView());
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        initTitle();
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 下拉刷新时从头加载
                        if (mPullToRefreshListView.getCurrentMode() == 1)
                            mReplyId = "0";
                        // The refresh mode is passed to the task so that doStuffWithResult knows
                        // whether to replace the list (mode 1) or append to it.
                        new GetReplyAsy(PublishCommentActivity.this, false,
                                mPullToRefreshListView.getCurrentMode()).executeAsy(mReplyId);
                    }
                });
        // 获取评论的信息
        new GetReplyAsy(this, true,
                mPullToRefreshListView.getCurrentMode()).executeAsy(mReplyId);
    }

    /**
     * 标题栏
     */
    private void initTitle() {
        // The home button of the shared title bar is hidden; only the back button is used on this
        // screen.
        View homeBackRl = findViewById(R.id.common_head_home);
        homeBackRl.setVisibility(View.INVISIBLE);
        TextView titleTv = (TextView)findViewById(R.id.common_head_title);
        titleTv.setText(R.string.tell_world);
        View backRl = findViewById(R.id.common_head_back);
        // Back in the title bar mirrors onBackPressed: it returns mMessage with result 123 so the
        // caller can pick up changed counters or the delete flag.
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(DATA_MESSAGEHALL, mMessage);
                PublishCommentActivity.this.setResult(123, intent);
                PublishCommentActivity.this.finish();
                // The transition override comes right after finish so it applies to this exit.
                PublishCommentActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
            }
        });
    }
    
    /**
     * 初始化内容视图
     */
    private void initContentView() {
        // A vertical container with the title bar on top and the pull-to-refresh list below it; it
        // is later placed inside message_detail_ll.
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.home_back);
        // title
        View titleLayoutView = View.inflate(this, R.layout.common_head_layout, null);
        contentLayout.addView(titleLayoutView);
        mPullToRefreshListView = new PullToRefreshListView(this, 3);
        mPullToRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 获取ListView控件
        ListView listView = mPullToRefreshListView.getRefreshableView();
        // 设置cache的颜色为全透明
        listView.setCacheColorHint(0);
        // Blocking descendant focus keeps rows clickable as a whole even though each row has a
        // clickable face image.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // 去除分割线
        listView.setDividerHeight(0);
        // A transparent selector means a pressed row shows no highlight.
        listView.setSelector(getResources()
                .getDrawable(R.color.transparent));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                System.out.println("onitem____________" + position);
                // 跳过两个头部视图，只处理评论项
                int index = position - 2;
                // The range check drops taps on header rows and on positions past the list; for
                // example position 2 gives index 0, the first reply.
                if (index >= 0 && index < replyMessagesList.size()) {
                    itemClickDialog(index);
                }
            }
        });

        contentLayout.addView(mPullToRefreshListView);
        // message_detail must be set as the content view before the findViewById calls below,
        // because the three counter views and message_detail_ll live in that layout rather than in
        // the header.
        setContentView(R.layout.message_detail);
        mRewardTv = (TextView) findViewById(R.id.reward_tv);
        mHeheTv = (TextView) findViewById(R.id.hehe_tv);
        mCommentTv = (TextView) findViewById(R.id.comment_tv);

        mRewardTv.setOnClickListener(this);
        mHeheTv.setOnClickListener(this);
        mCommentTv.setOnClickListener(this);
        LinearLayout rootContentLayout = (LinearLayout) findViewById(R.id.message_detail_ll);
        rootContentLayout.addView(contentLayout);
    }

    /**
     * 添加头view
     */
    private View createHeadView() {
        // The header is a separate inflated view, so views inside it are looked up on convertView
        // rather than on the activity.
        View convertView = View.inflate(this, R.layout.publish_comment, null);
        mContentTv = (TextView) convertView
                .findViewById(R.id.publish_comment_content);
        // comment_rl in the header and comment_tv in the bottom bar both go to the same comment
        // case in onClick.
        convertView.findViewById(R.id.comment_rl).setOnClickListener(this);

        mContentTv.setText(mMessage.getContent());
        setCommentTv();
        mMessageTimeTv = (TextView) convertView
                .findViewById(R.id.publish_comment_time);
        mMessageTimeTv.setText(mMessage.getTime());

        Button handleMsgBt = (Button) convertView.findViewById(R.id.handle_message_bt);
        // The button's id is replaced with a constant so that onClick can tell delete from report;
        // the owner sees delete, anyone else sees report.
        if (ApplicationContext.getUserId_2().equals(mMessage.getUserId())) {
            handleMsgBt.setText(R.string.delete);
            handleMsgBt.setId(DELETE_MESSAGE_BUTTON_ID);
        } else {
            handleMsgBt.setText(R.string.report);
            handleMsgBt.setId(REPORT_MESSAGE_BUTTON_ID);
        }
        handleMsgBt.setOnClickListener(this);

        mRewardTv.setText(mMessage.getReward());
        setHeheTv();
        return convertView;
    }

    /**
     * 设置评论的内容
     */
    private void setCommentTv() {
        // The reply count is kept as a string; it must parse as an int, and a value of 0 or less
        // picks the gray icon, so "0" shows gray and "3" shows the normal icon.
        mCommentTv.setText(mMessage.getReplyNum());
        int commentImgId = R.drawable.lobby_comment;
        if (Integer.parseInt(mMessage.getReplyNum()) <= 0) {
            commentImgId = R.drawable.lobby_comment_gray;
        }
        Drawable drawable = getResources().getDrawable(commentImgId);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mCommentTv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置Hehe的内容
     */
    private void setHeheTv() {
        mHeheTv.setText(mMessage.getHehe());
        int heheImgId = R.drawable.lobby_hehe;
        // Only the exact string "1" counts as already heheed by this user; any other value, null
        // included, gives the gray icon.
        if (!"1".equals(mMessage.getMyHehe())) {
            heheImgId = R.drawable.lobby_hehe_gray;
        }
        Drawable drawable = getResources().getDrawable(heheImgId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mHeheTv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Builds the options for one reply. Delete is offered when the user owns the message or the
     * reply, otherwise report; reply is added only when someone else wrote the reply. So an own
     * reply gives [delete], another user's reply on an own message gives [delete, reply], and
     * another user's reply on someone else's message gives [report, reply].
     */
    private void itemClickDialog(final int position) {
        System.out.println("position====" + position);
        int handleId = 0;
        if (mMessage.getUserId().equals(ApplicationContext.getUserId_2())
                || replyMessagesList.get(position).getUserId().equals(ApplicationContext.getUserId_2())) {
            handleId = R.string.delete;
        } else {
            handleId = R.string.report;
        }
        final int handleLabelId = handleId;
        int[] handleContentIds = null;
        if (!replyMessagesList.get(position).getUserId().equals(ApplicationContext.getUserId_2())) {
            handleContentIds = new int[]{handleLabelId, R.string.reply};
        } else {
            handleContentIds = new int[]{handleLabelId};
        }

        final int[] contentIds = handleContentIds;
        CommonConfirmAlert.showAlert(this, "", StringUtils
                .getStringsFromResourceIds(this, handleContentIds),
                null, new CommonConfirmAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // whichButton is the index into contentIds, so 0 is always delete or
                        // report and 1 is reply when it is present.
                        switch (whichButton) {
                            case 0:
                                if (handleLabelId == R.string.delete) {
                                    // Type 2 marks a reply here, while onClick passes 1 for the
                                    // whole message.
                                    new DelHallMessageAsy(PublishCommentActivity.this,
                                            false, new OnHandleListerner() {
                                        @Override
                                        public void onHandle() {
                                            // The count and the list change only inside the
                                            // callback given to DelHallMessageAsy, not when the
                                            // dialog closes; for example a count of "4" becomes
                                            // "3".
                                            mMessage
                                                    .setReplyNum(String.valueOf(Integer
                                                            .parseInt(mMessage.getReplyNum()) - 1));
                                            setCommentTv();
                                            // position is the list index captured when the dialog
                                            // opened, and it is removed only after the reply id
                                            // above has been read.
                                            replyMessagesList.remove(position);
                                            adapter.notifyDataSetChanged();
                                        }

                                    }).executeAsy(replyMessagesList.get(position).getReplyId(), 2);
                                } else {
                                    // Reporting a reply uses the same type 2 and sends the
                                    // tell_world string as the content.
                                    new ReportMessageAsy(PublishCommentActivity.this,
                                            true).executeAsy(replyMessagesList.get(position).getReplyId(), 2,
                                            getString(R.string.tell_world));
                                }
                                break;
                            case 1:
                                // A second option exists only when the reply came from someone
                                // else, so a tap at index 1 on a one-item list does nothing.
                                if (contentIds.length != 1) {
                                    Intent intent = new Intent(PublishCommentActivity.this, CommentActivity.class);
                                    intent.putExtra("message_id", mMessage.getMessageId());
                                    // The extra named replay_user_id is given the reply's id, not
                                    // a user id.
                                    intent.putExtra("replay_user_id", replyMessagesList.get(position).getReplyId());
                                    PublishCommentActivity.this.startActivityForResult(intent,
                                            0);
                                }
                                break;
                        }
                    }

                });
    }

    @Override
    public void onClick(final View v) {
        // The two constant ids are the ones createHeadView assigned to the header button; the
        // others are layout ids.
        switch (v.getId()) {
            case REPORT_MESSAGE_BUTTON_ID:
                String contentString = getString(R.string.tell_world);
                // Type 1 reports the whole message, as opposed to type 2 for a single reply.
                new ReportMessageAsy(PublishCommentActivity.this, true).executeAsy(mMessage.getMessageId(), 1,
                        contentString);
                break;
            case DELETE_MESSAGE_BUTTON_ID:
                // Deleting the message needs two steps: a confirm prompt, and then the server
                // call. On success it sets the delete flag on mMessage, returns it with 123 and
                // closes the screen.
                CommonConfirmAlert.showPromptAlert(this,
                        getString(R.string.prompt), getString(R.string.are_you_sure_delete_the_message),
                        new OnHandleListerner() {
                            @Override
                            public void onHandle() {
                                new DelHallMessageAsy(PublishCommentActivity.this,
                                        true, new OnHandleListerner() {
                                    @Override
                                    public void onHandle() {
                                        mMessage.setDelete(true);
                                        Intent intent = new Intent();
                                        intent.putExtra(DATA_MESSAGEHALL, mMessage);
                                        PublishCommentActivity.this.setResult(123, intent);
                                        PublishCommentActivity.this.finish();
                                    }

                                }).executeAsy(mMessage.getMessageId(), 1);
                            }
                        });
                break;
            case R.id.reward_tv:
                // reward() decides between the reward dialog and a bind-phone prompt.
                reward();
                break;
            case R.id.comment_rl:
            case R.id.comment_tv: {
                // This comment request sends only the message id; the reply path in
                // itemClickDialog also sends a reply id.
                Intent intent = new Intent(PublishCommentActivity.this, CommentActivity.class);
                intent.putExtra("message_id", mMessage.getMessageId());
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.hehe_tv:
                hehe();
                break;
        }
    }

    /**
     * 打赏
     */
    private void reward() {
        // A reward needs a bound mobile number on the current user's info; without one, the prompt
        // opens ForgetPasswardUi in bind mode with request code 1.
        if (ApplicationContext.getMyInfo() != null
                && !StringUtils.isEmpty(ApplicationContext.getMyInfo().getBindMobile())) {//已绑定手机
            WidgetUtils.showRewardYbDg(this, mMessage, mRewardTv);
        } else {
            CommonConfirmAlert.showOkCancletAlert(this, getString(R.string.prompt), "绑定手机才能打赏哦！",
                    "去绑定", new OnHandleListerner() {

                        @Override
                        public void onHandle() {
                            Intent phoneIntent = new Intent(PublishCommentActivity.this, ForgetPasswardUi.class);
                            phoneIntent.putExtra("bind_phone", true);
                            startActivityForResult(phoneIntent, 1);
                        }
                    });
        }
    }

    /**
     * 微乐
     */
    private void hehe() {
        // hehe toggles the user's like. The count and flag change only in the task callback: "5"
        // with myHehe "1" becomes "4" and "0", and "5" with any other value becomes "6" and "1".
        if ("1".equals(mMessage.getMyHehe())) {
            new HallHeheAsy(this, true, new OnHandleListerner() {

                @Override
                public void onHandle() {
                    mMessage.setMyHehe("0");
                    mMessage.setHehe(String.valueOf(Integer.parseInt(mMessage.getHehe()) - 1));
                    setHeheTv();
                }
            }).executeAsy(mMessage.getMessageId(), false);
        } else {
            new HallHeheAsy(this, true, new OnHandleListerner() {
                @Override
                public void onHandle() {
                    mMessage.setMyHehe("1");
                    mMessage.setHehe(String.valueOf(Integer.parseInt(mMessage.getHehe()) + 1));
                    setHeheTv();
                }
            }).executeAsy(mMessage.getMessageId(), true);
        }
    }

    /**
     * Loads one page of replies for mMessage, starting after the reply id passed to executeAsy,
     * and merges it into replyMessagesList on the UI thread.
     */
    class GetReplyAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

        int mRefreshMode;

        public GetReplyAsy(Context context, boolean needDialog, int refreshMode) {
            super(context, needDialog);
            mRefreshMode = refreshMode;
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult result = null;
            // With no params, or when ApiClient throws AppException, the result is null.
            if (params[0] != null) {
                try {
                    result = ApiClient._post(mContext, ApiClient.HTTP_GET_REPLY, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            System.out.println("获取评论信息。。。。。。" + rr);
            // A success value of 1 or more means the result holds reply JSON; otherwise the result
            // text is shown as the error.
            if (rr.getSuccess() >= 1) {
                List<ReplyMessage> newList = JsonUtils.parseReplyMessage(rr.getResult());
                if (newList != null && newList.size() > 0) {
                    // The last id of the page becomes the cursor for the next pull-up load; an
                    // empty page leaves the cursor and the list unchanged.
                    mReplyId = newList.get(newList.size() - 1).getReplyId();
                    // Only a top refresh (mode 1) replaces the list; other modes append, so older
                    // replies stay above the new page.
                    if (mRefreshMode == 1) {
                        replyMessagesList.clear();
                    }
                    replyMessagesList.addAll(newList);
                    mPullToRefreshListView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
            }
            // The refresh indicator is closed on every path, including failure and an empty page.
            mPullToRefreshListView.onRefreshComplete();
        }

        /**
         * 获取消息回复详情
         */
        public void executeAsy(String replayId) {
            // MessageId, Lang and ReplyId are the request keys for HTTP_GET_REPLY; ReplyId "0"
            // requests the start of the thread.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("MessageId", mMessage.getMessageId());
            params.put("Lang", ApiClient.getLanguage());
            params.put("ReplyId", replayId);
            execute(params);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns mMessage to the caller with 123 before the normal back handling finishes the
        // activity.
        Intent intent = new Intent();
        intent.putExtra(DATA_MESSAGEHALL, mMessage);
        PublishCommentActivity.this.setResult(123, intent);
        super.onBackPressed();
    }

    /**
     * Reads replyMessagesList directly, so its positions are list indices; the ListView positions
     * are offset by the header rows, which onItemClick removes.
     */
    class ReplyAddapter extends BaseAdapter {
        Context mContext;

        public ReplyAddapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return replyMessagesList.size();
        }

        @Override
        public Object getItem(int position) {
            return replyMessagesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and its views
            // are cached in a ViewHolder tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.publish_comment_item, null);
                holder = new ViewHolder();
                holder.face = (ImageView) convertView.findViewById(R.id.comment_item_face_iv);
                holder.time = (TextView) convertView.findViewById(R.id.comment_item_time_tv);
                holder.content = (TextView) convertView
                        .findViewById(R.id.comment_item_content_tv);
                holder.nickname = (TextView) convertView.findViewById(R.id.comment_item_nickname_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ReplyMessage replyMessage = replyMessagesList.get(position);
            // The face image is loaded through the shared mFetcher from a URL built from the
            // reply's user id and logo.
            mFetcher.loadImage(Utils.getUserImageUrl(replyMessage.getUserId(),
                            replyMessage.getLogo()), holder.face
            );
            holder.time.setText(replyMessage.getTime());
            String nickNameStr = replyMessage.getNickname();
            // When the reply answers another user, their name follows the nickname, as in "Ann
            // @Bob".
            if (!StringUtils.isEmpty(replyMessage.getRepliedUser())) {
                nickNameStr = nickNameStr + "  @" + replyMessage.getRepliedUser();
            }
            holder.nickname.setText(nickNameStr);
            // getMoodStr produces HTML whose image sources are turned into drawables by
            // imageGetter below.
            holder.content.setText(Html.fromHtml(Utils.getMoodStr(replyMessage.getContent(),
                    mContext), imageGetter, null));
            // Tapping the face opens that user's profile; the click does not reach the row's item
            // listener.
            holder.face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaInfoActivity.startTainfoUi(mContext, replyMessage.getUserId());
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView face;
            TextView time;
            TextView content;
            TextView nickname;
        }

        /**
         * Turns an img source into a drawable by reading it as a resource id; a source that is not
         * numeric or not found gives null.
         */
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                // 根据id从资源文件中获取图片对象
                Drawable d;
                try {
                    d = getResources().getDrawable(id);
                } catch (Resources.NotFoundException e) {
                    return null;
                }
                if (d == null) {
                    return null;
                }
                // Html needs bounds on the drawable to size the image span, so the intrinsic size
                // is used.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
    }

    /**
     * Branches on resultCode, not requestCode, so any screen that returns these codes triggers the
     * same action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 111: {
                // Code 111 adds one to the reply count, then forces top mode and calls the same
                // listener as a pull, so the list reloads following that listener's mode rule.
                mMessage.setReplyNum(String.valueOf(Integer.parseInt(mMessage.getReplyNum()) + 1));
                setCommentTv();
                mPullToRefreshListView.setCurrentMode(true);
                mPullToRefreshListView.getRefreshListener().onRefresh();
                break;
            }
            case 136: {
                // Code 136 opens the reward dialog directly, without checking the bound phone
                // again.
                WidgetUtils.showRewardYbDg(this, mMessage, mRewardTv);
                break;
            }
        }
    }
}
