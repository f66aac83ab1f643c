/*
 * The constructor builds parallel text and type lists in the order title, items, exit, cancel.
 * getView styles each row from its type, and isEnabled makes only the title row unclickable.
 */
package com.lanlarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlarel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单（CommonConfirmAlert.showAlert）的行：可选的标题行、各选项、可选的退出行（红字）和取消行。
 * 标题行不可点击。
 */
public class AlertAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_EXIT = 2;
	private static final int TYPE_CANCEL = 3;

	private Context mContext;
	private List<String> mTexts = new ArrayList<String>();
	/**
	 * Kept the same length as mTexts; the same index gives a row's text and its type.
	 */
	private List<Integer> mTypes = new ArrayList<Integer>();

	public AlertAdapter(Context context, String title, String[] items, String exit, String cancel) {
		mContext = context;
		// A null or empty title or exit adds no row, and a null items array adds none.
		if (title != null && !title.equals("")) {
			addRow(title, TYPE_TITLE);
		}
		if (items != null) {
			for (String item : items) {
				addRow(item, TYPE_ITEM);
			}
		}
		if (exit != null && !exit.equals("")) {
			addRow(exit, TYPE_EXIT);
		}
		// The cancel row is always added, even with null text, so getCount is at least 1.
		addRow(cancel, TYPE_CANCEL);
	}

	private void addRow(String text, int type) {
		mTexts.add(text);
		mTypes.add(type);
	}

	@Override
	public int getCount() {
		return mTexts.size();
	}

	@Override
	public Object getItem(int position) {
		return mTexts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list call isEnabled for each row, so the title row cannot be
		// clicked.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return mTypes.get(position) != TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any convertView is reused whatever its row type, because every row uses the same layout.
		TextView textView = convertView != null ? (TextView) convertView
				: (TextView) View.inflate(mContext, R.layout.alert_dialog_menu_list_layout, null);
		int type = mTypes.get(position);
		textView.setText(mTexts.get(position));
		// Color, typeface and background are all set on every call so that a recycled view does
		// not keep the previous row's style.
		textView.setTextColor(type == TYPE_TITLE ? Color.GRAY : type == TYPE_EXIT ? Color.RED : Color.DKGRAY);
		textView.setTypeface(type == TYPE_CANCEL ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		textView.setBackgroundColor(type == TYPE_CANCEL ? 0xFFEEEEEE : Color.WHITE);
		return textView;
	}
}
