/*
 * Drives account sign-up: a full-screen form collects nickname, phone or email, password,
 * birthday, sex, an optional request code and an avatar, then register() checks the fields in
 * order, stopping at the first failure with a toast, and hands them to the inner RegisetrAyns
 * task. The avatar comes from the camera or the album through onActivityResult, which routes the
 * picture into a crop step and keeps the result in mUserfaceBitmap and the static mUserFaceFile,
 * both read by register() and by the upload. Birthday and sex are picked in confirm dialogs that
 * write back to mBrithday and to the sex button text. On a successful response the task stores the
 * user's identity in ApplicationContext and AppConfig, starts activation and opens the home
 * screen.
 */
package com.lanlarel.ui.login;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.UserInfo;
import com.lanlarel.network.ActivateAsy;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.utils.BitmapUtils;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Machine;
import com.lanlarel.utils.Position;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.DateView;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.OneWheelView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNickNameEt;
    private EditText mPhoneEmailEt;
    private EditText mPasswordEt;
    private Button mBrithdayBt;
    private Button mSexBt;
    private EditText mRequestCodeEt;
    /**
     * Must be checked before register() sends anything; otherwise a prompt asks the user to accept
     * the agreement.
     */
    private CheckBox mAgreementCb;//协议
    private TextView mAgreementTv;

    /**
     * Replaced with a fresh instance each time the birthday dialog opens, so the dialog never
     * shows a view left over from an earlier one.
     */
    private DateView mDateView;

    // 采用系统拍照需要用到，调用摄像头拍摄图片会保存的位置
    private String mphotoString;

    // 保存用户拍的照片
    private File mCurrentPhotoFile;

    // 保存用户头像图片
    private Bitmap mUserfaceBitmap;

    // 用户头像
    private ImageView mHeaderIv;

    private Button mShowPasswordBt;
    /**
     * Static, so the saved avatar file outlives this instance; register() stores its path, and
     * doInBackground attaches it to the upload only when it is not null.
     */
    private static File mUserFaceFile;

    // 生日
    private static String mBrithday;

    /**
     * Holds the wheel of the open sex dialog so that its confirm callback can read the chosen
     * entry.
     */
    private OneWheelView oneWheelView;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		initView();
		// 定位好用户当前城市
        if(ApiClient.isNetworkConnected(this)){
		    Position.getInstance().StartLocation(this);
        }
	}

    @Override
    public void initThemeTitle() {
        // requestWindowFeature only takes effect if it runs before content is set, so this hook
        // has to run ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void initValueThemeTile() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        mAgreementCb = (CheckBox) findViewById(R.id.agreement_cb);
        mAgreementTv = (TextView) findViewById(R.id.agreement_tv);
        mAgreementTv.setOnClickListener(this);
        // Underlines the agreement text so it reads as a link; tapping it opens AgreementUi.
        mAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mNickNameEt = (EditText) findViewById(R.id.login_et_nickname);
        mPhoneEmailEt = (EditText) findViewById(R.id.login_et_phone_or_mail);
        mPasswordEt = (EditText) findViewById(R.id.login_register_et_password);
        mShowPasswordBt = (Button) findViewById(R.id.login_register_bt_show_password);
        mBrithdayBt = (Button) findViewById(R.id.login_register_bt_brithday);
        mSexBt = (Button) findViewById(R.id.sex_bt);
        mRequestCodeEt = (EditText) findViewById(R.id.login_et_register_request_code);
        mShowPasswordBt.setOnClickListener(this);
        findViewById(R.id.login_register_bt_last).setOnClickListener(this);
        findViewById(R.id.login_register_bt_next).setOnClickListener(this);
        mBrithdayBt.setOnClickListener(this);
        mSexBt.setOnClickListener(this);
        mHeaderIv = (ImageView) findViewById(R.id.login_register_iv_header);
        mHeaderIv.setOnClickListener(this);
        mDateView = new DateView(this);
    }

    @Override
    public void onResume() {
        if(!ApiClient.isNetworkConnected(this)){
            Toast.makeText(this, R.string.disabled_network,Toast.LENGTH_LONG)
                    .show();
        }
        super.onResume();
    }

    private void upLoadingByPictures() {

        // Request code 2 sends the picked image's URI back to onActivityResult, which forwards it
        // to the crop step.
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, 2);
    }

    /**
     * 相机头像采用系统
     */
    public void uploadingByTakePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture target is a new file under DCIM/Camera on external storage; its path is also
        // handed to ApplicationContext, because onActivityResult reads it back from there rather
        // than from this field.
        mphotoString = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"
                + FileUtils.getPhotoFileName();
        mCurrentPhotoFile = new File(mphotoString);
        // The file is created ahead of the capture; if that fails the user only gets a toast and
        // the capture intent is still started with the same path.
        if (!mCurrentPhotoFile.exists()) {
            try {
                mCurrentPhotoFile.createNewFile();
            } catch (IOException e) {
                Toast.makeText(RegisterActivity.this, "默认存储位置出错啦", Toast.LENGTH_SHORT)
                        .show();
                e.printStackTrace();
            }
        }
        ApplicationContext.setPhotoString(mphotoString);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        // Request code 1 makes onActivityResult look the photo up in the media store before
        // cropping it.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_register_iv_header:// 上传头像
                showUpLoadingDialog(this);
                break;
            case R.id.login_register_bt_brithday:// 出生日期
                showBrithdayDialog();
                break;
            case R.id.sex_bt://设置性别
                // Offers male and female, the two strings register() later accepts as a valid sex.
                showOneWheelDialog(new String[] {
                        getString(R.string.sex_male),
                        getString(R.string.sex_female)
                }, getString(R.string.sex_hint));
                break;
            case R.id.login_register_bt_show_password:// 关闭或展开password
                showOrHidePassword();
                break;
            case R.id.login_register_bt_next:// 注册
                register();
                break;
            case R.id.login_register_bt_last:
                // Goes back to the login screen without closing this activity.
                LoginActivity.running(this);
                break;
            case R.id.agreement_tv:
                startActivity(new Intent(RegisterActivity.this,AgreementUi.class));
                break;
            default:
                break;
        }

    }

    /**
     * 展示设置出生日期的对话框
     */
    private void showBrithdayDialog() {
        mDateView = new DateView(this);
        CommonConfirmAlert.showAlert(this, null, mDateView,
                R.id.dialog_head_ok, new OnHandleListerner() {

                    @Override
                    public void onHandle() {
                        // Reads the date from the view shown in this dialog and mirrors it on the
                        // button and in a message.
                        mBrithday = mDateView.getDate();
                        mBrithdayBt.setText(mBrithday);
                        ApplicationContext.showMessage(RegisterActivity.this, mBrithday);
                    }
                });
    }

    /**
     * 展示设置性别的对话框
     */
    private void showOneWheelDialog(String[] data, String title) {
        oneWheelView = new OneWheelView(this);
        oneWheelView.setAdpterDataString(data, 0);
        CommonConfirmAlert.showAlert(this, title, oneWheelView
                , R.id.dialog_head_ok, new OnHandleListerner() {

            @Override
            public void onHandle() {
                String dat = oneWheelView.getDate();
                oneWheelView.getCurrentPosition();
                // The chosen label becomes the button text, which register() compares against the
                // male and female strings to get the gender code.
                mSexBt.setText(dat);
            }
        });
    }

    /**
     * 展示上传照片提示框
     *
     * @param context
     */
    private void showUpLoadingDialog(Context context) {
        CommonConfirmAlert.showAlert(context, "",
                StringUtils.getStringsFromResourceIds(context, new int[]{
                        R.string.uploading_take_pickture, R.string.uploading_pictures
                }), null, new CommonConfirmAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                // Index 0 is the take-picture entry and index 1 the choose-picture entry, in the
                // order of the resource ids above.
                switch (whichButton) {
                    case 0://从相机
                        uploadingByTakePicture();
                        break;
                    case 1://从相册
                        upLoadingByPictures();
                        break;
                }
            }
        });
    }

    /*
     * 展示或者隐藏密码
     */
    private void showOrHidePassword() {
        // Both types keep the text class and differ only in the password variation, which decides
        // whether the characters are masked.
        int hideType = (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        int showType = (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Only an exact match with the visible type switches to masked; any other input type,
        // including the layout's initial one, makes the field visible.
        if (mPasswordEt.getInputType() == showType) {
            mShowPasswordBt.setText(getResources().getString(
                    R.string.looking_password));
            mPasswordEt.setInputType(hideType);
            // Changing the input type moves the cursor, so it is put back at the end of the text
            // in both branches.
            mPasswordEt.setSelection(mPasswordEt.getText().toString().length());

        } else {
            mShowPasswordBt.setText(getResources().getString(
                    R.string.ciphertext_password));
            mPasswordEt.setInputType(showType);
            mPasswordEt.setSelection(mPasswordEt.getText().toString().length());
        }

    }

    /*
     * 注册
     */
    private void register() {
        int lenght = 0;
        boolean nickNameBool;
        String nickName = StringUtils.getTextFromView(mNickNameEt);
        if (StringUtils.isEmpty(nickName)) {
            Toast.makeText(this, R.string.input_nickname,
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            try {
                // The length is measured in GB2312 bytes, where an ASCII character counts 1 and a
                // Chinese character 2; if the charset is missing the length stays 0 and the
                // nickname is rejected.
                lenght = nickName.getBytes("gb2312").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Accepts 3 to 12 bytes: "abc" is 3 and passes, two Chinese characters make 4 and
            // pass, while seven make 14 and fail.
            nickNameBool = (nickName != null && lenght > 2 && lenght < 13);
            if (!nickNameBool) {
                Toast.makeText(this, R.string.input_right_nickname,
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        String phoneOrEmail = StringUtils.getTextFromView(mPhoneEmailEt);
        if (StringUtils.isEmpty(phoneOrEmail)) {
            Toast.makeText(this, R.string.input_phone_or_email,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The field may match the phone pattern, the email pattern or both; the account type sent
        // later is decided by isPhone first.
        boolean isPhone = (phoneOrEmail != null && StringUtils
                .isMobileNO(phoneOrEmail));
        boolean isEmail = (phoneOrEmail != null && StringUtils
                .isEmail(phoneOrEmail));
        if (!isPhone && !isEmail) {
            Toast.makeText(this, R.string.input_right_phone_or_email,
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (StringUtils.isEmpty(mBrithday)) {
            Toast.makeText(this, R.string.input_brithday,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The button text still has to equal one of the two labels, so an untouched button showing
        // its initial text is rejected here.
        String sex = mSexBt.getText().toString();
        if(!sex.equals(getString(R.string.sex_female)) && !sex.equals(getString(R.string.sex_male))){
            Toast.makeText(this, R.string.please_select_sex,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The label is turned into the server's gender code: female becomes "2" and male becomes
        // "1".
        if(sex.equals(getString(R.string.sex_female))){
            sex = "2";
        }
        if(sex.equals(getString(R.string.sex_male))){
            sex = "1";
        }

        String password = StringUtils.getTextFromView(mPasswordEt);
        if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.input_password,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // At least six characters; "12345" is refused and "123456" accepted.
        boolean passwordBool = (password != null && password.length() > 5);
        if (!passwordBool) {
            Toast.makeText(this, R.string.input_right_password,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The request code is optional, so an empty field is sent as an empty string.
        String requestCode = (mRequestCodeEt.getText().toString() != null ?
                mRequestCodeEt.getText().toString().trim() :  "");

        // An avatar is required; it is set only after a successful crop in onActivityResult.
        if (mUserfaceBitmap == null) {
            Toast.makeText(this, R.string.setting_userface, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // The local avatar path is stored before the agreement check; after a successful
        // registration it is replaced by a path built from the server's logo name.
        AppConfig.setAppParams(this, "save_user_logo", mUserFaceFile.getAbsolutePath());

        if(!mAgreementCb.isChecked()){
            CommonConfirmAlert.showPromptAlert(this, getString(R.string.prompt),
                    getString(R.string.please_read_and_agree_to_use_the_agreement));
            return;
        }
        // Every earlier failure has already returned, so this re-check and the network test are
        // the last gates before the request.
        if (passwordBool && nickNameBool && (isPhone || isEmail)) {
            if (!ApiClient.isNetworkConnected(this)) {
                Toast.makeText(this, R.string.disabled_network, Toast.LENGTH_LONG)
                        .show();
            } else {
                new RegisetrAyns(this,null).executeAsy(nickName, isPhone, phoneOrEmail,
                        mBrithday, password, requestCode,sex);
            }
        }


    }

    // 为了从服务器获取数据
    protected class RegisetrAyns extends LoadingDialog<Map<String, Object>, ResponseResult> {
        /**
         * Kept by executeAsy so the success handler can hash the password with the account and
         * store both after the request.
         */
        private String accountStr;
        private String passwordStr;

        public RegisetrAyns(Context context,ProgressBar progressBar) {
            super(context,progressBar);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult result = null;
            // Returns null when called without parameters; a failing post is only printed, so the
            // result is also null in that case.
            if (params == null)
                return null;
            // 只打印参数名，避免密码写入日志
            System.out.println("params:" + params[0].keySet());

            Map<String, File> userfaceMap = null;
            try {
                // The avatar goes under the "Logo" part only when a file exists; otherwise the
                // post carries form fields alone.
                if(mUserFaceFile != null){
                    userfaceMap = new HashMap<String, File>();
                    userfaceMap.put("Logo", mUserFaceFile);
                    System.out.println("Logo:" + mUserFaceFile);
                }
                result = ApiClient._post(RegisterActivity.this,
                        ApiClient.HTTP_REGSTER, params[0], userfaceMap);
            } catch (AppException e) {
                e.printStackTrace();
            }

            return result;
        }



		@Override
		public void doStuffWithResult(ResponseResult result) {
            System.out.println("++++++++++注册+++++++result.." + result);
            try {
                // A success value of 1 or more counts as registered; any other value shows the
                // server's result text as a message.
                if (result.getSuccess() >= 1) {
                    UserInfo userInfo = JsonUtils.parseUserInfo(result.getResult());
                    //设置变量
                    ApplicationContext.setSex(userInfo.getSex());
                    ApplicationContext.setUserId(userInfo.getUserId());
                    ApplicationContext.setLoginCode(userInfo.getLoginCode());
                    ApplicationContext.setNickName(userInfo.getNickname());
                    ApplicationContext.setUserLogo(userInfo.getLogo());
                    // The user data from the response is copied into ApplicationContext for the
                    // running session; the calls below also store it in AppConfig under fixed
                    // keys.
                    ApplicationContext.setIsRegisterUser(mContext, true);
                    ApplicationContext.setPassword(mPasswordEt.getText().toString().trim());
                    ApplicationContext.setAccount(mPhoneEmailEt.getText().toString().trim());
                    // The stored password is the hash of the account and password captured by
                    // executeAsy, and user_password below is read back through getPassword.
                    ApplicationContext.setPassword(StringUtils.passwordHash(accountStr, passwordStr));
                    ApplicationContext.setAccount(accountStr);

                    AppConfig.setAppParams(mContext, "user_sex",
                            userInfo.getSex());
                    AppConfig.setAppParams(mContext, "logo",
                            userInfo.getLogo());
                    AppConfig.setAppParams(mContext, "UserId",
                            userInfo.getUserId());
                    AppConfig.setAppParams(mContext, "user_account",
                            accountStr);
                    AppConfig.setAppParams(mContext, "user_password",
                            ApplicationContext.getPassword());
                    AppConfig.setAppParams(mContext, "user_login_code",
                            userInfo.getLoginCode());
                    AppConfig.setAppParams(mContext, "user_nickname",
                            userInfo.getNickname());

                    // The logo URL is built from the user id and logo name, and only its file name
                    // is used to point save_user_logo into the app's files directory.
                    String faceUri = Utils.getUserImageUrl(userInfo.getUserId(),
                            userInfo.getLogo());
                    AppConfig.setAppParams(mContext, "save_user_logo",
                            mContext.getFilesDir() + File.separator + FileUtils.getFileNameByUrl(faceUri));

                    //用户激活
                    new ActivateAsy(mContext,false).executeAsy();

                    Intent intent = new Intent(RegisterActivity.this, HomeFragmentActivity.class);
                    // tab_id 1 picks the tab shown on arrival, and show_check_dialog is set so the
                    // home screen can act on it.
                    intent.putExtra("tab_id", 1);
                    AppConfig.setAppParams(RegisterActivity.this, "show_check_dialog", true);
                    startActivity(intent);
                    // Finishing removes the sign-up screen, so Back from home does not return to
                    // it.
                    RegisterActivity.this.finish();
                } else {
                    ApplicationContext.showMessage(mContext, result.getResult());
                }
            } catch (AppException e) {
                e.makeToast(mContext);
                e.printStackTrace();
            }
		}

        public void executeAsy(String nickName, boolean isPhone, String phoneOrEmail,
                                String brithday, String password, String requestCode,String sex) {
            this.accountStr = phoneOrEmail;
            this.passwordStr = password;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Nickname", nickName);
            // AcountType is "1" for a phone number and "2" for an email; an input that matches
            // both patterns is sent as a phone.
            params.put("AcountType", (isPhone ? 1 : 2) + "");
            params.put("Acount", phoneOrEmail);
            params.put("Birthday", brithday);
            params.put("Password",password);
            params.put("Code", requestCode);
            params.put("Gender", sex);
            params.put("Type", "0");
            // Coordinates are read at send time from ApplicationContext, whatever the location
            // request in onCreate has stored by then.
            params.put("Latitude", ApplicationContext.lat);
            params.put("Longitude", ApplicationContext.lon);
            params.put("UDID", Machine.getUniqueId(RegisterActivity.this));
            params.put("Network", ApiClient.getNetworkType(RegisterActivity.this));
            params.put("Partner",getString(R.string.partner_id));
            // The system parameters are added last, so on a shared key the HashMap keeps their
            // value.
            params.putAll(ApiClient.getSystemParameters(RegisterActivity.this));
            // The one map becomes params[0] in doInBackground.
            this.execute(params);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo;
		switch (requestCode) {

			case 1:// 拍照返回
                // A cancelled capture leaves the avatar as it was.
                if (resultCode != RESULT_OK)
                    break;
                // The file is looked up in the media store by its display name so the crop step
                // can get a content URI for it.
                Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = this.getContentResolver();
                Uri fileUri = Uri.fromFile(new File(ApplicationContext
                        .getPhotoString()));
                //我们希望Sd卡中的图片能够在变化时及时更新,那么就在这里通知系统重新扫描sd卡
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        fileUri));

                try {
                    // Pauses one second after the scan request so the scan has a chance to index
                    // the photo before the query; if it has not, the file URI below is used
                    // instead.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Cursor cursor = cr.query(imgUri, null, MediaStore.Images.Media.DISPLAY_NAME
                        + "=?"
                        , new String[]{new File(ApplicationContext.getPhotoString()).getName()}, null);

                Uri uri = null;

                if (null != cursor) {
                    if (cursor.getCount() > 0) {
                        // When several rows share the name, the last one is taken, and its first
                        // column is read as the row id.
                        cursor.moveToLast();
                        long id = cursor.getLong(0);
                        uri = ContentUris.withAppendedId(imgUri, id);
                    }
                }
                if (uri != null) {
                    // Both branches send the crop result back under request code 102.
                    Utils.startFaceCrop(this, uri, null, 102);
                } else {
                    Utils.startFaceCrop(this, Uri.fromFile(mCurrentPhotoFile),
                            null, 102);
                }

                break;
            case 2:
                // A null intent, such as a cancelled pick, leaves the avatar as it was.
                if (data != null) {
                    /*****************
                     * 这里需要将获取的图片裁剪成头像大小
                     ****************/
                    Utils.startFaceCrop(this, data.getData(), null, 102);
                }
                break;
			case 3:// 用户头像裁剪成功
				if (data != null) {
                    Bundle extras = data.getExtras();
                    // This path reads the cropped image straight from the "data" extra, saves it
                    // as logo.jpeg and shows it only if saving worked.
                    mUserfaceBitmap = (Bitmap) extras.get("data");
                    try {
                        mUserFaceFile = BitmapUtils.saveImageToSD(
                                this, AppConfig.SAVE_USER_FACE_IMAGE_PATH
                                + "logo.jpeg", mUserfaceBitmap, 100, true);
                        mHeaderIv.setImageBitmap(mUserfaceBitmap);
                    }catch (IOException e){
                        e.printStackTrace();
                        Toast.makeText(this,R.string.save_userface_fail,Toast.LENGTH_LONG).show();
                    }
				}
				break;
            case 102:
                if (data == null) {
                    return;
                } else{
                    //这里获取共享目录中的图片URI
                    Uri uriPhoto = data.getParcelableExtra("crop_image_uri");
                    Log.d("lzc", "uri=========================>"+ uriPhoto.toString());
                    photo = ImageUtils.getBitmap(this, uriPhoto);//将uri解析为Bitmap
                    try {
                        mUserFaceFile = BitmapUtils.saveImageToSD(
                                this, AppConfig.SAVE_USER_FACE_IMAGE_PATH
                                + "logo.jpeg", photo, 100, true);
                        // The bitmap and preview are updated only after the save succeeds, so
                        // register() never sees a bitmap without a saved file from this path.
                        mUserfaceBitmap = photo;
                        mHeaderIv.setImageBitmap(mUserfaceBitmap);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * Writes the static field that register() checks, letting code outside the dialog set the
     * birthday.
     */
    public void setBrithday(String brithday) {
        this.mBrithday = brithday;
    }

}
