/*
 * Shows the explore notice screen, with a back button that finishes the activity and a WebView
 * that loads a fixed remote page with JavaScript enabled.
 */
package com.lanlarel.ui.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.BaseActivity;

public class ExploreNoticeActivity extends BaseActivity{

	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_rule_layout);
		
		(findViewById(R.id.common_head_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.common_head_title)).setText("探索公告");
		
		mWebView = (WebView) findViewById(R.id.pk_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);  

		// A scale of 75 opens the page zoomed out to three quarters of its normal size.
		mWebView.setInitialScale(75);
		//探索公告网址
		mWebView.loadUrl("http://www.app-host.example/app/api/app/instance/single_people_fam.html");
	}
	
	
}
