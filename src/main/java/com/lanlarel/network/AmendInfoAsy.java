/*
 * Uploads the user's edited profile, with an optional new face image, and on success copies the
 * sent values into the cached session profile. executeAsy puts each field into the request map and
 * also stores it in a field of the same name. doInBackground posts the map together with the file
 * map from getBitmapFile. On success, doStuffWithResult closes the edit screen and writes the
 * stored fields into ApplicationContext.getMyInfo() and the saved nickname. The write-back uses
 * the fields, so executeAsy is the only correct way to start this task.
 */
package com.lanlarel.network;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.ui.MaterialUpdateActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AmendInfoAsy extends LoadingDialog< Map<String, Object>, ResponseResult>{
	/**
	 * Optional image file. When it is null the request is posted without a file map.
	 */
	private File mFaceBitmap;
	private MyInfo mMyInfo;
	private String Nickname;
	private String Birthday;
	private String Country;
	private String Province;
	private String City;
	private String Height;
	private String Signature;
	private String Job;
	private String Interest;
	private String BloodType;
	private String Weight;
	private String Constellation;
	private String Zodiac;
	private String Degree;
	private String TaRequirement;
	
	
	
	/**
	 * The image is fixed when the task is built; the text fields arrive later through executeAsy.
	 */
	public AmendInfoAsy(Context context , File bitmap, ProgressBar progressBar){
		super(context, progressBar);
		mFaceBitmap = bitmap;
	}
	
	@Override
	public void doStuffWithResult(ResponseResult rr){
		Log.i("修改资料", "修改资料网络请求结果。。。。。。" + rr.toString());
		// currentActivity is read after finishActivity, so the slide transition is applied to
		// whichever activity is current once the edit screen is finished.
		if(rr.getSuccess()>=1){
			Toast.makeText(mContext, R.string.edit_info_success, Toast.LENGTH_LONG).show();
			AppManager.getAppManager().finishActivity(MaterialUpdateActivity.class);
			AppManager.getAppManager().currentActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			
			// 会话和保存的昵称一起更新
			ApplicationContext.setNickName(Nickname);
			// The nickname is updated in three places: the session value, the persisted app params
			// under user_nickname, and the cached MyInfo.
			AppConfig.setAppParams(mContext, "user_nickname", Nickname);
			ApplicationContext.getMyInfo().setNickname(Nickname);
			ApplicationContext.getMyInfo().setBirthday(Birthday);
			ApplicationContext.getMyInfo().setCountry(Country);
			ApplicationContext.getMyInfo().setProvince(Province);
			ApplicationContext.getMyInfo().setCity(City);
			ApplicationContext.getMyInfo().setHeight(Height);
			ApplicationContext.getMyInfo().setSignature(Signature);
			ApplicationContext.getMyInfo().setJob(Job);
			ApplicationContext.getMyInfo().setInterest(Interest);
			ApplicationContext.getMyInfo().setBloodType(BloodType);
			ApplicationContext.getMyInfo().setWeight(Weight);
			ApplicationContext.getMyInfo().setConstellation(Constellation);
			ApplicationContext.getMyInfo().setZodiac(Zodiac);
			ApplicationContext.getMyInfo().setDegree(Degree);
			ApplicationContext.getMyInfo().setTaRequirement(TaRequirement);
			System.out.println("修改资料成功之后。。1。。" + ApplicationContext.getMyInfo());
		}else{
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult result = null;
		// A null map returns null and sends no request.
		if(params[0] == null){
			return result;
		}
		try {
			// the login code is kept out of the log
			Map<String, Object> logParams = new HashMap<String, Object>(params[0]);
			logParams.remove("LoginCode");
			Log.i("修改资料", "网网络请求参数。。。" + logParams);
			result = ApiClient._post(mContext, ApiClient.HTTP_EDIT_INFO, params[0], getBitmapFile());
		} catch (AppException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取修改资料图片
	 */
	public Map<String, File> getBitmapFile(){
		// Returns null rather than an empty map when no image was given, and the caller passes
		// that value straight to ApiClient._post.
		Map<String, File> params = null;
		if(mFaceBitmap == null){
			return params;
		}
		params = new HashMap<String, File>();
		params.put("Logo", mFaceBitmap);
		return params;
	}
	
	public void executeAsy(String Nickname, String Birthday, String Country, 
			String Province, String City, String Height, String Signature, String Job, 
			String Interest, String BloodType, String Weight, String Constellation, String Zodiac, 
			String Degree, String TaRequirement)
	{
		Map<String, Object> params = new HashMap<String, Object>();
	    params.put("UserId", ApplicationContext.getUserId_2());
	    params.put("LoginCode", ApplicationContext.getLoginCode());
	    params.put("Lang", ApiClient.getLanguage());
	    params.put("Nickname", Nickname);
	    // Each value is also kept in a field because doStuffWithResult needs it to update the
	    // cached profile after the server confirms.
	    this.Nickname = Nickname;
	    params.put("Birthday", Birthday);
	    this.Birthday = Birthday;
	    params.put("Country", Country);
	    this.Country = Country;
	    params.put("Province", Province);
	    this.Province = Province;
	    params.put("City", City);
	    this.City = City;
	    params.put("Height", Height);
	    this.Height = Height;
	    params.put("Signature", Signature);
	    this.Signature = Signature;
	    params.put("Job", Job);
	    this.Job = Job;
	    params.put("Interest", Interest);
	    this.Interest = Interest;
	    params.put("BloodType", BloodType);
	    this.BloodType = BloodType;
	    params.put("Weight", Weight);
	    this.Weight = Weight;
	    params.put("Constellation", Constellation);
	    this.Constellation = Constellation;
	    params.put("Zodiac", Zodiac);
	    this.Zodiac = Zodiac;
	    params.put("Degree", Degree);
	    this.Degree = Degree;
	    params.put("TaRequirement", TaRequirement);
	    this.TaRequirement = TaRequirement;
	    // the login code is kept out of the log
	    Map<String, Object> logParams = new HashMap<String, Object>(params);
	    logParams.remove("LoginCode");
	    System.out.println("完善资料参数.." + logParams.toString());
	    execute(params);
	}
}
