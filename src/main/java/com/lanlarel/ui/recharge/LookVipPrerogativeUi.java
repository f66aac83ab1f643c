/*
 * Shows the VIP privilege screen. onCreate builds a header and a ListView in code and starts
 * GetVipInfoAsy, which posts the language to the VIP-info endpoint. On success the result text is
 * parsed into VipInfoBean items and handed to a VipAdapter set on the list. On failure the result
 * text is shown as a toast. Each row shows a "VIP" level label and one line with a heart icon for
 * each newline-separated description entry.
 */
package com.lanlarel.ui.recharge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookVipPrerogativeUi extends BaseActivity {

	/**
	 * Assigned in onCreate only after the request is started, and read in doStuffWithResult, so it
	 * must be set before the result is delivered.
	 */
	ListView mVipListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before the views are built; only the result callback touches them.
		new GetVipInfoAsy(this).execute();
		LinearLayout myLinearLayout = new LinearLayout(this);
		ViewGroup.LayoutParams myLayoutPar = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		myLinearLayout.setLayoutParams(myLayoutPar);
		myLinearLayout.setOrientation(LinearLayout.VERTICAL);
		myLinearLayout.addView(View.inflate(this, R.layout.common_head_layout,
				null));
		myLinearLayout.setBackgroundResource(R.drawable.alipay_back);

		mVipListView = new ListView(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lParams.setMargins(15, 15, 15, 15);
		mVipListView.setLayoutParams(lParams);
		// A zero cache color hint keeps the alipay_back background visible behind the list while
		// it scrolls.
		mVipListView.setCacheColorHint(0);
		// Blocking descendant focus keeps focus on whole rows, not on the TextViews added inside
		// them.
		mVipListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mVipListView.setDivider(getResources().getDrawable(R.color.transparent));
		// A transparent 30-pixel divider leaves a gap between VIP rows without drawing a line.
		mVipListView.setDividerHeight(30);
		mVipListView.setSelector(getResources().getDrawable(R.color.transparent));
		myLinearLayout.addView(mVipListView);
		setContentView(myLinearLayout);

		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
						// Called after finish so the closing screen uses this slide animation
						// pair.
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_rignt_out);
					}
				});

		((TextView) findViewById(R.id.common_head_title)).setText(R.string.vip_tequan);

	}

	private class GetVipInfoAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetVipInfoAsy(Context context) {
			super(context);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... arg0) {
			// Only Lang is sent; an AppException is printed and null is returned in place of a
			// result.
			ResponseResult result = null;
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Lang", ApiClient.getLanguage());
				result = ApiClient._post(mContext, ApiClient.HTTP_GET_VIP_INFO,
						map, null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// A success value of 1 or more counts as success; getResult carries the JSON list in
			// that case and the message text for the toast otherwise.
			if (rr.getSuccess() >= 1) {
				List<VipInfoBean> vipBeans = JsonUtils.parseVipInfoBeans(rr
						.getResult());
				mVipListView.setAdapter(new VipAdapter(vipBeans));
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	/**
	 * Keeps the parsed list as given; getCount follows its size, while getItem and getItemId
	 * return fixed values, so rows are built from position alone.
	 */
	class VipAdapter extends BaseAdapter {

		List<VipInfoBean> mdata;

		public VipAdapter(List<VipInfoBean> vipInfoBeans) {
			mdata = vipInfoBeans;
		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated and their views looked up once, then reused through the ViewHolder
			// kept in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(LookVipPrerogativeUi.this,
						R.layout.recharge_vip, null);
				holder.vip = (TextView) convertView.findViewById(R.id.vip_name);
				holder.description = (LinearLayout) convertView
						.findViewById(R.id.right_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VipInfoBean bean = mdata.get(position);
			StringBuilder vb = new StringBuilder();
			vb.append("VIP");
			// single-digit levels are padded so the names line up
			if(Integer.parseInt(bean.getLevel())>=10){
				// Level must parse as an integer: "12" gives "VIP12", while "5" takes the else
				// branch and gives "VIP5" followed by two spaces.
				vb.append(bean.getLevel());
			}else{
				vb.append(bean.getLevel()+"  ");
			}
			holder.vip.setText(vb.toString());
			LinearLayout.LayoutParams lTvParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each newline-separated piece becomes its own line, so "a\nb" produces two TextViews.
			String[] descriptions = bean.getDescription().split("\n");
			// A recycled row still holds the previous item's description lines, so they are
			// removed before this item's are added.
			holder.description.removeAllViews();
			for (int i = 0; i < descriptions.length; i++) {
				TextView textView = new TextView(LookVipPrerogativeUi.this);
				textView.setLayoutParams(lTvParams);
				textView.setGravity(Gravity.TOP);
				textView.setText(descriptions[i]);
				Drawable img = getResources().getDrawable(
						R.drawable.mood_red_xin);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first or the icon has no size to draw at.
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				textView.setCompoundDrawables(img, null, null, null);
				holder.description.addView(textView);
			}

			return convertView;
		}

		class ViewHolder {
			TextView vip;
			LinearLayout description;
		}

	}

}
