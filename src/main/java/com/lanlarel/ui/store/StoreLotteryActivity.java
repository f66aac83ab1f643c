/*
 * Presents the outcome of a store lottery draw through chained view animations, in one of two
 * modes picked from the launching intent's extras. A single draw shows one LotteryInfo card and
 * closes once its ok button has played an exit animation. A multi-draw walks mLotteryInfoList by
 * mCurrentIndex: each ok press plays mLotteryOutAni, and that animation's end listener in
 * myHandler picks the next step. With success type "2", each of the first six cards opens behind
 * an overlay image from imageId, and an equipment-set panel is inserted after the sixth card.
 * After the last card, a scrollable summary list replaces the card area, and its ok button
 * finishes the activity.
 */
package com.lanlarel.ui.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.AppManager;
import com.lanlarel.R;
import com.lanlarel.animation.Rotate3dAnimation;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.RecyclingBitmapDrawable;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;
import com.lanlarel.widget.YudoImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StoreLotteryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for myHandler: START_ANIMATION configures the multi-draw exit animation and
     * chooses the opening step, and START_ANIMATION2 runs the overlay intro for the first card.
     */
    private static final int START_ANIMATION = 1;
    private static final int START_ANIMATION2 = 2;
    
	private LinearLayout llLottery;
	private ImageView ivNum;
	private RelativeLayout rlEquip;
	AnimationSet mNumOutAni,mLotteryOutAni,mEquipOutAni;
	RelativeLayout mLotteryRl;
	TextView mLotteryNameTv,mPropertyTv,mLottertSetNameTv;
	TextView mLotteryLevelTv;
	ImageView mLotteryIV;
	Animation mLotteryInAni;
	Animation mEquipInAni;
	LotteryInfo mLotteryinfo;
	/**
	 * Position in mLotteryInfoList of the card shown in multi-draw mode; once the equipment set is
	 * inserted it can equal the list size, and showLotteryNext then falls back to the last item.
	 */
	int mCurrentIndex = 0;
	private Button bOk,bCancel;
	private List<LotteryInfo> mLotteryInfoList;
	/**
	 * Extra keys and values read in onResume: LOTTERYTYPE equal to LOTTERY selects a single draw
	 * with one parcelable under LOTTERY, and any other value selects a multi-draw read from
	 * LOTTERYLIST and SUCCESSTYPE.
	 */
	public static final String LOTTERYTYPE = "lotterytype";
	public static final String LOTTERY = "lottery";
	public static final String LOTTERYLIST = "lotterylist";
	private String lotteryType = "";
	public static final String SUCCESSTYPE = "successtype";
	/**
	 * Only compared with "1" and "2": "2" turns on the overlay images and the equipment-set panel,
	 * and "1" shows the first card without the overlay intro.
	 */
	private String successType = "";
	private LotteryListAdapter mLotteryListAdapter; // 连抽结果展示
	/**
	 * Overlay drawables indexed by mCurrentIndex in showLotteryWord, so only indexes 0 to 5 are
	 * valid; the handler calls showLotteryWord only while the index is below 6.
	 */
	private int[] imageId = new int[]{R.drawable.store_equiptype_1,R.drawable.store_equiptype_2,
	            R.drawable.store_equiptype_3,R.drawable.store_equiptype_4,
	            R.drawable.store_equiptype_5,R.drawable.store_equiptype_6,};

	private PullToRefreshListView mPullRefreshListView; // 刷新列表
	private ImageFetcher mFetcher;
	
	int displayWidth = 0;
	int displayHeight = 0;
	/**
	 * Set in onCreate and cleared on the first onResume, so the intent is parsed and the sequence
	 * started once per instance and not again after a pause and resume.
	 */
	private boolean firstStart = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.store_lottery);
		// One fetcher serves the single card, the summary rows and the equipment layers.
		mFetcher = ImageFetcher.createImageFetcher(this,Integer.MAX_VALUE, "cache_image_normal", "store_lottery",0);
		firstStart = true;
		llLottery = (LinearLayout) findViewById(R.id.llLottery);
		mLotteryRl = (RelativeLayout) findViewById(R.id.lottery_rl);
		rlEquip = (RelativeLayout) findViewById(R.id.rlEquip);
		
		// Scales from 0 to 1 about the view's own centre over 800 ms; fill-after keeps the card at
		// full size once the animation ends.
		mLotteryInAni = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		mLotteryInAni.setDuration(800);
		mLotteryInAni.setFillAfter(true);
		
		// Same entry scale, but pivoting on the parent's centre; used for the equipment-set panel.
		mEquipInAni = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_PARENT,0.5f,Animation.RELATIVE_TO_PARENT,0.5f);
		mEquipInAni.setDuration(800);
		mEquipInAni.setFillAfter(true);
		
		mLotteryIV = (ImageView) findViewById(R.id.lottery_iv);
		mLotteryNameTv = (TextView) findViewById(R.id.lottery_good_describtion_tv);
		mLotteryLevelTv = (TextView) findViewById(R.id.lottery_quality_bt);
		mPropertyTv = (TextView) findViewById(R.id.lottery_description_tv);
		mLottertSetNameTv = (TextView) findViewById(R.id.lottery_setname_tv);
		bOk = (Button) findViewById(R.id.lottery_ok_bt);
		bOk.setOnClickListener(this);
		bCancel = (Button) findViewById(R.id.lottery_cancle_bt);
		bCancel.setOnClickListener(this);
		ivNum = (ImageView) findViewById(R.id.ivNum);
		ivNum.setVisibility(View.GONE);
		
		// Only the shrink-to-zero scale is set here; the rotation, duration and listener are added
		// to each set at its first use (mLotteryOutAni in myHandler, mNumOutAni in
		// showLotteryStart2, mEquipOutAni in the button handlers).
		mLotteryOutAni = new AnimationSet(true);
		mLotteryOutAni.addAnimation(new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f));
		
		mNumOutAni = new AnimationSet(true);
		mNumOutAni.addAnimation(new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f));
		
		mEquipOutAni = new AnimationSet(true);
		mEquipOutAni.addAnimation(new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f));

		// Screen size in pixels; each half is passed as the centre coordinates of every
		// Rotate3dAnimation below.
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        
        mEquipBitmapMap = new TreeMap<Integer, String>();
	}
	
	@Override
	public void setInOutAni() {
	    // Supplies the scale transitions for the BaseActivity hook.
	    overridePendingTransition(R.anim.scale_to_self, R.anim.scale_to_large);
	}

	
	/**
	 * Intro for the first multi-draw card: makes the overlay visible and hands it to WidgetUtils
	 * with a callback. When the callback fires, a rotation is added to mNumOutAni and the overlay
	 * for mCurrentIndex is played; the end of that animation reveals llLottery and shows the card.
	 */
	private void showLotteryStart2() {
        ivNum.setVisibility(View.VISIBLE);

        WidgetUtils.startAnimationStoreLottery(ivNum, 100, true,
                new OnHandleListerner() {

                    @Override
                    public void onHandle() {
                        // This sets the only listener mNumOutAni ever gets, so each later
                        // showLotteryWord call from myHandler also ends by showing the card at the
                        // current index.
                        mNumOutAni
                                .addAnimation(new Rotate3dAnimation(0,
                                        0,
                                        ivNum.getWidth() / 2,
                                        ivNum.getHeight() / 2, 200,
                                        true));
                        mNumOutAni.setDuration(1000);
                        mNumOutAni.setFillAfter(true);
                        mNumOutAni
                                .setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(
                                            Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        // llLottery was hidden by the START_ANIMATION branch
                                        // before this intro began.
                                        llLottery.setVisibility(View.VISIBLE);
                                        showLotteryNext();
                                    }
                                });
                        showLotteryWord(mCurrentIndex);

                    }
                });

    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    // Extras are read here rather than in onCreate; the intent must carry a LOTTERYTYPE
	    // string, because it is dereferenced without a null check.
	    if (firstStart) {
            firstStart = false;

            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            lotteryType = bundle.getString(LOTTERYTYPE);
            if (lotteryType.equals(LOTTERY)) {
                mLotteryinfo = bundle.getParcelable(LOTTERY);
                // Single draw: cancel is hidden, and the listener below replaces the activity-wide
                // listener set in onCreate, so onClick never receives lottery_ok_bt in this mode.
                bCancel.setVisibility(View.GONE);
                bOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // mEquipOutAni is started on the same view right after this, which
                        // replaces the scale-out; the activity finishes when mEquipOutAni ends.
                        mLotteryRl.startAnimation(mLotteryOutAni);
                        
                        mEquipOutAni.addAnimation(new Rotate3dAnimation(0, 90,
                                displayWidth / 2.0f, displayHeight / 2.0f, 120,
                                false));
                        mEquipOutAni.setDuration(800);
                        mEquipOutAni.setFillAfter(true);
                        mLotteryRl.startAnimation(mEquipOutAni);
                        mEquipOutAni
                                .setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(
                                            Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        finish();
                                    }
                                });
                    }
                });
                showLottery();
            } else {
                // Multi-draw: after the list and success type are read, START_ANIMATION is posted
                // to myHandler, so the sequence begins from the message queue after onResume
                // returns.
                mLotteryInfoList = bundle.getParcelableArrayList(LOTTERYLIST);
                System.out.println("连抽。。。。" + mLotteryInfoList.toString());
                successType = bundle.getString(SUCCESSTYPE);
                Message message = new Message();
                message.what = START_ANIMATION;
                myHandler.sendMessage(message);
            }
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/*
	 * 单抽展示
	 */
	private void showLottery() {
		/** 名称 **/
		mLotteryNameTv.setText(getLimitGenderStr2(mLotteryinfo.getLimitGender()) + mLotteryinfo.getName());
		// Fills the card for mLotteryinfo the same way showLotteryNext does in multi-draw mode:
		// the name gets the getLimitGenderStr2 prefix and the property line the getLimitGenderStr
		// prefix.
		mLotteryLevelTv.setText(Utils.getLevelType(this,mLotteryinfo.getLevelType()));
		mPropertyTv.setText(getLimitGenderStr(mLotteryinfo.getLimitGender())+" "+Utils.getProperty(this,mLotteryinfo));
        // An empty set name hides the set line; getSetName must not return null here, since equals
        // is called on it.
        if (mLotteryinfo.getSetName().equals("")) {
        	mLottertSetNameTv.setVisibility(View.GONE);
        } else {
        	mLottertSetNameTv.setVisibility(View.VISIBLE);
        	mLottertSetNameTv.setText(getString(R.string.whoes_suit)+mLotteryinfo.getSetName());
        }
        String image = mLotteryinfo.getImage();
		// Image key suffix: special type 302 gives "_a" and any other number gives "_b", e.g.
		// image "x" with type "302" becomes "x_a". A special type that does not parse as an int
		// throws NumberFormatException.
		final String imageStr = (Integer.parseInt(mLotteryinfo.getSpecialType()) == 302)?(image+"_a"):(image+"_b");
		// The image request is issued in onAnimationStart, so the picture starts loading as the
		// scale-in begins.
		mLotteryInAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mFetcher.loadImage(Utils.getShopImageUrl(imageStr), mLotteryIV,R.drawable.small_load_image);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(
					Animation animation) {
				
			}
		});
		
		mLotteryRl.setVisibility(View.VISIBLE);
		mLotteryRl.startAnimation(mLotteryInAni);
		
	}
	
	/**
	 * Maps gender code "1" or "2" to the limit_gender template filled with the male or female
	 * word; any other value, including null, gives no_limit_gender.
	 */
	private String getLimitGenderStr(String sexs) {
		String result = "";
		
		if ("1".equals(sexs)) {
			result = String.format(getString(R.string.limit_gender), getString(R.string.sex_male));
		} else if ("2".equals(sexs)) {
			result = String.format(getString(R.string.limit_gender), getString(R.string.sex_female));
		} else {
			result = getString(R.string.no_limit_gender);
		}
		
		return result;
	}
	
	/**
	 * Same mapping as getLimitGenderStr but with the limit_gender2 template; used as the prefix of
	 * the name line.
	 */
	private String getLimitGenderStr2(String sexs) {
		String result = "";
		
		// a non-numeric gender value falls through to the no-limit wording
		try {
			Integer.parseInt(sexs);
		} catch (NumberFormatException e) {
			// handled by the else branch below
		}
		
		if ("1".equals(sexs)) {
			result = String.format(getString(R.string.limit_gender2), getString(R.string.sex_male));
		} else if ("2".equals(sexs)) {
			result = String.format(getString(R.string.limit_gender2), getString(R.string.sex_female));
		} else {
			result = getString(R.string.no_limit_gender);
		}
		
		return result;
	}

	@Override
	public void onClick(View v) {
		// Shared listener for the multi-draw ok and cancel buttons wired in onCreate and for the
		// equipment panel's ok button wired in showLotterySet.
		switch (v.getId()) {
		case R.id.lottery_equip_ok_bt:
			// Closing the equipment panel: a rotation is added around the screen centre, and on
			// end the panel is hidden and the card area comes back.
			mEquipOutAni.addAnimation(new Rotate3dAnimation(0, 90, displayWidth/2.0f,displayHeight/2.0f, 120, false));
			mEquipOutAni.setDuration(800);
			mEquipOutAni.setFillAfter(true);
			mEquipOutAni.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					rlEquip.setVisibility(View.GONE);
					mLotteryRl.setVisibility(View.VISIBLE);
					// If cards remain after the set, the next one is shown. When the set followed
					// the final card, the index already equals the list size, so the summary list
					// is built instead.
					if(mCurrentIndex < mLotteryInfoList.size()) {
						showLotteryNext();
					} else {
						// Builds the summary: the card area's children are replaced by the list
						// layout, with one adapter row per item, and the list's ok button finishes
						// the activity.
						View loteryList = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						    R.layout.store_lotterylist, null);
						RelativeLayout rlLotteryList = (RelativeLayout) loteryList
						    .findViewById(R.id.lotterylist_rl);

						mPullRefreshListView = (PullToRefreshListView) loteryList
						    .findViewById(R.id.lottery_list);
						mPullRefreshListView
						    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
							    @Override
							    public void onRefresh() {
								    // The list has nothing to reload, so a pull-to-refresh
								    // completes at once.
								    mPullRefreshListView.onRefreshComplete();
							    }

						    });
						ListView lotteryListView = (ListView) mPullRefreshListView
						    .getRefreshableView();

						mLotteryListAdapter = new LotteryListAdapter();
						lotteryListView.setAdapter(mLotteryListAdapter);
						mLotteryRl.removeAllViews();
						mLotteryRl.addView(rlLotteryList);
						loteryList.findViewById(R.id.lottery_list_ok_bt)
						    .setOnClickListener(new View.OnClickListener() {
							    @Override
							    public void onClick(View v) {
								    finish();
							    }
						    });
					    // Replays the scale-in on the card area, which now holds the list; with
					    // the index past the end, the hidden card fields are filled from the last
					    // item.
					    showLotteryNext();
					}
				}
			});
			rlEquip.startAnimation(mEquipOutAni);
			break;
		case R.id.lottery_cancle_bt:
			// skip to the last item, then close like the ok button
			mCurrentIndex = mLotteryInfoList.size() - 1;
		// Starting mLotteryOutAni hands control to its end listener from myHandler, which advances
		// the index or, at the last item, shows the set panel or the summary.
		case R.id.lottery_ok_bt:
			mLotteryRl.startAnimation(mLotteryOutAni);
			break;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back without calling super skips the default back handling in
        // Activity, so the key does not close this screen; other keys take the default path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Builds the equipment-set panel: the set name comes from the first item, and each item's
	 * image is stacked as a full-size layer. The panel then scales in while the card area stays
	 * hidden, and its ok button is routed to onClick.
	 */
	private void showLotterySet() {
		View loteryEquip = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.store_equip, null);
		RelativeLayout rlLotteryEquip = (RelativeLayout) loteryEquip.findViewById(R.id.lotteryequip_rl);
		RelativeLayout rlEquipment = (RelativeLayout) loteryEquip.findViewById(R.id.rlEquipment);
		((TextView) loteryEquip.findViewById(
				R.id.lottery_equip_description_tv)).setText(mLotteryInfoList.get(0)
				    .getSetName());
		createEquipmentIvs(mLotteryInfoList, rlEquipment);
		rlEquip.addView(rlLotteryEquip);
		rlEquip.setVisibility(View.VISIBLE);
		mLotteryRl.setVisibility(View.GONE);
		mEquipInAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(
					Animation animation) {
				
			}
		});
		
		loteryEquip.findViewById(R.id.lottery_equip_ok_bt).setOnClickListener(this);
		rlEquip.startAnimation(mEquipInAni);
	}

	/**
	 * Row adapter for the summary list that reads mLotteryInfoList directly; getItem returns null
	 * and getItemId returns 0, so getCount and getView carry all the data.
	 */
	class LotteryListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLotteryInfoList.size();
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
			// Each row is inflated once and its child views are cached in a ViewHolder tag, so a
			// recycled row only rebinds text and image.
			if (convertView == null) {
				convertView = View.inflate(StoreLotteryActivity.this,
						R.layout.store_lotterylist_item, null);
				holder = new ViewHolder();
				holder.ivEquip = (ImageView) convertView
						.findViewById(R.id.store_goods_list_item_iv);
				holder.tvEquipName = (TextView) convertView
						.findViewById(R.id.store_goods_list_item_name_tv);
				holder.bEquipType = (Button) convertView
						.findViewById(R.id.store_goods_list_item_quality_bt);
				holder.tvEquipPrice = (TextView) convertView
						.findViewById(R.id.store_goods_list_item_yb_bt);
				holder.tvEquipSetName = (TextView) convertView
						.findViewById(R.id.store_plus_tv);
				holder.tvEquipDescription = (TextView) convertView
						.findViewById(R.id.store_goods_list_item_describtion_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final LotteryInfo currentItem = mLotteryInfoList.get(position);
			holder.tvEquipName.setText(currentItem.getName());
			holder.bEquipType.setText(Utils.getLevelType(getApplicationContext(),currentItem.getLevelType()));
			holder.tvEquipPrice.setText(currentItem.getPrice());
			holder.tvEquipSetName.setText(currentItem.getSetName());
			holder.tvEquipDescription.setText(Utils.getProperty(getApplicationContext(),currentItem));
			
			String image = currentItem.getImage();
			// Same rule as the single card: special type 302 gives the "_a" suffix and anything
			// else "_b".
			String imageStr = (Integer.parseInt(currentItem.getSpecialType()) == 302)?(image + "_a"):(image + "_b");
			
			mFetcher.loadImage(Utils.getShopImageUrl(imageStr),holder.ivEquip, R.drawable.small_load_image);
			return convertView;
		}
	}
	
	/**
	 * Cached child views of one summary row.
	 */
	static class ViewHolder {
		ImageView ivEquip;
		TextView tvEquipName;
		Button bEquipType;
		TextView tvEquipPrice;
		TextView tvEquipSetName;
		TextView tvEquipDescription;
	}
	
	/**
	 * Decodes the imageId drawable for num into the overlay and plays mNumOutAni on it; num must
	 * be 0 to 5, and the listener from showLotteryStart2 shows the card when the animation ends.
	 */
	private void showLotteryWord(int num) {
        ivNum.setImageDrawable(new RecyclingBitmapDrawable(getResources(), 
                BitmapFactory.decodeResource(getResources(), imageId[num])));

        ivNum.startAnimation(mNumOutAni);
    }
    
    /**
     * Fills the card fields for mCurrentIndex and scales the card area in, loading the image as
     * the animation starts.
     */
    private void showLotteryNext() {
        System.out.println("showlotterynext "+ mCurrentIndex);
        LotteryInfo currentLottery;
        // An index at or past the end falls back to the last item; e.g. with six items and the
        // index pushed to 6 by the set branch, item 5 is used.
        if(mCurrentIndex >= mLotteryInfoList.size()) {
            currentLottery = mLotteryInfoList.get(mLotteryInfoList.size() - 1);
        } else{
        currentLottery = mLotteryInfoList.get(mCurrentIndex);
        }
        mLotteryNameTv.setText(getLimitGenderStr2(currentLottery.getLimitGender()) + currentLottery.getName());
        mLotteryLevelTv.setText(Utils.getLevelType(this,currentLottery.getLevelType()));
        mPropertyTv.setText(getLimitGenderStr(currentLottery.getLimitGender())+" "+Utils.getProperty(this,currentLottery));
        if (currentLottery.getSetName().equals("")) {
            mLottertSetNameTv.setVisibility(View.GONE);
        } else {
            mLottertSetNameTv.setVisibility(View.VISIBLE);
            mLottertSetNameTv.setText(getString(R.string.whoes_suit)+currentLottery.getSetName());
        }
        String image = currentLottery.getImage();
        final String imageStr = (Integer.parseInt(currentLottery.getSpecialType()) == 302)?(image+"_a"):(image+"_b");
        mLotteryInAni.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                mFetcher.loadImage(Utils.getShopImageUrl(imageStr), mLotteryIV,R.drawable.small_load_image);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }

            @Override
            public void onAnimationEnd(
                    Animation animation) {
                
            }
        });
        mLotteryRl.setVisibility(View.VISIBLE);
        mLotteryRl.startAnimation(mLotteryInAni);
    }
    
    /**
     * Drives the multi-draw sequence; it is created on the main thread as a field initializer, so
     * its messages run there.
     */
    private Handler myHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
             switch (msg.what) {
                case START_ANIMATION:
                    
                    // Configured once per multi-draw: the card exit gets a rotation, 800 ms and no
                    // fill-after, so the card is reset after being hidden. The listener below is
                    // the step logic that each ok or cancel press reaches.
                    mLotteryOutAni.addAnimation(new Rotate3dAnimation(0, 90, 
                            displayWidth / 2f, displayHeight / 2f, 120, false));
                    mLotteryOutAni.setDuration(800);
                    mLotteryOutAni.setFillAfter(false);
                    mLotteryOutAni
                            .setAnimationListener(new Animation.AnimationListener() {
                                
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                                
                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                    
                                }
                                
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mLotteryRl.setVisibility(View.GONE);
                                    if (lotteryType.equals(LOTTERY)) {
                                        finish();
                                    } else {
                                        System.out.println("zheli "
                                                + mCurrentIndex);
                                        // More cards remain, so the index advances. With type "2",
                                        // indexes 1 to 5 get their overlay first and index 6 gets
                                        // the set panel before card 6 is shown; all other cases
                                        // show the card directly.
                                        if (mCurrentIndex < mLotteryInfoList
                                                .size() - 1) {
                                            mCurrentIndex++;
                                            if(mCurrentIndex < 6 &&
                                                    successType.equals("2")) {
                                                showLotteryWord(mCurrentIndex);
                                            }else if(mCurrentIndex == 6 &&
                                                    successType.equals("2")) {
                                                mLotteryRl.setVisibility(View.GONE);
                                                showLotterySet();
                                            }
                                            
                                            else {
                                                showLotteryNext();
                                            }
                                        } else {
                                            // At the last item: with type "2" and index 5 (exactly
                                            // six items), the index is pushed to 6 and the set
                                            // panel is shown, whose ok later builds the summary;
                                            // otherwise the summary list is built now.
                                            if (mCurrentIndex == 5 &&
                                                    successType.equals("2")) {
                                                mCurrentIndex++;
                                                mLotteryRl
                                                        .setVisibility(View.GONE);
                                                showLotterySet();
                                            } else {
                                                View loteryList = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                                                R.layout.store_lotterylist,
                                                                null);
                                                RelativeLayout rlLotteryList = (RelativeLayout) loteryList
                                                        .findViewById(R.id.lotterylist_rl);

                                                mPullRefreshListView = (PullToRefreshListView) loteryList
                                                        .findViewById(R.id.lottery_list);
                                                mPullRefreshListView
                                                        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                                                            @Override
                                                            public void onRefresh() {
                                                                mPullRefreshListView
                                                                        .onRefreshComplete();
                                                            }

                                                        });
                                                ListView lotteryListView = (ListView) mPullRefreshListView
                                                        .getRefreshableView();

                                                mLotteryListAdapter = new LotteryListAdapter();
                                                lotteryListView
                                                        .setAdapter(mLotteryListAdapter);
                                                mLotteryRl
                                                        .removeAllViews();
                                                mLotteryRl
                                                        .addView(rlLotteryList);
                                                loteryList
                                                        .findViewById(R.id.lottery_list_ok_bt)
                                                        .setOnClickListener(
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            View v) {
                                                                        finish();
                                                                    }
                                                                });
                                                showLotteryNext();
                                            }
                                        }
                                    }
                                }
                            });
                    // Opening step: type "1" shows the first card straight away; any other value
                    // hides llLottery and posts START_ANIMATION2 for the overlay intro.
                    if (successType.equals("1")) {
                        showLotteryNext();
                    } else {
                        llLottery.setVisibility(View.GONE);
                        Message message = new Message();
                        message.what = START_ANIMATION2;
                        myHandler.sendMessage(message);
                    }
                    break;
                case START_ANIMATION2:
                    showLotteryStart2();
                    break;
                }
        }
    };
    TreeMap<Integer, String> mEquipBitmapMap;
    
    /**
     * Adds one match-parent, FIT_XY image view per item to the container, so all the images cover
     * the same area in list order, with later items drawn on top.
     */
    public void createEquipmentIvs(List<LotteryInfo> mEquipList, RelativeLayout rlEquip) {
        for (LotteryInfo mEquip : mEquipList) {
            String url = getEquipUrl(mEquip.getImage());
           
            ImageView imageView = new YudoImageView(rlEquip.getContext());

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mFetcher.loadImage(url,imageView,0);
            rlEquip.addView(imageView);
        }

    }
    
    /**
     * Builds the image URL through ApiClient with Type "shop" and Name set to the image plus "_a",
     * whatever the special type, unlike the card and list images.
     */
    public String getEquipUrl(String image) {
        Map<String, Object> orderParam = new HashMap<String, Object>();
        orderParam.put("Type", "shop");
        orderParam.put("Name", image + "_a");
        return ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE, orderParam);
    }

}
