/*
 * Shows a paged list of alerts fetched from the server, where each pull from the bottom appends
 * the next page to one shared list that backs the adapter. Each row's detail button is wired by
 * the alert's numeric type. It either starts a screen at once, or first loads a message over the
 * network and then routes it to a screen for that type through mGetIntent. Unclaimed reward rows
 * (type 901) request a bonus when clicked and show the result in a popup. A badge count comes from
 * the page responses, drops by one per successful claim, and is saved to the local database in
 * onPause.
 */
package com.lanlarel.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.NewsList;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.CouplesLabelActivity;
import com.lanlarel.ui.MaterialUpdateActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.TaskDetailUi;
import com.lanlarel.ui.ask.AskLookPublishActivity;
import com.lanlarel.ui.edict.EdictDetailUi;
import com.lanlarel.ui.figure.LookFigureComment;
import com.lanlarel.ui.hero.HeroDetailUi;
import com.lanlarel.ui.home.YuDuFragment;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.ui.publish.PublishCommentActivity;
import com.lanlarel.ui.whoyesme.WhoYesMeActivity;
import com.lanlarel.ui.whoyesta.WhoYesTaActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Alert list screen; all network calls run through LoadingDialog subclasses whose
 * doStuffWithResult methods write back into this activity's fields.
 */
public class NewsActivity extends BaseActivity {

	/**
	 * Holds only the most recently parsed page; the rows shown come from mNewsAlertList.
	 */
	private NewsList mNewsList;
	private NewsAdapter mNewsAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private boolean isFirstGetNews = true;
	/**
	 * Page to request next; starts at 1 and advances only after a non-empty page has been
	 * appended, so an empty or failed response makes the next pull ask for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Page size sent with every alert request.
	 */
	private final static int pageSize = 20;
	/**
	 * Overwritten by each successful non-empty page response, lowered by one per successful bonus
	 * claim without going below zero, and persisted in onPause.
	 */
	private int badge = 0;
	/**
	 * Backing list for NewsAdapter; pages are appended in fetch order and nothing here clears it,
	 * so rows accumulate for the life of the activity.
	 */
	private List<NewsList.NewsAlert> mNewsAlertList = new ArrayList<NewsList.NewsAlert>();
	/**
	 * Replaced by the parsed result of each successful bonus claim.
	 */
	private List<GoodUsedResult> mBonusList = new ArrayList<GoodUsedResult>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		Utils.setTitleBackListener(this);
		// The screen title comes from the launching intent's "title" extra.
		Utils.setTitleString(this, getIntent().getStringExtra("title"));
		((Button) findViewById(R.id.common_head_home))
				.setVisibility(View.INVISIBLE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.news_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pulling from the top only ends the refresh; pulling from the bottom loads the next page.
						if (mPullRefreshListView.getCurrentMode() == 1) {

							mPullRefreshListView.onRefreshComplete();

						} else {

							getNews();
						}
					}
				});

		// The adapter goes on the inner ListView that the pull-to-refresh widget wraps, not on the
		// widget itself.
		ListView focusListView = mPullRefreshListView.getRefreshableView();

		mNewsAdapter = new NewsAdapter();
		focusListView.setAdapter(mNewsAdapter);

		// Initial load of page 1; later bottom pulls call the same method and pick up the advanced
		// pageNo.
		getNews();
	}

	/**
	 * Builds the page request from the user id, login code, language and the current pageNo and
	 * pageSize, then runs it asynchronously; GetNews.doStuffWithResult handles the response.
	 */
	public void getNews() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("PageNo", pageNo);
		params.put("PageSize", pageSize);
		new GetNews(NewsActivity.this, null).execute(params);

	}

	private class GetNews extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetNews(Context context, ProgressBar progress_bar) {
			super(context, progress_bar, false);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			// Stays null when no parameter map is passed or when the post throws AppException,
			// which is only printed.
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_NEWS_GET_NEWS, params[0], null);

				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("devlog getnews。。。。。。" + rr);
			try {
				// A success value of 1 or more counts as success; any other value just stops the
				// refresh indicator.
				if (rr.getSuccess() >= 1) {
					// A literal "[]" result means no more alerts: the refresh ends without parsing
					// and pageNo is left as is.
					if (rr.getResult().equals("[]")) {
						mPullRefreshListView.onRefreshComplete();
						return;
					}
	
					mNewsList = JsonUtils.parseNewsList(
							rr.getResult());
					System.out.println("devlog：getnews Info "
							+ mNewsList.toString());
	
					List<NewsList.NewsAlert> newList = mNewsList.getmNewsAlerts();
	
					// An empty parsed page is treated like "[]", so the page number again stays
					// put.
					if (newList.size() == 0) {
						mPullRefreshListView.onRefreshComplete();
						return;
					}
	
					// For example, a first page of 20 alerts moves pageNo from 1 to 2 and grows
					// the list from 0 to 20 rows before the adapter is told to redraw.
					pageNo++;
					mNewsAlertList.addAll(newList);
					mNewsAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
					// The badge taken is the one from the latest page, not a sum across pages.
					badge = rr.getBadge();
				} else {
					mPullRefreshListView.onRefreshComplete();
				}
			} catch (AppException e) {
				// Even when an AppException ends the handling early, the refresh is completed so
				// the list does not stay in its refreshing state.
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Caches a row's sub-views and is stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView tvContent, tvTime, tvDetail;
		LinearLayout llDetail;
		ImageView ivDetail;
	}

	/**
	 * Reads mNewsAlertList directly, so its size is the row count; getItem returns null and
	 * getItemId returns 0 for every position.
	 */
	class NewsAdapter extends BaseAdapter {
		public NewsAdapter() {
		}

		@Override
		public int getCount() {
			return mNewsAlertList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when the list has no recycled view to reuse.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.news_list_item, null);
				holder = new ViewHolder();

				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				holder.ivDetail = (ImageView) convertView
						.findViewById(R.id.ivDetail);
				holder.tvDetail = (TextView) convertView
						.findViewById(R.id.tvDetail);
				holder.llDetail = (LinearLayout) convertView
						.findViewById(R.id.llDetail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Kept final so the type 901 listener can read and change this alert after getView
			// returns.
			final NewsList.NewsAlert currentItem = mNewsAlertList.get(position);

			String msgType = mNewsAlertList.get(position).getType();
			String msgContent = mNewsAlertList.get(position).getContent();

			// Of the array parseNews returns, index 3 is the row text and index 0 is the target id
			// that types 201, 203, 601 and 801 pass on.
			final String[] pareseContentResult = YuDuFragment.parseNews(msgType,
					msgContent);

			holder.tvContent.setText(pareseContentResult[3]);
			holder.tvTime.setText(mNewsAlertList.get(position).getTime());
			// Every row is first reset to the default look and to no listener, because a recycled
			// view can still carry a reward icon or an earlier row's listener.
			holder.llDetail.setVisibility(View.VISIBLE);
			holder.ivDetail.setBackgroundResource(R.drawable.hall_look_icon);
			holder.tvDetail.setText("查看");
			holder.llDetail.setOnClickListener(null);
			// The alert type must be a numeric string, otherwise Integer.parseInt throws. Types
			// with no case here keep no click listener.
			switch (Integer.parseInt(mNewsAlertList.get(position).getType())) {
			case 101:
				// Type 101 opens MaterialUpdateActivity with no extras.
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewsActivity.this,
								MaterialUpdateActivity.class);
						startActivity(intent);
					}
				});
				break;
			case 201:
				// Types 201 and 203 open WhoYesTaActivity with TargetUserId set from the parsed
				// target id; 202 and 204 open WhoYesMeActivity with no extras.
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewsActivity.this,
								WhoYesTaActivity.class);
						intent.putExtra("TargetUserId", pareseContentResult[0]);
						startActivity(intent);
					}
				});
				break;

			case 202:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewsActivity.this,
								WhoYesMeActivity.class);
						startActivity(intent);

					}
				});
				break;

			case 203:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewsActivity.this,
								WhoYesTaActivity.class);
						intent.putExtra("TargetUserId", pareseContentResult[0]);
						startActivity(intent);

					}
				});
				break;
			case 204:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewsActivity.this,
								WhoYesMeActivity.class);
						startActivity(intent);

					}
				});
				break;
			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
				// For types 301 to 305 the whole content string is sent as the message id, and the
				// type is forwarded so mGetIntent can pick the screen once the message arrives.
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {					
						getMessageDetail(mNewsAlertList.get(position).getContent(),mNewsAlertList.get(position).getType());
					}
				});
				break;
			case 401:
			case 402:
			case 403:
			case 404:
				// Types 401 to 404 use only the first comma-separated field of the content as the
				// message id; for example, content "123,abc" sends "123".
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getMessageDetail(mNewsAlertList.get(position).getContent().split(",")[0],mNewsAlertList.get(position).getType());						
					}
				});
				break;
			case 501:
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
				// Types 501 to 506 also use the first comma-separated field as the message id.
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getMessageDetail(mNewsAlertList.get(position).getContent().split(",")[0],mNewsAlertList.get(position).getType());
					}
				});
				break;
			case 601:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type 601 passes the parsed target id under the "target_id" extra.
						Intent intent = new Intent(NewsActivity.this,
								CouplesLabelActivity.class);
						intent.putExtra("target_id", pareseContentResult[0]);
						startActivity(intent);
					}
				});
				break;
				
			case 701:
			case 702:
				// Types 701 and 702 send the whole content as the message id.
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getMessageDetail(mNewsAlertList.get(position).getContent(),mNewsAlertList.get(position).getType());
					}
				});
				break;
				
			case 801:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type 801 hands the parsed target id to TaInfoActivity's own start
						// helper.
						TaInfoActivity.startTainfoUi(NewsActivity.this,
								pareseContentResult[0]);
					}
				});
				break;
			case 901:
				// A status of "1" shows the claim button; any other status shows the
				// already-claimed state with a listener that does nothing.
				if(currentItem.getStatus().equals("1")){
					// A final copy of the holder lets the anonymous listener update this row's
					// views.
					final ViewHolder holder1=holder;
					holder.ivDetail.setBackgroundResource(R.drawable.getgift);
					holder.tvDetail.setText("领奖");
					holder.llDetail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The row view and the alert's status change before the server
							// answers, so a rebuilt row shows the claimed state even if the
							// request later fails.
							holder1.tvDetail.setText("已领奖");
							holder1.ivDetail.setBackgroundResource(R.drawable.getgiftnull);
							currentItem.setStatus("0");						
							getBonus(currentItem.getAlertId());
						}
						
					});
				}else{
					holder.ivDetail.setBackgroundResource(R.drawable.getgiftnull);
					holder.tvDetail.setText("已领奖");
					// Reward already claimed: clicks do nothing.
					holder.llDetail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
						
					});
					
				}
				
				break;
			case 1001:
			case 1002:
			case 1003:
			case 1006:
				// Types 1001, 1002, 1003 and 1006 send the whole content as the message id.
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getMessageDetail(mNewsAlertList.get(position).getContent(),mNewsAlertList.get(position).getType());
					}
				});
				break;
			case 1004:
			case 1005:
				// Types 1004 and 1005 send only the first comma-separated field.
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getMessageDetail(mNewsAlertList.get(position).getContent().split(",")[0],mNewsAlertList.get(position).getType());
					}
				});
				break;
			case 1201:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type 1201 opens PacksackActivity with no extras.
						startActivity(new Intent(NewsActivity.this, PacksackActivity.class));
					}
				});
				break;
			case 1301:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// faceStringID is one shared field that is read only when the list
						// response arrives, so the id matched is whichever click wrote it last.
						String[] subString = mNewsAlertList.get(position).getContent().split(",");
						faceStringID = subString[0];
						// Unlike the other message types, 1301 fetches a whole message list with
						// the fixed query from getParams_2 and opens the entry whose id matches.
						new GetBeforFigureAsy( 
								NewsActivity.this, null).execute(getParams_2());						
					}

				});
				break;
			case 1302:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] subString = mNewsAlertList.get(position).getContent().split(",");
						// Types 1302 to 1305 store the first field in faceStringID too, but route
						// through getMessageDetail just like the other loaded types.
						faceStringID = subString[0];
						getMessageDetail(faceStringID,mNewsAlertList.get(position).getType());
					}

				});
				break;
			case 1303:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						String[] subString = mNewsAlertList.get(position).getContent().split(",");
						faceStringID = subString[0];
						getMessageDetail(faceStringID,mNewsAlertList.get(position).getType());
					}
				});
				break;
			case 1304:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] subString = mNewsAlertList.get(position).getContent().split(",");
						faceStringID = subString[0];
						getMessageDetail(faceStringID,mNewsAlertList.get(position).getType());
					}
				});
				break;
			case 1305:
				holder.llDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] subString = mNewsAlertList.get(position).getContent().split(",");
						faceStringID = subString[0];						
						getMessageDetail(faceStringID,mNewsAlertList.get(position).getType());
					}
				});
				break;
				
			}
			return convertView;
		}
	}

	/**
	 * Written by GetMessageDetail and read by mGetIntent; when several detail requests are in
	 * flight, the response that arrives last sets it.
	 */
	private MessageHall messageHall;

	/**
	 * Requests one message by id with the user id and language (no login code); the alert type is
	 * carried along so the response handler can choose the screen.
	 */
	public void getMessageDetail(String messageId,String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("MessageId", messageId);
		params.put("Lang", ApiClient.getLanguage());
		new GetMessageDetail(NewsActivity.this,
				null,type).execute(params);
	}

	private class GetMessageDetail extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		private String type;
		
		public GetMessageDetail(Context context, ProgressBar progress_bar, String Type) {
			super(context, progress_bar, true);
			// The type stays a string here and is parsed to int only once a message has been
			// parsed.
			type = Type;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					Log.e("++","最新动态 网络请求参数："+params[0]);
					result = ApiClient._post(mContext,
							ApiClient.HTTP_HALL_GET_MESSAGE_DETAIL, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("devlog getmyloverlist。。。。。。" + rr);
			// Only a successful response that parses to a non-null message leads to a screen;
			// otherwise nothing visible happens.
			if (rr.getSuccess() >= 1) {						
				messageHall = JsonUtils.parseMessageHallOne(
						rr.getResult());		
				if(messageHall != null){	
					System.out.println("type "+type);
					// Each type the adapter sends here has a matching case in mGetIntent.
					mGetIntent(Integer.parseInt(type));
				}
			}
		}
	}

	// Opens the detail screen that matches the alert type for the loaded message.
	private void mGetIntent(int type) {
		Intent intent;
		switch (type) {
		// Types 301 and 1001 put the message under the "hall_message" extra key; all the other
		// cases use "message".
		case 301:
			intent = new Intent(NewsActivity.this,
					LookFigureComment.class);
			intent.putExtra("hall_message", messageHall);
			startActivity(intent);
			break;
		case 302:
			intent = new Intent(NewsActivity.this,
					AskLookPublishActivity.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		case 303:
			intent = new Intent(NewsActivity.this,
					PublishCommentActivity.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		case 304:
		// Types 304, 305 and 1302 open the same screen as 302 and 1002.
		case 1302:
		case 305:
			intent = new Intent(NewsActivity.this,
					AskLookPublishActivity.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		// Types 401 to 404 and 1304 share the screen that type 1004 opens.
		case 401:
		case 402:
		case 403:
		case 404:
		case 1304:
			intent = new Intent(NewsActivity.this,
					EdictDetailUi.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;	
		// Types 501 to 506 and 1305 share the screen that type 1005 opens.
		case 501:
		case 502:
		case 503:
		case 504:
		case 505:
		case 506:
		case 1305:
			intent = new Intent(NewsActivity.this,
					HeroDetailUi.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		case 701:
		case 702:
			intent = new Intent(NewsActivity.this,
					TaskDetailUi.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		case 1001:
			intent = new Intent(NewsActivity.this,
					LookFigureComment.class);
			intent.putExtra("hall_message", messageHall);
			startActivity(intent);
			break;
		case 1002:
			intent = new Intent(NewsActivity.this,
					AskLookPublishActivity.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		case 1003:
		case 1303:
			intent = new Intent(NewsActivity.this,
					PublishCommentActivity.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		case 1004:
			intent = new Intent(NewsActivity.this,
					EdictDetailUi.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		case 1005:
			intent = new Intent(NewsActivity.this,
					HeroDetailUi.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		case 1006:
			intent = new Intent(NewsActivity.this,
					TaskDetailUi.class);
			intent.putExtra("message", messageHall);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Fetches the message list with the parameters given to execute and opens LookFigureComment
	 * for each message whose id equals faceStringID, so no match opens nothing and several matches
	 * open several screens.
	 */
	class GetBeforFigureAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetBeforFigureAsy( Context context,
				ProgressBar progress_bar) {
			super( context, progress_bar);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_MESSAGE_HALL, params[0], null);

				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				// The parsed list replaces mMessageList, which GetMessageList also writes.
				mMessageList = JsonUtils.parseMessageHall(rr
						.getResult());
				for (MessageHall message : mMessageList) {
					if (message.getMessageId().equals(faceStringID)) {
						Intent intent = new Intent(NewsActivity.this,
								LookFigureComment.class);
						intent.putExtra("hall_message", message);
						NewsActivity.this.startActivity(intent);
					}
				}
			}

		}
	}

	/**
	 * The message list from the latest list response of either list task.
	 */
	private List<MessageHall> mMessageList;

	/**
	 * Message id taken from a clicked alert's first content field and compared against list
	 * results.
	 */
	private String faceStringID;

	/**
	 * Same list request as GetBeforFigureAsy, but it opens AskLookPublishActivity for each
	 * matching message and shows the result text as a toast when the request does not succeed.
	 */
	class GetMessageList extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetMessageList( Context context,
				ProgressBar progress_bar) {
			super( context, progress_bar);

		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_GET_MESSAGE_HALL, params[0], null);

				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				mMessageList = JsonUtils.parseMessageHall(rr
						.getResult());
				for (MessageHall message : mMessageList) {
					if (message.getMessageId().equals(faceStringID)) {
						Intent intent = new Intent(NewsActivity.this,
								AskLookPublishActivity.class);
						intent.putExtra("message", message);
						NewsActivity.this.startActivity(intent);
					}
				}
			} else {
				Toast.makeText(mContext, rr.getResult(),
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Fixed list query used by type 1301 clicks; it matches getMessageParams except for Type,
	 * which is 9 here and 6 there.
	 */
	public Map<String, Object> getParams_2() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Order", 1);
		params.put("Type", 9);
		params.put("Relationship", 5);
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		params.put("MessageId", "0");
		return params;
	}

	public Map<String, Object> getMessageParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Order", 1);
		params.put("Type", 6);
		params.put("Relationship", 5);
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("Lang", ApiClient.getLanguage());
		params.put("MessageId", "0");
		return params;
	}

	// 领取礼物
	public void getBonus(String alertId) {
		// The clicked alert's id is sent with the user id, login code and language; GetBonus
		// handles the response.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("AlertId", alertId);
		new GetBonus(NewsActivity.this, null)
				.execute(params);
	}

	/**
	 * Claims a reward and shows what was granted.
	 */
	private class GetBonus extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		public GetBonus(Context context, ProgressBar progress_bar) {
			super(context, progress_bar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext,
							ApiClient.HTTP_NEWS_GET_BONUS, params[0],
							null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// On success the granted items are parsed, shown, and the badge drops by one without
			// going below zero; for example, 3 becomes 2, and 0 stays 0.
			if (rr.getSuccess() >= 1) {
				mBonusList = JsonUtils.parseBonusList(
						rr.getResult());
				showBonusResult(mBonusList);
				if (badge > 0) {
					badge--;
				}
			}
		}
	}

	/**
	 * Shows the granted items in a reward popup through CommonConfirmAlert.
	 */
	public void showBonusResult(List<GoodUsedResult> mBonusInfo) {
		// 显示领取的奖励
		CommonConfirmAlert.showRewardsGift(NewsActivity.this, "奖励",
				true, mBonusInfo);
	}

	@Override
	protected void onPause() {
		// The current badge is written as a string for the current user under the fixed key passed
		// here, before the superclass pause runs.
		ApplicationContext.getYuDuDBHelper(NewsActivity.this).updateYudoItem(
				ApplicationContext.getUserId_2(),
				"105001", "", "", badge + "");
		super.onPause();
	}

}
