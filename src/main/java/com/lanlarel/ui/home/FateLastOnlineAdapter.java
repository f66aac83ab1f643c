/*
 * Lays out OnlineInfo entries three to a row. getCount gives the number of rows, getView works out
 * each row's first entry index and how many entries remain, and initValueView fills up to three
 * cells and hides the rest. Tapping a filled cell opens TaInfoActivity for that entry's user. The
 * guide flag is used once: when row 0 is bound with it on, the first face gets the tag
 * "show_guide", its user id goes to firstTargetId, and the flag is cleared. It must therefore be
 * set with setShowGuide before that row is drawn.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.person.OnlineInfo;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class FateLastOnlineAdapter<T> extends BaseAdapter {
	ImageFetcher mImageFetcher;
	private List<Object> mData;
	private boolean isClear = false;
	private boolean isShowGuide = false;// 只有第一个对象才显示引导
	/**
	 * Stays null until row 0 has been bound with the guide flag on.
	 */
	private String firstTargetId;
	private View listViewHeadView;
	private Context mContext;
	public String getFirstTargetId() {
		return firstTargetId;
	}

	public boolean isShowGuide() {
		return isShowGuide;
	}

	public void setShowGuide(boolean isShowGuide) {
		this.isShowGuide = isShowGuide;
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
		// isClear empties the list without dropping mData.
		if (mData == null || mData.size() == 0 || isClear) {
			return 0;
		} else {
			// Rounds up to whole rows of three: 7 entries give (7 - 1) / 3 + 1 = 3 rows, holding
			// 3, 3 and 1 entries.
			return (mData.size() - 1) / 3 + 1;
		}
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

	public FateLastOnlineAdapter(Context context,
			ImageFetcher imageFetcher) {
		mContext = context;
		mData = new ArrayList<Object>();
		this.mImageFetcher = imageFetcher;
	}

	public FateLastOnlineAdapter(Context context, List<Object> data,
			ImageFetcher imageFetcher) {
		mContext = context;
		mData = data;
		this.mImageFetcher = imageFetcher;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FateLastOnlineAdapter<T>.ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.home_fate_online_item,
					null);
			holder = new ViewHolder();
			initItemView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// one is the index of the row's first entry, and yushu is the number of entries from there
		// to the end. With 7 entries, row 2 gives one = 6 and yushu = 1, so only the first cell is
		// filled.
		int one = position * 3;
		int yushu = mData.size() - position * 3;
		System.out.println("position....." + position + "___" + yushu);
		initValueView(holder, one, yushu);
		return convertView;
	}

	/**
	 * Runs only when a row is inflated, so recycled rows keep their sizes. Each face is made
	 * square at a third of the display width minus 10: a width of 1080 gives 350.
	 */
	private void initItemView(
			FateLastOnlineAdapter<T>.ViewHolder holder, View convertView) {

		holder.faceIvOne = (ImageView) convertView
				.findViewById(R.id.face_iv_one);
		holder.faceIvTwo = (ImageView) convertView
				.findViewById(R.id.face_iv_two);
		holder.faceIvThree = (ImageView) convertView
				.findViewById(R.id.face_iv_three);
		holder.tvAgeOne = (TextView) convertView
				.findViewById(R.id.tvOnlineAgeOne);
		holder.tvAgeTwo = (TextView) convertView
				.findViewById(R.id.tvOnlineAgeTwo);
		holder.tvAgeThree = (TextView) convertView
				.findViewById(R.id.tvOnlineAgeThree);
		holder.ivSexOne = (ImageView) convertView
				.findViewById(R.id.ivOnlineSexOne);
		holder.ivSexTwo = (ImageView) convertView
				.findViewById(R.id.ivOnlineSexTwo);
		holder.ivSexThree = (ImageView) convertView
				.findViewById(R.id.ivOnlineSexThree);
		holder.dataRlOne = (RelativeLayout) convertView
				.findViewById(R.id.one_rl);
		holder.dataRlTwo = (RelativeLayout) convertView
				.findViewById(R.id.two_rl);
		holder.dataRlThree = (RelativeLayout) convertView
				.findViewById(R.id.three_rl);

		System.out.println("view width "
				+ ApplicationContext.getDisplayWidth());
		holder.faceIvOne.getLayoutParams().height = ApplicationContext
				.getDisplayWidth() / 3 - 10;
		holder.faceIvOne.getLayoutParams().width = ApplicationContext
				.getDisplayWidth() / 3 - 10;
		holder.faceIvTwo.getLayoutParams().height = ApplicationContext
				.getDisplayWidth() / 3 - 10;
		holder.faceIvTwo.getLayoutParams().width = ApplicationContext
				.getDisplayWidth() / 3 - 10;
		holder.faceIvThree.getLayoutParams().height = ApplicationContext
				.getDisplayWidth() / 3 - 10;
		holder.faceIvThree.getLayoutParams().width = ApplicationContext
				.getDisplayWidth() / 3 - 10;

	}

	
	/**
	 * Each cell is filled only when yushu is at least its place in the row. Cells with no entry
	 * are set INVISIBLE rather than GONE, so they still take up their place in the row. Gender "1"
	 * and "2" choose the male and female icons; any other value leaves whatever icon the view
	 * already had.
	 */
	private void initValueView(FateLastOnlineAdapter<T>.ViewHolder holder, int one,int yushu) {
		if (yushu >= 1) {
			OnlineInfo currentItem = (OnlineInfo) mData.get(one);
			Log.i("TAG 1", Utils.getUserImageUrl(
				currentItem.getUserId(),currentItem.getLogo(), true));
			holder.dataRlOne.setVisibility(View.VISIBLE);
		
			holder.tvAgeOne.setText(""
					+ ApplicationContext.getAge(currentItem.getBirthday()));
			if (currentItem.getGender().equals("1")) {

				holder.ivSexOne.setImageResource(R.drawable.home_fate_item_male);

			}
			if (currentItem.getGender().equals("2")) {
				holder.ivSexOne
						.setImageResource(R.drawable.home_fate_item_female);
			}

			mImageFetcher
					.loadImage(Utils.getUserImageUrl(currentItem.getUserId(),
							currentItem.getLogo(), true), holder.faceIvOne);
			// A new listener is attached on every bind, so a recycled cell opens the user it now
			// shows.
			holder.dataRlOne.setOnClickListener(new RankClickListener(
					currentItem.getUserId(), currentItem.getNickname()));
			if (yushu >= 2) {
				OnlineInfo currentItem1 = (OnlineInfo) mData.get(one + 1);
				Log.i("TAG 2",
						Utils.getUserImageUrl(currentItem1.getUserId(),
								currentItem1.getLogo(), true));
				holder.dataRlTwo.setVisibility(View.VISIBLE);
				holder.tvAgeTwo.setText(""
						+ ApplicationContext.getAge(currentItem1.getBirthday()));
				if (currentItem1.getGender().equals("1")) {

					holder.ivSexTwo
							.setImageResource(R.drawable.home_fate_item_male);

				}
				if (currentItem1.getGender().equals("2")) {
					holder.ivSexTwo
							.setImageResource(R.drawable.home_fate_item_female);
				}

				mImageFetcher.loadImage(
						Utils.getUserImageUrl(currentItem1.getUserId(),
								currentItem1.getLogo(), true),
						holder.faceIvTwo);
				holder.dataRlTwo.setOnClickListener(new RankClickListener(
						currentItem1.getUserId(), currentItem1.getNickname()));
				if (yushu >= 3) {
					OnlineInfo currentItem2 = (OnlineInfo) mData
							.get(one + 2);
					Log.i("TAG 3",
							Utils.getUserImageUrl(currentItem2.getUserId(),
									currentItem2.getLogo(), true));
					holder.dataRlThree.setVisibility(View.VISIBLE);
					holder.tvAgeThree.setText(""
							+ ApplicationContext.getAge(currentItem2
									.getBirthday()));
					if (currentItem2.getGender().equals("1")) {

						holder.ivSexThree
								.setImageResource(R.drawable.home_fate_item_male);

					}
					if (currentItem2.getGender().equals("2")) {
						holder.ivSexThree
								.setImageResource(R.drawable.home_fate_item_female);
					}

					mImageFetcher.loadImage(
							Utils.getUserImageUrl(currentItem2.getUserId(),
									currentItem2.getLogo(), true),
							holder.faceIvThree);
					holder.dataRlThree
							.setOnClickListener(new RankClickListener(
									currentItem2.getUserId(), currentItem2
											.getNickname()));
				} else {
					holder.dataRlThree.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.dataRlTwo.setVisibility(View.INVISIBLE);
				holder.dataRlThree.setVisibility(View.INVISIBLE);
			}

		} else {
			holder.dataRlOne.setVisibility(View.INVISIBLE);
			holder.dataRlTwo.setVisibility(View.INVISIBLE);
			holder.dataRlThree.setVisibility(View.INVISIBLE);
		}
		System.out.println("0000000000000");
		// 只给第一项显示引导
		if (one == 0 && isShowGuide) {
			System.out.println("111111111");
			holder.faceIvOne.setTag("show_guide");
			firstTargetId = ((OnlineInfo) mData.get(one)).getUserId();
			isShowGuide = false;
		}
	}

	class ViewHolder {

		ImageView faceIvOne;
		ImageView faceIvTwo;
		ImageView faceIvThree;
		TextView tvAgeOne;
		TextView tvAgeTwo;
		TextView tvAgeThree;
		ImageView ivSexOne;
		ImageView ivSexTwo;
		ImageView ivSexThree;
		RelativeLayout dataRlOne;
		RelativeLayout dataRlTwo;
		RelativeLayout dataRlThree;

	}

	/**
	 * Holds the target user for one cell. onClick opens TaInfoActivity with targetId, using the
	 * adapter's context.
	 */
	class RankClickListener implements View.OnClickListener {
		String targetId;
		String nickname;

		public RankClickListener(String targetId, String nickName) {
			this.targetId = targetId;
			this.nickname = nickName;
		}

		@Override
		public void onClick(View arg0) {
			TaInfoActivity.startTainfoUi(mContext, targetId);
		}

	}

}
