/*
 * Adapter that binds topic rows: image, title, task count, reward, description, comment count,
 * star icons and an invite button whose look depends on the topic's status. Each description
 * panel's visibility comes from the status map that the activity owns. A locked topic (status "0")
 * asks for confirmation with its price, then OpenTopicAsy posts an open request and, on success,
 * sets the status to "1" and rebinds. An open topic posts an invitation through InviteAsy,
 * directly while its number is below its limit and otherwise after a confirmation. On success,
 * InviteAsy asks the application object to start the interaction with the target id.
 */
package com.lanlarel.ui.topic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.topic.Topic;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListAdapter extends BaseAdapter {

	/**
	 * The topics being shown, held by reference and replaced through setData.
	 */
	private List<Topic> mData;
	private Context mContext;
	/**
	 * Shared with the activity and written by its click handler; this adapter only reads it.
	 */
	private Map<Topic, Integer> mStatusTopics;
	/**
	 * Sent as TargetId in each invitation and passed on when an invitation succeeds.
	 */
	private String mTargetId;
	/**
	 * Set after construction and sent as RelationshipId when a locked topic is opened.
	 */
	private String mRelationshipId;
	private String mAudioName;

	private ImageFetcher mFetcher;

	public TopicListAdapter(Context context, List<Topic> data, Map<Topic, Integer> statusTopics, String targetId, ImageFetcher fetcher) {
		mData = data;
		mContext = context;
		mStatusTopics = statusTopics;
		mTargetId = targetId;
		mFetcher = fetcher;
	}

	public String getRelationshipId() {
		return mRelationshipId;
	}

	public String getAudioName() {
		return mAudioName;
	}

	public void setAudioName(String mAudioName) {
		this.mAudioName = mAudioName;
	}

	public void setRelationshipId(String mRelationshipId) {
		this.mRelationshipId = mRelationshipId;
	}

	public List<Topic> getData() {
		return mData;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setData(List<Topic> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change whenever setData swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per new row and cached in the tag; recycled rows reuse
		// the holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.topic_list_item, null);
			holder = new ViewHolder();
			holder.topicIv = (ImageView) convertView.findViewById(R.id.topic_iv);
			holder.topicTitleTv = (TextView) convertView.findViewById(R.id.topic_title_tv);
			holder.inviteBt = (Button) convertView.findViewById(R.id.invite_bt);
			holder.taskNumTv = (TextView) convertView.findViewById(R.id.task_num_tv);
			holder.rewardTv = (TextView) convertView.findViewById(R.id.past_reward_tv);
			holder.descriptionTv = (TextView) convertView.findViewById(R.id.topic_description_tv);
			holder.commentTv = (TextView) convertView.findViewById(R.id.comment_num_tv);
			holder.mTopicDedailLl = (LinearLayout) convertView.findViewById(R.id.topic_description_ll);
			holder.starsTv = (TextView) convertView.findViewById(R.id.stars_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Topic topic = mData.get(position);

		mFetcher.loadImage(Utils.getTopicImageUrl(topic.getLogo()), holder.topicIv);
		holder.topicTitleTv.setText(topic.getName());

		// Both branches set text and background, because a recycled button may still show the
		// other state.
		if (!topic.getStatus().equals("0")) {
			holder.inviteBt.setText(R.string.invite_opposite);
			holder.inviteBt.setBackgroundDrawable(null);
		} else {
			holder.inviteBt.setText("");
			holder.inviteBt.setBackgroundResource(R.drawable.topic_lock);
		}

		// The format strings are filled in and then parsed as HTML, so the resource text may carry
		// markup.
		holder.taskNumTv.setText(Html.fromHtml(String.format(mContext.getString(R.string.task_num_tv), topic.getTaskNum())));
		holder.rewardTv.setText(Html.fromHtml(String.format(mContext.getString(R.string.customs_clearance_after_the_probability_to_obtain),
				topic.getBonus())));
		holder.descriptionTv.setText(Html.fromHtml(String.format(mContext.getString(R.string.topic_introduction), topic.getDescription())));
		holder.commentTv.setText(new StringBuilder().append(topic.getEvaluationNum()).append(mContext.getString(R.string.comment_title))
				.toString());

		// Each bind sets the visibility explicitly; otherwise a recycled row would keep the
		// previous topic's panel state.
		if (mStatusTopics.containsKey(topic)) {
			holder.mTopicDedailLl.setVisibility(mStatusTopics.get(topic));
		} else {
			holder.mTopicDedailLl.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind and captures this position's final topic, so a
		// recycled button acts on the topic it now shows.
		holder.inviteBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 未开启的模式先提示开启
				if (topic.getStatus().equals("0")) {

					CommonConfirmAlert.showPromptAlert(mContext, mContext.getString(R.string.prompt),
							String.format(mContext.getString(R.string.open_topic_prompt), topic.getPrice()), new OnHandleListerner() {
								@Override
								public void onHandle() {
									new OpenTopicAsy(mContext, topic).execute(getOpenTopicParam(mRelationshipId, topic.getTopicId()));
								}
							});

				} else {
					// Number and limit are parsed as decimal integers, and a non-numeric value
					// throws NumberFormatException. For example, "2" against "3" invites at once,
					// while "3" against "3" asks for confirmation first.
					if (Integer.parseInt(topic.getNumber()) < Integer.parseInt(topic.getNumLimit())) {
						new InviteAsy(mContext, topic).execute(getInviteTopicParam(topic.getTopicId()));
					} else {
						String message = String.format(mContext.getString(R.string.money_limit_of_today), topic.getNumber(),
								topic.getMoneyLimit());
						CommonConfirmAlert.showOkCancletAlert(mContext, mContext.getString(R.string.prompt), message, "继续挑战",
								new OnHandleListerner() {
									@Override
									public void onHandle() {
										new InviteAsy(mContext, topic).execute(getInviteTopicParam(topic.getTopicId()));
									}
								});
					}
				}
			}
		});

		// Builds one img tag per star, with the drawable resource id as its source. For example,
		// star "3" gives three tags, and zero or less gives empty text.
		int stars = Integer.parseInt(topic.getStar());
		if (stars > 0) {
			String starStr = "";
			for (int i = 0; i < stars; i++) {
				starStr += "<img src='" + R.drawable.yellow_diamond + "'/>";
			}
			holder.starsTv.setText(Html.fromHtml(starStr, imageGetter, null));
		} else {
			holder.starsTv.setText("");
		}
		return convertView;
	}

	/**
	 * Turns the img sources built above back into drawables: each source is a decimal resource id.
	 * Bounds are set to the intrinsic size because Html draws nothing for a drawable without
	 * bounds.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable drawable = mContext.getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * Child views of one row, stored as that row's tag.
	 */
	class ViewHolder {
		ImageView topicIv;
		TextView topicTitleTv;
		/** 邀请按钮 */
		Button inviteBt;

		/** 任务数量TV */
		TextView taskNumTv;
		/** 过关后奖励TV */
		TextView rewardTv;
		/** 介绍TV */
		TextView descriptionTv;
		/** 评论TV */
		TextView commentTv;

		LinearLayout mTopicDedailLl;

		TextView starsTv;
	}

	/**
	 * Body of the open-topic request.
	 */
	private Map<String, Object> getOpenTopicParam(String relationshipId, String topicId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("TopicId", topicId);
		params.put("RelationshipId", relationshipId);
		return params;
	}

	/**
	 * Body of the invitation: StartType "1", PlayTaskId 0, and the target id given to the
	 * constructor.
	 */
	private Map<String, Object> getInviteTopicParam(String topicId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("TopicId", topicId);
		Log.d("qirong", "topicId........." + topicId);
		params.put("StartType", "1");
		params.put("TargetId", mTargetId);
		params.put("PlayTaskId", 0);
		return params;
	}

	/**
	 * 邀请的异步任务
	 */
	class InviteAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		Topic mTopic;

		public InviteAsy(Context context, Topic topic) {
			super(context);
			mTopic = topic;
		}

		/**
		 * Returns null when no parameter map is given or the post throws AppException.
		 */
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_INVITE_TOPIC, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult response) {
			// On success, the application object is reached through the current activity from
			// AppManager.
			if (response.getSuccess() >= 1) {
				((ApplicationContext) AppManager.getAppManager().currentActivity().getApplication()).startInteractTopic(mContext,
						mTargetId);
			} else {
				Toast.makeText(mContext, response.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}

	class OpenTopicAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		Topic mTopic;

		public OpenTopicAsy(Context context, Topic topic) {
			super(context);
			mTopic = topic;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_OPEN_TOPIC, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult response) {

			// On success, the topic is marked open with status "1" and the rows are rebound, so
			// the button switches from the lock image to the invite text. The server text is shown
			// as a toast in both cases.
			if (response.getSuccess() >= 1) {
				mTopic.setStatus("1");
				notifyDataSetChanged();
			}
			Toast.makeText(mContext, response.getResult(), Toast.LENGTH_LONG).show();

		}
	}
}
