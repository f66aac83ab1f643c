/*
 * Fetches one page of the task list from the server on a background thread through LoadingDialog.
 * The request carries the logged-in user's id, login code, language, page number, page size and
 * task type. executeAsy stores the refresh mode in mRefreshMode before it starts the request, so a
 * subclass's doStuffWithResult can tell a reload from a load-more; here that callback does
 * nothing.
 */
package com.lanlarel.ui.task;

import android.content.Context;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务列表
 * 
 *
 */
public class GetTaskListAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
	private static final int PAGE_SIZE = 20;

	/**
	 * Set by executeAsy; mode 1 asks for page 1, and any other value asks for the page after the
	 * rows already loaded.
	 */
	protected int mRefreshMode;

	public GetTaskListAsy(Context context, boolean needProgressDialog) {
		super(context, needProgressDialog);
	}

	@Override
	public ResponseResult doInBackground(Map<String, Object>... params) {
		ResponseResult result = null;
		try {
			// On AppException the stack trace is printed and null is returned as the result.
			result = ApiClient._post(mContext, ApiClient.HTTP_GET_TASK_LIST, params[0], null);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void doStuffWithResult(ResponseResult result) {
	}

	/**
	 * 执行异步任务 size 放达当前view的大小
	 * 
	 * @param refreshMode
	 * @param size
	 */
	public void executeAsy(int refreshMode, int size, int type) {
		this.mRefreshMode = refreshMode;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", ApplicationContext.getUserId_2());
		params.put("LoginCode", ApplicationContext.getLoginCode());
		params.put("Lang", ApiClient.getLanguage());
		if (refreshMode == 1) {
			params.put("PageNo", 1);
		} else {
			// With 20 rows loaded, 20 % 20 is 0 and page 2 is requested; with 25 rows, 25 / 20 + 2
			// gives page 3.
			params.put("PageNo", size % PAGE_SIZE == 0 ? (size / PAGE_SIZE + 1) : (size / PAGE_SIZE + 2));
		}
		params.put("PageSize", PAGE_SIZE);
		params.put("Type", type);
		this.execute(params);
	}

}
