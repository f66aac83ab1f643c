/*
 * Shows one question-hall message with its replies, loaded a page at a time, and lets the viewer
 * like it, reward it, reply, and delete or report the message or a reply. The message's owner can
 * also pick a best answer. onCreate reads the MessageHall from the intent, builds a header view
 * from it, and loads the first page through GetReplyAsy. Later pages continue from mReplyId, the
 * id of the last reply received. Counters and the reply list change in place only inside network
 * success callbacks. The possibly changed message goes back to the caller with result code 123 on
 * back navigation or after the message is deleted.
 */
package com.lanlarel.ui.ask;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.lanlarel.ui.TaInfoActivity;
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

public class AskLookPublishActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Like counter; its icon shows whether the current user has liked the message and is redrawn
	 * by setHeheTv.
	 */
	private TextView mHeheTv;

	private TextView mRewardTv;

	/**
	 * Backing list of mAdapter: appended to when loading more, cleared on a refresh from the top.
	 * Rows in the ListView sit after the header rows, so click positions must be shifted before
	 * indexing it.
	 */
	private List<ReplyMessage> replyMessagesList = new ArrayList<ReplyMessage>();
	private ReplyAddapter mAdapter;

	private TextView mJoinTv;
	public static final String DATA_MESSAGE_HALL = "message";
	/**
	 * Ids assigned at runtime to the header's handle button so onClick can tell delete from
	 * report; they must not equal any other id that onClick switches on.
	 */
	private static final int DELETE_MESSAGE_BUTTON_ID = 17;
	private static final int REPORT_MESSAGE_BUTTON_ID = 34;
	private MessageHall mMessage;
	private ImageFetcher mFetcher;
	private TextView mContentTv;
	private TextView mMessageTimeTv;
	private PullToRefreshListView mPullToRefreshListView;
	private Button mSelectBt;
	private RelativeLayout mReplyRl;
	/**
	 * Paging cursor sent as ReplyId: "0" asks for the first page, and after each non-empty page it
	 * holds the last reply's id.
	 */
	private String mReplyId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Avatar loader used by ReplyAddapter.getView for every row.
		mFetcher = ImageFetcher.createImageFetcher(this, 100, "face_rounded_corner", "ask_look_publish", R.drawable.face_load);
		initContentView();
		initTitle();
		// mMessage must be set before createHeadView runs below, since that method reads it at
		// once.
		mMessage = (MessageHall) getIntent().getSerializableExtra(DATA_MESSAGE_HALL);

		mAdapter = new ReplyAddapter(this);
		// The header is added before setAdapter, because ListView on older platform versions only
		// accepts headers added before an adapter is set.
		mPullToRefreshListView.getRefreshableView().addHeaderView(createHeadView());
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// mode 1: pulled from the top, reload from the start
				if (mPullToRefreshListView.getCurrentMode() == 1) {
					mReplyId = "0";
				}
				// In any other mode mReplyId still holds the last loaded id, so the request
				// continues after the rows already shown.
				new GetReplyAsy(AskLookPublishActivity.this, false, mPullToRefreshListView.getCurrentMode()).executeAsy(mReplyId);
			};
		});

		// The first load shows a loading dialog and always starts from "0".
		new GetReplyAsy(AskLookPublishActivity.this, true, mPullToRefreshListView.getCurrentMode()).executeAsy("0");

	}

	/**
	 * Builds a vertical layout holding the title bar and the pull-to-refresh list, then sets
	 * message_detail as the content view and inserts that layout into message_detail_ll. The
	 * reward, like and comment counters looked up here live outside the header; createHeadView
	 * fills them later.
	 */
	private void initContentView() {
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.drawable.home_back);
		RelativeLayout tilte = (RelativeLayout) View.inflate(this, R.layout.common_head_layout, null);
		contentLayout.addView(tilte);
		// The height is set only after addView, because a view inflated with a null root has no
		// layout params until a parent gives it defaults.
		tilte.getLayoutParams().height = Utils.dip2px(this, 50);
		mPullToRefreshListView = new PullToRefreshListView(this, 3);
		mPullToRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setCacheColorHint(0);
		mListView.setSelector(getResources().getDrawable(R.color.transparent));
		// Blocking descendant focus keeps focusable children, such as the row checkbox, from
		// swallowing the item click.
		mListView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		mListView.setDividerHeight(0);
		contentLayout.addView(mPullToRefreshListView);
		setContentView(R.layout.message_detail);
		mRewardTv = (TextView) findViewById(R.id.reward_tv);
		mHeheTv = (TextView) findViewById(R.id.hehe_tv);
		mJoinTv = (TextView) findViewById(R.id.comment_tv);
		mRewardTv.setOnClickListener(this);
		mHeheTv.setOnClickListener(this);
		mJoinTv.setOnClickListener(this);
		LinearLayout replyLv = (LinearLayout) findViewById(R.id.message_detail_ll);
		replyLv.addView(contentLayout);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// skip the header rows and the footer
				int index = position - 2;
				if (index >= 0 && index < replyMessagesList.size()) {
					itemClickDialog(index);
				}

			}
		});
	}

	/**
	 * Fills the header from mMessage. The owner keeps the best-answer button and gets a delete
	 * button; everyone else loses the select button and gets a report button.
	 */
	private View createHeadView() {
		View convertView = View.inflate(this, R.layout.ask_look_publisk, null);
		mContentTv = (TextView) convertView.findViewById(R.id.publish_comment_content);
		mReplyRl = (RelativeLayout) convertView.findViewById(R.id.comment_rl);
		mReplyRl.setOnClickListener(this);
		mContentTv.setText(mMessage.getContent());
		// Relies on mJoinTv having been found in initContentView.
		setCommentTv();
		mMessageTimeTv = (TextView) convertView.findViewById(R.id.publish_comment_time);
		((TextView) mMessageTimeTv).setText(mMessage.getTime());
		mSelectBt = (Button) convertView.findViewById(R.id.ask_home_seleck_bt);
		mSelectBt.setOnClickListener(this);
		((TextView) convertView.findViewById(R.id.get_reward_tv)).setText(getString(R.string.rewards) + mMessage.getMoney() + getString(R.string.money));
		if (!mMessage.getUserId().equals(ApplicationContext.getUserId_2())) {
			mSelectBt.setVisibility(View.GONE);
		}
		Button handleMsgBt = (Button) convertView.findViewById(R.id.handle_message_bt);
		if (ApplicationContext.getUserId_2().equals(mMessage.getUserId())) {
			handleMsgBt.setText(R.string.delete);
			// Replacing the view id routes clicks through onClick's DELETE_MESSAGE_BUTTON_ID case
			// instead of the layout id.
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
	 * getReplyNum must be a numeric string or parseInt throws. "3" picks the coloured lobby_join
	 * icon, "0" the grey one.
	 */
	private void setCommentTv() {
		mJoinTv.setText(mMessage.getReplyNum());
		int commentImgId;
		if (Integer.parseInt(mMessage.getReplyNum()) > 0) {
			commentImgId = R.drawable.lobby_join;
		} else {
			commentImgId = R.drawable.lobby_join_gray;
		}
		Drawable drawable = getResources().getDrawable(commentImgId);
		// setBounds is required because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws using the drawable's own bounds.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mJoinTv.setCompoundDrawables(drawable, null, null, null);
	}

	private void setHeheTv() {
		mHeheTv.setText(mMessage.getHehe());
		int heheImgId;
		// A "1" in getMyHehe marks that the current user has liked the message.
		if ("1".equals(mMessage.getMyHehe())) {
			heheImgId = R.drawable.lobby_hehe;
		} else {
			heheImgId = R.drawable.lobby_hehe_gray;
		}
		Drawable drawable = getResources().getDrawable(heheImgId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mHeheTv.setCompoundDrawables(drawable, null, null, null);
	}

	private void initTitle() {
		findViewById(R.id.common_head_home).setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.common_head_title);
		title.setText(R.string.ask_details);
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the message back with result 123, the same result onBackPressed sets, so
				// the caller sees updated counts or the delete flag.
				AskLookPublishActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
				Intent intent = new Intent();
				intent.putExtra(DATA_MESSAGE_HALL, mMessage);
				setResult(123, intent);
				finish();
			}
		});
	}

	/**
	 * The first option is delete when the viewer owns the message or the reply, otherwise report.
	 * A second option, reply, is added only when the reply isn't the viewer's own. An owner
	 * tapping another user's reply sees delete and reply; anyone tapping their own reply sees
	 * delete alone; others see report and reply.
	 */
	private void itemClickDialog(final int position) {
		int handleId;
		if (mMessage.getUserId().equals(ApplicationContext.getUserId_2()) || replyMessagesList.get(position).getUserId().equals(ApplicationContext.getUserId_2())) {
			handleId = R.string.delete;
		} else {
			handleId = R.string.report;
		}
		int handleContentIds[];
		if (!replyMessagesList.get(position).getUserId().equals(ApplicationContext.getUserId_2())) {
			handleContentIds = new int[2];
			handleContentIds[0] = handleId;
			handleContentIds[1] = R.string.reply;
		} else {
			handleContentIds = new int[1];
			handleContentIds[0] = handleId;
		}
		final int finalHandleId = handleId;
		final int[] finalHandleContentIds = handleContentIds;
		CommonConfirmAlert.showAlert(AskLookPublishActivity.this, "", StringUtils.getStringsFromResourceIds(this, handleContentIds), null, new CommonConfirmAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					if (finalHandleId == R.string.delete) {
						new DelHallMessageAsy(AskLookPublishActivity.this, false, new OnHandleListerner() {

							@Override
							public void onHandle() {
								// The count goes down and the row is removed only after the server
								// confirms. The position was captured when the dialog opened, so
								// the list must not change in between.
								mMessage.setReplyNum(Integer.parseInt(mMessage.getReplyNum()) - 1 + "");
								setCommentTv();
								replyMessagesList.remove(position);
								mAdapter.notifyDataSetChanged();
							}
						}).executeAsy(replyMessagesList.get(position).getReplyId(), 2);
					} else {
						new ReportMessageAsy(AskLookPublishActivity.this, true).executeAsy(replyMessagesList.get(position).getReplyId(), 2, getString(R.string.ask_details));
					}
					break;
				case 1:
					// Index 1 exists only in the two-option dialog, so a one-option dialog never
					// reaches this.
					if (finalHandleContentIds.length != 1) {
						Intent intent = new Intent(AskLookPublishActivity.this, CommentActivity.class);
						intent.putExtra("message_id", mMessage.getMessageId());
						// The reply's reply id is passed under "replay_user_id", with request code
						// 0.
						intent.putExtra("replay_user_id", replyMessagesList.get(position).getReplyId());
						startActivityForResult(intent, 0);
					}
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode alone; requestCode is not checked. For 111 the reply count goes
		// up by one and the refresh listener is called directly, as a pull would call it, to
		// reload the list.
		switch (resultCode) {
		case 111:
			mMessage.setReplyNum(Integer.parseInt(mMessage.getReplyNum()) + 1 + "");
			setCommentTv();
			mPullToRefreshListView.setCurrentMode(true);
			mPullToRefreshListView.getRefreshListener().onRefresh();
			break;

		case 136:
			// Result 136 reopens the reward dialog.
			WidgetUtils.showRewardYbDg(AskLookPublishActivity.this, mMessage, mRewardTv);
			break;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case DELETE_MESSAGE_BUTTON_ID:
			CommonConfirmAlert.showPromptAlert(this, getString(R.string.prompt), getString(R.string.are_you_sure_delete_the_message), new OnHandleListerner() {

				@Override
				public void onHandle() {
					new DelHallMessageAsy(AskLookPublishActivity.this, true, new OnHandleListerner() {

						@Override
						public void onHandle() {
							mMessage.setDelete(true);
							Intent intent = new Intent();
							intent.putExtra(DATA_MESSAGE_HALL, mMessage);
							setResult(123, intent);
							finish();
						}
					}).executeAsy(mMessage.getMessageId(), 1);

				}
			});

			break;
		case REPORT_MESSAGE_BUTTON_ID:
			String contentString = getString(R.string.ask_details);
			new ReportMessageAsy(this, true).executeAsy(mMessage.getMessageId(), 1, contentString);
			break;
		case R.id.ask_home_seleck_bt:
			// Toggles the best-answer checkbox on every row at once; the rebind redraws the
			// visible rows.
			mAdapter.setShowSelect(!mAdapter.getShowSelect());
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.comment_rl:
			if (mMessage.getUserId().equals(ApplicationContext.getUserId_2())) {
				Toast.makeText(AskLookPublishActivity.this, R.string.myself_can_not_join, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(AskLookPublishActivity.this, CommentActivity.class);
				intent.putExtra("message_id", mMessage.getMessageId());
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.reward_tv:

			reward();
			break;
		// Behaves the same as the comment_rl case: owners may not reply to their own message, and
		// others open CommentActivity with request code 1.
		case R.id.comment_tv:
			if (mMessage.getUserId().equals(ApplicationContext.getUserId_2())) {
				Toast.makeText(AskLookPublishActivity.this, R.string.myself_can_not_join, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent1 = new Intent(AskLookPublishActivity.this, CommentActivity.class);
				intent1.putExtra("message_id", mMessage.getMessageId());
				startActivityForResult(intent1, 1);
			}
			break;
		case R.id.hehe_tv:
			hehe();
			break;

		}

	}

	/**
	 * Rewarding requires profile info with a bound mobile. Otherwise a prompt offers to open
	 * ForgetPasswardUi with bind_phone set, using request code 1.
	 */
	private void reward() {
		if (ApplicationContext.getMyInfo() != null && (!StringUtils.isEmpty(ApplicationContext.getMyInfo().getBindMobile()))) {
			WidgetUtils.showRewardYbDg(AskLookPublishActivity.this, mMessage, mRewardTv);
		} else {
			CommonConfirmAlert.showOkCancletAlert(AskLookPublishActivity.this, getString(R.string.prompt), "绑定手机才能打赏哦！", "去绑定", new OnHandleListerner() {

				@Override
				public void onHandle() {
					Intent intent = new Intent(AskLookPublishActivity.this, ForgetPasswardUi.class);
					intent.putExtra("bind_phone", true);
					startActivityForResult(intent, 1);
				}
			});
		}
	}

	/**
	 * Toggles the like. The flag and count change only in the success callback, so a failed
	 * request leaves the display as it was; getHehe must parse as a long.
	 */
	private void hehe() {
		if ("1".equals(mMessage.getMyHehe())) {
			new HallHeheAsy(this, true, new OnHandleListerner() {

				@Override
				public void onHandle() {
					mMessage.setMyHehe("0");
					mMessage.setHehe(Long.parseLong(mMessage.getHehe()) - 1 + "");
					setHeheTv();

				}
			}).executeAsy(mMessage.getMessageId(), false);
		} else {
			new HallHeheAsy(this, true, new OnHandleListerner() {

				@Override
				public void onHandle() {
					mMessage.setMyHehe("1");
					mMessage.setHehe(Long.parseLong(mMessage.getHehe()) + 1 + "");
					setHeheTv();

				}
			}).executeAsy(mMessage.getMessageId(), true);
		}

	}

	/**
	 * Resolves image sources in reply HTML that are numeric drawable resource ids. Sources that
	 * aren't numbers or don't name a resource yield null, so no image is drawn for them.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable d;
			try {
				int i = Integer.parseInt(source);
				d = AskLookPublishActivity.this.getResources().getDrawable(i);
			} catch (NumberFormatException e) {
				return null;
			} catch (Resources.NotFoundException e) {
				return null;
			}
			if (d == null) {
				return null;
			}
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * Binds replyMessagesList to rows, reusing inflated rows through ViewHolder tags.
	 */
	class ReplyAddapter extends BaseAdapter {
		class ViewHolder {
			ImageView selectIv;
			ImageView face;
			TextView time;
			TextView content;
			TextView nickname;
			CheckBox selecCb;
		}

		Context mContext;
		/**
		 * When true, every row shows its best-answer checkbox; toggled from the header button and
		 * cleared after a successful selection.
		 */
		boolean showSelect;

		public void setShowSelect(boolean show) {
			this.showSelect = show;
		}

		public boolean getShowSelect() {
			return showSelect;
		}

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.publish_comment_item, null);
				holder = new ViewHolder();
				holder.face = (ImageView) convertView.findViewById(R.id.comment_item_face_iv);
				holder.time = (TextView) convertView.findViewById(R.id.comment_item_time_tv);
				holder.content = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
				holder.nickname = (TextView) convertView.findViewById(R.id.comment_item_nickname_tv);
				holder.selecCb = (CheckBox) convertView.findViewById(R.id.comment_item_select_cb);
				holder.selectIv = (ImageView) convertView.findViewById(R.id.comment_item_select_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReplyMessage replyMessage = replyMessagesList.get(position);
			mFetcher.loadImage(Utils.getUserImageUrl(replyMessage.getUserId(), replyMessage.getLogo(),true), holder.face);
			holder.time.setText(replyMessage.getTime());
			String nickNameStr = replyMessage.getNickname();
			if (!StringUtils.isEmpty(replyMessage.getRepliedUser())) {
				nickNameStr += "  @" + replyMessage.getRepliedUser();
			}
			holder.nickname.setText(nickNameStr);
			
			holder.content.setText(Html.fromHtml(Utils.getMoodStr(replyMessage.getContent(), mContext), imageGetter, null));
			if (showSelect) {
				holder.selecCb.setVisibility(View.VISIBLE);
			} else {
				holder.selecCb.setVisibility(View.GONE);
			}
			// Rendering such a row also disables the header's select button and reply area, so
			// once a best-answer row has been bound, the header no longer starts a new selection
			// or reply.
			if ("1".equals(replyMessage.getStatus())) {// 最佳答案
				holder.selectIv.setVisibility(View.VISIBLE);
				mSelectBt.setEnabled(false);
				mReplyRl.setEnabled(false);
			} else {
				holder.selectIv.setVisibility(View.GONE);
			}
			// The listener is replaced on each bind so a reused row acts for its current reply.
			// Any change of checked state opens the confirm prompt.
			holder.selecCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					CommonConfirmAlert.showPromptAlert(AskLookPublishActivity.this, getString(R.string.prompt), String.format(getString(R.string.ask_select_prompt), replyMessage.getNickname()), new OnHandleListerner() {

						@Override
						public void onHandle() {
							// Disables the select button before the result arrives; FinishMessage
							// turns it back on if the server refuses.
							new FinishMessage(AskLookPublishActivity.this, null, position).execute(getFinishParams(replyMessage.getReplyId()));
							mSelectBt.setEnabled(false);
						}
					});
					

				}
			});
			holder.face.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the avatar opens that reply author's profile.
					TaInfoActivity.startTainfoUi(mContext, replyMessage.getUserId());
					
				}
			});
			return convertView;
		}

	}

	/**
	 * Posts MessageId, Lang and ReplyId to HTTP_GET_REPLY. mRefreshMode is fixed at construction
	 * and decides whether a page replaces the list or is appended.
	 */
	class GetReplyAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		int mRefreshMode;

		public GetReplyAsy(Context context, boolean needDialog, int refreshMode) {
			super(context, needDialog);
			mRefreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult responseResult = null;
			// Returns null if the parameter map is missing or the post throws AppException.
			if (params[0] != null) {
				try {
					responseResult = ApiClient._post(mContext, ApiClient.HTTP_GET_REPLY, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("获取评论信息。。。。。。" + rr);
			// On a non-empty page the cursor moves to the last reply's id. Mode 1 clears the list
			// first, so a top refresh replaces the rows instead of appending. An empty page leaves
			// both list and cursor unchanged.
			if (rr.getSuccess() >= 1) {
				List<ReplyMessage> newList = JsonUtils.parseReplyMessage(rr.getResult());
				if (newList != null && newList.size() > 0) {
					mReplyId = newList.get(newList.size() - 1).getReplyId();
					if (mRefreshMode == 1) {
						replyMessagesList.clear();
					}
					replyMessagesList.addAll(newList);
					mPullToRefreshListView.onRefreshComplete();
					mAdapter.notifyDataSetChanged();
				}
				// onRefreshComplete runs in every branch so the pull indicator never stays active.
				mPullToRefreshListView.onRefreshComplete();
			} else {
				// On failure the server's result text is shown as the error message.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		public void executeAsy(String replyId) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("MessageId", mMessage.getMessageId());
			params.put("Lang", ApiClient.getLanguage());
			params.put("ReplyId", replyId);
			execute(params);
		}

	}

	/**
	 * Posts the chosen reply to HTTP_ASK_BEST_ANSWER. position indexes replyMessagesList, not the
	 * ListView.
	 */
	class FinishMessage extends LoadingDialog<Map<String, Object>, ResponseResult> {
		int position;

		public FinishMessage(Context context, ProgressBar progressBar, int position) {
			super(context, progressBar);
			this.position = position;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult responseResult = null;
			if (params[0] != null) {
				try {
					responseResult = ApiClient._post(mContext, ApiClient.HTTP_ASK_BEST_ANSWER, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return responseResult;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("选择最佳答案结果。。。。。。" + rr);
			// Only a success value of exactly 1 marks the row with status "1" and hides all
			// checkboxes. Any other value re-enables the select button.
			if (rr.getSuccess() == 1) {
				replyMessagesList.get(position).setStatus("1");
				mSelectBt.setEnabled(false);
				mAdapter.setShowSelect(false);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			} else {
				mSelectBt.setEnabled(true);
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Unlike the reply-list request, this one also carries UserId and LoginCode.
	 */
	public Map<String, Object> getFinishParams(String replyId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("MessageId", mMessage.getMessageId());
		params.put("Lang", ApiClient.getLanguage());
		params.put("ReplyId", replyId);
		return params;
	}

	@Override
	public void onBackPressed() {

		// Returns the message with result 123, as the title back button does.
		Intent intent = new Intent();
		intent.putExtra(DATA_MESSAGE_HALL, mMessage);
		setResult(123, intent);
		finish();
		super.onBackPressed();
	}

}
