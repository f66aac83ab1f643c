/*
 * Shows the user's figure as stacked image layers and lets the user publish a snapshot of it.
 * onCreate wires the title bar and layer views, sets up a cached image fetcher, then starts
 * GetEquipmentAsy, whose callback parses the response into mEquipment and hands it to
 * setEquipmentView to load each layer. Publishing goes through a confirm prompt, renders
 * mEquipmentRl to a bitmap, saves it as a PNG and uploads it with PublishFigureAsy. On success
 * that task starts GetBeforFigureAsy with getParams_2, which opens LookFigureComment on the first
 * returned message; onStop clears every layer and onResume reloads them from the stored
 * mEquipment.
 */
package com.lanlarel.ui.figure;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.network.ApiClient;
import com.lanlarel.network.AppException;
import com.lanlarel.network.GetEquipmentAsy;
import com.lanlarel.network.LoadingDialog;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.ImageUtils;
import com.lanlarel.utils.JsonUtils;
import com.lanlarel.utils.Utils;
import com.lanlarel.utils.WidgetUtils;
import com.lanlarel.utils.bitmap.ImageCache;
import com.lanlarel.utils.bitmap.ImageFetcher;
import com.lanlarel.utils.bitmap.ImageWorker;
import com.lanlarel.widget.CommonConfirmAlert;
import com.lanlarel.widget.OnHandleListerner;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 呈现形象
 * 
 */
public class ShowFigureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container whose rendered content becomes the published figure image; it is looked up in
     * onCreate after setContentView has inflated the layout.
     */
    RelativeLayout mEquipmentRl;
    private ImageView mHairIv;

    private ImageView mPetIv;

    private ImageView mDressIv;

    private ImageView mHatIv;

    private ImageView mDropIv;

    private ImageView mOnhandIv;

    private ImageView mShoesIv;

    private ImageView mBackgroundIv;

    /**
     * Base layer that shows the equipment's default image; every other layer view is filled from
     * one equipment item.
     */
    private ImageView mPersonIv;

    /**
     * Last parsed equipment; it stays null until the GetEquipmentAsy callback runs, which is why
     * onResume only redraws once it is set.
     */
    private Equipment mEquipment;
    /**
     * Filled by GetBeforFigureAsy; only its first element is passed on to the next screen.
     */
    private List<MessageHall> mMessageList;
    /**
     * Single fetcher shared by all layer views, built in initImageFetcher and also registered in
     * the base activity's fetcher map.
     */
    private ImageFetcher mEquipmentImageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_figure);
        initTitle();
        // initView must run before any setEquipmentView call, because that method loads images
        // into the fields it assigns.
        initView();
        // The fetcher must also exist before the equipment callback fires, since setEquipmentView
        // loads every layer through it.
        initImageFetcher();
        mEquipmentRl = (RelativeLayout) findViewById(R.id.equipment_rl);
        findViewById(R.id.figure_publish_bt).setOnClickListener(this);
        // Loads the equipment asynchronously; the callback parses the raw string and draws all
        // layers, so until it returns only the title and the empty layers are shown.
        new GetEquipmentAsy(this, null, new OnHandleListerner() {

            @Override
            public void onHandle(String t) {
                mEquipment = JsonUtils.parseEquipment(t);
                setEquipmentView(mEquipment);
            }
        }).executeAsy();
    }

    /**
     * Sets up the fetcher with a cache named "cache_equipment_large" and 0.5f as its memory cache
     * share, then puts it into getImageFetchers() under "equipment_image_fetchers".
     */
    private void initImageFetcher() {
        mEquipmentImageFetcher = new ImageFetcher(this, 640);
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this, "cache_equipment_large");
        cacheParams.setMemCacheSizePercent(0.5f);
        mEquipmentImageFetcher.addImageCache(this, cacheParams);
        getImageFetchers().put("equipment_image_fetchers", mEquipmentImageFetcher);
    }

    private void initView() {
        mHairIv = (ImageView) findViewById(R.id.hair_style_iv);
        mPetIv = (ImageView) findViewById(R.id.pet_iv);
        mDressIv = (ImageView) findViewById(R.id.dress_iv);
        mHatIv = (ImageView) findViewById(R.id.hat_iv);
        mDropIv = (ImageView) findViewById(R.id.hanging_drop_iv);
        mOnhandIv = (ImageView) findViewById(R.id.onhand_iv);
        mShoesIv = (ImageView) findViewById(R.id.shoes_iv);
        mBackgroundIv = (ImageView) findViewById(R.id.background_iv);
        mPersonIv = (ImageView) findViewById(R.id.person_iv);
    }

    /**
     * Configures the shared header: the home button is made visible with the previous-figure text
     * and opens LookBeforFigure, and the back button closes the activity.
     */
    private void initTitle() {
        Button titleBt = (Button) findViewById(R.id.common_head_home);
        titleBt.setVisibility(View.VISIBLE);
        // Padding values are pixels: 8 on the left and right, none on top and bottom.
        titleBt.setPadding(8, 0, 8, 0);
        titleBt.setOnClickListener(this);
        titleBt.setText(R.string.befor_figure);
        ((TextView) findViewById(R.id.common_head_title)).setText(R.string.sun_face);
        findViewById(R.id.common_head_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the back button, the home button and the publish button.
        switch (v.getId()) {
            case R.id.common_head_back:
                finish();
                // Called right after finish so the closing transition uses the left-in, right-out
                // slide pair.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_rignt_out);
                break;
            case R.id.common_head_home:
                Intent beforIntent = new Intent(ShowFigureActivity.this, LookBeforFigure.class);
                startActivity(beforIntent);
                break;
            case R.id.figure_publish_bt:
                // Nothing is uploaded unless the user confirms the prompt; the snapshot is taken
                // at confirm time, so it reflects whichever layers have loaded by then.
                CommonConfirmAlert.showPromptAlert(ShowFigureActivity.this,
                        getString(R.string.prompt), getString(R.string.uploading_figure_need_price),
                        new OnHandleListerner() {

                            @Override
                            public void onHandle() {
                                // A null bitmap stops the publish with a toast before any file is
                                // written.
                                Bitmap bitmap = WidgetUtils.getBitmapByView(mEquipmentRl);
                                if (bitmap == null) {
                                    Toast.makeText(ShowFigureActivity.this,
                                            R.string.bitmap_get_failure, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                try {
                                    // Saves at quality 100 to the fixed name figure.png under
                                    // AppConfig.DEFAULT_SAVE_PATH, so each publish writes over the
                                    // previous file.
                                    File file =
                                            ImageUtils.saveImageToSD(ShowFigureActivity.this,
                                                    AppConfig.DEFAULT_SAVE_PATH + "figure.png",
                                                    bitmap, 100);
                                    // Only marks the file for removal when the VM exits; the
                                    // upload below still gets the file.
                                    file.deleteOnExit();
                                    new PublishFigureAsy(ShowFigureActivity.this, null).execute(file);
                                } catch (IOException e) {
                                    Toast.makeText(ShowFigureActivity.this,
                                            R.string.bitmap_save_failure, Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }

                        });
                break;
        }
    }

    /**
     * Loads the default image into the person layer, then each item into the layer chosen by its
     * special type.
     */
    private void setEquipmentView(Equipment equipment) {
        mEquipmentImageFetcher.loadImage(Utils.getShopImageUrl(equipment.getDefaultImg()),
                mPersonIv);
        // The tag holds the raw default image name, not the built URL.
        mPersonIv.setTag(equipment.getDefaultImg());
        List<Equipment.Item> items = equipment.getItem();
        // Each item's special type decides which layer of the figure shows its image
        for (Equipment.Item item : items) {
            // The special type is a numeric string; a value matching no case leaves every layer
            // untouched for that item. For example "303" sends the item's image to the dress view,
            // and if two items share a type the later one's load goes to the same view last.
            switch (Integer.parseInt(item.getSpecialType())) {
                case 308:
                    // Every item image gets "_a" appended to its name before the URL is built, so
                    // a name "abc" is requested as getShopImageUrl("abc_a").
                    mEquipmentImageFetcher.loadImage(
                            Utils.getShopImageUrl(item.getImage()
                                    + "_a"), mHairIv);
                    break;
                case 301:
                    mEquipmentImageFetcher.loadImage(
                            Utils.getShopImageUrl(item.getImage()
                                    + "_a"), mPetIv);
                    break;
                case 303:
                    mEquipmentImageFetcher.loadImage(
                            Utils.getShopImageUrl(item.getImage()
                                    + "_a"), mDressIv);
                    break;
                case 307:
                    mEquipmentImageFetcher.loadImage(
                            Utils.getShopImageUrl(item.getImage()
                                    + "_a"), mHatIv);
                    break;
                case 305:// 手提
                    mEquipmentImageFetcher.loadImage(
                            Utils.getShopImageUrl(item.getImage()
                                    + "_a"), mOnhandIv);
                    break;
                case 306:// 壁挂
                    mEquipmentImageFetcher.loadImage(
                            Utils.getShopImageUrl(item.getImage()
                                    + "_a"), mDropIv);
                    break;
                case 304:
                    mEquipmentImageFetcher.loadImage(
                            Utils.getShopImageUrl(item.getImage()
                                    + "_a"), mShoesIv);
                    break;
                case 302:
                    mEquipmentImageFetcher.loadImage(
                            Utils.getShopImageUrl(item.getImage()
                                    + "_a"), mBackgroundIv);
                    // Prints the built background URL to standard output.
                    System.out.println("背景..."
                            + Utils.getShopImageUrl(item.getImage()
                                    + "_a"));
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing on stop releases the layer images while the screen is hidden; onResume refills
        // them from mEquipment.
        nullImageview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the equipment request is usually still pending, so this is skipped
        // and the GetEquipmentAsy callback draws the layers instead.
        if (mEquipment != null) {
            setEquipmentView(mEquipment);
        }
    }

    @Override
    protected void onDestroy() {
        mEquipmentRl = null;
        // Runs the same clearing as onStop, with the container reference already dropped.
        nullImageview();
        System.gc();
        super.onDestroy();
    }

    /**
     * For each of the nine layers, cancels any pending fetch before clearing the drawable, so a
     * load that finishes later does not put the image back.
     */
    private void nullImageview() {
        ImageWorker.cancelWork(mBackgroundIv);
        mBackgroundIv.setImageDrawable(null);
        ImageWorker.cancelWork(mDressIv);
        mDressIv.setImageDrawable(null);
        ImageWorker.cancelWork(mDropIv);
        mDropIv.setImageDrawable(null);
        ImageWorker.cancelWork(mHairIv);
        mHairIv.setImageDrawable(null);
        ImageWorker.cancelWork(mHatIv);
        mHatIv.setImageDrawable(null);
        ImageWorker.cancelWork(mOnhandIv);
        mOnhandIv.setImageDrawable(null);
        ImageWorker.cancelWork(mPersonIv);
        mPersonIv.setImageDrawable(null);
        ImageWorker.cancelWork(mPetIv);
        mPetIv.setImageDrawable(null);
        ImageWorker.cancelWork(mShoesIv);
        mShoesIv.setImageDrawable(null);
    }

    /**
     * Fetches message hall entries for the map built by getParams_2 and opens LookFigureComment on
     * the first entry.
     */
    class GetBeforFigureAsy extends LoadingDialog<Map<String, Object>, ResponseResult> {

        public GetBeforFigureAsy(Context context, ProgressBar progressbar) {
            super(context, progressbar);
        }

        @Override
        public ResponseResult doInBackground(Map<String, Object>... params) {
            ResponseResult rr = null;
            // A null parameter map returns null without a request, and an AppException below is
            // caught and also leaves the result null.
            if (params[0] == null) return rr;
            try {
                rr = ApiClient._post(mContext, ApiClient.HTTP_GET_MESSAGE_HALL, params[0], null);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return rr;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            // Only a success value of 1 or more opens the comment screen; the first parsed message
            // travels as the Serializable "hall_message" extra.
            if (rr.getSuccess() >= 1) {
                mMessageList = JsonUtils.parseMessageHall(rr.getResult());
                Intent intent = new Intent(ShowFigureActivity.this, LookFigureComment.class);
                intent.putExtra("hall_message", (Serializable) mMessageList.get(0));
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the fixed query used after a publish; only UserId and Lang vary, read from
     * ApplicationContext and ApiClient at call time, and MessageId is the string "0" while the
     * other fixed values are integers.
     */
    public Map<String, Object> getParams_2() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Order", 1);
        params.put("Type", 9);
        params.put("Relationship", 5);
        params.put("UserId", ApplicationContext.getUserId_2());
        params.put("Lang", ApiClient.getLanguage());
        params.put("MessageId", "0");
        return params;
    }

    /**
     * Uploads the saved figure file together with the user's id, login code and language.
     */
    class PublishFigureAsy extends LoadingDialog<File, ResponseResult> {

        public PublishFigureAsy(Context context, ProgressBar progressbar) {
            super(context, progressbar);
        }

        @Override
        public ResponseResult doInBackground(File... params) {
            ResponseResult rr = null;
            // A null file returns null without a request; an AppException is caught and likewise
            // gives a null result.
            if (params[0] == null) return rr;
            try {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("UserId", ApplicationContext.getUserId_2());
                paramsMap.put("LoginCode", ApplicationContext.getLoginCode());
                paramsMap.put("Lang", ApiClient.getLanguage());
                Map<String, File> fileMap = new HashMap<String, File>();
                // The file travels in the separate file map under "Image", apart from the text
                // fields.
                fileMap.put("Image", params[0]);
                rr =
                        ApiClient
                                ._post(mContext, ApiClient.HTTP_PUBLISH_FIGURE, paramsMap, fileMap);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return rr;
        }

        @Override
        public void doStuffWithResult(ResponseResult rr) {
            // Only a published figure is opened; a failure shows the server's text.
            if (rr.getSuccess() >= 1) {
                // Chains the next request, whose result then opens the comment screen.
                new GetBeforFigureAsy(ShowFigureActivity.this, null).execute(getParams_2());
            } else {
                Toast.makeText(mContext, rr.getResult(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
