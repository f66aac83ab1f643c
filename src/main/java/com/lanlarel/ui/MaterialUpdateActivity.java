/*
 * Shows the signed-in user's profile on one screen, lets each field be edited, and submits the
 * whole profile along with an optional new avatar. onCreate takes the cached profile from
 * ApplicationContext or fetches it with GetMyInfoAsy, fills the views through assignmentView, and
 * starts a background country load. A row click sets currentSearchType and opens one of three
 * dialogs: a text dialog, a wheel picker over a list (loaded first by GetDBData when it is not
 * cached), or a date picker. Confirming a dialog goes through showInput, which writes the value
 * into the matching view; selected ids are kept as view tags. commandData reads texts and tags
 * back and passes them with mUserFaceFile to AmendInfoAsy.
 */
package com.lanlarel.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.City;
import com.lanlarel.bean.Country;
import com.lanlarel.bean.Province;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.AmendInfoAsy;
import com.lanlarel.network.GetMyInfoAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.photo.PhotoAlbumActivity;
import com.lanlarel.utils.BitmapUtils;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.ImageWorker;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.DateView;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.OneWheelView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MaterialUpdateActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Ids of the editable rows; initView registers this activity as the click listener on each
	 * one, and onClick switches on these same ids.
	 */
	private final int[] Relas = { R.id.material_rela_nikename,R.id.material_rela_birthday,R.id.material_rela_country,
			R.id.material_rela_province, R.id.material_rela_city,R.id.material_rela_height,R.id.material_rela_sugnature,
			R.id.material_rela_job, R.id.material_rela_hobby,R.id.material_rela_blood,
			R.id.material_rela_weight, R.id.material_rela_constellation,R.id.material_rela_zodiac,
			R.id.material_rela_education,R.id.material_rela_request};
	private Button back;
	private TextView title;
	private Button home;
	
	/**
	 * Codes for the field being edited. Codes 1–8 pick from a loaded list, 9–14 take free text,
	 * and 15–16 are background loads that open no dialog.
	 */
	private final static String SEARCH_TYPE_COUNTRY = "1";
	private final static String SEARCH_TYPE_PROVINCE = "2";
	private final static String SEARCH_TYPE_CITY = "3";
	private final static String SEARCH_TYPE_BLOODTYPE = "4";
	private final static String SEARCH_TYPE_DEGREES = "5";
	private final static String SEARCH_TYPE_CONSTELLATIONS = "6";
	private final static String SEARCH_TYPE_JOB = "7";
	private final static String SEARCH_TYPE_ZODIACS = "8";
	
	private final static String SEARCH_TYPE_NIKENAME = "9";
	private final static String SEARCH_TYPE_HEIGHT = "10";
	private final static String SEARCH_TYPE_SIGN = "11";
	private final static String SEARCH_TYPE_HOBBY = "12";
	private final static String SEARCH_TYPE_WEIGHT = "13";
	private final static String SEARCH_TYPE_REQUEST = "14";
	
	private final static String LOAD_TYPE_COUNTRY = "15";
	private final static String LOAD_TYPE_PROVINCE = "16";
	//第一次进来应该要去获取的
	private List<Country> countries;
	private List<Province> provinces;
	private List<City> cities;
	
	
	private OneWheelView oneWheelView;
	private DateView mDateView;
	
	private YuDuDBHelper dbHelper;
	private MyInfo mMyInfo;
	/**
	 * GetDBData loads provinces only when currentCountry is set, and loads cities only when both
	 * currentCountry and currentProvince are set.
	 */
	private Country currentCountry;
	private Province currentProvince;
	private City currentCity;
	
	private String[] JobStrs;
	private String[] DegreesStrs;
	private String[] Constellations;
	private String[] Zodiacs;
	/**
	 * BloodTypes holds the keys stored as the blood tag, and BloodTypesStr holds the labels shown
	 * in the wheel. showInput uses the same picked position to read both arrays.
	 */
	private String[] BloodTypes;//db
	private String[] BloodTypesStr;
	
	/**
	 * Set by onClick and read by showInput, which uses it to decide which view receives a
	 * confirmed value.
	 */
	private String currentSearchType=null;
	private static String mBrithday ;//生日内容
	private ImageView material_icon;//头像
	private TextView material_nikename;
	private TextView material_birthday;
	private TextView material_country;
	private TextView material_province;
	private TextView material_city;
	private TextView material_height;
	private TextView material_signature;
	private TextView material_job;
	
	private TextView material_hobby;
	private TextView material_blood;
	private TextView material_weight;
	private TextView material_constellation;
	private TextView material_zodiac;
	private TextView material_education;
	private TextView material_request;
	
	private ImageFetcher mFetcher;
	
	/**
	 * Holds the saved avatar file once the user picks one. It is cleared on entry, on the back
	 * button and on back press, so a file from an earlier visit is never sent by commandData.
	 */
	private static File mUserFaceFile;
	private Bitmap mUserfaceBitmap;
	
	/**
	 * Holds the previous province while showInput applies a new one, so the two ids can be
	 * compared.
	 */
	private Province tempProvince;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.material_update_layout);
		// Image loader for the avatar; onDestroy cancels its pending work on material_icon.
		mFetcher=ImageFetcher.createImageFetcher(this,100,"face_rounded_corner","material_update",R.drawable.face_load);
		initView();
		Log.e("修改资料", "获取APP 资料......"+ApplicationContext.getMyInfo());
		mMyInfo=ApplicationContext.getMyInfo();
		System.out.println("进入修改资料页面。。1。。"+mMyInfo);
		// Without a cached profile, the views are filled only after GetMyInfoAsy finishes and the
		// profile is found in ApplicationContext.
		if(mMyInfo==null){
			new GetMyInfoAsy(MaterialUpdateActivity.this, true, new OnHandleListerner() {
				@Override
				public void onHandle() {
					mMyInfo=ApplicationContext.getMyInfo();
					if(mMyInfo !=null){
						assignmentView();
					}
					System.out.println("进入修改资料页面。。2。。"+mMyInfo);
				}
			}).executeAsy();
		}else{
			assignmentView();
		}
		// Runs in both branches above. Both assignmentView and the country load end in
		// setCurrentCountry, which does nothing until countries and mMyInfo are both set.
		// Whichever finishes second therefore resolves currentCountry.
		loadCountryData();
	}
	private void initView(){
		// The avatar file is static, so it is cleared here to drop a file left over from an
		// earlier instance.
		mUserFaceFile = null;
		back = (Button) findViewById(R.id.common_head_back);
		title = (TextView) findViewById(R.id.common_head_title);
		home = (Button) findViewById(R.id.common_head_home);
		home.setVisibility(View.VISIBLE);
		
		title.setText("修改资料");
		for (int i = 0; i < Relas.length; i++) {
			findViewById(Relas[i]).setOnClickListener(this);
		}
		material_icon = (ImageView)findViewById(R.id.material_icon);
		material_nikename = (TextView)findViewById(R.id.material_nikename);
		material_birthday = (TextView)findViewById(R.id.material_birthday);
		
		material_country = (TextView)findViewById(R.id.material_country);
		material_province = (TextView)findViewById(R.id.material_province);
		material_city = (TextView)findViewById(R.id.material_city);
		material_height = (TextView)findViewById(R.id.material_height);
		material_signature = (TextView)findViewById(R.id.material_sugnature);
		material_job = (TextView)findViewById(R.id.material_job);
		
		material_hobby = (TextView)findViewById(R.id.material_hobby);
		material_blood = (TextView)findViewById(R.id.material_blood);
		material_weight = (TextView)findViewById(R.id.material_weight);
		material_constellation = (TextView)findViewById(R.id.material_constellation);
		material_zodiac = (TextView)findViewById(R.id.material_zodiac);
		material_education = (TextView)findViewById(R.id.material_education);
		material_request = (TextView)findViewById(R.id.material_request);
		
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		material_icon.setOnClickListener(this);
		// Local database that GetDBData and resetCity read for lists of countries, provinces,
		// cities, blood types and jobs.
		dbHelper = new YuDuDBHelper(this, "yududb.db", null, 1);
	}
	//把得到的数据。赋值吧
	private void assignmentView(){
		// Fills each view from mMyInfo. For country, province, city, blood type, constellation and
		// zodiac, the display name goes into the text and the raw id goes into the tag, because
		// commandData submits those tags.
		Log.e("头像地址", Utils.getUserImageUrl(ApplicationContext.getUserId_2(), ApplicationContext.getUserLogo()));
		mFetcher.loadImage(Utils.getUserImageUrl(ApplicationContext.getUserId_2(),ApplicationContext.getUserLogo()), material_icon);
		material_nikename.setText(mMyInfo.getNickname());
		material_birthday.setText(mMyInfo.getBirthday());
		
		material_country.setText(Utils.getCountryNameById(this,mMyInfo.getCountry()));
		material_country.setTag(mMyInfo.getCountry());
		
		material_province.setText(Utils.getProvinceNameById(this,mMyInfo.getProvince()));
		material_province.setTag(mMyInfo.getProvince());
		
		material_city.setText(Utils.getCityNameById(this,mMyInfo.getCity()));
		material_city.setTag(mMyInfo.getCity());
		
		material_height.setText(mMyInfo.getHeight());
		material_signature.setText(mMyInfo.getSignature());
		material_job.setText(Utils.getJob(this,mMyInfo.getJob()));
		
		material_hobby.setText(mMyInfo.getInterest());
		material_blood.setText(Utils.getBloodTypeByKeyName(this,mMyInfo.getBloodType()));
		material_blood.setTag(mMyInfo.getBloodType());
		
		material_weight.setText(mMyInfo.getWeight());
		// parseInt needs the stored constellation and zodiac to be numeric strings; a non-numeric
		// value throws NumberFormatException here.
		material_constellation.setText(Utils.getConstellationFromId(this, Integer.parseInt(mMyInfo.getConstellation())));
		material_constellation.setTag(mMyInfo.getConstellation());
		
		material_zodiac.setText(Utils.getZodiacById(this,Integer.parseInt(mMyInfo.getZodiac())));
		material_zodiac.setTag(mMyInfo.getZodiac());
		
		material_education.setText(Utils.getDegree(this,mMyInfo.getDegree()));
		material_request.setText(mMyInfo.getTaRequirement());
		
		// Resolves currentCountry if the country list has already loaded.
		setCurrentCountry();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			// Clears the picked avatar so it does not carry over to the next time this screen
			// opens.
			mUserFaceFile = null;
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_left_out);
			break;
		case R.id.common_head_home:
			Log.e("修改资料", "点击提交");
			commandData();
			break;
		case R.id.material_icon:
			showUpLoadingDialog(this);
			break;

		case R.id.material_rela_nikename:
			// Free-text fields open showAlert. Only height and weight pass isNumber true, which
			// limits input to digits.
			currentSearchType=SEARCH_TYPE_NIKENAME;
			showAlert(this,"昵称","取消","确定",false);
			break;

		case R.id.material_rela_birthday:
			showBrithdayDialog();
			break;

		case R.id.material_rela_country:
			currentSearchType=SEARCH_TYPE_COUNTRY;
			// Country, province and city always reload from the database, because each list
			// depends on the parent picked before it.
			getSelectData(SEARCH_TYPE_COUNTRY, null);
			break;

		case R.id.material_rela_province:
			currentSearchType=SEARCH_TYPE_PROVINCE;
			getSelectData(SEARCH_TYPE_PROVINCE, null);
			break;

		case R.id.material_rela_city:
			currentSearchType=SEARCH_TYPE_CITY;
			getSelectData(SEARCH_TYPE_CITY, null);
			break;

		case R.id.material_rela_height:
			currentSearchType=SEARCH_TYPE_HEIGHT;
			showAlert(this, "身高", "取消", "确定", true);
			break;

		case R.id.material_rela_sugnature:
			currentSearchType=SEARCH_TYPE_SIGN;
			showAlert(this, "签名", "取消", "确定",false);
			break;

		case R.id.material_rela_job:
			currentSearchType=SEARCH_TYPE_JOB;
			// These lists are loaded once and then reused; the first click loads the list, and
			// GetDBData opens the wheel when loading finishes.
			if(JobStrs!=null){
				showOneWheelDialog(JobStrs, "职业");
			}else{
				getSelectData(SEARCH_TYPE_JOB, null);
			}
			break;

		case R.id.material_rela_hobby:
			currentSearchType=SEARCH_TYPE_HOBBY;
			showAlert(this, "兴趣爱好", "取消", "确定",false);
			break;

		case R.id.material_rela_blood:
			currentSearchType=SEARCH_TYPE_BLOODTYPE;
			// Checks the key array but shows the label array; doInBackground fills both in the
			// same step.
			if(BloodTypes!=null){
				showOneWheelDialog(BloodTypesStr, "血型");
			}else{
				getSelectData(SEARCH_TYPE_BLOODTYPE, null);
			}
			break;

		case R.id.material_rela_weight:
			currentSearchType=SEARCH_TYPE_WEIGHT;
			showAlert(this, "体重", "取消", "确定",true);
			break;

		case R.id.material_rela_constellation:
			currentSearchType=SEARCH_TYPE_CONSTELLATIONS;
			if(Constellations!=null){
				showOneWheelDialog(Constellations, "星座");
			}else{
				getSelectData(SEARCH_TYPE_CONSTELLATIONS, null);
			}
			break;

		case R.id.material_rela_zodiac:
			currentSearchType=SEARCH_TYPE_ZODIACS;
			if(Zodiacs!=null){
				showOneWheelDialog(Zodiacs, "生肖");
			}else{
				getSelectData(SEARCH_TYPE_ZODIACS, null);
			}
			break;

		case R.id.material_rela_education:
			currentSearchType=SEARCH_TYPE_DEGREES;
			if(DegreesStrs!=null){
				showOneWheelDialog(DegreesStrs, "学历");
			}else{
				getSelectData(SEARCH_TYPE_DEGREES, null);
			}
			break;

		case R.id.material_rela_request:
			currentSearchType=SEARCH_TYPE_REQUEST;
			showAlert(this, "对TA的要求", "取消", "确定",false);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		mUserFaceFile = null;
		super.onBackPressed();
	}
	//提交数据
	public void commandData(){
		// Gathers every field. Id-backed fields come from tags, and height, weight, job, degree
		// and the free-text fields come from view text.
		String niciName =material_nikename.getText().toString();
		String brithday =material_birthday.getText().toString();
		
		String contry =(String) material_country.getTag();
		String province =(String) material_province.getTag();
		String city =(String) material_city.getTag();
		
		String height =material_height.getText().toString();
		// An empty height or the literal text "null" is sent as "0"; weight gets no such handling.
		if (StringUtils.isEmpty(height) || "null".equals(height)) {
			height = "0";
		}
		String signature =material_signature.getText().toString();
		String job =material_job.getText().toString();
		
		String hobby = (String) material_hobby.getText();
		String bloobtype =(String)material_blood.getTag();
		String weight =material_weight.getText().toString();
		
		String constellation =(String) material_constellation.getTag();
		String zodiac =(String)material_zodiac.getTag();
		String degree =material_education.getText().toString();
		
		String taRequirement = material_request.getText().toString();
		// Arguments are positional, so their order must match what AmendInfoAsy expects.
		// mUserFaceFile is null unless a new avatar was saved during this visit.
		new AmendInfoAsy(this,mUserFaceFile,null).executeAsy(niciName, brithday, contry, province, city, height, signature, job, hobby, bloobtype, weight, constellation, zodiac, degree, taRequirement);
	}
	/**
	 * 显示三种头像上传方式：拍照、从本地相册选和从个人相册选
	 * @param context
	 */
	private void showUpLoadingDialog(Context context) {
		CommonConfirmAlert.showAlert(context, "", StringUtils
				.getStringsFromResourceIds(
						context,
						new int[] { R.string.uploading_take_pickture,
								R.string.uploading_pictures,
								R.string.uploading_yudo_photo}), null,
				new CommonConfirmAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// whichButton is the index into the three-string array above. For example,
						// 0 is the camera, 1 the gallery picker, and 2 the in-app album.
						switch (whichButton) {
						case 0:
							uploadingByTakePicture();
							break;
						case 1:
							upLoadingByPictures();
							break;
						case 2:
							// The album screen is started with request code 4. On return,
							// onActivityResult reads the chosen bitmap from AppConfig under the
							// key "yudo_photo".
							Intent intent = new Intent(MaterialUpdateActivity.this,PhotoAlbumActivity.class);
							intent.putExtra("TargetId", ApplicationContext.getUserId_2());
							intent.putExtra("yudo_photo", true);
							startActivityForResult(intent, 4);
							break;
						}
					}
				});
	}

	private File mCurrentPhotoFile;
	/**
	 * 通过拍照的方式上传头像
	 */
	public void uploadingByTakePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT, the camera writes the full image to this file. The file is kept in a
		// field because the result for request 1 locates the photo by this file's name.
		mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/",FileUtils.getPhotoFileName());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(intent, 1);
	}
	/**
	 * 通过本地相册的方式上传头像
	 */
	private void upLoadingByPictures() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		startActivityForResult(openAlbumIntent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Avatar flow: codes 1 (camera) and 2 (gallery) hand the image to a crop screen with code
		// 102. Codes 3, 4 and 102 each yield a bitmap, which is saved to a fixed path and then
		// shown.
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_OK)
				break;
			//拍照
			Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = this.getContentResolver();
			Uri fileUri =  Uri.fromFile(mCurrentPhotoFile);
			// Asks the media scanner to index the new photo so the MediaStore query below can find
			// it. The one-second sleep gives the scan time to finish before the query runs.
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,fileUri));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Uri uri = null;
			// Looks up the photo by display name. moveToLast takes the last matching row, and
			// column 0 is read as its row id to build a content URI.
			Cursor cursor = cr.query(imgUri, null,MediaStore.Images.ImageColumns.DISPLAY_NAME+ "=?", new String[]{mCurrentPhotoFile.getName()}, null);
			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToLast();
				long id = cursor.getLong(0);
				uri = ContentUris.withAppendedId(imgUri, id);
			}
			if(uri!=null){
				Utils.startFaceCrop(this, uri, null, 102);
			}else{
				// If no MediaStore row was found, the file URI is passed to the crop screen
				// instead.
				Utils.startFaceCrop(this,Uri.fromFile(mCurrentPhotoFile), null,102);
			}
			break;
		case 2:
			if (data != null) {
				Utils.startFaceCrop(this, data.getData(), null, 102);
			}
			break;
		case 3:
			if (data != null) {
				Bundle bundle = data.getExtras();
				// Reads the bitmap returned under the "data" extra, saves it to the fixed logo
				// path (overwriting any earlier save), and shows it. If saving fails, the bitmap
				// is still shown but mUserFaceFile keeps its previous value.
				mUserfaceBitmap = (Bitmap) bundle.get("data");
				if (mUserfaceBitmap != null && !(mUserfaceBitmap.isRecycled())) {
					try {
						mUserFaceFile = BitmapUtils.saveImageToSD(this,AppConfig.SAVE_USER_FACE_IMAGE_PATH + "logo" + ".jpeg", mUserfaceBitmap, 100,true);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				material_icon.setImageBitmap(mUserfaceBitmap);
			}
			break;
		case 4:
			// Unlike codes 1 and 2, this case does not check resultCode; a missing bitmap leaves
			// the avatar unchanged.
			Bitmap bitmap = (Bitmap)AppConfig.getIntentData("yudo_photo");
			if(bitmap!=null){
				mUserfaceBitmap =bitmap;
				if (mUserfaceBitmap != null && !(mUserfaceBitmap.isRecycled())) {
					try {
						mUserFaceFile = BitmapUtils.saveImageToSD(this,AppConfig.SAVE_USER_FACE_IMAGE_PATH + "logo" + ".jpeg", mUserfaceBitmap, 100,true);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				material_icon.setImageBitmap(mUserfaceBitmap);
			}
			break;
		case 102://相片裁剪返回值
			if (data != null) {
				// The crop screen returns its output as a URI under "crop_image_uri", and the
				// bitmap is decoded from that URI.
				Uri cropUri = data.getParcelableExtra("crop_image_uri");
				Log.d("lzc", "uri=========================>" + cropUri.toString());
				mUserfaceBitmap = ImageUtils.getBitmap(this,cropUri);
				if (mUserfaceBitmap != null && !(mUserfaceBitmap.isRecycled())) {
					try {
						mUserFaceFile = BitmapUtils.saveImageToSD(this,AppConfig.SAVE_USER_FACE_IMAGE_PATH + "logo" + ".jpeg", mUserfaceBitmap, 100,true);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				material_icon.setImageBitmap(mUserfaceBitmap);
			} else {
				// When the crop is cancelled, this returns early and skips the super call below.
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Background loader: doInBackground fills the activity's list fields from the database, and
	 * doStuffWithResult then opens the matching wheel or applies a startup selection.
	 */
	private class GetDBData extends LoadingDialog<String, String>{
		
		/**
		 * 本次加载的类型；界面的 currentSearchType 由点击设置，加载不能改动它
		 */
		private String currentSearchType;

		public GetDBData(Context context) {
			super(context,null);
			if(dbHelper==null)
				dbHelper = new YuDuDBHelper(MaterialUpdateActivity.this, "yududb.db", null, 1);
		}

		@Override
		public String doInBackground(String... params) {
			// params[0] is the search type and params[1] an unused key; getSelectData always
			// passes both.
			if(params==null)
				return null;
			// doStuffWithResult reads this task's own type to decide what to show.
			currentSearchType =params[0];
			String key =params[1];
			
			if(currentSearchType.equals(SEARCH_TYPE_BLOODTYPE)){
				BloodTypes = dbHelper.getBloodType();
				BloodTypesStr = Utils.getBloodTypeStr(MaterialUpdateActivity.this,dbHelper.getBloodTypeIds());
			}
			// If the country or province is missing, cities keeps its old value. A country change
			// sets it to null, and doStuffWithResult shows a toast for null.
			if(currentSearchType.equals(SEARCH_TYPE_CITY)&&(currentCountry!=null&&currentProvince!=null)){
				cities = dbHelper.getCities(currentProvince.getId());
				if(currentProvince.getId().equals("2")){
					//省份ID为2时去掉ID为11的城市
					for(City city:cities){
						if(city.getID().equals("11")){
							// Breaking right after the removal ends the for-each loop before its
							// iterator sees the changed list.
							cities.remove(city);
							break;
						}
					}
				}
			}
			if(currentSearchType.equals(SEARCH_TYPE_CONSTELLATIONS))
				Constellations = Utils.getConstellations(MaterialUpdateActivity.this);

			if(currentSearchType.equals(SEARCH_TYPE_COUNTRY))
				countries = dbHelper.getAllCountrys();
			
			if(currentSearchType.equals(SEARCH_TYPE_DEGREES))
				DegreesStrs = Utils.getDegreeStr(MaterialUpdateActivity.this);
			
			if(currentSearchType.equals(SEARCH_TYPE_JOB))
				JobStrs = Utils.getJobsByID(MaterialUpdateActivity.this, dbHelper.getJobIds());
			
			if(currentSearchType.equals(SEARCH_TYPE_PROVINCE)&&currentCountry!=null)
				provinces = dbHelper.getProvinces(currentCountry.getID());
			
			if(currentSearchType.equals(SEARCH_TYPE_ZODIACS))
				Zodiacs = Utils.getZodiac(MaterialUpdateActivity.this);
			
			if(currentSearchType.equals(LOAD_TYPE_COUNTRY)){
				countries = dbHelper.getAllCountrys();
			}
			
			if(currentSearchType.equals(LOAD_TYPE_PROVINCE)){
				if(currentCountry!=null)
					provinces = dbHelper.getProvinces(currentCountry.getID());
			}
			// doStuffWithResult does not read this value; results reach it through the activity
			// fields.
			return "false";
		}

		@Override
		public void doStuffWithResult(String result) {
			//得到的结果做对应的处理
			if(currentSearchType.equals(SEARCH_TYPE_BLOODTYPE)&&BloodTypes!=null){
				showOneWheelDialog(BloodTypesStr, "血型");
			}
			if(currentSearchType.equals(SEARCH_TYPE_CITY)){
				if(cities!=null){
					showCity();
				}else{
					Toast.makeText(MaterialUpdateActivity.this, R.string.please_choose_the_country_and_province, Toast.LENGTH_LONG).show();
				}
			}
			if(currentSearchType.equals(SEARCH_TYPE_CONSTELLATIONS)&&Constellations!=null)
				showOneWheelDialog(Constellations, "星座");
			
			if(currentSearchType.equals(SEARCH_TYPE_COUNTRY)&&countries!=null)
				showCountry();
			
			if(currentSearchType.equals(SEARCH_TYPE_DEGREES)&&DegreesStrs!=null)
				showOneWheelDialog(DegreesStrs, "学历");
			
			if(currentSearchType.equals(SEARCH_TYPE_JOB)&&JobStrs!=null)
				showOneWheelDialog(JobStrs, "职业");
			
			if(currentSearchType.equals(SEARCH_TYPE_PROVINCE)){
				if(provinces!=null){
					showProvince();
				}else{
					Toast.makeText(MaterialUpdateActivity.this, R.string.please_select_country, Toast.LENGTH_LONG).show();
				}
			}
			
			if(currentSearchType.equals(SEARCH_TYPE_ZODIACS)&&Zodiacs!=null)
				showOneWheelDialog(Zodiacs, "生肖");
			
			// Startup path: once countries load, setCurrentCountry may start a LOAD_TYPE_PROVINCE
			// load for the saved country.
			if(currentSearchType.equals(LOAD_TYPE_COUNTRY)){
				setCurrentCountry();
			}
			if(currentSearchType.equals(LOAD_TYPE_PROVINCE)){
				// Sets currentProvince to the profile's saved province, so the city row works
				// without the user picking a province first. This load runs only after
				// currentCountry is set, so provinces has been filled.
				for(Province province:provinces){
					if(province.getId().equals(mMyInfo.getProvince())){
						currentProvince=province;
						break;
					}
				}
			}
		}
	}
	//显示输入的内容 num 是选中项的索引值
	private void showInput(String key,int num){
		if(key!=null){
			if(currentSearchType.equals(SEARCH_TYPE_NIKENAME))
				 material_nikename.setText(key);
			if(currentSearchType.equals(SEARCH_TYPE_HEIGHT))
				material_height.setText(key);
			if(currentSearchType.equals(SEARCH_TYPE_SIGN))
				material_signature.setText(key);
			if(currentSearchType.equals(SEARCH_TYPE_HOBBY))
				material_hobby.setText(key);
			if(currentSearchType.equals(SEARCH_TYPE_WEIGHT))
				material_weight.setText(key);
			if(currentSearchType.equals(SEARCH_TYPE_REQUEST))
				material_request.setText(key);
			
			if(currentSearchType.equals(SEARCH_TYPE_COUNTRY)){
				material_country.setText(key);
				String oldCountryId =(String) material_country.getTag();
				// The picked position indexes countries. If the id differs from the previous tag,
				// the province and city are cleared, with tag "0" meaning none. For example,
				// moving from country 5 to 7 empties both.
				currentCountry=countries.get(num);
				material_country.setTag(currentCountry.getID());
				//国家改变时重置省份和城市
				if(!currentCountry.getID().equals(oldCountryId)){
					material_province.setText("");
					material_province.setTag("0");
					material_city.setText("");
					material_city.setTag("0");
					currentProvince=null;
					currentCity=null;
					cities=null;
				}
			}
			
			if(currentSearchType.equals(SEARCH_TYPE_PROVINCE)){
				
				// If no city is shown, nothing more happens. Otherwise, if the province id
				// changed, resetCity switches to the first city of the new province. When no
				// earlier province was resolved, the city is left as it is.
				tempProvince =currentProvince;
				material_province.setText(key);
				currentProvince =provinces.get(num);
				material_province.setTag(currentProvince.getId());
				
				//省份改变时重置城市
				if(StringUtils.isEmpty(material_city.getText().toString())){
				}else{
					if(tempProvince!=null&&!tempProvince.getId().equals(currentProvince.getId())){
						resetCity();
					}
				}
				
			}
				
			if(currentSearchType.equals(SEARCH_TYPE_CITY)){
				material_city.setText(key);
				currentCity=cities.get(num);
				material_city.setTag(cities.get(num).getID());
			}
				
			if(currentSearchType.equals(SEARCH_TYPE_BLOODTYPE)){
				material_blood.setText(key);
				material_blood.setTag(BloodTypes[num]);
			}
				
			// Only the text is updated, because commandData sends degree and job as display text,
			// not ids.
			if(currentSearchType.equals(SEARCH_TYPE_DEGREES)){
				material_education.setText(key);
			}
				
			if(currentSearchType.equals(SEARCH_TYPE_CONSTELLATIONS)){
				material_constellation.setText(key);
				//需要其索引值 通过for所拿的num就是他的索引。
				material_constellation.setTag(num+1+"");
			}
				
			if(currentSearchType.equals(SEARCH_TYPE_JOB))
				material_job.setText(key);
			
			if(currentSearchType.equals(SEARCH_TYPE_ZODIACS)){
				material_zodiac.setText(key);
				material_zodiac.setTag(num+1+"");
			}
		}
	}
	
	
	private void showBrithdayDialog(){
		mDateView = new DateView(this);
		CommonConfirmAlert.showAlert(this, null, mDateView, R.id.dialog_head_ok,new OnHandleListerner() {
			@Override
			public void onHandle() {
				// The date is stored in the static mBrithday and shown in the view; commandData
				// reads it back from the view text.
				MaterialUpdateActivity.mBrithday  = mDateView.getDate();
				material_birthday.setText(mBrithday);
				ApplicationContext.showMessage(MaterialUpdateActivity.this, MaterialUpdateActivity.mBrithday);
			}
		});
	}
	/**
	 * A new wheel starts at index 0 each time. The confirm listener reads the oneWheelView field,
	 * so it always reads the wheel created by the latest call.
	 */
	private void showOneWheelDialog(String[] data,String title){
		oneWheelView = new OneWheelView(this);
		oneWheelView.setAdpterDataString(data, 0);
		CommonConfirmAlert.showAlert(this,title,oneWheelView, R.id.dialog_head_ok,new OnHandleListerner() {
			@Override
			public void onHandle() {
				String dat =oneWheelView.getDate();
				int position=oneWheelView.getCurrentPosition();
				showInput(dat,position);
			}
		});
	}
	private void showCountry(){
		if(countries!=null){
			// Names are listed in list order so the wheel position maps back to the same index in
			// countries; showProvince and showCity do the same.
			String[] countrStrings = new String[countries.size()];
			int len=0;
			for(Country ci:countries){
				countrStrings[len]=ci.getName_zh();
				len++;
			}
			showOneWheelDialog(countrStrings, "国家");
		}
	}
	private void showProvince(){
		if(provinces!=null){
			String[] provinStrings = new String[provinces.size()];
			int len=0;
			for(Province ci:provinces){
				provinStrings[len]=ci.getProvinceName();
				len++;
			}
			showOneWheelDialog(provinStrings, "省份");
		}
	}
	private void showCity(){
		if(cities!=null){
			String[] cityStrings = new String[cities.size()];
			int len=0;
			for(City ci:cities){
				cityStrings[len]=ci.getCityName();
				len++;
			}
			showOneWheelDialog(cityStrings, "城市");
		}
	}	
	
	/**
	 * Builds a dialog pinned to the bottom with one EditText. The confirm button does nothing but
	 * show a toast for empty input; for anything else it dismisses the dialog and passes the text
	 * to showInput with position 0.
	 */
	public Dialog showAlert(Context context, String title, String cancel, String ok,boolean isNumber) {
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.publish_common_dialog_edittext_layout, null);
		// A large minimum width so the layout spans the dialog's full width.
		layout.setMinimumWidth(10000);
		Button  backButton = (Button) layout.findViewById(R.id.dialog_head_cancel);
		Button homeButton =(Button) layout.findViewById(R.id.dialog_head_ok);
		TextView titleTxT =(TextView)layout.findViewById(R.id.common_head_title);
		titleTxT.setText(title);
		final EditText contentEditText =(EditText)layout.findViewById(R.id.pub_content);
		if(isNumber){
			contentEditText.setRawInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			contentEditText.setKeyListener(new NumberKeyListener() {
		        protected char[] getAcceptedChars() {
		            // Only digits are accepted, and the phone input type brings up a numeric
		            // keyboard.
		            return new char[] { '1', '2', '3', '4', '5', '6','7','8', '9', '0' };
		        }

		        public int getInputType() {
		            return android.text.InputType.TYPE_CLASS_PHONE;
		        }        
		    });
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String key =contentEditText.getText().toString();
				if(key==null||(key.equals(""))){
					Toast.makeText(MaterialUpdateActivity.this, "请输入修改内容！", Toast.LENGTH_SHORT).show();
					return ;
				}
				dlg.dismiss();
				showInput(key,0);
			}
		});
		Window w = dlg.getWindow();
		//输入法初始隐藏，窗口随输入法调整大小
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;// 新位置X坐标
		lp.y = -1000;// 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any pending avatar load for this view and drops its drawable before the activity
		// goes away.
		if(material_icon!=null){
			ImageWorker.cancelWork(material_icon);
			material_icon.setImageDrawable(null);
		}
		super.onDestroy();
	}
	
	private void loadCountryData(){
		getSelectData(LOAD_TYPE_COUNTRY,null);
	}
	
	private void setCurrentCountry(){
		if(countries!=null&&mMyInfo!=null){
			// A country id of "0" means none is set, so nothing is resolved in that case.
			if(!mMyInfo.getCountry().equals("0")){
				for(Country country:countries){
					if(country.getID().equals(mMyInfo.getCountry())){
						currentCountry = country;
						setCurrentProvince();
						break;
					}
				}
			}
		}
	}
	private void setCurrentProvince(){
		if(currentCountry!=null&&mMyInfo!=null){
			// Starts a background province load only when the profile has a province, again
			// treating "0" as none.
			if(!mMyInfo.getProvince().equals("0")){
				getSelectData(LOAD_TYPE_PROVINCE,null);
			}
		}
	}
	/**
	 * 是省变的时候
	 */
	private void resetCity(){
		if(dbHelper==null)
			dbHelper = new YuDuDBHelper(this, "yududb.db", null, 1);
		
		// Runs on the calling thread instead of through GetDBData. It needs the new province to
		// have at least one city, because it takes the first one.
		cities = dbHelper.getCities(currentProvince.getId());
		currentCity = cities.get(0);
		material_city.setText(currentCity.getCityName());
		material_city.setTag(currentCity.getID());
	}
	private void getSelectData(String search_type,String key){
		// A new task runs for each request, and each task carries its own search type.
		new GetDBData(this).execute(search_type, key);
	}
}
