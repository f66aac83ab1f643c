/*
 * Submits an action on a play topic to ApiClient.HTTP_TOPIC_EXECUTE, optionally with text and with
 * image, audio or video files. getParams builds one map that holds the form fields plus a nested
 * file map under PARAMS_FILES, and doInBackground pulls that file map back out before posting. On
 * success the reply is parsed into a TopicMsg and passed to doResult, an empty hook that
 * subclasses override to use it.
 */
package com.lanlarel.network;

import android.content.Context;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.topic.TopicMsg;
import com.lanlarel.utils.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TopicExecuteAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {
    /**
     * Key under which getParams stores the upload files inside the ordinary parameter map.
     */
    public static final String PARAMS_FILES = "params_files";
    public TopicExecuteAsy(Context context, boolean needProgressDialog) {
        super(context, needProgressDialog);
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult msg = null;
        try {
            // remove both returns the file map and strips it from the form fields, so the files
            // are posted only as files and not also as a plain parameter.
            Map<String, File> filesMap = (Map<String, File>) params[0].remove(PARAMS_FILES);
            msg = ApiClient._post(mContext, ApiClient.HTTP_TOPIC_EXECUTE, params[0], filesMap);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public void doStuffWithResult(ResponseResult rr) {
        if(rr.getSuccess() >= 1){
            TopicMsg topicMsg = JsonUtils.parseTopicMsg(rr.getResult());
            doResult(topicMsg);
        } else {
            Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_SHORT).show();
        }
    }

    public void doResult(TopicMsg topicMsg) {

    }

    public Map<String, Object> getParams(String playTopicId, int action, String content, File image, File audio, File video) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("PlayTopicId", playTopicId);
        params.put("Content", content);
        params.put("Action", action);//操作类型，-1002 催一催
        // Always created, even when every file argument is null, so doInBackground receives an
        // empty map rather than none.
        Map<String, File> files = new HashMap<String, File>();
        if(image!=null){
            files.put("Image", image);
        }
        if(audio!=null){
            files.put("Audio", audio);
        }
        if(video!=null){
            files.put("Video", video);
        }
        params.put(PARAMS_FILES, files);
        return params;
    }


    /**
     * 执行剧本操作
     * @param playTopicId 剧本ID
     * @param action 操作类型
     */
    public void performAction(String playTopicId, int action) {
        // Sends empty content and no files; only the action code differs from urged.
        execute(getParams(playTopicId, action, "", null, null, null));
    }

    /**
     * 催一催（-1002）
     * @param playTopicId 剧本ID
     */
    public void urged(String playTopicId) {
        execute(getParams(playTopicId, -1002, "", null, null, null));
    }
}
