/*
 * Lays out a ranking list three entries at a time. The first three entries fill a separate header
 * view, which is refilled on notifyDataSetChanged, and the rest are spread over list rows of
 * three. getCount derives the row count, and getView maps each row to its first index and its
 * number of filled slots. initValueView wraps each raw entry in a RankBean and fills one slot,
 * setAgeSex styles the age badge, and RankClickListener opens the tapped user's info screen. The
 * header only fills if setListViewHeadView was called before notifyDataSetChanged.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.bean.rank.RankBean;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class LobbyRankAdapter<T> extends BaseAdapter {
	
	/**
	 * Flat list of raw rank entries, each wrapped in a RankBean only when shown; indices 0 to 2
	 * belong to the header, index 3 onward to the list rows.
	 */
	private List<Object> mData;
	
	private Context mContext;
	
	/**
	 * When true, getCount reports no rows although mData keeps its entries; the header is still
	 * filled by notifyDataSetChanged.
	 */
	private boolean isClear = false;
	
	/**
	 * Must contain the same view ids as a list row, because initItemView looks them up in it.
	 */
	private View listViewHeadView;
	
	public LobbyRankAdapter(Context pContext, List<Object> pData, ImageFetcher pImageFetcher) {
		this.mContext = pContext;
		this.mData = pData;
		this.mImageFetcher = pImageFetcher;
	}
	
	/**
	 * Starts with an empty list, so getCount returns 0 until setData supplies entries.
	 */
	public LobbyRankAdapter(Context pContext, ImageFetcher pImageFetcher) {
		this.mContext = pContext;
		this.mData = new ArrayList<Object>();
		this.mImageFetcher = pImageFetcher;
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

	public void setData(List<Object> pData) {
		this.mData = pData;
	}

	/**
	 * Counts rows of three beyond the first three entries, rounding up: with 10 entries, 7 remain,
	 * and 7 / 3 is 2 with remainder 1, so 3 rows. Three or fewer entries give 0 rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mData == null || mData.size() == 0) {
			count = 0;
		} else {
			if (isClear) {
				return 0;
			}
			if (mData.size() > 3) {
				if ((mData.size() - 3) % 3 == 0) {
					count = (mData.size() - 3) / 3;
				} else {
					count = (mData.size() - 3) / 3 + 1;
				}
			}
		}
		return count;
	}

	/**
	 * Refills the header with entries 0 to 2, or fewer if the list is shorter, before the rows
	 * redraw, because the header is not one of the adapter's rows; it keeps no tag, so a fresh
	 * ViewHolder is built each time.
	 */
	@Override
	public void notifyDataSetChanged() {
		 if (listViewHeadView != null) {
			 ViewHolder viewHolder = new ViewHolder();
			 initItemView(viewHolder, listViewHeadView);
			 initValueView(viewHolder, 0, mData.size() > 3 ? 3 : mData.size());
		 }
		super.notifyDataSetChanged();
	}

	public boolean isClear() {
		return isClear;
	}

	public void setClear(boolean isClear) {
		this.isClear = isClear;
	}

	/**
	 * Indexes the flat list directly, not by row.
	 */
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.home_lobby_rank_item, null);
			viewHolder = new ViewHolder();
			initItemView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// First list index for this row: row 0 starts at 3, row 1 at 6, and so on.
		int one = 3 + position * 3;
		// How many of the three slots this row fills. With 10 entries (7 after the header), row 0
		// gets 3, row 1 gets 3 because 7 is not below 6, and row 2 gets 7 % 3 = 1, showing index
		// 9.
		int yushu = 0;
		if (position == 0) {
			yushu = mData.size() - 3 > 3 ? 3 : mData.size() - 3;
		} else {
			yushu = mData.size() - 3 < (position + 1) * 3 ? (mData.size() - 3) % 3 : 3;
		}
		System.out.println("position....." + position + "___" + yushu);
		initValueView(viewHolder, one, yushu);
		return convertView;
	}
	
	/**
	 * Binds the eighteen child views of one three-slot item, for list rows and the header alike.
	 */
	private void initItemView(ViewHolder viewHolder, View convertView) {
		viewHolder.faceIvOne = (ImageView) convertView.findViewById(R.id.face_iv_one);
		viewHolder.faceIvTwo = (ImageView) convertView.findViewById(R.id.face_iv_two);
		viewHolder.faceIvThree = (ImageView) convertView.findViewById(R.id.face_iv_three);
		viewHolder.nickNameTvOne = (TextView) convertView.findViewById(R.id.nick_tv_one);
		viewHolder.nickNameTvTwo = (TextView) convertView.findViewById(R.id.nick_tv_two);
		viewHolder.nickNameTvThree = (TextView) convertView.findViewById(R.id.nick_tv_three);
		viewHolder.rankNumTvOne = (TextView) convertView.findViewById(R.id.rank_num_tv_one);
		viewHolder.rankNumTvTwo = (TextView) convertView.findViewById(R.id.rank_num_tv_two);
		viewHolder.rankNumTvThree = (TextView) convertView.findViewById(R.id.rank_num_tv_three);
		viewHolder.dataRlOne = (RelativeLayout) convertView.findViewById(R.id.one_rl);
		viewHolder.dataRlTwo = (RelativeLayout) convertView.findViewById(R.id.two_rl);
		viewHolder.dataRlThree = (RelativeLayout) convertView.findViewById(R.id.three_rl);
		viewHolder.ageSexTvOne = (TextView) convertView.findViewById(R.id.age_sex_tv_one);
		viewHolder.ageSexTvTwo = (TextView) convertView.findViewById(R.id.age_sex_tv_two);
		viewHolder.ageSexTvThree = (TextView) convertView.findViewById(R.id.age_sex_tv_three);
		viewHolder.vipTvOne = (TextView) convertView.findViewById(R.id.vip_tv_one);
		viewHolder.vipTvTwo = (TextView) convertView.findViewById(R.id.vip_tv_two);
		viewHolder.vipTvThree = (TextView) convertView.findViewById(R.id.vip_tv_three);
	}
	
	/**
	 * Fills pYushu slots in order from mData starting at pOne, and makes later slots INVISIBLE
	 * rather than GONE so the filled ones keep their places. Each slot's visibility is set on
	 * every call, so a recycled row shows no entries left over from an earlier position.
	 */
	private void initValueView(ViewHolder viewHolder, int pOne, int pYushu) {
		RankBean rankBean;
		if (pYushu >= 1) {
			rankBean = new RankBean(mContext, mData.get(pOne));
			viewHolder.dataRlOne.setVisibility(View.VISIBLE);
			// Rank and nickname are joined with no separator.
			viewHolder.nickNameTvOne.setText(new StringBuilder().append(rankBean.getRank()).append(rankBean.getNickName()).toString());
			viewHolder.rankNumTvOne.setText(rankBean.getDataNum());
			mImageFetcher.loadImage(Utils.getUserImageUrl(rankBean.getUserId(), rankBean.getFaceName(), true), viewHolder.faceIvOne);
			viewHolder.dataRlOne.setOnClickListener(new RankClickListener(rankBean.getUserId(), rankBean.getNickName()));
			setAgeSex(viewHolder.ageSexTvOne, rankBean.getAge(), rankBean.getGender());
			// A VIP value of "0" hides the badge; any other value is shown as its text.
			if (rankBean.getVip().equals("0")) {
				viewHolder.vipTvOne.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.vipTvOne.setVisibility(View.VISIBLE);
				viewHolder.vipTvOne.setText(rankBean.getVip());
			}
			if (pYushu >= 2) {
				rankBean = new RankBean(mContext, mData.get(pOne + 1));
				viewHolder.dataRlTwo.setVisibility(View.VISIBLE);
				viewHolder.nickNameTvTwo.setText(new StringBuilder().append(rankBean.getRank()).append(rankBean.getNickName()).toString());
				viewHolder.rankNumTvTwo.setText(rankBean.getDataNum());
				mImageFetcher.loadImage(Utils.getUserImageUrl(rankBean.getUserId(), rankBean.getFaceName(), true), viewHolder.faceIvTwo);
				viewHolder.dataRlTwo.setOnClickListener(new RankClickListener(rankBean.getUserId(), rankBean.getNickName()));
				setAgeSex(viewHolder.ageSexTvTwo, rankBean.getAge(), rankBean.getGender());
				if (rankBean.getVip().equals("0")) {
					viewHolder.vipTvTwo.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.vipTvTwo.setVisibility(View.VISIBLE);
					viewHolder.vipTvTwo.setText(rankBean.getVip());
				} 
				if (pYushu >= 3) {
					rankBean = new RankBean(mContext, mData.get(pOne + 2));
					viewHolder.dataRlThree.setVisibility(View.VISIBLE);
					viewHolder.nickNameTvThree.setText(new StringBuilder().append(rankBean.getRank()).append(rankBean.getNickName()).toString());
					viewHolder.rankNumTvThree.setText(rankBean.getDataNum());
					mImageFetcher.loadImage(Utils.getUserImageUrl(rankBean.getUserId(), rankBean.getFaceName(), true), viewHolder.faceIvThree);
					viewHolder.dataRlThree.setOnClickListener(new RankClickListener(rankBean.getUserId(), rankBean.getNickName()));
					setAgeSex(viewHolder.ageSexTvThree, rankBean.getAge(), rankBean.getGender());
					if (rankBean.getVip().equals("0")) {
						viewHolder.vipTvThree.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.vipTvThree.setVisibility(View.VISIBLE);
						viewHolder.vipTvThree.setText(rankBean.getVip());
					}
				} else {
					viewHolder.dataRlThree.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.dataRlTwo.setVisibility(View.INVISIBLE);
				viewHolder.dataRlThree.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.dataRlOne.setVisibility(View.INVISIBLE);
			viewHolder.dataRlTwo.setVisibility(View.INVISIBLE);
			viewHolder.dataRlThree.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows the age and uses the male drawables when the gender is "1", and the female ones for
	 * any other value, including null.
	 */
	private void setAgeSex(TextView pAgeSexTv, int pAge, String pSex) {
		pAgeSexTv.setText(new StringBuilder().append(pAge).toString());
		int bgId = 0;
		int sexId = 0;
		if ("1".equals(pSex)) {
			bgId = R.drawable.rank_sex_male_background;
			sexId = R.drawable.sex_male_small;
		} else {
			bgId = R.drawable.rank_sex_female_background;
			sexId = R.drawable.sex_female_small;
		}
		pAgeSexTv.setBackgroundResource(bgId);
		Drawable drawable = mContext.getResources().getDrawable(sexId);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first; the icon sits to the right of the text.
		drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		pAgeSexTv.setCompoundDrawables(null, null, drawable, null);
	}
	
	class ViewHolder {
		ImageView faceIvOne;
		ImageView faceIvTwo;
		ImageView faceIvThree;
		TextView nickNameTvOne;
		TextView nickNameTvTwo;
		TextView nickNameTvThree;
		TextView rankNumTvOne;
		TextView rankNumTvTwo;
		TextView rankNumTvThree;
		TextView ageSexTvOne;
		TextView ageSexTvTwo;
		TextView ageSexTvThree;
		TextView vipTvOne;
		TextView vipTvTwo;
		TextView vipTvThree;
		RelativeLayout dataRlOne;
		RelativeLayout dataRlTwo;
		RelativeLayout dataRlThree;
	}
	
	/**
	 * Click handler for one slot; opens the info screen for targetId through
	 * TaInfoActivity.startTainfoUi.
	 */
	class RankClickListener implements View.OnClickListener {

		String targetId;
		String nickname;
		
		public RankClickListener(String targetId, String nickname) {
			this.targetId = targetId;
			this.nickname = nickname;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, TaInfoActivity.class);
			intent.putExtra("tainfo_id", targetId);
			TaInfoActivity.startTainfoUi(mContext, targetId);
		}
	}
	
	/**
	 * Shared by all slots to load each face image from the URL built by Utils.getUserImageUrl.
	 */
	ImageFetcher mImageFetcher;
}
