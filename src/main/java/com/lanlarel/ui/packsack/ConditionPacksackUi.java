/*
 * Shows the signed-in user's backpack items of one special type in a pull-to-refresh list, loaded
 * page by page from the server. onCreate builds the screen in code, reads the special type from
 * the intent and wires pulls to a request; onResume requests page 1 each time the screen returns.
 * The inner task posts the query, then clears or appends to the adapter's shared item list
 * depending on the list's current mode, or offers a trip to the store when the backpack comes back
 * empty. A pull sends no page number, so the page is worked out from the list's mode and item
 * count.
 */
package com.lanlarel.ui.packsack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.store.MyGood;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.store.StoreGoodsActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;
import com.lanlarel.widget.PullToRefreshBase;
import com.lanlarel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionPacksackUi extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Serves as both the PageSize sent to the server and the divisor for working out the next page
	 * number.
	 */
	public static final int PAGER_NUM = 20;

	/**
	 * Intent extra key for the special type; the store intent at the bottom uses the same text as
	 * a literal.
	 */
	public static final String SPECIAL_TYPE = "special_type";
	
	private PullToRefreshListView mPullToRefreshListView;

	private PacksackListAdapter mPacksackListAdapter;
	
	/**
	 * Taken from the launching intent, sent with every request and passed on to the store screen.
	 */
	private String mSpecialType;
	
	private ImageFetcher mFetcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.drawable.home_back);
		// Image loader built here and handed to the adapter for its rows.
		mFetcher = ImageFetcher.createImageFetcher(this, Integer.MAX_VALUE,
				"cache_image_normal", "condition_packsack_ui", R.drawable.small_load_image);
		RelativeLayout rlTitile = (RelativeLayout) View.inflate(this, R.layout.common_head_layout, null);
		contentLayout.addView(rlTitile);
		// The inflated header has no layout params until addView gives it the parent's defaults,
		// so its height can only be set after that call.
		rlTitile.getLayoutParams().height = Utils.dip2px(this, 50.0F);

		// mode 3: refresh from both ends
		mPullToRefreshListView = new PullToRefreshListView(this,
				3);
		mPullToRefreshListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		// Child views cannot take focus, so taps reach the list rows.
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setDivider(getResources().getDrawable(R.drawable.split_line));
		listView.setDividerHeight(2);
		listView.setSelector(getResources().getDrawable(
				R.color.transparent));
		contentLayout.addView(mPullToRefreshListView);
		setContentView(contentLayout);
		// These header lookups work only once setContentView has attached the layout.
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.backpack);
		findViewById(R.id.common_head_back).setOnClickListener(this);
		mPacksackListAdapter = new PacksackListAdapter(this, this, mFetcher, new ArrayList<MyGood>(), 
				false, mPullToRefreshListView);

		listView.setAdapter(mPacksackListAdapter);
		mSpecialType  = getIntent().getStringExtra(SPECIAL_TYPE);
		System.out.println("mSpecialType.....>" + mSpecialType);
		// Pulls send no page number, so getPacksackListParams picks it from the list's mode.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new GetPacksackListAsy(ConditionPacksackUi.this, false).executeAsy(mSpecialType);
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads with page 1 and isFirst set on every return to the screen, including the first
		// showing after onCreate.
		new GetPacksackListAsy(this, true).executeAsy(mSpecialType, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Fetches one page of backpack items: doInBackground posts the query and doStuffWithResult
	 * applies the response to the list.
	 */
	class GetPacksackListAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{
		
		/**
		 * Set only for the onResume load, so a null parse result then counts as an empty backpack.
		 */
		boolean isFirstGet = false;
		
		
		public GetPacksackListAsy(Context context, boolean isFirst) {
			super(context);
			isFirstGet = isFirst;
		}

		@Override
		public ResponseResult doInBackground(
				Map<String, Object>... params) {
			ResponseResult result = null; 
			try {
				// On AppException the trace is printed and null is returned.
				result = ApiClient._post(mContext, ApiClient.HTTP_GET_PACKSACK_LIST, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void doStuffWithResult(
				ResponseResult responseResult) {
			System.out.println("\u80cc\u5305\u7269\u54c1\u3002\u3002\u3002\u3002\u3002\u3002" + responseResult);
			// A success value of 1 or more means the result text holds the items.
			if(responseResult.getSuccess() >= 1){
				List<MyGood> newGoods = JsonUtils.parseMyGoods(responseResult.getResult());
				System.out.println("mSpecialType...." + mSpecialType);
				// nothing in the backpack: offer to go to the store (not for an empty page after the last)
				if(((isFirstGet && newGoods == null)
						|| (newGoods != null && newGoods.size() == 0)) && mPullToRefreshListView.getCurrentMode() == 1){
					mPacksackListAdapter.getDatas().clear();
					mPacksackListAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
					// The type's display name comes from a string resource named "specialtype_"
					// plus the type, and is used in the prompt and sent to the store.
					final String goodName = mContext.getString(mContext.getResources().getIdentifier("specialtype_" + mSpecialType, "string", mContext.getPackageName()));
					CommonConfirmAlert.showPromptAlert(mContext, mContext.getString(R.string.prompt),String.format(mContext.getString(R.string.go_store_prompt), goodName), 
							new OnHandleListerner() {
								
								@Override
								public void onHandle() {
									// Confirming the prompt opens the store filtered to this same
									// type.
									Intent intent = new Intent(mContext,StoreGoodsActivity.class);
									intent.putExtra("special_type", mSpecialType);
									intent.putExtra("type_name", goodName);
									mContext.startActivity(intent);
								}
							});
				}else{
					// mode 1: refreshing from the top, so start over
					if(mPullToRefreshListView.getCurrentMode() == 1){
						mPacksackListAdapter.getDatas().clear();
					}
					System.out.println("\u7269\u54c1\u3002\u3002" + newGoods);
					if(newGoods != null){
						mPacksackListAdapter.getDatas().addAll(newGoods);
					}
					mPacksackListAdapter.notifyDataSetChanged();
					mPullToRefreshListView.onRefreshComplete();
				}
					
			}else{
				// On failure the server text is shown as a toast and the list is left as it was.
				Toast.makeText(mContext, responseResult.getResult(), Toast.LENGTH_LONG).show();
			}
		}
		
		public void executeAsy(String specialType){
			this.execute(getPacksackListParams(specialType));
		}
		
		public void executeAsy(String specialType, int pageno){
			this.execute(getPacksackListParams(specialType, pageno));
		}
		
		private Map<String, Object> getPacksackListParams(String specialType){
			return getPacksackListParams(specialType, -1);
		}
		
		private Map<String, Object> getPacksackListParams(String specialType, int pageno) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId",ApplicationContext.getUserId_2());
			params.put("LoginCode", ApplicationContext.getLoginCode());
			params.put("Lang", ApiClient.getLanguage());
			params.put("Type", 0);
			params.put("SubType", 0);
			params.put("Keyword", "");
			params.put("BagType", 2);
			params.put("SpecialType", specialType);
			// -1 marks "no page given", which the one-argument executeAsy passes.
			if(pageno != -1){
				params.put("PageNo", pageno);
			}else{
				if (mPullToRefreshListView.getCurrentMode() == 1) {
					params.put("PageNo", 1);
				} else {
					// next page derived from the number of items already loaded
					int size = mPacksackListAdapter.getCount();
					// With 40 items loaded, 40 % 20 is 0, so page 40/20+1 = 3 is asked for; with
					// 45 items, 45/20+2 = 4; with none, page 1.
					params.put("PageNo", size % PAGER_NUM == 0 ?size
							/ PAGER_NUM + 1 : size / PAGER_NUM + 2);
				}
			}
			params.put("PageSize", PAGER_NUM);
			return params;
		}
	}

}
