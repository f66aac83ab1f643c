/*
 * Lists the explore areas in progress, each row showing the area's name and a completion
 * percentage computed from its current and total step strings. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.lanlarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.bean.explore.ExploreArea;

import java.util.List;

/**
 * 探索中的区域
 * 
 */
public class ExploreAreaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ExploreArea> mList;

	public ExploreAreaAdapter(Context context, List<ExploreArea> mList) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled row is given. The holder stored in the tag spares
			// later findViewById calls.
			convertView = inflater.inflate(R.layout.explore_list_area_content,
					null);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_title_tv);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.item_progressbar);
			holder.progressPrompt = (TextView) convertView
					.findViewById(R.id.item_progress_prompt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position).getName());
		// Both step strings are parsed as integers, divided as doubles, multiplied by 100 and
		// truncated. For 3 of 8 steps that gives 37.5, shown as 37. A non-numeric string throws
		// NumberFormatException. A total of 0 gives Integer.MAX_VALUE for a positive current step
		// and 0 when both are 0.
		holder.progressBar.setProgress((int)((double) Integer.valueOf(mList.get(position).getCurStep()).intValue()/Integer.valueOf(mList.get(position).getTotalStep()).intValue()*100.0));
		// Recomputes the same percentage for the label, for example "37%".
		holder.progressPrompt.setText(new StringBuilder(String.valueOf((int)((double) Integer.valueOf(mList.get(position).getCurStep()).intValue()/Integer.valueOf(mList.get(position).getTotalStep()).intValue()*100.0))).append("%").toString());
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView progressPrompt;
		private ProgressBar progressBar;
	}
}
