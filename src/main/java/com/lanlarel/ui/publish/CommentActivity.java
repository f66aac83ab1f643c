/*
 * Lets the user write a comment on a message, with emoticons picked from a two-page grid of 30
 * images, and posts it. initView loads the drawables mood_1 to mood_30 split 28 and 2 across two
 * arrays, builds one GridView per page, and hides the emoticon panel while the soft keyboard is
 * open. Tapping an emoticon inserts its name in brackets at the cursor. On send, getReplyParams
 * turns the brackets into <E> and </E> markers and ReplyAsy posts them; on success the activity
 * sets COMMENT_RESULT_CODE and closes. The message id and an optional reply-target id come from
 * intent extras.
 */
package com.lanlarel.ui.publish;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.adapter.MyPagerAdapter;
import com.lanlarel.adapter.MyPagerChangeListener;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.YudoImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements View.OnClickListener{
	
	ViewPager mVp;
	/**
	 * Holds 28 emoticons for the first page, which is four rows at seven columns; mMoodResIDTwo
	 * holds the last two.
	 */
	int[] mMoodResIDOne=new int[28];
	int[] mMoodResIDTwo=new int[2];
	EditText mReplyEv;
	/**
	 * MoodAdapter reads names up to index 29 (position plus 28 on page two), so the array needs at
	 * least 30 entries.
	 */
	String[] mMoods;
	
	/**
	 * Taken from the "message_id" extra and sent as MessageId in every reply.
	 */
	String messageId;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.publish_tell_comment);
		
		messageId=getIntent().getStringExtra("message_id");
		
		initView();
	}
	
	@Override
	public void initValueThemeTile() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ad_title);
	}

	private void initView() {
		//加载mood图片
		for (int i = 0; i < 30; i++) {
			if (i<28) {
				mMoodResIDOne[i]=getResources().getIdentifier("mood_"+(i+1), "drawable", getPackageName());
			}else{
				mMoodResIDTwo[i-28]=getResources().getIdentifier("mood_"+(i+1), "drawable", getPackageName());
			}
		}
		
		//加载mood的名称
		mMoods=getResources().getStringArray(R.array.mood_array);
		
		mVp = (ViewPager) findViewById(R.id.vPager);
		GridView grid1 = creatGridView();
		GridView grid2 = creatGridView();
		// The type argument tells the adapter whether to offset mood names by 28.
		grid1.setAdapter(new MoodAdapter(mMoodResIDOne,this,1));
		grid2.setAdapter(new MoodAdapter(mMoodResIDTwo,this,2));
		List<View> listView = new ArrayList<View>();
		listView.add(grid1);
		listView.add(grid2);

		mVp.setAdapter(new MyPagerAdapter(listView));
		ImageView[] pagerView = new YudoImageView[]{
				(YudoImageView) findViewById(R.id.pager1),
				(YudoImageView) findViewById(R.id.pager2)};

		mVp.setOnPageChangeListener(new MyPagerChangeListener(pagerView, this));
		
		
		mReplyEv=(EditText)findViewById(R.id.replay_content_et);
		
		//标题栏
		TextView titleTv=(TextView)findViewById(R.id.common_head_title);
		titleTv.setText(R.string.comment_title);
		Button sendBt=(Button)findViewById(R.id.common_head_home);
		sendBt.setVisibility(View.VISIBLE);
		sendBt.setOnClickListener(this);
		sendBt.setText(R.string.send);
		
		findViewById(R.id.common_head_back).setOnClickListener(this);
		findViewById(R.id.mood_comment_iv).setOnClickListener(this);
		
		//根据开出键盘,隐藏显示mood
		final View rootView=findViewById(R.id.comment_ll);
		moodView= findViewById(R.id.mood_ll);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	         @Override
	         public void onGlobalLayout() {
	              // The root view's height minus the content height measures how much the screen
	              // shrank; above 100 pixels it is taken as the keyboard being open. For example,
	              // 1920 − 1100 = 820 hides the panel.
	              int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
	              if (heightDiff > 100) { 
	                 moodView.setVisibility(View.GONE);
	             }else {
	                moodView.setVisibility(View.VISIBLE);
	             }
	         }
	     });
		
	}
	
	View moodView;
	//初始化gridview
	public GridView creatGridView() {
		GridView grid = new GridView(this);
		grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Seven stretched columns give page one four full rows of 28 and page two a single partial
		// row.
		grid.setColumnWidth(60);
		grid.setNumColumns(7);
		grid.setHorizontalSpacing(8);
		grid.setVerticalSpacing(8);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setGravity(Gravity.CENTER);
		grid.setBackgroundDrawable(null);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id){
				int index = mReplyEv.getSelectionStart();  //index指的输入光标的位置
				Editable editable = mReplyEv.getText();  //输入框的内容
				// The tag is the mood name set in MoodAdapter.getView, so the text gets "[name]"
				// at the cursor, which getReplyParams later rewrites.
				editable.insert(index, "["+(String)view.getTag()+"]");  //在光标位置插入表情
			}
		});
		
		return grid;
	}

	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back://返回
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
			break;
		case R.id.common_head_home://发送评论
			// An empty comment shows a toast and sends nothing.
			if (StringUtils.isEmpty(mReplyEv.getText().toString())) {
				Toast.makeText(this, R.string.null_content_not_replay, Toast.LENGTH_LONG).show();
				break;
			}String replayId=getIntent().getStringExtra(REPLAY_USER_ID);
			if (StringUtils.isEmpty(replayId)) {
				replayId="0";
			}new ReplyAsy(this, null).execute(getReplyParams(replayId));
			break;
			
		case R.id.mood_comment_iv:
			// Toggles the keyboard and then shows the panel; the layout listener may change the
			// panel's visibility again once the layout settles.
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			moodView.setVisibility(View.VISIBLE);
			break;
		}
	}

	
	//设置返回码，在改变评论信息是调用
	public final static int COMMENT_RESULT_CODE=111;
	//回复者的id
	public final static String REPLAY_USER_ID="replay_user_id";
	
	private Map<String,Object> getReplyParams(String replyId){
		Map<String,Object> params=new HashMap<String, Object>();
		//用户id
		params.put("UserId", ApplicationContext.getUserId_2());
		
		//用户登录码
		params.put("LoginCode",ApplicationContext.getLoginCode());
		
		//语言代码
		params.put("Lang", ApiClient.getLanguage());
		//信息
		params.put("MessageId", messageId);
		//评论的信息
		String contentString=mReplyEv.getText().toString().replace("[", "<E>");
		contentString=contentString.replace("]", "</E>");
		
		params.put("Content", contentString);
		//以下三个参数暂为空
		params.put("Picture", "");
		params.put("Video", "");
		params.put("Audio", "");
		
		params.put("ReplyId", replyId);
		
		return params;
	}
	//加表情到gridview
	class MoodAdapter extends BaseAdapter{

		/**
		 * Drawable ids for one page; getCount uses its length, giving 28 or 2 cells.
		 */
		int[] resIds;
		Context mContext;
		
		static final int TYPE_ONE=1;
		static final int TYPE_TWO=2;
		/**
		 * Selects the name offset in getView: 0 for TYPE_ONE, 28 for any other value.
		 */
		int type=TYPE_ONE;
	
		public MoodAdapter(int[] resIdS, Context context,int type){
			resIds=resIdS;
			mContext=context;
			this.type=type;
		}
		
		@Override
		public int getCount() {
			return resIds.length;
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
			if (convertView==null) {
				// A new YudoImageView is created only when no recycled view is passed in; its
				// image and tag are reset on every call.
				convertView=new YudoImageView(CommentActivity.this);
				AbsListView.LayoutParams glp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(glp);
			}
			
			((ImageView) convertView).setImageDrawable((mContext.getResources().getDrawable(resIds[position])));
			if (type==TYPE_ONE) {
				convertView.setTag(mMoods[position]);
			}else{
				// On page two, position 1 maps to mMoods[29], matching the drawable mood_30.
				convertView.setTag(mMoods[position+28]);
			}
			
			return convertView;
		}
		
		
	}
	
	
	//发送评论
	class ReplyAsy extends LoadingDialog<Map<String,Object>, ResponseResult>{

		public ReplyAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr=null;
			if (params[0]!=null) {
				try {
					// An AppException is printed and swallowed, leaving rr null.
					rr= ApiClient._post(mContext, ApiClient.HTTP_REPLY,params[0] ,null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			System.out.println("评论信息。。。。。。"+rr);
			// The server's result text is shown whether the post succeeded or not.
			Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			if (rr.getSuccess()>=1) {
				// The result is set before finish so the caller receives it when this activity
				// closes.
				setResult(COMMENT_RESULT_CODE);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
			}
		}
		
	}
	
	Animation goneAnimation;
	
}
