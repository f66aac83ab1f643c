/*
 * Shows a horizontal strip of topic types and a vertical list of the selected type's topics.
 * onCreate reads the intent extras, attaches a TopicListAdapter that starts empty and shares
 * mStatusTopics, then starts GetTopicTypeAsy. That task's result fills the type strip, makes the
 * first type current and starts GetTopicList. GetTopicList stores the parsed topics on that
 * TopicType and hands them to the list adapter. Clicking a type reuses its stored topics or
 * fetches them, and clicking a topic toggles its description panel, with the new state recorded in
 * mStatusTopics.
 */
package com.lanlarel.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.topic.Topic;
import com.lanlarel.bean.topic.TopicType;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicEntranceUi extends BaseActivity {

	/**
	 * Cache names passed to ImageFetcher, so type icons and topic images are loaded through two
	 * separate fetchers.
	 */
	public static final String TOPIC_TYPE_FETCHER = "topic_type_fetcher";
	public static final String TOPIC_LIST_FETCHER = "topic_list_fetcher";

	/**
	 * Intent extra keys that onCreate reads; callers must put their values under these names.
	 */
	public static final String TARGET_ID = "target_id";
	public static final String TARGET_LOGO = "target_logo";
	public static final String RELATION_SHIPID = "relationshipid";
	public static final String AUDIO = "audio";
	public static final String PLAYTOPIC_ID = "playtopicid";

	private HorizontalListView mTopicTypeList;
	private TopicTypeAdapter mTopicTypeAdapter;
	private ListView mTopicList;
	private TopicListAdapter mListAdapter;

	private String mTargetId;
	private String mTargetLogo;
	private String mRelationShipId;
	private String mAudio;
	private String mPlaytopicId;

	/**
	 * Maps a topic to the visibility (View.VISIBLE or View.GONE) of its description panel. It is
	 * shared by reference with TopicListAdapter, which shows topics missing from the map as
	 * collapsed.
	 */
	private Map<Topic, Integer> mStatusTopics;

	private ImageFetcher mTopicFetcher;
	private ImageFetcher mTypeFetcher;

	/**
	 * Null until GetTopicTypeAsy succeeds; type clicks index into it by position.
	 */
	private List<TopicType> mTopicTypes;
	/**
	 * Type whose topics the list shows: the first type after loading, then each type clicked that
	 * is not locked.
	 */
	private TopicType mCurrentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_entrance);

		// 加载模式图片设置
		mTypeFetcher = ImageFetcher.createImageFetcher(this, 150, "circle_boder", TOPIC_TYPE_FETCHER, R.drawable.small_load_image);
		mTypeFetcher.setBorderColor(0xfff54fff);

		// 加载模式列表图片设置
		mTopicFetcher = ImageFetcher.createImageFetcher(this, 150, "face_rounded_corner_boder", TOPIC_LIST_FETCHER, R.drawable.small_load_image);

		// 初始化头部标题
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title)).setText(R.string.topic);
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			}
		});

		Intent intent = getIntent();
		mTargetId = intent.getStringExtra(TARGET_ID);
		mTargetLogo = intent.getStringExtra(TARGET_LOGO);
		mRelationShipId = intent.getStringExtra(RELATION_SHIPID);
		mAudio = intent.getStringExtra(AUDIO);
		mPlaytopicId = intent.getStringExtra(PLAYTOPIC_ID);

		mTopicTypeList = (HorizontalListView) findViewById(R.id.topic_type_list);
		mTopicList = (ListView) findViewById(R.id.topic_list);

		mStatusTopics = new HashMap<Topic, Integer>();
		// The list is attached with an empty data list so it exists before any request returns;
		// setData later swaps in each type's topics.
		mListAdapter = new TopicListAdapter(this, new ArrayList<Topic>(), mStatusTopics, mTargetId, mTopicFetcher);
		mTopicList.setAdapter(mListAdapter);

		CommonConfirmAlert.showCheckPromptAlert(this, getString(R.string.prompt), getString(R.string.topic_entrance_prompt),
				"topic_entrace_prompt");

		mTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View descriptionLayout = view.findViewById(R.id.topic_description_ll);
				// The current type's topics may still be loading, so clicks are ignored until they
				// arrive.
				if (mCurrentType.getTopics() == null) {
					return;
				}
				Topic topic = mCurrentType.getTopics().get(position);
				// When expanding, every other recorded topic is set to GONE in the map, so only
				// one description stays open. For example, with A open, clicking B stores GONE for
				// A and VISIBLE for B.
				if (descriptionLayout.getVisibility() != View.VISIBLE) {
					descriptionLayout.setVisibility(View.VISIBLE);

					for (Map.Entry<Topic, Integer> entry : mStatusTopics.entrySet()) {
						if (entry.getKey() != topic) {
							entry.setValue(View.GONE);
						}
					}

					// The collapsed topics were changed only in the map, so a rebind is needed for
					// their visible rows to update.
					mListAdapter.notifyDataSetChanged();
					mTopicList.smoothScrollToPosition(position);
				} else {
					descriptionLayout.setVisibility(View.GONE);
				}
				// Store the state after toggling, so the adapter restores it when this row is
				// rebound or recycled.
				mStatusTopics.put(topic, descriptionLayout.getVisibility());
			}
		});

		mTopicTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 未开启的模式不可选
				if (mTopicTypes.get(position).getStatus().equals("0")) {
					return;
				}

				mTopicTypeAdapter.setSelectPosition(position);
				mTopicTypeAdapter.notifyDataSetChanged();

				mCurrentType = mTopicTypes.get(position);
				// Topics are stored on the TopicType after the first fetch, so only the first
				// selection of a type makes a request.
				if (mCurrentType.getTopics() == null) {
					new GetTopicList(TopicEntranceUi.this, mCurrentType).execute(getTopicListParam(mCurrentType.getTypeId(),
							mRelationShipId));
				} else {
					mListAdapter.setData(mCurrentType.getTopics());
					mListAdapter.notifyDataSetChanged();
				}
			}
		});

		mListAdapter.setRelationshipId(mRelationShipId);
		mListAdapter.setAudioName(mAudio);
		// Starts the load chain: types first, then the first type's topics.
		new GetTopicTypeAsy(this).execute(getTopicTypeParam());
	}

	/**
	 * Body of the topic-type request: user id, login code, relationship id and language.
	 */
	private Map<String, Object> getTopicTypeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("RelationshipId", mRelationShipId);
		params.put("Lang", ApiClient.getLanguage());
		return params;
	}

	private Map<String, Object> getTopicListParam(String typeId, String relationshipId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("TypeId", typeId);
		params.put("RelationshipId", relationshipId);
		return params;
	}

	/**
	 * Loads topic types behind a LoadingDialog.
	 */
	class GetTopicTypeAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetTopicTypeAsy(Context context) {
			super(context);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// The result stays null when no parameter map is given or the post throws
			// AppException, whose stack trace is printed.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_TOPIC_TYPE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult response) {
			// A success value of 1 or more counts as success; otherwise the server's result text
			// is shown as a toast.
			if (response.getSuccess() >= 1) {
				mTopicTypes = JsonUtils.parseTopicTypes(response.getResult());
				mTopicTypeAdapter = new TopicTypeAdapter(mContext, mTopicTypes, mTypeFetcher);
				mTopicTypeList.setAdapter(mTopicTypeAdapter);

				// The first type becomes current without the status "0" check that the click
				// handler applies.
				mCurrentType = mTopicTypes.get(0);
				new GetTopicList(mContext, mCurrentType).execute(getTopicListParam(mCurrentType.getTypeId(), mRelationShipId));
			} else {
				Toast.makeText(mContext, response.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches the topics of one type and keeps the TopicType it was started for, so the topics are
	 * stored on that type.
	 */
	class GetTopicList extends LoadingDialog<Map<String, Object>, ResponseResult> {
		TopicType mTopicType;

		public GetTopicList(Context context, TopicType topicType) {
			super(context);
			mTopicType = topicType;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_TOPIC_LIST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult response) {
			System.out.println("获取模式列表。。。。。。" + response);
			if (response.getSuccess() >= 1) {
				// Storing the topics on the type lets later clicks on it skip the request.
				mTopicType.setTopics(JsonUtils.parseTopics(response.getResult()));
				mListAdapter.setData(mTopicType.getTopics());
				mListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, response.getResult(), Toast.LENGTH_LONG).show();
			}
		}
	}

}
