/*
 * Shows the signed-in user's home list of message rows, each built from either an app entry or a
 * lover entry, and keeps that list in step with the server and a local database. onResume loads
 * the stored rows and pages through the app list. Its completion message merges the apps and
 * starts paging the lover list. The lover completion merges lovers, drops rows whose status is
 * "0", saves the result and redraws. The handler, the LoadingDialog tasks and the adapter all
 * share yudoItemList, the two source lists and the page counters. getView turns each row's stored
 * message into display text through parsePushMessage and the static parseNews, which reads the
 * static mActivity set in onCreate.
 */
package com.lanlarel.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.MyAppList;
import com.lanlarel.bean.MyLoverList;
import com.lanlarel.bean.PushMessages;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.YudoItem;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.YudoFragmentActivity;
import com.lanlarel.ui.foot.FootActivity;
import com.lanlarel.ui.gift.GiftActivity;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.ui.news.NewsActivity;
import com.lanlarel.ui.pray.PrayActivity;
import com.lanlarel.ui.rank.RankActivity;
import com.lanlarel.ui.whoyesme.WhoYesMeActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YuDuFragment extends Fragment {
	
	/**
	 * Message codes handled by myHandler: GETAPPDONE is sent when the last app page arrives,
	 * GETLOVERDONE when the last lover page arrives. GETPUSHMESSAGE makes the handler reload the
	 * list from the database.
	 */
	public static final int GETAPPDONE = 2;
	public static final int GETLOVERDONE = 3;
	public static final int GETPUSHMESSAGE = 4;
	
	/**
	 * Static so the static parseNews can reach resources; it holds the activity from the latest
	 * onCreate, so parseNews must not run before a fragment instance has been created.
	 */
	private static Activity mActivity;
	/**
	 * Page sizes double as end-of-list tests: a page shorter than its size ends paging, and a full
	 * page triggers a fetch of the next page.
	 */
	private static int LOVERPAGESIZE = 30;
	private static int APPPAGESIZE = 20;
	/**
	 * Set to true by onResume; whichever merge case runs first clears it and returns before
	 * sorting or redrawing, so on a normal refresh only the lover merge redraws.
	 */
	private static boolean firstFresh = true;
	
	/**
	 * Lover and app entries collected across all pages of the current refresh; each is cleared
	 * before its paging starts (apps in onResume, lovers in GETAPPDONE).
	 */
	private List<MyLoverList.MyLover> myLoverList = new ArrayList<MyLoverList.MyLover>();
	private List<MyAppList.MyApp> myAppList = new ArrayList<MyAppList.MyApp>();
	/**
	 * Rows the adapter draws. It is read through the field on every call, so the code may replace
	 * the whole list (onResume, GETPUSHMESSAGE) as well as change it in place.
	 */
	private List<YudoItem> yudoItemList = new ArrayList<YudoItem>();
	private List<YudoItem> yudoItemListFromDB = new ArrayList<YudoItem>();
	/**
	 * Local store of the rows, keyed by user id; it is written after each lover merge and in
	 * onStop.
	 */
	private YuDuDBHelper dbHelper;
	private Boolean stopGetPushMsgThread = false;
	
	private ListView mPullRefreshListView;
	private YudoMsgAdapter mYudoMsgAdapter;

	
	private ImageFetcher mImageFetcher;
	
	/**
	 * One-based page numbers for the next request; each resets to 1 once its last page arrives.
	 */
	private int loverPageNo = 1;
	private int appPageNo = 1;
	
	public PushMessages mPushMessages;
	
	MyInfo mMyInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in the static field before anything else, because the handler, the tasks and
		// parseNews all resolve resources and start activities through it.
		mActivity = getActivity();
		dbHelper = new YuDuDBHelper(mActivity, "yududb.db", null, 1);
		// The round face fetcher is shared through the activity's map under "round_face_fetcher".
		// It is built and registered only when no other screen has put one there, so later
		// fragments reuse the same cache.
		mImageFetcher = (ImageFetcher) ((YudoFragmentActivity) mActivity).getImageFetchers().get("round_face_fetcher");
		if (mImageFetcher == null){
			mImageFetcher = new ImageFetcher(mActivity, 100);
			mImageFetcher.addImageCache(((YudoFragmentActivity) mActivity), "face_rounded_corner");
			mImageFetcher.setLoadingImage(R.drawable.face_load);
			((YudoFragmentActivity) mActivity).getImageFetchers().put("round_face_fetcher", mImageFetcher);
		}
		// Fetches the user's profile once per creation; the result is stored in ApplicationContext
		// and does not feed the list.
		getMyInfo();
	}
	
	/**
	 * Runs all list merges on the thread that created it, so the lists and the adapter are only
	 * changed from there. Other code can post GETPUSHMESSAGE through this public field.
	 */
	public Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
             switch (msg.what) {  
                  case GETAPPDONE:   
                	  // Lover paging starts before the app merge below runs. Its result arrives as
                	  // a separate GETLOVERDONE message, so it sees the app rows already merged.
                	  myLoverList.clear();
                	  getMyLoverList();
                	  // For each app, the first row whose item ID equals the app's push code takes
                	  // the app's status, logo and name. An app with no row gets a new type "1"
                	  // row only if its status is "1", stamped with the current time.
                	  for(int i = 0; i < myAppList.size(); i++){
                		  Boolean isFound = false;
                		  MyAppList.MyApp currentMyApp = myAppList.get(i);
                		  for(int j = 0; j < yudoItemList.size() && !isFound; j++){
                			 YudoItem currentYudoItem = yudoItemList.get(j);
                			 if(currentMyApp.getPushCode().equals(currentYudoItem.getItem_ID())){
                				isFound = true;
                			 	currentYudoItem.setStatus(currentMyApp.getStatus());
                  				currentYudoItem.setLogo(currentMyApp.getLogo());
                				currentYudoItem.setName(currentMyApp.getName());
                			 }
                		  }
                		  if(!isFound && currentMyApp.getStatus().equals("1")){
                			  YudoItem tempYudoItem = new YudoItem();
                			  tempYudoItem.setUser_ID(ApplicationContext.getUserId_2());
                			  tempYudoItem.setLogo(currentMyApp.getLogo());
                			  tempYudoItem.setName(currentMyApp.getName());
                			  tempYudoItem.setStatus(currentMyApp.getStatus());
                			  tempYudoItem.setItem_ID(currentMyApp.getPushCode());
                			  tempYudoItem.setType("1");
                     		  SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
                     		  Date currentDate = new Date(); 
                    		  String currentTime = myFormatter.format(currentDate);
                    		  tempYudoItem.setTime(currentTime);
                			  yudoItemList.add(tempYudoItem);
                		  }
                	  }
                	  // Only the row with item ID 105005 is checked. Characters 8 and 9 of the
                	  // yyyy-MM-dd HH:mm:ss pattern are the day of the month. When the stored day
                	  // differs from today's, the row's time is set to now. Rows with an empty
                	  // time are left alone.
                	  for(int i=0; i < yudoItemList.size(); i++){    
                		  if(yudoItemList.get(i).getItem_ID().equals("105005")){
                			  Date currentTime = new Date();
                			  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//可以方便地修改日期格式     
                			  String dateString = formatter.format(currentTime);
                			  String today = dateString.substring(8, 10);
                			  if(!StringUtils.isEmpty(yudoItemList.get(i).getTime())){
                				  String day = yudoItemList.get(i).getTime().substring(8, 10);
                				  if(!day.equals(today)){
                					  yudoItemList.get(i).setTime(dateString); 
                				  }
                			  }
                		  }
                	  }
                	  if(firstFresh){
                		  firstFresh = false;
                		  return;
                	  }
                	  Collections.sort(yudoItemList);
                	  mYudoMsgAdapter.notifyDataSetChanged();  

                	  break;  
                  case GETLOVERDONE:
                	  // Every type "2" (lover) row is first marked "0". Lovers returned by the
                	  // server flip their row back to "1" and refresh its name and logo. Rows for
                	  // lovers no longer listed stay "0" and are dropped by the removal loop
                	  // below.
                	  for(int i = 0; i < yudoItemList.size(); i++){
                		  if(yudoItemList.get(i).getType().equals("2")){
                			  yudoItemList.get(i).setStatus("0");
                		  }	  
                	  }
                	  for(int i = 0; i < myLoverList.size(); i++){
                		  Boolean isFound = false;
                		  MyLoverList.MyLover currentMyLover = myLoverList.get(i);
                		  for(int j = 0; j < yudoItemList.size() && !isFound; j++){
                			  if(currentMyLover.getLoverId().equals(yudoItemList.get(j).getItem_ID())){
                				  isFound = true;
                				  yudoItemList.get(j).setStatus("1");
                				  yudoItemList.get(j).setName(currentMyLover.getNickname());
                				  yudoItemList.get(j).setLogo(currentMyLover.getLogo());
                			  }
                		  }
                		  // A lover with no row yet gets a new type "2" row with status "1", its
                		  // gender, and the current time as its time.
                		  if(!isFound){
                			  YudoItem newYudoItem = new YudoItem();
                			  newYudoItem.setStatus("1");
                			  newYudoItem.setUser_ID(ApplicationContext.getUserId_2());
                			  newYudoItem.setGender(currentMyLover.getGender());
                			  newYudoItem.setItem_ID(currentMyLover.getLoverId());
                			  newYudoItem.setLogo(currentMyLover.getLogo());
                			  newYudoItem.setName(currentMyLover.getNickname());
                			  newYudoItem.setType("2");
                     		  SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
                     		  Date currentDate = new Date(); 
                    		  String currentTime = myFormatter.format(currentDate);
                    		  newYudoItem.setTime(currentTime);
                			  yudoItemList.add(newYudoItem);
                		  }
                	  }
                	  // Any row with status "0" is removed, whether it came from a lover or an
                	  // app. Stepping i and length back keeps the index on the element that
                	  // shifted into the removed slot. For statuses [1,0,0,1]: i=1 removes a row
                	  // and the list becomes [1,0,1]; i goes back to 1 and removes the next row,
                	  // leaving [1,1]; i=1 then keeps the last row.
                	  for(int i = 0, length = yudoItemList.size(); i < length; i++){
                		  if(yudoItemList.get(i).getStatus().equals("0")){
                			  yudoItemList.remove(i);
                			  length--;
                			  i--;
                		  }
                	  }
                	  // The merged list is stored, so a push that reloads the rows keeps them.
                	  dbHelper.deleteYuduItemList(ApplicationContext.getUserId_2());
                	  dbHelper.setYudoItemList(yudoItemList);
                	  if(firstFresh){
                		  firstFresh = false;
                		  return;
                	  }
                	  Collections.sort(yudoItemList);
                	  mYudoMsgAdapter.notifyDataSetChanged();
                	  break;
                  case GETPUSHMESSAGE:
                	  // Replaces the in-memory list with the stored rows (the last merge and the
                	  // push's update).
                	  yudoItemListFromDB = getYudoItemListFromDB();
                	  yudoItemList = yudoItemListFromDB;
                	  Collections.sort(yudoItemList);
                	  mYudoMsgAdapter.notifyDataSetChanged();  
                	  break; 
                  default:
                	  break;
              }
        }  
   }; 
   
   /**
    * Html.fromHtml passes each image source here. The source must be a decimal drawable resource
    * id, otherwise parseInt throws NumberFormatException. The drawable is bounded to half its
    * intrinsic width and height.
    */
   Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);// 设置边界
			return d;
		}
	};
	
	@Override
	public void onResume() {  
       super.onResume();  
       
       ((HomeFragmentActivity)mActivity).pointView.setVisibility(View.GONE);
       
       // Each resume restarts from page 1 of both lists and sets firstFresh, so the app merge does
       // not redraw and the lover merge does.
       loverPageNo = 1;
       appPageNo = 1;
       firstFresh = true;
       yudoItemList = new ArrayList<YudoItem>();
       // Stored rows are shown at once, before any server data arrives. For an empty user id this
       // is an empty list.
       yudoItemListFromDB = getYudoItemListFromDB();
       yudoItemList = yudoItemListFromDB;
       mYudoMsgAdapter.notifyDataSetChanged(); 
       myAppList.clear();
       getMyAppList();
       // When the home activity was asked to open a lover, the flag is cleared first so the next
       // resume does not repeat it. check then runs for that target user.
       Activity activity = AppManager.getAppManager().getActivity(HomeFragmentActivity.class);
       if(((HomeFragmentActivity)activity).getIsGoToLover()){
    	   ((HomeFragmentActivity)activity).setIsGoToLover(false);
    	   check(((HomeFragmentActivity)activity).getTargetUserId());
       } 
    }  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_yudu, container, false);
		mPullRefreshListView = (ListView) view.findViewById(R.id.yudo_list);
		mYudoMsgAdapter = new YudoMsgAdapter();
		// The clicked position indexes yudoItemList directly, since the adapter's getItem returns
		// null. Six fixed item IDs each open their own activity, with the row name as the "title"
		// extra.
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> arg0, View arg1,
	    	int arg2, long arg3) {
	    		YudoItem currentItem = yudoItemList.get(arg2);
	    		if(currentItem.getItem_ID().equals("105001")){
	    			Intent intent = new Intent(mActivity, NewsActivity.class);
					intent.putExtra("title", currentItem.getName());
					startActivity(intent);
				}else if(currentItem.getItem_ID().equals("105002")){
					Intent intent = new Intent(mActivity, FootActivity.class);
					intent.putExtra("title", currentItem.getName());
					startActivity(intent);
				}else if(currentItem.getItem_ID().equals("105003")){
					Intent intent = new Intent(mActivity, RankActivity.class);
					intent.putExtra("title", currentItem.getName());
					startActivity(intent);
				}else if(currentItem.getItem_ID().equals("105004")){
					Intent intent = new Intent(mActivity, GiftActivity.class);
					intent.putExtra("title", currentItem.getName());
					startActivity(intent);
				}else if(currentItem.getItem_ID().equals("105005")){
					Intent intent = new Intent(mActivity, PrayActivity.class);
					intent.putExtra("title", currentItem.getName());
					startActivity(intent);
				}else if(currentItem.getItem_ID().equals("105006")){
					Intent intent = new Intent(mActivity, WhoYesMeActivity.class);
					intent.putExtra("title", currentItem.getName());
					startActivity(intent);
				}else {
					// Any other row is treated as a lover: its unread count is reset to "0" in
					// memory, and check asks the server for that lover's topic.
					currentItem.setNew_Message_Num_Task("0");
					check(currentItem.getItem_ID());
				}
	        }
	    });
		
		mPullRefreshListView.setAdapter(mYudoMsgAdapter);
		new Handler();
		return view;
	}
	
	/**
	 * Requests app page appPageNo of size APPPAGESIZE. GetMyAppList calls this again for each full
	 * page.
	 */
	public void getMyAppList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("PageNo", appPageNo);
		params.put("PageSize", APPPAGESIZE);
		new GetMyAppList(getActivity(), null).execute(params);
	}
	
	/**
	 * Requests lover page loverPageNo of size LOVERPAGESIZE, and is called again from
	 * GetMyLoverList while pages come back full.
	 */
	public void getMyLoverList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("PageNo", loverPageNo);
		params.put("PageSize", LOVERPAGESIZE);
		
		new GetMyLoverList(getActivity(), null).execute(params);
	}
	
	private List<YudoItem> getYudoItemListFromDB(){
		List<YudoItem> list;
		// Without a user id there is no key to read rows by, so an empty list is returned and the
		// database is not queried.
		if(StringUtils.isEmpty(ApplicationContext.getUserId_2())){
			System.out.println("getyudu 1");
			list = new ArrayList<YudoItem>();
		}else{
			list = dbHelper.getYudoItemList(ApplicationContext.getUserId_2());
		}
		return list;
	}
	
	/**
	 * Writes a single row through the helper, unlike the whole-list writes in the handler and
	 * onStop.
	 */
	private void setYudoItemToDB(YudoItem mYudoItem){
		dbHelper.setYudoItem(mYudoItem);
	}

	private class GetMyLoverList extends
			LoadingDialog<Map<String, Object>, ResponseResult> {
		
		public GetMyLoverList(Context context, ProgressBar progressBar) {
			super(context, progressBar, false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_LOVER_MY_LOVER_LIST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			Log.i("网络请求", "762 网络数据: " + rr.toString());
			// Pages append to myLoverList until one comes back short. With 72 lovers, pages 1 and
			// 2 hold 30 each and page 3 holds 12, so three requests are made. Then loverPageNo
			// goes back to 1 and GETLOVERDONE is sent. With exactly 30 lovers, the second request
			// returns 0 and ends paging.
			if (rr.getSuccess() >= 1) {
				List<MyLoverList.MyLover> newList = JsonUtils.parseMyLoverList(rr.getResult());
				if(newList.size() < LOVERPAGESIZE){
					myLoverList.addAll(newList);
					loverPageNo = 1;
					Message message = new Message();
					message.what = GETLOVERDONE;
					myHandler.sendMessage(message);
				}
				else{
					loverPageNo++;
					myLoverList.addAll(newList);
					getMyLoverList();
				}
			}
		}
	}
	
	private class GetMyAppList extends LoadingDialog<Map<String, Object>, ResponseResult> {
		
		public GetMyAppList(Context context, ProgressBar progressBar) {
			super(context, progressBar, false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_LOVER_MY_APP_LIST, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			Log.i("网络请求", "697 网络数据: " + rr.toString());
			// Same paging scheme as the lover list with pages of 20. Only the short last page
			// sends GETAPPDONE, which starts the lover fetch.
			if (rr.getSuccess() >= 1) {
				List<MyAppList.MyApp> newList = JsonUtils.parseMyAppList(rr.getResult());
				
				System.out.println("devtest：getmyapplist Info " + newList.toString());
				
				if(newList.size() < APPPAGESIZE){
					appPageNo = 1;
					myAppList.addAll(newList);
					Message message = new Message();
					message.what = GETAPPDONE;
					myHandler.sendMessage(message);
				}
				else{
					appPageNo++;
					myAppList.addAll(newList);
					getMyAppList();
				}
			}
		}
	}
	
	/**
	 * Holds the row's child views in the convertView tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView ivFace;
		TextView tvMsg;
		TextView tvTitle;
		TextView tvTime;
		TextView tvNewNum;
	}
	
	private class GetMyInfo extends LoadingDialog<Map<String, Object>, ResponseResult> {
		
		public GetMyInfo(Context context, ProgressBar progressBar) {
			super(context, progressBar, false);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_USER_HOME, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			Log.i("网络请求", "1210  网络数据: " + rr.toString());
			// A successful profile is published to ApplicationContext. On failure the result text
			// is shown as a long toast.
			if (rr.getSuccess() >= 1) {
				mMyInfo = JsonUtils.parseMyInfo(rr.getResult());
				ApplicationContext.setMyInfo(mMyInfo);
			} else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
	/**
	 * Reads yudoItemList by position. Because getItem returns null and getItemId returns 0, code
	 * handling clicks must index the list itself.
	 */
	class YudoMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return yudoItemList.size();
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
	    	if(convertView == null)
	    	{
	    		convertView = View.inflate(mActivity, R.layout.home_yudo_list_item, null);
	    		holder = new ViewHolder();
	    		holder.ivFace = (ImageView) convertView.findViewById(R.id.ivFace);
	    		holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
	    		holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
	    		holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
	    	 	holder.tvNewNum = (TextView) convertView.findViewById(R.id.bNewNum);
	    		convertView.setTag(holder);
	    	} else {
	    		holder = (ViewHolder) convertView.getTag();
	    	}
	    	
	    	YudoItem currentItem = yudoItemList.get(position);
	    
	    	// Recycled views may still show the previous row's badge, so it is hidden first and
	    	// shown again only for a non-"0" unread count.
	    	holder.tvNewNum.setVisibility(View.GONE);
	    	holder.tvTitle.setText(currentItem.getName());
	    	String lastMsgNews;
	    	// Item IDs 105001 to 105003 decode their stored message through parsePushMessage. An
	    	// empty stored message, or a decode that yields an empty string, falls back to that
	    	// ID's default resource string.
	    	if(currentItem.getItem_ID().equals("105001")){
	    		String lastTime = currentItem.getTime();
	    		lastMsgNews = currentItem.getMessage();
	    		
	    		if(lastMsgNews.equals("")){
	    			lastMsgNews = mActivity.getResources().getString(R.string.push_msg_105001);
	    		}else{
	    			lastMsgNews = parsePushMessage("105001", lastMsgNews);
	    		}
	    		
	    		if(!currentItem.getNew_Message_Num_Task().equals("0")){
	    			holder.tvNewNum.setVisibility(View.VISIBLE);
	    			holder.tvNewNum.setText(currentItem.getNew_Message_Num_Task() + "");
	    		}
	    		holder.tvMsg.setText(StringUtils.isEmpty(lastMsgNews) ? mActivity.getResources().getString(R.string.push_msg_105001) : lastMsgNews);
	    		holder.tvTime.setText(Utils.changeTimeType(lastTime));
	    		holder.ivFace.setImageResource(R.drawable.love_app_news);
	    	}else if(currentItem.getItem_ID().equals("105002")){
	    		String lastTime = currentItem.getTime();
	    		lastMsgNews = currentItem.getMessage();
	    		if(lastMsgNews.equals("")){
	    			lastMsgNews = mActivity.getResources().getString(R.string.push_msg_105002);
	    		}else{
	    			lastMsgNews = parsePushMessage("105002", lastMsgNews);
	    		}
	    		holder.tvMsg.setText(StringUtils.isEmpty(lastMsgNews) ? mActivity.getResources().getString(R.string.push_msg_105002) : lastMsgNews);
	    		holder.tvTime.setText(Utils.changeTimeType(lastTime));
	    		
	    		if(!currentItem.getNew_Message_Num_Task().equals("0")){
	    			holder.tvNewNum.setVisibility(View.VISIBLE);
	    			holder.tvNewNum.setText(currentItem.getNew_Message_Num_Task() + "");
	    		}
	    		holder.ivFace.setImageResource(R.drawable.love_app_love_foot);
	    	}
	    	else if(currentItem.getItem_ID().equals("105003")){
	    		lastMsgNews = currentItem.getMessage();
	    		String lastTime = currentItem.getTime();
	    		if(lastMsgNews.equals("")){
	    			lastMsgNews = mActivity.getResources().getString(R.string.push_msg_105003);
	    		}else{
	    			lastMsgNews = parsePushMessage("105003", lastMsgNews);
	    		}
	    		holder.tvMsg.setText(StringUtils.isEmpty(lastMsgNews) ? mActivity.getResources().getString(R.string.push_msg_105003) : lastMsgNews);
	    		holder.tvTime.setText(Utils.changeTimeType(lastTime));
	    		
	    		if(!currentItem.getNew_Message_Num_Task().equals("0")){
	    			holder.tvNewNum.setVisibility(View.VISIBLE);
	    			holder.tvNewNum.setText(currentItem.getNew_Message_Num_Task() + "");
	    		}
	    		holder.ivFace.setImageResource(R.drawable.love_app_rank);
	    	}
	    	else if(currentItem.getItem_ID().equals("105004")){
	    		// Item IDs 105004 and 105005 show the stored message as is, or their default
	    		// string when it is empty.
	    		lastMsgNews = currentItem.getMessage();
	    		String lastTime = currentItem.getTime();
	    		if(lastMsgNews.equals("")){
	    			lastMsgNews = mActivity.getResources().getString(R.string.push_msg_105004);
	    		}
	    		holder.tvMsg.setText(lastMsgNews);
	    		holder.tvTime.setText(Utils.changeTimeType(lastTime));
	    		if(!currentItem.getNew_Message_Num_Task().equals("0")){
	    			holder.tvNewNum.setVisibility(View.VISIBLE);
	    			holder.tvNewNum.setText(currentItem.getNew_Message_Num_Task() + "");
	    		}
	    		holder.ivFace.setImageResource(R.drawable.love_app_gift);
	    	}
	    	else if(currentItem.getItem_ID().equals("105005")){
	    		lastMsgNews = currentItem.getMessage();
	    		String lastTime = currentItem.getTime();
	    		if(lastMsgNews.equals("")){
	    			lastMsgNews = mActivity.getResources().getString(R.string.push_msg_105005);
	    		}
	    		holder.tvMsg.setText(lastMsgNews);
	    		holder.tvTime.setText(Utils.changeTimeType(lastTime));
	    		if(!currentItem.getNew_Message_Num_Task().equals("0")){
	    			holder.tvNewNum.setVisibility(View.VISIBLE);
	    			holder.tvNewNum.setText(currentItem.getNew_Message_Num_Task() + "");
	    		}
	    		holder.ivFace.setImageResource(R.drawable.love_app_pray);
	    	}
	    	else if(currentItem.getItem_ID().equals("105006")){
	    		// A non-empty message gets fixed text and the unread count appended. When the
	    		// count is "0", the message text is replaced again by the default push_msg_101001
	    		// string.
	    		lastMsgNews = currentItem.getMessage();
	    		String lastTime = currentItem.getTime();
	    		if(lastMsgNews.equals("")){
	    			lastMsgNews = mActivity.getResources().getString(R.string.push_msg_101001);
	    		}else{
	    			lastMsgNews = lastMsgNews + "对您感兴趣排第" + currentItem.getNew_Message_Num_Task();
	    		}
	    		holder.tvMsg.setText(lastMsgNews);
	    		holder.tvTime.setText(Utils.changeTimeType(lastTime));
	    		if(!currentItem.getNew_Message_Num_Task().equals("0")){
	    			holder.tvNewNum.setVisibility(View.VISIBLE);
	    			holder.tvNewNum.setText(currentItem.getNew_Message_Num_Task() + "");
	    		}else{
	    			holder.tvMsg.setText(getResources().getString(R.string.push_msg_101001));
	    		}
	    		
	    		holder.ivFace.setImageResource(R.drawable.love_app_whoyesme);
	    	}
	    	else{
	    		if(!currentItem.getNew_Message_Num_Task().equals("0")){
	    			holder.tvNewNum.setVisibility(View.VISIBLE);
	    			holder.tvNewNum.setText(currentItem.getNew_Message_Num_Task() + "");
	    		}
	    		String lastTime = currentItem.getTime();
	    		if(currentItem.getMessage().equals("")){
	    			lastMsgNews = "点击这里开始互动。";
	    		}else{
	    			lastMsgNews = currentItem.getMessage();
	    		}
	    		lastMsgNews = lastMsgNews.replace("<E>", "[").replace("</E>", "]");
	    		holder.tvMsg.setText(Html.fromHtml(Utils.getMoodStr(lastMsgNews, mActivity),
						YuDuFragment.this.imageGetter, null));
				holder.tvTime.setText(Utils.changeTimeType(lastTime));
				mImageFetcher.loadImage(Utils.getUserImageUrl(currentItem.getItem_ID(), currentItem.getLogo(), true),
						holder.ivFace);
			}
	    return convertView;
		}
	}
	
	/**
	 * Asks the server about the lover identified by targetId; Check decides which screen to open
	 * from the reply.
	 */
	public void check(String targetId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		params.put("TargetId", targetId);
		new Check(getActivity(), null).execute(params);
	}
	
	private class Check extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public Check(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_CHECK_TOPIC, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			Log.i("网络请求", "762 网络数据: " + rr.toString());
			// A reply of "[]" counts as no data even when marked successful, and nothing opens.
			if (rr.getSuccess() >= 1 && !rr.getResult().equals("[]")) {
				CheckTopic mCheckInfo = JsonUtils.parseCheckTopic(rr.getResult());
				
				System.out.println("与度推送爱人信息" + rr);
				// A PlayTopicId of "0" opens LoverActivity with the whole current row list, the
				// parsed check info and the lover's id, logo and nickname. Any other value starts
				// the interaction through ApplicationContext.
				if(mCheckInfo.getPlayTopicId().equals("0")){
					Intent intent = new Intent(mActivity, LoverActivity.class);
					
					Bundle bl = new Bundle();
		    		bl.putSerializable("yudoItemList", (Serializable) yudoItemList);
		    		bl.putSerializable("CheckInfo", mCheckInfo);
		    		bl.putString("TargetUserId", mCheckInfo.getLoverId());
					bl.putString("TargetUserLogo", mCheckInfo.getLogo());
					bl.putString("TargetNickName", mCheckInfo.getNickname());
					intent.putExtras(bl);
					startActivity(intent);
				}else{
					((ApplicationContext)mActivity.getApplication()).startInteractTopic(mActivity, mCheckInfo.getLoverId());
				}
			}
		}
	}
	
	/**
	 * Sends the user id, login code and language to the user home endpoint through GetMyInfo.
	 */
	public void getMyInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		String userId = ApplicationContext.getUserId_2();
		params.put("UserId", userId);
		params.put("LoginCode", ApplicationContext.LoginCode);
		params.put("Lang", ApiClient.getLanguage());
		new GetMyInfo(mActivity, null).execute(params);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The stored rows are replaced only when the list is non-empty, so an empty list in memory
		// leaves the database unchanged.
		if(yudoItemList.size() != 0){
			dbHelper.deleteYuduItemList(ApplicationContext.getUserId_2());
			dbHelper.setYudoItemList(yudoItemList);
		}
	}
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
    	if (isVisibleToUser) {
    		((HomeFragmentActivity)mActivity).pointView.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Only codes 105001, 105002 and 105003 produce text; any other code returns "". The code must
	 * be decimal digits, or parseInt throws.
	 */
	private String parsePushMessage(String pushCodeString, String contentString){
		String pushMsg = "";
		switch(Integer.parseInt(pushCodeString)){
    		case 105001:
    			// 105001 content is "type;content". For "202;12,Nick" the type is 202 and the
    			// content is "12,Nick", and element 3 of the parseNews result is the formatted
    			// news_202 text with "Nick". Any count of parts other than two gives "".
    			String[] contentSpilt = contentString.split(";");
                if(contentSpilt.length == 2){
                	String msgType = contentSpilt[0];
                	String msgContent = contentSpilt[1];
                	String[] newsArray = parseNews(msgType, msgContent);
                	pushMsg = newsArray[3];
                }
    			break;
    		case 105002:
    			// 105002 content is "name,footId". For "Nick,3" the string resource named
    			// love_foot_3 is looked up by name and formatted with "Nick". When no resource has
    			// that name, getIdentifier returns 0 and getString throws.
    			String[] contentSpilt2 = contentString.split(",");
                if(contentSpilt2.length == 2){
                	String loverName = contentSpilt2[0];
                	String footId = contentSpilt2[1];
                	String ssss = "love_foot_" + footId;
                	int msgId_news = mActivity.getResources().getIdentifier(ssss, "string", mActivity.getPackageName());
                	
                	pushMsg = String.format(mActivity.getResources().getString(msgId_news), loverName);
                }
    			break;
    		case 105003:
    			pushMsg = parseContent105003(contentString);
    			break;
			default:
				break;
		}
		return pushMsg;
	}
	
	/**
	 * Content is "type,time,rank[,total]". Type 313 needs three fields and passes an empty total,
	 * so "313,t,5" gives getRankMsg(type "313", rank "5", "", time "t"). Other types need a fourth
	 * field, the total. Fewer fields leave the result "".
	 */
	public String parseContent105003(String content){
		String result = "";
		
		String[] contentSpilt = content.split(",");
        if(contentSpilt.length >= 3){
        	String msgType = contentSpilt[0];
        	String msgTime = contentSpilt[1];
        	String msgRank = contentSpilt[2];
        	if(msgType.equals("313")){
        		result = RankActivity.getRankMsg(mActivity, msgType, msgRank, "", msgTime);
        	}else{
        		if(contentSpilt.length >= 4){
        			String msgTotal = contentSpilt[3];
        			result = RankActivity.getRankMsg(mActivity, msgType, msgRank, msgTotal, msgTime);
        		}
        	}
        }
		return result;
	}
	
	/**
	 * Returns {userId, nickname, rank, content}. Fields a type does not use stay "". mType must be
	 * decimal digits, or parseInt throws.
	 */
	public static String[] parseNews(String mType, String mContent){
    	String[] msgContentSpilt;

		String userId = "";
		String userNickname = "";
		String rank = "";
		String number = "";
		String content = "";
		String pkNickname;
    	int type = Integer.parseInt(mType);
    	switch(type){
    		case 101:
    			content = mContent;
    			break;
    		case 201:
    			// Types that check the field count leave content "" when the count does not match,
    			// so the caller's default text applies.
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 3){
    				userId = msgContentSpilt[0];
    				userNickname = msgContentSpilt[1];
    				rank = msgContentSpilt[2];
    				content = String.format(mActivity.getResources().getString(R.string.news_201), userNickname, rank);
    			}
    			break;
    		case 202:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				userId = msgContentSpilt[0];
    				userNickname = msgContentSpilt[1];
    				content = String.format(mActivity.getResources().getString(R.string.news_202), userNickname);
    			}
    			break;
    		// For 203 the fields are user id, nickname, the other nickname and rank. The rank is
    		// taken from the fourth field, and the other nickname fills the second format slot.
    		case 203:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 4){
    				userId = msgContentSpilt[0];
    				userNickname = msgContentSpilt[1];
    				rank = msgContentSpilt[3];
    				pkNickname = msgContentSpilt[2];
    				content = String.format(mActivity.getResources().getString(R.string.news_203), userNickname, pkNickname);
    			}
    			break;
    		case 204:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				userNickname = msgContentSpilt[0];
    				pkNickname = msgContentSpilt[1];
    				content = String.format(mActivity.getResources().getString(R.string.news_204), userNickname, pkNickname);
    			}
    			break;
    		case 301:
    			content = mActivity.getResources().getString(R.string.news_301);
    			break;
    		case 302:
    			content = mActivity.getResources().getString(R.string.news_302);
    			break;
    		case 303:
    			content = mActivity.getResources().getString(R.string.news_303);
    			break;
    		case 304:
    			content = mActivity.getResources().getString(R.string.news_304);
    			break;
    		case 305:
    			content = mActivity.getResources().getString(R.string.news_305);
    			break;
    		case 401:
    			// Types 401 to 506 need exactly two fields and format only the second one into
    			// their resource string.
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_401), msgContentSpilt[1]);
    			}
    			break;
    		case 402:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_402), msgContentSpilt[1]);
    			}
    			break;
    		case 403:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_403), msgContentSpilt[1]);
    			}
    			break;
    		case 404:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_404), msgContentSpilt[1]);
    			}
    			break;
    		case 501:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_501), msgContentSpilt[1]);
    			}
    			break;
    		case 502:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_502), msgContentSpilt[1]);
    			}
    			break;
    		case 503:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_503), msgContentSpilt[1]);
    			}
    			break;
    		case 504:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_504), msgContentSpilt[1]);
    			}
    			break;
    		case 505:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_505), msgContentSpilt[1]);
    			}
    			break;
    		case 506:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 2){
    				content = String.format(mActivity.getResources().getString(R.string.news_506), msgContentSpilt[1]);
    			}
    			break;
    		case 601:
    			// 601 and 801 index the split parts without checking the count, so content with no
    			// comma throws ArrayIndexOutOfBoundsException.
    			msgContentSpilt = mContent.split(",");
				userId = msgContentSpilt[0];
				userNickname = msgContentSpilt[1];
    			content = String.format(mActivity.getResources().getString(R.string.news_601), userNickname);
    			break;
    		case 701:
    			content = mActivity.getResources().getString(R.string.news_701);
    			break;
    		case 702:
    			content = mActivity.getResources().getString(R.string.news_702);
    			break;
    		case 801:
    			msgContentSpilt = mContent.split(",");
				userId = msgContentSpilt[0];
				userNickname = msgContentSpilt[1];
    			content = String.format(mActivity.getResources().getString(R.string.news_801), userNickname);
    			break;
    		case 901:
    			content = mContent;
    			break;
    		// Types 1001 to 1006 format userNickname, which is still "" at this point because no
    		// field is split for them.
    		case 1001:
    			content = String.format(mActivity.getResources().getString(R.string.news_1001), userNickname);
    			break;
    		case 1002:
    			content = String.format(mActivity.getResources().getString(R.string.news_1002), userNickname);
    			break;
    		case 1003:
    			content = String.format(mActivity.getResources().getString(R.string.news_1003), userNickname);
    			break;
    		case 1004:
    			content = String.format(mActivity.getResources().getString(R.string.news_1004), userNickname);
    			break;
    		case 1005:
    			content = String.format(mActivity.getResources().getString(R.string.news_1005), userNickname);
    			break;
    		case 1006:
    			content = String.format(mActivity.getResources().getString(R.string.news_1006), userNickname);
    			break;
    		case 1201:
    			content = mContent;
    			break;
    		case 1301:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 3){
    				userId = msgContentSpilt[0];
    				userNickname = msgContentSpilt[1];
    				number = msgContentSpilt[2];
    				content = String.format(mActivity.getResources().getString(R.string.news_1301), userNickname, number);
    			}
    			break;
    		case 1302:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 3){
    				userId = msgContentSpilt[0];
    				userNickname = msgContentSpilt[1];
    				number = msgContentSpilt[2];
    				content = String.format(mActivity.getResources().getString(R.string.news_1302), userNickname, number);
    			}
    			break;
    		case 1303:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 3){
    				userId = msgContentSpilt[0];
    				userNickname = msgContentSpilt[1];
    				number = msgContentSpilt[2];
    				content = String.format(mActivity.getResources().getString(R.string.news_1303), userNickname, number);
    			}
    			break;
    		case 1304:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 3){
    				userId = msgContentSpilt[0];
    				userNickname = msgContentSpilt[1];
    				number = msgContentSpilt[2];
    				content = String.format(mActivity.getResources().getString(R.string.news_1304), userNickname, number);
    			}
    			break;
    		case 1305:
    			msgContentSpilt = mContent.split(",");
    			if(msgContentSpilt.length == 3){
    				userId = msgContentSpilt[0];
    				userNickname = msgContentSpilt[1];
    				number = msgContentSpilt[2];
    				content = String.format(mActivity.getResources().getString(R.string.news_1305), userNickname, number);
    			}
    			break;
    		default:
    			break;
    	}
    	// Element 3 is the display text. parsePushMessage reads only that element; the others
    	// carry whatever fields the type parsed.
    	String[] parseResult = {userId, userNickname, rank, content};
    	return parseResult;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
