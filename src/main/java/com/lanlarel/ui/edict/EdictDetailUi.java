/*
 * Shows one lover-edict hall message above a paged list of its replies. It lets the user delete or
 * report the message, delete, report or answer a reply, toggle hehe, give a reward and add a
 * comment. onCreate reads the MessageHall from the intent and builds the layout with
 * initContentView. It then adds the header from createHeadView and starts GetReplyAsy. Each
 * pull-to-refresh runs GetReplyAsy again, with mReplyId as the paging cursor. mMessage is the
 * shared state: its counters are changed in place after server callbacks and redrawn by
 * setCommentTv and setHeheTv. The back button, the back key and a successful delete each hand
 * mMessage back to the caller with result code 123.
 */
package com.lanlarel.ui.edict;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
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
import com.lanlarel.ui.login.ForgetPasswardUi;
import com.lanlarel.ui.publish.CommentActivity;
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

public class EdictDetailUi extends BaseActivity implements View.OnClickListener {

	/********* 私有变量 ***********/
	private TextView mMessageTimeTv, mContentTv, mCommentTv, mHeheTv,
			mRewardTv;
	private PullToRefreshListView mPullToRefreshListView;
	private ReplyAddapter adapter;
	/**
	 * Backing list for ReplyAddapter. It is cleared and refilled on a mode-1 load and appended to
	 * on other loads, and the click handlers index into it by reply position.
	 */
	private List<ReplyMessage> replyMessagesList = new ArrayList<ReplyMessage>();
	private ImageFetcher mFetcher;
	/** 回复消息的id */
	private String mReplyId = "0";

	/******* 传值使用 ************/
	public static final String DATA_MESSAGE_HALL = "message";
	/** 传值对象 */
	private MessageHall mMessage;
	/**
	 * These ids are given at runtime to the header's action button so that onClick can tell delete
	 * from report; they must not clash with the R.id values handled in the same switch.
	 */
	private static final int DELETE_MESSAGE_BUTTON_ID = 17,
			REPORT_MESSAGE_BUTTON_ID = 34;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFetcher = ImageFetcher.createImageFetcher(this, 100,
				"face_rounded_corner", "edict_detail", R.drawable.face_load);
		mMessage = (MessageHall) getIntent().getSerializableExtra(
				DATA_MESSAGE_HALL);
		// Must run before createHeadView, which writes into mRewardTv, mHeheTv and mCommentTv;
		// those views are only looked up here.
		initContentView();

		adapter = new ReplyAddapter(EdictDetailUi.this);
		// The header is added before setAdapter, which older ListView versions require.
		mPullToRefreshListView.getRefreshableView().addHeaderView(
				createHeadView());
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		// 获取最新的留言
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Mode 1 acts as a full reload: the cursor goes back to "0", and doStuffWithResult
				// clears the list for that mode. Other modes keep mReplyId, so their results are
				// appended.
				if (mPullToRefreshListView.getCurrentMode() == 1) {
					mReplyId = "0";
				}
				new GetReplyAsy(EdictDetailUi.this, false,
						mPullToRefreshListView.getCurrentMode())
						.executeAsy(mReplyId);
			}
		});
		// The first load shows a loading dialog and asks for the first page with "0" directly,
		// without reading the cursor.
		new GetReplyAsy(EdictDetailUi.this, true,
				mPullToRefreshListView.getCurrentMode()).executeAsy("0");
	}

	private void initContentView() {

		// The title bar and the pull list are built in code and then placed into the
		// message_detail_ll container, so the reward, hehe and comment views from the XML stay
		// outside the scrolling list.
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.drawable.home_back);

		RelativeLayout rlTitile = (RelativeLayout) View.inflate(this,
				R.layout.common_head_layout, null);
		contentLayout.addView(rlTitile);
		rlTitile.getLayoutParams().height = Utils.dip2px(this, 50);

		mPullToRefreshListView = new PullToRefreshListView(this, 3);
		mPullToRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView listView = mPullToRefreshListView.getRefreshableView();
		// A zero cache hint, zero dividers and a transparent selector remove the default list
		// styling. Blocking descendant focus keeps row taps reaching the OnItemClickListener even
		// when a row holds focusable children.
		listView.setCacheColorHint(0);
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		contentLayout.addView(mPullToRefreshListView);
		// setContentView comes after the list is built but before the findViewById calls and
		// addView, which need the inflated layout.
		setContentView(R.layout.message_detail);

		mRewardTv = (TextView) findViewById(R.id.reward_tv);
		mHeheTv = (TextView) findViewById(R.id.hehe_tv);
		mCommentTv = (TextView) findViewById(R.id.comment_tv);
		mRewardTv.setOnClickListener(this);
		mHeheTv.setOnClickListener(this);
		mCommentTv.setOnClickListener(this);
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.message_detail_ll);
		linearLayout.addView(contentLayout);
		((TextView) contentLayout.findViewById(R.id.common_head_title))
				.setText(R.string.lover_edict);
		contentLayout.findViewById(R.id.common_head_back).setOnClickListener(
				this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳过两个头部视图，头部和尾部本身不对应回复
				int index = position - 2;
				// Example: position 2 maps to reply 0, while positions 0 and 1 give negative
				// indexes and are ignored, as are taps past the last reply.
				if (index >= 0 && index < replyMessagesList.size()) {
					itemClickDialog(index);
				}
			}
		});

	}

	private View createHeadView() {
		View convertView = View.inflate(this, R.layout.lover_edict_detail, null);
		mContentTv = (TextView) convertView
				.findViewById(R.id.publish_comment_content);
		convertView.findViewById(R.id.comment_rl).setOnClickListener(this);
		mContentTv.setText(mMessage.getContent());
		setCommentTv();
		mMessageTimeTv = (TextView) convertView
				.findViewById(R.id.publish_comment_time);
		mMessageTimeTv.setText(mMessage.getTime());
		Button handleMsgBt = (Button) convertView
				.findViewById(R.id.handle_message_bt);
		// The owner check decides the button's label and id. The message owner gets Delete and
		// everyone else gets Report, and onClick then dispatches on the replaced id.
		if (ApplicationContext.getUserId_2().equals(mMessage.getUserId())) {
			handleMsgBt.setText(R.string.delete);
			handleMsgBt.setId(DELETE_MESSAGE_BUTTON_ID);
		} else {
			handleMsgBt.setText(R.string.report);
			handleMsgBt.setId(REPORT_MESSAGE_BUTTON_ID);
		}
		handleMsgBt.setOnClickListener(this);
		// mRewardTv is in the activity layout, not in this header, which is another reason
		// initContentView has to run first.
		mRewardTv.setText(mMessage.getReward());
		setHeheTv();
		return convertView;
	}

	/** 设置评论信息 */
	private void setCommentTv() {
		mCommentTv.setText(mMessage.getReplyNum());
		// The reply count is kept as a string. A count above 0 picks the coloured icon and 0 picks
		// the gray one; a value that is not a number throws NumberFormatException.
		int commentImgId = Integer.parseInt(mMessage.getReplyNum()) > 0 ? R.drawable.lobby_comment
				: R.drawable.lobby_comment_gray;
		Drawable drawable = getResources().getDrawable(commentImgId);
		// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
		// would have zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		mCommentTv.setCompoundDrawables(drawable, null, null, null);
	}

	/** 设置喝喝 */
	private void setHeheTv() {
		mHeheTv.setText(mMessage.getHehe());
		// Only the value "1" means the current user has already given a hehe; anything else, null
		// included, shows the gray icon.
		int heheImgId = "1".equals(mMessage.getMyHehe()) ? R.drawable.lobby_hehe
				: R.drawable.lobby_hehe_gray;
		Drawable drawable = getResources().getDrawable(heheImgId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		mHeheTv.setCompoundDrawables(drawable, null, null, null);
	}

	private void itemClickDialog(final int position) {
		int handleId;
		// Delete is offered when the current user owns the message or wrote this reply; in every
		// other case Report is offered.
		if (mMessage.getUserId().equals(ApplicationContext.getUserId_2())
				|| replyMessagesList.get(position).getUserId()
						.equals(ApplicationContext.getUserId_2())) {
			handleId = R.string.delete;
		} else {// 举报
			handleId = R.string.report;
		}
		int[] handleContentIds;
		// The array order fixes the button indexes: 0 is delete or report and 1 is reply. A reply
		// is offered only on other people's replies, so the user's own replies get a one-item
		// menu.
		if (!replyMessagesList.get(position).getUserId()
				.equals(ApplicationContext.getUserId_2())) { // 不是自己
			handleContentIds = new int[] { handleId, R.string.reply };
		} else {
			handleContentIds = new int[] { handleId };
		}
		final int i = handleId;
		final int[] is = handleContentIds;
		CommonConfirmAlert.showAlert(EdictDetailUi.this, "",
				StringUtils.getStringsFromResourceIds(this, handleContentIds),
				null, new CommonConfirmAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							if (i == R.string.delete) {
								// Deletes a reply with type 2 and its reply id. On success it
								// lowers the local reply count, redraws the counter and removes
								// the row at the position captured when the dialog opened.
								new DelHallMessageAsy(EdictDetailUi.this,
										false, new OnHandleListerner() {
											@Override
											public void onHandle() {
												mMessage.setReplyNum((Integer
														.parseInt(mMessage
																.getReplyNum()) - 1)
														+ "");
												setCommentTv();
												replyMessagesList
														.remove(position);
												adapter.notifyDataSetChanged();
											}
										}).executeAsy(replyMessagesList.get(
										position).getReplyId(), 2);
							} else {
								// 举报
								new ReportMessageAsy(EdictDetailUi.this, true)
										.executeAsy(replyMessagesList.get(
												position).getReplyId(), 2,
												getString(R.string.lover_edict));
							}
							break;
						case 1:
							// Index 1 exists only in the two-item menu. The started
							// CommentActivity gets the message id and this reply's id under
							// "replay_user_id"; a result code of 111 in onActivityResult then
							// raises the count and reloads.
							if (is.length != 1) {
								Intent intent = new Intent(
										EdictDetailUi.this,
										CommentActivity.class);
								intent.putExtra("message_id",
										mMessage.getMessageId());
								intent.putExtra("replay_user_id",
										replyMessagesList.get(position)
												.getReplyId());
								startActivityForResult(intent, 0);
							}
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 举报
		case REPORT_MESSAGE_BUTTON_ID:
			// Reporting the message itself uses type 1, while replies use type 2.
			String contentString = getString(R.string.lover_edict);
			new ReportMessageAsy(this, true).executeAsy(
					mMessage.getMessageId(), 1, contentString);
			break;
		// 删除
		case DELETE_MESSAGE_BUTTON_ID:
			// Asks for confirmation first. Only after the server callback is the message marked
			// deleted, returned with code 123 and the activity finished.
			CommonConfirmAlert.showPromptAlert(this,
					getString(R.string.prompt),
					getString(R.string.are_you_sure_delete_the_message),
					new OnHandleListerner() {

						@Override
						public void onHandle() {
							new DelHallMessageAsy(EdictDetailUi.this, true,
									new OnHandleListerner() {
										@Override
										public void onHandle() {
											/** 删除消息 */
											mMessage.setDelete(true);
											Intent intent = new Intent();
											intent.putExtra(DATA_MESSAGE_HALL,
													mMessage);
											EdictDetailUi.this.setResult(
													123,
													intent);
											EdictDetailUi.this.finish();
										}
									}).executeAsy(mMessage.getMessageId(), 1);
						}
					});

			break;

		// The header's comment area and the comment counter both open CommentActivity for a new
		// top-level comment with request code 0.
		case R.id.comment_rl:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("message_id", mMessage.getMessageId());
			startActivityForResult(intent, 0);
			break;
		// 返回
		case R.id.common_head_back:
			// Returns the possibly changed mMessage, with updated counts and hehe state, with
			// result code 123.
			Intent mIntent = new Intent();
			mIntent.putExtra(DATA_MESSAGE_HALL, mMessage);
			EdictDetailUi.this
					.setResult(
							123,
							mIntent);
			EdictDetailUi.this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_rignt_out);
			break;
		case R.id.reward_tv:
			reward();
			break;
		case R.id.comment_tv:
			Intent commentIntent = new Intent(this, CommentActivity.class);
			commentIntent.putExtra("message_id", mMessage.getMessageId());
			startActivityForResult(commentIntent, 0);

			break;

		case R.id.hehe_tv:
			hehe();
			break;

		default:
			break;
		}
	}

	/****
	 * 打赏
	 ******/
	private void reward() {
		/** 如果手机为空，提示绑定手机 */
		if (ApplicationContext.getMyInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getMyInfo()
						.getBindMobile())) {
			// Without a bound mobile number the user is sent to ForgetPasswardUi in bind_phone
			// mode with request code 1. A result code of 136 then opens the reward dialog directly
			// in onActivityResult.
			CommonConfirmAlert.showOkCancletAlert(this,
					getString(R.string.prompt), "绑定手机才能打赏哦！", "去绑定",
					new OnHandleListerner() {
						@Override
						public void onHandle() {
							Intent intent = new Intent(EdictDetailUi.this,
									ForgetPasswardUi.class);
							intent.putExtra("bind_phone", true);
							startActivityForResult(
									intent,
									1);
						}
					});
		} else {
			WidgetUtils.showRewardYbDg(this, mMessage, mRewardTv);
		}
	}

	/** 喝喝 */
	private void hehe() {
		/* 1是喝喝，0取消喝喝 */
		if ("1".equals(mMessage.getMyHehe())) {
			// Removes the hehe. The flag and count change only in the success callback: the flag
			// becomes "0" and the count goes down by one.
			new HallHeheAsy(this, true, new OnHandleListerner() {
				@Override
				public void onHandle() {
					/** 我的喝喝变为取消 */
					mMessage.setMyHehe("0");
					mMessage.setHehe((Long.parseLong(mMessage.getHehe()) - 1)
							+ "");
					setHeheTv();
				}
			}).executeAsy(mMessage.getMessageId(), false);
		} else {
			// Adds a hehe. On success the flag becomes "1" and the count goes up by one, e.g. "4"
			// becomes "5".
			new HallHeheAsy(this, true, new OnHandleListerner() {
				@Override
				public void onHandle() {
					/** 我的喝喝变为已经喝喝 */
					mMessage.setMyHehe("1");
					mMessage.setHehe((Integer.parseInt(mMessage.getHehe()) + 1)
							+ "");
					setHeheTv();
				}
			}).executeAsy(mMessage.getMessageId(), true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode, so codes 111 and 136 are handled whichever
		// request started the child activity.
		switch (resultCode) {
		case 111:
			/** 评论成功，消息增加 */
			mMessage.setReplyNum((Integer.parseInt(mMessage.getReplyNum()) + 1)
					+ "");
			setCommentTv();
			// The refresh listener is called directly, without a pull gesture, so the newly posted
			// comment is fetched right away.
			mPullToRefreshListView.setCurrentMode(true);
			mPullToRefreshListView.getRefreshListener().onRefresh();
			break;
		case 136:
			WidgetUtils.showRewardYbDg(this, mMessage, mRewardTv);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Gives the caller the same 123 result as the header back button.
		Intent intent = new Intent();
		intent.putExtra(DATA_MESSAGE_HALL, mMessage);
		setResult(123,
				intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Reads straight from the outer replyMessagesList, so any change to that list must be followed
	 * by notifyDataSetChanged.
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
			final ViewHolder holder;
			// Child views are looked up once per inflated row and cached in its tag. Recycled rows
			// reuse them, so every field is set again on each call.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.publish_comment_item, null);
				holder = new ViewHolder();
				holder.face = (ImageView) convertView
						.findViewById(R.id.comment_item_face_iv);
				holder.time = (TextView) convertView
						.findViewById(R.id.comment_item_time_tv);
				holder.content = (TextView) convertView
						.findViewById(R.id.comment_item_content_tv);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.comment_item_nickname_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReplyMessage replyMessage = (ReplyMessage) replyMessagesList
					.get(position);
			mFetcher.loadImage(Utils.getUserImageUrl(replyMessage.getUserId(),
					replyMessage.getLogo(), true), holder.face);
			holder.time.setText(replyMessage.getTime());
			String nickNameStr = replyMessage.getNickname();
			// A reply aimed at another user gets "  @" and that name appended, e.g. "A" becomes "A
			// @B".
			if (!StringUtils.isEmpty(replyMessage.getRepliedUser())) {
				nickNameStr = nickNameStr + "  @" + replyMessage.getRepliedUser();
			}
			holder.nickname.setText(nickNameStr);
			// The text from getMoodStr is parsed as HTML, and each image tag's source is resolved
			// by imageGetter below.
			holder.content.setText(Html.fromHtml(
					Utils.getMoodStr(replyMessage.getContent(), mContext),
					imageGetter, null));
			return convertView;
		}

		class ViewHolder {
			ImageView face;
			TextView nickname, time, content;
		}

		// 指定表情标签图片
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// Expects the image source to be a numeric drawable resource id; any other text
				// throws NumberFormatException.
				int id = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};
	}

	/****
	 * 获取留言
	 ******/
	class GetReplyAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		/**
		 * Fixed when the task is created, so doStuffWithResult clears or appends according to the
		 * mode at request time.
		 */
		int mRefreshMode;

		public GetReplyAsy(Context context, boolean needDialog, int refreshMode) {
			super(context, needDialog);
			mRefreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// A null parameter map or an AppException leaves the result as null.
			if (params[0] != null)
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_REPLY, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("获取评论信息。。。。。。" + rr);
			// On success the cursor moves to the last reply's id, and in mode 1 the list is
			// cleared before appending. An empty or null parse changes neither the list nor the
			// cursor, so the old rows stay.
			if (rr.getSuccess() >= 1) {// 获取成功
				List<ReplyMessage> newList = JsonUtils.parseReplyMessage(rr
						.getResult());
				if (newList != null && newList.size() > 0) {
					mReplyId = newList.get(newList.size() - 1).getReplyId();
					if (mRefreshMode == 1) {// 刷新，
						replyMessagesList.clear();
					}
					replyMessagesList.addAll(newList);
					mPullToRefreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			} else {
				// On failure the server's result text is shown as a long toast.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
			}
			// Stops the refresh indicator on every path, whether the load succeeded or failed.
			mPullToRefreshListView.onRefreshComplete();
		}

		/**
		 * The argument is the reply cursor and is sent as ReplyId, while MessageId is always taken
		 * from the outer mMessage.
		 */
		public void executeAsy(String messageId) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("MessageId", EdictDetailUi.this.mMessage.getMessageId());
			params.put("Lang", ApiClient.getLanguage());
			params.put("ReplyId", messageId);
			execute(params);
		}
	}
}
