/*
 * Shows another user's profile and the actions a viewer can take on it. startTainfoUi fetches and
 * parses the user's data first, and opens this screen only when parsing succeeds; onCreate then
 * builds the views, and initValueView fills the text and starts three background loads: the "who
 * said yes" list, the photo list and the worn equipment. mTaInfo and mTargetId are the shared
 * state for every request and click handler, and picking an entry in the "who said yes" list swaps
 * both and reruns initValueView so the page shows that user in place. Several views get runtime
 * ids from the BUTTON_ID constants, and onClick dispatches on those ids. onStop drops the loaded
 * images and onResume reloads them from URLs kept in each view's tag.
 */
package com.lanlarel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.TaInfo;
import com.lanlarel.bean.person.WhoYesTaInfo;
import com.lanlarel.bean.photo.PhotoInfo;
import com.lanlarel.network.AddOrCancleFocusAsy;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.CancelAddBlackListAsy;
import com.lanlarel.network.ForceDateAsy;
import com.lanlarel.network.GetEquipmentAsy;
import com.lanlarel.network.GetTaInfoAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.ReportMessageAsy;
import com.lanlarel.network.SendGiftAsy;
import com.lanlarel.network.WhoYesTaAsy;
import com.lanlarel.ui.history.HistoryActivity;
import com.lanlarel.ui.home.ChangeEquipmentActivity;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.ui.photo.PhotoAlbumActivity;
import com.lanlarel.ui.photo.PhotoLookActivity;
import com.lanlarel.ui.whoyesta.WhoYesTaActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.HorizontalListView2;
import com.lanlarel.widget.OnHandleListerner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TA资料页
 */
public class TaInfoActivity extends BaseActivity implements OnClickListener{
	/**
	 * Intent extra keys: TA_INFO carries the parcelable TaInfo and TARGET_ID the user id string;
	 * startTainfoUi sets both, and onCreate reads them before any view is filled.
	 */
	public static final String TA_INFO = "ta_info";
	public static final String TARGET_ID = "tainfo_id";
	
	/**
	 * These small integers are not resource ids; they are assigned with setId to the gift view,
	 * the bottom middle view and the popup rows, and onClick matches them next to the R.id cases.
	 */
	private static final int BUTTON_ID_GIVE_GIFT = 1;// 送礼物
	private static final int BUTTON_ID_ADD_OR_CANCEL_FOCUS=3;// 加/取消 关注
	/**加入/取消  黑名单*/
	private static final int BUTTON_ID_ADD_OR_CANCEL_BACK_LIST=5;
	/**恋爱/分手   求交往，可以和TA结成恋爱关系,分手*/
	private static final int BUTTON_ID_LOVE_OR_BREAK_UP=7;
	/**举报*/
	private static final int BUTTON_ID_TO_REPORT=8;
	/**
	 * Given to the last popup row; onClick only dismisses the popup for it.
	 */
	private static final int BUTTON_MORE_CANCEL=9;
	/**打开该页的对象信息*/
	private TaInfo mTaInfo;
	/** 相片列表 */
	private PhotoAdapter mPhotoAdapter;
	private HorizontalListView2 mPhotoHv;
	/**高富帅列表*/
	private HorizontalListView2 mHighTableHv;
	private HighTableAdapter mHighTableAdapter;
	/**
	 * Static, so its value outlives any one instance; onCreate resets it to false and onResume
	 * finishes the screen when it is true.
	 */
	public static boolean bFinishNow = false;
	
	/**
	 * Id of the user being shown; it comes from the intent, is replaced when a "who said yes"
	 * entry is picked, and is sent as TargetId in every request made here.
	 */
	private String mTargetId;
	private TextView mAgeTv;
	private ScrollView mParentScv;
	private TextView mTitleTv;
	private ImageView mFaceIv,mHairIv,mPetIv,mDressIv,mHatIv,mDropIv,mOnhandIv,mShoesIv,mBackgroundIv,mPersonIv;
	private TextView mConstellationTv,mHobbyTv,mJobTv,mHeightTv,mResidenceTv,mPhotoTv,mHighTableTv;
	
	private ImageView mSexIv;
	private TextView mFansTv,mFocusTv,mSignatureTv;
	/** 选中看更多的按钮后的弹窗 */
	private PopupWindow mMorePop;
	
	private Button mLookPhotoBt,mLookHighTableBt;
	/**底部中间按钮：加/取消关注，或者恋爱/分手*/
	private TextView mBotMidTv; 
	
	/**
	 * Last equipment parsed by GetEquipmentAsy; it stays null until that reply arrives and is
	 * handed to ChangeEquipmentActivity by the look button.
	 */
	private Equipment mEquipment;
	
	/** 图片加载工具 */
	private ImageFetcher mTargetFaceFecher,mFaceImageFetcher,mEquipmentImageFetcher;
	
	/**
	 * The order matters: fetchers must exist before any load, and initValueView writes into views
	 * that initContentView and initEquipmentView have just looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageFecher();
		// Reset on every creation because the static flag may still be true from an earlier
		// instance, which would make onResume close this one at once.
		bFinishNow = false;
		mTaInfo = getIntent().getParcelableExtra(TA_INFO);
		mTargetId = getIntent().getStringExtra(TARGET_ID);
		setContentView(R.layout.ta_info1);
		initTitleView();
		initContentView();
		initEquipmentView();
		initValueView(mTaInfo);
	}
	
	
	/**
	 * Loads the target's data with GetTaInfoAsy and starts the activity from the callback with
	 * both extras; if JsonUtils returns null for the reply, nothing opens.
	 */
	public static void startTainfoUi(final Context context,final String targetId){
		new GetTaInfoAsy(context, true, new OnHandleListerner(){
			@Override
			public void onHandle(String result) {
				TaInfo taInfo = JsonUtils.parseTaInfo(result);
				if(taInfo!=null) {
					Intent intent = new Intent(context, TaInfoActivity.class);
					intent.putExtra(TaInfoActivity.TARGET_ID, targetId);
					intent.putExtra(TaInfoActivity.TA_INFO, taInfo);
					context.startActivity(intent);
				}
			}}).executeAsy(targetId);
	}

	/**
	 * Builds three fetchers (constructed with 250, 100 and 300), each with its own named image
	 * cache, and registers them in the base activity's fetcher map under string keys.
	 */
	private void initImageFecher() {
		getObjects().clear();
		mTargetFaceFecher= new ImageFetcher(this, 250);
		mTargetFaceFecher.addImageCache(this, "cache_face_mid");
		mTargetFaceFecher.setLoadingImage(R.drawable.face_load);
		getImageFetchers().put("target_face_image_fetchers", mTargetFaceFecher);
		
		mFaceImageFetcher = new ImageFetcher(this, 100);
		mFaceImageFetcher.addImageCache(this, "face_rounded_corner");
		mFaceImageFetcher.setLoadingImage(R.drawable.face_load);
		getImageFetchers().put("face_image_fetchers", mFaceImageFetcher);
		
		mEquipmentImageFetcher= new ImageFetcher(this, 300);
		mEquipmentImageFetcher.addImageCache(this, "cache_equipment_mid");
		// The equipment fetcher gets no loading image, unlike the two face fetchers, so layer
		// views show nothing until their image arrives.
		getImageFetchers().put("equipment_image_fetchers", mEquipmentImageFetcher);
	}
	
	/**
	 * Only wires the header; the title text itself is written later in initValueView from the
	 * user's nickname.
	 */
	private void initTitleView() {
		mTitleTv=(TextView)findViewById(R.id.common_head_title);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		getResources().getString(R.string.who_info_home);
	}
	
	/**
	 * Looks up the profile views and attaches this activity as click listener to the buttons that
	 * onClick handles.
	 */
	private void initContentView() {
		mFaceIv = (ImageView) findViewById(R.id.userface_iv_tainfo);
		
		mSexIv=(ImageView)findViewById(R.id.sex_iv);
		mAgeTv=(TextView)findViewById(R.id.age_tv);
		mHeightTv = (TextView) findViewById(R.id.height_tv_tainfo);
		
		mFansTv=(TextView)findViewById(R.id.fans_num_tv);
		mFocusTv=(TextView)findViewById(R.id.focus_num_tv);
		mSignatureTv=(TextView)findViewById(R.id.signature_tv);

		mJobTv = (TextView) findViewById(R.id.job_tv);
		mConstellationTv = (TextView) findViewById(R.id.constellation_tv);
		mHobbyTv = (TextView) findViewById(R.id.hobby_tv);
		mResidenceTv = (TextView) findViewById(R.id.residence_tv);
		mPhotoTv=(TextView)findViewById(R.id.photo_hint);
		mHighTableTv=(TextView)findViewById(R.id.high_table_hint);
		mPhotoHv = (HorizontalListView2) findViewById(R.id.photo_hv);
		mHighTableHv=(HorizontalListView2)findViewById(R.id.high_table_hv);
		mFaceIv.setImageResource(R.drawable.face_load);
		mLookHighTableBt=(Button)findViewById(R.id.look_high_table_bt);
		mLookPhotoBt=(Button)findViewById(R.id.look_photo_bt);
		
		mLookPhotoBt.setOnClickListener(this);
		mLookHighTableBt.setOnClickListener(this);
		
		findViewById(R.id.look_bt).setOnClickListener(this);
		TextView giveGiftTv = (TextView) findViewById(R.id.left_tv);
		// The left view's id is replaced, so onClick must match BUTTON_ID_GIVE_GIFT for it, not
		// R.id.left_tv.
		giveGiftTv.setId(BUTTON_ID_GIVE_GIFT);
		giveGiftTv.setOnClickListener(this);
		findViewById(R.id.right_tv).setOnClickListener(this);
		
		mParentScv = (ScrollView) findViewById(R.id.content_sv);
	}

	/**
	 * Sizes the avatar container from the screen width, then looks up the equipment layer image
	 * views.
	 */
	private void initEquipmentView() {
		View rl = findViewById(R.id.bitmap_ll);
		int width = ApplicationContext.getDisplayWidth() - rl.getPaddingLeft()
				- rl.getPaddingRight();
		View pc = findViewById(R.id.photo_rl);
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) pc
				.getLayoutParams();
		int temp = pc.getPaddingLeft() + pc.getPaddingRight()
				+ lParams.leftMargin + lParams.rightMargin;
		// Integer steps, halving before scaling: width 720 with temp 20 gives (720 - 40) / 2 =
		// 340, 340 * 832 = 282880, / 640 = 442, then photo_rl's top and bottom padding are added
		// (the "+ +" is a unary plus).
		int height = (width - temp * 2) / 2 * 832 / 640
				+ +pc.getPaddingTop() + pc.getPaddingBottom();
		ViewGroup.LayoutParams params = rl.getLayoutParams();
		// When bitmap_ll has no layout params yet, new ones are created that fill the parent's
		// width and carry the computed height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					height);
		} else {
			lParams.height = height;
		}
		rl.setLayoutParams(params);
		
		mHairIv = (ImageView) findViewById(R.id.hair_style_iv);
		mPetIv = (ImageView) findViewById(R.id.pet_iv);
		mDressIv = (ImageView) findViewById(R.id.dress_iv);
		mHatIv = (ImageView) findViewById(R.id.hat_iv);
		mDropIv = (ImageView) findViewById(R.id.hanging_drop_iv);
		mOnhandIv = (ImageView) findViewById(R.id.onhand_iv);
		mShoesIv = (ImageView) findViewById(R.id.shoes_iv);
		mBackgroundIv=(ImageView)findViewById(R.id.background_iv);
		mPersonIv = (ImageView) findViewById(R.id.person_iv);
	}

	/**
	 * With a non-null taInfo, fills the text fields, loads the "who said yes" list and wires its
	 * clicks; in every case it then rebuilds the photo adapter and the bottom middle button and
	 * requests photos and equipment for the current mTargetId.
	 */
	private void initValueView(TaInfo taInfo) {
		if (taInfo != null) {
			mTaInfo = taInfo;
			// Gender "1" selects the male icon and any other value the female one; getGender must
			// not be null here.
			if(taInfo.getGender().equals("1")){
				mSexIv.setImageResource(R.drawable.sex_male);
			}else{
				mSexIv.setImageResource(R.drawable.sex_female);
			}
			String sInfoFormat=getResources().getString(R.string.who_info_home);
			String sFinalInfo=String.format(sInfoFormat, mTaInfo.getNickname());
			mTitleTv.setText(sFinalInfo);
			mHobbyTv.setText(getString(R.string.hobby) + taInfo.getInterest());
			mJobTv.setText(getString(R.string.job)+Utils.getJob(this,taInfo.getJob()));
			// The constellation must be an integer string, or parseInt throws
			// NumberFormatException.
			mConstellationTv.setText(getString(R.string.constellation)+ Utils.getConstellationFromId(this, Integer.parseInt(taInfo.getConstellation())));
			mHeightTv.setText(Utils.getHeightStr(this, taInfo.getHeight()));
			mResidenceTv.setText(getString(R.string.residence) + Utils.getResidenceStr(this, taInfo.getCountry(),taInfo.getProvince(), taInfo.getCity()));
			mSignatureTv.setText(StringUtils.isEmpty(taInfo.getSignature())? getString(R.string.nice_to_meet_you_in_youdo)  :taInfo.getSignature());
			mAgeTv.setText(ApplicationContext.getAge(taInfo.getBirthday())+getString(R.string.age));
			mFansTv.setText(taInfo.getFansNum());
			mFocusTv.setText(taInfo.getFocusNum());
			// The count starts at "0" and GetPhotoInfoAsy rewrites it with the adapter's list size
			// once photos arrive.
			mPhotoTv.setText(String.format(getString(R.string.his_photo),"0"));// 他的相册默认是0个，异步接口返回后修改
			mHighTableTv.setText(String.format(getString(R.string.high_table), taInfo.getYesTotal()));
			// The adapter is only created when the reply parses to a non-null list; on
			// AppException the stack trace is printed and the list keeps its old adapter, which is
			// none on the first load.
			new WhoYesTaAsy(this, true, new OnHandleListerner(){
				@Override
				public void onHandle(String result) {
					super.onHandle(result);
					try {
						WhoYesTaInfo whoYesTaInfo=JsonUtils.parseWhoYesTaInfo(result);
						if(whoYesTaInfo!=null&&whoYesTaInfo.getmWhoYesTaUserInfos()!=null){
							List<WhoYesTaInfo.WhoYesTaUserInfo> yesList=whoYesTaInfo.getmWhoYesTaUserInfos();
							mHighTableAdapter = new HighTableAdapter(yesList);
							mHighTableHv.setAdapter(mHighTableAdapter);
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
				}}).executeAsy(mTargetId);
				// Tapping an entry loads that user's data and, if it parses, turns this page into
				// that user's page.
				mHighTableHv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final WhoYesTaInfo.WhoYesTaUserInfo yes=mHighTableAdapter.getYesList().get(position);
						new GetTaInfoAsy(TaInfoActivity.this, true,  new OnHandleListerner() {
							
							@Override
							public void onHandle(String result) {
								TaInfo newTaInfo = JsonUtils.parseTaInfo(result);
								if (newTaInfo == null) {
									return;
								}
								// mTargetId is switched before initValueView because that method
								// sends the new requests with mTargetId; initValueView does not
								// load the avatar, so the face image is loaded explicitly
								// afterwards.
								mTargetId=yes.getUserId();
								initValueView(newTaInfo);
								mTargetFaceFecher.loadImage(Utils.getUserImageUrl(mTargetId, mTaInfo.getLogo(), true), mFaceIv);
								
							}
						}).executeAsy(yes.getUserId());
					}
				});
		}
		// photo-list
		mPhotoAdapter = new PhotoAdapter();
		// A new adapter on each call; its constructor puts mTaInfo's logo at position 0, and
		// GetPhotoInfoAsy appends the album photos after it.
		mPhotoHv.setAdapter(mPhotoAdapter);
		
		//初始化底部Button
		initBottomMidTv();
		//获取该ta的照片列表
		new GetPhotoInfoAsy(this).executeAsy();
		/***
		 * photoItem 点击监听，启动照片 详情查看页面
		 */
		mPhotoHv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TaInfoActivity.this, PhotoLookActivity.class);
				intent.putParcelableArrayListExtra("photos",
						mPhotoAdapter.getPhotos());
				intent.putExtra("select_index", position);
				intent.putExtra("target_id", mTargetId);
				startActivity(intent);
			
			}
		});
		
		
		// setEquipmentView reads the parsed object directly, so it relies on JsonUtils returning
		// non-null for this reply.
		new GetEquipmentAsy(this, null, new OnHandleListerner(){
			@Override
			public void onHandle(String result) {
				super.onHandle(result);
				mEquipment = JsonUtils.parseEquipment(result);
				setEquipmentView(mEquipment);
			}
		
		}).executeAsy(mTargetId);
	}

	/**
	 * 初始化 底部 中间的view
	 */
	private void initBottomMidTv() {
		// Picks the middle button's role from a gender comparison: same gender as the viewer means
		// follow/unfollow, different means love/break up, with text and icon chosen from the focus
		// or relationship flag.
		mBotMidTv=(TextView)findViewById(R.id.mid_tv);
		// mid_tv 的id会被替换成按钮id，再次初始化时按这些id查找
		if(mBotMidTv==null){
			mBotMidTv=(TextView)findViewById(BUTTON_ID_ADD_OR_CANCEL_FOCUS);
		}
		if(mBotMidTv==null){
			mBotMidTv=(TextView)findViewById(BUTTON_ID_LOVE_OR_BREAK_UP);
		}
		
		
		Drawable drawable = null;
		// Example: target gender "1" and viewer sex "1" give the follow button; "1" against "2"
		// gives the love button.
		if(mTaInfo.getGender().equals(ApplicationContext.getSex())) {
			mBotMidTv.setId(BUTTON_ID_ADD_OR_CANCEL_FOCUS);
			if(mTaInfo.getFocus()==0) {
				mBotMidTv.setText(R.string.add_focus);
				drawable = getResources().getDrawable(R.drawable.focus_icon);
			} else {
				mBotMidTv.setText(R.string.cancle_focus);
				drawable = getResources().getDrawable(R.drawable.cancel_focus_icon);
			}
		}else{
			mBotMidTv.setId(BUTTON_ID_LOVE_OR_BREAK_UP);
			if(mTaInfo.getRelationship()==0){
				mBotMidTv.setText(R.string.lover_ta);
				drawable =getResources().getDrawable(R.drawable.love_icon);
			}else{
				mBotMidTv.setText(R.string.not_lover_ta);
				drawable =getResources().getDrawable(R.drawable.break_up_icon);
			}
		}
		// setCompoundDrawables draws using the drawable's bounds, so without setBounds to its
		// intrinsic size the icon would have empty bounds.
		if(drawable!=null)
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mBotMidTv.setCompoundDrawables(drawable, null, null, null);
		mBotMidTv.setOnClickListener(this);
		
		// Only in love mode with no relationship: 500 ms later a guide overlay points at the
		// button; the text turns white just for the showGuideDlg call and the old colors are
		// restored as soon as it returns.
		if(mTaInfo.getRelationship()==0&&BUTTON_ID_LOVE_OR_BREAK_UP==mBotMidTv.getId())
			mBotMidTv.postDelayed(new Runnable() {
				public void run() {
					ColorStateList colorStateList2 = mBotMidTv.getTextColors();
					mBotMidTv.setTextColor(Color.WHITE);
					WidgetUtils.showGuideDlg(TaInfoActivity.this, WidgetUtils.GUIDE_TWO,mBotMidTv, false, "求交往，可以和TA结成恋人关系", "2/6",
							"", false, new OnHandleListerner() {
								public void onHandle() {
									// The handler looks at the button's id when the guide is
									// tapped, so it follows whatever role the button has by then.
									if(BUTTON_ID_ADD_OR_CANCEL_FOCUS==mBotMidTv.getId())
										addOrCancelFocus();
									else if(BUTTON_ID_LOVE_OR_BREAK_UP==mBotMidTv.getId())
										loveOrBreakUp();
									
								}
							});
					mBotMidTv.setTextColor(colorStateList2);
				}
			}, 500);
	}
	/** 设置装备栏 */
	private void setEquipmentView(Equipment equipment) {
		// The base figure and every layer store their URL as the view tag, which onResume uses
		// through setUrlImageTag to reload images that onStop cleared.
		mEquipmentImageFetcher.loadImage(Utils.getShopImageUrl(equipment.getDefaultImg()), mPersonIv);
		mPersonIv.setTag(Utils.getShopImageUrl(equipment.getDefaultImg()));
		List<Equipment.Item> items=equipment.getItem();
		// Layers are emptied first, so a reload for another user keeps none of the previous one's.
		for (ImageView layer : new ImageView[] {mHairIv, mPetIv, mDressIv, mHatIv, mDropIv, mOnhandIv, mShoesIv, mBackgroundIv}) {
			layer.setImageDrawable(null);
			layer.setTag(null);
		}
		for(Equipment.Item item:items){
			// specialType must parse as an integer. Each code fills one layer view with the item
			// image plus the "_a" suffix. Unknown codes are ignored.
			switch (Integer.parseInt(item.getSpecialType())) {
			// Example: an item with specialType "308" and image "abc" loads the shop URL of
			// "abc_a" into the hair view and stores it as that view's tag.
			case 308:
				String item_hair=Utils.getShopImageUrl(item.getImage()+"_a");
				mEquipmentImageFetcher.loadImage(item_hair,mHairIv);
				mHairIv.setTag(item_hair);
			    break;
			case 301:
				String item_pet=Utils.getShopImageUrl(item.getImage()+"_a");
				mEquipmentImageFetcher.loadImage(item_pet, mPetIv);
				mPetIv.setTag(item_pet);
				break;
			case 303:
				String item_suit=Utils.getShopImageUrl(item.getImage()+"_a");
				mEquipmentImageFetcher.loadImage(item_suit,mDressIv);
				mDressIv.setTag(item_suit);
				break;
			case 307:
				String item_hat=Utils.getShopImageUrl(item.getImage()+"_a");
				mEquipmentImageFetcher.loadImage(item_hat,mHatIv);
				mHatIv.setTag(item_hat);
				break;
			case 306:
				String item_beads=Utils.getShopImageUrl(item.getImage()+"_a");
				mEquipmentImageFetcher.loadImage(item_beads,mDropIv);
				mDropIv.setTag(item_beads);
				break;
			case 305:
				String item_hand=Utils.getShopImageUrl(item.getImage()+"_a");
				mEquipmentImageFetcher.loadImage(Utils.getShopImageUrl(item.getImage()+"_a"), mOnhandIv);
				mOnhandIv.setTag(item_hand);
				break;
			case 304:
				String item_shoes=Utils.getShopImageUrl(item.getImage()+"_a");
				mEquipmentImageFetcher.loadImage(item_shoes, mShoesIv);
				mShoesIv.setTag(item_shoes);
				break;
			case 302:
				String item_background=Utils.getShopImageUrl(item.getImage()+"_a");
				mEquipmentImageFetcher.loadImage(item_background, mBackgroundIv);
				mBackgroundIv.setTag(item_background);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds the break-up dialog; "peace" sends type "1" at once, "malicious" asks for
	 * confirmation first and then sends type "2". A blank or whitespace-only reason shows a toast
	 * and leaves the dialog open.
	 */
	public Dialog showBreakUpAlert(){
		
		final Dialog dlg = new Dialog(this, R.style.MMTheme_Prompt);

		LinearLayout viewGroup = (LinearLayout) View.inflate(this, R.layout.tainfo_break_up_dialog, null);
		final EditText reasonEt=(EditText)viewGroup.findViewById(R.id.break_up_content_tv);
		OnClickListener breakupOnClick=new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				// 取消
				case R.id.cencel_bt:
					dlg.dismiss();
					break;
				case R.id.peace_bt:
					if(StringUtils.isEmpty(reasonEt.getText().toString().trim())){
						Toast.makeText(TaInfoActivity.this, R.string.please_input_break_up_reason, Toast.LENGTH_SHORT).show();
						break;
					}
					new BreakUpAsy(TaInfoActivity.this).executeAsy("1", reasonEt.getText().toString().trim());
					dlg.dismiss();
					break;
				case R.id.malicious_bt:
					if(StringUtils.isEmpty(reasonEt.getText().toString().trim())){
						Toast.makeText(TaInfoActivity.this, R.string.please_input_break_up_reason, Toast.LENGTH_SHORT).show();
						break;
					}
					CommonConfirmAlert.showPromptAlert(TaInfoActivity.this,  getString(R.string.malicious_break_up),  getString(R.string.malicious_split_tips), new OnHandleListerner() {
						@Override
						public void onHandle() {
							new BreakUpAsy(TaInfoActivity.this).executeAsy("2", reasonEt.getText().toString().trim());
							
						}
						
					});
					// The dialog is dismissed right after the confirmation opens; the request is
					// only sent if its handler runs, reading the reason from the still-referenced
					// EditText.
					dlg.dismiss();
					break;
				
				default:
					break;
				}
			}
		};
		viewGroup.findViewById(R.id.cencel_bt).setOnClickListener(breakupOnClick);
		viewGroup.findViewById(R.id.peace_bt).setOnClickListener(breakupOnClick);
		viewGroup.findViewById(R.id.malicious_bt).setOnClickListener(breakupOnClick);

		dlg.setContentView(viewGroup);
		// The dialog window is stretched to full width with wrapped height, after the content is
		// set.
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setAttributes(params);
		
		dlg.show();

		return dlg;
	}
	
	
	/**
	 * Posts the break-up request; doInBackground returns null when the post throws AppException.
	 */
	class BreakUpAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		String mBreakUpType;

		public BreakUpAsy(Context context ) {
			super(context);
			
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_BREAK_UP, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// Any success value of 1 or more counts. Only type "2" resets the relationship
			// locally, redraws the button and, after the OK prompt, opens HistoryActivity and
			// finishes; type "1" only reports that the request was sent.
			if (rr.getSuccess() >= 1) {
				if ("2".equals(mBreakUpType)) {
					mTaInfo.setRelationship(0);
					initBottomMidTv();
					CommonConfirmAlert.showOkPromptAlert(mContext,mContext.getString(R.string.prompt), "分手成功！", new OnHandleListerner() {
						@Override
						public void onHandle() {
							Intent intent = new Intent(mContext, HistoryActivity.class);;
							mContext.startActivity(intent);
							TaInfoActivity.this.finish();
							
						}
					
					});
				} else {
					Toast.makeText(getApplicationContext(), R.string.break_up_request_sent_successfully, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * The type is kept in mBreakUpType before execute so doStuffWithResult can choose its
		 * branch when the reply arrives.
		 */
		private void executeAsy(String type , String reason) {
			Map<String, Object> params = new HashMap<String, Object>();
			String userId = ApplicationContext.getUserId_2();
			params.put("UserId", userId);
			params.put("LoginCode", ApplicationContext.LoginCode);
			params.put("Lang", ApiClient.getLanguage());
			params.put("TargetId", mTargetId);
			params.put("Type", type);
			params.put("Reason", reason);
			mBreakUpType = type;
			execute(params);

		}
	}
	
	
	
	/** 选择"求交往" */
	public void sayYes() {
		// Sends the same four base parameters as the other requests; YesRankAsy decides from the
		// returned rank which prompt to show.
		Map<String, Object> params = new HashMap<String, Object>();
		String userId = ApplicationContext.getUserId_2();
		params.put("UserId", userId);
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("TargetId", mTargetId);
		new YesRankAsy(this).execute(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 2:
			data.getStringExtra("good_image");
			String good_user_item_id= data.getStringExtra("good_user_item_id");
			data.getStringExtra("good_image_name");
			new SendGiftAsy(this).executeAsy(mTargetId, good_user_item_id);
			break;
		case 108:
			if(data!=null){
				boolean bugResut=data.getBooleanExtra("buy_result", false);
				if(bugResut){
					new ForceDateAsy(this,true).executeAsy(mTargetId,mTaInfo.getNickname());
				}
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_rignt_out);
			break;
		case BUTTON_ID_GIVE_GIFT:// 送礼物
			if(mTaInfo!=null){
				Intent intent=new Intent(this,PacksackActivity.class);
				intent.putExtra("packsack_bag_type", "1");
				intent.putExtra("is_guess_mind", true);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.right_tv:
			// The popup is rebuilt on every tap so its rows match the current focus and blacklist
			// flags; it is anchored bottom-right, 100 px up from the bottom.
			PopupWindow pop = createPopupWindow(v);
			pop.update();
			pop.showAtLocation((View) findViewById(R.id.tainfo_rl), Gravity.BOTTOM|Gravity.RIGHT, 0, 100);
			break;
		case R.id.look_photo_bt:
			Intent intent=new Intent(this,PhotoAlbumActivity.class);
			intent.putExtra("TargetId", mTargetId);
			intent.putExtra("ta_nickname", mTaInfo.getNickname());
			startActivity(intent);
			break;
		case R.id.look_high_table_bt:
			Intent allIntent = new Intent(this, WhoYesTaAllUi.class);
			allIntent.putExtra(WhoYesTaAllUi.TARGET_ID, mTargetId);
			startActivity(allIntent);
			break;
		case BUTTON_ID_ADD_OR_CANCEL_FOCUS:
			addOrCancelFocus();
			break;
		case BUTTON_ID_LOVE_OR_BREAK_UP:
			loveOrBreakUp();
			break;
		case BUTTON_ID_ADD_OR_CANCEL_BACK_LIST:
			// The request asks for the opposite of the current blacklist flag; the local flag is
			// flipped only inside the callback, while the popup closes right away.
			new CancelAddBlackListAsy(this, new OnHandleListerner() {
				public void onHandle() {
					mTaInfo.setBlackList((mTaInfo.getBlackList() == 0) ? 1 : 0);	
				}
			}).executeAsy(mTargetId, (mTaInfo.getBlackList()==0)?1:0);
			
			if(mMorePop!=null&&mMorePop.isShowing())
				mMorePop.dismiss();
			break;
		case BUTTON_ID_TO_REPORT:
			new ReportMessageAsy(this, true).executeAsy(mTargetId, 4, "个人主页");
			if(mMorePop!=null&&mMorePop.isShowing())
				mMorePop.dismiss();
			break;
		case BUTTON_MORE_CANCEL:// 取消	
			mMorePop.dismiss();
			break;
		case R.id.look_bt:
				Intent intents = new Intent(this, ChangeEquipmentActivity.class);
				intents.putExtra("equipment_data", mEquipment);
				intents.putExtra("target_id", mTargetId);
				this.startActivity(intents);
			break;
		}
		
	}

	/**做出恋爱选择*/
	private void loveOrBreakUp() {
		if(mTaInfo!=null){
			if(mTaInfo.getRelationship()==0){
				sayYes();
			}else{
				showBreakUpAlert();
			}
			initBottomMidTv();
		}
		if (mMorePop != null && mMorePop.isShowing())
			mMorePop.dismiss();
		
	}

	/**添加 或者取消对该Ta的关注*/
	private void addOrCancelFocus() {
		if(mTaInfo!=null){
			// focus is true when the viewer does not follow yet, so the request is an add; the
			// callback flips the local flag and redraws the button.
			boolean  focus=(mTaInfo.getFocus()==0);
			new AddOrCancleFocusAsy(this, new OnHandleListerner() {
				public void onHandle() {
					mTaInfo.setFocus((mTaInfo.getFocus()==0)?1:0);
					initBottomMidTv();
				}
			}).executeAsy(mTargetId,focus);

		}
		if (mMorePop!=null && mMorePop.isShowing())
			mMorePop.dismiss();
	}
	
	/**
	 * 点击更多时，显示弹框
	 */
	private PopupWindow createPopupWindow(View stores) {
		// Builds the "more" menu fresh from mTaInfo: the follow row, blacklist toggle, report and
		// cancel.
		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(lParams);
		contentView.setFocusableInTouchMode(false);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		textParams.setMargins(10, 10, 10, 10);

		int height = 300;
		// With different genders the middle button handles love, so following is offered here
		// instead.
		if(!mTaInfo.getGender().equals(ApplicationContext.getSex())) {
			if (mTaInfo.getFocus()==0){
				contentView.addView(createPopTv(textParams, R.string.add_focus, BUTTON_ID_ADD_OR_CANCEL_FOCUS));
			}else{
				contentView.addView(createPopTv(textParams, R.string.cancle_focus, BUTTON_ID_ADD_OR_CANCEL_FOCUS));
			}
			height += 200;
		}
		if (mTaInfo.getBlackList() == 0) {
			contentView.addView(createPopTv(textParams, R.string.add_black,
					BUTTON_ID_ADD_OR_CANCEL_BACK_LIST));
		} else {
			contentView.addView(createPopTv(textParams, R.string.cancel_black,
					BUTTON_ID_ADD_OR_CANCEL_BACK_LIST));
		}
		
		contentView.addView(createPopTv(textParams, R.string.report,BUTTON_ID_TO_REPORT));
		contentView.addView(createPopTv(textParams, R.string.uploading_cancle,BUTTON_MORE_CANCEL));
		mMorePop = new PopupWindow(contentView, 400, height);
		mMorePop.setContentView(contentView);

		mMorePop.setFocusable(true);
		mMorePop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ta_info_more_background));
		// These calls replace the 400 and height values given to the constructor with width 300
		// and a wrapped height.
		mMorePop.setHeight(LayoutParams.WRAP_CONTENT);
		mMorePop.setWidth(300);
		
		return mMorePop;
	}
	
	/**
	 * 弹窗 中间内容的创建
	 * 
	 * */
	private TextView createPopTv(ViewGroup.LayoutParams lParams,
			int textStrId, int buttonId) {
		// Each row's id is its BUTTON_ID constant and its listener is this activity, so a tap
		// lands in onClick; all rows share one params object.
		TextView textView = new TextView(this);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(0, 8, 0, 8);
		textView.setText(textStrId);
		textView.setLayoutParams(lParams);
		textView.setId(buttonId);
		textView.setBackgroundResource(R.drawable.purple_bt_background);
		textView.setOnClickListener(this);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}
	@Override
	public void onResume() {
		// Reloads what onStop cleared: the avatar, every tagged equipment layer, and both
		// adapters' items.
		System.out.println("onResume__________");
		super.onResume();
		// finish() does not return from this method, so the reloads below still run before the
		// screen closes.
		if(bFinishNow) finish();
		mTargetFaceFecher.loadImage(Utils.getUserImageUrl(mTargetId, mTaInfo.getLogo(),true), mFaceIv);
		
		setUrlImageTag(mHairIv);
		setUrlImageTag(mPetIv);
		setUrlImageTag(mDressIv);
		setUrlImageTag(mHatIv);
		setUrlImageTag(mDropIv);
		setUrlImageTag(mOnhandIv);
		setUrlImageTag(mShoesIv);
		setUrlImageTag(mBackgroundIv);
		setUrlImageTag(mPersonIv);
		
		if (mPhotoAdapter != null) {
			mPhotoAdapter.setClear(false);
			mPhotoAdapter.notifyDataSetChanged();
		}
		if (mHighTableAdapter != null) {
			mHighTableAdapter.setClear(false);
			mHighTableAdapter.notifyDataSetChanged();
		}
		
		
	}

	private void setUrlImageTag(ImageView imageView) {
		// Views with no tag, never loaded or emptied in setEquipmentView, are skipped.
		if(imageView.getTag()!=null){
			System.out.println("tag======="+imageView.getTag());
			mEquipmentImageFetcher.loadImage((String)imageView.getTag(), imageView);
		}
	}
	
	@Override
	protected void onStop() {
		// Releases image memory while hidden: drawables are set to null and the photo adapter
		// reports no items until onResume.
		System.out.println("onStop__________");
		super.onStop();
		
		mFaceIv.setImageDrawable(null);
		setImageDrawableNull(mHairIv);
		setImageDrawableNull(mPetIv);
		setImageDrawableNull(mDressIv);
		setImageDrawableNull(mHatIv);
		setImageDrawableNull(mDropIv);
		setImageDrawableNull(mOnhandIv);
		setImageDrawableNull(mShoesIv);
		setImageDrawableNull(mBackgroundIv);
		setImageDrawableNull(mPersonIv);
		if (mPhotoAdapter != null) {
			mPhotoAdapter.setClear(true);
			mPhotoAdapter.notifyDataSetChanged();
		}
		if (mHighTableAdapter != null) {
			mHighTableAdapter.setClear(false);
			mHighTableAdapter.notifyDataSetChanged();
		}
		
		System.gc();
	}

	// 获取相片信息
	class GetPhotoInfoAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {

		/**
		 * Fetches the target's photo list and appends it to the photo adapter.
		 */
		public GetPhotoInfoAsy(Context context) {
			super(context);
		}
		
		public GetPhotoInfoAsy(Context context, boolean needProgressDialog) {
			super(context, needProgressDialog);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// A null parameter map skips the request and yields a null result.
			if (params[0] == null)
				return result;
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_GET_PHOTO_INFO, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("相册信息。。。。。。"+rr);
			// Unlike the other handlers here, only a success of exactly 1 counts. Example: the
			// avatar entry plus 3 parsed photos gives a size of 4 in the count text.
			if (rr.getSuccess() == 1) {
				if (mPhotoAdapter != null) {
					mPhotoAdapter.getPhotos().addAll(JsonUtils.parsePhotoInfos(rr.getResult()));
					mPhotoAdapter.notifyDataSetChanged();
					mPhotoTv.setText(String.format(getString(R.string.his_photo), mPhotoAdapter.getPhotos().size()));
				}
				
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}

		
		
		public void executeAsy() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("TargetId", mTargetId);
			execute(params);
		}
	}

	/** 相册适配器 */
	class PhotoAdapter extends BaseAdapter {
		/**
		 * Position 0 always holds the avatar entry built from mTaInfo in the constructor, so
		 * mTaInfo must be non-null when the adapter is created.
		 */
		private ArrayList<PhotoInfo> mPhotos;
		/**
		 * When true, getCount reports 0, hiding the items while keeping the list.
		 */
		private boolean clear = false;

		public PhotoAdapter() {
			mPhotos = new ArrayList<PhotoInfo>();
			PhotoInfo facePhotoInfo=new PhotoInfo("0", "头像", mTaInfo.getLogo(), "5");
			mPhotos.add(facePhotoInfo);
		}
		
		public int getCount() {
			if(mTaInfo==null){
				return 0;
			}
			return clear ? 0 : mPhotos.size();
		}

		public boolean isClear() {
			return clear;
		}

		public void setClear(boolean clear) {
			this.clear = clear;
		}

		public ArrayList<PhotoInfo> getPhotos() {
			return mPhotos;
		}

		public void setPhotos(ArrayList<PhotoInfo> mPhotos) {
			this.mPhotos = mPhotos;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		class HolderView {
			ImageView photo;
		}

		/**
		 * Reuses the "who said yes" item layout with the nickname hidden; position 0 loads the
		 * plain logo URL, later positions add "_s" to the photo name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(TaInfoActivity.this, R.layout.ta_info_high_table_item, null);
				holder.photo= (ImageView) convertView.findViewById(R.id.face);
				convertView.findViewById(R.id.nickname_tv).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			PhotoInfo photoInfo = mPhotos.get(position);
			if(position==0){
				mFaceImageFetcher.loadImage(Utils.getUserImageUrl(mTargetId, photoInfo.getPhoto()),holder.photo);
			}else{
				mFaceImageFetcher.loadImage(Utils.getUserImageUrl(mTargetId,photoInfo.getPhoto()+"_s"),holder.photo);
			}
			return convertView;
		}

	}
	
	/** 他的高富帅适配器 */
	class HighTableAdapter extends BaseAdapter {
		/**
		 * Held by reference; the list click handler reads the tapped entry from it by position.
		 */
		private List<WhoYesTaInfo.WhoYesTaUserInfo> mYesList;
		private boolean clear = false;

		public HighTableAdapter(List<WhoYesTaInfo.WhoYesTaUserInfo> yess) {
			mYesList = yess;
		}
		
		public List<WhoYesTaInfo.WhoYesTaUserInfo> getYesList() {
			return mYesList;
		}

		public void setYesList(List<WhoYesTaInfo.WhoYesTaUserInfo> mYesList) {
			this.mYesList = mYesList;
		}

		public int getCount() {
			// Hides all entries while true; the list itself is kept.
			return clear ? 0 : mYesList.size();
		}

		public boolean isClear() {
			return clear;
		}

		public void setClear(boolean clear) {
			this.clear = clear;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		class HolderView {
			ImageView face;
			TextView nickNameTv;
		}

		/**
		 * Each entry shows the face loaded from its own user id and logo, plus its nickname.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(TaInfoActivity.this, R.layout.ta_info_high_table_item, null);
				holder.face = (ImageView) convertView.findViewById(R.id.face);
				holder.nickNameTv = (TextView) convertView.findViewById(R.id.nickname_tv);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			WhoYesTaInfo.WhoYesTaUserInfo yes = mYesList.get(position);
			mFaceImageFetcher.loadImage(Utils.getUserImageUrl(yes.getUserId(), yes.getLogo()), holder.face);
			holder.nickNameTv.setText(yes.getNickname());
			return convertView;
		}

	}
	
	/** 查询自己在高富帅中的名次，第一名给出强制约会的提示，其他名次给出PK的提示 */
	private class YesRankAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		/**
		 * Asks the server for the viewer's rank for this target, then offers a forced date or a PK
		 * choice.
		 */
		public YesRankAsy(Context context) {
			super(context);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_FIND_YES, params[0], null);
				
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				// The result must be an integer string; otherwise parseInt throws
				// NumberFormatException.
				final int rank = Integer.parseInt(rr.getResult());
				// Rank 1 gets a two-button prompt whose confirm starts ForceDateAsy; any other
				// rank gets a three-button prompt showing that rank.
				if (rank == 1) {
					CommonConfirmAlert.showOkCancletAlert(mContext, mContext.getString(R.string.prompt), mContext.getString(R.string.yes_rank_one_prompt), "强制约会", new OnHandleListerner() {
						@Override
						public void onHandle() {
							new ForceDateAsy(mContext,true).executeAsy(mTargetId, mTaInfo.getNickname());
						}
					
					});

				} else {
					OnHandleListerner midListerner = new OnHandleListerner() {
						@Override
						public void onHandle() {
							Intent intent = new Intent(TaInfoActivity.this, WhoYesTaActivity.class);
							intent.putExtra("TargetUserId", mTargetId);
							startActivity(intent);
						}
					};
					OnHandleListerner okListerner = new OnHandleListerner() {
						@Override
						public void onHandle() {
							new ForceDateAsy(mContext,true).executeAsy(mTargetId, mTaInfo.getNickname());
							
						}
					};
					
					final Dialog dlg = CommonConfirmAlert.showPromptAlert(mContext, TaInfoActivity.this.getString(R.string.prompt),  String.format(mContext.getString(R.string.yes_rank_pk_prompt), rank), "强制约会", "PK", "取消", okListerner, midListerner, null);
					if (dlg!=null &&dlg.isShowing()) {
						final Button forceBt=(Button) dlg.findViewById(R.id.prompt_ok_bt);
						forceBt.postDelayed(new Runnable() {
							public void run() {
								// The check matters because the user may close the prompt within
								// the 500 ms delay; the guide's handler forces the date and then
								// dismisses the prompt.
								if(dlg.isShowing())
								WidgetUtils.showGuideDlg(TaInfoActivity.this, WidgetUtils.GUIDE_THREE,forceBt,
										false, "强制约会，消耗约会宝石直接建立恋人关系", "3/6",null, false, new OnHandleListerner() {
									public void onHandle() {
										new ForceDateAsy(mContext,true).executeAsy(mTargetId, mTaInfo.getNickname());
										dlg.dismiss();
									}
								});
							}
						}, 500);
					}
					
				}
			} else {
				Toast.makeText(getApplicationContext(), rr.getResult(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	
}
