/*
 * Binds a list of TopicType entries to rows that each show a name and a logo fetched through the
 * supplied ImageFetcher. Entries whose status is "0" are shown dimmed, and the row at
 * selectPosition is highlighted. getView reads selectPosition only when it binds a row, so a
 * caller that moves the highlight with setSelectPosition has to refresh the adapter before rows
 * redraw.
 */
package com.lanlarel.ui.topic;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.bean.topic.TopicType;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.List;

public class TopicTypeAdapter extends BaseAdapter {
	private List<TopicType> mData;

	private Context mContext;

	/**
	 * Index of the highlighted row. It starts at 0, so the first row is highlighted until the
	 * caller changes it.
	 */
	private int selectPosition = 0;

	private ImageFetcher mFetcher;

	public TopicTypeAdapter(Context context, List<TopicType> data, ImageFetcher fetcher) {
		mData = data;
		mContext = context;
		mFetcher = fetcher;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	@Override
	public int getCount() {
		return mData.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the child views are looked
		// up only once per inflated row.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.topic_type_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text_v);
			holder.icon = (ImageView) convertView.findViewById(R.id.image_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final TopicType type = mData.get(position);
		holder.text.setText(type.getName());
		
		//设置图片
		mFetcher.loadImage(Utils.getTopicImageUrl(type.getLogo()) , holder.icon);

		if (type.getStatus().equals("0")) {
			convertView.setEnabled(false);
		} else {
			convertView.setEnabled(true);
		}
		if(type.getStatus().equals("0")){
			holder.text.setTextColor(0xffb2b5b7);
			holder.icon.setEnabled(false);
			// This alpha runs from 0 to 255, so 100 leaves a disabled icon at roughly 40% opacity
			// and 255 restores it fully.
			holder.icon.setAlpha(100);
		}else{
			holder.text.setTextColor(Color.WHITE);
			holder.icon.setEnabled(true);
			holder.icon.setAlpha(255);
		}
		
		// The selected row's name turns yellow and every other row's name turns white.
		if(selectPosition == position){
			holder.text.setTextColor(0xfff5f136);
		}else{
			holder.text.setTextColor(Color.WHITE);
		}
		

		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView icon;
	}
}
