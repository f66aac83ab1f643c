/*
 * Shows one ranked user per row. Each raw mData element is wrapped in a RankBean, which supplies
 * the face, age and gender icon. The last three positions get rank badges 1 to 3, so the list is
 * expected to end with the top entry. Entries whose RankBean has an empty user id keep the face
 * space but hide the info block. isClear and listViewHeadView are stored and exposed but never
 * read by this adapter.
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

@SuppressWarnings("unchecked")
public class FateMoneyRankAdapter<T> extends BaseAdapter {
	ImageFetcher mImageFetcher;
	private List<Object> mData;
	private boolean isClear = false;
	private View listViewHeadView;
	private Context mContext;
	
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
	public Object getItem(int pos) {
		return mData.get(pos);
	}

	@Override
	public long getItemId(int idx) {
		return idx;
	}

	public FateMoneyRankAdapter(Context context,
			ImageFetcher imageFetcher) {
		mContext = context;
		mData = new ArrayList<Object>();
		this.mImageFetcher = imageFetcher;
	}

	public FateMoneyRankAdapter(Context context, List<Object> data,
			ImageFetcher imageFetcher) {
		mContext = context;
		mData = data;
		this.mImageFetcher = imageFetcher;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CacheView cacheView = new CacheView();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.home_fate_power_item,
					null);

			cacheView.tvAge = (TextView) convertView
					.findViewById(R.id.tvFatePowerAge);
			cacheView.ivFace = (ImageView) convertView
					.findViewById(R.id.ivFatePowerFace);
			cacheView.ivSex = (ImageView) convertView
					.findViewById(R.id.ivFatePowerSex);
			// rlRank first points at the left rank layout, which is hidden here and never shown
			// again. It then points at the right layout, the only one the badge logic below uses.
			cacheView.rlRank = (RelativeLayout) convertView
					.findViewById(R.id.rlFateRankLeft);
			cacheView.rlRank.setVisibility(View.GONE);
			cacheView.rlRank =(RelativeLayout) convertView.findViewById(R.id.rlFateRankRight);
			cacheView.rlRank.setVisibility(View.GONE);
			cacheView.rlInfo =(RelativeLayout) convertView.findViewById(R.id.rlFatePowerInfo);
			// The face is a square a quarter of the display wide: a width of 1080 gives 270.
			cacheView.ivFace.getLayoutParams().height = ApplicationContext
					.getDisplayWidth() / 4;
			cacheView.ivFace.getLayoutParams().width = ApplicationContext
					.getDisplayWidth() / 4;
			cacheView.tvRank = (TextView) convertView.findViewById(R.id.tvFateRankRight);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}

		// A recycled row may still show the previous entry's face, info or badge, so all three are
		// hidden first. The branches below show them again only as needed.
		cacheView.rlRank.setVisibility(View.GONE);
		cacheView.ivFace.setVisibility(View.GONE);
		cacheView.rlInfo.setVisibility(View.GONE);
		if(mData.size()>0){
				RankBean rankBean =new RankBean(mContext,mData.get(position));
				if(!StringUtils.isEmpty(rankBean.getUserId())){
					cacheView.rlInfo.setVisibility(View.VISIBLE);
					cacheView.ivFace.setVisibility(View.VISIBLE);
					cacheView.tvAge.setText("" + ApplicationContext.getAge(rankBean.getBirthday()));
					mImageFetcher.loadImage(
							Utils.getUserImageUrl(rankBean.getUserId(), 
									rankBean.getFaceName(), true), cacheView.ivFace);

					if (rankBean.getGender().equals("1")) {
						cacheView.ivSex.setImageResource(R.drawable.home_fate_item_male);

					}
					if (rankBean.getGender().equals("2")) {
						cacheView.ivSex.setImageResource(R.drawable.home_fate_item_female);
					}
					cacheView.ivSex.setVisibility(View.VISIBLE);
					// The badge counts from the end: with 10 entries, position 9 shows "1", 8
					// shows "2" and 7 shows "3". With fewer than three entries, the tests with
					// out-of-range targets never match.
					if (position == mData.size() - 1) {
						cacheView.rlRank.setBackgroundResource(R.drawable.fate_rank_1);
						cacheView.rlRank.setVisibility(View.VISIBLE);
						cacheView.tvRank.setText("1");
					}
					if (position == mData.size() - 2) {

						cacheView.rlRank.setBackgroundResource(R.drawable.fate_rank_2);
						cacheView.rlRank.setVisibility(View.VISIBLE);
						cacheView.tvRank.setText("2");
					}
					if (position == mData.size() - 3) {
						cacheView.rlRank.setBackgroundResource(R.drawable.fate_rank_3);
						cacheView.rlRank.setVisibility(View.VISIBLE);
						cacheView.tvRank.setText("3");
					}
				}else{
					// INVISIBLE keeps the face's space in the row while the info block is removed.
					cacheView.ivFace.setVisibility(View.INVISIBLE);
					cacheView.rlInfo.setVisibility(View.GONE);
				}
		}
		return convertView;
	}

}
