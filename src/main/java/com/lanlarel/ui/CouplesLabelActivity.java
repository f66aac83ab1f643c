/*
 * Lets the user view and edit the labels attached to a target user, identified by the target_id
 * extra. onCreate starts two network tasks. One fills a row of tappable suggested labels that copy
 * their text into the input field. The other loads the "Ta" and "Me" label lists into two
 * galleries. Adding a label posts the typed text and appends it to the Ta list. Tapping a Me item
 * asks for confirmation and then posts a delete. Each network task runs on a background thread and
 * changes the shared list and adapter fields only in its result callback.
 */
package com.lanlarel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.CouplesLabel;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CouplesLabelActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Intent extra keys read in onCreate; callers must use these constants when starting this
	 * activity.
	 */
	public static final String TARGET_ID = "target_id";
	public static final String FROM_WHERE = "from_where";
	/**
	 * Optional task id sent with each add request; onCreate replaces an empty value with "0".
	 */
	public static final String PLAY_TASK_ID = "play_task_id";

	LinearLayout mSysLabelLl;
	EditText mLabelEt;
	Button mAddBt;
	Gallery mTaGy;
	Gallery mMeGy;

	LabelAdapter mTaAdapter;
	LabelAdapter mMeAdapter;

	/**
	 * Both lists stay null until GetCouplesLabelAsy succeeds; AddLabelAsy creates the Ta list
	 * itself if it is still null.
	 */
	List<CouplesLabel> mTaLabels;
	List<CouplesLabel> mMeLabels;

	String mTargetId;
	String mPlayTaskId;
	/**
	 * Any non-null value makes a successful add return RESULT_OK and close the screen.
	 */
	private String fromWhere;

	/**
	 * Palette of six packed color ints; LabelAdapter picks one at random as each label's tile
	 * background.
	 */
	static final int[] mColors = {
			-8342742, -10736762, -13527848, -2281109, -32768, -16731546
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couples_label);

		mTargetId = getIntent().getStringExtra(TARGET_ID);
		fromWhere = getIntent().getStringExtra(FROM_WHERE);
		mPlayTaskId = getIntent().getStringExtra(PLAY_TASK_ID);
		// Substitutes "0" so the PlayTaskId parameter in getAddLabelParams is never empty.
		if(StringUtils.isEmpty(mPlayTaskId))
			mPlayTaskId = "0";

		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.couples_label);
		findViewById(R.id.common_head_back).setOnClickListener(this);

		mSysLabelLl = (LinearLayout) findViewById(R.id.lebel_ll);

		mLabelEt = (EditText) findViewById(R.id.label_et);

		mTaGy = (Gallery) findViewById(R.id.ta_label_gy);
		mMeGy = (Gallery) findViewById(R.id.me_label_gy);

		mAddBt = (Button) findViewById(R.id.add_label_bt);
		mAddBt.setOnClickListener(this);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		// The suggested labels and the couple labels are fetched by independent tasks, so either
		// may finish first.
		new GetRecommendedAsy(this).execute(params);

		new GetCouplesLabelAsy(this, null)
				.execute(getTAGParams(mTargetId));

		mMeGy.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position is captured when the item is tapped, and the label at that index is
				// read again when the user confirms.
				CommonConfirmAlert.showPromptAlert(CouplesLabelActivity.this,
						getString(R.string.prompt),
						getString(R.string.are_you_sure_delete_this_label),
						new OnHandleListerner() {

							@Override
							public void onHandle() {
								// The CouplesLabel object is passed to the task so that, on
								// success, this object is removed from mMeLabels, not an index.
								new DeleteLabelAsy(CouplesLabelActivity.this,
										null, mMeLabels.get(position))
										.execute(getDeleteLabelParams(mMeLabels
												.get(position).getTagId()));
							}
						});
			}
		});
	}

	/**
	 * Adds one TextView per label to the suggested-label row, with 10px right padding. Tapping a
	 * view copies its text into mLabelEt so it can be submitted with the add button. An empty list
	 * adds nothing.
	 */
	private void creatSysLabel(List<CouplesLabel> labels) {
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mLabelEt.setText(((TextView) v).getText());
			}
		};
		LayoutParams lP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (CouplesLabel labelBean : labels) {
			TextView label = new TextView(this);
			label.setLayoutParams(lP);
			label.setText(labelBean.getName());
			label.setPadding(0, 0, 10, 0);
			label.setOnClickListener(onClickListener);
			mSysLabelLl.addView(label);
		}
	}

	/**
	 * Static because onCreate calls it at construction time; it builds the request that returns
	 * both the Ta and Me label lists for targetId.
	 */
	public static Map<String, Object> getTAGParams(String targetId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		params.put("TargetId", targetId);
		params.put("LoginCode", ApplicationContext.getLoginCode());
		return params;
	}

	/**
	 * Fetches the suggested labels once at startup. A null response, from an AppException or no
	 * reply, shows a failure toast. A response with success below 1 is ignored without any
	 * message.
	 */
	class GetRecommendedAsy extends
			AsyncTask<Map<String, Object>, Integer, ResponseResult> {

		Context mContext;

		public GetRecommendedAsy(Context context) {
			mContext = context;
		}

		@Override
		protected ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_GET_SYS_TAG,
						params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseResult rr) {
			super.onPostExecute(rr);
			if (rr == null) {
				Toast.makeText(mContext, R.string.get_sys_tag_failure,
						Toast.LENGTH_LONG).show();
			} else if (rr.getSuccess() >= 1) {
				List<CouplesLabel> labels = JsonUtils.parseSysTag(rr
						.getResult());
				creatSysLabel(labels);
			}
		}
	}

	/**
	 * Renders each label as a colored tile whose text is split into at most three lines of
	 * near-equal length.
	 */
	class LabelAdapter extends BaseAdapter {

		private static final int MAX_LINE = 3;
		List<CouplesLabel> mLabels;
		/**
		 * Remembers the color chosen for each label so a redraw of the same item keeps its color.
		 */
		Map<CouplesLabel, Integer> colorMap;

		public LabelAdapter(List<CouplesLabel> labels) {
			mLabels = labels;
			colorMap = new HashMap<CouplesLabel, Integer>();
		}

		@Override
		public int getCount() {
			return mLabels.size();
		}

		@Override
		public Object getItem(int position) {
			return mLabels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CouplesLabelActivity.this, R.layout.couple_label_item, null);
				holder.backV = convertView.findViewById(R.id.back_v);
				holder.labelTv = (TextView) convertView
						.findViewById(R.id.label_content_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CouplesLabel label = mLabels.get(position);
			int color;
			if (colorMap.get(label) != null) {
				color = colorMap.get(label);
			} else {
				// nextInt() % 6 lies in -5..5, so abs gives a valid index 0..5 into mColors.
				int index = Math.abs((new Random().nextInt())
						% mColors.length);
				color = mColors[index];
				colorMap.put(label, color);
			}
			holder.backV.setBackgroundColor(color);
			String name = label.getName();
			// Splits the name into three chunks, the earlier chunks taking one extra character
			// each while remainder is positive. For a 7-character name, lineNum=2 and remainder=1.
			// Newlines go at index 3 and then 6, which gives lines of 3, 2 and 2 characters. The
			// second step counts the first inserted newline, which is why insert advances by 1
			// after each insertion.
			int lineNum = name.length() / MAX_LINE;
			int remainder = name.length() % MAX_LINE;

			StringBuffer sb = new StringBuffer(name);
			int insert = 0;

			for (int i = 0; i < MAX_LINE; i++) {
				insert += lineNum + (remainder > 0 ? 1 : 0);
				remainder -= 1;
				// Stops before adding a trailing newline. A 2-character name becomes "a\nb" and
				// then breaks at the next step.
				if (insert >= sb.length())
					break;
				sb.insert(insert, "\n");
				insert += 1;
			}
			holder.labelTv.setText(sb.toString());

			return convertView;
		}

		class ViewHolder {
			View backV;
			TextView labelTv;
		}
	}

	/**
	 * Loads the Ta and Me lists from one response, keyed "Ta" and "Me", and builds a new adapter
	 * for each gallery.
	 */
	class GetCouplesLabelAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetCouplesLabelAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_COUPLES_TAG, params[0],
							null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				mTaLabels = JsonUtils
						.parseLabels(rr.getResult(), "Ta");
				mMeLabels = JsonUtils
						.parseLabels(rr.getResult(), "Me");

				mTaAdapter = new LabelAdapter(mTaLabels);
				mMeAdapter = new LabelAdapter(mMeLabels);

				mTaGy.setAdapter(mTaAdapter);
				mMeGy.setAdapter(mMeAdapter);
				// Centers each gallery on its middle item; an empty list selects 0.
				mTaGy.setSelection(mTaLabels.size() / 2);
				mMeGy.setSelection(mMeLabels.size() / 2);
			} else {
				// On failure the server's result text is shown as the message.
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_rignt_out);
			break;
		case R.id.add_label_bt:
			// Sends the text only when it is not empty. Otherwise the user sees a toast and no
			// request is made.
			String labelStr = mLabelEt.getText().toString();
			if (!StringUtils.isEmpty(labelStr))
				new AddLabelAsy(this, null, labelStr)
						.execute(getAddLabelParams(mLabelEt.getText()
								.toString()));
			else
				Toast.makeText(this, R.string.label_content_can_not_null,
						Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	public Map<String, Object> getAddLabelParams(String tag) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("Tag", tag);
		params.put("TargetId", mTargetId);
		params.put("PlayTaskId", mPlayTaskId);
		return params;
	}
	
	/**
	 * Posts a new label. On success it appends a CouplesLabel built from the typed text to the Ta
	 * gallery and scrolls to it. The server's message is shown whether or not the add succeeded.
	 */
	class AddLabelAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
	
		String mTag;
		
		public AddLabelAsy(Context context, ProgressBar progressBar, String tag) {
			super(context, progressBar);
			mTag =  tag;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_ADD_COUPLES_TAG, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if(rr.getSuccess() >= 1){
				// Handles an add that completes before the initial load has created the Ta list
				// and adapter.
				if (mTaAdapter == null) {
					mTaLabels = new ArrayList<CouplesLabel>();
					mTaAdapter = new LabelAdapter(mTaLabels);
					mTaGy.setAdapter(mTaAdapter);
				}
				mTaLabels.add(new CouplesLabel(mTag));
				mTaAdapter.notifyDataSetChanged();
				mTaGy.setSelection(mTaLabels.size() - 1);
				if(fromWhere != null){
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			Log.e("++", "ResponseResult" + rr.toString());
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}
		
	}

	public Map<String, Object> getDeleteLabelParams(String tagId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("TagId", tagId);
		return params;
	}

	/**
	 * Posts a deletion by tag id and removes the captured label object from the Me gallery on
	 * success. The server's message is shown in every case.
	 */
	class DeleteLabelAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		CouplesLabel mTag;

		public DeleteLabelAsy(Context context, ProgressBar progressBar,
				CouplesLabel tag) {
			super(context, progressBar);
			mTag = tag;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_DELETE_COUPLES_TAG, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				mMeLabels.remove(mTag);
				mMeAdapter.notifyDataSetChanged();
			}
			Log.e("++", rr.getResult());
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}

	}
}
