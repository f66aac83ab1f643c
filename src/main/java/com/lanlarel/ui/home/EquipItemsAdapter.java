/*
 * Feeds a dialog's list of replacement equipment. Each row shows an item's picture, name, price
 * and quality badge, plus its level, properties, set name and description when present. Rows reuse
 * a holder kept in the view tag, so every optional section is explicitly shown or hidden on each
 * bind. The use button tags the chosen item with the slot type and passes both the original and
 * the chosen items to ChangeEquipmentActivity, then closes the dialog. The context given must
 * therefore be that activity.
 */
package com.lanlarel.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.bean.Equipment.Item;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.List;

public class EquipItemsAdapter extends BaseAdapter {

	private List<Item> mDatas; // 装备列表
	private Dialog mDlg; // 弹出对话框
	private ImageFetcher mFetcher;
	private Context mContext;
	/**
	 * This item is passed back to the activity together with the chosen one.
	 */
	private Item mOriginalItem;
	private String mEquipType;

	public EquipItemsAdapter(Context context, List<Item> items,
			Item originalItem, String equipType, Dialog dlg,
			ImageFetcher fetcher) {
		// The caller's list itself is kept, not a copy.
		mDatas = items;
		mContext = context;
		mOriginalItem = originalItem;
		mEquipType = equipType;
		mDlg = dlg;
		mFetcher = fetcher;
	}

	public List<Item> getmDatas() {
		return mDatas;
	}

	/**
	 * Replaces the backing list without notifying the list view; call notifyDataSetChanged
	 * afterwards to redraw.
	 */
	public void setmDatas(List<Item> mDatas) {
		this.mDatas = mDatas;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodle hodle;
		// Child views are inflated and looked up only for new rows; recycled rows take their
		// holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.change_equipment_dialog__liebiao_list_item, null);
			hodle = new ViewHodle();
			hodle.image = (ImageView) convertView.findViewById(R.id.image_iv);
			hodle.imageNameTv = (TextView) convertView
					.findViewById(R.id.image_name_tv);
			hodle.pinzhiBt = (Button) convertView.findViewById(R.id.pinzhi_bt);
			hodle.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
			hodle.levelLl = (LinearLayout) convertView
					.findViewById(R.id.level_ll);
			hodle.levelTv = (TextView) convertView.findViewById(R.id.level_tv);
			hodle.propertyLl = (LinearLayout) convertView
					.findViewById(R.id.property_ll);
			hodle.propertyTv = (TextView) convertView
					.findViewById(R.id.property_tv);
			hodle.suitLl = (LinearLayout) convertView.findViewById(R.id.suit_ll);
			hodle.suitTv = (TextView) convertView.findViewById(R.id.suit_tv);
			hodle.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
			hodle.useBt = (ImageButton) convertView.findViewById(R.id.use_bt);
			convertView.setTag(hodle);
		} else {
			hodle = (ViewHodle) convertView.getTag();
		}
		// 赋值
		final Item item = mDatas.get(position);// 获取当前Item


		// 佩戴
		hodle.useBt.setVisibility(View.VISIBLE);
		// A new listener on each bind captures the item now at this position, not the one the
		// recycled row showed before.
		hodle.useBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slot type is set on the chosen item before the activity receives it.
				item.setEquipType(mEquipType);
				((ChangeEquipmentActivity) mContext).changeEquipmnet(
						mEquipType, mOriginalItem, item);
				mDlg.dismiss();
			}
		});
		
		// 赋值
		mFetcher.loadImage(Utils.getShopImageUrl(item.getImage()), hodle.image);
		hodle.imageNameTv.setText(item.getName());
		hodle.priceTv.setText(item.getPrice());
		hodle.pinzhiBt.setBackgroundDrawable(Utils.getLevelTypeDrawable(
				mContext, item.getLevelType()));
		hodle.pinzhiBt.setText(Utils.getLevelType(mContext, item.getLevelType()));

		// The level must be a numeric string, since parseInt throws on anything else. The level
		// row shows only for levels above 0.
		if (Integer.parseInt(item.getLevel()) > 0) {
			hodle.levelLl.setVisibility(View.VISIBLE);
			hodle.levelTv.setText(item.getLevel());
		} else {
			hodle.levelLl.setVisibility(View.GONE);
		}
		// Utils combines the four property values into one text; an empty result hides the
		// property row.
		String property = Utils.getProperty(mContext,
				item.getPropertyExpBothUp(), item.getPropertyExpSingleUp(),
				item.getPropertyPower(), item.getPropertyPowerMax());
		if (!StringUtils.isEmpty(property)) {
			hodle.propertyLl.setVisibility(View.VISIBLE);
			hodle.propertyTv.setText(property);
		} else {
			hodle.propertyLl.setVisibility(View.GONE);
		}
		
		// 套装
		if (!StringUtils.isEmpty(item.getSetName())) {
			hodle.suitLl.setVisibility(View.VISIBLE);
			hodle.suitTv.setText(item.getSetName());
		} else {
			hodle.suitLl.setVisibility(View.GONE);
		}

		// 描述
		if (!StringUtils.isEmpty(item.getDescription())){
			hodle.descriptionTv.setText(item.getDescription());
		} else {
			// Cleared rather than hidden, so a recycled row never keeps the previous item's
			// description.
			hodle.descriptionTv.setText("");
		}

		return convertView;
	}

	class ViewHodle {
		ImageView image;
		TextView imageNameTv;
		Button pinzhiBt;
		TextView priceTv;
		LinearLayout levelLl;
		TextView levelTv; // 等级
		LinearLayout propertyLl;
		TextView propertyTv; // 属性
		LinearLayout suitLl;
		TextView suitTv; // 套装
		TextView descriptionTv; // 描述
		ImageButton useBt; // 佩戴
	}

}
