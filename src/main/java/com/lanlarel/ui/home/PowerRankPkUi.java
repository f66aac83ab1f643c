/*
 * Shows a ranking list fetched from the server, highlights the current user's row, and lets the
 * user challenge players ranked a few places above. RefreshRankAsy posts the user id, login code
 * and language, parses the reply into mRank and either attaches the adapter or refreshes it,
 * scrolling to the user's own row when it lies past index 4. Tapping a row's challenge label
 * fetches the user's own equipment once and the target's equipment on each tap; each fetch
 * callback calls showPkDlg, which goes on only when both are present. showPkDlg sends a fight
 * request with two callbacks that update the shared power value, play an animation and show a
 * result dialog.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.Power;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.rank.PowerRank;
import com.lanlarel.bean.rank.RefreshPowerRank;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.FightPowerAsy;
import com.lanlarel.network.GetEquipmentAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;
import com.lanlarel.widget.TussleAnimationDlg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挑战实力榜
 */
public class PowerRankPkUi extends BaseActivity{
	/**
	 * Latest parsed ranking; the adapter reads its list, own rank and scope on every bind, so it
	 * is null until the first successful load.
	 */
	private RefreshPowerRank mRank;
	private PullToRefreshListView mPullRefreshListView;
	private RefreshRankAdapter mAdapter;
	/**
	 * myEquipment is kept across challenges, while targetEquipment is cleared on every tap before
	 * its new fetch.
	 */
	private Equipment myEquipment,targetEquipment;
	private ImageFetcher mFetcher,mEquipFetcher;
	/**
	 * Seeded from myEquipment before the first fight, then replaced by each fight response.
	 */
	private Power power;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_lobby_power_rank_pk);
		// Two fetchers with separate caches and sizes: this one loads face images for rows, the
		// other loads equipment images for the fight animation.
		mFetcher = ImageFetcher.createImageFetcher(this, 250, "face_rounded_corner", "power_rank_pk", R.drawable.face_load);
		mEquipFetcher = ImageFetcher.createImageFetcher(this, 300, "cache_equipment_mid", "power_rank_pk_equipment", R.drawable.small_load_image);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.data_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh passes false so no progress dialog appears, unlike the first
				// load below, which uses the one-argument constructor.
				new RefreshRankAsy(PowerRankPkUi.this,false).execute();
			}
		});
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			}
		});
		((TextView)findViewById(R.id.common_head_title)).setText(R.string.fight_power_rank);
		new RefreshRankAsy(PowerRankPkUi.this).execute();
	}
	
	class RefreshRankAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{

		public RefreshRankAsy(Context context, boolean needProgressDialog) {
			super(context, needProgressDialog);
		}

		public RefreshRankAsy(Context context) {
			super(context);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("UserId", ApplicationContext.getUserId_2());
				param.put("LoginCode", ApplicationContext.getLoginCode());
				param.put("Lang", ApiClient.getLanguage());
				result = ApiClient._post(mContext, ApiClient.HTTP_REFRESH_POWER_RANK, param, null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("挑战实力榜。。。。。"+result);
			// A success value of 1 or more counts as success; otherwise the result string itself
			// is shown as the toast text.
			if (result.getSuccess()>=1) {
				mRank = JsonUtils.parseRefreshPowerRank(result.getResult());
				// The adapter is created only after mRank exists, because getCount reads mRank's
				// list.
				if (mAdapter == null) {
					mAdapter = new RefreshRankAdapter();
					((ListView) mPullRefreshListView.getRefreshableView()).setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				// Called in both branches so the pull indicator stops whatever the outcome.
				mPullRefreshListView.onRefreshComplete();
				final int myselfPosition = getMyselfPosition(mRank.getList());
				// A position of -1 (user not in the list) or 0 to 4 skips scrolling; for position
				// 7 the list scrolls so that row sits 500 px from the top. Posting defers the
				// scroll until the list has laid out the new data.
				if (myselfPosition>4) {
					((ListView) mPullRefreshListView.getRefreshableView()).post(new Runnable() {
						
						@Override
						public void run() {
							((ListView) mPullRefreshListView.getRefreshableView()).smoothScrollToPositionFromTop(myselfPosition, 500);
						}
					});
				}
			} else {
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}
	
	class RefreshRankAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mRank.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return mRank.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag instead of repeating
			// findViewById.
			if (convertView == null) {
				convertView = View.inflate(PowerRankPkUi.this, R.layout.home_lobby_power_rank_pk_item, null);
				holder = new ViewHolder();

				holder.faceIv = (ImageView) convertView.findViewById(R.id.face_iv);
				holder.nicknameTv = (TextView) convertView.findViewById(R.id.nickname_tv);
				holder.pkTv = (TextView) convertView.findViewById(R.id.pk_tv);
				holder.rankNumTv = (TextView) convertView.findViewById(R.id.rank_num_tv);
				holder.rankTv = (TextView) convertView.findViewById(R.id.rank_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PowerRank powerRank = mRank.getList().get(position);
			mFetcher.loadImage(Utils.getUserImageUrl(powerRank.getUserId(), powerRank.getLogo()), holder.faceIv);
			holder.nicknameTv.setText(powerRank.getNickname());
			holder.rankNumTv.setText(String.format(getString(R.string.join_rank_num), powerRank.getNumDefend()));
			// The user's own row shows its rank at 30sp, every other row at 25sp.
			if (ApplicationContext.getUserId_2().equals(powerRank.getUserId())) {
				holder.rankTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			} else {
				holder.rankTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			}
			
			holder.rankTv.setText(powerRank.getRank());
			int taRank = Integer.parseInt(powerRank.getRank());
			int myRank = Integer.parseInt(mRank.getRank());
			// The challenge label shows only for players ranked better than the user by 1 up to
			// scope places. With myRank 10 and scope 3, ranks 7, 8 and 9 show it; rank 10 (self)
			// and rank 6 do not.
			if (((myRank-taRank)<=Integer.parseInt(mRank.getScope()))&&(myRank-taRank)>0) {
				holder.pkTv.setVisibility(View.VISIBLE);
			} else {
				holder.pkTv.setVisibility(View.GONE);
			}
			// The listener is reset on every bind so that it captures this row's entry, even when
			// the label is hidden.
			holder.pkTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Own equipment is fetched only the first time; both this fetch and the target
					// fetch call showPkDlg, and only the later one to finish gets past its null
					// check.
					if (myEquipment==null) {
						new GetEquipmentAsy(PowerRankPkUi.this, true, new OnHandleListerner() {
							@Override
							public void onHandle(String result) {
								super.onHandle(result);
								myEquipment = JsonUtils.parseEquipment(result);
								showPkDlg(powerRank);
							}
						}).executeAsy();
					}
					// Cleared so that a target from an earlier tap cannot start the fight before
					// this row's equipment arrives.
					targetEquipment = null;
					new GetEquipmentAsy(PowerRankPkUi.this, true, new OnHandleListerner() {
						@Override
						public void onHandle(String result) {
							super.onHandle(result);
							targetEquipment = JsonUtils.parseEquipment(result);
							showPkDlg(powerRank);
						}
					}).executeAsy(powerRank.getUserId());
					
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView faceIv;
			TextView nicknameTv;
			TextView rankNumTv;
			TextView rankTv;
			TextView pkTv;
		}
	}
	
	/**
	 * Linear search for the current user's id; returns -1 when the list is null or the user is
	 * absent.
	 */
	private int getMyselfPosition(List<PowerRank> list) {
		if (list != null) {
			for (int i=0;i<list.size();i++) {
				if (ApplicationContext.getUserId_2().equals(list.get(i).getUserId())) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public void showPkDlg(final PowerRank powerRank) {
		// Waits until both equipment fetches have completed.
		if (targetEquipment==null||myEquipment==null) {
			return;
		}
		if (power == null) {
			power = new Power();
			power.setPropertyPower(myEquipment.getPropertyPower());
			power.setPropertyPowerMax(myEquipment.getPropertyPowerMax());
		}
		// The request is sent with the target's rank parsed as an int.
		new FightPowerAsy(PowerRankPkUi.this,new OnHandleListerner() {

			@Override
			public void onHandle(final String result) {
				// The old power text is captured before power is replaced, so the animation shows
				// the value from before this fight.
				final String powerStr = power.getPropertyPower()+"/"+power.getPropertyPowerMax();
				power = JsonUtils.parsePower(result);
				// This callback sets the target's defend count to "0", reloads the ranking after
				// the animation and passes true to the result dialog.
				powerRank.setNumDefend("0");
				TussleAnimationDlg.startTussleAnimation(PowerRankPkUi.this,mEquipFetcher, targetEquipment, myEquipment,150, powerRank.getNickname(), powerStr,
						new OnHandleListerner() {
							@Override
							public void onHandle() {
								new RefreshRankAsy(PowerRankPkUi.this).execute();
								WidgetUtils.showPkResultDg(PowerRankPkUi.this, true, powerRank.getUserId(),
										powerRank.getNickname(), Integer.parseInt(power.getPropertyPower()),
										Integer.parseInt(power.getPropertyPowerMax()));
							}
						});
			}
		},new OnHandleListerner() {

			@Override
			public void onHandle(final String result) {
				final String powerStr = power.getPropertyPower()+"/"+power.getPropertyPowerMax();
				power = JsonUtils.parsePower(result);
				// This callback adds one to the target's defend count, for example "2" becomes
				// "3", and redraws at once without reloading. It then passes false to the result
				// dialog.
				powerRank.setNumDefend((Integer.parseInt(powerRank.getNumDefend())+1)+"");
				mAdapter.notifyDataSetChanged();
				TussleAnimationDlg.startTussleAnimation(PowerRankPkUi.this,mEquipFetcher, targetEquipment, myEquipment,150, powerRank.getNickname(), powerStr,
						new OnHandleListerner() {
							@Override
							public void onHandle() {
								WidgetUtils.showPkResultDg(PowerRankPkUi.this, false, powerRank.getUserId(),
										powerRank.getNickname(), Integer.parseInt(power.getPropertyPower()),
										Integer.parseInt(power.getPropertyPowerMax()));
							}
						});
			}
		}).executeAsy(Integer.parseInt(powerRank.getRank()));
	}
}
