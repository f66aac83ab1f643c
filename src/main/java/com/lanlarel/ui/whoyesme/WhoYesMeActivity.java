/*
 * Shows a paged list of users from the who-yes-me endpoint and lets the current user accept each
 * one. whoyesme() sends the user id, login code, language and page to the WhoYesMe task, whose
 * result handler appends the parsed users to the shared mWhoYesMeUserInfos list, advances pageNo
 * and updates the count title; WhoYesMeAdapter draws its rows straight from that list. A row's
 * accept button calls accept(), whose Accept task posts the target id and on success removes that
 * user, shows the new count and writes a lowered num through the database helper. When nothing has
 * been loaded and a page comes back empty, a help text with three links to other screens takes the
 * place of the count title.
 */
package com.lanlarel.ui.whoyesme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.WhoYesMeInfo;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.MaterialUpdateActivity;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.fate.FateActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.seek.SeekActivity;
import com.lanlarel.utils.JsonUtils;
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

public class WhoYesMeActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ImageFetcher mFetcher;

	private WhoYesMeAdapter mFocusAdapter;

	private WhoYesMeInfo mWhoYesMeInfo;

	/**
	 * Holds every user loaded so far across all pages, in the order received. The adapter reads it
	 * by position, and a successful accept removes the matching entry.
	 */
	List<WhoYesMeInfo.WhoYesMeUserInfo> mWhoYesMeUserInfos = new ArrayList<WhoYesMeInfo.WhoYesMeUserInfo>();

	private static final int pageSize = 20;

	/**
	 * The next page to request. It starts at 1 and moves on only after a page that returned at
	 * least one user, so an empty reply leaves the same page to be asked for on the next pull.
	 */
	private int pageNo = 1;

	private TextView mLoverNumTv;

	private YuDuDBHelper dbHelper;

	private LinearLayout llDefault;

	private TextView tvDefault;

	/**
	 * The badge count from the last list load, lowered by each accept and written to the database.
	 */
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.who_yes_me);

		mLoverNumTv = (TextView) findViewById(R.id.lover_num_title);
		mFetcher = ImageFetcher.createImageFetcher(this, 250, "face_rounded_corner",
				"who_yes_me_ui", R.drawable.face_load);

		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.whoyesme_title));

		llDefault = (LinearLayout) findViewById(R.id.llDefault);
		llDefault.setVisibility(View.GONE);
		tvDefault = (TextView) findViewById(R.id.tvDefault);
		tvDefault.setText(getClickableSpan());
		// LinkMovementMethod routes touches on the text to its ClickableSpans; without it the
		// three links would not respond.
		tvDefault.setMovementMethod(LinkMovementMethod.getInstance());

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.yesMe_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// pulling from the top only ends the refresh; pulling from the bottom loads the next page
				if (mPullRefreshListView.getCurrentMode() == 1) {
					mPullRefreshListView.onRefreshComplete();
				} else {
					whoyesme();
				}
			}
		});
		ListView focusListView = mPullRefreshListView.getRefreshableView();
		mFocusAdapter = new WhoYesMeAdapter();
		focusListView.setAdapter(mFocusAdapter);
		dbHelper = new YuDuDBHelper(this,"yududb.db",null,1);
		// The first page is requested only after the views, the adapter and dbHelper exist, so the
		// result handlers have everything they touch.
		whoyesme();
	}

	/**
	 * Joins seven fragments into one sentence and makes the second, fourth and sixth fragments
	 * clickable. Each span's bounds are the summed lengths of the fragments before it.
	 */
	private SpannableString getClickableSpan() {
		// Each of the three listeners starts its target activity and then calls finish, so
		// pressing back from the new screen does not return here.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(WhoYesMeActivity.this,MaterialUpdateActivity.class);
				startActivity(intent);
				finish();
			}
		};
		View.OnClickListener goToFate = new View.OnClickListener() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(WhoYesMeActivity.this,FateActivity.class);
				startActivity(intent);
				finish();
			}
		};
		View.OnClickListener goToSeek = new View.OnClickListener() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(WhoYesMeActivity.this,SeekActivity.class);
				startActivity(intent);
				finish();
			}
		};
		
		String myString1 = "完善资料能获取更多异性青睐，快去“";
		String myString2 = "完善资料";
		String myString3 = "”吧。您也可以通过点击“";
		String myString4 = "随机分配恋人";
		String myString5 = "”或者“";
		String myString6 = "寻找恋人";
		String myString7 = "”，主动寻找您的另一半。";

		SpannableString spanableInfo = new SpannableString(new StringBuilder(
				myString1).append(myString2).append(myString3).append(myString4)
				.append(myString5).append(myString6).append(myString7)
				.toString());

		// With the fragments as written, the first link covers characters 17 up to 21, the second
		// 33 up to 39 and the third 43 up to 47, each end being exclusive. Changing the text of
		// any fragment moves the bounds of every later span along with it.
		int start = myString1.length();
		int end = start + myString2.length();
		spanableInfo.setSpan(new Clickable(l), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int start1 = myString1.length() + myString2.length() + myString3.length();
		int end1 = start1 + myString4.length();
		spanableInfo.setSpan(new Clickable(goToFate), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int start2 = myString1.length() + myString2.length() + myString3.length() + myString4.length()+ myString5.length();
		int end2 = start2 + myString6.length();
		spanableInfo.setSpan(new Clickable(goToSeek), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanableInfo;
	}

	/**
	 * Wraps a plain click listener as a ClickableSpan. Its onClick satisfies both ClickableSpan
	 * and View.OnClickListener and forwards the tapped view.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	class WhoYesMeAdapter extends BaseAdapter {
		public WhoYesMeAdapter() {

		}

		@Override
		public int getCount() {
			return mWhoYesMeUserInfos.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up only for a newly inflated row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(WhoYesMeActivity.this,
						R.layout.who_yes_me_list_item, null);
				holder = new ViewHolder();

				holder.face = (ImageView) convertView.findViewById(R.id.item_face_iv);
				holder.niacName = (TextView) convertView.findViewById(R.id.item_nickname_tv);
				holder.vip = (TextView) convertView.findViewById(R.id.item_degreee_tv);
				holder.accept = (Button) convertView.findViewById(R.id.bAccept);
				holder.age = (TextView) convertView.findViewById(R.id.item_age_tv);
				holder.msg = (TextView) convertView.findViewById(R.id.item_msg_tv);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final WhoYesMeInfo.WhoYesMeUserInfo people = mWhoYesMeUserInfos.get(position);

			mFetcher.loadImage(Utils.getLoadFaceUrlSmall(people.getUserId(), people.getLogo()), holder.face);

			// Listeners are set again on every bind, so a recycled row never keeps the previous
			// user's click handlers.
			holder.face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(WhoYesMeActivity.this, people.getUserId());
				}
			});

			holder.niacName.setText(people.getNickname());
			String levelString = WhoYesMeActivity.this.getString(R.string.level);
			// Together with the age view, this produces "(level N, age)", using the localized
			// labels.
			holder.vip.setText("(" + levelString + people.getLevel() + ",");
			String sui = getResources().getString(R.string.age);
			holder.age.setText(String.valueOf(ApplicationContext
					.getAge(people.getBirthday())) + sui + ")");
			holder.msg.setText(people.getMessage());
			holder.tvStatus.setText("接受");

			final ViewHolder holder1 = holder;
			holder.accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The user is looked up by position when the button is clicked rather than
					// taken from people. Each successful accept refreshes the adapter, which
					// rebinds the rows so their positions line up with the shortened list.
					accept(mWhoYesMeUserInfos.get(position), holder1.accept,
							holder1.tvStatus);
				}
			});

			return convertView;
		}
	}

	static class ViewHolder {
		ImageView face;
		TextView niacName;
		TextView vip;
		Button accept;
		TextView age;
		TextView msg;
		TextView tvStatus;
	}

	/**
	 * Sends the same identity parameters as whoyesme() plus TargetId, then starts an Accept task
	 * with no progress bar. All handling of the reply happens in Accept.doStuffWithResult.
	 */
	public void accept(WhoYesMeInfo.WhoYesMeUserInfo mWhoYesMeUserInfo,
			Button mButton, TextView mTextView) {
		Map<String, Object> params = new HashMap<String, Object>();
		String userId = ApplicationContext.getUserId_2();
		params.put("UserId", userId);
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("TargetId", mWhoYesMeUserInfo.getUserId());
		new Accept(this, null, mButton, mWhoYesMeUserInfo, mTextView)
				.execute(params);
	}

	private class Accept extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		Button mAccept;
		TextView tvStatus;
		WhoYesMeInfo.WhoYesMeUserInfo whoYesMeUserInfo;

		public Accept(Context context, ProgressBar progressBar,
				Button mButton, WhoYesMeInfo.WhoYesMeUserInfo whoYesMeUserInfo, TextView mTextView) {
			super(context, progressBar);
			mAccept = mButton;
			tvStatus = mTextView;
			this.whoYesMeUserInfo = whoYesMeUserInfo;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			// rr stays null when no parameter map was given or the post threw AppException, which
			// is only printed.
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_FIND_ACCEPT, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			String ret;
			Log.e("--", rr.toString());
			// A success code of 1 or more means the accept went through, and the reply's badge is
			// shown as the current count.
			if (rr.getSuccess() >= 1) {
				// Removes the accepted user from the shared list and refreshes the adapter so the
				// row disappears.
				mWhoYesMeUserInfos.remove(whoYesMeUserInfo);
				mFocusAdapter.notifyDataSetChanged();
				mLoverNumTv.setText("(当前追求者有" + rr.getBadge() + "位)");
				ret = rr.getResult();
				// Each accept lowers num by one before it is written.
				dbHelper.updateYudoItem(ApplicationContext.getUserId_2(), "105006", "", "2014-04-27 17:42:50", (--num)+"");
				Toast.makeText(getApplicationContext(), ret,
						Toast.LENGTH_SHORT).show();
			} else {
				if (rr.getSuccess() >= -1015) {
					Toast.makeText(getApplicationContext(), rr.getResult(),
							Toast.LENGTH_SHORT).show();
				}
				if (rr.getSuccess() >= -1023) {
					Toast.makeText(getApplicationContext(), rr.getResult(),
							Toast.LENGTH_SHORT).show();
				}
				if (rr.getSuccess() >= -1020) {
					// The prompt's handler opens HomeFragmentActivity with tab_id 4 and
					// tab_item_store_item 3, and this screen stays open underneath.
					CommonConfirmAlert.showPromptAlert(WhoYesMeActivity.this,getString(R.string.prompt),rr.getResult(),new OnHandleListerner() {
						
						@Override
						public void onHandle() {
							Intent intent = new Intent(WhoYesMeActivity.this,HomeFragmentActivity.class);
							intent.putExtra("tab_id", 4);
							intent.putExtra("tab_item_store_item", 3);
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	/**
	 * Requests page pageNo with pageSize entries. pageNo advances only in the result handler, so
	 * two pulls made before a reply both ask for the same page.
	 */
	private void whoyesme() {
		Map<String, Object> params = new HashMap<String, Object>();
		String userId = ApplicationContext.getUserId_2();
		params.put("UserId", userId);
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("PageNo", pageNo);
		params.put("PageSize", pageSize);

		new WhoYesMe(this, null).execute(params);
	}

	private class WhoYesMe extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public WhoYesMe(Context context, ProgressBar progressBar) {
			super(context, progressBar, false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			if (params[0] != null) {
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_FIND_WHO_YES_ME, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			Log.e("--", rr.toString());
			try {
				if (rr.getSuccess() >= 1) {
					// The reply's badge becomes num, the starting value that later accepts count
					// down from.
					num = rr.getBadge();
					mLoverNumTv.setText("(当前追求者有" + rr.getBadge() + "位)");
					mWhoYesMeInfo = JsonUtils.parseWhoYesMeInfo(rr.getResult());

					List<WhoYesMeInfo.WhoYesMeUserInfo> newList = mWhoYesMeInfo
							.getWhoYesMeUserInfos();
					// An empty page ends the pull without advancing pageNo. The help text replaces
					// the count title only when the adapter also has no rows, that is, when no
					// earlier page returned anyone.
					if (newList.size() == 0) {
						if(mFocusAdapter.getCount() == 0){
							mLoverNumTv.setVisibility(View.GONE);
							llDefault.setVisibility(View.VISIBLE);
						}
						mPullRefreshListView.onRefreshComplete();
					} else {
						// For example, a first reply with 20 users fills rows 0 to 19 and moves
						// pageNo to 2, so the next pull from the bottom asks for page 2.
						pageNo++;
						mWhoYesMeUserInfos.addAll(newList);
						mFocusAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					}
				} else {
					mPullRefreshListView.onRefreshComplete();
					Toast.makeText(getApplicationContext(), rr.getResult(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (AppException e) {
				// When anything in the try block throws AppException, the refresh is still ended
				// so the pull indicator is released.
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}
}
