/*
 * Sends a device activation request. executeAsy collects the device model, OS release, network
 * type, a device id from Machine and the partner id string into one map and passes it to execute;
 * doInBackground posts that map to the activation endpoint, and doStuffWithResult only prints the
 * reply.
 */
package com.lanlarel.network;

import android.content.Context;
import android.os.Build;

import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.utils.Machine;

import java.util.HashMap;
import java.util.Map;

public class ActivateAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

	public ActivateAsy( Context context, boolean showMsg ) {
		super( context, showMsg );
	}

	@Override
	public void doStuffWithResult( ResponseResult result ) {
		System.out.println("激活软件结果。。。" + result);
	}

	@Override
	public ResponseResult doInBackground( Map<String, Object>... params ) {
		ResponseResult result = null;
		// A failed post is caught and logged, so the result stays null instead of an exception
		// reaching the caller.
		if (params != null) {
			try {
				result = ApiClient._post(mContext, ApiClient.HTTP_ACTIVATE, params[0], null);
			} catch ( AppException e ) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void executeAsy() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("OS", android.os.Build.MODEL);
		params.put("OSVersion", android.os.Build.VERSION.RELEASE);
		params.put("Network", ApiClient.getNetworkType(mContext));
		params.put("UDID", Machine.getUniqueId(mContext));
		params.put("Partner", mContext.getString(R.string.partner_id));
		execute(params);
	}

}
