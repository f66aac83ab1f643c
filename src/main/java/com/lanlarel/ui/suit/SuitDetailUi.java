/*
 * Shows one suit's details: its name with a gender tag, attribute and emotion bonus percentages,
 * power, story and image. Below them come a column of "fate" match lines and a horizontal gallery
 * of matched suits. onCreate fills the header from the LotteryInfo passed in the intent and
 * requests that item's matches. GetSuitDetailAsy parses the reply into mDetailBeans, rebuilds the
 * fate lines and refills the gallery adapter. Tapping a gallery entry refills the header from that
 * SuitDetailBean and requests its own matches, so the screen moves from suit to suit without
 * starting a new activity.
 */
package com.lanlarel.ui.suit;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.SuitDetailBean;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.HorizontalListView2;
import com.lanlarel.widget.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuitDetailUi extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the parcelable LotteryInfo; SuitBookUi puts the tapped suit under this
	 * key.
	 */
	public static final String SUIT_MESSAGE = "suit_message";
	private ImageView mSuitIv;
	private TextView mSuitNameTv;
	private TextView mPropertyTv;
	private TextView mBothTv;
	private TextView mPowerTv;
	private MyTextView mStotyTv;
	private TextView mFateTv;
	private HorizontalListView2 mSuitGy;
	/**
	 * Created on the first non-empty match reply and reused after that, with its list contents
	 * replaced on each later non-empty reply.
	 */
	private FateAdapter mFateAdapter;
	private LinearLayout mFateLl;
	private List<SuitDetailBean> mDetailBeans;
	private ImageFetcher mImageFetcher;
	private LotteryInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.suit_detail);
		mImageFetcher = ImageFetcher.createImageFetcher(this, 200, "face_rounded_corner", "suit_detail_ui", R.drawable.small_load_image);
		mInfo = (LotteryInfo)getIntent().getParcelableExtra(SUIT_MESSAGE);
		initView();
		
		// Without the extra, nothing is filled or requested and the views keep their layout
		// defaults.
		if(mInfo != null) {
			float property = Float.parseFloat(mInfo.getSetPlus());
			// Turns a multiplier into a whole percentage bonus: 1.25 gives (int)125 - 100 = 25,
			// and 1.0 gives 0. A value of zero or below gives 0.
			property = property > 0? ((int)(property*100))-100 : 0;
			
			float both = Float.parseFloat(mInfo.getPropertyExpBothUp());
			// The both-sides value goes through the same multiplier-to-percent conversion as the
			// set bonus above.
			both = both > 0? ((int)(both*100))-100 : 0;
			
			initValut(mInfo.getLimitGender() , mInfo.getName(), (int) property+"", (int) both+"",
					mInfo.getPropertyPowerMax(), mInfo.getDescription(), mInfo.getImage());
			// The match request for the suit that opened the screen is started with the progress
			// dialog flag set.
			new GetSuitDetailAsy(this, true).executeAsy(mInfo.getItemId());
		}
	}

	private void initView() {
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.common_head_title)).setText("套装详情");
		mSuitNameTv = (TextView) findViewById(R.id.suit_name);
		mPropertyTv = (TextView) findViewById(R.id.property_tv);
		mBothTv = (TextView) findViewById(R.id.both_tv);
		mPowerTv = (TextView) findViewById(R.id.power_tv);
		mStotyTv = (MyTextView) findViewById(R.id.story_tv);
		mFateTv = (TextView) findViewById(R.id.fate_tv);
		mFateLl = (LinearLayout) findViewById(R.id.fate_ll);
		mSuitGy = (HorizontalListView2) findViewById(R.id.suit_gy);
		mSuitIv = (ImageView)findViewById(R.id.suit_iv);
		findViewById(R.id.left_bt).setOnClickListener(this);
		findViewById(R.id.right_bt).setOnClickListener(this);
		
		// A tapped gallery entry refills the header from its bean using the same multiplier
		// conversion. It then requests that suit's own matches, which replace the fate lines and
		// gallery contents when they arrive.
		mSuitGy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("item..."+position);
				// The adapter's list holds exactly the items shown in the gallery, so any
				// clickable position indexes into it.
				SuitDetailBean detail = mFateAdapter.getSuits().get(position);
				float property = Float.parseFloat(detail.getSetPlus());
				property = property > 0? ((int)(property*100))-100 : 0;
				float both = Float.parseFloat(detail.getPropertyExpBothUp());
				both = both > 0? ((int)(both*100))-100 : 0;
				initValut(detail.getLimitGender(), detail.getName(), (int) property+"", 
				(int) both+"", detail.getPropertyPowerMax(),
				detail.getDescription(), detail.getImage());
				new GetSuitDetailAsy(SuitDetailUi.this, true).executeAsy(detail.getItemId());
			}
		});
	}
	
	/**
	 * Fills the header views. The gender label from Utils.getSexStr is wrapped in 【】 when
	 * non-empty and dropped otherwise. The emotion and power lines go through Html.fromHtml so
	 * markup in those string resources is rendered, while the attribute line is set as plain text.
	 */
	private void initValut(String sex, String suitName, String property, String both, String power, String story, String suitImage) {
		String sexStr = Utils.getSexStr(this, sex);
		if(StringUtils.isEmpty(sexStr)) {
			sexStr = "";
		}else{
			sexStr = "【"+sexStr+"】";
		}
		mSuitNameTv.setText(sexStr+suitName);
		mPropertyTv.setText(String.format(getString(R.string.suit_the_crowded_all_attributes_to_ascend)
				, property));
		mBothTv.setText(Html.fromHtml(String.format(getString(R.string.emotional_value_addition)
				,both)));
		mPowerTv.setText(Html.fromHtml(String.format(getString(R.string.power_value_addition)
				,power)));
		mImageFetcher.loadImage(Utils.getShopImageUrl(suitImage), mSuitIv);
		mStotyTv.setMyText(story);
	}
	
	/**
	 * Rebuilds the fate lines from scratch; removeAllViews comes first so that a reply for a newly
	 * tapped suit does not stack onto the previous lines. A null or empty list leaves the
	 * container empty and adds the "none" text to the heading.
	 */
	private void createFateView(final List<SuitDetailBean> suits) {
		mFateLl.removeAllViews();
		if (suits != null && suits.size() > 0) {
			// One LayoutParams and one bounded heart drawable are shared by every line. setMargins
			// changes those shared params, so every line ends up with the same bottom margin of
			// 10.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			Drawable drawable = getResources().getDrawable(R.drawable.mood_red_xin);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			for (SuitDetailBean suit : suits) {
				TextView fateTv = new TextView(this);
				fateTv.setTextSize(12);
				fateTv.setCompoundDrawables(drawable, null, null, null);
				fateTv.setLayoutParams(lp);
				lp.setMargins(0, 0, 0, 10);
				// A plus type of "1" picks the single format, and any other value picks the both
				// format. Each is filled with the match name, the suit name and the plus value
				// followed by a percent sign.
				String fateText = String.format(getString("1".equals(suit.getPlusType()) ? 
                        R.string.look_plus_params_single_short : R.string.look_plus_params_both_short), 
                        suit.getMatchName(), suit.getName(), suit.getPlusValue()+"%");
				SpannableStringBuilder spannable = new SpannableStringBuilder(fateText);
				// The bold span covers the first matchName.length() characters. These line up with
				// the match name as long as the chosen format starts with it.
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, suit.getMatchName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				fateTv.setText(spannable);
				mFateLl.addView(fateTv);
				// Setting the plain heading here replaces a "none" suffix left over from an
				// earlier empty reply.
				mFateTv.setText(getString(R.string.suit_fate));
			}
		} else {
			mFateTv.setText(getString(R.string.suit_fate) + getString(R.string.no_have));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			finish();
			break;
		}
	}
	
	/**
	 * Gallery adapter whose list doStuffWithResult clears and refills through getSuits(). getItem
	 * and getItemId are placeholders, so the click listener reads the list directly.
	 */
	class FateAdapter extends BaseAdapter {
		private List<SuitDetailBean> mSuits;

		public FateAdapter(List<SuitDetailBean> infos) {
			mSuits = infos;
		}

		public List<SuitDetailBean> getSuits() {
			return mSuits;
		}

		public void setSuits(List<SuitDetailBean> mSuits) {
			this.mSuits = mSuits;
		}

		@Override
		public int getCount() {
			return mSuits != null ? mSuits.size() : 0;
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
			if (convertView == null) {
				convertView = View.inflate(SuitDetailUi.this, R.layout.suit_book_detail_item, null);
				holder = new ViewHolder();
				holder.suitIv = (ImageView) convertView.findViewById(R.id.suit_iv);
				holder.suitNameTv = (TextView) convertView.findViewById(R.id.suit_name_tv);
				holder.typeTv = (ImageView) convertView.findViewById(R.id.type_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SuitDetailBean info = mSuits.get(position);
			mImageFetcher.loadImage(Utils.getShopImageUrl(info.getImage()), holder.suitIv);
			holder.suitNameTv.setText(info.getName());
			// Removes any background the item layout gives the name view, on both new and recycled
			// rows.
			holder.suitNameTv.setBackgroundDrawable(null);
			return convertView;
		}

		class ViewHolder {
			ImageView suitIv;
			TextView suitNameTv;
			ImageView typeTv;
		}
	}

	/**
	 * Fetches the matches of one suit from the set match endpoint. A null map or an AppException
	 * leaves the result null.
	 */
	class GetSuitDetailAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public GetSuitDetailAsy(Context context, boolean needProgressDialog) {
            super(context, needProgressDialog);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult result = null;
            if (params[0] != null) {
                try {
                    result = ApiClient._post(mContext, ApiClient.HTTP_GET_SET_MATCH, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

		@Override
		public void doStuffWithResult(ResponseResult result) {
			// On success, createFateView runs even for an empty list so the heading shows "none".
			// The gallery is only updated when the list is non-empty, so an empty reply leaves its
			// current entries as they are.
			if (result.getSuccess() >= 1) {
				mDetailBeans = JsonUtils.parseSuitDetailBeans(result.getResult());
				createFateView(mDetailBeans);
				if(mDetailBeans != null && mDetailBeans.size() > 0) {
					if(mFateAdapter == null) {
						mFateAdapter = new FateAdapter(new ArrayList<SuitDetailBean>());
						mSuitGy.setAdapter(mFateAdapter);
					}
					// Clearing and then adding copies the beans into the adapter's own list, so
					// mDetailBeans and the adapter's list are separate objects.
					mFateAdapter.getSuits().clear();
					mFateAdapter.getSuits().addAll(mDetailBeans);
					mFateAdapter.notifyDataSetChanged();
				}
			}else{
				Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Builds a request naming the item id along with the user id and language, and starts it.
		 */
		public void executeAsy(String itemId) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("ItemId", itemId);
			params.put("Lang", ApiClient.getLanguage());
            execute(params);
        }
    }
}
