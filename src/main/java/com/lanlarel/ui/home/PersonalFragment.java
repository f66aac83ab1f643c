/*
 * Shows the signed-in user's profile screen: VIP level, power bar, currency totals, avatar and a
 * layered picture of worn equipment, plus links to other screens. onResume calls getMyInfo, which
 * starts two requests. The info request's callbacks fill the text views through initview and
 * toggle the progress overlay. The equipment request's callback parses JSON into mEquipment, fills
 * the ordered mEquipBitmapMap and rebuilds the stacked image views through createEquipmentIvs.
 * onStop drops those images' drawables and the next onResume loads them again, while the image
 * fetchers live in the host activity's map so their caches outlast this fragment.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.network.GetEquipmentAsy;
import com.lanlarel.network.GetMyInfoAsy;
import com.lanlarel.ui.MaterialUpdateActivity;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.ui.photo.PhotoAlbumActivity;
import com.lanlarel.ui.setting.InvitationCodeUi;
import com.lanlarel.ui.setting.ServiceUi;
import com.lanlarel.ui.setting.SettingActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.ExpoInterpolator;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.Panel;
import com.lanlarel.widget.YudoImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Listens to the sliding top panel to swap the handle arrow, and to clicks on the rows and buttons
 * registered in onCreateView and onResume.
 */
public class PersonalFragment extends Fragment implements Panel.OnPanelListener,
		View.OnClickListener {

	/**
	 * Profile snapshot read from ApplicationContext; onClick reads fan count, focus count and
	 * invite code from it.
	 */
	private MyInfo mMyInfo;

	private ProgressBar mPowerPb;
	private TextView mPowerTv;
	private TextView mQuartzTv;
	private TextView mMoneyTv;
	private TextView mYBTv;
	private TextView mVipTv;
	private Button mPrepayBt;
	/**
	 * Host activity, cast in onCreate, so this fragment must be hosted by HomeFragmentActivity,
	 * whose fetcher map and tab switching it uses.
	 */
	private HomeFragmentActivity mActivity;

	private Button mEquipmentBt;
	private Button mUserfaceBt;
	private RelativeLayout mEquipmentRl;
	private ProgressBar mEquipmentPb;
	private ImageView mUserfaceIv;
	private Panel mPanel;

	private Intent mIntent;
	/**
	 * Static, so one value is shared by every instance and is reachable without one through the
	 * getter and setter below.
	 */
	private static File mUserFaceFile;
	private ImageFetcher mFaceImageFetcher;

	private ImageFetcher mEquipmentImageFetcher;

	/**
	 * Parsed equipment; stays null until the first equipment response arrives, which gates the
	 * equipment buttons and picks the loading style in getMyInfo.
	 */
	private Equipment mEquipment;
	/**
	 * Keys are layer positions and values are image names; TreeMap iterates in ascending key
	 * order, which createEquipmentIvs turns into drawing order, lower keys at the back.
	 */
	private TreeMap<Float, String> mEquipBitmapMap;// 用户装备缓存
	private View view;
	/**
	 * Image views built by createEquipmentIvs, kept so onStop can release their drawables.
	 */
	private List<ImageView> imageViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (HomeFragmentActivity) getActivity();
		// Fetchers are looked up by key in the activity's shared map first; one is built and
		// stored only when missing, so later instances of this fragment reuse the same caches.
		mFaceImageFetcher = (ImageFetcher) mActivity.getImageFetchers().get(
				"round_face_fetcher");

		mEquipmentImageFetcher = (ImageFetcher) mActivity.getImageFetchers().get(
				"personal_equipment_fetcher");

		if (mFaceImageFetcher == null) {
			mFaceImageFetcher = new ImageFetcher(mActivity, 250);
			mFaceImageFetcher.addImageCache(mActivity, "cache_face_mid");
			mFaceImageFetcher.setLoadingImage(R.drawable.face_load);
			mActivity.getImageFetchers().put("round_face_fetcher",
					mFaceImageFetcher);
		}
		if (mEquipmentImageFetcher == null) {
			mEquipmentImageFetcher = new ImageFetcher(mActivity, 300);
			mEquipmentImageFetcher.addImageCache(mActivity,
					"cache_equipment_mid");

			mActivity.getImageFetchers().put("personal_equipment_fetcher",
					mEquipmentImageFetcher);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh list on each view creation, since earlier image views belonged to the previous
		// layout.
		imageViews = new ArrayList<ImageView>();
		view = inflater.inflate(R.layout.home_personal, container, false);

		mPanel = (Panel) view.findViewById(R.id.topPanel);
		mPanel.setOnPanelListener(this);
		mPanel.setInterpolator(new ExpoInterpolator(ExpoInterpolator.Type.OUT));

		mVipTv = (TextView) view.findViewById(R.id.vip_degree_tv);
		mPowerPb = (ProgressBar) view.findViewById(R.id.power_pb);
		mPowerTv = (TextView) view.findViewById(R.id.power_pb_tv);
		mQuartzTv = (TextView) view.findViewById(R.id.quartz_tv);
		mMoneyTv = (TextView) view.findViewById(R.id.money_tv);
		mYBTv = (TextView) view.findViewById(R.id.yb_tv);
		mPrepayBt = (Button) view.findViewById(R.id.prepay_bt);
		mUserfaceIv = (ImageView) view.findViewById(R.id.info_userface_iv);
		mUserfaceBt = (Button) view.findViewById(R.id.info_amend_info_bt);
		mEquipmentBt = (Button) view.findViewById(R.id.info_amend_equipment_bt);
		mEquipmentRl = (RelativeLayout) view.findViewById(R.id.equipment_iv_rl);
		mEquipmentPb = (ProgressBar) view.findViewById(R.id.equipment_pb);
		mUserfaceBt.setOnClickListener(this);
		mEquipmentBt.setOnClickListener(this);

		view.findViewById(R.id.packsack_ll).setOnClickListener(this);

		mEquipBitmapMap = new TreeMap<Float, String>(); // 装备图片位置与其他对应

		view.findViewById(R.id.home_personal_phono_ll).setOnClickListener(this);
		view.findViewById(R.id.setting_ll).setOnClickListener(this);
		view.findViewById(R.id.alipay_ll).setOnClickListener(this);
		view.findViewById(R.id.code_rl).setOnClickListener(this);
		view.findViewById(R.id.service_rl).setOnClickListener(this);
		view.findViewById(R.id.prepay_bt).setOnClickListener(this);
		view.findViewById(R.id.details_bt).setOnClickListener(this);

		
		return view;
	}

	public static File getUserFaceFile() {
		return mUserFaceFile;
	}

	public static void setUserFaceFile(File mUserFaceFile) {
		PersonalFragment.mUserFaceFile = mUserFaceFile;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The retry view is looked up through the activity and its listener is set on every
		// resume; tapping it goes through onClick back to getMyInfo.
		mActivity.findViewById(R.id.failure_load_agin).setOnClickListener(this);
		// Refreshing on each resume also reloads the images that onStop cleared.
		getMyInfo();
		System.gc();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mUserfaceIv != null) {
			mUserfaceIv.setImageDrawable(null);
		}
		// Clearing drawables on stop lets the avatar and equipment bitmaps be released while the
		// screen is hidden; onResume loads them again through getMyInfo.
		if (imageViews != null && imageViews.size() > 0)
			for (int j = 0; j < imageViews.size(); j++) {
				imageViews.get(j).setImageDrawable(null);
			}
	}

	@Override
	public void onPanelClosed(Panel panel) {
		// The handle's right-side drawable shows the panel state: a down arrow when closed, an up
		// arrow when open.
		Button handle = (Button) panel.getHandle().findViewById(
				R.id.panelHandle);
		handle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.panel_down, 0);
	}

	@Override
	public void onPanelOpened(Panel panel) {
		Button handle = (Button) panel.getHandle().findViewById(
				R.id.panelHandle);
		handle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.panel_up, 0);
	}

	/**
	 * Starts two independent requests. The info request gets three callbacks: the first rereads
	 * ApplicationContext, fills the views and hides the overlay, the second shows the retry view,
	 * and the third shows the spinner.
	 */
	public void getMyInfo() {

		// Takes the cached profile at once, so onClick has data before the request finishes.
		mMyInfo = ApplicationContext.getMyInfo();
		new GetMyInfoAsy(mActivity, false, new OnHandleListerner() {
			@Override
			public void onHandle() {
				mMyInfo = ApplicationContext.getMyInfo();
				initview(mMyInfo, mActivity);
				goneProgress();
			}
		}, new OnHandleListerner() {
			@Override
			public void onHandle() {
				super.onHandle();
				showProgressFailure();
			}

		}, new OnHandleListerner() {
			@Override
			public void onHandle() {
				super.onHandle();
				showProgressIng();
			}
		}).executeAsy();

		// Only while mEquipment is still null is mEquipmentPb handed to the request; later
		// refreshes use the false-flag form. Both report to equipmentHandleListerner.
		if (mEquipment != null) {
			new GetEquipmentAsy(mActivity, false, equipmentHandleListerner)
					.executeAsy();
		} else {
			new GetEquipmentAsy(mActivity, mEquipmentPb,
					equipmentHandleListerner).executeAsy();
		}
	}

	public void initview(MyInfo myInfo, Context context) {
		mVipTv.setText("VIP" + myInfo.getVIP());
		// Power values arrive as strings and are parsed as integers; the max is set before the
		// progress because ProgressBar clamps progress to the current max, e.g. old max 100, new
		// max 150, progress 120 would otherwise show 100.
		mPowerPb.setMax(Integer.parseInt(myInfo.getPropertyPowerMax()));
		mPowerPb.setProgress(Integer.parseInt(myInfo.getPropertyPower()));
		mPowerTv.setText(myInfo.getPropertyPower() + "/"
				+ myInfo.getPropertyPowerMax());
		mQuartzTv.setText(myInfo.getQuartz());

		mMoneyTv.setText(myInfo.getMoney() + context.getString(R.string.money));
		mYBTv.setText(myInfo.getYB() + context.getString(R.string.yb));
		// The avatar URL comes from the user id and logo held in ApplicationContext, not from
		// myInfo, and is also stored as the view's tag.
		String faceUrl = Utils.getUserImageUrl(ApplicationContext.getUserId_2(),
				ApplicationContext.getUserLogo(), false);

		mFaceImageFetcher.loadImage(faceUrl, mUserfaceIv);
		mUserfaceIv.setTag(faceUrl);

	}

	/**
	 * The alipay row and the prepay button perform the same tab switch, and the equipment button
	 * and the details button share the same path, which does nothing until equipment has loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_amend_info_bt:
			mIntent = new Intent(getActivity(), MaterialUpdateActivity.class);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.slide_in_left,
					R.anim.tab_slide_right_out);
			break;
		case R.id.info_amend_equipment_bt:
			if (mEquipment != null) {

				mIntent = new Intent(getActivity(),
						ChangeEquipmentActivity.class);
				// The equipment object is handed over through AppConfig under "equipment_data"
				// rather than as an intent extra, and is stored before startActivity.
				AppConfig.setIntentData("equipment_data", mEquipment);
				startActivity(mIntent);
			}
			break;
		case R.id.alipay_ll:
			mActivity.setCurrentTab(4, 3);
			break;
		case R.id.packsack_ll:
			startActivity(new Intent(mActivity, PacksackActivity.class));
			break;
		case R.id.home_personal_phono_ll:
			mIntent = new Intent(mActivity, PhotoAlbumActivity.class);
			mIntent.putExtra("TargetId", ApplicationContext.getUserId_2());
			startActivity(mIntent);
			break;
		case R.id.setting_ll:
			mIntent = new Intent(mActivity, SettingActivity.class);
			// Fan and focus counts come from mMyInfo as set by getMyInfo.
			mIntent.putExtra("fans_num", mMyInfo.getFansNum());
			mIntent.putExtra("foucs_num", mMyInfo.getFocusNum());
			startActivity(mIntent);
			break;
		case R.id.code_rl:
			mIntent = new Intent(mActivity, InvitationCodeUi.class);
			mIntent.putExtra("invitation_code", mMyInfo.getInviteCode());
			startActivity(mIntent);
			break;
		case R.id.service_rl:
			startActivity(new Intent(mActivity, ServiceUi.class));
			break;
		case R.id.details_bt:
			if (mEquipment != null) {
				mIntent = new Intent(getActivity(),
						ChangeEquipmentActivity.class);
				AppConfig.setIntentData("equipment_data", mEquipment);
				startActivity(mIntent);
			}
			break;
		case R.id.prepay_bt:
			mActivity.setCurrentTab(4, 3);
			break;
		case R.id.failure_load_agin:
			getMyInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建装备iamgeview，如果已经存在移除再创建
	 */
	public void createEquipmentIvs() {

		// 已经拥有的装备图片全部加载出来
		Set<Map.Entry<Float, String>> set = mEquipBitmapMap.entrySet();
		Iterator<Map.Entry<Float, String>> iterator = set.iterator();
		// Rebuilds from scratch: previous image views leave both the layout and the list, so
		// layers do not pile up when responses repeat.
		mEquipmentRl.removeAllViews();
		imageViews.clear();
		while (iterator.hasNext()) {
			Map.Entry<Float, String> entry = iterator.next();
			// Each layer is MATCH_PARENT on both sides (-1) and centred, so all layers stack
			// exactly; views added later are drawn above earlier ones.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			ImageView imageView = new YudoImageView(mActivity);
			// Key 1001 is stretched with FIT_XY and every other layer is centre-cropped; the Float
			// key is unboxed for the comparison.
			if (entry.getKey() == 1001) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			imageView.setLayoutParams(lp);
			// The image name is turned into a shop image URL, loaded by the shared equipment
			// fetcher, and the same URL is set as the tag.
			mEquipmentImageFetcher.loadImage(
					Utils.getShopImageUrl(entry.getValue()), imageView);
			imageView.setTag(Utils.getShopImageUrl(entry.getValue()));
			mEquipmentRl.addView(imageView);
			imageViews.add(imageView);
		}
	}

	/**
	 * Equipment callback; on each response it replaces all layer data and rebuilds the views.
	 */
	private OnHandleListerner equipmentHandleListerner = new OnHandleListerner() {
		@Override
		public void onHandle(String result) {
			super.onHandle(result);
			mEquipment = JsonUtils.parseEquipment(result);
			// The default image is keyed 1001.5 so it sorts after a 1001 item and before 1002 and
			// above, e.g. keys 1001, 1001.5, 1003 iterate in that order.
			float personEquipType = 1001.5F;
			/** ------ 显示已经拥有的装备图片 ------ */
			mEquipBitmapMap.clear();
			mEquipBitmapMap.put(personEquipType, mEquipment.getDefaultImg());
			List<Equipment.Item> items = mEquipment.getItem();

			// 装备图片的调用
			for (Equipment.Item item : items) {
				// Equip types arrive as strings and become float map keys; two items with the same
				// type keep only the later image.
				Float equipType = Float.parseFloat(item.getEquipType());
				// Types 1003 and 1004 trade keys, so an item of type 1003 lands at 1004 and is
				// drawn above an item of type 1004.
				if (equipType == 1003) {
					// 换装备时 只应显示单个装备，故图片上 是为了修正其显示顺序 手臂显示在武器上 的数据位置变化位移
					equipType = 1004F;
				} else if (equipType == 1004) {
					equipType = 1003F;
				}
				// Item images get the "_a" suffix, while the default image name is used unchanged.
				mEquipBitmapMap.put(equipType, item.getImage() + "_a");
			}

			createEquipmentIvs();
		}
	};

	/**
	 * These three methods set the same three views: overlay with spinner while loading, overlay
	 * with retry on failure, and all hidden on success.
	 */
	public void showProgressIng() {
		view.findViewById(R.id.progress_rl).setVisibility(View.VISIBLE);
		view.findViewById(R.id.myinfo_pb).setVisibility(View.VISIBLE);
		view.findViewById(R.id.failure_load_agin).setVisibility(View.GONE);
	}

	public void showProgressFailure() {

		view.findViewById(R.id.progress_rl).setVisibility(View.VISIBLE);
		view.findViewById(R.id.myinfo_pb).setVisibility(View.GONE);
		view.findViewById(R.id.failure_load_agin).setVisibility(View.VISIBLE);
	}

	public void goneProgress() {
		view.findViewById(R.id.progress_rl).setVisibility(View.GONE);
		view.findViewById(R.id.myinfo_pb).setVisibility(View.GONE);
		view.findViewById(R.id.failure_load_agin).setVisibility(View.GONE);
	}
}
