/*
 * Runs one battle round against a monster. Once the player's equipment is fetched and layered into
 * self_img, a chain of fade and slide animations plays, and the end of that chain posts a fight
 * request. The response fills the strength fields and opens a result dialog that cannot be
 * cancelled. The dialog's buttons either leave for the monster or share screen, or start another
 * round. A retry first refills strength through PowerFullFillAsy when CurStrength is below
 * self_max. MonsterCurStrength equal to 0 marks a win and picks the branch in both showFightDialog
 * and onClick.
 */
package com.lanlarel.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlarel.AppManager;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.explore.ExploreLover;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.GetEquipmentAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.network.PowerFullFillAsy;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.widget.HorizontalListView2;
import com.lanlarel.widget.OnHandleListerner;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click listener serves the two dialog buttons registered in init, and onClick tells them
 * apart by view ID.
 */
public class ExplorePkActivity extends Activity  implements View.OnClickListener{
	
	/**
	 * setEquipmentView fills this container with nine stacked full-size ImageViews that show the
	 * player's outfit.
	 */
	private RelativeLayout  self_img;
	/**
	 * Belongs to the dialog view: showFightDialog shows it on a win and hides it on a loss.
	 */
	private LinearLayout success_ll;
	/**显示头像*/
	private ImageView monster_img;
	/**显示文本*/
	private TextView monster_text,self_text;
	/**起始战斗动画*/
	private ImageView pk_start__img;
	/**中间战斗动画*/
	private ImageView pk_center__img;
	/**结束战斗动画*/
	private ImageView pk_end__img;
	/**构建头像*/
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/*****Dialog*****************************/
	/**背景*/
	private RelativeLayout dialog_bg_rl;
	/**失败标题*/
	private TextView  failed_tv;
	/**标识*/
	private TextView  dialog_seal_text;
	/**成功内容背景*/
	private RelativeLayout dialog_content_bg;
	/**能量条文字描述*/
	private TextView dialog_strength_text;
	/**能量滚动条*/
	private ProgressBar dialog_strength_ProgressBar;
	/**战斗得到助阵*/
	private HorizontalListView2 dialog_lover_gallery;
	/**按钮*/
	private Button dialog_left_btn,dialog_right_btn;
	/**
	 * Read from the launching Intent under "list"; ImageAdapter takes its size and entries from it
	 * when the gallery lays out.
	 */
	private List<ExploreLover> loverList;
	/**
	 * Built once in init around mDialogView and reused every round; the shown code closes it only
	 * through the dismiss calls in the button handlers.
	 */
	private Dialog mDialog;
	/**
	 * Inflated result layout; onClick also draws it into a bitmap for the share screenshot.
	 */
	private View mDialogView;
	private List <String> imageList;
	private ApplicationContext appContext; 
	
	/**
	 * Monster's remaining strength from the fight response; 0 means the monster was beaten.
	 */
	private int MonsterCurStrength;
	private String MonsterMaxStrength;
	private String TotalStep;
	/**
	 * Player's strength after the fight. onClick compares it with self_max to decide whether a
	 * retry must refill first, and onRestart sets it to self_max when the refill flag is on.
	 */
	private int CurStrength;
	private int CurStep;
	/**
	 * Shown as "+n" in the win dialog.
	 */
	private int chipNum;// 碎片个数
	/**战斗动画效果移动效果*/
	private TranslateAnimation leftTranAni,rightTranAni;
	/**显示隐藏透明效果*/
	private AlphaAnimation alphInAni,alphOutAni;
	private AnimationDrawable pk_end_anim_drawable;
	private AnimationDrawable pk_center_anim_drawable;
	/**开始动画*/
	private AnimationDrawable pk_start_anim_drawable;
	/**
	 * Receives the message that alphOutAni sends when the animation chain ends.
	 */
	private Handler handler;
	/**
	 * showFightDialog reads this from the Intent extra "self_max" (default 0), so it is 0 until
	 * the first result dialog; it serves as full strength for the bar and for the retry check.
	 */
	private int self_max;
	/**当前用户装备展示*/
	private Equipment myEquipment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_pk_layout);
		// Registers with AppManager; onDestroy hands the activity back through finishActivity.
		AppManager.getAppManager().addActivity(this);
		// Shared by the monster image, helper avatars and equipment layers. face_load stands in
		// while loading, for an empty URI and on failure, and images are cached in memory and on
		// disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.face_load) 
		.showImageForEmptyUri(R.drawable.face_load) 
		.showImageOnFail(R.drawable.face_load) 
		.cacheInMemory()
		.cacheOnDisc()
		.build();;
		
		self_img=(RelativeLayout)findViewById(R.id.self_img);
		// Must be set before init, which already loads the monster image through it.
		imageLoader= ImageLoader.getInstance();
		loverList=(List<ExploreLover>)getIntent().getSerializableExtra("list");
		// init builds the animations and the handler, so it has to run before the equipment
		// callback below, because endFight starts alphInAni.
		init();
		// The outfit is drawn and the first animation chain started only once the equipment
		// arrives, so the first fight request waits on this call.
		new GetEquipmentAsy(this, true, new OnHandleListerner() {
			@Override
			public void onHandle(String result) {
				super.onHandle(result);
				myEquipment=JsonUtils.parseEquipment(result);
				setEquipmentView(ExplorePkActivity.this, myEquipment, self_img);
				endFight();
			}
		}).executeAsy();
	}
	
	/**
	 * Binds the battle views and loads the monster picture. It then builds the result dialog and
	 * the handler that turns the end of the animation into a fight request, and finally prepares
	 * the animations.
	 */
	public void init(){
		
		monster_text=(TextView)findViewById(R.id.title_text);
		monster_img=(ImageView)findViewById(R.id.monster_img);
		self_text=(TextView)findViewById(R.id.bottom_text);
		// These titles hold until showFightDialog replaces both with strength totals.
		monster_text.setText(getIntent().getStringExtra("monster"));
		self_text.setText(getIntent().getStringExtra("self"));
		/******战斗动画**********************/
		pk_start__img=(ImageView)this.findViewById(R.id.PK_start_anim_img);
		pk_center__img=(ImageView)this.findViewById(R.id.PK_center_anim_img);
		pk_end__img=(ImageView)this.findViewById(R.id.PK_end_anim_img);
		appContext = (ApplicationContext) getApplication();
		
		// The URL is HTTP_LOAD_IMAGE with the query Type=monster and Name set to the current
		// monster ID.
		imageLoader.displayImage(ApiClient.HTTP_LOAD_IMAGE+"?Type=monster&Name="+ApplicationContext.getMonsterID(),
				monster_img,options);
		
		mDialogView = LayoutInflater.from(this).inflate(
				R.layout.fight_success_dialog, null);
		dialog_bg_rl=(RelativeLayout)mDialogView.findViewById(R.id.dialog_rl);
		this.dialog_strength_ProgressBar = (ProgressBar) mDialogView
				.findViewById(R.id.dialog_strenght_progressbar);
		this.dialog_strength_text = (TextView) mDialogView
				.findViewById(R.id.dialog_strength_value);
		this.dialog_lover_gallery = (HorizontalListView2) mDialogView
				.findViewById(R.id.dialog_lover_gallery);
		this.dialog_seal_text = (TextView) mDialogView
				.findViewById(R.id.dialog_achieve_value);
		this.dialog_left_btn = (Button) mDialogView
				.findViewById(R.id.dialog_left_btn);
		this.dialog_right_btn = (Button) mDialogView
				.findViewById(R.id.dialog_right_btn);
		success_ll=(LinearLayout)mDialogView.findViewById(R.id.success_ll);
		failed_tv=(TextView)mDialogView.findViewById(R.id.failed_tv);
		dialog_content_bg=(RelativeLayout)mDialogView.findViewById(R.id.dialog_content_rl);
		mDialog = new Dialog(ExplorePkActivity.this, R.style.PkDialog);
		mDialog.addContentView(mDialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// With both flags off and Back consumed in dispatchKeyEvent, a touch or key does not close
		// the dialog; the button handlers do.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ImageAdapter adapter = new ImageAdapter();
		dialog_lover_gallery.setAdapter(adapter);
		
		// A Handler built with no arguments binds to the looper of the thread running init, the UI
		// thread, so the fight request starts from there.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					pk_center__img.setVisibility(View.GONE);
					pk_end__img.setVisibility(View.VISIBLE);
					pk_end_anim_drawable.start();
				}else{
					// Any message other than 1, including the 2 sent when alphOutAni ends, hides
					// the end image and posts the fight request for the current user and area.
					pk_end__img.setVisibility(View.GONE);
					// 获取战斗结果数据
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("UserID", ApplicationContext.getUserId_2());
					paramsMap.put("AreaID", ApplicationContext.getAreaId());
					paramsMap.put("Lang", "cn");
					new getFightInfoAsy(ExplorePkActivity.this, null)
							.execute(paramsMap);
				}
			};
		};
		
		dialog_left_btn.setOnClickListener(this);
		dialog_right_btn.setOnClickListener(this);
		// Runs last because the listeners it wires use handler and the three animation views bound
		// above.
		initAnim();
	}
	
/**
 * Both buttons branch on MonsterCurStrength and CurStrength from the last fight response, so they
 * act on the round just shown.
 */
public void onClick(View v) {
	Intent intent=new Intent();
	switch(v.getId()){
	case R.id.dialog_left_btn:
		//判断是 成功继续 还是失败继续
		if(MonsterCurStrength==0){
			mDialog.dismiss();
			//跳转到新的场景
			intent.setClass(ExplorePkActivity.this, ExploreMonsterActivity.class);
			startActivity(intent);
			finish();
		}else{
			//能量已满则直接再战,否则先补满能量
			if (CurStrength == self_max) {
				ApplicationContext.setFullfill(false);
				mDialog.dismiss();
				//显示当前装备能量
				self_text.setText(ApplicationContext.getNickName() + " 装备实力总值:"+self_max+"/"+self_max);
				endFight();
				//场景一效果
				if (pk_start_anim_drawable != null) {
					pk_start_anim_drawable.start();
				}
			}else{
				// For example CurStrength 40 with self_max 100 takes this path: the dialog closes
				// and the next round starts only after PowerFullFillAsy calls back.
				new PowerFullFillAsy(this, true, new OnHandleListerner() {
					@Override
					public void onHandle() {
						mDialog.dismiss();
						//显示当前装备能量
						self_text.setText(ApplicationContext.getNickName() + " 装备实力总值:"+self_max+"/"+self_max);
						endFight();
					};
				}).executeAsy();
			}
		}
		break;
	case R.id.dialog_right_btn:
		if (MonsterCurStrength == 0) {
			// 显示分享,获取屏幕bitmap
			
			intent.setClass(ExplorePkActivity.this, ExploreFightShareActivity.class);
			// A dialog has its own window, so the decor view drawn by getBitmap does not include
			// it. The dialog is drawn separately and pasted at (30, 300). The result is
			// JPEG-encoded at quality 100 and passed as a byte array under "bitmap" to the share
			// screen.
			Bitmap bitmap_dialog = takeScreenshot(mDialogView,
					Bitmap.Config.ARGB_8888);
			Bitmap bitmap_All = getBitmap();
			Canvas canvas = new Canvas(bitmap_All);  
			Paint paint = new Paint();     
			canvas.drawBitmap(bitmap_dialog, 30, 300, paint); 
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			bitmap_All.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
			byte[] by=baos.toByteArray(); 
			intent.putExtra("bitmap", by);
			startActivity(intent);
			finish();
		} else {
			// 关闭对话框，返回怪物界面
			mDialog.dismiss();
			intent.setClass(ExplorePkActivity.this, ExploreMonsterActivity.class);
			startActivity(intent);
			finish();
		}
		break;
	}
}
	
	
	/**
	 * Feeds the helper gallery from loverList, with one row per entry and the position serving as
	 * both item and ID.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loverList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Inflates a new row on each call and loads the helper's avatar from the entry's ID
			// and logo.
			View view= LayoutInflater.from(ExplorePkActivity.this).inflate(R.layout.image_item_layout, null);
			ImageView imageView=(ImageView)view.findViewById(R.id.image_item);
			Log.e("助阵", loverList.toString());
			imageLoader.displayImage(
					Utils.getUserImageUrl(loverList.get(arg0).getID(),
								loverList.get(arg0).getLogo(), true), imageView,options);
			
			return view;
		}

	}
	
	/**
	 * Posts the fight request and fills the fight fields. A null result (AppException swallowed)
	 * or success code -1001 shows a toast and returns to the monster screen. A missing JSON key
	 * throws JSONException, which is printed and leaves the dialog unshown. Since the dialog cannot be cancelled
	 * and Back is swallowed, the screen then stays on the battle.
	 */
	private class getFightInfoAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

		public getFightInfoAsy(Context context, ProgressBar pb) {
			super(context, pb);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			System.out.println("网络请求...... " + ApiClient.HTTP_EXPLORE_FIGHT
					+ "\n" + params[0]);
			ResponseResult result = null;
			try {
				// params[0] is the map built in the handler: UserID, AreaID and Lang.
				result = ApiClient._post(mContext,ApiClient.HTTP_EXPLORE_FIGHT, params[0],
						null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("怪物打斗信息...... " + result);
			if (result == null || result.getSuccess() == -1001) {
				Toast.makeText(mContext, "获取战斗信息失败", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ExplorePkActivity.this, ExploreMonsterActivity.class);
				startActivity(intent);
				finish();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result.getResult());
					// NewFam and NewArea only set static flags to true when present; nothing here
					// resets them.
					if(jsonObject.has("NewFam")){
						ApplicationContext.FamHaveNext=true;
					}
					if(jsonObject.has("NewArea")){
						ApplicationContext.areaHaveNext=(true);
					}
					// All six keys must parse before showFightDialog runs. MonsterMaxStrength and
					// TotalStep are kept as strings, since they only go into text.
					MonsterMaxStrength = jsonObject.getString("MonsterMaxStrength");
					TotalStep = jsonObject.getString("TotalStep");
					CurStrength = jsonObject.getInt("CurStrength");
					MonsterCurStrength = jsonObject.getInt("MonsterCurStrength");
					CurStep = jsonObject.getInt("CurStep");
					chipNum = jsonObject.getInt("Chip");
					showFightDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	/***
	 * 显示战斗结果信息
	 */
	public void showFightDialog() {
		// 显示最新的数据
		self_max = getIntent().getIntExtra("self_max", 0);
		// The bar percentage is truncated: CurStrength 45 of self_max 120 gives 37.5, shown as 37.
		dialog_strength_text.setText(CurStrength+"/"+self_max);
		dialog_strength_ProgressBar.setProgress((int) (((double)CurStrength/(double)self_max)*100));
		// The monster title now uses the extra "monster_name" rather than "monster", followed by
		// remaining and maximum strength.
		monster_text.setText(getIntent().getStringExtra("monster_name") + " 装备实力总值:"+MonsterCurStrength+"/"+MonsterMaxStrength);
		self_text.setText(ApplicationContext.getNickName() + " 装备实力总值:"+CurStrength+"/"+self_max);
		// A win shows the chip row and the explore/share buttons; a loss clears the content
		// background, shows the failure title, and offers retry or flee.
		if (MonsterCurStrength == 0) {
			dialog_bg_rl.setBackgroundResource(R.drawable.success_bg);
			dialog_left_btn.setText("继续探索");
			dialog_right_btn.setText("分享");
			success_ll.setVisibility(View.VISIBLE);
			failed_tv.setVisibility(View.GONE);
			dialog_seal_text.setText("+"+chipNum);
			dialog_content_bg.setBackgroundResource(R.drawable.fight_content_bg);
		}else{
			dialog_bg_rl.setBackgroundResource(R.drawable.failed_bg);
			dialog_left_btn.setText("继续战斗");
			dialog_right_btn.setText("逃跑");
			dialog_content_bg.setBackgroundDrawable(null);
			success_ll.setVisibility(View.GONE);
			failed_tv.setVisibility(View.VISIBLE);
		}

		mDialog.show();
	}
	
	/*****
	 * 初始化动画效果
	 */
	private void initAnim() {

		// Both slides run diagonally down across the screen. With width 480 and height 800,
		// leftTranAni moves from (-480, -800) to (480, 640) and rightTranAni from (480, -800) to
		// (-480, 640). The y end is 3 times width minus height in both.
		leftTranAni = new TranslateAnimation(0-ApplicationContext.getDisplayWidth(), ApplicationContext.getDisplayWidth()*1, 0-ApplicationContext.getDisplayHeight(), ApplicationContext.getDisplayWidth()*3-ApplicationContext.getDisplayHeight());
		rightTranAni = new TranslateAnimation(ApplicationContext.getDisplayWidth(), 0-ApplicationContext.getDisplayWidth(), 0-ApplicationContext.getDisplayHeight(), ApplicationContext.getDisplayWidth()*3-ApplicationContext.getDisplayHeight());

		// The chain takes a 1000 ms fade-in, two 600 ms slides and a 1000 ms fade-out, so about
		// 3.2 s pass before each fight request.
		leftTranAni.setDuration(600);
		rightTranAni.setDuration(600);
		
		alphInAni=new AlphaAnimation(0, 1);
		alphInAni.setDuration(1000);
		
		alphOutAni=new AlphaAnimation(1, 0);
		alphOutAni.setDuration(1000);
		
		// Started on pk_start__img by endFight; its end hands over to the centre image and the
		// first slide.
		alphInAni.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation arg0) {
				pk_start__img.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				pk_start__img.setVisibility(View.GONE);
				pk_center__img.setVisibility(View.VISIBLE);
				pk_center__img.startAnimation(leftTranAni);
			}
			
		});
		// Runs on pk_end__img and closes the chain: its end message makes the handler request the
		// fight result.
		alphOutAni.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation arg0) {
				pk_end__img.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				pk_end__img.setVisibility(View.GONE);
				handler.sendEmptyMessage(2);
			}

			
		});
		leftTranAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				pk_center__img.setImageResource(R.drawable.tussling_left);
				// Plays the sound through appContext.play(4, 1) as the first slide begins.
				appContext.play(4, 1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Swaps to the other facing image and slides back the opposite way.
				pk_center__img.setImageResource(R.drawable.tussling_right);
				pk_center__img.startAnimation(rightTranAni);
			}

		});
		
		rightTranAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the second slide the centre image hides and the fade-out on the end image
				// begins.
				pk_center__img.setVisibility(View.GONE);
				pk_end__img.startAnimation(alphOutAni);
			}

		});
	}
	
	/***
	 * 结束一次战斗
	 */
	public void endFight() {
		//开始战斗效果
		pk_start__img.startAnimation(alphInAni);
	}
	
	 /**  
     * 获取当前屏幕的截图  
     * @return  
     */    
    public Bitmap getBitmap() {   
        // Draws the activity's decor view into an ARGB_8888 bitmap sized to the default display.
        View view = getWindow().getDecorView();   
        Bitmap newb = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(),
        		getWindowManager().getDefaultDisplay().getHeight(),
				Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(newb);   
        view.draw(canvas);   
        return newb;   
    }
    
    /**
	 * 获取view的bitmap
	 * 
	 * @param v
	 * @param config
	 * @return
	 */
	public static Bitmap takeScreenshot(View v, Bitmap.Config config) {
		// Returns null when the view has not been laid out (width or height 0); otherwise it
		// returns a bitmap of the view's own size.
		int width = v.getWidth();
		int height = v.getHeight();
		Bitmap bitmap = null;
		if (v != null && width > 0 && height > 0) {
			bitmap = Bitmap.createBitmap(width, height, config);
			Canvas c = new Canvas(bitmap);
			v.draw(c);
		}
		return bitmap;
	}
    
    /***
	 * 给定组合的view分配资源
	 * @param context
	 * @param scaleType
	 * @param ivId
	 * @return
	 */
	private static ImageView createImageView(Context context,ImageView.ScaleType scaleType,int ivId) {
		// Each layer fills its parent and gets a fixed ID, so setEquipmentView can find it with
		// findViewById on the group.
		ImageView iv = new ImageView(context);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		iv.setLayoutParams(lParams);
		iv.setScaleType(scaleType);
		iv.setId(ivId);
		return iv;
	}
	/*******
	 * 创建并初始化ImageView，为显示装备分配ID
	 */
	private static final int IV_ID_BG=1;//背景
	private static final int IV_ID_PERSON=2;//人
	private static final int IV_ID_HAIR=3;//头发
	private static final int IV_ID_SHOES=4;//鞋
	private static final int IV_ID_DRESS=5;//衣服
	private static final int IV_ID_DROP=6;//掉落
	private static final int IV_ID_HAT=7;//帽子
	private static final int IV_ID_ON_HAND=8;//手中
	private static final int IV_ID_PET=9;//宠物
	/**
	 * A ViewGroup draws children in index order by default, so this add order puts the background
	 * at the bottom and the pet on top. Only the background is center-cropped; the other layers
	 * fit inside.
	 */
	private void createImageviews(Context context,RelativeLayout groupView){
		groupView.addView(createImageView(context,ImageView.ScaleType.CENTER_CROP,IV_ID_BG));
		groupView.addView(createImageView(context,ImageView.ScaleType.FIT_CENTER,IV_ID_PERSON));
		groupView.addView(createImageView(context,ImageView.ScaleType.FIT_CENTER,IV_ID_HAIR));
		groupView.addView(createImageView(context,ImageView.ScaleType.FIT_CENTER,IV_ID_SHOES));
		groupView.addView(createImageView(context,ImageView.ScaleType.FIT_CENTER,IV_ID_DRESS));
		groupView.addView(createImageView(context,ImageView.ScaleType.FIT_CENTER,IV_ID_DROP));
		groupView.addView(createImageView(context,ImageView.ScaleType.FIT_CENTER,IV_ID_HAT));
		groupView.addView(createImageView(context,ImageView.ScaleType.FIT_CENTER,IV_ID_ON_HAND));
		groupView.addView(createImageView(context,ImageView.ScaleType.FIT_CENTER, IV_ID_PET));
	}
	
	/**
	 * Draws the person base image from getDefaultImg plus "_d". Each item with a non-empty image
	 * goes to the layer chosen by its SpecialType code from 301 to 308, and other codes load
	 * nothing. Returns 1 plus the count of items with an image: three items, one with an empty
	 * image, give 3.
	 */
	private int setEquipmentView(Context context,Equipment equipment,RelativeLayout groupView){
		createImageviews(context,groupView);
		imageLoader.displayImage(Utils.getShopImageUrl(equipment.getDefaultImg()+"_d"), 
					(ImageView)groupView.findViewById(IV_ID_PERSON),options);
		List<Equipment.Item> items=equipment.getItem();
		int i=1;
		for(Equipment.Item item:items){
			if(!StringUtils.isEmpty(item.getImage())){
				i++;
			}else{
				continue;
			}
			String url;
			// A SpecialType that is not a decimal number makes Integer.parseInt throw
			// NumberFormatException out of this method.
			int specialType=Integer.parseInt(item.getSpecialType());
			switch(specialType){
			case 301://PET
				url=Utils.getShopImageUrl(item.getImage()+"_d");
				imageLoader.displayImage(url, (ImageView)groupView.findViewById(IV_ID_PET),options);
				break;
			case 302://BG
				url=Utils.getShopImageUrl(item.getImage()+"_d");
				imageLoader.displayImage(url, (ImageView)groupView.findViewById(IV_ID_BG),options);
				break;
			case 303://COAT
				url=Utils.getShopImageUrl(item.getImage()+"_d");
				imageLoader.displayImage(url, (ImageView)groupView.findViewById(IV_ID_DRESS),options);
				break;
			case 304://SHOES
				url=Utils.getShopImageUrl(item.getImage()+"_d");
				imageLoader.displayImage(url, (ImageView)groupView.findViewById(IV_ID_SHOES),options);
				break;
			case 305://HAND
				url=Utils.getShopImageUrl(item.getImage()+"_d");
				imageLoader.displayImage(url, (ImageView)groupView.findViewById(IV_ID_ON_HAND),options);
				break;
			case 306://DROP
				url=Utils.getShopImageUrl(item.getImage()+"_d");
				imageLoader.displayImage(url, (ImageView)groupView.findViewById(IV_ID_DROP),options);
				break;
			case 307://HAT
				url=Utils.getShopImageUrl(item.getImage()+"_d");
				imageLoader.displayImage(url, (ImageView)groupView.findViewById(IV_ID_HAT),options);
				break;
			case 308://HAIR
				url=Utils.getShopImageUrl(item.getImage()+"_d");
				imageLoader.displayImage(url, (ImageView)groupView.findViewById(IV_ID_HAIR),options);
				break;
			}
		}
		return i;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// When the refill flag is set on returning here, the bar and CurStrength become full, so
		// the next retry in onClick takes the direct branch, which clears the flag.
		if(ApplicationContext.isFullfill()){
			dialog_strength_text.setText(self_max+"/"+self_max);
			CurStrength=self_max;
			dialog_strength_ProgressBar.setProgress((int) (((double)CurStrength/(double)self_max)*100));
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode=event.getKeyCode();
		// Consumes both the down and the up Back events, so Back closes neither this screen nor
		// the dialog.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
}
