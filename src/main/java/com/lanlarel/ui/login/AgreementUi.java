/*
 * Shows a full-screen page with no title bar that reads a text asset on a background task and
 * displays it. A progress bar is visible while the read runs. If the read gives back empty text, a
 * retry button appears, and tapping it starts the same task again. The header back button closes
 * the page with a slide animation.
 */
package com.lanlarel.ui.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.FileUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;

import java.io.IOException;

/**
 * 协议页面
 */
public class AgreementUi extends BaseActivity implements OnClickListener {
	/**
	 * 初始化显示Title
	 */
	@Override
	public void initThemeTitle() {
		// Android only accepts window features before the content view is set, so this must run
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 初始化Title设置
	 */
	@Override
	public void initValueThemeTile() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_agreement);
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.yudo_agreement);
		findViewById(R.id.common_head_back).setOnClickListener(this);

		mLoadPb = (ProgressBar) findViewById(R.id.load_pb);
		mContentTv = (TextView) findViewById(R.id.content);
		mLoadBt = (Button) findViewById(R.id.load_agin);
		mLoadBt.setOnClickListener(this);
		// Loading starts as soon as the views are bound; onClick starts the same task again from
		// the retry button.
		new LoadAgreementAsy().execute(FILE_PATH_NAME);
		Utils.setButtonStateChangeListener(mLoadBt);
	}
	
	final static String FILE_PATH_NAME = "file:///android_asset/youdu_user_agreement";

	TextView mContentTv;
	Button mLoadBt;
	ProgressBar mLoadPb;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_head_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_rignt_out);
			break;
		case R.id.load_agin:
			new LoadAgreementAsy().execute(FILE_PATH_NAME);
			break;

		default:
			break;
		}

	}

	class LoadAgreementAsy extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Starts empty so that a failed read returns an empty string instead of null, and
			// onPostExecute then shows the retry button.
			String agreementString = "";
			try {
				agreementString = FileUtils.readInStream(getAssets().open(
						"youdu_user_agreement"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return agreementString;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				// Each attempt, including a retry, first shows the progress bar and hides the
				// retry button.
				mLoadPb.setVisibility(View.VISIBLE);
				mLoadBt.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadPb.setVisibility(View.GONE);
			// Only an empty result shows the retry button; the text is still set, so the content
			// view ends up blank.
			if (StringUtils.isEmpty(result)) {
				mLoadBt.setVisibility(View.VISIBLE);
			}
			// The asset stores line breaks as the two characters backslash and n, so "a\\nb" is
			// shown on two lines.
			mContentTv.setText(result.replace("\\n", "\n"));
			System.out.println(result);
		}
	}
}
