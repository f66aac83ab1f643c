package com.lanlarel.ui.lover;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.widget.Panel;
import java.util.Map;

public class LoverActivity extends BaseActivity implements
		Panel.OnPanelListener, View.OnClickListener {
	/** 当前任务消息 **/
	private TaskGetMsgInfo mTaskGetMsgInfo;
	class ViewHolder {
		LinearLayout llTime;
		TextView tvTime;
		RelativeLayout itemLayout;
		TextView message;
		ImageView loverFaceLeft;
		ImageView loverFaceRight;
		LinearLayout llMessage;
		ImageView ivTaskContent;
		ProgressBar progressBarVideo;
		ImageView playVideo;
		TextView tvTaskAudioDuration;
		TextView tvTaskTitle;
		TextView tvTaskContent;
		ImageView envelopes_read;
		TextView read_text;
		RelativeLayout rlTaskItem;
		Button bUrge;
	}

	/** 获取任务消息 **/
	private class TaskGetMsg extends
	LoadingDialog<Map<String, Object>, ResponseResult> {

		public TaskGetMsg(Context context, ProgressBar pb) {
			super(context, pb, false);
		}

		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			// With a null parameter map no request is sent and null is returned; null is also
			// returned when the call throws AppException.
			if (params[0] != null)
				try {
					rr = ApiClient._post(mContext, ApiClient.HTTP_LOVER_TASK_GET_MSG,
							params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			Log.e("++", "2622  获取推送消息 返回结果：" + rr.toString());
			try {
				// Success alone is not enough: a result of exactly "[]" means there is no message,
				// and then the current task, the lover info and the task list are left as they
				// were.
				if (rr.getSuccess() >= 1&&!rr.getResult().equals("[]")) {
					// 获取成功
					mTaskGetMsgInfo = JsonUtils.parseTaskGetMsgInfo(rr
							.getResult());
					showCurrentTask();
					setLoverInfoView();
					// 获取情侣任务列表
					taskGetList();
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}

	}

	/** 分享任务 **/
	private class TaskShare extends
	LoadingDialog<Map<String, Object>, ResponseResult> {

		public TaskShare(Context context, ProgressBar pb) {
			super(context, pb);
		}


		public ResponseResult doInBackground(Map<String, Object>... params) {
			ResponseResult rr = null;
			// As in TaskGetMsg, a null map or an AppException yields null.
			if (params[0] != null)
				try {
					rr = ApiClient._post(mContext,
							ApiClient.HTTP_LOVER_TASK_SHARE, params[0], null);
				} catch (AppException e) {
					e.printStackTrace();
				}
			return rr;
		}

		@Override
		public void doStuffWithResult(ResponseResult rr) {
			// Both outcomes toast the server's result text, so the wording comes from the
			// response.
			if (rr.getSuccess() >= 1) {
				// 分享成功
				Toast.makeText(getApplicationContext(), rr.getResult(),
						Toast.LENGTH_SHORT).show();
			} else {
				// 分享失败
				Toast.makeText(getApplicationContext(), rr.getResult(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
