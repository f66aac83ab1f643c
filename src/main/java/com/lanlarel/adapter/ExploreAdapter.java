/*
 * Lists explore entries, each row showing its name, its stamina cost per exploration, an image
 * loaded by family ID and a progress bar. Only the last row shows the progress passed to the
 * constructor, and every earlier row shows 100%. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.lanlarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.bean.explore.ExploreSecret;
import com.lanlarel.network.ApiClient;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.List;

/**
 * 探索
 * 
 */
public class ExploreAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ExploreSecret> mList;
	private ImageFetcher imageFetcher;
	private int progress;

	public ExploreAdapter(Context context, int progress,
			List<ExploreSecret> mList, ImageFetcher imageFetcher) {
		this.progress = progress;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = mList;
		this.imageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Looks up the child views only when a row is first inflated. A recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.explore_list_content, null);

			holder.image = (ImageView) convertView
					.findViewById(R.id.explore_item_iv);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_title_tv);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.item_progressbar);
			holder.progressPrompt = (TextView) convertView
					.findViewById(R.id.item_progress_prompt);
			holder.stepHealth = (TextView) convertView
					.findViewById(R.id.item_strength_value_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position).getName());
		// The last entry is the one still in progress. With 3 entries and progress 40, rows 0 and
		// 1 show 100% and row 2 shows 40%.
		if (position == mList.size()-1) {
			holder.progressBar.setProgress(progress);
			holder.progressPrompt.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
		} else {
			holder.progressBar.setProgress(100);
			holder.progressPrompt.setText("100%");
		}
		// The prefix means "stamina per exploration -", followed by the entry's cost.
		holder.stepHealth.setText("每次探索体力值-"+mList.get(position).getStepHealth());
		// The URL is HTTP_LOAD_IMAGE plus "?Type=fam&Name=" plus the family ID. ImageFetcher loads
		// it into the row's image view, which may be a recycled view.
		imageFetcher.loadImage(new StringBuilder(ApiClient.HTTP_LOAD_IMAGE).append("?Type=fam&Name=").append(mList.get(position).getFamID()).toString(), holder.image);
		return convertView;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView stepHealth;
		private TextView progressPrompt;
		private ProgressBar progressBar;
	}
}
