/*
 * Backs a list of the player's backpack goods, picking one of four row layouts from each good's
 * special-type code and wiring that row's buttons. In normal mode the use and open buttons post
 * the good's user item id through UserPacksackAsy, whose result updates the goods, the shared list
 * and alreadyEquipMap, then redraws the list. In isGuessMind mode those buttons are hidden and a
 * select label returns the chosen good to the calling activity with result code 2. Equipment rows
 * with a non-"0" level open IntensifyAcitivity, and alreadyEquipMap is filled while equipped rows
 * are drawn and read when an equip succeeds.
 */
package com.lanlarel.ui.packsack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.store.MyGood;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacksackListAdapter extends BaseAdapter{

	private Context mContext;
	private List<MyGood> mDatas;
	private ImageFetcher mImageFetcher;
	private Activity mActivity;
	/**
	 * When true, every layout shows the select label instead of its use, open or intensify
	 * actions; only the second constructor can set it.
	 */
	private boolean isGuessMind = false;
	/**
	 * Optional; when null, a successful reward-giving use skips the pull-to-refresh reload.
	 */
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Maps a special type to the good currently marked equipped for it, so equipping another good
	 * of that type can clear the old marker; it only holds goods whose rows have been drawn or
	 * that were equipped through this adapter.
	 */
	Map<String, MyGood> alreadyEquipMap = new HashMap<String, MyGood>();
	
	
	/**
	 * Leaves isGuessMind false, so rows show their normal use, open and intensify actions.
	 */
	public PacksackListAdapter(Context context, Activity activity, ImageFetcher ImageFetcher,
			 List<MyGood> data, 
			 PullToRefreshListView pullToRefreshListView){
		this.mContext = context;
		this.mDatas = data;
		this.pullToRefreshListView = pullToRefreshListView;
		this.mImageFetcher = ImageFetcher;
		this.mActivity = activity;
	}

	public PacksackListAdapter(Context context, Activity activity, ImageFetcher ImageFetcher,
			 List<MyGood> data, boolean isGuessMind, 
			 PullToRefreshListView pullToRefreshListView){
		this.mContext = context;
		this.mDatas = data;
		this.isGuessMind = isGuessMind;
		this.pullToRefreshListView = pullToRefreshListView;
		this.mImageFetcher = ImageFetcher;
		this.mActivity = activity;
	}
	
	public List<MyGood> getDatas() {
		return mDatas;
	}

	/**
	 * Swaps in the new list and redraws at once, so getCount and getView read the new data from
	 * the next layout pass.
	 */
	public void setDatas(List<MyGood> mDatas) {
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable once a good is removed from mDatas.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MyGood myGood = mDatas.get(position);
		// Only fires in isGuessMind mode; it casts mContext to Activity, so the adapter must be
		// built with an Activity context for selection to work, and it hands back image, user item
		// id and name before closing with a slide animation.
		View.OnClickListener selectClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("good_image", myGood.getImage());
				intent.putExtra("good_user_item_id", myGood.getUserItemId());
				intent.putExtra("good_image_name", myGood.getName());
				Activity activity = (Activity) mContext;
				activity.setResult(2, intent);
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			}
		};
		// Picks the layout from the special type: any code starting "1" or exactly "401" gets the
		// gem/gift row, "2…" the box row, "3…" the equipment row, "501" the seal row, and anything
		// else also falls back to the equipment row; e.g. "106" is a gem/gift and "302" is
		// equipment. Each call passes null as convertView, so a fresh row is inflated every time.
		if(myGood.getSpecialType().startsWith("1") || myGood.getSpecialType().equals("401")){
			return getGemGiftView(myGood, null, selectClickListener);
		} else if(myGood.getSpecialType().startsWith("2")){
			return getBoxView(myGood, null, selectClickListener);
		} else if(myGood.getSpecialType().startsWith("3")){
			return getEquipmentView(myGood, null, selectClickListener);
		} else if(myGood.getSpecialType().equals("501")){
			return getSealView(myGood, null, selectClickListener);
		} else{
			return getEquipmentView(myGood, null, selectClickListener);
		}
	}
	
	/**
	 * Inflates the box layout and fills image, name, count and description; the count shown is the
	 * good's limit number.
	 */
	public View getBoxView(final MyGood myGood, View convertView, View.OnClickListener selectOnClickListener){

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.packsack_list_item_box, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.store_goods_list_item_iv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_name_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.box_num_tv);
			holder.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
			holder.openIv = (ImageView) convertView.findViewById(R.id.handle_open_ll);
			holder.selectTv = (TextView) convertView.findViewById(R.id.select_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageFetcher.loadImage(Utils.getShopImageUrl(myGood.getImage()), holder.imageIv);
		holder.nickNameTv.setText(myGood.getName());
		holder.numTv.setText(myGood.getLimitNumber());
		holder.descriptionTv.setText(myGood.getDescription());
		
		// Guess mode swaps the open button for the select label; in normal mode the select label
		// keeps the visibility set in its layout and the open button posts the good for use.
		if(isGuessMind){
			holder.selectTv.setVisibility(View.VISIBLE);
			holder.selectTv.setOnClickListener(selectOnClickListener);
			holder.openIv.setVisibility(View.GONE);
		} else{
			holder.openIv.setVisibility(View.VISIBLE);
			holder.openIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new UserPacksackAsy(mContext, myGood).execute(getUseParams(myGood.getUserItemId()));
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * The seal row has no use or open button, so outside guess mode it only displays image, name,
	 * count and the description in the level field.
	 */
	public View getSealView(final MyGood myGood, View convertView, View.OnClickListener selectOnClickListener){

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.packsack_list_item_seal, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.store_goods_list_item_iv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_name_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			holder.descriptionTv = (TextView) convertView.findViewById(R.id.seal_level_tv);
			holder.selectTv = (TextView) convertView.findViewById(R.id.select_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageFetcher.loadImage(Utils.getShopImageUrl(myGood.getImage()), holder.imageIv);
		holder.nickNameTv.setText(myGood.getName());
		holder.numTv.setText(myGood.getLimitNumber());
		holder.descriptionTv.setText(myGood.getDescription());
		
		if(isGuessMind){
			holder.selectTv.setVisibility(View.VISIBLE);
			holder.selectTv.setOnClickListener(selectOnClickListener);
		}
		
		return convertView;
	}
	
	/**
	 * Fills the gem/gift row, including price, and decides per special type whether the count and
	 * a use button appear.
	 */
	public View getGemGiftView(final MyGood myGood, View convertView, View.OnClickListener selectOnClickListener){

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.packsack_list_item_gift_gem, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.store_goods_list_item_iv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_name_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_price_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.gem_gift_num_tv);
			holder.descriptionTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_describtion_tv);
			holder.useIv = (ImageView) convertView.findViewById(R.id.handle_use_iv);
			holder.selectTv = (TextView) convertView.findViewById(R.id.select_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageFetcher.loadImage(Utils.getShopImageUrl(myGood.getImage()), holder.imageIv);
		holder.nickNameTv.setText(myGood.getName());
		holder.numTv.setText(myGood.getLimitNumber());
		holder.priceTv.setText(myGood.getPrice());
		holder.descriptionTv.setText(myGood.getDescription());
		
		// Type "401" hides both the count label (looked up directly because the holder does not
		// keep it) and the count value; all other codes show them.
		if(myGood.getSpecialType().equals("401")){
			convertView.findViewById(R.id.num_tv).setVisibility(View.GONE);
			holder.numTv.setVisibility(View.GONE);
		} else{
			convertView.findViewById(R.id.num_tv).setVisibility(View.VISIBLE);
			holder.numTv.setVisibility(View.VISIBLE);
		}
		
		if(isGuessMind){
			holder.useIv.setVisibility(View.INVISIBLE);
			holder.selectTv.setVisibility(View.VISIBLE);
			holder.selectTv.setOnClickListener(selectOnClickListener);
		} else{
			// Outside guess mode only types "106" and "107" get a use button; every other gem/gift
			// row hides it.
			if(myGood.getSpecialType().equals("106")||myGood.getSpecialType().equals("107")){
				holder.useIv.setVisibility(View.VISIBLE);
				holder.useIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new UserPacksackAsy(mContext, myGood).execute(getUseParams(myGood.getUserItemId()));
					}
				});
			} else{
				holder.useIv.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Builds the equipment row: equipped marker, gender-prefixed name, quality badge, price, set
	 * name, properties and, outside guess mode, the intensify and use actions.
	 */
	public View getEquipmentView(final MyGood myGood,
			View convertView, 
			View.OnClickListener selectOnClickListener) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.packsack_list_item_equipment, null);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.store_goods_list_item_iv);
			holder.equipmentedIv = (ImageView) convertView.findViewById(R.id.store_equipment_boolean_iv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_name_tv);
			holder.pinzhiBt = (Button) convertView.findViewById(R.id.store_goods_list_item_quality_bt);
			holder.priceTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_price_tv);
			holder.levelTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_level_tv);
			holder.setNameTv = (TextView) convertView.findViewById(R.id.set_name_tv);
			holder.propertyTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_describtion_tv);
			holder.useIv = (ImageView) convertView.findViewById(R.id.packsack_user_iv);
			holder.intensifyIv = (ImageView) convertView.findViewById(R.id.packsack_intensify_iv);
			holder.propertyLl = (LinearLayout) convertView.findViewById(R.id.property_ll);
			holder.setLevelLl = (LinearLayout) convertView.findViewById(R.id.store_goods_list_item_level_ll);
			holder.selectTv = (TextView) convertView.findViewById(R.id.select_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageFetcher.loadImage(Utils.getShopImageUrl(myGood.getImage()), holder.imageIv);
		
		// An equipped good ("1") shows the marker, hides use and registers itself in
		// alreadyEquipMap under its special type; an unequipped one offers use only when its
		// gender limit equals the player's sex.
		if("1".equals(myGood.getEquiped())){
			holder.equipmentedIv.setVisibility(View.VISIBLE);
			holder.useIv.setVisibility(View.GONE);
			alreadyEquipMap.put(myGood.getSpecialType(), myGood);
		} else{
			holder.equipmentedIv.setVisibility(View.GONE);
			if(myGood.getLimitGender().equals(ApplicationContext.getSex())){
				holder.useIv.setVisibility(View.VISIBLE);
			}else{
				holder.useIv.setVisibility(View.GONE);
			}
		}
		// The name gets a bracketed gender prefix only when Utils returns a non-empty gender
		// string for the limit.
		String sexName = "";
		String sexStr = Utils.getSexStr(mContext, myGood.getLimitGender());
		if(!StringUtils.isEmpty(sexStr)){
			sexName = "【"+sexStr+"】";
		}
		holder.nickNameTv.setText(sexName+myGood.getName());
		holder.pinzhiBt.setText(Utils.getLevelType(mContext, myGood.getLevelType()));
		holder.pinzhiBt.setBackgroundDrawable(Utils.getLevelTypeDrawable(mContext, myGood.getLevelType()));
		holder.priceTv.setText(myGood.getPrice());
		if(!StringUtils.isEmpty(myGood.getSetName())){
			holder.setNameTv.setVisibility(View.VISIBLE);
			holder.setNameTv.setText(mContext.getString(R.string.whoes_suit)+myGood.getSetName());
		} else{
			holder.setNameTv.setVisibility(View.GONE);
		}
		String property = Utils.getProperty(mContext, myGood);
		if(StringUtils.isEmpty(property))
			holder.propertyLl.setVisibility(View.GONE);
		else{
			holder.propertyLl.setVisibility(View.VISIBLE);
			holder.propertyTv.setText(property);
		}
		// INVISIBLE rather than GONE keeps the intensify and use slots' space, so guess-mode rows
		// keep the same width.
		if(isGuessMind){
			holder.selectTv.setVisibility(View.VISIBLE);
			holder.intensifyIv.setVisibility(View.INVISIBLE);
			holder.useIv.setVisibility(View.INVISIBLE);
			holder.selectTv.setOnClickListener(selectOnClickListener);
		} else{
			
			// Level "0" hides both the intensify button and the level line; any other level shows
			// them and sets up the intensify screen.
			if("0".equals(myGood.getLevel())){
				holder.intensifyIv.setVisibility(View.GONE);
				holder.setLevelLl.setVisibility(View.GONE);
			}
			else{
				holder.intensifyIv.setVisibility(View.VISIBLE);
				holder.setLevelLl.setVisibility(View.VISIBLE);
				holder.levelTv.setText(myGood.getLevel());
				holder.intensifyIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, IntensifyAcitivity.class);
						String image = myGood.getImage();
						// Every type except "302" sends the image name with "_c" appended, e.g.
						// image "abc" of type "301" becomes "abc_c".
						if(!"302".equals(myGood.getSpecialType())){
							image = myGood.getImage()+"_c";
						}
						intent.putExtra("image", image);
						intent.putExtra("image_name", myGood.getName());
						intent.putExtra("equiped", myGood.getEquiped());
						intent.putExtra("leveltype", myGood.getLevelType());
						intent.putExtra("level", myGood.getLevel());
						intent.putExtra("user_item_id", myGood.getUserItemId());
						intent.putExtra("property", Utils.getProperty(mContext, myGood));
						intent.putExtra("mygood", myGood);
						mContext.startActivity(intent);
					}
				});
			}
			
			// The use listener is attached even when useIv was hidden above, so it only matters
			// for rows where the button is visible.
			holder.useIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new UserPacksackAsy(mContext, myGood).execute(getUseParams(myGood.getUserItemId()));
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Builds the request body for the use endpoint from the logged-in user's id, login code and
	 * language plus the item's user item id.
	 */
	private Map<String, Object> getUseParams(String userItemId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("UserItemId", userItemId);
		return params;
	}
	
	/**
	 * Shared by all four layouts; each layout fills only the views it looks up, and the rest stay
	 * null for that row.
	 */
	class ViewHolder {
		ImageView imageIv;
		TextView nickNameTv;
		TextView numTv;
		TextView levelTv;
		ImageView openIv;
		ImageView useIv;
		TextView selectTv;
		TextView priceTv;
		TextView descriptionTv;
		
		TextView propertyTv;
		TextView setNameTv;
		LinearLayout propertyLl;
		// equipment
		Button pinzhiBt;
		ImageView equipmentedIv;
		ImageView intensifyIv;
		LinearLayout setLevelLl;
		
	}
	
	/**
	 * Posts one use request for mMyGood as a LoadingDialog task, then applies the outcome to the
	 * goods, the list and the host activity in doStuffWithResult.
	 */
	class UserPacksackAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{

		MyGood mMyGood;
		public UserPacksackAsy(Context context, MyGood myGood) {
			super(context);
			mMyGood = myGood;
		}
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params1) {
			ResponseResult rr = null;
			if (params1[0] != null)
				try {
					rr = ApiClient._post(mContext, ApiClient.HTTP_USE_PACKSACK_LIST, params1[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			return rr;
		}
		
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("使用背包中的物品。。。。。。"+rr);
			// Success is signalled only by getSuccess() equal to 1; anything else shows the
			// server's result text in a toast.
			if(rr.getSuccess()==1){
				// For equipment, the good previously equipped for the same special type is set
				// back to "0" before this one becomes "1" and takes its place in the map, so at
				// most one good per type carries the marker here.
				if(mMyGood.getSpecialType().startsWith("3")){
					if(alreadyEquipMap.containsKey(mMyGood.getSpecialType())){
						alreadyEquipMap.get(mMyGood.getSpecialType()).setEquiped("0");
					}
					mMyGood.setEquiped("1");
					alreadyEquipMap.put(mMyGood.getSpecialType(), mMyGood);
					CommonConfirmAlert.showPromptAlert(mContext, 
							mContext.getString(R.string.prompt), 
							mContext.getString(R.string.equipment_success), null, 0, null);
				}
				// Rewards granted by the use are parsed from the result text; only the gem/gift
				// and box branches below read them.
				List<GoodUsedResult> usedResults = JsonUtils.parseGoodUsedResults(rr.getResult());
				// Codes starting "1" are used and "2" are opened, which picks the message for the
				// rewards dialog.
				if(mMyGood.getSpecialType().startsWith("1") || mMyGood.getSpecialType().startsWith("2")) {
					int resId = 0;
					if(mMyGood.getSpecialType().startsWith("1"))
						resId = R.string.used_success;
					else if(mMyGood.getSpecialType().startsWith("2"))
						resId = R.string.open_success_and_you_get_rewards;
					// The rewards dialog and list reload run only when at least one reward came
					// back; the count still drops either way.
					if(usedResults.size() > 0){
						
						CommonConfirmAlert.showRewardsGift(mContext, mContext.getString(resId), true, usedResults);
						
						if (pullToRefreshListView != null) {
							pullToRefreshListView.setCurrentMode(true);
							// 刷新动画开始
							pullToRefreshListView.getRefreshListener().onRefresh();
						}
					} 
					// The limit number is a numeric string decremented by one, e.g. "3" becomes
					// "2"; when it reaches "0" the good is removed from mDatas.
					mMyGood.setLimitNumber((Integer.parseInt(mMyGood.getLimitNumber())-1)+"");
					if(Integer.parseInt(mMyGood.getLimitNumber()) == 0)
						mDatas.remove(mMyGood);
				}
				// Redraws after every successful use so the equipped markers, counts and removals
				// show at once.
				notifyDataSetChanged();
				// A use while the fullfill flag is unset (the explore screens clear it before sending
				// the player to refill) sets the flag and closes the host activity. Other uses leave
				// the activity open.
				if(!ApplicationContext.isFullfill()){
					ApplicationContext.setFullfill(true);
					mActivity.finish();
				}
				
			} else{
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
}
