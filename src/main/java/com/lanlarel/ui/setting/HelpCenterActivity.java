/*
 * Lists help entries from the server in a pull-to-refresh list, with a row of hot keywords above a
 * search box. onCreate starts GetHelpHotKeyword, which fills the keyword row, and then fires the
 * refresh listener once, which runs GetHelpListAsy; later pulls and the search button go through
 * the same listener. GetHelpListAsy uses mKeyword and the adapter count to choose a page, then
 * either replaces or appends to mHlepList, the list the adapter reads. Tapping a row runs
 * GetHelpDetailAsy, which fetches that entry's answer by HelpId and opens HelpDetailUi with its
 * title and answer.
 */
package com.lanlarel.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.R;
import com.lanlarel.bean.HelpListItem;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助中心界面
 */
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * PullToRefreshListView 	{@link PullToRefreshListView}
	 */
	PullToRefreshListView mPullToRefreshListView;
	/**
	 * 	帮助文档列表 {@link HelpListAdapter}
	 */
	HelpListAdapter mAdapter;
	/**
	 * 搜索关键词linearlayout 布局  {@link LinearLayout}
	 */
	LinearLayout mKeywordLl;
	/**
	 * 关键词输入EditText 	{@link EditText}
	 */
	EditText mSerchEt;
	/**
	 * 	关键词字符串  {@link String}
	 */
	String mKeyword = "";
	/**
	 * HelpItem 列表  {@link List<HelpListItem>}
	 */
	List<HelpListItem> mHlepList = new ArrayList<HelpListItem>();
	/**
	 *	 每页数量
	 */
	public static final int PAGER_NUM = 20;
	
	
	/**
	 * Wires the header, keyword bar and list, and starts the hot-keyword load with a dialog. It
	 * then triggers the first list load by calling the refresh listener directly rather than
	 * waiting for a pull gesture.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_help_center);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title)).setText(R.string.help_center);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		mKeywordLl=(LinearLayout) findViewById(R.id.keyword_ll);
		mSerchEt = (EditText) findViewById(R.id.keyword_ev);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.question_list);
		new GetHelpHotKeyword(this, true).execute();
		mAdapter = new HelpListAdapter();
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		// 刷新监听事件 
		mPullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mPullToRefreshListView.setRefreshingInternal(true);
				// Passes the current pull mode and the number of items already shown.
				// GetHelpListAsy turns these into a page number, so the adapter count must still
				// reflect the loaded list at this moment.
				new GetHelpListAsy(HelpCenterActivity.this, false).executeAsy(mPullToRefreshListView.getCurrentMode(), mAdapter.getCount());
			}
		});
		// 手动Call 列表刷新一次
		mPullToRefreshListView.getRefreshListener().onRefresh();
		// 设置搜索按钮的监听事件
		findViewById(R.id.serch_bt).setOnClickListener(this);
		// 帮助列表的 点击事件
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			// The row position is reduced by one before it indexes mHlepList, so row 1 opens the
			// first help item.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取帮助列表中 点击Item 帮助文档的详情 GetHelpDetailAsy	{@link GetHelpDetailAsy}
				new GetHelpDetailAsy(HelpCenterActivity.this).executeAsy(position-1);
			}
		});
		
	}
	/**
	 *	事件监听
	 */
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_rignt_out);
			break;
		case R.id.serch_bt:
			// 重新加载 详情
			mPullToRefreshListView.setCurrentMode(true);
			// Reuses the listener that a pull gesture calls, so a search goes through
			// GetHelpListAsy with whatever text is now in mSerchEt.
			mPullToRefreshListView.getRefreshListener().onRefresh();
			break;
		default:
			break;
		}
	}
	
	/**
	 *  帮助文档 详情 Class
	 */
	class GetHelpDetailAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		/**
		 * Index into mHlepList, remembered by executeAsy so that doStuffWithResult can read the
		 * matching title after the request returns.
		 */
		int mPosition;
		public GetHelpDetailAsy(Context context) {
			super(context);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			// Returns null when no parameter map was given or when ApiClient throws AppException;
			// the exception is only printed.
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_HELP_DETAIL,
							params[0],null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		/**
		 * 	获取并显示帮助详情的数据
		 */
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// A success value of 1 or more means getResult holds the answer text, which
			// HelpDetailUi renders as HTML. Otherwise getResult is shown as the message in a long
			// toast.
			if (rr.getSuccess() >= 1) {
				Intent inte = new Intent(mContext, HelpDetailUi.class);
				inte.putExtra(HelpDetailUi.ASK_TITLE, mHlepList.get(mPosition).getTitle());
				inte.putExtra(HelpDetailUi.ASK_ANSWER, rr.getResult());
				startActivity(inte);
			}else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
		/**
		 *  {@link ApiClient#HTTP_GET_HELP_DETAIL}
		 * @param position {@link GetHelpDetailAsy#mPosition}
		 */
		private void executeAsy(int position){
			// Set before execute so that the title lookup in doStuffWithResult uses the same index
			// as the HelpId sent.
			mPosition = position;
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("HelpId", mHlepList.get(position).getHelpId());
			param.put("Lang", ApiClient.getLanguage());
			execute(param);
		}
	}
	
	/**
	 * 	获取帮助关键字类
	 */
	class GetHelpHotKeyword extends LoadingDialog<Map<String, Object>, ResponseResult>{
		
		public GetHelpHotKeyword(Context context, boolean needDialog) {
			super(context, needDialog);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			try {
			Map <String, Object> param = new HashMap<String, Object>();
			// Ignores any caller parameters; the only request field is the current language.
			param.put("Lang", ApiClient.getLanguage());
			result = ApiClient._post(mContext, ApiClient.HTTP_GET_HELP_KEY_WORD, param,null);
		} catch (AppException e) {
			e.printStackTrace();
		}
			return result;
		}
		/**
		 * 	装载动作
		 */
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				// Expects a bracketed, quoted, comma-separated list. For ["FAQ","Login"] the
				// brackets are cut, the quotes removed, and the split gives FAQ and Login; a
				// keyword holding a comma or quote would be split or altered.
				String result = rr.getResult().substring(1,rr.getResult().length()-1);
				result = result.replaceAll("\"", "");
				String[] keywordStrs = result.split(",");
				mKeywordLl.removeAllViews();//先清空，防止反复addView
				// One shared listener copies the tapped keyword into the search box. It does not
				// start a search, which still needs the search button.
				View.OnClickListener click=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mSerchEt.setText(((TextView)v).getText().toString());
					}
				};
				for (int i = 0; i < keywordStrs.length; i++) {
					TextView tView = new TextView(mContext);
					ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					tView.setLayoutParams(lParams);
					tView.setTextColor(Color.rgb(178, 28, 30));
					tView.setPadding(0, 0, 15, 0);
					tView.setText(keywordStrs[i]);
					tView.setTextSize(15);
					tView.setOnClickListener(click);
					tView.setSingleLine();
					mKeywordLl.addView(tView);
				}
				
			}else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
		}
		
	}
	/**
	 * 	帮助文档列表获取及显示
	 */
	class GetHelpListAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		/**
		 * Set in executeAsy by comparing the trimmed search text with the previous mKeyword, then
		 * read in doStuffWithResult to decide whether to replace or append. Each task instance
		 * holds its own value.
		 */
		boolean isSameKeyword=false;
		
		public GetHelpListAsy(Context context, boolean needDialog) {
			super(context, needDialog);
		}
		/**
		 * {@link ApiClient#HTTP_GET_HELP_LIST }
		 */
		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult result = null;
			if (params[0] != null) {
				try {
					result = ApiClient._post(mContext, ApiClient.HTTP_GET_HELP_LIST,
							params[0],null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		/**
		 *  列表的 显示
		 */
		@Override
		public void doStuffWithResult(ResponseResult rr) {
			if (rr.getSuccess() >= 1) {
				List<HelpListItem> newList = JsonUtils.parseHelpListItems(rr.getResult());
				// 模式1为下拉刷新，或关键词变化时重新加载列表
				if (mPullToRefreshListView.getCurrentMode() == 1 || !isSameKeyword) {
							mHlepList.clear();
						}
				mHlepList.addAll(newList);
				mAdapter.notifyDataSetChanged();
			}else {
				Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
			}
			// Called on both success and failure, so the pull header leaves its refreshing state
			// either way.
			mPullToRefreshListView.onRefreshComplete();
		}
		/**
		 *  刷新列表
		 * @param refreshMode 上下拉刷新状态  
		 * @param size 数量
		 */
		public void executeAsy(int refreshMode,int size) {
				Map<String, Object> params = new HashMap<String, Object>();
			String keyword = mSerchEt.getText().toString().trim();
			isSameKeyword = keyword.equals(mKeyword);
			// A refresh or a changed keyword asks for page 1.
			if (refreshMode == 1 || !isSameKeyword) {
				params.put("PageNo",  1);
			} else {
				// With PAGER_NUM 20: size 40 gives 40/20+1 = 3; size 25 gives 25/20+2 = 3; size 0
				// gives 0/20+1 = 1.
				params.put("PageNo", (size%PAGER_NUM==0)?(size/PAGER_NUM+1):(size/PAGER_NUM+2));
			}

			params.put("PageSize", PAGER_NUM);
			params.put("Lang", ApiClient.getLanguage());
			params.put("Keyword", keyword);
			// Updated after the comparison above, so the next call compares against the keyword of
			// this request.
			mKeyword = mSerchEt.getText().toString().trim();
			execute(params );
		}
	}
	
	
	/**
	 * 帮助文档列表适配器
	 */
	class HelpListAdapter extends BaseAdapter {
		/**
		 * Loaded once per adapter. Bounds are set in the initializer block because
		 * setCompoundDrawables needs a drawable that already has bounds. The minimum width is used
		 * for both sides, which gives a square box.
		 */
		Drawable drawableLeft = getResources().getDrawable(R.drawable.newnum);
		{//设置左图标
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
					drawableLeft.getMinimumWidth());
		}
		@Override
		public int getCount() {
			return mHlepList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHlepList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}
		/**
		 * 每条帮助文档的 信息显示
		 * @param position Item的位置
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built for each row and convertView is not reused. Every call
			// therefore shows the title at that position with the left icon.
			TextView textView = new TextView(HelpCenterActivity.this);
			textView.setText(mHlepList.get(position).getTitle());
			textView.setCompoundDrawables(drawableLeft, null, null, null);
			textView.setCompoundDrawablePadding(20);
			return textView;
		}
	}

}
