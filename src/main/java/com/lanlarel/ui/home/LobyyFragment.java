/*
 * Shows a lobby with two modes, chosen by the host activity's radio group: a paged message hall
 * and a ranking list by power, charm or money. Each switch builds a new pull-to-refresh list and
 * swaps it into one container. PullRefreshListener turns sort and type choices into request
 * parameters for GetMessageList, and GetRank loads rankings into the rank adapter. The message
 * list, the last-message-id cursor and the current rank type are shared across these paths. The
 * static showRichRank flag makes the next view creation or resume open the money ranking, and
 * detail screens send edited or deleted messages back through onActivityResult.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.rank.CharmRank;
import com.lanlarel.bean.rank.MoneyRank;
import com.lanlarel.bean.rank.PowerRank;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.TaskDetailUi;
import com.lanlarel.ui.ask.AskLookPublishActivity;
import com.lanlarel.ui.edict.EdictDetailUi;
import com.lanlarel.ui.figure.LookFigureComment;
import com.lanlarel.ui.hero.HeroDetailUi;
import com.lanlarel.ui.publish.PublishCommentActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.PullToRefreshBase.OnRefreshListener;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobyyFragment extends Fragment implements OnClickListener, OnItemClickListener, OnCheckedChangeListener {
	
	/**
	 * Result code that detail screens return with an updated "message" extra; onActivityResult
	 * acts only on this code, whatever the request code was.
	 */
	public static final int LOOK_DETAI_UI_RESULT_CODE = 123;
	public static final String DATA_MESSAGE_HALL = "message";
	/**
	 * Page size sent with rank requests and used as the divisor when working out the next page
	 * number.
	 */
	public static final int PAGER_NUM = 21;

	/**
	 * Numeric message type codes, compared against the parsed getType() value in onItemClick.
	 */
	private static final int MESSAGE_TYPE_PLAY_LIST_NOTIFICATION = 1;
	private static final int MESSAGE_TYPE_OPERATING_ACTIVITIES = 2;
	private static final int MESSAGE_TYPE_TASK_TO_SHARE = 3;
	private static final int MESSAGE_TYPE_TOPIC_TO_SHARE = 4;
	private static final int MESSAGE_TYPE_GROUP_ACTION = 6;
	private static final int MESSAGE_TYPE_HERO_IS_STUCK = 8;
	private static final int MESSAGE_TYPE_BASK_IN_THE_IMAGE = 9;
	private static final int MESSAGE_TYPE_EDICT_OF_LOVE = 10;
	private static final int MESSAGE_TYPE_TELL_WORLD = 11;
	private static final String MESSAGE_TYPE_QUESSAGE_ANSWER  = "6";
	private static final int MESSAGE_TYPE_PULL_PEOPLE = 7;
	/**
	 * Comma-separated type filter sent as the "Type" parameter; the hall tab resets to it.
	 */
	private static final String MESSAGE_TYPE_ALL = "1,2,3,4,5,6,7,8,9,10,11";
	private static final String MESSAGE_TYPE_HELP_HALL = "7,8";
	private static final String MESSAGE_TYPE_TASK = "3,4,5";
	
	/**
	 * Static, so it outlives any one fragment instance; when true, view creation and onResume open
	 * the money ranking.
	 */
	public static boolean showRichRank = false;

	private HomeFragmentActivity mActivity;
	private ViewGroup mContentView;	
	private View mView;
	private RadioButton mLobbyMessageRb;
	private RadioButton mLobbyRankRb;
	private RadioGroup mSortRg;
	private HallAdapter mAdapter;
	private LobbyRankAdapter mRankAdapter;
	private PullRefreshListener mPullRefreshListener;
	/**
	 * The same list instance is handed to HallAdapter, so any edit here shows only after
	 * notifyDataSetChanged.
	 */
	private List<MessageHall> mMessages = new ArrayList<MessageHall>();
	/**
	 * Id of the last message in the most recent non-empty page, sent as the cursor when loading
	 * more (mode 2).
	 */
	private String mLastMessageId;
	/**
	 * Rank currently on screen; createRankView reads it to underline a tab, and GetRank captures
	 * it to pick the endpoint and to drop stale responses.
	 */
	private RankType mRankType;
	private ImageFetcher mHallImageFetcher;
	private ImageFetcher mRankImageFetcher;

	List<PowerRank> mPowerRanks;
	List<CharmRank> mCharmRanks;
	List<MoneyRank> mMoneyRanks;

	public enum RankType {
		TYPE_POWER_RANK, TYPE_CHARM_RANK, TYPE_MONEY_RANK
	}

	private enum SortType {
		MESSAGE_ORDER_TIME, MESSAGE_ORDER_MONEY, MESSAGE_ORDER_DOWNLOAD_NUM, MESSAGE_ORDER_SYSTEM
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		mActivity = (HomeFragmentActivity) getActivity();

		// Fetchers are shared through the activity's map by key, so another fragment that used the
		// same key gets the same cache; each is built and registered only if absent.
		mHallImageFetcher = mActivity.getImageFetchers().get("round_face_fetcher");
		mRankImageFetcher = mActivity.getImageFetchers().get("lobyy_rank_image_fetcher");
		if (mHallImageFetcher == null) {
			mHallImageFetcher = new ImageFetcher(mActivity, 100);
			mHallImageFetcher.addImageCache(mActivity, "face_rounded_corner");
			mHallImageFetcher.setLoadingImage(R.drawable.face_load);
			mActivity.getImageFetchers().put("round_face_fetcher", mHallImageFetcher);
		}
		if (mRankImageFetcher == null) {
			// Rank images are fetched at half the display width, while hall faces use a fixed size
			// of 100.
			mRankImageFetcher = new ImageFetcher(mActivity, ApplicationContext.getDisplayWidth() / 2);
			mRankImageFetcher.addImageCache(mActivity, "cache_image_normal");
			mRankImageFetcher.setLoadingImage(R.drawable.face_load);
			mActivity.getImageFetchers().put("lobyy_rank_image_fetcher", mRankImageFetcher);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tab buttons live in the activity's layout, not in this fragment's view, so they are
		// looked up on the activity.
		mLobbyMessageRb = ((RadioButton) mActivity.findViewById(R.id.hall_rb));
		mLobbyRankRb = ((RadioButton) mActivity.findViewById(R.id.rank_rb));
		RadioGroup lobbyRG = (RadioGroup) mActivity.findViewById(R.id.radio_group);
		lobbyRG.setOnCheckedChangeListener(LobyyFragment.this);

		mView = inflater.inflate(R.layout.home_lobby, container, false);
		mContentView = (ViewGroup) mView.findViewById(R.id.content_rl);
		mRankAdapter = new LobbyRankAdapter(mActivity, mRankImageFetcher);
		
		mAdapter = new HallAdapter(mActivity, mMessages,mHallImageFetcher);
		mPullRefreshListener = new PullRefreshListener();
		// The hall list must be in mContentView before onRefresh runs, because onRefresh only
		// sends a request when the container's first child is a PullToRefreshListView.
		createPullToRefreshListView();
		
		// mMessages is a field, so it keeps its contents when the view is rebuilt; a request is
		// made only when nothing is cached yet.
		if(mMessages == null || mMessages.size() == 0){
			mPullRefreshListener.onRefresh();
		}
		
		mSortRg = (RadioGroup) mView.findViewById(R.id.sort_rg);
		mSortRg.setVisibility(View.GONE);

		mSortRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.time_sort_bt: {
					mPullRefreshListener.setSortType(SortType.MESSAGE_ORDER_TIME);
				}
					break;
				case R.id.money_sort_bt: {
					mPullRefreshListener.setSortType(SortType.MESSAGE_ORDER_MONEY);
				}
					break;
				case R.id.down_num_sort_bt: {
					mPullRefreshListener.setSortType(SortType.MESSAGE_ORDER_DOWNLOAD_NUM);
				}
					break;
				case R.id.system_sort_bt: {
					mPullRefreshListener.setSortType(SortType.MESSAGE_ORDER_SYSTEM);
				}
					break;
				}
				// A sort change always reloads from the first page: mode is forced to 1 for this
				// one refresh.
				mPullRefreshListener.setModeFromPullListView(false);
				mPullRefreshListener.onRefresh();
			}
		});
		System.gc();
		mLobbyMessageRb.setChecked(true);
		mLobbyRankRb.setChecked(false);
		// A pending rich-rank request replaces the hall list with the money ranking right after
		// the view is built.
		if (showRichRank) {
			showRankList(RankType.TYPE_MONEY_RANK, 1);
		}
		
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume.>>>>LobyyFragment>>");
		mAdapter.notifyDataSetChanged();
		System.gc();
		// Reverses the setClear(true) done in onStop and redraws both lists.
		if(mAdapter != null){
			mAdapter.setClear(false);
			mAdapter.notifyDataSetChanged();
		}
		if(mRankAdapter != null){
			mRankAdapter.setClear(false);
			mRankAdapter.notifyDataSetChanged();
		}
		// The flag is cleared before use, so one setShowRich(true) opens the money ranking on only
		// one resume.
		if (showRichRank) {
			showRichRank = false;
			showRankList(RankType.TYPE_MONEY_RANK, 1);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop.>>>>LobyyFragment>>");

		// Flags both adapters with setClear(true) while stopped; onResume sets it back to false.
		if(mAdapter != null){
			mAdapter.setClear(true);
			mAdapter.notifyDataSetChanged();
		}
		if(mRankAdapter != null){
			mRankAdapter.setClear(true);
			mRankAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every rank type falls into the single default branch. The rich-rank branch also switches the
	 * tabs to the rank button. mRankType is set before createRankView, because that method
	 * underlines tabs from it and GetRank copies it. Clearing the adapter data makes the first
	 * request start from an empty list.
	 */
	public void showRankList(RankType rankType, int refreshMode) {
		switch (rankType) {
		default: {
			if (LobyyFragment.showRichRank) {
				mLobbyMessageRb.setChecked(false);
				mLobbyRankRb.setChecked(true);
				mSortRg.setVisibility(View.GONE);
				mRankType = rankType;
				PullToRefreshListView rankView = createRankView();
				mRankAdapter.getData().clear();
				rankView.getRefreshListener().onRefresh();
			} else {
				mSortRg.setVisibility(View.GONE);
				mRankType = rankType;
				PullToRefreshListView rankView = createRankView();
				mRankAdapter.getData().clear();
				rankView.getRefreshListener().onRefresh();
			}
		}
			break;
		}
	}

	/**
	 * Builds the hall request. The cursor is used only for load-more: mode 2 with a known id sends
	 * that id; every other case sends "0". For example, mode 1 with mLastMessageId "57" still
	 * sends "0".
	 */
	public Map<String, Object> getParams(int refreshMode, int sort, String messageType) {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Order", sort);
		params.put("Type", messageType);
		params.put("Relationship", 1);
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());

		if ((refreshMode == 2 && !StringUtils.isEmpty(mLastMessageId))) {
			params.put("MessageId", mLastMessageId);
		} else {
			params.put("MessageId", "0");
		}

		return params;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one from the list position before indexing the adapter, so row 1 maps to
		// message 0.
		MessageHall message = (MessageHall) mAdapter.getItem(position - 1);
		// The type, and for notifications the title, must be numeric strings, or Integer.parseInt
		// throws NumberFormatException; types with no case do nothing.
		switch (Integer.parseInt(message.getType())) {
		case MESSAGE_TYPE_PLAY_LIST_NOTIFICATION:{
			// The notification title code chooses the ranking: 411 power, 431 money (with the rich
			// flag set, so showRankList also switches the tabs), 421 charm.
			switch (Integer.parseInt(message.getTitle())) {
			case 411:
				mLobbyMessageRb.setChecked(false);
				mLobbyRankRb.setChecked(true);
				setShowRich(false);
				showRankList(RankType.TYPE_POWER_RANK, 1);
				break;
			case 431:
				mLobbyMessageRb.setChecked(false);
				mLobbyRankRb.setChecked(true);
				setShowRich(true);
				showRankList(RankType.TYPE_MONEY_RANK, 1);
				break;
			case 421:
				mLobbyMessageRb.setChecked(false);
				mLobbyRankRb.setChecked(true);
				showRankList(RankType.TYPE_CHARM_RANK, 1);
				break;
			default:
				break;
			}
		}
			break;
		case MESSAGE_TYPE_BASK_IN_THE_IMAGE/*分享图片*/:{
			Intent intent = new Intent(mActivity, LookFigureComment.class);
			// This screen takes the message under "hall_message"; the other detail screens below
			// use "message".
			intent.putExtra("hall_message", message);
			// Every detail screen is started with request code 1; results come back through
			// onActivityResult.
			startActivityForResult(intent, 1);
		}
			break;
		case MESSAGE_TYPE_TELL_WORLD/*分享文章*/:{
			Intent shareIntent = new Intent(mActivity, PublishCommentActivity.class);
			shareIntent.putExtra("message", message);
			startActivityForResult(shareIntent, 1);
		}
			break; 
		case MESSAGE_TYPE_GROUP_ACTION/*提问*/:{
			Intent quessageIntent = new Intent(mActivity, AskLookPublishActivity.class);
			quessageIntent.putExtra("message", message);
			startActivityForResult(quessageIntent, 1);
		}
			break;
		case MESSAGE_TYPE_EDICT_OF_LOVE/*诏书*/:{
			Intent loveIntent = new Intent(mActivity, EdictDetailUi.class);
			loveIntent.putExtra("message", message);
			startActivityForResult(loveIntent, 1);
		}
			break;
		case MESSAGE_TYPE_HERO_IS_STUCK/*英雄帖*/:{
			Intent heroIntent = new Intent(mActivity, HeroDetailUi.class);
			heroIntent.putExtra("message", message);
			startActivityForResult(heroIntent, 1);
		}
			break;
		case MESSAGE_TYPE_TASK_TO_SHARE/*悬赏任务*/:
		{
			Intent taskIntent = new Intent(mActivity, TaskDetailUi.class);
			taskIntent.putExtra("message", message);
			startActivityForResult(taskIntent, 1);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == LOOK_DETAI_UI_RESULT_CODE) {
			MessageHall message = (MessageHall) data.getSerializableExtra("message");
			// Matches by message id and stops at the first hit: a deleted message is removed, any
			// other is replaced by the returned copy. With no match, the list is left as it was.
			for (int i = 0; i < mMessages.size(); i++) {
				if (mMessages.get(i).getMessageId().equals(message.getMessageId())) {
					if (message.isDelete()) {
						mMessages.remove(i);
					} else {
						mMessages.set(i, message);
					}
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Builds a fresh hall list around the shared mAdapter and mMessages, so messages already
	 * loaded stay visible across tab switches.
	 */
	private PullToRefreshListView createPullToRefreshListView() {
		mLobbyMessageRb.setChecked(true);
		PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(mActivity, 3);
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pullToRefreshListView.setLayoutParams(lParams);
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		listView.setDivider(getResources().getDrawable(R.color.hall_line_color));
		listView.setDividerHeight(2);
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		pullToRefreshListView.setOnRefreshListener(mPullRefreshListener);
		listView.setPadding(10, 10, 10, 0);
		listView.setAdapter(mAdapter);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(this);

		// Replaces whatever mode was on screen, so the hall list becomes child 0, which the
		// refresh and result handlers look for.
		mContentView.removeAllViews();
		mContentView.addView(pullToRefreshListView);
		// Shows the refreshing state at once only when there is nothing cached to display.
		if(mMessages == null || mMessages.size() == 0){
			pullToRefreshListView.setInitRefreshingInternal(true);
		}
		return pullToRefreshListView;
	}

	private PullToRefreshListView createRankView() {
		// Each call builds a new rank list and a new header view, and passes the header to the
		// adapter.
		final PullToRefreshListView pullRankView = new PullToRefreshListView(mActivity, 3);
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pullRankView.setLayoutParams(lParams);
		ListView listView = pullRankView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(0);

		listView.setSelector(getResources().getDrawable(R.color.transparent));

		View headView = View.inflate(mActivity, R.layout.home_lobby_rank_item_top, null);
		listView.addHeaderView(headView);

		listView.setAdapter(mRankAdapter);
		pullRankView.setInitRefreshingInternal(true);
		pullRankView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passes the view's current mode and the count of rows already loaded; executeAsy
				// turns these into a page number.
				new GetRank(mActivity, pullRankView).executeAsy(pullRankView.getCurrentMode(), mRankAdapter.getData().size());
			}
		});

		mRankAdapter.setListViewHeadView(headView);

		mContentView.removeAllViews();
		mContentView.addView(pullRankView);

		LayoutParams selectParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The tab strip is added after the list, so the list stays at child 0 of the container.
		View selectView = View.inflate(mActivity, R.layout.home_lobby_rank_top, null);
		selectView.findViewById(R.id.lobby_power_tv).setOnClickListener(LobyyFragment.this);
		selectView.findViewById(R.id.lobby_rich_tv).setOnClickListener(LobyyFragment.this);
		selectView.setLayoutParams(selectParams);
		// Underlines the money or power tab for the current rank. Charm has no tab here, so
		// neither is underlined.
		if (mRankType == RankType.TYPE_MONEY_RANK) {
			Log.e("+++++", "进入财富榜");
			Drawable draw = getResources().getDrawable(R.drawable.home_lobby_top_line);
			// setCompoundDrawables uses the drawable's bounds as given, so they are set to the
			// intrinsic size first.
			draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
			((TextView) selectView.findViewById(R.id.lobby_rich_tv)).setCompoundDrawables(null, null, null, draw);
			((TextView) selectView.findViewById(R.id.lobby_power_tv)).setCompoundDrawables(null, null, null, null);
		} else if (mRankType == RankType.TYPE_POWER_RANK) {
			Log.e("+++++", "进入实力榜");
			Drawable draw = getResources().getDrawable(R.drawable.home_lobby_top_line);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
			((TextView) selectView.findViewById(R.id.lobby_power_tv)).setCompoundDrawables(null, null, null, draw);
			((TextView) selectView.findViewById(R.id.lobby_rich_tv)).setCompoundDrawables(null, null, null, null);
		}
		mContentView.addView(selectView);

		return pullRankView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.hall_rb: {
			// Returning to the hall resets the filter to all types and the sort to time, rebuilds
			// the list and forces a full reload from the first page.
			if (mLobbyMessageRb.isChecked()) {
				setShowRich(false);
				mPullRefreshListener.setDataType(MESSAGE_TYPE_ALL);
				mSortRg.setVisibility(View.GONE);
				createPullToRefreshListView();
				mPullRefreshListener.setModeFromPullListView(false);
				((RadioButton) mSortRg.findViewById(R.id.time_sort_bt)).setChecked(true);
				mPullRefreshListener.onRefresh();
			}
		}
			break;
		case R.id.rank_rb: {
			if (mLobbyRankRb.isChecked()) {
				// The rank tab always opens the power ranking first.
				showRankList(RankType.TYPE_POWER_RANK, 1);
			}
		}
			break;
		}
	}
	
	/**
	 * Holds the hall's type filter and sort order between refreshes and turns them into a
	 * GetMessageList request.
	 */
	private class PullRefreshListener implements OnRefreshListener {

		String mDataType = MESSAGE_TYPE_ALL;
		SortType sortType = SortType.MESSAGE_ORDER_TIME;
		/**
		 * When false, the next refresh uses mode 1 instead of the view's current mode; onRefresh
		 * sets it back to true after each request.
		 */
		boolean modeFormPullListView = true;

		private void setDataType(String messageType) {
			// A new type filter also resets the sort to time.
			sortType = SortType.MESSAGE_ORDER_TIME;
			mDataType = messageType;
		}



		private void setModeFromPullListView(boolean from) {
			modeFormPullListView = from;
		}

		private void setSortType(SortType sortType) {
			this.sortType = sortType;
		}

		@Override
		public void onRefresh() {
			View childView = mContentView.getChildAt(0);
			// If the container does not currently hold a PullToRefreshListView, nothing is sent.
			if (childView != null && childView instanceof PullToRefreshListView) {

				int mode;
				if (modeFormPullListView) {
					mode = ((PullToRefreshListView) childView).getCurrentMode();
				} else {
					mode = 1;
				}
				int sort = 1;
				// Maps the sort choice to the server's Order code: time 1, download count 2, money
				// 3, system 5.
				switch (sortType) {
				case MESSAGE_ORDER_TIME:
					sort = 1;
					break;
				case MESSAGE_ORDER_DOWNLOAD_NUM:
					sort = 2;
					break;
				case MESSAGE_ORDER_MONEY:
					sort = 3;
					break;
				case MESSAGE_ORDER_SYSTEM:
					sort = 5;
					break;
				default:
					break;
				}
				new GetMessageList(mActivity, false, mode).execute(getParams(mode, sort, mDataType));
				modeFormPullListView = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lobby_power_tv: {
			mRankType = RankType.TYPE_POWER_RANK;
			showRankList(RankType.TYPE_POWER_RANK, 1);
		}
			break;
		case R.id.lobby_rich_tv: {
			mRankType = RankType.TYPE_MONEY_RANK;
			showRankList(RankType.TYPE_MONEY_RANK, 1);
		}
			break;
		}
	}

	/**
	 * Posts the hall request in the background, then merges the page into mMessages.
	 */
	class GetMessageList extends LoadingDialog<Map<String, Object>, ResponseResult> {
		private int refreshMode;

		public GetMessageList(Context context, ProgressBar progressBar, int refreshMode) {
			super(context, progressBar);
			this.refreshMode = refreshMode;
		}

		public GetMessageList(Context context, boolean needProgressDialog, int refreshMode) {
			super(context, needProgressDialog);
			this.refreshMode = refreshMode;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// Returns null when no parameters were given or the post threw AppException.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_MESSAGE_HALL, params[0],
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
				List<MessageHall> newList = JsonUtils.parseMessageHall(rr.getResult());
				// Any mode other than 2 replaces the list; mode 2 appends the page.
				if (refreshMode != 2) {
					mMessages.clear();
				}
				// An empty page leaves the cursor unchanged, so the next load-more asks from the
				// same id again.
				if (newList.size() != 0) {
					mLastMessageId = newList.get(newList.size() - 1).getMessageId();
				}
				mMessages.addAll(newList);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
			// Whatever the result, the refresh indicator on the current list is stopped.
			View childView = mContentView.getChildAt(0);
			if (childView != null && childView instanceof PullToRefreshListView) {
				((PullToRefreshListView) childView).onRefreshComplete();
			}
		}

	}

	/**
	 * Loads one page of the ranking chosen when the task was created and adds it to the rank
	 * adapter.
	 */
	class GetRank extends LoadingDialog<Map<String, Object>, ResponseResult> {
		PullToRefreshListView rankView;
		int refreshMode;
		RankType rankType;

		public GetRank(Context context, PullToRefreshListView rankView) {
			super(context, false);
			this.rankView = rankView;
			// Copies the fragment's rank type now, so a later tab switch does not change which
			// endpoint this task calls.
			this.rankType = mRankType;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				String uri = null;
				// The endpoint follows the fragment's rank type at the time the task is created.
				switch (rankType) {
				case TYPE_POWER_RANK: {
					uri = ApiClient.HTTP_GET_POWER_RANK;
				}
					break;
				case TYPE_CHARM_RANK: {
					uri = ApiClient.HTTP_GET_CHARM_RANK;
				}
					break;
				case TYPE_MONEY_RANK: {
					uri = ApiClient.HTTP_GET_MONEY_RANK;
				}
					break;
				}
				result = ApiClient._post(mContext, uri, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {

			// The indicator is stopped first, and a response for a ranking the user has since left
			// is then discarded.
			rankView.onRefreshComplete();
			if (rankType != mRankType) {
				return;
			}

			if (rr.getSuccess() >= 1) {

				// Mode 1 replaces the rows; other modes append the new page.
				if (refreshMode == 1) {
					mRankAdapter.getData().clear();
				}
				switch (rankType) {
				case TYPE_POWER_RANK: {
					List<PowerRank> newPowers = JsonUtils.parsePowerRanks(rr.getResult());
					// A null parse result adds nothing, but the adapter is still redrawn.
					if (newPowers != null) {
						mRankAdapter.getData().addAll(newPowers);
					}
				}
					break;
				case TYPE_CHARM_RANK: {
					List<CharmRank> newCharms = JsonUtils.parseCharmRanks(rr.getResult());
					if (newCharms != null) {
						mRankAdapter.getData().addAll(newCharms);
					}
				}
					break;
				case TYPE_MONEY_RANK: {
					List<MoneyRank> newMoneyRanks = JsonUtils.parseMoneyRanks(rr.getResult());
					if (newMoneyRanks != null) {
						mRankAdapter.getData().addAll(newMoneyRanks);
					}
				}
					break;
				}
				mRankAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Must be used instead of execute, since it stores refreshMode, which doStuffWithResult
		 * reads later. Mode 1 asks for page 1. Otherwise, 21 rows give 21 % 21 == 0, so page 21/21
		 * + 1 = 2. With 30 rows, 30 % 21 = 9, so page 30/21 + 2 = 3.
		 */
		public void executeAsy(int refreshMode, int size) {
			this.refreshMode = refreshMode;
			Map<String, Object> params = new HashMap<String, Object>();
			if (refreshMode == 1) {
				params.put("PageNo", 1);
			} else {
				params.put("PageNo", ((size % PAGER_NUM) == 0) ? ((size / PAGER_NUM) + 1) : ((size / PAGER_NUM) + 2));
			}

			params.put("PageSize", PAGER_NUM);
			params.put("Lang", ApiClient.getLanguage());
			execute(params);
		}
	}

	/**
	 * Sets the static flag shared by all instances; onResume and view creation act on it.
	 */
	public static void setShowRich(boolean flag) {
		LobyyFragment.showRichRank = flag;
	}

}
