/*
 * Shows a row for each of five social platforms and binds or unbinds each one through the Baidu
 * cloud social SDK. updateAuthButtonState reads each platform's session from SessionManager and
 * writes the row's text and colour. Each auth_ method then treats that same text as the row's
 * state: it starts SocialOAuthActivity when the row reads unauthorized, and removes the session
 * otherwise. AuthListener receives the OAuth outcome. It refreshes the rows after a plain
 * completion and reports errors in an alert through showAlert.
 */
package com.lanlarel.ui.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.lanlarel.R;
import com.lanlarel.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocietyAccountUi extends BaseActivity implements View.OnClickListener{
    private TextView sinaOauthView;
    private TextView kaixinOauthView;
    private TextView qqOauthView;
    private TextView qZoneOauthView;
    private TextView renrenOauthView;
    /**
     * Client id configured for the Baidu media type. The same id is sent in every platform's OAuth
     * request; only media_type differs between them.
     */
    private String clientID;
    /**
     * Created at the end of onCreate. It is registered through SocialOAuthActivity's static
     * setListener right before each OAuth launch.
     */
    private AuthListener mAuthListener;
    /**
     * Built while the activity is constructed, so it posts to the main looper. showAlert therefore
     * runs its dialog work there, whatever thread delivers onError.
     */
    final Handler handler = new Handler();
    /**
     * Only the no-argument onComplete refreshes the rows. The JSON variants show the same toast
     * but leave the row text unchanged, and onCancel only logs.
     */
    private class AuthListener implements IBaiduListener {

        @Override
        public void onComplete() {
            Log.d("SocietyAccountUi","authorized onComplete");
            Toast.makeText(SocietyAccountUi.this, R.string.authorized_success, Toast.LENGTH_SHORT).show();
            // Re-reads every session, so the newly bound platform switches to the authorized text
            // in blue.
            updateAuthButtonState();
        }

        @Override
        public void onComplete(JSONObject data) {
            Toast.makeText(SocietyAccountUi.this, R.string.authorized_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(JSONArray data) {
           Toast.makeText(SocietyAccountUi.this, R.string.authorized_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
          Log.d("SocietyAccountUi","authorized oncancel");
        }

        @Override
        public void onError(BaiduException ex) {
            Log.d("SocietyAccountUi","authorized onerror =" + ex.toString());
            // The title is the failure string and the body is the SDK's message. showAlert moves
            // the dialog work onto the handler's thread.
            showAlert(R.string.authorized_failed,ex.getMessage());
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account);
        findViewById(R.id.common_head_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.common_head_title)).setText(R.string.account_binding);
        findViewById(R.id.common_head_home).setVisibility(View.GONE);
        clientID = SocialConfig.getInstance(this).getClientId(MediaType.BAIDU);
        sinaOauthView = (TextView)findViewById(R.id.sinaAuth);
        qqOauthView = (TextView)findViewById(R.id.qqAuth);
        qZoneOauthView = (TextView)findViewById(R.id.qzoneAuth);
        kaixinOauthView = (TextView)findViewById(R.id.kaixinAuth);
        renrenOauthView = (TextView)findViewById(R.id.renrenAuth);
        // Row text must be set before any tap, because the auth_ methods compare it with the
        // unauthorized string to choose between binding and unbinding.
        updateAuthButtonState();
        mAuthListener = new AuthListener();
    }
    
    /**
     * When the text equals unauthorized, this launches SocialOAuthActivity with client_id and this
     * platform's media_type. Any other text removes the stored session instead. The rows are
     * refreshed only when remove returns true, so a failed removal leaves the row still reading
     * authorized.
     */
    public void auth_sinaweibo(View v){
        if(sinaOauthView.getText().equals(getResources().getString(R.string.unauthorized))) {
            Bundle bundle = new Bundle();
            bundle.putString("client_id", clientID);
            bundle.putString("media_type", MediaType.SINAWEIBO.toString());
            Intent i = new Intent(this, SocialOAuthActivity.class);
            i.putExtras(bundle);
            // The listener is static on SocialOAuthActivity, so it is set again before every
            // launch rather than once in onCreate.
            SocialOAuthActivity.setListener(mAuthListener);
            startActivity(i);
        } else {
            if(SessionManager.getInstance(this).remove(MediaType.SINAWEIBO.toString())) {
                updateAuthButtonState();
            }
        }
    } 
    
    /**
     * Same toggle as auth_sinaweibo, keyed on the QQWEIBO media type and its row.
     */
    public void auth_qqweibo(View v){
        if(qqOauthView.getText().equals(getResources().getString(R.string.unauthorized))) {
            Bundle bundle = new Bundle();
            bundle.putString("client_id", clientID);
            bundle.putString("media_type", MediaType.QQWEIBO.toString());
            Intent i = new Intent(this, SocialOAuthActivity.class);
            i.putExtras(bundle);
            SocialOAuthActivity.setListener(mAuthListener);
            startActivity(i);
        } else {
            if(SessionManager.getInstance(this).remove(MediaType.QQWEIBO.toString())) {
                updateAuthButtonState();
            }
        }    
    }
    
    /**
     * Same toggle as auth_sinaweibo, keyed on the QZONE media type and its row.
     */
    public void auth_qzone(View v){
        if(qZoneOauthView.getText().equals(getResources().getString(R.string.unauthorized))) {
            Bundle bundle = new Bundle();
            bundle.putString("client_id", clientID);
            bundle.putString("media_type", MediaType.QZONE.toString());
            Intent i = new Intent(this, SocialOAuthActivity.class);
            i.putExtras(bundle);
            SocialOAuthActivity.setListener(mAuthListener);
            startActivity(i);
        } else {
            if(SessionManager.getInstance(this).remove(MediaType.QZONE.toString())) {
                updateAuthButtonState();
            }
        }    
    }
    
    /**
     * Same toggle as auth_sinaweibo, keyed on the RENREN media type and its row.
     */
    public void auth_renren(View v){
        if(renrenOauthView.getText().equals(getResources().getString(R.string.unauthorized))) {
            Bundle bundle = new Bundle();
            bundle.putString("client_id", clientID);
            bundle.putString("media_type", MediaType.RENREN.toString());
            Intent i = new Intent(this, SocialOAuthActivity.class);
            i.putExtras(bundle);
            SocialOAuthActivity.setListener(mAuthListener);
            startActivity(i);
        } else {
            if(SessionManager.getInstance(this).remove(MediaType.RENREN.toString())) {
                updateAuthButtonState();
            }
        }    
    }
    
    /**
     * Same toggle as auth_sinaweibo, keyed on the KAIXIN media type and its row.
     */
    public void auth_kaixin(View v){
        if(kaixinOauthView.getText().equals(getResources().getString(R.string.unauthorized))) {
            Bundle bundle = new Bundle();
             bundle.putString("client_id", clientID);
             bundle.putString("media_type", MediaType.KAIXIN.toString());
             Intent i = new Intent(this, SocialOAuthActivity.class);
             i.putExtras(bundle);
             SocialOAuthActivity.setListener(mAuthListener);
             startActivity(i);
         } else {
             if(SessionManager.getInstance(this).remove(MediaType.KAIXIN.toString())) {
                 updateAuthButtonState();
             }
         }
    } 
    
    /**
     * Looks up each session by its media type name. A row counts as bound only when a session
     * exists and has not expired. An expired session therefore shows as unauthorized, and the next
     * tap starts OAuth again instead of unbinding.
     */
    private void updateAuthButtonState() {
        SessionManager.Session weibosession = SessionManager.getInstance(this).get(MediaType.SINAWEIBO.toString());
        setTextViewColor(sinaOauthView, weibosession != null && !weibosession.isExpired());
        
        SessionManager.Session qqsession = SessionManager.getInstance(this).get(MediaType.QQWEIBO.toString());
        setTextViewColor(qqOauthView, qqsession != null && !qqsession.isExpired());
        
        SessionManager.Session qzoneSession = SessionManager.getInstance(this).get(MediaType.QZONE.toString());
        setTextViewColor(qZoneOauthView, qzoneSession != null && !qzoneSession.isExpired());
        
        SessionManager.Session kaixinSession = SessionManager.getInstance(this).get(MediaType.KAIXIN.toString());
        setTextViewColor(kaixinOauthView, kaixinSession != null && !kaixinSession.isExpired());
        
        SessionManager.Session renrenSesssion = SessionManager.getInstance(this).get(MediaType.RENREN.toString());
        setTextViewColor(renrenOauthView, renrenSesssion != null && !renrenSesssion.isExpired());

    }   
    
    /**
     * Colour and text always change together. Any text other than the unauthorized string makes
     * the next tap on that row unbind.
     */
    private void setTextViewColor(TextView txView,boolean isAuthorited){
        if(isAuthorited) {
            txView.setTextColor(Color.BLUE);
            txView.setText(getResources().getString(R.string.authorized));
        } else {
            txView.setTextColor(Color.BLACK);
            txView.setText(getResources().getString(R.string.unauthorized));
        }
    }
    
    /**
     * Built on the first error and reused afterwards; later errors only reset its title and
     * message.
     */
    private AlertDialog mAlertDialog;
    private void showAlert(final int rId, final String msg){
        // The isFinishing check keeps a dialog from being shown on an activity that is already
        // closing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    if(mAlertDialog == null) {
                        // The positive button has no listener, so pressing it only dismisses the
                        // dialog.
                        mAlertDialog = new AlertDialog.Builder(SocietyAccountUi.this).setPositiveButton(R.string.app_ok, null).create();                   
                        mAlertDialog.setTitle(rId);
                        mAlertDialog.setIcon(android.R.drawable.ic_dialog_info);
                        mAlertDialog.setMessage(msg);
                        mAlertDialog.show();
                    } else if(mAlertDialog != null && !mAlertDialog.isShowing()){
                        mAlertDialog.setTitle(rId);
                        mAlertDialog.setMessage(msg);
                        mAlertDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_head_back:
            finish();
            // Called after finish so the two slide animations replace the default close
            // transition.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
            break;
        }
    }
}
