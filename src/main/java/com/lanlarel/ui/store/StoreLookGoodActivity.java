/*
 * Shows one store item passed in through the intent as a parcelable, with its large image, name,
 * price, optional set name and description, and back and buy actions. onCreate reads the item once
 * and fills every view from it; onClick either closes the screen with a slide animation or hands
 * the same item to the shared buy dialog. onDestroy stops any pending image load for the single
 * image view before the activity goes away.
 */
package com.lanlarel.ui.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.ImageWorker;

public class StoreLookGoodActivity extends BaseActivity implements View.OnClickListener {
	public static final String LOTTERYINFO = "lotteryInfo";
	private LotteryInfo mLotteryInfo;
	private ImageView goodIv;
	private ImageFetcher mFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_look_good);
        // Images are decoded against the display width, and the large loading drawable shows until
        // the picture arrives.
        mFetcher = ImageFetcher.createImageFetcher(this, ApplicationContext.getDisplayWidth(),
				"cache_image_normal", "store_look_good_ui", R.drawable.large_image_load);
        mLotteryInfo = (LotteryInfo)getIntent().getParcelableExtra(LOTTERYINFO);
        TextView mTitleTv = (TextView)findViewById(R.id.common_head_title);
        mTitleTv.setText(mLotteryInfo.getName());
        findViewById(R.id.common_head_home).setVisibility(View.GONE);
        findViewById(R.id.common_head_back).setOnClickListener(this);
        goodIv = (ImageView)findViewById(R.id.good_iv);
        TextView nameTv = (TextView)findViewById(R.id.good_name_tv);
        TextView priceTv = (TextView)findViewById(R.id.good_price_tv);
        LinearLayout plusLl = (LinearLayout)findViewById(R.id.store_plus_ll);
        TextView plusTv = (TextView)findViewById(R.id.store_plus_tv);
        TextView descriptionTv = (TextView)findViewById(R.id.good_description_tv);
        
        findViewById(R.id.buy_bt).setOnClickListener(this);
        
        // The "_b" suffix on the image key asks for a different variant than the suit screens,
        // which pass the key unchanged to getShopImageUrl.
        String url = Utils.getShopImageUrl(mLotteryInfo.getImage()+"_b");
		mFetcher.loadImage(url, goodIv);
        nameTv.setText(mLotteryInfo.getName());
        // A positive price selects the normal price format filled with getPrice. Zero or below
        // switches to the other format filled with getPriceYB, so a price of "0" shows the YB
        // price instead.
        int price = Integer.parseInt(mLotteryInfo.getPrice());
        priceTv.setText(String.format(getString(price > 0 ? R.string.buy_price : R.string.buy_price_yb)
        		, price > 0? mLotteryInfo.getPrice() : mLotteryInfo.getPriceYB()));
        if(!StringUtils.isEmpty(mLotteryInfo.getSetName())) {
        	plusLl.setVisibility(View.VISIBLE);
        	plusTv.setText(mLotteryInfo.getSetName());
        }else{
        	plusLl.setVisibility(View.GONE);
        }
        // The description view is only ever made visible here. With an empty description it keeps
        // whatever visibility the layout gives it.
        if(!StringUtils.isEmpty(mLotteryInfo.getDescription())) {
			descriptionTv.setVisibility(View.VISIBLE);
			descriptionTv.setText(mLotteryInfo.getDescription());
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.buy_bt:
			WidgetUtils.showBuyDialog(this, mLotteryInfo);
			break;
		}
	}
    
    @Override
    protected void onDestroy() {
		// The pending load is cancelled and the drawable dropped before super.onDestroy, so a late
		// image cannot land on the finished screen's view and the view lets go of the bitmap.
		if(goodIv != null) {
			ImageWorker.cancelWork(goodIv);
			goodIv.setImageDrawable(null);
		}
    	super.onDestroy();
    }
}
