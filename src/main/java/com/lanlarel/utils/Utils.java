/*
 * Static helpers for an Android app, sharing no mutable state: only the three colour matrices and
 * one shared touch listener are kept as fields. Many methods turn a numeric code into display text
 * by building a string resource name such as "degree_id_" plus the code and resolving it with
 * getIdentifier. Some first map a name or key to that code through the YuDuDBHelper returned by
 * ApplicationContext. A second group fills a map of Id, Name and Type entries and passes it to
 * ApiClient._makeURL to build image or audio URLs. The rest start crop activities for a result,
 * format times, sizes and item properties, and apply colour-matrix filters for gray or pressed
 * looks.
 */
package com.lanlarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.bean.store.MyGood;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils {
	/**
	 * 4x5 colour matrix that sets the red, green and blue outputs to the same weighted sum (0.3086
	 * R + 0.6094 G + 0.082 B), so any colour becomes a gray of similar brightness; alpha passes
	 * through unchanged.
	 */
	public static final float[] COLOR_GRAY = {0.3086f, 0.6094f, 0.082f, 0, 0,
		0.3086f, 0.6094f, 0.082f, 0, 0, 0.3086f, 0.6094f, 0.082f, 0, 0,
		0, 0, 0, 1, 0 };

	/**
	 * Scales red, green and blue to half and keeps alpha, darkening a view while it is held down.
	 */
	public static final float[] BUTTON_PRESSED = {0.5f, 0, 0, 0, 0,
		0, 0.5f, 0, 0, 0,
		0, 0, 0.5f, 0, 0,
		0, 0, 0, 1, 0 };

	/**
	 * Identity matrix: every channel maps to itself, so applying it undoes the gray or pressed
	 * filters.
	 */
	public static final float[] BUTTON_RELEASED = { 1f, 0, 0, 0, 0, 0, 1f, 0, 0,
		0, 0, 0, 1f, 0, 0, 0, 0, 0, 1f, 0 };
	 /**
	  * Ids 0 and 13 both map to the fixed constellation_id_13_shot string; any other id is looked
	  * up by name as "constellation_id_<id>_shot". If no such resource exists, getIdentifier
	  * returns 0 and getString(0) throws Resources.NotFoundException.
	  */
	 public static String getConstellationFromId(Context context,int id){
		 String idStr = "";
		 if(id == 0 || id == 13){
			 id = R.string.constellation_id_13_shot;
		 }else{
			 idStr = "constellation_id_"+id+"_shot";
			 id = context.getResources().getIdentifier(idStr, "string", context.getPackageName());
		 }
         return context.getString(id);
	 }
	 /**
	  * Builds 13 entries for ids 1 to 13, so the last entry comes from the fixed id-13 string.
	  */
	 public static String[] getConstellations(Context context){
		 String[] strs = new String[13];
		 for(int i=0;i<strs.length;i++){
			 strs[i] = getConstellationFromId(context,i+1);
		 }
		 return strs;
	 }
	 
	 /**
	  * Each element must be a decimal integer string, since getBloodTypeById parses it with
	  * Integer.parseInt; the result has the same length and order as the input.
	  */
	 public static String[] getBloodTypeStr(Context context,String[] bloodType){
		 String[] strs = new String[bloodType.length];
		 for(int i=0;i<bloodType.length;i++){
			 strs[i] = getBloodTypeById(context, bloodType[i]);
		 }
		 return strs;
	 }
	 
	 /**
	  * 判断发布时间
	  * @param distanceTime
	  */
	 public static String changeTimeType(String distanceTime){
		 String changeResult = "";
		 // An empty string skips parsing and returns ""; a string that fails the yyyy-MM-dd
		 // HH:mm:ss pattern also returns "" through the null check below.
		 if (!"".equals(distanceTime)) {
			 SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			 Date currentDate = new Date();
			 Date preDate = null;
			try {
				preDate = myFormatter.parse(distanceTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}  
			if (preDate == null) {
				return changeResult;
			}
			
			 // Tests the largest unit first and uses integer division, so the result is the whole
			 // count of that unit. For example, a gap of 10 days gives 1 week; a gap of 3 hours
			 // fails the week and day tests and gives 3 hours. A gap under one minute gives the
			 // "just now" text.
			 if((currentDate.getTime()-preDate.getTime())/(1000 * 60 * 60 * 24 * 7)!=0){
		      changeResult = ((currentDate.getTime()-preDate.getTime())/(1000 * 60 * 60 * 24 * 7))+"周前";
		      }else if((currentDate.getTime()-preDate.getTime())/(1000 * 60 * 60 * 24)!=0){
		    	  changeResult = ((currentDate.getTime()-preDate.getTime())/(1000 * 60 * 60 * 24))+"天前";
		      }else if((currentDate.getTime()-preDate.getTime())/(1000 * 60 * 60)!=0){
		    	  changeResult = ((currentDate.getTime()-preDate.getTime())/(1000 * 60 *60))+"小时前";
		      }else if((currentDate.getTime()-preDate.getTime())/(1000 * 60)!=0){
		    	  changeResult = ((currentDate.getTime()-preDate.getTime())/(1000 * 60))+"分钟前"; 
		      }else{
		    	  changeResult = "刚刚";
		      }
			
		}
		return changeResult;
	 }
	 
	 /**
	  * Converts a zodiac name to its code through the database helper, then resolves it like
	  * getZodiacById, with codes 0 and 13 both giving zodiac_id_13.
	  */
	 public static String getZodiac(Context context,String zodiac){
		 YuDuDBHelper yuDuDBHelper = ApplicationContext.getYuDuDBHelper(context);
		 int id = yuDuDBHelper.getZodiacIdByNme(zodiac);
		 String idStr = "";
		 if(id == 0 || id == 13){
			 id = R.string.zodiac_id_13;
		 }else{
			 idStr = "zodiac_id_"+id;
			 id = context.getResources().getIdentifier(idStr, "string", context.getPackageName());
		 }
		 return context.getString(id);
	 }
	 
	 public static String getZodiacById(Context context,int id){
		 String idStr = "";
		 if(id == 0 || id == 13){
			 id = R.string.zodiac_id_13;
		 }else{
			 idStr = "zodiac_id_"+id;
			 id = context.getResources().getIdentifier(idStr, "string", context.getPackageName());
		 }
		 return context.getString(id);
	 }
	 
	 /**
	  * Returns 13 display names for codes 1 to 13 in order.
	  */
	 public static String[] getZodiac(Context context){
		 String[] strs = new String[13];
		 for(int i=0;i<strs.length;i++){
			 strs[i] = getZodiacById(context,i+1);
		 }
		 return strs;
	 }
	 /**
	  * Null or empty degree text (by StringUtils.isEmpty) becomes the localized "confidentiality"
	  * string; anything else is returned as is.
	  */
	 public static String getDegree(Context context,String degree){
		 if(StringUtils.isEmpty(degree)){
			 return context.getString(R.string.confidentiality);
		 }
		 return degree;
	 }
	 /**
	  * Codes 0 and 8 share the degree_id_8 string; other codes resolve "degree_id_<code>" by name.
	  */
	 public static String getDegreeById(Context context,int id){
		 String idStr = "";
		 if(id == 0 || id == 8){
			 id = R.string.degree_id_8;
		 }else{
			 idStr = "degree_id_"+id;
			 id = context.getResources().getIdentifier(idStr, "string", context.getPackageName());
		 }
		 return context.getString(id);
	 }
	 public static String[] getDegreeStr(Context context){
		 String[] strs = new String[8];
		 for(int i=0;i<strs.length;i++){
			 strs[i] = getDegreeById(context, i+1);
		 }
		 return strs;
	 }
	 /**
	  * height must not be null; "0", after trimming, means hidden. Otherwise the original
	  * untrimmed text gets "CM" appended, e.g. "170" gives "170CM".
	  */
	 public static String getHeightStr(Context context,String height){
		 if("0".equals(height.trim())){
			 return context.getString(R.string.confidentiality);
		 }
		 return height+"CM";
	 }
	 /**
	  * 判断住所
	  * @param context
	  * @param country
	  * @param province
	  * @param city
	  * @return
	  */
	 public static String getResidenceStr(Context context,String country,String province,String city){
		 // All three codes must be non-null. A country of "0" hides the whole residence. Otherwise
		 // each non-"0" province and city name is appended after a space, so a nonzero country,
		 // province "0" and nonzero city give "country city".
		 String residence = "";
		 if("0".equals(country.trim())){
			 residence = context.getString(R.string.confidentiality);
		 }else{
			 YuDuDBHelper dbHelpernew = ApplicationContext.getYuDuDBHelper(context);
			 residence = dbHelpernew.getCountry(country).getName_zh();
			 if("0".equals(province.trim())){
			 }else{
				 residence += " "+dbHelpernew.getProvince(province).getProvinceName();
			 }
			 if("0".equals(city.trim())){
			 }else{
				 residence += " "+dbHelpernew.getCity(city).getCityName();
			 }
		 }
		 return residence;
	 }
	 /**
	  * Returns "" for the code "0" instead of looking it up; getProvinceNameById and
	  * getCityNameById below follow the same rule.
	  */
	 public static String getCountryNameById(Context context,String country){
		 String residence = "";
		 if("0".equals(country.trim())){
		 }else{
			 YuDuDBHelper dbHelpernew = ApplicationContext.getYuDuDBHelper(context);
			 residence = dbHelpernew.getCountry(country).getName_zh();
		 }
		 return residence;
	 }
	 public static String getProvinceNameById(Context context,String province){
		 String residence = "";
		 if("0".equals(province.trim())){
		 }else{
			 YuDuDBHelper dbHelpernew = ApplicationContext.getYuDuDBHelper(context);
			 residence = dbHelpernew.getProvince(province).getProvinceName();
		 }
		 return residence;
	 }
	 public static String getCityNameById(Context context,String city){
		 String residence = "";
		 if("0".equals(city.trim())){
		}else{
			 YuDuDBHelper dbHelpernew = ApplicationContext.getYuDuDBHelper(context);
			 residence =dbHelpernew.getCity(city).getCityName();
		 }
		 return residence;
	 }
	 
	 public static String getJob(Context context,String job){
		 if(StringUtils.isEmpty(job)){
			 return context.getString(R.string.confidentiality);
		 }
		 return job;
	 }
	 public static String getAppName(String appKey) {
			// The two arrays are parallel: the key at index i in arrayAppCode selects the name at
			// index i in arrayAppName, so an entry added to one needs a matching entry at the same
			// position in the other.
			String appName = "";
			String[] arrayAppName = { "情话", "任务", "模式", "图片", "情侣标签", "猜心意",
					"爱的圣旨", "英雄帖" };
			String[] arrayAppCode = { "love_words", "free_task", "topic", "photo",
					"love_tag", "guess", "hall_love_words", "hall_task" };
			// An empty key, or a key not in arrayAppCode, leaves appName as "".
			if (!StringUtils.isEmpty(appKey)) {
				for (int i = 0; i < arrayAppName.length; i++) {
					if (arrayAppCode[i].equals(appKey)) {
						appName = arrayAppName[i];
						break;
					}
				}
			}
			return appName;
		}
	 /**
	  * Only 0 is special here, giving the confidentiality text; there is no upper sentinel, so any
	  * other code needs a "job_id_<code>" string resource.
	  */
	 public static String getJobFromId(Context context,int id){
		 String idStr = "";
		 if(id == 0){
			 id = R.string.confidentiality;
		 }else{
			 idStr = "job_id_"+id;
			 id = context.getResources().getIdentifier(idStr, "string", context.getPackageName());
		 }
         return context.getString(id);
	 }
	 public static String getBloodTypeByKeyName(Context context,String bloodType){
		 String str ="";
		 // An empty key returns "" without touching the database; a code of 0 or 5 from the lookup
		 // gives blood_type_id_5.
		 if(StringUtils.isEmpty(bloodType)){
			 str = "";
		 }else{
			 YuDuDBHelper yuDuDBHelper = ApplicationContext.getYuDuDBHelper(context);
			 int id = yuDuDBHelper.getBloodTypeId(bloodType);
			 String idStr = "";
			 if(id == 0 || id == 5){
				 id = R.string.blood_type_id_5;
			 }else{
				 idStr = "blood_type_id_"+id;
				 id = context.getResources().getIdentifier(idStr, "string", context.getPackageName());
			 }
		     str = context.getString(id);
		 }
		 return str;
	 }
	 /**
	  * Throws NumberFormatException for a null or non-numeric id; 0 and 5 share the
	  * blood_type_id_5 string.
	  */
	 public static String getBloodTypeById(Context context,String id){
		 int bloodType = Integer.parseInt(id);
		 String idStr = "";
		 if(bloodType == 0 || bloodType == 5){
			 bloodType = R.string.blood_type_id_5;
		 }else{
			 idStr = "blood_type_id_"+bloodType;
			 bloodType = context.getResources().getIdentifier(idStr, "string", context.getPackageName());
		 }
		 return context.getString(bloodType); 
	 }
	 /**
	  * The cropped result comes back to the calling activity's onActivityResult with reqCode; w
	  * and h give the requested output size in pixels.
	  */
	 public static void startSlicing(Activity context,int reqCode,Uri uri,int w,int h) {
		Intent intent = new Intent("com.android.camera.action.CROP");
        /*指定裁剪区域的宽高*/   
        intent.setDataAndType(uri, "image/*");   
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("return-data", true);
        context.startActivityForResult(intent, reqCode);
	}
	 /**
	  * The receiving activity must read the extra under the exact key "iamge_uri", so the key must
	  * keep this spelling on both sides.
	  */
	 public static void startPhotoCrop(Activity activity,Uri img,String path,int requestCode,boolean isCrop) {
	        Intent intent = new Intent("android.intent.action.CROP");
	        intent.putExtra("iamge_uri", img);
	        intent.putExtra("crop_full_image",isCrop);
	        activity.startActivityForResult(intent, requestCode);
	    }
	 /**
	  * Same as the overload above with crop_full_image fixed to false.
	  */
	 public static void startPhotoCrop(Activity activity,Uri img,String path,int requestCode) {
	        Intent intent = new Intent("android.intent.action.CROP");
	        intent.putExtra("iamge_uri", img);
	        intent.putExtra("crop_full_image",false);
	        activity.startActivityForResult(intent, requestCode);
	 }
	 
	 /**
	  * 剪切出人脸
	  * @param activity
	  * @param img
	  * @param path
	  * @param requestCode
	  */
	 public static void startFaceCrop(Activity activity,Uri img,String path,int requestCode) {
		 // Asks the crop activity for face-crop mode through the is_face_crop extra; the image
		 // goes under the same "iamge_uri" key.
		 Intent intent = new Intent("android.intent.action.CROP");
		 intent.putExtra("iamge_uri", img);
		 intent.putExtra("is_face_crop",true);
		 activity.startActivityForResult(intent, requestCode);
	 }
	 /**
	  * replace changes every "logo" in url, not just the first; e.g. "x/logo.jpg" becomes
	  * "x/logo_s.jpg". url must be non-null.
	  */
	 public static String getLoadFaceUrlSmall(String uid,String url){
		 Map<String, Object> map = new HashMap<String,Object>();
		 map.put("Id", uid);
		 map.put("Name", url.replace("logo", "logo_s"));
		 map.put("Type", "user");
		 return ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE,map);
	 }
	/**
	 * Each element is parsed with Integer.parseInt, so a non-numeric entry throws
	 * NumberFormatException.
	 */
	public static String[] getJobsByID(Context context,String[] str){
	    String[] strs = new String[str.length];
	    for(int i=0;i<str.length;i++){
	    	strs[i] = getJobFromId(context, Integer.parseInt(str[i]));
	    }
	    return strs;
	}
	  /**
	   * 获取用户图片地址
	   * 
	   * @param id
	   * @param url
	   * @return
	   */
	  public static String getUserImageUrl(String id, String url,boolean isSmail) {
		    Map<String, Object> map = new HashMap<String,Object>();
			map.put("Id", id);
			map.put("Name", isSmail?url.replace("logo", "logo_s"):url);
			map.put("Type", "user");
	    return ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE,map);
	  }
	  public static String getUserImageUrl(String id, String url) {
		 // Concatenating onto "" turns a null url into the text "null" instead of throwing; the
		 // small "logo_s" name is always requested.
		 String  urlStr="";
		  urlStr+=url;
		  Map<String, Object> map = new HashMap<String,Object>();
			 map.put("Id", id);
			 map.put("Name", urlStr.replace("logo", "logo_s"));
			 map.put("Type", "user");
		  return ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE,map);
	  }
	  /**
	   * For each name at index i in mood_array, every "<E>name</E>" tag becomes "<img src='N'/>",
	   * where N is the numeric id of drawable mood_(i+1). A missing drawable gives src '0'. Tags
	   * whose names are not in the array stay as they are.
	   */
	  public static String getMoodStr(String content,Context context){
		  String[] names = context.getResources().getStringArray(R.array.mood_array);
		  for(int i=0;i<names.length;i++){
			  int id = context.getResources().getIdentifier("mood_"+(i+1), "drawable", context.getPackageName());
			  content = content.replace("<E>"+names[i]+"</E>","<img src='"+id+"'/>");
		  }
		  return content;
	  }
	  /**
	   * Shop and other images are addressed by Name and Type only, with no Id entry.
	   */
	  public static String getShopImageUrl(String name) {
		  Map<String, Object> map = new HashMap<String,Object>();
			 map.put("Name", name);
			 map.put("Type", "shop");
		return ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE,map);
	}
	  public static String getOtherImageUrl(String name) {
		  Map<String, Object> map = new HashMap<String,Object>();
			 map.put("Name", name);
			 map.put("Type", "other");
		return ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE,map);
	}
	  
	  /**
	   * 获取音频地址
	   * @param type
	   * @param id
	   * @param name
	   * @return
	   */
	  public static String getAudioUrl(String type,String id,String name){
		  Map<String, Object> map = new HashMap<String,Object>();
			 map.put("Type", type);
			 map.put("Id", id);
			 map.put("Name", name);
		   return ApiClient._makeURL(ApiClient.HTTP_GET_AUDIO,map);
	  }
	  /**
	   * Topic audio always sends Id as the Integer 0, not a string, together with Type "topic".
	   */
	  public static String getTopicAudioUrl(String name){
		  Map<String, Object> map = new HashMap<String,Object>();
			map.put("Type", "topic");
			map.put("Id", 0);
			map.put("Name", name);
		  return ApiClient._makeURL(ApiClient.HTTP_GET_AUDIO, map);
	  }
	  public static String getTopicImageUrl(String name){
		  Map<String, Object> map = new HashMap<String,Object>();
			 map.put("Name", name);
			 map.put("Type", "topic");
		return ApiClient._makeURL(ApiClient.HTTP_LOAD_IMAGE,map);
	  }
	/**
	 * time is whole seconds and is cast to int. For example, 3725 gives 62 minutes and 5 seconds,
	 * then 1 hour and 2 minutes, so "01:02:05". Fields under 10 get a leading zero; hours over 99
	 * print with more digits.
	 */
	public static String getHHmmss(long time) {
		int intTime = (int)time;
		int h = 0, f = 0, s = intTime;
		if(intTime >= 60){
			f = intTime/60;
			s = intTime%60;
		}
		if(f >= 60){
			h = f/60;
			f = f%60;
		}
		return (h<10?  "0"+h : h)+":"+(f<10?  "0"+f : f)+":"+(s<10?  "0"+s : s);
	}
	  /**
	   * 获取品质等级显示内容
	   * 
	   * @param context
	   * @return
	   */
	  public static String getLevelType(Context context, String levelType) {
	    String str = null;
	    // levelType must be numeric or parseInt throws; codes outside 1 to 4 return null, so
	    // callers must handle a null result.
	    int type = Integer.parseInt(levelType);
	    switch (type) {
	    case 1:
	      str = context.getString(R.string.quality_fanpin);
	      break;
	    case 2:
	      str = context.getString(R.string.quality_zhenpin);
	      break;
	    case 3:
	      str = context.getString(R.string.quality_jipin);
	      break;
	    case 4:
	      str = context.getString(R.string.quality_xianpin);
	      break;
	    }
	    return str;

	  }
	  public static Drawable getLevelTypeDrawable(Context context, String levelType) {
		    Drawable drawable = null;
		    // Uses the same 1 to 4 codes as getLevelType; any other code returns a null Drawable.
		    int type = Integer.parseInt(levelType);
		    switch (type) {
		    case 1:
		      drawable = context.getResources().getDrawable(R.drawable.suit_quality_fan);
		      break;
		    case 2:
		    	drawable = context.getResources().getDrawable(R.drawable.suit_quality_zhen);
		      break;
		    case 3:
		    	drawable = context.getResources().getDrawable(R.drawable.suit_quality_ji);
		      break;
		    case 4:
		    	drawable = context.getResources().getDrawable(R.drawable.suit_quality_xian);
		      break;
		    }
		    return drawable;

		  }
	  /**
	   * 获取照片权限显示内容
	   * 
	   * @param type
	   * @return
	   */
	  public static String getPhotoLimtStr(Context context, int type) {
	    String str = null;
	    // Codes 1 to 5 map to the five photo-permission strings; any other code returns null.
	    switch (type) {
	    case 1:
	      str = context.getString(R.string.photo_limit_myself);
	      break;
	    case 2:
	      str = context.getString(R.string.photo_limit_lover);
	      break;
	    case 3:
	      str = context.getString(R.string.photo_limit_chum);
	      break;
	    case 4:
	      str = context.getString(R.string.photo_limit_friend);
	      break;
	    case 5:
	      str = context.getString(R.string.photo_limit_all);
	      break;
	    }
	    return str;
	  }
	  /**
	   * 获取道具属性显示内容
	   * 
	   * @param context
	   * @param lotteryInfo
	   * @return
	   */
	 public static String getProperty(Context context,
	     LotteryInfo lotteryInfo) {
	    // Passes the fixed "0" as the current power, so the power-value branch never applies to a
	    // lottery item: it shows either the power limit or an experience bonus.
	    return  getProperty(context,
	    	    lotteryInfo.getPropertyExpBothUp(),
	    	     lotteryInfo.getPropertyExpSingleUp(),"0",
	    	    lotteryInfo.getPropertyPowerMax());
	  }
	public static String getProperty(Context context,
		     MyGood info) {
		    // Passes the item's real current power, so an owned item with both power values above
		    // zero shows "value/limit".
		    return  getProperty(context,
		       info.getPropertyExpBothUp(),
		     info.getPropertyExpSingleUp(),
		    info.getPropertyPower(),
		    info.getPropertyPowerMax());
		  }
	 public static String getProperty(Context context,
			     String bothUp,
			     String singleUp,
			    String powerValue,
			    String powerLimted) {
			    String propertyStr = "";
			    // Every argument this method parses must be numeric text, or Float.parseFloat
			    // throws. Only the values actually reached are parsed, so singleUp is read only
			    // when bothUp is not above zero.
			    Float propertyF = Float.parseFloat(powerValue);
			    Float propertyM = Float.parseFloat(powerLimted);
			    // Priority is: current and maximum power both positive; then maximum power alone;
			    // then the both-up bonus; then the single-up bonus; else "". The raw input
			    // strings, not the parsed floats, are shown in the power text.
			    if (propertyM > 0 && propertyF > 0) {
			        propertyStr = context.getString(R.string.power_value) + powerValue + "/" + powerLimted;
			    } else if (propertyM > 0 && propertyF <= 0) {
			        propertyStr = context.getString(R.string.power_up_limit) + powerLimted;
			    } else {
			        propertyF = Float.parseFloat(bothUp);
			        if (propertyF > 0) {
			        	
			            // Multipliers are stored as factors over 1, so 1.5 becomes 1.5*100-100 =
			            // 50 and is shown as "50%"; the int cast drops any fraction.
			            propertyStr = String.format(context.getString(R.string.add_property_exp_both_up),(int)((propertyF.floatValue()*100 - 100)) + "%");
			        } else {
			            propertyF = Float.parseFloat(singleUp);
			            if (propertyF > 0) {
			                propertyStr = String.format(context.getString(R.string.add_property_exp_single_up),  (int)((propertyF.floatValue()*100 - 100)) + "%");
			            } else {
			                propertyStr = "";// 默认
			            }
			        }
			    }
			    return propertyStr;
	 }
	 public static String getSexStr(Context context,String sexStr){
		 String str ="";
		 // Code 1 is male and 2 is female; any other number returns "", and non-numeric text
		 // throws NumberFormatException.
		 switch(Integer.parseInt(sexStr)){
		 case 1: str = context.getString(R.string.sex_male);break;
		 case 2: str = context.getString(R.string.sex_female);break;
		 }
		 return str;
	 }
	 
	 /**
	  * 设置View恢复正常
	  * @param view
	  */
	 public static void setViewNomal(View view){
		 // An ImageView gets the identity filter on both its image and, if present, its
		 // background. Any other view must have a non-null background, or getBackground() fails.
		 if(view instanceof ImageView){
			 ImageView iv = (ImageView)view; 
			 iv.setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED));
			 if(iv.getBackground() != null){
				 iv.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED));
				 iv.setBackgroundDrawable(iv.getBackground());
			 }
		 }else{
			 view.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED));
			 view.setBackgroundDrawable(view.getBackground());
		 }
	 }
	 
	 /**
	  * 灰色的View
	  * @param view
	  */
	 public static void setViewGray(View view){
		 // Mirrors setViewNomal with the gray matrix, so calling setViewNomal afterwards restores
		 // the original colours.
		 if(view instanceof ImageView){
			 ImageView iv = (ImageView)view; 
			 iv.setColorFilter(new ColorMatrixColorFilter(COLOR_GRAY));
			 if(iv.getBackground() != null){
				 iv.getBackground().setColorFilter(new ColorMatrixColorFilter(COLOR_GRAY));
				 iv.setBackgroundDrawable(iv.getBackground());
			 }
		 }else{
			 view.getBackground().setColorFilter(new ColorMatrixColorFilter(COLOR_GRAY));
			 view.setBackgroundDrawable(view.getBackground());
		 }
	 }
	 
	 /**
	  * 设置点击按钮改变背景
	  * @param v
	  */
	 public static void setButtonStateChangeListener(final View v){
		 // Replaces any touch listener already set on v, because a View holds only one
		 // OnTouchListener.
		 v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Button is tested first and filters its background; ImageButton extends
					// ImageView rather than Button, so it reaches the second branch and filters
					// its image instead. Other view types are left alone.
					if (v instanceof Button) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.getBackground().setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_PRESSED));
							v.setBackgroundDrawable(v.getBackground());
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							v.getBackground().setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
							v.setBackgroundDrawable(v.getBackground());
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							v.getBackground().setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
							v.setBackgroundDrawable(v.getBackground());
						}
					} else if (v instanceof ImageButton) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							((ImageButton) v).setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_PRESSED));
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							((ImageButton) v).setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							((ImageButton) v).setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
						}
					}
					// Returning false leaves the event unconsumed, so the view's own handling,
					// including click listeners, still runs. Events such as ACTION_MOVE keep the
					// current filter.
					return false;
				}
			});
	 }
	 /**
	  * One shared, stateless instance with the same press and release logic as
	  * setButtonStateChangeListener. It acts only on the view passed to onTouch, so the same
	  * instance can be attached to many views.
	  */
	 public static final View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v instanceof Button) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.getBackground().setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_PRESSED));
						v.setBackgroundDrawable(v.getBackground());
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getBackground().setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
						v.setBackgroundDrawable(v.getBackground());
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						v.getBackground().setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
						v.setBackgroundDrawable(v.getBackground());
					}
				} else if (v instanceof ImageButton) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((ImageButton) v).setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_PRESSED));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((ImageButton) v).setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						((ImageButton) v).setColorFilter(new ColorMatrixColorFilter(Utils.BUTTON_RELEASED));
					}
				}
				return false;
			}
		};
	public static void setTitleBackListener(final Context mContext){
		// mContext must be an Activity whose layout has a Button with id common_head_back;
		// otherwise the cast or the setOnClickListener call throws.
		Button common_head_back = (Button)((Activity)mContext).findViewById(R.id.common_head_back);
		common_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
		// Adds the press-darkening touch feedback after the click handler; because that listener
		// returns false, clicks still reach the finish handler.
		setButtonStateChangeListener(common_head_back);
	}
	public static void setTitleString(final Context mContext,final String str){
		TextView tv =
				(TextView)((Activity)mContext).findViewById(R.id.common_head_title);
				tv.setText(str);
	}
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */ 
	public static int dip2px(Context context, float dpValue) { 
	// density is the device's scale factor; adding 0.5 before the int cast rounds positive results
	// to the nearest pixel, e.g. 11dp at density 1.5 gives 16.5+0.5 = 17px.
	final float scale = context.getResources().getDisplayMetrics().density; 
	return (int) (dpValue * scale + 0.5f); 
	} 
	
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */ 
	public static int px2dip(Context context, float pxValue) { 
	// Inverse of dip2px with the same rounding: 25px at density 2 gives 12.5+0.5 = 13dp.
	final float scale = context.getResources().getDisplayMetrics().density; 
	return (int) (pxValue / scale + 0.5f); 
	} 
}
