/*
 * Turns a LotteryInfo list into store goods rows. The list is held by reference, so a caller such
 * as GetGoodsAsy can edit the list returned by getData and then call notifyDataSetChanged to
 * change the rows. getView recycles rows through ViewHolder, loads each image with the shared
 * ImageFetcher, and fills in the name, quality, price and set fields. It also attaches listeners
 * that open StoreLookGoodActivity or the buy dialog for that row's item.
 */
package com.lanlarel.ui.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private Context mContext;
	private List<LotteryInfo> mData;
	private ImageFetcher mFetcher;

	public GoodsAdapter(Context context, List<LotteryInfo> list, ImageFetcher fetcher) {

		mContext = context;
		// Kept as the caller's list object. The count, the items and the rows all read this same
		// list.
		mData = list;
		mFetcher = fetcher;
	}

	public List<LotteryInfo> getData() {
		return mData;
	}

	/**
	 * Replacing the list does not refresh the rows; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(List<LotteryInfo> mData) {
		this.mData = mData;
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
		// Ids are positions, so an item's id can change after a refresh clears and reloads the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// New rows are inflated and their child views looked up once. Recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.store_good_list_item, null);
			holder = new ViewHolder();
			holder.goodIv = (ImageView) convertView.findViewById(R.id.store_goods_list_item_iv);
			
			ViewGroup.LayoutParams rpl = holder.goodIv.getLayoutParams();
			// Image width is 17 percent of the display width, truncated to an int: a 1080-pixel
			// display gives 183 pixels.
			rpl.width = (int) (ApplicationContext.getDisplayWidth() * 0.17f);
			rpl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.goodIv.setLayoutParams(rpl);
			
			holder.goodName = (TextView) convertView.findViewById(R.id.store_goods_list_item_name_tv);
			holder.goodQualityBt = (Button) convertView.findViewById(R.id.store_goods_list_item_quality_bt);
			holder.goodDescribtionTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_describtion_tv);
			holder.goodMoneyTv = (TextView) convertView.findViewById(R.id.store_goods_list_item_yb_bt);
			holder.goodQualityLl = (LinearLayout) convertView.findViewById(R.id.store_goods_list_item_quality_ll);
			holder.buyll = (LinearLayout) convertView.findViewById(R.id.buy_ll);
			holder.goodMoneyIv = (ImageView) convertView.findViewById(R.id.store_goods_list_item_money_iv);
			holder.plusLl = (LinearLayout) convertView.findViewById(R.id.store_plus_ll);
			holder.plusTv = (TextView) convertView.findViewById(R.id.store_plus_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LotteryInfo info = mData.get(position);
		mFetcher.loadImage(Utils.getShopImageUrl(info.getImage()), holder.goodIv);
		// Listeners are set on every bind, because a recycled row would otherwise still act on the
		// goods it showed before. info is final, so each closure keeps this row's item.
		holder.goodIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StoreLookGoodActivity.class);
				intent.putExtra("lotteryInfo", info);
				mContext.startActivity(intent);
			}
		});
		// Limit gender "1" puts the male label in brackets before the name, and "2" puts the
		// female label there. Any other value shows the name alone.
		if(info.getLimitGender().equals("1")){
			holder.goodName.setText("【" + mContext.getString(R.string.sex_male) + "】" +info.getName());
		} else if(info.getLimitGender().equals("2")){
			holder.goodName.setText("【" + mContext.getString(R.string.sex_female) + "】" +info.getName());
		} else {
			holder.goodName.setText(info.getName());
		}
		
		// Exactly one of description and quality block is shown. Both visibilities are set in each
		// branch because a recycled row keeps whatever state it had before.
		if (!StringUtils.isEmpty(info.getDescription())) {
			holder.goodDescribtionTv.setText(info.getDescription());
			holder.goodDescribtionTv.setVisibility(View.VISIBLE);
			holder.goodQualityLl.setVisibility(View.GONE);
		} else {
			holder.goodQualityLl.setVisibility(View.VISIBLE);
			holder.goodDescribtionTv.setVisibility(View.GONE);

		}
		holder.goodQualityBt.setBackgroundDrawable(Utils.getLevelTypeDrawable(mContext,info.getLevelType()));
		holder.goodQualityBt.setText(Utils.getLevelType(mContext,info.getLevelType()));
		// The price must be an integer string. A positive price is shown with the money icon;
		// otherwise the priceYB value is shown with the yb icon, so a price of "0" switches the
		// row to the second currency.
		if(Integer.parseInt(info.getPrice()) > 0){
			holder.goodMoneyTv.setText(info.getPrice());
			holder.goodMoneyIv.setImageResource(R.drawable.money);
		} else {
			holder.goodMoneyTv.setText(info.getPriceYB());
			holder.goodMoneyIv.setImageResource(R.drawable.yb);
		}
		
		// The set name panel appears only when a set name is present, and is hidden again on
		// recycled rows.
		if (!StringUtils.isEmpty(info.getSetName())) {
			holder.plusLl.setVisibility(View.VISIBLE);
			holder.plusTv.setText(info.getSetName());
		} else {
			holder.plusLl.setVisibility(View.GONE);

		}

		holder.buyll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WidgetUtils.showBuyDialog(mContext, info);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds a row's child views in the convertView tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	class ViewHolder {
		ImageView goodIv;
		LinearLayout plusLl;
		LinearLayout buyll;
		TextView plusTv;
		TextView goodName;
		TextView goodDescribtionTv;
		LinearLayout goodQualityLl;
		Button goodQualityBt;
		ImageView goodMoneyIv;
		TextView goodMoneyTv;
		
	}
}
