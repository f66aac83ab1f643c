/*
 * Subclasses implement doInBackground and signal failure by returning null, and handle success in
 * doStuffWithResult. The progress UI appears in onPreExecute and is removed by onPostExecute,
 * onCancelled or doCancel. Cancelling the dialog with back calls doCancel, which stops the task so
 * the result is never delivered.
 */
package com.lanlarel.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanlarel.R;

/**
 * 后台请求：执行时显示进度条和/或进度对话框，结束后隐藏；结果不为null时交给doStuffWithResult，
 * 为null时提示失败（failMsg）
 */
public abstract class LoadingDialog<Params, Result> extends AsyncTask<Params, Integer, Result> {

	protected Context mContext;
	/** 构造时传入的进度条，可为null */
	protected ProgressBar mProgressPar;
	private boolean mShowDialog;
	private ProgressDialog mDialog;

	/**
	 * 显示进度对话框
	 */
	public LoadingDialog(Context context) {
		this(context, null, true);
	}

	public LoadingDialog(Context context, boolean showDialog) {
		this(context, null, showDialog);
	}

	/**
	 * 只显示进度条（可为null）
	 */
	public LoadingDialog(Context context, ProgressBar progressBar) {
		this(context, progressBar, false);
	}

	public LoadingDialog(Context context, ProgressBar progressBar, boolean showDialog) {
		mContext = context;
		mProgressPar = progressBar;
		mShowDialog = showDialog;
	}

	@Override
	public abstract Result doInBackground(Params... params);

	public abstract void doStuffWithResult(Result result);

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mProgressPar != null) {
			mProgressPar.setVisibility(View.VISIBLE);
		}
		// 对话框只能显示在未结束的Activity上
		if (mShowDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			// The dialog is indeterminate and cancelable, so pressing back triggers the listener
			// below instead of only closing the dialog.
			mDialog = ProgressDialog.show(mContext, null,
					mContext.getString(R.string.server_communicating), true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							doCancel();
						}
					});
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		hideProgress();
		// Null means failure, so a background step whose real result can be null must wrap it or
		// failMsg will be shown.
		if (result != null) {
			doStuffWithResult(result);
		} else {
			failMsg();
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute once the task is cancelled, so neither
		// doStuffWithResult nor failMsg runs.
		super.onCancelled();
		hideProgress();
	}

	/**
	 * 取消任务（结果不再处理）并隐藏进度
	 */
	public void doCancel() {
		// cancel(true) may interrupt the background thread. hideProgress then runs again in
		// onCancelled, where mDialog is already null.
		cancel(true);
		hideProgress();
	}

	private void hideProgress() {
		if (mProgressPar != null) {
			mProgressPar.setVisibility(View.GONE);
		}
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 对话框所在的Activity已经关闭
				e.printStackTrace();
			}
		}
		// Cleared so that repeated calls, such as doCancel followed by onCancelled, skip the
		// dismiss.
		mDialog = null;
	}

	/**
	 * Protected so subclasses can replace the generic failure message with their own.
	 */
	protected void failMsg() {
		Toast.makeText(mContext, R.string.server_communicate_failure, Toast.LENGTH_SHORT).show();
	}
}
