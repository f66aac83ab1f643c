/*
 * Shows one user's photo album as a three-column grid, fetched from the server by GetPhotoInfoAsy
 * when the activity is created. The owner can add a photo by camera or gallery: each route goes to
 * a crop step (request 102), and that result is saved to storage and sent by UploadingPhotoAsy. In
 * edit mode each cell shows buttons to delete a photo or change its name and visibility limit.
 * mPhotoInfos is the single list behind the adapter, the viewer intent and every server task, and
 * each task changes it and then calls notifyDataSetChanged. In the user's own album outside yudo
 * mode, grid position 0 is an "add" tile, so photo indexes are the grid position minus one.
 */
package com.lanlarel.ui.photo;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.photo.PhotoInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageCache;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the photo viewer, used only in yudo mode; a viewer result of 1 is passed
	 * back as result 4.
	 */
	public static final int SELETE_PHOTO = 10;
	public static final int PHOTO_LIMIT_MYSELF = 1;
	public static final int PHOTO_LIMIT_LOVER = 2;
	public static final int PHOTO_LIMIT_CHUM = 3;
	public static final int PHOTO_LIMIT_FRIEND = 4;
	public static final int PHOTO_LIMIT_ALL = 5;
	/**
	 * Intent extra keys read in onCreate and initTile.
	 */
	public static final String TARGETID = "TargetId";
	public static final String TA_NICKNAME = "ta_nickname";
	public static final String YUDO_PHOTO = "yudo_photo";
	PhotoAdapter mPhotoAdapter;
	/**
	 * Filled only by the server tasks; the adapter, the viewer intent and the edit and delete
	 * handlers all read this one list.
	 */
	ArrayList<PhotoInfo> mPhotoInfos;
	GridView mPhotoGv;
	String mTargetId;
	/**
	 * True when the target id equals the current user's id; together with isYudoPhoto being false,
	 * it turns on the add tile, the edit button and the position offset.
	 */
	boolean isSelf = true;
	boolean isYudoPhoto = false;
	private File mCurrentPhotoFile;// 照相机拍照得到的图片的存储图片路径地址封装文件
	Button mTitleEdtitBt;
	/**
	 * Set in the crop result just before the upload task starts; the task reads it on its
	 * background thread and does nothing if it is null.
	 */
	private File mUploadBitFile;
	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The image fetcher is set up before the adapter can ask for images, and the list exists
		// before the fetch task can deliver results.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		initImageFecher();
		mTargetId = getIntent().getStringExtra(TARGETID);
		// A missing or empty target id means the album shown is the current user's own.
		if (StringUtils.isEmpty(mTargetId)) {
			mTargetId = ApplicationContext.getUserId_2();
		}
		isSelf = mTargetId.equals(ApplicationContext.getUserId_2());
		isYudoPhoto = getIntent().getBooleanExtra(YUDO_PHOTO, false);
		initView();
		initTile();
		// Loads the album with a progress dialog; the result replaces the contents of mPhotoInfos.
		new GetPhotoInfoAsy(this, true).execute(getPhotoParams());
	}

	public void initView() {
		mPhotoGv = (GridView) findViewById(R.id.photo_gridview);
		mPhotoInfos = new ArrayList<PhotoInfo>();
		mPhotoAdapter = new PhotoAdapter();
		mPhotoGv.setAdapter(mPhotoAdapter);
		// One third of the display width, the same size getView gives each cell, so three square
		// cells fill a row.
		mPhotoGv.setColumnWidth(ApplicationContext.getDisplayWidth()/3);

		mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the add tile only in the user's own, non-yudo album; everywhere
				// else it is a photo.
				if (position == 0 && isSelf && !isYudoPhoto) {
					showUpLoadingDialog(PhotoAlbumActivity.this);
				} else {
					Intent intent = new Intent(PhotoAlbumActivity.this, PhotoLookActivity.class);
					intent.putParcelableArrayListExtra("photos", mPhotoInfos);
					// Turns the grid position into a list index, e.g. tapping the fourth cell
					// (position 3) of the user's own album opens the photo at index 2.
					intent.putExtra("select_index", (isSelf && !isYudoPhoto) ? position - 1 : position);
					intent.putExtra("target_id", mTargetId);
					// Only the yudo branch waits for a result, handled under SELETE_PHOTO in
					// onActivityResult.
					if (isYudoPhoto) {
						intent.putExtra(YUDO_PHOTO, true);
						startActivityForResult(intent, SELETE_PHOTO);
					} else {
						startActivity(intent);
					}
				}

			}
		});

	}

	public void initImageFecher() {
		// Clears the base activity's object collection before this fetcher is registered under the
		// key "photo_album".
		getObjects().clear();
		mImageFetcher = new ImageFetcher(this,200);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "cache_image_normal");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory

		mImageFetcher.addImageCache(this, cacheParams);
		mImageFetcher.setLoadingImage(R.drawable.face_load);
		getImageFetchers().put("photo_album", mImageFetcher);
	}

	public void initTile() {
		// Another user's album is titled with the nickname passed in TA_NICKNAME followed by a
		// fixed suffix string.
		if (isSelf) {
			((TextView) findViewById(R.id.common_head_title)).setText(R.string.my_photo);
		} else {
			((TextView) findViewById(R.id.common_head_title)).setText(getIntent().getStringExtra(TA_NICKNAME)
					+ getString(R.string.whose_photo));
		}
		mTitleEdtitBt = (Button) findViewById(R.id.common_head_home);
		// The edit toggle appears only in the user's own album outside yudo mode, the same
		// condition that shows the add tile.
		if (isSelf && !isYudoPhoto) {
			mTitleEdtitBt.setVisibility(View.VISIBLE);
			mTitleEdtitBt.setText(R.string.edit);
			mTitleEdtitBt.setOnClickListener(this);
		} else {
			mTitleEdtitBt.setVisibility(View.GONE);
		}
		findViewById(R.id.common_head_back).setOnClickListener(this);
	}

	/**
	 * Request for the album list; TargetId picks whose photos come back, and the other fields
	 * identify the current user.
	 */
	private Map<String, Object> getPhotoParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		params.put("TargetId", mTargetId);
		return params;
	}

	private void showUpLoadingDialog(Context context) {
		CommonConfirmAlert.OnAlertSelectId selectPhotoUploading = new CommonConfirmAlert.OnAlertSelectId() {

			@Override
			public void onClick(int which) {
				// Option 0 is the first string below (take picture), option 1 the second (pick
				// from pictures).
				switch (which) {
				case 0:
					uploadingByTakePicture();
					break;
				case 1:
					upLoadingByPictures();
					break;
				default:
					break;
				}
			}
		};
		CommonConfirmAlert.showAlert(context, "",
				StringUtils.getStringsFromResourceIds(context,
						new int[] { R.string.uploading_take_pickture, R.string.uploading_pictures }),
				null, selectPhotoUploading);
	}

	public void uploadingByTakePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Kept in a field because the camera result looks up the media store row by this file's
		// name; EXTRA_OUTPUT makes the camera write the picture to this path.
		mCurrentPhotoFile = new File("mnt/sdcard/DCIM/Camera/", FileUtils.getPhotoFileName());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(intent, 1);
	}

	private void upLoadingByPictures() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		// Result comes back as request code 2, with the chosen image's URI in data.
		startActivityForResult(openAlbumIntent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera (1) and gallery (2) results both start a crop with request 102, and the 102
		// result saves and uploads the cropped picture.
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_OK) {
				break;
			}
			// After asking the media scanner to index the new file, the code looks up its row by
			// display name to get a content URI, and uses the plain file URI if none is found.
			Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = getContentResolver();
			Uri captureImageUri = Uri.fromFile(mCurrentPhotoFile);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, captureImageUri));
			try {
				Thread.sleep(1000);// give the media scanner time to add the file to the media database
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			Cursor cursor = cr.query(imgUri, null, "_display_name=?", new String[] { mCurrentPhotoFile.getName() }, null);
			Uri uri = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToLast(); // 返回存储当前图片的 数据库表 的最后一条信息
				int dataColumn = 0;
				// The value in column 0 of the last matching row is used as the id appended to the
				// external images URI.
				long origId = cursor.getLong(dataColumn); // 获得当前Uri(views图片) 的id
				uri = ContentUris.withAppendedId(imgUri, origId);

			}
			if (uri != null) {
				Utils.startPhotoCrop(this, uri, null, 102, true);
			} else {
				Utils.startPhotoCrop(this, captureImageUri, null, 102, true);
			}
			break;
		case 2:
			// data is null when the picker is cancelled, and then nothing happens.
			if (data != null) {
				Utils.startPhotoCrop(this, data.getData(), null, 102, true);
			}
			break;
		case 102:

			// Reads the cropped image URI from the "crop_image_uri" extra, decodes it, and writes
			// it at quality 60 under a new file name in AppConfig.DEFAULT_SAVE_PATH.
			if (data != null) {
				Uri image = data.getParcelableExtra("crop_image_uri");
				Bitmap photo = ImageUtils.getBitmap(this, image);
				String fileName = FileUtils.getPhotoFileName();
				System.out.println("file..fileName..>" + fileName);
				try {
					mUploadBitFile = ImageUtils.saveImageToSD(this, AppConfig.DEFAULT_SAVE_PATH + fileName, photo, 60);
					// The upload starts only after the save succeeds; if it fails, the IOException
					// branch shows a toast and nothing is sent.
					new UploadingPhotoAsy(this, null).execute(getUploadingParams());
				} catch (IOException e) {
					Toast.makeText(this, R.string.save_file_failure, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			} else {
				// Returning here skips the super.onActivityResult call at the end of the method.
				return;
			}

			break;
		case SELETE_PHOTO:
			// A photo chosen in the viewer (result 1) goes back with code 4 and closes the album.
			// Only the yudo-photo branch starts the viewer for a result.
			if (resultCode == 1) {
				setResult(4, data);
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * No TargetId is sent, so an upload always goes to the current user's own album.
	 */
	private Map<String, Object> getUploadingParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		return params;
	}

	/**
	 * Posts mUploadBitFile as the "Photo" file part; the result is null when the params or the
	 * file are missing or when the post throws AppException.
	 */
	class UploadingPhotoAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public UploadingPhotoAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] == null || mUploadBitFile == null) {
				return result;
			}
			try {
				Map<String, File> fileMap = new HashMap<String, File>();
				fileMap.put("Photo", mUploadBitFile);
				result = ApiClient._post(mContext, ApiClient.HTTP_UPLOADING_PHOTO, params[0], fileMap);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult informResult) {
			System.out.println("上传结果。。。。。。" + informResult);
			// On success the parsed photo is appended to the end of the list, so the new cell
			// appears last in the grid.
			if (informResult.getSuccess() == 1) {
				mPhotoInfos.add(JsonUtils.parsePhotoInfo(informResult.getResult()));
				mPhotoAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, informResult.getResult(), Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Fetches the album list; it is started once, from onCreate.
	 */
	class GetPhotoInfoAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public GetPhotoInfoAsy(Context context) {
			super(context);
		}

		public GetPhotoInfoAsy(Context context, boolean needProgressDialog) {
			super(context, needProgressDialog);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] == null) {
				return result;
			}
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_GET_PHOTO_INFO, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult informResult) {
			System.out.println("相册信息。。。。。。" + informResult);
			if (informResult.getSuccess() == 1) {
				// Clearing the list before addAll makes the server response replace the list
				// instead of adding to it.
				mPhotoInfos.clear();
				mPhotoInfos.addAll(JsonUtils.parsePhotoInfos(informResult.getResult()));
				mPhotoAdapter.notifyDataSetChanged();
				// The empty-album prompt shows only for another user's album; this code never
				// hides it again.
				if (mPhotoInfos.size() == 0 && !isSelf) {
					findViewById(R.id.prompt_tv).setVisibility(View.VISIBLE);
				}
				System.out.println("相册。。。" + mPhotoInfos.toString());
			} else {
				Toast.makeText(mContext, informResult.getResult(), Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Grid adapter over mPhotoInfos, with an optional leading add tile and an isEdit flag that
	 * controls the per-cell buttons.
	 */
	class PhotoAdapter extends BaseAdapter {
		boolean isEdit = false;
		View.OnClickListener editPhotoOnclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's tag holds the PhotoInfo set in getView, so one listener serves
				// every cell.
				final PhotoInfo photoInfo = (PhotoInfo) v.getTag();
				switch (v.getId()) {
				case R.id.photo_album_item_edit_bt:
					View dialogView = View.inflate(PhotoAlbumActivity.this, R.layout.photo_alert_dialog, null);
					showEditAlert(photoInfo, dialogView, new OnHandleListerner() {

						@Override
						public void onHandle() {

						}
					});
					break;
				case R.id.photo_album_item_delete_bt:
					// Deletion starts at once, with no confirmation; the photo leaves the list
					// only when the server reports success.
					new DeletePhotoAsy(PhotoAlbumActivity.this, null, photoInfo).execute(getDeleteParams(photoInfo));
					break;
				default:
					break;
				}
			}
		};

		@Override
		public int getCount() {
			// Example: four photos in the user's own album give five cells, the add tile plus four
			// photos; in any other album there are four.
			return (isSelf && !isYudoPhoto) ? (mPhotoInfos.size() + 1) : mPhotoInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : mPhotoInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only stores the flag; the caller must call notifyDataSetChanged for the buttons to
		 * change, as onClick does.
		 */
		public void setEdit(boolean isEdit) {
			this.isEdit = isEdit;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(PhotoAlbumActivity.this, R.layout.photo_album_item, null);
				holder = new ViewHolder();
				holder.photoIv = (ImageView) convertView.findViewById(R.id.photo_album_item_iv);
				holder.deleteBt = (Button) convertView.findViewById(R.id.photo_album_item_delete_bt);
				holder.editBt = (Button) convertView.findViewById(R.id.photo_album_item_edit_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The square size is applied on every bind, not only on inflate, so recycled views
			// keep the same size.
			AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(ApplicationContext.getDisplayWidth() / 3,
					ApplicationContext.getDisplayWidth() / 3);
			convertView.setLayoutParams(lParams);
			convertView.setPadding(15, 15, 15, 15);

			if (position == 0 && isSelf && !isYudoPhoto) {
				holder.photoIv.setImageResource(R.drawable.photo_add);
				holder.deleteBt.setVisibility(View.GONE);
				holder.editBt.setVisibility(View.GONE);
			} else {
				// Same offset as the click handler: position p maps to list index p - 1 when the
				// add tile is present.
				PhotoInfo info = mPhotoInfos.get((isSelf && !isYudoPhoto) ? position - 1 : position);
				// The photo name with "_s" appended is passed to Utils.getUserImageUrl together
				// with the album owner's id, and the fetcher loads that URL into the cell.
				mImageFetcher.loadImage(Utils.getUserImageUrl(mTargetId, info.getPhoto()+"_s", true), holder.photoIv);
				// The delete and edit buttons show only in edit mode.
				if (isEdit) {
					holder.deleteBt.setVisibility(View.VISIBLE);
					holder.editBt.setVisibility(View.VISIBLE);
				} else {
					holder.deleteBt.setVisibility(View.GONE);
					holder.editBt.setVisibility(View.GONE);
				}
				// Tags are set on every bind so a recycled view's buttons point at the photo it
				// now shows.
				holder.deleteBt.setTag(info);
				holder.editBt.setTag(info);
				holder.deleteBt.setOnClickListener(editPhotoOnclick);
				holder.editBt.setOnClickListener(editPhotoOnclick);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView photoIv;
			Button deleteBt;
			Button editBt;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;
		case R.id.common_head_home:
			// needEdit true means the next tap enters edit mode (button reads "finish"); false
			// means the next tap leaves it (button reads "edit").
			if (needEdit) {
				mPhotoAdapter.setEdit(true);
				mPhotoAdapter.notifyDataSetChanged();
				mTitleEdtitBt.setText(R.string.finish);
				needEdit = false;
			} else {
				mPhotoAdapter.setEdit(false);
				mPhotoAdapter.notifyDataSetChanged();
				mTitleEdtitBt.setText(R.string.edit);
				needEdit = true;
			}
			break;
		}

	}

	private boolean needEdit = true;

	/**
	 * Identifies the photo to delete by PhotoId, along with the current user's credentials.
	 */
	public Map<String, Object> getDeleteParams(PhotoInfo photoInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("PhotoId", photoInfo.getPhotoId());
		params.put("Lang", ApiClient.getLanguage());
		return params;
	}

	/**
	 * Keeps the PhotoInfo from the click so that, on success, that same object is removed from
	 * mPhotoInfos.
	 */
	class DeletePhotoAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		private PhotoInfo photoInfo;

		public DeletePhotoAsy(Context context, ProgressBar progressBar, PhotoInfo photoInfo) {
			super(context, progressBar);
			this.photoInfo = photoInfo;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] == null) {
				return result;
			}
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_DELETE_PHOTO, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult informResult) {
			System.out.println("删除结果。。。。。。" + informResult);
			if (informResult.getSuccess() == 1) {
				mPhotoInfos.remove(photoInfo);
				mPhotoAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, informResult.getResult(), Toast.LENGTH_LONG).show();
			}
		}

	}

	private PopupWindow mLimitPop;

	/**
	 * The limit label's tag carries the current limit value; the popup changes both text and tag,
	 * and OK sends the tag with the name. The dialog closes at once, and the list changes only
	 * when EidtPhotoAsy succeeds.
	 */
	public Dialog showEditAlert(final PhotoInfo photoInfo, View contentView, OnHandleListerner okOnClick) {
		final Dialog dlg = new Dialog(this, R.style.MMTheme_Prompt);
		final EditText nameEv = (EditText) contentView.findViewById(R.id.photo_name_et);
		nameEv.setText(photoInfo.getName());
		final TextView limitTv = (TextView) contentView.findViewById(R.id.photo_limit_tv);
		// getLimitOpen must be a decimal integer string, or parseInt throws NumberFormatException
		// before the dialog is built.
		limitTv.setText(Utils.getPhotoLimtStr(this, Integer.parseInt(photoInfo.getLimitOpen())));
		limitTv.setTag(photoInfo.getLimitOpen());
		final Button ok = (Button) contentView.findViewById(R.id.prompt_ok_bt);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name stops the request and leaves the dialog open.
				if (StringUtils.isEmpty(nameEv.getText().toString())) {
					Toast.makeText(PhotoAlbumActivity.this, R.string.please_input_photo_name, Toast.LENGTH_LONG).show();
					return;
				}

				new EidtPhotoAsy(PhotoAlbumActivity.this, null, photoInfo, nameEv.getText().toString(),
						(String) limitTv.getTag()).execute(getEditPhotoParams(photoInfo.getPhotoId(), nameEv.getText()
								.toString(), (String) limitTv.getTag()));
				dlg.dismiss();
			}
		});
		final Button cancel = (Button) contentView.findViewById(R.id.prompt_cencel_bt);
		// The popup content is inflated once per dialog and reused each time the limit label is
		// tapped, but a new PopupWindow is built on every tap.
		final View popView = View.inflate(this, R.layout.photo_dialog_popup_view, null);
		limitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initLimitPopupWindow(limitTv, popView);
				mLimitPop.showAsDropDown(v);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.setContentView(contentView);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		// The dialog is three quarters of the display width, e.g. 1080 pixels wide gives 810.
		params.width = (int) (ApplicationContext.getDisplayWidth() * 0.75);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.getWindow().setAttributes(params);

		dlg.show();
		return dlg;
	}

	private void initLimitPopupWindow(final TextView showAsView, View contentView) {
		// Each of the five options copies its own text and tag onto the label; the OK handler
		// casts that tag to String, so option tags are expected to be strings.
		View.OnClickListener onPopClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAsView.setText(((TextView) v).getText());
				showAsView.setTag(v.getTag());
				mLimitPop.dismiss();
			}
		};
		contentView.findViewById(R.id.photo_limit_myself_tv).setOnClickListener(onPopClickListener);
		contentView.findViewById(R.id.photo_limit_lover_tv).setOnClickListener(onPopClickListener);
		contentView.findViewById(R.id.photo_limit_chum_tv).setOnClickListener(onPopClickListener);
		contentView.findViewById(R.id.photo_limit_friend_tv).setOnClickListener(onPopClickListener);
		contentView.findViewById(R.id.photo_limit_all_tv).setOnClickListener(onPopClickListener);
		// Makes the popup content not focusable in touch mode.
		contentView.setFocusableInTouchMode(false);

		mLimitPop = new PopupWindow(this);

		mLimitPop.setContentView(contentView);
		mLimitPop.setFocusable(true);
		mLimitPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_translucence_back));
		mLimitPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Matches the label's width as measured at tap time, which is after the dialog has been
		// laid out.
		mLimitPop.setWidth(showAsView.getWidth());
	}

	/**
	 * Holds the new name and limit so they are written into the shared PhotoInfo only after the
	 * server accepts the edit.
	 */
	class EidtPhotoAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
		private PhotoInfo mPhotoInfo;
		String name;
		String limit;

		public EidtPhotoAsy(Context context, ProgressBar progressBar, PhotoInfo photoInfo, String name, String limit) {
			super(context, progressBar);
			mPhotoInfo = photoInfo;
			this.name = name;
			this.limit = limit;
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] == null) {
				return result;
			}
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_edit_PHOTO, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult informResult) {
			System.out.println("图片编辑结果。。。。。。" + informResult);
			// The changed PhotoInfo is the same object held in mPhotoInfos, so
			// notifyDataSetChanged redraws it without reloading the list.
			if (informResult.getSuccess() == 1) {
				Toast.makeText(PhotoAlbumActivity.this, R.string.photo_edit_success, Toast.LENGTH_LONG).show();
				mPhotoInfo.setName(name);
				mPhotoInfo.setLimitOpen(limit);
				mPhotoAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, informResult.getResult(), Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Edit request: PhotoId picks the photo, Name and LimitOpen carry the new values, and UserId
	 * and LoginCode identify the current user.
	 */
	private Map<String, Object> getEditPhotoParams(String photoId, String photoName, String photoLimit) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("PhotoId", photoId);
		params.put("Name", photoName);
		params.put("LimitOpen", photoLimit);
		return params;
	}
}
