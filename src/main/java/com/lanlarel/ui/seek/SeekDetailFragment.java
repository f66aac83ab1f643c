/*
 * Shows one searched user as a pager page: a large face image, equipment images stacked in
 * rlEquip, a description line and three buttons. The user arrives as a Parcelable argument through
 * newInstance, and both image fetchers are taken from the hosting SeekActivity by the key
 * constants, so under any other host the page stays empty. The middle button posts a request
 * through YesAsy, whose integer reply either goes to myShowDialog or opens a three-choice prompt.
 * Images are reloaded in onResume, released in onStop and cancelled in onDestroy.
 */
package com.lanlarel.ui.seek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.SeekInfo.SeekUserInfo;
import com.lanlarel.bean.person.SeekInfo.SeekUserInfo.Equip;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.ForceDateAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.TaInfoActivity;
import com.lanlarel.ui.whoyesta.WhoYesTaActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.ImageWorker;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.YudoImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeekDetailFragment extends Fragment {
	/**
	 * Both keys must equal the ones SeekActivity.initImageFecher registers, or the lookups in
	 * onActivityCreated return null.
	 */
	public static final String FACE_IMAGE_FETCHER = "face_image_fetcher";
	public static final String EQUIPMENT_IMAGE_FETCHER = "EQUIPMENT_IMAGE_FETCHER";
	private YudoImageView ivBig;
	private ImageView ivSmall;
	private TextView tvdes;
	public static final String SEEK_USER_INFO = "seek_user_info";
	private SeekUserInfo info;
	private ImageButton ibDetail;
	private ImageButton ibYesTa;
	private ImageButton ibMore;

	private ImageFetcher mFaceImageFetcher;
	private ImageFetcher mEquipmentFetcher;
	RelativeLayout rlEquip;
	private List<ImageView> imageViews;

	/**
	 * Passing the user through the arguments bundle lets the fragment be recreated by
	 * FragmentStatePagerAdapter with the same user.
	 */
	public static SeekDetailFragment newInstance(SeekUserInfo info) {
		final SeekDetailFragment f = new SeekDetailFragment();
		final Bundle args = new Bundle();
		args.putParcelable(SEEK_USER_INFO, info);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If reading the arguments throws a NullPointerException, the hosting activity is
			// finished.
			info = getArguments() != null ? (SeekUserInfo) getArguments()
					.getParcelable(SEEK_USER_INFO) : null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.seek_page, container, false);
		tvdes = (TextView) v.findViewById(R.id.tv_des);
		ibDetail = (ImageButton) v.findViewById(R.id.ibLeft);
		ibYesTa = (ImageButton) v.findViewById(R.id.ibMiddle);
		ibMore = (ImageButton) v.findViewById(R.id.ibRight);
		ivBig = (YudoImageView) v.findViewById(R.id.imageView1);
		ivBig.setDefaultIv((ImageView) v.findViewById(R.id.default_iv));
		ivSmall = (ImageView) v.findViewById(R.id.ivEquip);
		rlEquip = (RelativeLayout) v.findViewById(R.id.rlEquip);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only a SeekActivity host supplies the fetchers; under any other activity no image, text
		// or listener is set up.
		if (SeekActivity.class.isInstance(getActivity())) {

			mFaceImageFetcher = (ImageFetcher) ((SeekActivity) getActivity())
					.getImageFetchers().get(FACE_IMAGE_FETCHER);
			mEquipmentFetcher = (ImageFetcher) ((SeekActivity) getActivity())
					.getImageFetchers().get(EQUIPMENT_IMAGE_FETCHER);
			// onResume loads the same user image again, with the third argument false instead of
			// true.
			mFaceImageFetcher.loadImage(
					Utils.getUserImageUrl(info.getUserId(), info.getLogo(),
							true), ivBig);
			createEquipmentIvs(info, rlEquip);

			String sui = getActivity().getResources()
					.getString(R.string.age);
			// Builds a line such as nickname, gender, age followed by the age string, and
			// relationship type, joined by spaces.
			tvdes.setText(info.getNickName() + " "
					+ ApplicationContext.getGender(info.getGender()) + " "
					+ ApplicationContext.getAge(info.getBirthday()) + sui + " "
					+ ApplicationContext.getRelationshipType(info.getRelationshipType()));

			Utils.setButtonStateChangeListener(ibDetail);
			ibDetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TaInfoActivity.startTainfoUi(getActivity(), info.getUserId());
				}
			});

			Utils.setButtonStateChangeListener(ibYesTa);
			ibYesTa.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new YesAsy(getActivity(), true, info).executeAsy();

				}
			});

			Utils.setButtonStateChangeListener(ibMore);
			// The right button gets the activity as its listener only when the activity implements
			// OnClickListener and the Honeycomb check passes; SeekActivity then re-runs the
			// search.
			if (View.OnClickListener.class.isInstance(getActivity())
					&& com.lanlarel.utils.bitmap.Utils.hasHoneycomb()) {
				ibMore.setOnClickListener((View.OnClickListener) getActivity());
			}
		}
	}

	private class YesAsy extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		/**
		 * The user is fixed when the task is created, so executeAsy sends the TargetId of the page
		 * that was tapped.
		 */
		SeekUserInfo mInfo;

		public YesAsy(Context context, boolean needDialog, SeekUserInfo info) {
			super(context, needDialog);
			mInfo = info;
		}

		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_FIND_YES,
							params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// When success is below 1, the result text itself is shown as the toast message.
			if (rr.getSuccess() >= 1) {
				// The result text must be an integer: below 1 (-1, 0) goes to myShowDialog, a rank is
				// inserted into the prompt. Integer.parseInt throws NumberFormatException on anything else.
				int yesResult = Integer.parseInt(rr.getResult());
				if (yesResult < 1) {
					myShowDialog(yesResult);
					return;
				}
				// The first button opens WhoYesTaActivity for this user; the middle one starts a
				// ForceDateAsy request; the last button has no listener and only closes the
				// prompt.
				OnHandleListerner okListerner = new OnHandleListerner() {

					@Override
					public void onHandle() {

						Intent intent = new Intent(getActivity(),
								WhoYesTaActivity.class);
						intent.putExtra("TargetUserId", info.getUserId());
						startActivity(intent);
					}
				};

				OnHandleListerner midListerner = new OnHandleListerner() {

					@Override
					public void onHandle() {
						new ForceDateAsy(getActivity(), true).executeAsy(info.getUserId(), info.getNickName());
					}
				};

				// A rank such as 3 is formatted into yes_rank_pk_prompt.
				CommonConfirmAlert.showPromptAlert(getActivity(),
						getString(R.string.prompt), String.format(
								getActivity().getString(
										R.string.yes_rank_pk_prompt), yesResult),
								"PK", "强制约会", "取消", okListerner, midListerner, null);
			} else {
				Toast.makeText(getActivity(), rr.getResult(),
						Toast.LENGTH_SHORT).show();
			}
		}

		public void executeAsy() {
			// Sends the current user, login code, language and the target user's id.
			Map<String, Object> params = new HashMap<String, Object>();
			String userId = ApplicationContext.getUserId_2();
			params.put("UserId", userId);
			params.put("LoginCode", ApplicationContext.LoginCode);
			params.put("Lang", ApiClient.getLanguage());
			params.put("TargetId", mInfo.getUserId());
			execute(params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The fetchers are set only in onActivityCreated under a SeekActivity host; otherwise
		// nothing is reloaded.
		if (mEquipmentFetcher != null && mFaceImageFetcher != null) {
			if (ivBig != null)
				mFaceImageFetcher.loadImage(
					Utils.getUserImageUrl(info.getUserId(), info.getLogo(),
							false), ivBig);
			if(imageViews != null)
				for (ImageView imageView : imageViews) {
					// Each tag holds the URL that createEquipmentIvs loaded, so images cleared in
					// onStop can be fetched again.
					String tag = (String) imageView.getTag();
					if (!StringUtils.isEmpty(tag)) {
						mEquipmentFetcher.loadImage(tag, imageView);
					}
				}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Dropping the drawables releases the bitmaps while the page is off screen; onResume loads
		// them again.
		if (ivBig != null) {
			ivBig.setImageDrawable(null);
		}
		if(imageViews != null && imageViews.size() > 0)
			for (ImageView imageView : imageViews) {
			imageView.setImageDrawable(null);
		}
	}

	public void createEquipmentIvs(SeekUserInfo mSeekUserInfo,
			RelativeLayout rlEquip) {

		// Each equipment item gets its own full-size image view in rlEquip, so later items are
		// drawn over earlier ones. The list is replaced on each call, and the views are only
		// added, never removed.
		Iterator<Equip> it = mSeekUserInfo.getEquips().iterator();
		imageViews = new ArrayList<ImageView>();
		while (it.hasNext()) {
			Equip mEquip = it.next();
			String url = mEquip.getEquipUrl();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			YudoImageView yudoImageView = new YudoImageView(getActivity());
			yudoImageView.setLayoutParams(lp);
			yudoImageView.setScaleType(ScaleType.FIT_XY);
			mEquipmentFetcher.loadImage(url, yudoImageView);
			// The URL is stored as the tag for the reload in onResume.
			yudoImageView.setTag(url);
			rlEquip.addView(yudoImageView);
			imageViews.add(yudoImageView);
		}
	}

	/**
	 * Picks the prompt from the reply code: -1 shows seek_already and 0 shows seek_interesting,
	 * each with a button that returns this user to the caller. 1 shows seek_rank_1 only. Any other
	 * value is formatted into seek_rank_n, with an OK button that opens WhoYesTaActivity.
	 */
	public void myShowDialog(final int i) {
		if (i == -1 || i == 0) {
			OnHandleListerner okClickListener = new OnHandleListerner() {
				@Override
				public void onHandle() {
					Intent intent = new Intent();
					intent.putExtra("result", info.getUserId());
					// The user id goes back as "result" with RESULT_OK to whatever started this
					// activity, and the activity closes.
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
				}
			};
			if(i == -1)
			CommonConfirmAlert.showPromptAlert(getActivity(),
					getString(R.string.prompt), getString(R.string.seek_already), "马上互动", "继续寻找",
					okClickListener, null);
			if(i == 0)
			CommonConfirmAlert.showPromptAlert(getActivity(),
					getString(R.string.prompt), getString(R.string.seek_interesting), "马上互动", "继续寻找",
					okClickListener, null);
		} else if (i == 1) {
			CommonConfirmAlert.showPromptAlert(getActivity(),
					getString(R.string.prompt), getString(R.string.seek_rank_1));
		} else {
			OnHandleListerner okClickListener = new OnHandleListerner() {
				@Override
				public void onHandle() {
					Intent intent = new Intent(getActivity(),
							WhoYesTaActivity.class);
					intent.putExtra("TargetUserId", info.getUserId());
					startActivity(intent);
				}
			};
			CommonConfirmAlert.showPromptAlert(getActivity(),
					getString(R.string.prompt), String.format(
							getResources().getString(R.string.seek_rank_n),
							i), okClickListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ivBig != null) {
			// Pending loads are cancelled first, so a late load cannot set an image on a view that
			// is being destroyed.
			ImageWorker.cancelWork(ivBig);
			ivBig.setImageDrawable(null);
		}
		if(imageViews != null && imageViews.size() > 0)
			for (ImageView imageView : imageViews) {
			ImageWorker.cancelWork(imageView);
			imageView.setImageDrawable(null);
		}
	}

}
