/*
 * Lists the explore areas of the entry whose name ("secret_name") and id ("secret_id") arrive as
 * intent extras. GetAreaAsy posts the user id and that id, takes the "AllOpenArea" field of the
 * reply as areaList, and binds it to the list. Loading happens in onCreate and again in onRestart.
 * Tapping an area stores its id and name in ApplicationContext statics and opens
 * ExploreMonsterActivity. onResume closes the screen when ApplicationContext.FamHaveNext is set.
 */
package com.lanlarel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.adapter.ExploreAreaAdapter;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.explore.ExploreArea;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAreaActivity extends BaseActivity {
	
	/** 探险区域列表 */
	private ListView mAreaLv;
	/**
	 * Replaced on every successful load; item clicks index into it by list position.
	 */
	private List<ExploreArea> areaList;
	private ExploreAreaAdapter mAdapter;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_select_area);
		mContext = this;
		
		((TextView)findViewById(R.id.season_title_tv)).setText(getIntent().getExtras().getString("secret_name"));
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView)findViewById(R.id.common_head_title)).setText(R.string.explore);
		
		mAreaLv = (ListView) findViewById(R.id.area_content_lv);
		mAreaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The chosen area goes into ApplicationContext statics rather than into intent
				// extras.
				ApplicationContext.setAreaId(Integer.valueOf(areaList.get(arg2).getAreaID()));
				ApplicationContext.areaName = areaList.get(arg2).getName();
				Intent intent = new Intent(SelectAreaActivity.this, ExploreMonsterActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.common_head_back).setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		
		executeAsy();
	}
	
	/**
	 * FamID comes from the launching intent; Lang is fixed to "cn" here.
	 */
	private void executeAsy(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("UserID", ApplicationContext.getUserId_2());
		paramsMap.put("FamID", getIntent().getStringExtra("secret_id"));
		paramsMap.put("Lang", "cn");
		new GetAreaAsy(mContext, null).execute(paramsMap);
	}
	
	public class GetAreaAsy extends LoadingDialog<Map<String, Object>, ResponseResult>{

		public GetAreaAsy(Context context, ProgressBar progressBar) {
			super(context, progressBar);
		}

		@Override
		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			System.out.println("获取秘境区域...... "+ApiClient.HTTP_EXPLORE_AREA + "?UserID="+ApplicationContext.getUserId_2()
					+ "&FamID="+getIntent().getStringExtra("secret_id") + "&Lang=cn");
			try {
				rr = ApiClient._post(mContext, ApiClient.HTTP_EXPLORE_AREA, params[0], null);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult result) {
			System.out.println("获取秘境区域...... "+result);
			// Only -1001 is treated as failure; any other code is parsed as JSON. A JSONException
			// is printed and leaves the current list in place.
			if (result.getSuccess() == -1001) {
				Toast.makeText(mContext, "获取区域列表失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result.getResult());
					areaList = JsonUtils.parseExploreAreas(jsonObject.getString("AllOpenArea"));
					setAreaData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Builds a new adapter on each load instead of updating the old one.
	 */
	private void setAreaData(){
		mAdapter = new ExploreAreaAdapter(mContext, areaList);
		mAreaLv.setAdapter(mAdapter);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		executeAsy();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(ApplicationContext.FamHaveNext){
			// The flag is reset before finishing, so a later resume does not close the screen
			// again unless the flag is set again.
			ApplicationContext.FamHaveNext = false;
			finish();
		}
	}
}
