/*
 * Shows one hall message passed in through the intent, with a list of its replies loaded from the
 * server page by page, and lets the user delete or report the message or a reply, join it, toggle
 * a hehe, reward it and reply. onCreate builds the layout, reads the MessageHall extra, adds a
 * header view built from it, then fires the refresh listener, which runs GetReplyAsy with mReplyId
 * as a paging cursor. mMessage and replyMessagesList are shared state: the async callbacks change
 * them and the adapter and header read them. The possibly updated mMessage is handed back to the
 * caller with result code 123 when the screen is left by back or by the title back button.
 */
package com.lanlarel.ui.hero;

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

/**
 * 英雄帖详情页
 */
public class HeroDetailUi extends BaseActivity implements View.OnClickListener{
	
	private PullToRefreshListView mPullToRefreshListView;
	private TextView mContentTv, mMessageTimeTv;
	/**
	 * Intent extra key used both to receive the MessageHall and to return it in the result intent.
	 */
	public static final String DATA_MESSAGE_HALL = "message";
	
	
	/**
	 * Backing list for ReplyAddapter; an index here equals the ListView position minus 2.
	 */
	private List<ReplyMessage> replyMessagesList = new ArrayList<ReplyMessage>();
	private MessageHall mMessage;
	private TextView mRewardTv, mBotRewardTv;
	private TextView mHeheTv, mCommentTv;
	private ReplyAddapter adapter;
	/**
	 * Paging cursor: the reply id of the last reply loaded, or "0" to load from the start;
	 * GetReplyAsy advances it after each non-empty page.
	 */
	private String mReplyId = "0";
	/**
	 * Assigned at runtime to the header's single action button so onClick can tell delete from
	 * report by view id.
	 */
	private static final int DELETE_MESSAGE_BUTTON_ID = 17;
	private static final int REPORT_MESSAGE_BUTTON_ID = 34;
	private ImageFetcher mFetcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the reply avatars shown by ReplyAddapter.getView.
		mFetcher = ImageFetcher.createImageFetcher(HeroDetailUi.this, 100, "face_rounded_corner", "hero_detail", R.drawable.face_load);
		initContentView();
		initTitle();
		// Must be read before createHeadView on the next lines, which dereferences mMessage on its
		// first use.
		mMessage = (MessageHall) getIntent().getSerializableExtra(DATA_MESSAGE_HALL);
		adapter = new ReplyAddapter(HeroDetailUi.this);
		// The header is added before setAdapter, which older ListView versions require for header
		// views to appear.
		mPullToRefreshListView.getRefreshableView().addHeaderView(createHeadView());
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新时从头加载
				if (mPullToRefreshListView.getCurrentMode() == 1) {
					mReplyId = "0";
				}
				new GetReplyAsy(HeroDetailUi.this, false, mPullToRefreshListView.getCurrentMode()).executeAsy(mReplyId);
			}
		});
		// Calls the listener directly so the first page is fetched without a user gesture.
		mPullToRefreshListView.getRefreshListener().onRefresh();
	}
	
	private void initContentView(){
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.drawable.home_back);
		
		RelativeLayout rlTitile = (RelativeLayout) View.inflate(this, 
				R.layout.common_head_layout, null);
		contentLayout.addView(rlTitile);
		// Done after addView because LinearLayout gives a child with no layout params default ones
		// there, so getLayoutParams is non-null only from this point.
		rlTitile.getLayoutParams().height = Utils.dip2px(HeroDetailUi.this, 50);


		mPullToRefreshListView = new PullToRefreshListView(this, 3);
		mPullToRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		// Keeps the clickable avatar inside each row from taking focus, so taps on the rest of a
		// row still reach the list's OnItemClickListener.
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.color.transparent));

		contentLayout.addView(mPullToRefreshListView);
		mPullToRefreshListView.setInitRefreshingInternal(true);
		
		// The programmatically built layout is inserted into message_detail_ll from this layout,
		// so the bottom bar views and the title views used by initTitle exist only after this
		// call.
		setContentView(R.layout.message_detail);
		mBotRewardTv = (TextView)findViewById(R.id.reward_tv);
		mHeheTv = (TextView)findViewById(R.id.hehe_tv);
		mCommentTv = (TextView)findViewById(R.id.comment_tv);
		mBotRewardTv.setOnClickListener(this);
		mHeheTv.setOnClickListener(this);
		mCommentTv.setOnClickListener(this);
		LinearLayout ll=(LinearLayout)findViewById(R.id.message_detail_ll);
		ll.addView(contentLayout);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去两个头部视图
				itemClickDialog(position - 2);
			}
		});
	}
	
	private void initTitle() {
		findViewById(R.id.common_head_home).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.common_head_title)).setText(R.string.hero_post);
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns mMessage, with any changed hehe or reply counts, under result code 123,
				// the same as onBackPressed does.
				Intent intent=new Intent();
				intent.putExtra(DATA_MESSAGE_HALL, mMessage);
				setResult(123,intent);
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_left_out);
			}
		});		
	}
	
	private View createHeadView(){		
		View view = View.inflate(this, R.layout.hero_post_detail, null);
		mContentTv = (TextView)view.findViewById(R.id.publish_comment_content);
		view.findViewById(R.id.comment_rl).setOnClickListener(this);
		// Fills the template with the number limit, a blessing or gift label chosen by whether the
		// title is empty, and the message content.
		mContentTv.setText(String.format(
				getString(R.string.invites_several_hero_send_blessings_for_me),
				mMessage.getNumberLimit(), StringUtils.isEmpty(mMessage.getTitle())?getString(R.string.blessing):getString(R.string.gift),
						mMessage.getContent()));
		// Writes to mCommentTv from the bottom bar, so initContentView must already have run.
		setCommentTv();
		mMessageTimeTv = (TextView)view.findViewById(R.id.publish_comment_time);
		mMessageTimeTv.setText(mMessage.getTime());
		mRewardTv = (TextView)view.findViewById(R.id.get_reward_tv);
		mRewardTv.setText(String.format(getString(R.string.buy_price), mMessage.getMoney()));
		Button handleMsgBt = (Button)view.findViewById(R.id.handle_message_bt);
		// The owner sees Delete and anyone else sees Report; the button's id is replaced so
		// onClick's switch routes the tap.
		if (ApplicationContext.getUserId_2().equals(mMessage.getUserId())) {
			handleMsgBt.setText(R.string.delete);
			handleMsgBt.setId(DELETE_MESSAGE_BUTTON_ID);
		}else {
			handleMsgBt.setText(R.string.report);			
			handleMsgBt.setId(REPORT_MESSAGE_BUTTON_ID);
		}
		handleMsgBt.setOnClickListener(this);
		mBotRewardTv.setText(mMessage.getReward());
		setHeheTv();			
		return view;
	}

	private void setCommentTv(){
		// Shows replies over the limit, e.g. "3/10"; the icon is the coloured one only when the
		// reply count parses above zero, and a non-numeric count throws NumberFormatException.
		mCommentTv.setText(mMessage.getReplyNum()+"/"+mMessage.getNumberLimit());
		int commentImgId;
		if(Integer.parseInt(mMessage.getReplyNum())>0){
			commentImgId=R.drawable.lobby_join;
		}else{
			commentImgId=R.drawable.lobby_join_gray;
		}
		Drawable commentDrawable = getResources().getDrawable(commentImgId);
		// setCompoundDrawables does not size the drawable itself, so bounds are set from its
		// intrinsic size; without them the icon would not be drawn.
		commentDrawable.setBounds(0, 0, commentDrawable.getIntrinsicWidth(), commentDrawable.getIntrinsicHeight());
		mCommentTv.setCompoundDrawables(commentDrawable, null, null, null);
	}

	private void setHeheTv(){
		mHeheTv.setText(mMessage.getHehe());
		int heheImgId;
		// Only the string "1" marks the current user's hehe as active; any other value, null
		// included, shows the gray icon.
		if("1".equals(mMessage.getMyHehe())){
			heheImgId=R.drawable.lobby_hehe;
		}else{
			heheImgId=R.drawable.lobby_hehe_gray;
		}
		Drawable heheDrawable = getResources().getDrawable(heheImgId);
		heheDrawable.setBounds(0, 0, heheDrawable.getIntrinsicWidth(), heheDrawable.getIntrinsicHeight());
		mHeheTv.setCompoundDrawables(heheDrawable, null, null, null);
	}
	
	private void itemClickDialog(final int position){
		// Rejects header taps and any position beyond the loaded replies.
		if (position < 0 || position >= replyMessagesList.size()) {
			return;
		}
		int handleId = 0;
		// Delete is offered if the current user owns either the message or this reply; otherwise
		// only Report.
		if (mMessage.getUserId().equals(ApplicationContext.getUserId_2()) 
				|| replyMessagesList.get(position).getUserId().equals(ApplicationContext.getUserId_2())) {
			handleId =R.string.delete;
		}else{
			handleId = R.string.report;
		}
		final int handleIdCopy = handleId;
		final int[] handleContentIds;
		// Reply is added as button 1 only when the reply belongs to someone else, since replying
		// to oneself is not offered.
		if (!replyMessagesList.get(position).getUserId().equals(ApplicationContext.getUserId_2())) {
			handleContentIds = new int[]{handleId, R.string.reply};
		}else{
			handleContentIds = new int[]{handleId};
		}
		final int[] handleContentIdsCopy = handleContentIds;
		CommonConfirmAlert.showAlert(HeroDetailUi.this, "", StringUtils.getStringsFromResourceIds(this, handleContentIds), null, new CommonConfirmAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0://删除或举报
					if(handleIdCopy ==R.string.delete)
						new DelHallMessageAsy(HeroDetailUi.this, false, new OnHandleListerner() {
							@Override
							public void onHandle() {
								// Removes the row locally once the server confirms, instead of
								// reloading the whole list.
								replyMessagesList.remove(position);
								adapter.notifyDataSetChanged();
							}
						}).executeAsy(replyMessagesList.get(position).getReplyId(), 2);
					else
						new ReportMessageAsy(HeroDetailUi.this, true).executeAsy(replyMessagesList.get(position).getReplyId(), 2, getString(R.string.hero_post));
					break;
				case 1: //回复
					// Button 1 exists only in the two-option dialog, so this check keeps a
					// one-option dialog from opening the reply screen.
					if (handleContentIdsCopy.length !=1) {
						Intent intent = new Intent(HeroDetailUi.this, CommentActivity.class);
						intent.putExtra("message_id", mMessage.getMessageId());
						// Sends the reply id under this key; a result code of 111 from the comment
						// screen reloads the list in onActivityResult.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case DELETE_MESSAGE_BUTTON_ID://删除
			// Asks for confirmation first; only after it does the delete request go out with type
			// 1 for the whole message.
			CommonConfirmAlert.showPromptAlert(HeroDetailUi.this, getString(R.string.prompt), getString(R.string.are_you_sure_delete_the_message), new OnHandleListerner() {
				
				@Override
				public void onHandle() {
					new DelHallMessageAsy(HeroDetailUi.this, true, new OnHandleListerner() {
						@Override
						public void onHandle() {
							// Marks the message deleted and returns it with result code 123 so the
							// caller can drop it from its own list.
							mMessage.setDelete(true);
							Intent i = new Intent();
							i.putExtra(DATA_MESSAGE_HALL, mMessage);
							setResult(123, i);
							finish();
						}
					}).executeAsy(mMessage.getMessageId(), 1);					
				}
			});
			break;
		case REPORT_MESSAGE_BUTTON_ID:
			String contentString= getString(R.string.hero_post);
			new ReportMessageAsy(HeroDetailUi.this, true).executeAsy(mMessage.getMessageId(),1,contentString);
			break;
		case R.id.comment_rl://参加
			// The message owner cannot join their own post, so only a toast is shown.
			if (ApplicationContext.getUserId_2().equals(mMessage.getUserId())) {
				Toast.makeText(HeroDetailUi.this, R.string.can_not_join, Toast.LENGTH_LONG).show();
				return;
			}
			// The header area comment_rl and the bottom comment_tv run the same join request.
			new JieHungBangAsy(HeroDetailUi.this,null).execute(getJieBangParams());
			break;
		case R.id.reward_tv://打赏
			reward();
			break;
		case R.id.comment_tv:
			if (ApplicationContext.getUserId_2().equals(mMessage.getUserId())) {
				Toast.makeText(HeroDetailUi.this, R.string.can_not_join, Toast.LENGTH_LONG).show();
				return;
			}
			new JieHungBangAsy(HeroDetailUi.this,null).execute(getJieBangParams());
			break;
		case R.id.hehe_tv:
			hehe();
			break;
		default:
			break;
		}
	}
	
	private void reward(){
		// Rewarding needs a bound mobile number; without one the bind screen opens with request
		// code 1, and its result code 136 reopens the reward dialog in onActivityResult.
		if (ApplicationContext.getMyInfo() == null || StringUtils.isEmpty(ApplicationContext.getMyInfo().getBindMobile())) {
			CommonConfirmAlert.showOkCancletAlert(HeroDetailUi.this, getString(R.string.prompt), "\u7ed1\u5b9a\u624b\u673a\u624d\u80fd\u6253\u8d4f\u54e6\uff01", 
					"\u53bb\u7ed1\u5b9a", new OnHandleListerner() {
				
				@Override
				public void onHandle() {
					Intent intent = new Intent(HeroDetailUi.this, ForgetPasswardUi.class);
					intent.putExtra("bind_phone", true);
					startActivityForResult(intent, 1);
				}
			});
			return;
		}
		WidgetUtils.showRewardYbDg(HeroDetailUi.this, mMessage, mBotRewardTv);
	}

	private void hehe(){		
		// Toggles the hehe: when already active the request passes false and the count drops by
		// one, e.g. "5" becomes "4"; otherwise it passes true and adds one. Local state changes
		// only in the success callback.
		if ("1".equals(mMessage.getMyHehe())) {
			new HallHeheAsy(HeroDetailUi.this, true, new OnHandleListerner() {
				@Override
				public void onHandle() {
					mMessage.setMyHehe("0");
					mMessage.setHehe((Long.parseLong(mMessage.getHehe()) - 1)+"");
					setHeheTv();
				}
			}).executeAsy(mMessage.getMessageId(), false);
		}else{
			new HallHeheAsy(HeroDetailUi.this, true, new OnHandleListerner() {
				@Override
				public void onHandle() {
					mMessage.setMyHehe("1");
					mMessage.setHehe((Long.parseLong(mMessage.getHehe()) + 1)+"");
					setHeheTv();
				}
			}).executeAsy(mMessage.getMessageId(), true);
		}
	}
	
	/**
	 * Request body for joining the message: the current user's id and login code, the language and
	 * the message id.
	 */
	private Map<String, Object> getJieBangParams(){
		Map<String, Object> params =new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("MessageId", mMessage.getMessageId());
		
		return params;
	}
	
	
	@Override
	public void onBackPressed() {	
		Intent intent=new Intent();
		intent.putExtra(DATA_MESSAGE_HALL, mMessage);
		setResult(123,intent);
		System.out.println(".onBackPressed.......");
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode rather than requestCode: 111 after a posted comment reloads the
		// replies, 136 after binding a phone opens the reward dialog.
		switch (resultCode) {
		case 111://成功评论
			// Reloads the replies through the same listener a pull gesture uses.
			mPullToRefreshListView.setCurrentMode(true);
			mPullToRefreshListView.getRefreshListener().onRefresh();
			break;
		case 136://打赏
			WidgetUtils.showRewardYbDg(HeroDetailUi.this, mMessage, mBotRewardTv);
			break;
		default:
			break;
		}
	}
	
	class ReplyAddapter extends BaseAdapter{
		
		Context mContext;
		
		public ReplyAddapter(Context context){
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
			// The list position serves as the row id, since replies have no numeric id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.publish_comment_item, null);
				holder = new ViewHolder();
				holder.face = (ImageView)convertView.findViewById(R.id.comment_item_face_iv);
				holder.time = (TextView)convertView.findViewById(R.id.comment_item_time_tv);
				holder.content = (TextView)convertView.findViewById(R.id.comment_item_content_tv);
				holder.nickname = (TextView)convertView.findViewById(R.id.comment_item_nickname_tv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			final ReplyMessage replyMessage = replyMessagesList.get(position);			
			// The avatar URL is built from the replier's user id and logo; the fetcher loads it
			// into the recycled ImageView.
			mFetcher.loadImage(Utils.getUserImageUrl(replyMessage.getUserId(), replyMessage.getLogo()), holder.face);
			holder.time.setText(replyMessage.getTime());			
			String nickNameStr = replyMessage.getNickname();
			// Replies aimed at a user show "nickname  @user" and their own content as HTML with
			// inline images; other replies show a templated support line built from the message
			// author's nickname and content plus the replier's nickname.
			if (!StringUtils.isEmpty(replyMessage.getRepliedUser())) {
				nickNameStr += "  @"+replyMessage.getRepliedUser();
			}
			holder.nickname.setText(nickNameStr);
			if (!StringUtils.isEmpty(replyMessage.getRepliedUser())) {				
				holder.content.setText(Html.fromHtml(Utils.getMoodStr(replyMessage.getContent(), mContext),
						imageGetter, null));
			}else {
				holder.content.setText(String.format(getString(R.string.support_the_shouting), 
						mMessage.getNickname(), mMessage.getContent(), replyMessage.getNickname()));
			}
			// Rebound on every getView because recycled rows would otherwise open the previous
			// replier's profile.
			holder.face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(mContext, replyMessage.getUserId());
				}
			});
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView face;//头像
			TextView time, content, nickname;//时间、内容、昵称
		}
		
		Html.ImageGetter imageGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				// Each img source must be a decimal drawable resource id; a non-numeric source
				// throws NumberFormatException.
				int id = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(id);
				drawable.setBounds(0, 0, 
						drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};
	}
	
	class GetReplyAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		
		/**
		 * Refresh mode captured at creation so doStuffWithResult knows whether to replace or
		 * append the page.
		 */
		int mRefreshMode;

		public GetReplyAsy(Context context, boolean needDialog, int refreshMode) {
			super(context, needDialog);
			mRefreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// A null parameter map, or an AppException from the post, leaves the result null.
			if (params[0]!=null ) {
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
			System.out.println("获取评论信息。。。。。。"+rr);
			// A success value of 1 or more means the result holds reply JSON; otherwise it holds a
			// message that is shown as a toast.
			if (rr.getSuccess() >= 1) {
				List<ReplyMessage> newList = JsonUtils.parseReplyMessage(rr.getResult());
				// An empty page changes neither the list nor the cursor.
				if (newList != null && newList.size() > 0) {
					// The cursor moves to the last reply's id so the next load continues after it.
					mReplyId = newList.get(newList.size() - 1).getReplyId();
					if (mRefreshMode == 1) {
						replyMessagesList.clear();
					}
					replyMessagesList.addAll(newList);
					mPullToRefreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				
			}else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
			// Runs on every outcome, so the refresh indicator stops even when nothing new arrived.
			mPullToRefreshListView.onRefreshComplete();
		}
		
		/**
		 * Builds the request from the message id, the language and the given reply id cursor, then
		 * starts the task.
		 */
		public void executeAsy(String replyId){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("MessageId", mMessage.getMessageId());
			params.put("Lang", ApiClient.getLanguage());
			params.put("ReplyId", replyId);
			execute(params);
		}
	}
	
	class JieHungBangAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		
		public JieHungBangAsy(Context context, ProgressBar progressBar) {
			// Passes a null ProgressBar as the loading indicator.
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0]!=null ) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_JIE_HUANG_BANG, params[0], null);
				} catch (AppException e) {				
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("接皇榜。。。。。。"+rr);
			if (rr.getSuccess() >= 1) {
				// Raises the local reply count by one and redraws the counter, then reloads the
				// replies so the new entry shows.
				mMessage.setReplyNum((Integer.parseInt(mMessage.getReplyNum())+1)+"");
				setCommentTv();
				mPullToRefreshListView.setCurrentMode(true);
				mPullToRefreshListView.getRefreshListener().onRefresh();
			}
			// The server's result text is shown on success and on failure alike.
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}
	}
	
}
