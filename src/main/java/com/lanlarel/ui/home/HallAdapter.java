/*
 * Renders a feed of hall messages, choosing avatar, title, body text, action label and counter for
 * each row from the message's numeric type code. getView recycles rows through a ViewHolder tag,
 * resets the per-row state that some types change, and fills the row in one switch over the type.
 * After the switch it sets the nickname, VIP badge, time and an avatar click that opens the
 * poster's profile. Action-label icons come from getDraById, which caches them per resource id,
 * and tapping join on a pull-people message runs TopicTaskJoinAsy, which posts the join in the
 * background and then shows the server reply.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.packsack.ConditionPacksackUi;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallAdapter extends BaseAdapter {
	/**
	 * When true, getCount reports zero rows so the list appears empty while mDatas is kept.
	 */
	private boolean isClear = false;
	private Context mContext;
	private List<MessageHall> mDatas;
	/**
	 * Codes parsed from MessageHall.getType(); types 3, 4 and 5 share one layout in getView.
	 */
	private final static int MESSAGE_TYPE_PLAY_LIST_NOTIFICATION = 1;
	private final static int MESSAGE_TYPE_OPERATING_ACTIVITIES = 2;//运营活动
	private final static int MESSAGE_TYPE_TASK_TO_SHARE = 3;
	private final static int MESSAGE_TYPE_TOPIC = 4;
	private final static int MESSAGE_TYPE_TASK_DETAIL = 5;
	private final static int MESSAGE_TYPE_GROUP_ACTION = 6;//组队
	private final static int MESSAGE_TYPE_PULL_PEOPLE = 7;
	private final static int MESSAGE_TYPE_HERO_IS_STUCK = 8;//英雄帖
	private final static int MESSAGE_TYPE_BASK_IN_THE_IMAGE = 9;//晒图
	private final static int MESSAGE_TYPE_EDICT_OF_LOVE = 10;//爱情诏术
	private final static int MESSAGE_TYPE_TELL_WORLD = 11;//告诉世界
	/**
	 * Drawables keyed by resource id, filled by getDraById; each entry already has its bounds set.
	 */
	Map<Integer,Drawable> draMap = new HashMap<Integer,Drawable>();
	private ImageFetcher mImageFetcher;
	public HallAdapter(Context context,List<MessageHall> datas,ImageFetcher imageFetcher){
		this.mDatas = datas;
		this.mContext = context;
		this.mImageFetcher = imageFetcher;
		
	}
	/**
	 * Replaces the list reference; getCount and getView read whichever list is held at the time.
	 */
	public void setDatas(List<MessageHall> datas){
		this.mDatas = datas;
	}
	@Override
	public int getCount() {
		return isClear?0:mDatas.size();
	}

	public boolean isClear() {
		return isClear;
	}

	public void setClear(boolean isClear) {
		this.isClear = isClear;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			convertView = View.inflate(mContext, R.layout.home_lobby_list_item, null);
			holder = new ViewHolder();
			holder.faceIv = (ImageView) convertView.findViewById(R.id.face_iv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.nickname_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.handerTv = (TextView) convertView.findViewById(R.id.handle_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			holder.handleLl = (LinearLayout) convertView.findViewById(R.id.handle_ll);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.vip_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageHall message = mDatas.get(position);
		// handleLl is hidden only for operating-activity rows, so each bind makes it visible again
		// before the type switch.
		holder.handleLl.setVisibility(View.VISIBLE);
		// recycled rows must not keep the join listener of another message
		holder.handerTv.setOnClickListener(null);
		String contentList = "";
		String nickName = null;
		// The type string is parsed as a decimal int on every bind; for example "7" selects the
		// pull-people layout.
		switch(Integer.parseInt(message.getType())){
			case MESSAGE_TYPE_PLAY_LIST_NOTIFICATION:
				holder.faceIv.setImageResource(R.drawable.power_list_icon);
				nickName = message.getNickname();
				contentList = message.getContent();
				// For ranking notices the title carries a code: 411 picks the power ranking, 421
				// the charm ranking and 431 the rich list. Each builds the nickname and body from
				// format strings, sets a view label and empties the counter. Any other title keeps
				// the message's own nickname and content.
				switch(Integer.parseInt(message.getTitle())){
					case 411:
						nickName = String.format(mContext.getString(R.string.hall_list_nick), mContext.getString(R.string.power_rank),mContext.getString(R.string.play_list_notification));
						contentList = String.format(mContext.getString(R.string.fortune_at_end_of_the_list), mContext.getString(R.string.power_rank),message.getContent());
						holder.handerTv.setCompoundDrawables(getDraById(R.drawable.hall_look_icon), null, null, null);
						holder.handerTv.setText(R.string.to_view);
						holder.numTv.setText("");
					break;
					case 421:
						nickName = String.format(mContext.getString(R.string.hall_list_nick), mContext.getString(R.string.charm_rank),mContext.getString(R.string.play_list_notification));
						contentList = String.format(mContext.getString(R.string.fortune_at_end_of_the_list), mContext.getString(R.string.charm_rank),message.getContent());
						holder.handerTv.setCompoundDrawables(getDraById(R.drawable.hall_look_icon), null, null, null);
						holder.handerTv.setText(R.string.to_view);
						holder.numTv.setText("");
					break;
					case 431:
						nickName = String.format(mContext.getString(R.string.hall_list_nick), mContext.getString(R.string.rich_list),mContext.getString(R.string.play_list_notification));
						contentList = String.format(mContext.getString(R.string.fortune_at_end_of_the_list), mContext.getString(R.string.rich_list),message.getContent());
						holder.handerTv.setCompoundDrawables(getDraById(R.drawable.hall_look_icon), null, null, null);
						holder.handerTv.setText(R.string.to_view);
						holder.numTv.setText("");
					break;
				}
				// The body goes through Html.fromHtml, so the format strings and the message
				// content may carry HTML markup.
				holder.contentTv.setText(Html.fromHtml(contentList));
			break;
			case MESSAGE_TYPE_OPERATING_ACTIVITIES:
				nickName = mContext.getString(R.string.system_tell_word);
				holder.faceIv.setImageResource(R.drawable.system_info);
				contentList = String.format(mContext.getString(R.string.system_tell_word_content), message.getContent());
				holder.contentTv.setText(Html.fromHtml(contentList));
				holder.numTv.setText(message.getReplyNum());
				// Operating activities are system notices with no action, so the action block is
				// hidden for them.
				holder.handleLl.setVisibility(View.GONE);
			break;
			// Topic, task-detail and task-share messages all show a download action with the
			// download count. Their body is built from the poster's nickname rather than from the
			// message content.
			case MESSAGE_TYPE_TOPIC:
			case MESSAGE_TYPE_TASK_DETAIL:
			case MESSAGE_TYPE_TASK_TO_SHARE:
				nickName = message.getNickname();
				mImageFetcher.loadImage(Utils.getUserImageUrl(message.getUserId(),message.getLogo(),true), holder.faceIv);
				holder.contentTv.setText(mContext.getString(R.string.create_a_task)+ String.format(mContext.getString(R.string.share_the_task), message.getNickname()));
				holder.handerTv.setText(R.string.download);
				holder.handerTv.setCompoundDrawables(getDraById(R.drawable.collection_icon), null, null, null);
				holder.numTv.setText(message.getDownloadNum());
			break;
			case MESSAGE_TYPE_TELL_WORLD:
				nickName = message.getNickname();
				mImageFetcher.loadImage(Utils.getUserImageUrl(message.getUserId(),message.getLogo(),true), holder.faceIv);
				holder.contentTv.setText(mContext.getString(R.string.tell_world)+ ":"+message.getContent());
				holder.handerTv.setCompoundDrawables(getDraById(R.drawable.comment), null, null, null);
				holder.handerTv.setText(R.string.comment);
				holder.numTv.setText(message.getReplyNum());
			break;
			case MESSAGE_TYPE_GROUP_ACTION:
				nickName = message.getNickname();
				mImageFetcher.loadImage(Utils.getUserImageUrl(message.getUserId(),message.getLogo(),true), holder.faceIv);
				// The reward suffix is formatted from hall_reward_font and appended, and the
				// combined string is then parsed as HTML.
				String contentStr = mContext.getString(R.string.assemble_crowds)+":"+message.getContent();
				String rewardStr = String.format(mContext.getString(R.string.hall_reward_font), mContext.getString(R.string.rewards)+message.getMoney()+mContext.getString(R.string.money));
				contentStr+=rewardStr;
				holder.contentTv.setText(Html.fromHtml(contentStr));
				holder.handerTv.setCompoundDrawables(getDraById(R.drawable.answer_question_icon), null, null, null);
				holder.handerTv.setText(R.string.answer_quesion);
				holder.numTv.setText(message.getReplyNum());
			break;
			case MESSAGE_TYPE_PULL_PEOPLE:
				nickName = message.getNickname();
				mImageFetcher.loadImage(Utils.getUserImageUrl(message.getUserId(),message.getLogo(),true), holder.faceIv);
				// Plain text with newlines, not HTML: a header line, the task content, then the
				// per-person reward.
				contentList = mContext.getString(R.string.do_task_and_join)+"\n";
				contentList+= mContext.getString(R.string.task_detail)+message.getContent()+"\n";
				contentList+= mContext.getString(R.string.award_money)+message.getMoney()+mContext.getString(R.string.yb_per_person);
				holder.contentTv.setText(contentList);
				holder.handerTv.setCompoundDrawables(getDraById(R.drawable.join_icon), null, null, null);
				holder.handerTv.setText(R.string.partake);
				// The listener captures this row's message, so the join request carries its
				// message id. The reset before the switch removes it when the row is rebound to
				// another type.
				holder.handerTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new TopicTaskJoinAsy(mContext).executeAsy(message.getMessageId());
					}
				});
				holder.numTv.setText(message.getReplyNum());
			break;
			case MESSAGE_TYPE_HERO_IS_STUCK:
				nickName = message.getNickname();
				mImageFetcher.loadImage(Utils.getUserImageUrl(message.getUserId(),message.getLogo(),true), holder.faceIv);
				String type,definitionContentStr;
				// An empty title makes the request a blessing and any other title a gift. The
				// chosen word fills the invitation format together with the member limit and the
				// content.
				if(StringUtils.isEmpty(message.getTitle())){
					type = mContext.getString(R.string.blessing);
				}else{
					type =  mContext.getString(R.string.gift);
				}
				definitionContentStr = String.format(mContext.getString(R.string.invites_several_hero_send_blessings_for_me),message.getNumberLimit(),type,message.getContent());
				// rewardStr is the variable declared in the group-action case, since all cases of
				// one switch share a single scope.
				rewardStr = String.format(mContext.getString(R.string.hall_reward_font), mContext.getString(R.string.rewards)+message.getMoney()+mContext.getString(R.string.gold_per_person));
				definitionContentStr+=rewardStr;
				holder.contentTv.setText(Html.fromHtml(definitionContentStr));
				holder.handerTv.setCompoundDrawables(getDraById(R.drawable.join_icon), null, null, null);
				holder.handerTv.setText(R.string.partake);
				holder.numTv.setText(message.getReplyNum());
			break;
			case MESSAGE_TYPE_BASK_IN_THE_IMAGE:
				nickName = message.getNickname();
				mImageFetcher.loadImage(Utils.getUserImageUrl(message.getUserId(),message.getLogo(),true), holder.faceIv);
				holder.contentTv.setText(R.string.sun_image_everybody_come_and_watch);
				holder.handerTv.setCompoundDrawables(getDraById(R.drawable.hall_look_icon), null, null, null);
				holder.handerTv.setText(R.string.look_up);
				holder.numTv.setText(message.getReplyNum());
			break;
			case MESSAGE_TYPE_EDICT_OF_LOVE:
				nickName = message.getNickname();
				mImageFetcher.loadImage(Utils.getUserImageUrl(message.getUserId(),message.getLogo(),true), holder.faceIv);
				 // getString with format arguments inserts the poster's and the lover's nicknames,
				 // and the content is appended after them.
				 String nick = mContext.getString(R.string.read_aloud_the_imperial, message.getNickname(),message.getLoverNickname());
				 holder.contentTv.setText(nick+message.getContent());
				 holder.handerTv.setCompoundDrawables(getDraById(R.drawable.comment), null, null, null);
				 holder.handerTv.setText(R.string.comment);
				 holder.numTv.setText(message.getReplyNum());
			break;
		}
		holder.nickNameTv.setText(Html.fromHtml(nickName));
		// A VIP level above zero becomes a drawable name, so level 3 looks up "vip3" among this
		// package's drawables; a null or zero level hides the badge.
		if(message.getVip()!=null&&Integer.parseInt(message.getVip())>0){
			int id = mContext.getResources().getIdentifier("vip"+message.getVip(), "drawable",mContext.getPackageName());
			holder.vipIv.setImageResource(id);
			holder.vipIv.setVisibility(View.VISIBLE);
		}else{
			holder.vipIv.setVisibility(View.GONE);
		}
		
		holder.timeTv.setText(message.getTime());
		// Ranking and operating notices have no poster profile, so their avatar click is cleared;
		// every other type opens the poster's profile. Clearing it also stops a recycled row from
		// keeping an earlier listener.
		if((Integer.parseInt(message.getType())!=MESSAGE_TYPE_PLAY_LIST_NOTIFICATION)&&(Integer.parseInt(message.getType())!=MESSAGE_TYPE_OPERATING_ACTIVITIES)){
			holder.faceIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(mContext, message.getUserId());
				}
			});
		}else{
			holder.faceIv.setOnClickListener(null);
		}
		return convertView;
	}
	
	@SuppressWarnings("deprecation")
	public Drawable getDraById(int resId){
		Drawable dra = null;
		if(draMap.get(resId)!=null){
			dra = draMap.get(resId);
		}else{
			dra = mContext.getResources().getDrawable(resId);
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumWidth());
			draMap.put(resId, dra);
		}
		return dra;
	}
	
	class ViewHolder{
		ImageView faceIv,vipIv;
		TextView nickNameTv,timeTv,contentTv,handerTv,numTv;
		LinearLayout handleLl;
	}
	
	/**
	 * Posts a join for one pull-people message: executeAsy builds the request, doInBackground
	 * sends it and doStuffWithResult handles the reply.
	 */
	class TopicTaskJoinAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		public TopicTaskJoinAsy(Context context) {
			super(context);
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_TOPIN_TASKJOIN, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("参与模式大厅拉人任务。。。。。"+rr);
			// Failure codes from -120 up to 0 show a prompt with a button that opens
			// ConditionPacksackUi with special_type 106. Success and lower codes only show the
			// server message in a toast.
			if(rr.getSuccess()>=-120 && rr.getSuccess()<1){
				CommonConfirmAlert.showPromptAlert(mContext, mContext.getString(R.string.prompt), rr.getResult(),mContext.getString(R.string.fast_recover),new OnHandleListerner() {
					@Override
					public void onHandle() {
						Intent intent = new Intent(mContext,ConditionPacksackUi.class);
						intent.putExtra("special_type", "106");
						mContext.startActivity(intent);
					}
				});
			}else{
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Builds the request from the logged-in user id, login code and language plus the message
		 * id, then starts the task.
		 */
		public void executeAsy(String messageId){
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("UserId", ApplicationContext.getUserId_2());
			param.put("LoginCode", ApplicationContext.getLoginCode());
			param.put("Lang", ApiClient.getLanguage());
			param.put("MessageId", messageId);
			execute(param);
		}
	}
	
	/**
	 * Posts to the join-rank endpoint while the given progress bar is shown, then shows the
	 * server's result text in a long toast.
	 */
	class JoinRank extends LoadingDialog<Map<String, Object>, ResponseResult>{
		public JoinRank(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_JOIN_RANK, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Request body for joining a ranking: the same session fields as the join request, plus the
	 * ranking type.
	 */
	private Map<String, Object> getJoinRankParam(int joinType){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("UserId", ApplicationContext.getUserId_2());
		param.put("LoginCode", ApplicationContext.getLoginCode());
		param.put("Lang", ApiClient.getLanguage());
		param.put("Type", joinType);
		return param;
	}
	
	/**
	 * Request body carrying the session fields and a rank number.
	 */
	private Map<String, Object> getFightParam(int rank){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("UserId", ApplicationContext.getUserId_2());
		param.put("LoginCode", ApplicationContext.getLoginCode());
		param.put("Lang", ApiClient.getLanguage());
		param.put("Rank", rank);
		return param;
	}
	
	
}
