/*
 * Base activity that gives each screen extending it a fullscreen window with a custom title bar,
 * an entry animation and registration with AppManager. onCreate requests the custom title feature,
 * and the setContentView overrides install ad_title once content exists. onPause and onResume stop
 * and restart the scrolling ad_tv text when the layout has one. onDestroy unregisters the activity
 * and blanks its content.
 */
package com.lanlarel.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.lanlarel.AppManager;
import com.lanlarel.R;
import com.lanlarel.utils.BitmapManager;
import com.lanlarel.utils.bitmap.ImageWorker;
import com.lanlarel.widget.SlidingTextView;

public class BaseActivity extends YudoAcitivity{


    private boolean allowFullScreen = true;

    private boolean allowDestroy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops cached bitmaps every time any subclass screen is created.
        BitmapManager.clearCache();

        // requestWindowFeature must run before any content is set, otherwise Android throws, so it
        // happens here ahead of the subclass's setContentView.
        initThemeTitle();

        allowFullScreen = true;

        AppManager.getAppManager().addActivity(this);

        setInOutAni();
    }

    /**
     * 设置进入退出动画
     */
    public void setInOutAni() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);// 动画效果
    }

    /**
     * 使用自定义标题栏
     */
    public void initThemeTitle() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(View.inflate(this, layoutResID, null));
        initValueThemeTile();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        initValueThemeTile();
    }

    /**
     * 设置通知提示区为不可见
     */
    public void initValueThemeTile() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setFeatureInt for the custom title only takes effect after content is set, which is why
        // both setContentView overloads call this method afterwards.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ad_title);
    }

    /**
     * activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Goes through the overridden setContentView(View), so the fullscreen flags and the title
        // are applied once more to the blank view.
        setContentView(new View(this));
        System.gc();
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public void setAllowDestroy(boolean allowDestroy) {
        this.allowDestroy = allowDestroy;
    }

    // 屏幕触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null){
            // When a view has focus, a touch only hides the keyboard and returns whether it was
            // hidden; super.onTouchEvent is not called.
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }else{
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(findViewById(R.id.ad_tv)!=null){
            SlidingTextView ad = (SlidingTextView) findViewById(R.id.ad_tv);
            ad.stopScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(findViewById(R.id.ad_tv)!=null){
            SlidingTextView ad = (SlidingTextView) findViewById(R.id.ad_tv);
            ad.startScrolling();
        }
    }
    public static void destoryImageview(ImageView imageView){
        if(imageView!=null) {
            ImageWorker.cancelWork(imageView);
            imageView.setImageDrawable(null);
        }
    }
    public static void setImageDrawableNull(ImageView imageView){
        if(imageView!=null){
            imageView.setImageDrawable(null);
        }
    }
}
