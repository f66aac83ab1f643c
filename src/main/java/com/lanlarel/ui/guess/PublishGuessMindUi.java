/*
 * Lets the user set up a guess-mind round for the user in the "TargetId" extra: a hidden answer,
 * three hints and a reward item from the packsack. The reward is picked in PacksackActivity and
 * comes back through onActivityResult, which fills the fields that publish checks. publish
 * validates the form and runs PublishMind with the map from getPublishParams. On success the task
 * builds a GuessMind from the response plus the local hints, opens CurrentGuessMindUi with it and
 * finishes this screen. The header button opens HistoryGuessUi for the same target.
 */
package com.lanlarel.ui.guess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.GuessMind;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.StringUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.ImageWorker;
import com.lanlarel.widget.CommonConfirmAlert;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布猜心意
 */
public class PublishGuessMindUi extends BaseActivity implements View.OnClickListener {

    private EditText mMindEt;
    private EditText mPromptOneEt;
    private EditText mPromptTwoEt;
    private EditText mPromptThreeEt;
    private Button mPublishBt;
    private ImageView mRewardIv;
    private TextView mSelectRewardTv;
    private ImageFetcher mFetcher;
    private String mTargetId;
    
    /**
     * Set only from the packsack result in onActivityResult; publish refuses to send while this id
     * is empty.
     */
    private String mRewardUserItemId;
    private String mRewardImage;
    private String mRewardImageName;
    /**
     * Filled after a successful publish and passed on to CurrentGuessMindUi as the "guess_mind"
     * extra.
     */
    GuessMind mPublishMind;

    public static final String SHOW_GUESS_MIND_GUIDE = "show_guess_mind_guide";
    /**
     * Intent extra name for the play task id, which is later sent as PlayTaskId.
     */
    public static final String PLAYTASKID = "play_task_id";
    private String mPlayTaskId="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guess_my_mind);
        mFetcher = ImageFetcher.createImageFetcher(this, ApplicationContext.getDisplayWidth() / 2, "cache_image_normal", "publish_guess_mind",
                R.drawable.small_load_image);
        mTargetId = getIntent().getStringExtra("TargetId");
        // Replaces the field's initial value with whatever the intent carries under PLAYTASKID.
        mPlayTaskId = getIntent().getStringExtra(PLAYTASKID);
        
        findViewById(R.id.common_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_head_title)).setText(R.string.guess_my_mind);
        // The shared header's home button is reused here as a history button.
        Button titleBt = (Button) findViewById(R.id.common_head_home);
        titleBt.setVisibility(View.VISIBLE);
        titleBt.setText(R.string.history);
        titleBt.setOnClickListener(this);
        mMindEt = (EditText) findViewById(R.id.buried_heart_et);
        mPromptOneEt = (EditText) findViewById(R.id.promt_one_et);
        mPromptTwoEt = (EditText) findViewById(R.id.promt_two_et);
        mPromptThreeEt = (EditText) findViewById(R.id.promt_three_et);
        mPublishBt = (Button) findViewById(R.id.publish_bt);
        mSelectRewardTv = (TextView) findViewById(R.id.select_reward_tv);
        mRewardIv = (ImageView) findViewById(R.id.reward_iv);
        mPublishBt.setOnClickListener(this);
        mSelectRewardTv.setOnClickListener(this);
        
        // Shows the guide text in a CommonConfirmAlert prompt, passing SHOW_GUESS_MIND_GUIDE as
        // its key.
        CommonConfirmAlert.showCheckPromptAlert(
                PublishGuessMindUi.this,
                getString(R.string.prompt),
                getString(R.string.guess_mind_guide), SHOW_GUESS_MIND_GUIDE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_head_back:
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
            break;
        case R.id.common_head_home:
            Intent historyIntent = new Intent(this, HistoryGuessUi.class);
            historyIntent.putExtra("TargetId", mTargetId);
            startActivity(historyIntent);
            break;
        case R.id.select_reward_tv:
            // Opens the packsack with bag type "1" and the guess-mind flag; the chosen item comes
            // back through onActivityResult.
            Intent intent = new Intent(this, PacksackActivity.class);
            intent.putExtra("packsack_bag_type", "1");
            intent.putExtra("is_guess_mind", true);
            startActivityForResult(intent, 1);
            break;
        case R.id.publish_bt:
            publish();
            break;
        }
    }

    /**
     * Checks run in order and only the first failure is toasted: empty answer, then any empty
     * hint, then no reward chosen. The checks use trimmed text, but getPublishParams sends the
     * text exactly as typed.
     */
    private void publish() {
        
        if(StringUtils.isEmpty(mMindEt.getText().toString().trim())){
            Toast.makeText(this, R.string.mind_can_not_null, Toast.LENGTH_LONG).show();
        }else if(StringUtils.isEmpty(mPromptOneEt.getText().toString().trim())
                    ||StringUtils.isEmpty(mPromptTwoEt.getText().toString().trim())
                    ||StringUtils.isEmpty(mPromptThreeEt.getText().toString().trim())){
            Toast.makeText(this, R.string.tip_can_not_be_empty, Toast.LENGTH_LONG).show();
        }else if(StringUtils.isEmpty(mRewardUserItemId)){
            Toast.makeText(this, R.string.rewards_can_not_be_empty, Toast.LENGTH_LONG).show();
        }else{
            new PublishMind(this, null).execute(getPublishParams());
        }
        
    }
    
    /**
     * Posts the new round in the background; doInBackground returns null when no map is given or
     * when the post throws AppException.
     */
    class PublishMind extends LoadingDialog<Map<String, Object>, ResponseResult>{

        public PublishMind(Context context, ProgressBar pb) {
            super(context, pb);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult rr = null;
            if(params[0]!=null){
                try {
                    rr = ApiClient._post(mContext, ApiClient.HTTP_PUBLISH_GUESS_MIND, params[0], null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
            return rr;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            System.out.println("发布猜心意。。。。。。"+rr);
            // A success value of 1 or more counts as success; otherwise the server's result text
            // is shown as a long toast.
            if(rr.getSuccess()>=1){
                mPublishMind = JsonUtils.parseGuessMind(rr.getResult(), true);
                // The parsed GuessMind gets its sender, receiver and three hints from the session
                // and the form, so the next screen receives them together.
                mPublishMind.setSenderId(ApplicationContext.getUserId_2());
                mPublishMind.setReceiverId(mTargetId);
                mPublishMind.setHint1(mPromptOneEt.getText().toString());
                mPublishMind.setHint2(mPromptTwoEt.getText().toString());
                mPublishMind.setHint3(mPromptThreeEt.getText().toString());
                Intent intent = new Intent(mContext,CurrentGuessMindUi.class);
                intent.putExtra("TargetId", mTargetId);
                intent.putExtra("guess_mind", mPublishMind);
                startActivity(intent);      
                ((Activity)mContext).finish();
                Toast.makeText(mContext, R.string.operation_success, Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
            }
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is examined; request code 1 from the packsack launch is not
        // checked.
        switch (resultCode) {
        // result code 2: a reward item was chosen in the packsack
        case 2:
            mRewardImage = data.getStringExtra("good_image");
            mRewardUserItemId = data.getStringExtra("good_user_item_id");
            mRewardImageName = data.getStringExtra("good_image_name");
            // Shows the chosen item's image and name so the user can see which reward will be
            // sent.
            mFetcher.loadImage(Utils.getShopImageUrl(mRewardImage), mRewardIv);
            mSelectRewardTv.setText(mRewardImageName);
            break;
        }
    }
    
    /**
     * Builds the publish request from the session, the target, the form text and the chosen
     * reward's user item id.
     */
    public Map<String, Object> getPublishParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserId", ApplicationContext.getUserId_2());
        map.put("LoginCode", ApplicationContext.getLoginCode());
        map.put("Lang", ApiClient.getLanguage());
        map.put("TargetId", mTargetId);
        map.put("Question", mMindEt.getText().toString());
        map.put("Hint1", mPromptOneEt.getText().toString());
        map.put("Hint2", mPromptTwoEt.getText().toString());
        map.put("Hint3", mPromptThreeEt.getText().toString());
        map.put("PlayTaskId", mPlayTaskId);
        map.put("UserItemId", mRewardUserItemId);
        return map;
    }
    
    @Override
    protected void onDestroy() {
        // Cancels any pending image load for the reward view and clears its drawable before the
        // activity is destroyed.
        if(mRewardIv!=null){
            ImageWorker.cancelWork(mRewardIv);
            mRewardIv.setImageDrawable(null);
        }
        super.onDestroy();
    }

}
