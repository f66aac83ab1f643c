/*
 * Redeems a gift-bag code. The header's home button is relabelled as the exchange button, and
 * tapping it with a non-blank code starts GetBagAsy, whose executeAsy wraps the code with the
 * user's credentials and language. A successful response is parsed into a bonus list and shown in
 * a reward dialog; a failed one shows the server's message as a toast.
 */
package com.lanlarel.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.widget.CommonConfirmAlert;

import java.util.HashMap;
import java.util.Map;

public class GiftBagGetUi extends BaseActivity implements OnClickListener {

    EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_bag_exchange);
        Button getBt = (Button) findViewById(R.id.common_head_home);
        getBt.setVisibility(View.VISIBLE);
        getBt.setText(getString(R.string.exchange));
        ((TextView) findViewById(R.id.common_head_title))
                .setText(R.string.get_gift_bag);
        findViewById(R.id.common_head_back).setOnClickListener(this);
        getBt.setOnClickListener(this);
        codeEt = (EditText) findViewById(R.id.code_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_head_back:
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_rignt_out);
            break;
        case R.id.common_head_home:
            // A code that is blank after trimming only shows a hint toast. The field is read and
            // trimmed again when sending, so the sent code has no surrounding spaces.
            if (StringUtils.isEmpty(codeEt.getText().toString().trim())) {
                Toast.makeText(GiftBagGetUi.this,
                        getString(R.string.input_exchange_code), Toast.LENGTH_LONG)
                        .show();
            } else {
                new GetBagAsy(GiftBagGetUi.this).executeAsy(codeEt.getText()
                        .toString().trim());
            }
            break;
        default:
            break;
        }

    }

    class GetBagAsy extends
            LoadingDialog<Map<String, Object>, ResponseResult> {

        public GetBagAsy(Context context) {
            super(context);

        }

        @SuppressWarnings("unchecked")
        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            // Stays null if no params map is given or the post throws AppException, which is only
            // printed.
            ResponseResult rr = null;
            if (params[0] != null) {
                try {
                    rr = ApiClient._post(mContext,
                            ApiClient.HTTP_EXCHAGE_GIFT_BAG, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return rr;
        }

        @Override
        public void doStuffWithResult(ResponseResult result) {
            // On success the result string is parsed as a bonus list for the dialog; otherwise it
            // is the message text for the toast.
            if (result.getSuccess() >= 1) {
                CommonConfirmAlert.showRewardsGift(mContext,getString(R.string.gift_bag_reward_goods),
                        true,JsonUtils.parseBonusList(result.getResult()));
            } else {
                Toast.makeText(mContext, result.getResult(), Toast.LENGTH_LONG)
                        .show();
            }

        }

        /**
         * Called from onClick. Builds the request map with the user id, login code, language and
         * the code, and passes it to execute as a single map.
         */
        public void executeAsy(String code) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UserId", ApplicationContext.getUserId_2());
            params.put("LoginCode", ApplicationContext.getLoginCode());
            params.put("Lang", ApiClient.getLanguage());
            params.put("Code", code);
            execute(params);
        }

    }

}
