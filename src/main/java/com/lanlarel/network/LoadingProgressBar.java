/*
 * Base AsyncTask that shows a given ProgressBar while a subclass's doInBackground runs. A non-null
 * result is then passed to doStuffWithResult, and a null result or a cancellation goes to failMsg.
 * Both onPostExecute and onCancelled hide the bar first. The ProgressBar must be non-null because
 * every lifecycle step touches it.
 */
package com.lanlarel.network;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public abstract class LoadingProgressBar<Input, Result> extends AsyncTask<Input, Integer, Result> {
	
	private ProgressBar mProgressBar;
	protected Context mContext;
	/**
	 * A string resource id, used by failMsg as the toast text.
	 */
	private int mFailMsg;
	
	public LoadingProgressBar(Context context, ProgressBar loadingBar, int failMsg) {
		mProgressBar = loadingBar;
		mContext = context;
		mFailMsg = failMsg;
	}

	@Override
	public abstract Result doInBackground(Input... params);

	@Override
	protected void onPreExecute() {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setPressed(true);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		mProgressBar.setPressed(false);
		mProgressBar.setVisibility(View.GONE);
		// Null is how subclasses signal a failed request, for example when their post throws.
		if (result != null) {
			doStuffWithResult(result);
		}else{
			failMsg();
		}
	}
	
	public abstract void doStuffWithResult(Result result);
	
	@Override
	protected void onCancelled() {
		mProgressBar.setPressed(false);
		mProgressBar.setVisibility(View.GONE);
		failMsg();
		super.onCancelled();
	}
	
	protected void failMsg(){
		Toast.makeText(mContext, mFailMsg, Toast.LENGTH_LONG).show();
	}
}
