/*
 * Fetches version and announcement data, and shows the stored announcements in a dialog.
 * executeAsy first applies server URLs from the previously saved CheckVersion. It then posts the
 * client name, user id, language, version code, partner id and the saved alert version.
 * doStuffWithResult parses the reply and saves it through ApplicationContext, keeping the old
 * alert list when the alert version is unchanged. showNoticeDialog is independent of the task: it
 * reads the saved CheckVersion and builds one card per alert inside a full-screen dialog, so the
 * saved object is the state the two paths share.
 */
package com.lanlarel.network;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.CheckVersion;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：检测版本及显示公告
 */
public class CheckVersionAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

    /**
     * Passing false to LoadingDialog means this task is always constructed without the loading
     * dialog.
     */
    public CheckVersionAsy(Context context) {
        super(context, false);
    }

    @Override
    public ResponseResult doInBackground(Map<String, Object>... params) {
        ResponseResult result = null;
        if (params[0] != null)
            try {
                result = ApiClient._post (mContext, ApiClient.HTTP_CHECK_VERSION,
                        params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
        return result;
    }

    @Override
    public void doStuffWithResult(ResponseResult rr) {

        System.out.println("检测版本及公告。。。。。。"+rr);
        if(rr.getSuccess() >=1){
            // The reply text is parsed into a fresh CheckVersion before it is compared with the
            // saved one.
            CheckVersion checkVersion = JsonUtils.parseCheckVersion (rr.getResult ());
               CheckVersion oldVersion = ApplicationContext.getCheckVersion(mContext);
             // When the alert versions match, the saved alert list is copied onto the new object
             // before saving. For example, saved "3" and new "3" keep the old alerts, while saved
             // "3" and new "4" keep the alerts from the reply.
             if(oldVersion != null && oldVersion.getAlertVersion().equals(checkVersion.getAlertVersion()) ){
                checkVersion.setAlert(oldVersion.getAlert());
            }
            // Overwrites the saved CheckVersion, which the next executeAsy and showNoticeDialog
            // both read.
            ApplicationContext.setCheckVersion(mContext,checkVersion);
        } else {
            Toast.makeText(mContext,
                    rr.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    public void executeAsy() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Client", "app_version_android" );
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("Lang", ApiClient.getLanguage());
        params.put("Version",mContext.getString(R.string.version_code));
        params.put("Partner",mContext.getString(R.string.partner_id));
        // Server addresses saved by the last successful check are passed to ApiClient.setUrl
        // before execute is called. On the first run nothing is saved, so this step is skipped.
        CheckVersion checkVersion = ApplicationContext.getCheckVersion(mContext);
        if(checkVersion != null){
            ApiClient.setUrl (checkVersion.get_BASE_URL (),checkVersion.get_RESOURCE_URL (),checkVersion.get_PUSH_URL (),checkVersion.get_UPDATE_URL ());
        }
        // "0" is sent as the alert version when no CheckVersion has been saved yet.
        params.put("AlertVersion",checkVersion == null ? "0" : checkVersion.getAlertVersion());
        execute(params);
    }

    /**
     * Returns the dialog after trying to show it, or null when there is no saved CheckVersion, no
     * alert list, or an empty alert list.
     */
    public static Dialog showNoticeDialog(Context context){
        CheckVersion checkVersion = ApplicationContext.getCheckVersion(context);
        // Taken together, the checks pass only for a saved CheckVersion whose alert list is
        // non-null and has at least one entry.
        if(checkVersion != null && checkVersion.getAlert() !=null && (checkVersion.getAlert()  == null || checkVersion.getAlert().size() != 0)){
            final Dialog dlg = new Dialog(context, R.style.MMTheme_Scale);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout viewGroup = (RelativeLayout)inflater.inflate(R.layout.notice_dialog_back, null);
            // The close view only dismisses the dialog; nothing is saved about which alerts were
            // seen.
            viewGroup.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            LinearLayout contentLl = (LinearLayout) viewGroup.findViewById(R.id.content_ll);
            List<CheckVersion.Alert> alerts = checkVersion.getAlert();
            // Each alert becomes one vertical card with a 20-pixel bottom margin, 20-pixel top and
            // bottom padding, and a white background drawable, appended to content_ll in list
            // order.
            for (int i = 0; i < alerts.size(); i++) {
                CheckVersion.Alert alert = alerts.get(i);
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                lParams.setMargins(0,0,0,20);
                linearLayout.setLayoutParams(lParams);
                linearLayout.setPadding(0,20,0,20);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBackgroundResource(R.drawable.white_background_wane);

                TextView titleTv = new TextView(context);
                titleTv.setTextColor(context.getResources().getColor(R.color.white));
                titleTv.setText(alert.getTitle());
                titleTv.setGravity(Gravity.CENTER_VERTICAL);
                titleTv.setBackgroundResource(R.drawable.notice_title_red_background);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                // The 70-pixel right margin ends the single-line bold title short of the card's
                // right edge.
                titleParams.setMargins(0,0,70,0);
                titleTv.setLayoutParams(titleParams);
                titleTv.setSingleLine();
                TextPaint tp = titleTv.getPaint();
                tp.setFakeBoldText(true);

                TextView timeTv = new TextView(context);
                timeTv.setTextColor(0xff646464);

                TextView contentTv = new TextView(context);
                contentTv.setTextColor(0xff646464);
                contentTv.setText(alert.getContent());

                // Only the title and content views are added to each card, title first.
                linearLayout.addView(titleTv);
                linearLayout.addView(contentTv);
                contentLl.addView(linearLayout);
            }

            dlg.setContentView(viewGroup);
            // The window is stretched to match the parent in both directions and centred, making
            // the dialog full-screen.
            WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
            params.width =  WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dlg.getWindow().setAttributes(params);
            // show can throw BadTokenException when the context's window token is no longer valid.
            // The exception is caught and printed, and the dialog is still returned.
            try {
                dlg.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            return dlg;
        }
        return null;
    }
}
