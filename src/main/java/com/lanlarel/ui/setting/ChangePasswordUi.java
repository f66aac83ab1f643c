/*
 * Lets the user change their password: the header's home button submits, back closes the screen
 * with a slide animation, and the forgot-password view opens that screen. changePassWord checks
 * the fields in order and stops at the first failure with a prompt dialog, then sends the old and
 * new passwords in a ChangePassWordAsy request. On success the task stores a new password hash in
 * ApplicationContext and in the app parameters under user_password, then closes the screen.
 */
package com.lanlarel.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.login.ForgetPasswardUi;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.CommonConfirmAlert;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordUi extends BaseActivity implements OnClickListener {

    /**
     * Old, new and confirm fields, read and trimmed in changePassWord.
     */
    EditText oldEt;

    EditText newEt;

    EditText sureEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_change_password);
        // The header's home button is made visible here and acts as the submit control.
        findViewById(R.id.common_head_home).setOnClickListener(this);
        findViewById(R.id.common_head_home).setVisibility(View.VISIBLE);
        findViewById(R.id.common_head_back).setOnClickListener(this);
        findViewById(R.id.forget_passward).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_head_title))
                .setText(R.string.change_password);
        oldEt = (EditText) findViewById(R.id.old_et);
        newEt = (EditText) findViewById(R.id.new_et);
        sureEt = (EditText) findViewById(R.id.sure_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_head_home:
            changePassWord();
            break;
        case R.id.common_head_back:
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_rignt_out);
            break;
        case R.id.forget_passward:
            startActivity(new Intent(ChangePasswordUi.this,
                    ForgetPasswardUi.class));
            break;
        default:
            break;
        }
    }

    public void changePassWord() {
        // All three values are trimmed, so leading and trailing spaces neither count toward the
        // length nor get sent.
        String oldPass = oldEt.getText().toString().trim();
        String newPass = newEt.getText().toString().trim();
        String surePass = sureEt.getText().toString().trim();

        // Checks run in order: old password length, new password length, then confirmation. Each
        // requires at least 6 characters where it applies, and the first failure shows its own
        // prompt and returns. A 5-character old password is therefore reported even if the new
        // entries also differ.
        if (StringUtils.isEmpty(oldPass) || oldPass.length() < 6) {
            CommonConfirmAlert.showPromptAlert(ChangePasswordUi.this,
                    getString(R.string.prompt),
                    getString(R.string.the_original_password_is_illegal))
                    .show();
            return;
        }

        if (StringUtils.isEmpty(newPass) || newPass.length() < 6) {
            CommonConfirmAlert.showPromptAlert(ChangePasswordUi.this,
                    getString(R.string.prompt),
                    getString(R.string.the_new_password_is_illegal)).show();
            return;
        }
        if (!newPass.equals(surePass)) {
            CommonConfirmAlert.showPromptAlert(
                    ChangePasswordUi.this,
                    getString(R.string.prompt),
                    getString(R.string.two_input_password_is_not_consistent))
                    .show();
            return;
        }

        // The old password's hash must match the one stored locally before any request is sent.
        if (!StringUtils.passwordHash(ApplicationContext.getAccount(), oldPass).equals(ApplicationContext.getPassword())) {
            CommonConfirmAlert.showPromptAlert(ChangePasswordUi.this,
                    getString(R.string.prompt),
                    getString(R.string.the_old_password_input_error)).show();
            return;
        }
        // The old and new passwords are sent as entered, not as hashes; only the local check uses
        // the hash.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("LoginCode", ApplicationContext.getLoginCode());
        params.put("Lang", ApiClient.getLanguage());
        params.put("OldPassword", oldPass);
        params.put("NewPassword", newPass);
        new ChangePassWordAsy(this).execute(params);
    }

    class ChangePassWordAsy extends
            LoadingDialog<Map<String, Object>, ResponseResult> {

        public ChangePassWordAsy(Context context) {
            super(context);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            // Returns the post result, or null when AppException is thrown and printed.
            try {
                return ApiClient._post(mContext,
                        ApiClient.HTTP_CHANGE_PASSWORD, params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            // On success the message is shown here and again by the toast after the if, and the
            // screen closes. On failure only the later toast runs and the screen stays open.
            if (rr.getSuccess() >= 1) {
                Toast.makeText(ChangePasswordUi.this, rr.getResult(),
                        Toast.LENGTH_LONG).show();
                // The new password is read again from the field after the request, so the stored
                // hash is that of whatever the field holds at that moment.
                ApplicationContext.setPassword(StringUtils.passwordHash(ApplicationContext.getAccount(),
                        newEt.getText().toString().trim()));
                // Persists the same hash under user_password in the app parameters, next to the
                // in-memory copy just set.
                AppConfig.setAppParams(ChangePasswordUi.this, "user_password", ApplicationContext.getPassword());
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_rignt_out);
            }
            Toast.makeText(ChangePasswordUi.this, rr.getResult(),
                    Toast.LENGTH_LONG).show();
        }
    }

}
