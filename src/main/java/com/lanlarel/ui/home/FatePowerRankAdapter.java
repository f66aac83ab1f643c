/*
 * Fills the rows of a ranking list from raw objects, wrapping each in a RankBean to read its user
 * id, birthday, face name and gender. getView inflates a row once and caches its child views in a
 * CacheView set as the view's tag. On every bind it first hides the rank badge, face and info
 * block, then shows only what the current entry supports. Entries with a user id get a face image
 * loaded through the shared ImageFetcher, a gender icon and, for the first three positions, a
 * numbered badge. The head view and clear flag are only stored and returned here.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.rank.RankBean;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class FatePowerRankAdapter<T> extends BaseAdapter {
	private View listViewHeadView;
	private boolean isClear = false;
	private Context mContext;
	/**
	 * Holds entries in display order, so position 0 is rank 1; setData swaps this reference.
	 */
	private List<Object> mData;
	ImageFetcher mImageFetcher ;
	public FatePowerRankAdapter(Context context,ImageFetcher mImageFetcher) {
		this.mContext = context;
		this.mData = new ArrayList<Object>();
		this.mImageFetcher = mImageFetcher;
	}

	public FatePowerRankAdapter(Context context, List<Object> data,ImageFetcher mImageFetcher) {
		this.mContext = context;
		this.mData = data;
		this.mImageFetcher = mImageFetcher;
	}

	public View getListViewHeadView() {
		return listViewHeadView;
	}

	public void setListViewHeadView(View listViewHeadView) {
		this.listViewHeadView = listViewHeadView;
	}

	public List<Object> getData() {
		return mData;
	}

	public void setData(List<Object> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public boolean isClear() {
		return isClear;
	}

	public void setClear(boolean isClear) {
		this.isClear = isClear;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheView cacheView = new CacheView();
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.home_fate_power_item, null);
			cacheView.tvAge = (TextView) convertView.findViewById(R.id.tvFatePowerAge);
			cacheView.ivFace = (ImageView) convertView.findViewById(R.id.ivFatePowerFace);	
			cacheView.ivSex = (ImageView) convertView.findViewById(R.id.ivFatePowerSex);
			cacheView.rlRank = (RelativeLayout) convertView.findViewById(R.id.rlFateRankLeft);
			cacheView.rlInfo = (RelativeLayout) convertView.findViewById(R.id.rlFatePowerInfo);
			((RelativeLayout)convertView.findViewById(R.id.rlFateRankRight)).setVisibility(View.GONE);
			// The face is square at a quarter of the display width; on a 1080-pixel-wide screen it
			// is 270 by 270.
			cacheView.ivFace.getLayoutParams().height = ApplicationContext.getDisplayWidth()/4;
			cacheView.ivFace.getLayoutParams().width = ApplicationContext.getDisplayWidth()/4;
			cacheView.tvRank = (TextView) convertView.findViewById(R.id.tvFateRankLeft);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}
		// A recycled row may come from a top-three or filled entry, so the badge, face and info
		// start hidden and are shown again below only when this entry needs them.
		cacheView.rlRank.setVisibility(View.GONE);
		cacheView.ivFace.setVisibility(View.GONE);
		cacheView.rlInfo.setVisibility(View.GONE);
		if (mData.size()>0) {
			RankBean rankBean= new RankBean(mContext, mData.get(position));
			cacheView.tvAge.setText(ApplicationContext.getAge(rankBean.getBirthday()) + "");
			if(!StringUtils.isEmpty(rankBean.getUserId())){
				cacheView.ivFace.setVisibility(View.VISIBLE);
				cacheView.rlInfo.setVisibility(View.VISIBLE);
				mImageFetcher.loadImage(Utils.getUserImageUrl(rankBean.getUserId(), rankBean.getFaceName(), true), cacheView.ivFace);
				if (rankBean.getGender().equals("1")) {
					cacheView.ivSex.setImageResource(R.drawable.home_fate_item_male);
				}
				if (rankBean.getGender().equals("2")) {
					cacheView.ivSex.setImageResource(R.drawable.home_fate_item_female);
				}
				cacheView.ivSex.setVisibility(View.VISIBLE);
				// Positions 0, 1 and 2 map to badges "1", "2" and "3" with their own backgrounds;
				// position 3 and beyond keep the badge hidden from the reset above.
				if(position==0){
					cacheView.rlRank.setBackgroundResource(R.drawable.fate_rank_1);
					cacheView.rlRank.setVisibility(View.VISIBLE);
					cacheView.tvRank.setText("1");
				}
				if(position==1){
					cacheView.rlRank.setBackgroundResource(R.drawable.fate_rank_2);
					cacheView.rlRank.setVisibility(View.VISIBLE);
					cacheView.tvRank.setText("2");
				}
				if(position==2){
					cacheView.rlRank.setBackgroundResource(R.drawable.fate_rank_3);
					cacheView.rlRank.setVisibility(View.VISIBLE);
					cacheView.tvRank.setText("3");
				}
			}else{			
				// INVISIBLE rather than GONE keeps the face's space, so rows without a user still
				// line up with filled rows.
				cacheView.ivFace.setVisibility(View.INVISIBLE);
				cacheView.rlInfo.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
