/*
 * Shows one hall message with its image and counters above a paged list of replies. From this
 * screen the user can delete or report the message or a reply, toggle hehe, reward the author and
 * open the comment screen. onCreate sets up the image fetchers and the view tree, reads the
 * MessageHall extra, adds the header and starts GetReplyAsy with reply id "0". Later pages pass
 * mReplyId, the id of the last reply received. Reply deletion, hehe toggles and new comments
 * change the shared mMessage and redraw through setCommentTv and setHeheTv. On back, mMessage goes
 * back to the caller under result code 123.
 */
package com.lanlarel.ui.figure;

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

public class LookFigureComment extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which the caller must put a serializable MessageHall; onCreate reads it with
	 * no fallback, so every later use of mMessage depends on it being present.
	 */
	public static final String HALL_MESSAGE = "hall_message";
	private static final int REQUEST_CODE_BIND_PHONE = 51;
	/**
	 * Assigned at runtime to the header's action button so that onClick can tell delete from
	 * report by view id; it must not equal any R.id handled in the same switch.
	 */
	private static final int DELETE_MESSAGE_BUTTON_ID = 17;
	private static final int REPORT_MESSAGE_BUTTON_ID = 34;
	private PullToRefreshListView mPullToRefreshListView;
	private List<ReplyMessage> replyMessagesList = new ArrayList<ReplyMessage>();
	private ReplyAddapter adapter;
	/**
	 * Paging cursor sent as ReplyId: "0" starts from the first reply, doStuffWithResult moves it
	 * to the last reply received, and a pull from the top resets it to "0".
	 */
	private String mReplyId = "0";

	private MessageHall mMessage;
	private TextView mMessageTimeTv;
	private ImageFetcher mImageFetcher, mFaceFetcher;
	private ImageView mFigureIv;
	private TextView mRewardTv, mHeheTv, mCommentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Faces are fetched at size 100, while the message image uses two thirds of the display
		// width, e.g. 1080 * 2 / 3 = 720.
		mFaceFetcher = ImageFetcher.createImageFetcher(this, 100,
				"face_rounded_corner", "look_figure_face",
				R.drawable.face_load);
		mImageFetcher = ImageFetcher
				.createImageFetcher(this, ApplicationContext
						.getDisplayWidth() * 2 / 3, "cache_image_normal",
						"look_figure_face", R.drawable.large_image_load);
		// Must run before createHeadView, because createHeadView and setCommentTv write to
		// mCommentTv, mRewardTv and mHeheTv, which are looked up here.
		initContentView();

		// Read before createHeadView, which uses mMessage for the time, image, owner check and
		// counters.
		mMessage = (MessageHall) getIntent().getSerializableExtra(HALL_MESSAGE);
		System.out.println("message---===__" + mMessage.toString());
		initTile();

		adapter = new ReplyAddapter(this);
		// On Android versions before 4.4, ListView only accepts header views added before
		// setAdapter, so the header is added first.
		mPullToRefreshListView.getRefreshableView().addHeaderView(
				createHeadView());
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// mode 1: pulled from the top, reload from the first reply
						if (mPullToRefreshListView.getCurrentMode() == 1) {
							mReplyId = "0";
						}
						// Passes the current mode so the result handler knows whether to replace
						// the list or append to it.
						new GetReplyAsy(LookFigureComment.this, false,
								mPullToRefreshListView.getCurrentMode())
								.executeAsy(mReplyId);
					}
				});
		// First load shows the loading dialog and always starts from reply id "0".
		new GetReplyAsy(this, true, mPullToRefreshListView.getCurrentMode())
				.executeAsy("0");
	}

	/**
	 * Builds a vertical layout holding the title bar and the list, then sets message_detail as the
	 * content and inserts the built layout into message_detail_ll; the reward, hehe and comment
	 * counters come from message_detail itself.
	 */
	private void initContentView() {
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.drawable.home_back);

		RelativeLayout rlTitile = (RelativeLayout) View.inflate(this,
				R.layout.common_head_layout, null);
		contentLayout.addView(rlTitile);
		// A view inflated with a null parent has no layout params until addView assigns default
		// ones, so the height can only be set after addView.
		rlTitile.getLayoutParams().height = Utils.dip2px(this, 50);

		mPullToRefreshListView = new PullToRefreshListView(this, 3);
		mPullToRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView listView = mPullToRefreshListView.getRefreshableView();
		// A zero cache color hint keeps the list transparent over the background while scrolling,
		// and blocking descendant focus keeps rows clickable even though the face ImageView has
		// its own click listener.
		listView.setCacheColorHint(0);
		listView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		contentLayout.addView(mPullToRefreshListView);

		setContentView(R.layout.message_detail);
		mRewardTv = (TextView) findViewById(R.id.reward_tv);
		mHeheTv = (TextView) findViewById(R.id.hehe_tv);
		mCommentTv = (TextView) findViewById(R.id.comment_tv);
		mRewardTv.setOnClickListener(this);
		mHeheTv.setOnClickListener(this);
		mCommentTv.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.message_detail_ll))
				.addView(contentLayout);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// two header views precede the replies
				int replyPosition = position - 2;
				// Taps on the header rows give a negative index, and anything past the data gives
				// an index beyond the list, so both are ignored.
				if (replyPosition < 0 || replyPosition >= replyMessagesList.size()) {
					return;
				}
				itemClickDialog(replyPosition);
			}
		});
	}

	private View createHeadView() {
		View convertView = View
				.inflate(this, R.layout.look_figure_comment, null);
		setCommentTv();

		mMessageTimeTv = (TextView) convertView
				.findViewById(R.id.publish_comment_time);
		mMessageTimeTv.setText(mMessage.getTime());
		mFigureIv = (ImageView) convertView
				.findViewById(R.id.comment_figure_iv);

		convertView.findViewById(R.id.zoom_photo).setOnClickListener(this);
		mImageFetcher.loadImage(Utils.getUserImageUrl(
				mMessage.getUserId(), mMessage.getContent(), false),
				mFigureIv);

		Button handleMsgBt = (Button) convertView
				.findViewById(R.id.handle_message_bt);
		// The message owner sees a delete button and anyone else sees report; the view id is
		// swapped as well so onClick routes the tap to the matching case.
		if (ApplicationContext.getUserId_2().equals(
				mMessage.getUserId())) {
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

	private void setCommentTv() {
		mCommentTv.setText(mMessage.getReplyNum());
		int commentImgId;
		// getReplyNum must hold a decimal integer string, since parseInt throws on anything else,
		// such as an empty string.
		if (Integer.parseInt(mMessage.getReplyNum()) > 0) {
			commentImgId = R.drawable.lobby_comment;
		} else {
			commentImgId = R.drawable.lobby_comment_gray;
		}
		Drawable drawable = getResources().getDrawable(commentImgId);
		// setCompoundDrawables draws the drawable with its current bounds, so the bounds are set
		// to the intrinsic size first; otherwise nothing would show.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		mCommentTv.setCompoundDrawables(drawable, null, null, null);
	}

	private void setHeheTv() {
		mHeheTv.setText(mMessage.getHehe());
		int heheImgId;
		// "1" marks that the current user has already given hehe, which selects the coloured icon.
		if ("1".equals(mMessage.getMyHehe())) {
			heheImgId = R.drawable.lobby_hehe;
		} else {
			heheImgId = R.drawable.lobby_hehe_gray;
		}
		Drawable drawable = getResources().getDrawable(heheImgId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		mHeheTv.setCompoundDrawables(drawable, null, null, null);
	}

	private void initTile() {
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.sun_face);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
	}

	class ReplyAddapter extends BaseAdapter {

		Context mContext;

		public ReplyAddapter(Context context) {
			this.mContext = context;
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

		/**
		 * Html.fromHtml calls this for each img tag; the src value must be a decimal resource id,
		 * or parseInt throws.
		 */
		Html.ImageGetter imageGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(id); // 根据id从资源文件中获取图片对象
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
			// once, and a reused row gets its holder back from the tag.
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

			final ReplyMessage replyMessage = replyMessagesList.get(position);
			mFaceFetcher.loadImage(Utils.getUserImageUrl(replyMessage.getUserId(), replyMessage.getLogo()), holder.face);
			holder.time.setText(replyMessage.getTime());
			String nickNameStr = replyMessage.getNickname();
			// A reply to someone shows as the nickname, two spaces and "@" plus the replied user,
			// e.g. "Ann  @Bob".
			if (!StringUtils.isEmpty(replyMessage.getRepliedUser()))
				nickNameStr += "  @" + replyMessage.getRepliedUser();
			holder.nickname.setText(nickNameStr);
			holder.content.setText(Html.fromHtml(
					Utils.getMoodStr(replyMessage.getContent(), mContext),
					imageGetter, null));
			// The listener is set again on every bind because a recycled row would otherwise open
			// the profile of the reply it showed before.
			holder.face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(mContext,
							replyMessage.getUserId());

				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView face;
			TextView time, nickname, content;
		}
	}

	/**
	 * The first option is delete when the viewer owns the message or the reply, and report
	 * otherwise. Reply is added only for others' replies. For example, the message owner tapping
	 * someone else's reply gets [delete, reply], a user tapping their own reply gets [delete], and
	 * a user tapping a stranger's reply under a stranger's message gets [report, reply].
	 */
	private void itemClickDialog(final int position) {
		int handleId = R.string.report;
		if (mMessage.getUserId().equals(ApplicationContext.getUserId_2()) || replyMessagesList.get(position).getUserId().equals(ApplicationContext.getUserId_2())) {
			handleId = R.string.delete;
		}
		int[] handleContentIds;
		if (!replyMessagesList.get(position).getUserId()
		.equals(ApplicationContext.getUserId_2())) {
			handleContentIds = new int[] { handleId, R.string.reply };
		} else {
			handleContentIds = new int[] { handleId };
		}
		final int finalHandleId = handleId;
		final int[] finalHandleContentIds = handleContentIds;
		CommonConfirmAlert.showAlert(this, "", StringUtils
				.getStringsFromResourceIds(this, handleContentIds), null,
				new CommonConfirmAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// whichButton is an index into handleContentIds; index 1 exists only when
						// the menu has two entries, which the length check guards.
						switch (whichButton) {
						case 0:
							if (finalHandleId == R.string.delete) {
								new DelHallMessageAsy(LookFigureComment.this,
										false, new OnHandleListerner() {

											@Override
											public void onHandle() {
												// Runs only after the server confirms the deletion;
												// the reply count is lowered by one and the row is
												// removed at the position captured when the dialog
												// opened.
												mMessage
														.setReplyNum(Integer.parseInt(mMessage.getReplyNum())
																- 1
																+ "");
												setCommentTv();
												replyMessagesList
														.remove(position);
												adapter.notifyDataSetChanged();
											}
										}).executeAsy(replyMessagesList
										.get(position).getReplyId(), 2);
							} else {
								new ReportMessageAsy(LookFigureComment.this,
										true).executeAsy(replyMessagesList.get(
										position).getReplyId(),
										2,
										getString(R.string.sun_face));
							}
							break;
						case 1:
							if (finalHandleContentIds.length == 1) {
								break;
							} else {
								Intent intent = new Intent(
										LookFigureComment.this,
										CommentActivity.class);
								intent.putExtra("message_id",
										mMessage.getMessageId());
								// The chosen reply's id is passed under the key "replay_user_id",
								// and the result comes back through onActivityResult.
								intent.putExtra("replay_user_id",
										replyMessagesList.get(position)
												.getReplyId());
								startActivityForResult(intent, 0);
								break;
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.common_head_back:
			intent = new Intent();
			intent.putExtra("message", mMessage);
			// Result code 123 carries the possibly updated mMessage so the caller can refresh its
			// counts.
			setResult(123, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_rignt_out);
			break;
		case R.id.zoom_photo:
			intent = new Intent(this, ZoomFigureUi.class);
			intent.putExtra("target_id", mMessage.getUserId());
			intent.putExtra("photo_image", mMessage.getContent());
			startActivity(intent);
			break;
		case R.id.reward_tv:
			reward();
			break;
		case R.id.comment_tv:
			intent = new Intent(this, CommentActivity.class);
			intent.putExtra("message_id", mMessage.getMessageId());
			startActivityForResult(intent, 0);
			break;
		case R.id.hehe_tv:
			hehe();
			break;
		case DELETE_MESSAGE_BUTTON_ID:
			CommonConfirmAlert.showPromptAlert(this,
					getString(R.string.prompt),
					getString(R.string.are_you_sure_delete_the_message),
					new OnHandleListerner() {

						@Override
						public void onHandle() {
							new DelHallMessageAsy(LookFigureComment.this, true,
									new OnHandleListerner() {

										@Override
										public void onHandle() {
											// Marks the message as deleted before it is returned,
											// so the caller can tell a deletion apart from a plain
											// return.
											mMessage.setDelete(true);
											Intent intent = new Intent();
											intent.putExtra("message",
													mMessage);
											setResult(
													123,
													intent);
											finish();
										}
									}).executeAsy(mMessage.getMessageId(),
									1);
						}
					});
			break;
		case REPORT_MESSAGE_BUTTON_ID:
			String contentString = getString(R.string.sun_face);
			new ReportMessageAsy(this, true).executeAsy(
					mMessage.getMessageId(), 1,
					contentString);
			break;
		}
	}

	/**
	 * Rewarding requires a bound mobile number. Without one, the user is offered ForgetPasswardUi
	 * in bind mode; when that screen returns with result code 136, onActivityResult opens the
	 * reward dialog.
	 */
	private void reward() {
		if (ApplicationContext.getMyInfo() != null
				&& !StringUtils.isEmpty(ApplicationContext.getMyInfo()
						.getBindMobile())) {
			WidgetUtils.showRewardYbDg(this, mMessage, mRewardTv);
		} else {
			CommonConfirmAlert.showOkCancletAlert(this,
					getString(R.string.prompt), "绑定手机才能打赏哦！", "去绑定",
					new OnHandleListerner() {

						@Override
						public void onHandle() {
							Intent intent = new Intent(LookFigureComment.this,
									ForgetPasswardUi.class);
							intent.putExtra("bind_phone", true);
							startActivityForResult(intent,
									REQUEST_CODE_BIND_PHONE);
						}
					});
		}
	}

	/**
	 * Toggles hehe on the server. The local flag and count, parsed as a long, change only in the
	 * success callback, e.g. "5" becomes "6" on add and "4" on removal.
	 */
	private void hehe() {
		if ("1".equals(mMessage.getMyHehe())) {
			new HallHeheAsy(this, true, new OnHandleListerner() {

				@Override
				public void onHandle() {
					mMessage.setMyHehe("0");
					mMessage.setHehe("" + (Long.parseLong(mMessage.getHehe())- 1));
					setHeheTv();
				}
			})
					.executeAsy(mMessage.getMessageId(), false);
		} else {
			new HallHeheAsy(this, true, new OnHandleListerner() {

				@Override
				public void onHandle() {
					mMessage.setMyHehe("1");
					mMessage.setHehe("" + (Long.parseLong(mMessage.getHehe())+ 1));
					setHeheTv();
				}
			})
					.executeAsy(mMessage.getMessageId(), true);
		}
	}

	/**
	 * Loads one page of replies for mMessage starting after the given reply id, and either
	 * replaces or extends replyMessagesList depending on the refresh mode captured at creation.
	 */
	class GetReplyAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		int mRefreshMode;

		public GetReplyAsy(Context context, boolean needDialog, int refreshMode) {
			super(context, needDialog);
			mRefreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// With no params map the request is skipped and null is returned, and a failed request
			// is also returned as null.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_REPLY, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult responseResult) {
			System.out.println("获取评论信息。。。。。。" + responseResult);
			// An empty page leaves both the list and mReplyId unchanged, so pulling up again
			// requests the same cursor. onRefreshComplete is called on every path so the pull
			// indicator always stops.
			if (responseResult.getSuccess() >= 1) {
				List<ReplyMessage> newList = JsonUtils
						.parseReplyMessage(responseResult.getResult());
				if (newList != null && newList.size() > 0) {
					mReplyId = newList.get(newList.size() - 1).getReplyId();
					// Mode 1 clears the old replies before the new ones are added, so a top
					// refresh replaces the list instead of duplicating it.
					if (mRefreshMode == 1) {
						replyMessagesList.clear();
					}
					replyMessagesList.addAll(newList);
					mPullToRefreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				mPullToRefreshListView.onRefreshComplete();
			} else {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(mContext, responseResult.getResult(),
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Sends the message id, the app language and the reply cursor as the request body.
		 */
		public void executeAsy(String replyId) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("MessageId", mMessage.getMessageId());
			params.put("Lang", ApiClient.getLanguage());
			params.put("ReplyId", replyId);
			execute(params);
		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("message", mMessage);
		setResult(123, intent);
		finish();
		System.out.println(".onBackPressed.......");
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode. Code 111 adds one to the reply count and
		// reloads through the same listener a pull gesture uses; code 136 opens the reward dialog.
		switch (resultCode) {
		case 111:
			mMessage.setReplyNum((Long.parseLong(mMessage.getReplyNum()) + 1)
					+ "");
			setCommentTv();
			mPullToRefreshListView
					.setCurrentMode(true);
			mPullToRefreshListView.getRefreshListener().onRefresh();
			break;
		case 136:
			WidgetUtils.showRewardYbDg(this, mMessage, mRewardTv);
			break;
		}
	}
}
