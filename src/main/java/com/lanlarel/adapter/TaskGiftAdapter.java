/*
 * Lists the gifts held in a TaskGift in a dialog list, taking rows from the bag list when it has
 * entries and otherwise from the shop list. isFromBag picks the source afresh on every call, so
 * getCount and getView always read the same list. Bag rows hide the price line, while shop rows
 * build a price text from one of two string formats.
 */
package com.lanlarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.bean.topic.TaskGift;
import com.lanlarel.utils.BitmapManager;
import com.lanlarel.utils.Utils;

public class TaskGiftAdapter extends BaseAdapter {

	private TaskGift mTaskGift;
	private Context mContext;

	public TaskGiftAdapter(Context context, TaskGift taskGift) {
		mTaskGift = taskGift;
		mContext = context;
	}

	/**
	 * 检查数据是否来自背包(-1：不来自任何数据；0：来自商店；1：来自背包)
	 */
	private int isFromBag() {
		// When both lists have entries, the bag wins and the shop entries are never shown.
		if(mTaskGift != null) {
			if((mTaskGift.getBag() != null) && (mTaskGift.getBag().size() > 0)) {
				return 1;
			} else if((mTaskGift.getShop() != null) && (mTaskGift.getShop().size() > 0)){
				return 0;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		// With no TaskGift, or with both lists null or empty, the count is 0, so getView is never
		// asked for a row.
		if(isFromBag() == 1) {
			return mTaskGift.getBag().size();
		} else if(isFromBag() == 0) {
			return mTaskGift.getShop().size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// No row object or stable id is offered; rows are only reached through getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String price;
		// A new row view is inflated only when none is passed in for reuse; its looked-up child
		// views are kept in a ViewHolder tag so later reuse skips findViewById.
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.topic_gift_dialog_item, null);
			holder = new ViewHolder();
			holder.imageIv = (ImageView) convertView.findViewById(R.id.image_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.messageTv = (TextView) convertView.findViewById(R.id.gift_message_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(isFromBag() == 1) {
			TaskGift.Bag bag = (TaskGift.Bag) mTaskGift.getBag().get(position);
			BitmapManager.loadBitmap(Utils.getShopImageUrl(bag.getImage()), holder.imageIv);
			holder.nameTv.setText(bag.getName());
			holder.messageTv.setText(bag.getDescription());
			// Bag entries carry no price, so the price line is removed from the row layout.
			holder.priceTv.setVisibility(View.GONE);
		} else {
			// This branch is reached only when isFromBag returned 0, because getCount is 0 in the
			// -1 case.
			TaskGift.Shop shop = (TaskGift.Shop) mTaskGift.getShop().get(position);
			BitmapManager.loadBitmap(Utils.getShopImageUrl(shop.getImage()), holder.imageIv);
			holder.nameTv.setText(shop.getName());
			holder.messageTv.setText(shop.getDescription());

			// Price is a numeric string; a value that is not an integer makes parseInt throw
			// NumberFormatException.
			int s = Integer.parseInt(shop.getPrice());
			// A positive Price picks the buy_price format with Price; for example "30" uses
			// buy_price, while "0" falls back to buy_price_yb filled with PriceYB.
			if(s > 0) {
				price = String.format(mContext.getString(R.string.buy_price), shop.getPrice());
			} else {
				price = String.format(mContext.getString(R.string.buy_price_yb), shop.getPriceYB());
			}
			// The price label string is put before the formatted amount.
			holder.priceTv.setText(mContext.getString(R.string.price) + price);
		}

		return convertView;
	}

	/**
	 * Caches the four child views of one row so recycled rows can be refilled directly.
	 */
	class ViewHolder {
		ImageView imageIv;
		TextView nameTv;
		TextView messageTv;
		TextView priceTv;
	}
}
