/*
 * Fetches the player's strength, helper slot limit and friend list from the enter-fight endpoint.
 * It sorts the friends by strength, strongest first, and shows them in a checkbox list, while the
 * selected helpers appear as avatars in a horizontal strip. Checking or unchecking a row at once
 * changes the shared mheadList and the total_cur_strength/total_max_strength sums, redraws the
 * bars and plays a digit animation, then posts a select-helper request whose reply sets that
 * friend's helper flag. The fight button passes the totals and the selected list to
 * ExplorePkActivity, and first offers a refill when personal strength is below its maximum.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.explore.ExploreLover;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.PowerFullFillAsy;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.HorizontalListView2;
import com.lanlarel.widget.OnHandleListerner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请界面
 * 
 */
public class ExploreInvitingActivity extends BaseActivity {
	private ProgressBar mProgressBar;
	private HorizontalListView2 mHead_listView;
	private ListView mLover_listview;
	private HeadAdapter mHeadAdapter;
	private LoverAdapter mLoverAdapter;
	private TextView mStrengthValueTv; //当前1/2
	private TextView mSumStrengthValueTv; //加上他人总数1/2
	private TextView max_inviting_text; //当个界面提示
	/**
	 * Kept as a string and parsed with Integer.valueOf at each use; it stays null until the first
	 * enter-fight reply arrives, which is why the fight button returns early on null.
	 */
	private String CurStrength; //1当前个人实力值
	private String CurMaxStrength; //1
	/**
	 * Holds the same ExploreLover objects as mloverList, so helper flags and list removal act on
	 * shared instances.
	 */
	private List<ExploreLover> mheadList; //2上面listview
	private List<ExploreLover> mloverList; //1下面listview
	/**
	 * Upper bound on mheadList.size(), checked only when a row is checked.
	 */
	private int SlotCount; // 1
	/**
	 * Personal strength plus the strength of every selected helper, rebuilt from the reply and
	 * then adjusted in place by each checkbox click.
	 */
	private int total_cur_strength;//加上他人实力值
	private int total_max_strength;//加上他人实力值
	private ImageFetcher imageFetcher;
	
	private LinearLayout mValueLayout;
	/**
	 * Built once and reused by showAnim: valueImg00 holds the plus or minus title and the other
	 * four hold up to four digits.
	 */
	private ImageView valueImg00,valueImg01,valueImg02,
					valueImg03,valueImg04;
	private Animation upAnimation,downAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_inviting_layout);
		
		// Back starts ExploreMonsterActivity explicitly and finishes this screen instead of
		// relying on the back stack, since dispatchKeyEvent swallows the hardware back key.
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ExploreInvitingActivity.this,ExploreMonsterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title)).setText("助阵恋人");
		mProgressBar = (ProgressBar) findViewById(R.id.total_strength_progressbar);
		mStrengthValueTv = (TextView) findViewById(R.id.total_strength_value);
		mSumStrengthValueTv = (TextView) findViewById(R.id.total_strength_value_after);
		max_inviting_text = (TextView) findViewById(R.id.inviting_prompt);
		findViewById(R.id.fight).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 实力值未满时先提示是否恢复
				if(CurStrength == null || CurMaxStrength == null){
					return;
				}
				// Example: "80" and "100" give 80 < 100, so the refill prompt appears; at or above
				// the maximum the fight starts directly.
				if(Integer.valueOf(CurStrength) < Integer.valueOf(CurMaxStrength)){
					CommonConfirmAlert.showPromptAlert(ExploreInvitingActivity.this,
							getString(R.string.prompt),
							getString(R.string.use_recover_gem),
							getString(R.string.one_click_recover),
							getString(R.string.direct_fight), new OnHandleListerner() {
						
						@Override
						public void onHandle() {
							new PowerFullFillAsy(ExploreInvitingActivity.this, false,new OnHandleListerner() {
								
								@Override
								public void onHandle() {
									// Helpers add the same amount to both totals, so total_cur
									// minus total_max equals CurStrength minus CurMaxStrength, and
									// filling the personal value lets the totals jump to their
									// maximum as well.
									CurStrength = CurMaxStrength;
									total_cur_strength = total_max_strength;
									setStrengthValue();
								}
							}).executeAsy();
						}
					}, new OnHandleListerner() {
						
						@Override
						public void onHandle() {
							startPkActivity();
						}
					});
				}else{
					startPkActivity();
				}
							
			}
		});
		// Same refill and local update as the prompt's first option, without asking first; the
		// values are set locally, not fetched again.
		findViewById(R.id.recover).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new PowerFullFillAsy(ExploreInvitingActivity.this, false,new OnHandleListerner() {
					
					@Override
					public void onHandle() {

						CurStrength = CurMaxStrength;
						total_cur_strength = total_max_strength;
						setStrengthValue();
					}
				}).executeAsy();
				
			}
		});
		mHead_listView = (HorizontalListView2) findViewById(R.id.selected_lover_lv);
		mLover_listview = (ListView) findViewById(R.id.lover_lv);
		mHeadAdapter = new HeadAdapter();
		// Created before the adapter is attached so HeadAdapter.getCount has a list; mloverList
		// exists only after the reply, which is why LoverAdapter is attached there.
		mheadList = new ArrayList<ExploreLover>();
		mHead_listView.setAdapter(mHeadAdapter);
		
		mValueLayout = (LinearLayout) findViewById(R.id.strength_value_ll);
		
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.explore_strength_value_up_anim);
		downAnimation = AnimationUtils.loadAnimation(this, R.anim.explore_strength_value_down_anim);
		
		// Each digit view can have only one parent, so showAnim clears the layout before adding
		// these same instances again.
		valueImg00 = new ImageView(this);
		valueImg01 = new ImageView(this);
		valueImg02 = new ImageView(this);
		valueImg03 = new ImageView(this);
		valueImg04 = new ImageView(this);
		
		// The fetcher is shared through getImageFetchers under this key, and it is built and
		// registered only when no entry exists yet.
		imageFetcher = (ImageFetcher) getImageFetchers().get("fate_rank_image_fecher");
		if (imageFetcher == null) {
			imageFetcher = new ImageFetcher(this, 100);
			imageFetcher.addImageCache(this, "face_rounded_corner");
			imageFetcher.setLoadingImage(R.drawable.face_load);
			getImageFetchers().put("fate_rank_image_fecher", imageFetcher);
		}
		// Starts the enter-fight request that fills every list and value on this screen.
		executeAsy();
	}
	
	/**
	 * 增长或减少实力值动画
	 * @param isUp
	 * @param strength
	 */
	public void showAnim(boolean isUp,String strength){
		// Example: strength "25" adds the title, valueImg01 showing 2 and valueImg02 showing 5,
		// then animates the whole row.
		mValueLayout.setVisibility(View.VISIBLE);
		mValueLayout.removeAllViews();
		mValueLayout.addView(valueImg00);
		switch (strength.length()) {
		case 1:
			mValueLayout.addView(valueImg01);
			setImgRes(isUp, Integer.valueOf(strength),valueImg01);
			break;
		case 2:
			mValueLayout.addView(valueImg01);
			mValueLayout.addView(valueImg02);
			setImgRes(isUp, Integer.valueOf(strength.substring(0, 1)),valueImg01);
			setImgRes(isUp, Integer.valueOf(strength.substring(1, 2)),valueImg02);
			break;
		case 3:
			mValueLayout.addView(valueImg01);
			mValueLayout.addView(valueImg02);
			mValueLayout.addView(valueImg03);
			setImgRes(isUp, Integer.valueOf(strength.substring(0, 1)),valueImg01);
			setImgRes(isUp, Integer.valueOf(strength.substring(1, 2)),valueImg02);
			setImgRes(isUp, Integer.valueOf(strength.substring(2, 3)),valueImg03);
			break;
		case 4:
			mValueLayout.addView(valueImg01);
			mValueLayout.addView(valueImg02);
			mValueLayout.addView(valueImg03);
			mValueLayout.addView(valueImg04);
			setImgRes(isUp, Integer.valueOf(strength.substring(0, 1)),valueImg01);
			setImgRes(isUp, Integer.valueOf(strength.substring(1, 2)),valueImg02);
			setImgRes(isUp, Integer.valueOf(strength.substring(2, 3)),valueImg03);
			setImgRes(isUp, Integer.valueOf(strength.substring(3, 4)),valueImg04);
			break;
		// Strings longer than four characters, or empty ones, leave only the plus or minus title
		// in the row.
		default:
			break;
		}
		if(isUp){
			valueImg00.setImageResource(R.drawable.power_plus_title);
			mValueLayout.startAnimation(upAnimation);
		}else{
			valueImg00.setImageResource(R.drawable.power_decrease_title);
			mValueLayout.startAnimation(downAnimation);
		}
		
	}
	
	/**
	 * 获取当个数字图片
	 * @param isUp
	 * @param index
	 * @param view
	 */
	public void setImgRes(boolean isUp,int index,ImageView view){
		// Any index outside 0 to 9 leaves the view with whatever image it had before.
		switch (index) {
		case 0:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_0);
			}else{
				view.setImageResource(R.drawable.power_decrease_0);
			}
			break;
		case 1:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_1);
			}else{
				view.setImageResource(R.drawable.power_decrease_1);
			}
			break;
		case 2:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_2);
			}else{
				view.setImageResource(R.drawable.power_decrease_2);
			}
			break;
		case 3:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_3);
			}else{
				view.setImageResource(R.drawable.power_decrease_3);
			}
			break;
		case 4:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_4);
			}else{
				view.setImageResource(R.drawable.power_decrease_4);
			}
			break;
		case 5:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_5);
			}else{
				view.setImageResource(R.drawable.power_decrease_5);
			}
			break;
		case 6:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_6);
			}else{
				view.setImageResource(R.drawable.power_decrease_6);
			}
			break;
		case 7:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_7);
			}else{
				view.setImageResource(R.drawable.power_decrease_7);
			}
			break;
		case 8:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_8);
			}else{
				view.setImageResource(R.drawable.power_decrease_8);
			}
			break;
		case 9:
			if(isUp){
				view.setImageResource(R.drawable.power_plus_9);
			}else{
				view.setImageResource(R.drawable.power_decrease_9);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * The same user and area values are printed again inside getLoverAsy, so this map and that log
	 * line have to be kept in step.
	 */
	private void executeAsy() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserID", ApplicationContext.getUserId_2());
		paramsMap.put("AreaID", ApplicationContext.getAreaId());
		paramsMap.put("Lang", "cn");
		// No progress bar is passed, so whatever display LoadingDialog gives is not tied to a
		// widget on this screen.
		new getLoverAsy(this, null).execute(paramsMap);
	}

	private class getLoverAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public getLoverAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			System.out.println("网络请求...... "+ApiClient.HTTP_EXPLORE_ENTERFIGHT +"?UserID="+ApplicationContext.getUserId_2()+"&AreaID="+ApplicationContext.getAreaId()
					+"&Lang=cn");
			ResponseResult result = null;
			// On AppException the trace is printed and null is handed on to doStuffWithResult.
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_EXPLORE_ENTERFIGHT, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("获取恋人列表...... "+result);
			// The code -1001 gets a toast; every other code is treated as a JSON payload.
			if (result.getSuccess() == -1001) {
				Toast.makeText(mContext, "获取区域信息失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					String jsonStr = result.getResult();
					
					JSONObject json = new JSONObject(jsonStr);
					CurStrength = json.getString("PersonalCurStrength");
					CurMaxStrength = json.getString("PersonalMaxStrength");
					SlotCount = json.getInt("SlotCount");
					mloverList = JsonUtils.parseExploreLovers(json.getString("AllFriends"));
					
					// The sort sets the row order, and the positions captured by the row listeners
					// and by getSelectLoverAsy index into this sorted list.
					Collections.sort(mloverList, new SortByValue());
					
					// Example: 60 of 120 gives (int)(0.5 * 100) = 50; a maximum of "0" divides a
					// double by zero and the cast then yields Integer.MAX_VALUE or 0.
					mProgressBar.setProgress((int) (Integer.valueOf(CurStrength) / (double) Integer.valueOf(CurMaxStrength) * 100));
					mStrengthValueTv.setText(String.valueOf(CurStrength) + "/" + CurMaxStrength);
					max_inviting_text.setText("当前最多可邀请" + SlotCount + "位恋人，助阵恋人越多实力值越高");

					// Example: personal 60/100 with helpers of strength 30 and 20 gives totals
					// 110/150.
					total_cur_strength = Integer.valueOf(CurStrength);
					total_max_strength =Integer.valueOf(CurMaxStrength);
					mheadList.clear();
					for (ExploreLover lover : mloverList) {
						if (lover.getIsHelper() == 1) {
							mheadList.add(lover);
							total_cur_strength += Integer.valueOf(lover.getStrength());
							total_max_strength += Integer.valueOf(lover.getStrength());
						}
					}
					// Only when helpers add strength is the fullfill flag cleared and the combined
					// total shown; onRestart reads that flag to decide whether to fetch again.
					if (Integer.valueOf(CurStrength) < Integer.valueOf(total_cur_strength)) {
						ApplicationContext.setFullfill(false);
						mSumStrengthValueTv.setVisibility(View.VISIBLE);
						mSumStrengthValueTv.setText(String.valueOf(total_cur_strength) + "/" + total_max_strength);
					}
					// New adapters are attached so both lists rebind to the freshly parsed data.
					mHeadAdapter = new HeadAdapter();
					mHead_listView.setAdapter(mHeadAdapter);
					mLoverAdapter = new LoverAdapter();
					mLover_listview.setAdapter(mLoverAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return;
		}

	}

	private class HeadAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mheadList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the ExploreLover; callers that need the item read
			// mheadList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is made on every call and convertView is ignored, so no views are
			// recycled in the avatar strip.
			ImageView imageView = new ImageView(ExploreInvitingActivity.this);
			imageFetcher.loadImage(Utils.getUserImageUrl(mheadList.get(position).getID(), mheadList.get(position).getLogo(), true),imageView);
				
			imageView.setPadding(5, 0, 5, 0);
			return imageView;
		}
		
	}
	
	private class SortByValue implements Comparator<ExploreLover> {

		@Override
		public int compare(ExploreLover object1, ExploreLover object2) {
			// Compares object2 to object1 to sort in descending order; strengths must be numeric
			// strings, or Integer.valueOf throws NumberFormatException.
			return Integer.valueOf(object2.getStrength()).compareTo(Integer.valueOf(object1.getStrength()));
		}

	}
	
	private class LoverAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mloverList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row once and caches its child views in the tag, so recycled rows skip
			// findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ExploreInvitingActivity.this).inflate(R.layout.explore_lover_list_item, null);
				holder.image=(ImageView) convertView.findViewById(R.id.image);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.progressBar=(ProgressBar) convertView.findViewById(R.id.progressbar);
				holder.prompt=(TextView) convertView.findViewById(R.id.prompt);
				holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Log.e("用户头像", Utils.getUserImageUrl(mloverList.get(position).getID(),mloverList.get(position).getLogo(),true));
			imageFetcher.loadImage(Utils.getUserImageUrl(mloverList.get(position).getID(), mloverList.get(position).getLogo(), true),holder.image);
			
			holder.name.setText(mloverList.get(position).getName());
			holder.prompt.setText(mloverList.get(position).getStrength());
			// The checkbox mirrors the server's helper flag, which getSelectLoverAsy updates only
			// after a reply.
			if(mloverList.get(position).getIsHelper() == 1){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			final ViewHolder viewHolder = holder;
			// A new listener is set on each bind so it captures this row's current position and
			// holder.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// By the time onClick runs the checkbox has already toggled, so checked means
					// the user is adding a helper.
					if(viewHolder.checkBox.isChecked()){
						
						// Example: SlotCount 2 with two helpers selected gives a toast and the box
						// is unchecked again.
						if(mheadList.size() < SlotCount){
							
							mheadList.add(mloverList.get(position));
							// The totals and the strip change before the server replies; the
							// helper flag itself changes only in getSelectLoverAsy.
							total_cur_strength += Integer.valueOf(mloverList.get(position).getStrength());
							total_max_strength += Integer.valueOf(mloverList.get(position).getStrength());
							mSumStrengthValueTv.setText(total_cur_strength+"/"+total_max_strength);
							mProgressBar.setProgress((int) ((double) total_cur_strength / total_max_strength * 100.0));
							// setStrengthValue resets the bar to the personal ratio and sets the
							// visibility of the combined text.
							setStrengthValue();
							showAnim(true,mloverList.get(position).getStrength());
							mHeadAdapter.notifyDataSetChanged();
							Map<String, Object> paramsMap = new HashMap<String, Object>();
							paramsMap.put("UserID", ApplicationContext.getUserId_2());
							paramsMap.put("OpType", 1);
							paramsMap.put("TargetID", Integer.valueOf(mloverList.get(position).getID()));
							new getSelectLoverAsy(ExploreInvitingActivity.this,
									position,
									null, 1,
									Integer.valueOf(mloverList.get(position).getID()))
									.execute(paramsMap);
						}else{
							Toast.makeText(ExploreInvitingActivity.this, "助阵恋人数已达上限", Toast.LENGTH_SHORT).show();
							viewHolder.checkBox.setChecked(false);
						}
						
					}else{
						// While personal strength is below its maximum, removal is refused and the
						// box is checked again.
						if(Integer.valueOf(CurStrength) < Integer.valueOf(CurMaxStrength)){
							Toast.makeText(ExploreInvitingActivity.this, "实力值未满，不支持取消恋人", Toast.LENGTH_SHORT).show();
							viewHolder.checkBox.setChecked(true);
						}else{
							// List.remove(Object) drops the first element equal to this friend,
							// matching the shared instance added from mloverList.
							mheadList.remove(mloverList.get(position));
							total_cur_strength -= Integer.valueOf(mloverList.get(position).getStrength());
							total_max_strength -= Integer.valueOf(mloverList.get(position).getStrength());
							mSumStrengthValueTv.setText(total_cur_strength+"/"+total_max_strength);
							// Once no helper strength remains, the combined text is hidden;
							// setStrengthValue applies the same test next.
							if(Integer.valueOf(CurStrength) == total_cur_strength){
								mSumStrengthValueTv.setVisibility(View.INVISIBLE);
							}
							setStrengthValue();
							showAnim(false,mloverList.get(position).getStrength());
							mHeadAdapter.notifyDataSetChanged();
							Map<String, Object> paramsMap = new HashMap<String, Object>();
							paramsMap.put("UserID", ApplicationContext.getUserId_2());
							paramsMap.put("OpType", 0);
							paramsMap.put("TargetID", Integer.valueOf(mloverList.get(position).getID()));
							new getSelectLoverAsy(ExploreInvitingActivity.this,
									position, 
									null, 0, 
									Integer.valueOf(mloverList.get(position).getID()))
									.execute(paramsMap);
						}
					}
				}
			});
			return convertView;
		}
		private class ViewHolder{
			private CheckBox checkBox;
			private TextView name;
			private TextView prompt;
			private ProgressBar progressBar;
			private ImageView image;
		}
	}
	//实力值修改
	private void setStrengthValue() {
		mProgressBar.setProgress((int) (Integer.valueOf(CurStrength) / (double) Integer.valueOf(CurMaxStrength) * 100));
		mStrengthValueTv.setText(CurStrength + "/" + CurMaxStrength);
		if (Integer.valueOf(CurStrength) < total_cur_strength) {
			
			mSumStrengthValueTv.setVisibility(View.VISIBLE);
		
		} else {
			mSumStrengthValueTv.setVisibility(View.INVISIBLE);
		}
		mSumStrengthValueTv.setText(String.valueOf(total_cur_strength) + "/" + total_max_strength);

	}

	/**
	 * Posts one select (OpType 1) or cancel (OpType 0) call for TargetID, then sets the helper
	 * flag of the friend at position in mloverList.
	 */
	private class getSelectLoverAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public getSelectLoverAsy(Context context, int position, ProgressBar progressBar, int OpType,
				int TargetID) {
			super(context, progressBar);
			this.position = position;
			this.OpType = OpType;
			this.TargetID = TargetID;
		}

		private int OpType; // 0-取消,1-选择
		private int TargetID;
		private int position;

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			System.out.println("网络请求...... "+ApiClient.HTTP_EXPLORE_SELECTHELPER +"?UserID="+ApplicationContext.getUserId_2()+"&OpType="+OpType+"&TargetID="+
					TargetID+"&Lang=cn");
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_EXPLORE_SELECTHELPER, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("选取恋人结果...... "+result);
			if (result.getSuccess() == -1001) {
				Toast.makeText(mContext, "获取区域信息失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The payload is parsed only to check that it is JSON; if it is not, the
					// exception skips the flag update.
					new JSONObject(result.getResult());
					if (OpType == 1) {
						mloverList.get(position).setIsHelper(1);
					} else {
						mloverList.get(position).setIsHelper(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The list is fetched again only when the shared fullfill flag is set; a helper-boosted
		// reply clears it.
		if(ApplicationContext.isFullfill()){
			executeAsy();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes every key event, back included, so no key reaches the views and
		// leaving is done only with the header button or a fight.
		return true;
	}
	/**
	 * 进入PK界面
	 */
	private void startPkActivity(){

		Intent intent = new Intent(this, ExplorePkActivity.class);
		// The display strings and the numbers carry the combined totals, so helper strength is
		// included in what the fight screen receives.
		intent.putExtra("self", ApplicationContext.getNickName()+" 装备实力总值:"+total_cur_strength+"/"+total_max_strength);
		// The monster's name and strength are read from this activity's own launching intent and
		// passed along unchanged.
		intent.putExtra("monster", getIntent().getStringExtra("monster_name")+" 装备实力总值:"+getIntent().getStringExtra("monster_strength"));
		intent.putExtra("monster_name", getIntent().getStringExtra("monster_name"));
		intent.putExtra("self_cur", total_cur_strength);
		intent.putExtra("self_max", total_max_strength);
		intent.putExtra("lover_num", mheadList.size());
		// mheadList is an ArrayList, which implements Serializable, so the cast succeeds and the
		// extra carries the selected helpers.
		intent.putExtra("list", (Serializable)mheadList);
		startActivity(intent);
		// The screen finishes, so returning from the fight does not come back here through the
		// back stack.
		finish();
	
	}
	
}
