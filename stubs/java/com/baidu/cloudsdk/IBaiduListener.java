package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Baidu cloud SDK's result callback (share and social sign-in), which no package
 * registry serves. The stand-ins in com.baidu.cloudsdk.social report through it.
 */
public interface IBaiduListener {

	void onComplete();

	void onComplete(JSONObject data);

	void onComplete(JSONArray data);

	void onCancel();

	void onError(BaiduException ex);
}
