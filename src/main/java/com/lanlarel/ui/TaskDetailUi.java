/*
 * Shows one task message, passed in through the intent under DATA_MESSAGE_HALL, as a list header
 * above a pull-to-refresh list of its replies. GetReplyAsy posts the message id and a reply-id
 * cursor, then either replaces or extends replyMessagesList, and ReplyAddapter renders that list.
 * The header's buttons and the per-reply dialog start comment, collect, report and delete
 * requests, whose callbacks update the shared mMessageHall counters and the list in place. When
 * the activity closes through back or the head back button, the possibly changed mMessageHall is
 * returned to the caller with result code 123.
 */
package com.lanlarel.ui;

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
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.ReportMessageAsy;
import com.lanlarel.ui.publish.CommentActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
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
 * 任务详情界面
 *
 */
public class TaskDetailUi extends BaseActivity implements View.OnClickListener {
	
	public static final String DATA_MESSAGE_HALL = "message";
	private MessageHall mMessageHall;
	private PullToRefreshListView mPullToRefreshListView;
	private List<ReplyMessage> replyMessagesList = new ArrayList<ReplyMessage>();
	private ReplyAddapter mReplyAddapter;
	/**
	 * Cursor for paging: the reply id of the last entry loaded so far, starting at "0", which
	 * requests from the start. A pull from the bottom sends it so the server continues after that
	 * reply.
	 */
	private String mReplyId = "0";
	private TextView mNumCommentTv;
	private TextView mLoadNumTv;
	private ImageFetcher mFetcher;
	private static final int REPORT_MESSAGE_BUTTON_ID = 34;
	private static final int DELETE_MESSAGE_BUTTON_ID = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Image loader for the round reply avatars; ReplyAddapter.getView uses it, and face_load
		// is its placeholder drawable.
		mFetcher = ImageFetcher.createImageFetcher(this, 100, "face_rounded_corner", "task_detail_ui", R.drawable.face_load);
		
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.drawable.home_back);
		
		RelativeLayout rlTitile = (RelativeLayout) View.inflate(this, R.layout.common_head_layout, null);
		contentLayout.addView(rlTitile);
		rlTitile.getLayoutParams().height = Utils.dip2px(this, 50.0F);
		
		// 3: pull from both ends
		mPullToRefreshListView = new PullToRefreshListView(this, 3);
		mPullToRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setDividerHeight(0);
		contentLayout.addView(mPullToRefreshListView);
		
		setContentView(contentLayout);
		// Must be read before createHeadView runs, because the header reads the task's content,
		// counts and owner from this object.
		mMessageHall = (MessageHall)getIntent().getSerializableExtra(DATA_MESSAGE_HALL);
		
		// The header is added before setAdapter below so the list wraps the adapter with the
		// header in place.
		mPullToRefreshListView.getRefreshableView().addHeaderView(createHeadView());
		// These head views only exist after setContentView above, so the lookups must follow it.
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView)findViewById(R.id.common_head_title)).setText(R.string.task);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		mReplyAddapter = new ReplyAddapter();
		listView.setAdapter(mReplyAddapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// 1: pulled down, reload from the start
				if(mPullToRefreshListView.getCurrentMode() == 1){
					// Mode 1 reloads from cursor "0", and GetReplyAsy then clears the old list.
					// Any other mode, such as a pull from the bottom, continues after mReplyId and
					// appends.
					new GetReplyAsy(TaskDetailUi.this, false, mPullToRefreshListView.getCurrentMode()).executeAsy("0");
				} else {
					new GetReplyAsy(TaskDetailUi.this, false, mPullToRefreshListView.getCurrentMode()).executeAsy(mReplyId);
				}
			}
		});
		// Initial load without a dialog, using the view's current mode so the list is filled from
		// the first reply.
		new GetReplyAsy(this, false, mPullToRefreshListView.getCurrentMode()).executeAsy("0");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// skip the refresh header and the task header
				int index = position - 2;
				// Taps on the two header rows give a negative index and are ignored, as are
				// positions past the data, for example a footer.
				if (index >= 0 && index < replyMessagesList.size()) {
					itemClickDialog(index);
				}
			}

		});
	}
	
	
	
	/**
	 * Builds the task header from mMessageHall and keeps the comment-count and download-count
	 * TextViews in fields, so later callbacks can update them without rebuilding the header.
	 */
	private View createHeadView(){
		View convertView = View.inflate(this, R.layout.hall_task, null);
		((TextView)convertView.findViewById(R.id.task_content_tv)).setText(mMessageHall.getContent());
		((TextView)convertView.findViewById(R.id.time_count_tv)).setText(getString(R.string.time_count) + mMessageHall.getTitle());
		((TextView)convertView.findViewById(R.id.publish_comment_time)).setText(mMessageHall.getTime());
		mNumCommentTv = (TextView)convertView.findViewById(R.id.publish_comment_num);
		mNumCommentTv.setText(mMessageHall.getReplyNum());
		convertView.findViewById(R.id.publish_comment_1).setOnClickListener(this);
		mLoadNumTv = (TextView)convertView.findViewById(R.id.loading_num_tv);
		mLoadNumTv.setText(getString(R.string.loading_num) + mMessageHall.getDownloadNum());
		mLoadNumTv.setOnClickListener(this);
		Button handleMsgBt = (Button) convertView.findViewById(R.id.handle_message_bt);
		// The owner of the task sees Delete and everyone else sees Report. The button's id is
		// replaced with a local constant, so onClick routes it by that constant rather than by its
		// layout id.
		if (ApplicationContext.getUserId_2().equals(mMessageHall.getUserId())) {
			handleMsgBt.setText(R.string.delete);
			handleMsgBt.setId(DELETE_MESSAGE_BUTTON_ID);
		} else {
			handleMsgBt.setText(R.string.report);
			handleMsgBt.setId(REPORT_MESSAGE_BUTTON_ID);
		}
		handleMsgBt.setOnClickListener(this);
		return convertView;
	}
	
	/**
	 * Builds the options for one reply. The first entry is Delete if the user owns the task or the
	 * reply, otherwise Report. A second entry, Reply, is added only when the reply belongs to
	 * someone else, so own replies get a one-item dialog.
	 */
	private void itemClickDialog(final int position){
		int selectedId = R.string.delete;
		if (!mMessageHall.getUserId().equals(ApplicationContext.getUserId_2())) {
			if (!replyMessagesList.get(position).getUserId().equals(ApplicationContext.getUserId_2())) {
				selectedId = R.string.report; // 如果是别人的消息，只能举报
			}
		}
		int[] contentIds;
		if (!replyMessagesList.get(position).getUserId().equals(ApplicationContext.getUserId_2())) {
			contentIds = new int[]{selectedId, R.string.reply};
		} else {
			contentIds = new int[]{selectedId};
		}
		final int id = selectedId;
		final int[] ids = contentIds;
		// whichButton is the index into contentIds, so 0 is always the delete/report entry and 1
		// is Reply when present.
		CommonConfirmAlert.showAlert(this, "", StringUtils.getStringsFromResourceIds(this, contentIds), null, new CommonConfirmAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					if (id == R.string.delete) {
						new DelHallMessageAsy(TaskDetailUi.this, false, new OnHandleListerner() {
							
							@Override
							public void onHandle() {
								// Keeps the header count in step with the list. For example, "5"
								// becomes "4" and the row at position is removed. This assumes the
								// reply count is a numeric string.
								mMessageHall.setReplyNum(String.valueOf(Integer.parseInt(mMessageHall.getReplyNum()) -1));
								mNumCommentTv.setText(mMessageHall.getReplyNum());
								replyMessagesList.remove(position);
								mReplyAddapter.notifyDataSetChanged();
							}
						}).executeAsy(replyMessagesList.get(position).getReplyId(), 2);
					} else {
						new ReportMessageAsy(TaskDetailUi.this, true).executeAsy(replyMessagesList.get(position).getReplyId(), 
								2, getString(R.string.task));
					}
					break;
				case 1:
					// Index 1 exists only in the two-item dialog, so this check keeps an
					// out-of-range choice from opening the comment screen.
					if (ids.length != 1) {
						Intent intent  = new Intent(TaskDetailUi.this, CommentActivity.class);
						intent.putExtra("message_id", mMessageHall.getMessageId());
						intent.putExtra("replay_user_id", replyMessagesList.get(position).getReplyId());
						startActivityForResult(intent, 0);
					}
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_head_back:
			Intent intent = new Intent();
			intent.putExtra(DATA_MESSAGE_HALL, mMessageHall);
			// Returns the task with any changed counts so the caller can refresh its own copy, the
			// same as onBackPressed does.
			setResult(123, intent);
			System.out.println(".common_head_back.......");
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.publish_comment_1:
			Intent intent1 = new Intent(this, CommentActivity.class);
			intent1.putExtra("message_id", mMessageHall.getMessageId());
			startActivityForResult(intent1, 0);
			break;
		case R.id.loading_num_tv:
			// Posts a collect request. On success the download count in the header goes up by one.
			new TaskCollectAsy(this).executeAsy();
			break;
		case REPORT_MESSAGE_BUTTON_ID:
			String contentString = getString(R.string.task);
			new ReportMessageAsy(this, true).executeAsy(mMessageHall.getMessageId(), 
					1, contentString);
			break;
		case DELETE_MESSAGE_BUTTON_ID:
			CommonConfirmAlert.showPromptAlert(this, getString(R.string.prompt), getString(R.string.are_you_sure_delete_the_message), new OnHandleListerner() {
				
				@Override
				public void onHandle() {
					new DelHallMessageAsy(TaskDetailUi.this, true, new OnHandleListerner() {
						
						@Override
						public void onHandle() {
							// Marks the task deleted and finishes right away, so the caller
							// receives the flag through the result intent and can drop the task.
							mMessageHall.setDelete(true);
							Intent intent = new Intent();
							intent.putExtra(DATA_MESSAGE_HALL, mMessageHall);
							setResult(123, intent);
							finish();
						}
					}).executeAsy(mMessageHall.getMessageId(), 1);
				}
			});
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked. 111 means a comment was sent from CommentActivity, for both
		// the header comment button and a reply.
		switch (resultCode) {
		case 111: // 发送评论成功
			// Reloads from "0" in mode 1 with a dialog, so the list is replaced and shows the new
			// comment. Meanwhile the header count is raised locally, for example from "4" to "5".
			new GetReplyAsy(this, true, 1).executeAsy("0");
			mMessageHall.setReplyNum(String.valueOf( Integer.parseInt(mMessageHall.getReplyNum()) + 1));
			mNumCommentTv.setText(mMessageHall.getReplyNum());
			mReplyAddapter.notifyDataSetChanged();
			break;
		}
	}
	
	
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(DATA_MESSAGE_HALL, mMessageHall);
		setResult(123, intent);
		System.out.println(".onBackPressed.......");
		super.onBackPressed();
	}



	/**
	 * Loads one page of replies. mRefreshMode is fixed when the task is created and decides in
	 * doStuffWithResult whether the old entries are dropped before adding.
	 */
	class GetReplyAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		int mRefreshMode;
		public GetReplyAsy(Context context, boolean needDialog, int refreshMode) {
			super(context, needDialog);
			mRefreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// With no parameters the request is skipped and null is returned. A failed post is
			// logged and also yields null.
			if(params[0] != null){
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
			if(rr.getSuccess() >= 1){
				List<ReplyMessage> newList = JsonUtils.parseReplyMessage(rr.getResult());
				if(newList != null && newList.size() > 0){
					// The cursor moves only when a page actually returned entries. An empty page
					// leaves it in place, so the next pull-up asks for the same continuation
					// again.
					mReplyId = newList.get(newList.size()-1).getReplyId();
					if(mRefreshMode == 1){
						// The old list is cleared only after a non-empty result arrives, so a
						// failed or empty reload keeps what is already shown.
						replyMessagesList.clear();
					}
					replyMessagesList.addAll(newList);
					// onRefreshComplete is called on every branch so the pull indicator always
					// stops.
					mPullToRefreshListView.onRefreshComplete();
					mReplyAddapter.notifyDataSetChanged();
				} else {
					mPullToRefreshListView.onRefreshComplete();
				}
			} else {
				mPullToRefreshListView.onRefreshComplete();
				// On a failure flag the result text is shown to the user as a toast.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Builds the request from the current task id, the language and the reply-id cursor, then
		 * starts the background post.
		 */
		public void executeAsy(String replyId){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("MessageId", mMessageHall.getMessageId());
			params.put("Lang", ApiClient.getLanguage());
			params.put("ReplyId", replyId);
			execute(params);
		}
	}
	
	class TaskCollectAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		public TaskCollectAsy(Context context) {
			super(context);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if(params[0] != null){
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_TASK_COLLECT, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("收藏任务。。。。。。" + rr);
			if(rr.getSuccess() >= 1){
				// The download count is increased only when the request succeeds, but the server's
				// result text is shown as a toast either way.
				mMessageHall.setDownloadNum(String.valueOf(Integer.parseInt(mMessageHall.getDownloadNum()) + 1));
				mLoadNumTv.setText(getString(R.string.loading_num) + mMessageHall.getDownloadNum());
				mReplyAddapter.notifyDataSetChanged();
			}
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}
		
		public void executeAsy(){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("MessageId", mMessageHall.getMessageId());
			params.put("Lang", ApiClient.getLanguage());
			// The collect request also sends the user id and login code, which the reply request
			// does not.
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			execute(params);
		}
	}
	
	/**
	 * Adapter backed directly by replyMessagesList, so every change to that list must be followed
	 * by notifyDataSetChanged. Positions here are data indexes, not counting the header rows.
	 */
	class ReplyAddapter extends BaseAdapter{

		@Override
		public int getCount() {
			return replyMessagesList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("position........>" + position);
			final ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Its child views are
			// cached in a ViewHolder tag so reused rows skip the findViewById lookups.
			if(convertView == null){
				convertView = View.inflate(TaskDetailUi.this, R.layout.publish_comment_item, null);
				holder = new ViewHolder();
				holder.face = (ImageView) convertView.findViewById(R.id.comment_item_face_iv);
				holder.time = (TextView) convertView.findViewById(R.id.comment_item_time_tv);
				holder.content = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
				holder.nickname = (TextView) convertView.findViewById(R.id.comment_item_nickname_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReplyMessage replyMessage = replyMessagesList.get(position);
			mFetcher.loadImage(Utils.getUserImageUrl(replyMessage.getUserId(), replyMessage.getLogo(), true), holder.face);
			holder.time.setText(replyMessage.getTime());
			String nickNameStr = replyMessage.getNickname();
			// When the reply answers another user, that name is added after the nickname, for
			// example "Ann  @Bob".
			if(!StringUtils.isEmpty(replyMessage.getRepliedUser())){
				nickNameStr += ("  @" + replyMessage.getRepliedUser());
			}
			holder.nickname.setText(nickNameStr);
			// The processed content is parsed as HTML. imageGetter resolves any image sources in
			// it to drawables.
			holder.content.setText(Html.fromHtml(Utils.getMoodStr(replyMessage.getContent(), TaskDetailUi.this), imageGetter, null));
			// A listener is set on every bind, so a recycled row opens the profile of the reply it
			// currently shows, not of an earlier one.
			holder.face.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(TaskDetailUi.this, replyMessage.getUserId());
				}
			});
			return convertView;
		}
		/**
		 * Treats each image source as an integer drawable resource id. A non-numeric source, a
		 * missing resource or a null drawable returns null.
		 */
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Drawable drawable;
				try {
					int id = Integer.parseInt(source);
					drawable = getResources().getDrawable(id);
				} catch (NumberFormatException e) {
					return null;
				} catch (Resources.NotFoundException e) {
					return null;
				}
				if (drawable == null) {
					return null;
				}
				// Without bounds the drawable would have zero size in the text, so it is sized to
				// its own intrinsic width and height.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		class ViewHolder{
			ImageView face;
			TextView time;
			TextView content;
			TextView nickname;
		}
		
	}

}
