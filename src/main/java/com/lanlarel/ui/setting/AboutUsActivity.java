/*
 * Shows the about-us screen from the setting_about_us layout and reuses the shared header: the
 * home button is hidden, the title is set, and the back button closes the activity.
 */
package com.lanlarel.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_about_us);

        findViewById(R.id.common_head_home).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.common_head_title))
                .setText(R.string.about_us);
        findViewById(R.id.common_head_back).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AboutUsActivity.this.finish();
                        // Called right after finish() so that closing uses the left-slide pair of
                        // animations instead of the default transition.
                        AboutUsActivity.this.overridePendingTransition(
                                R.anim.slide_in_left, R.anim.slide_rignt_out);
                    }
                });
    }
}
