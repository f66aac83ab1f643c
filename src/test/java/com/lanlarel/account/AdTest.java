/*
 * Logs in and opens a BaseActivity screen. It then checks that the title ticker makes one get_ad
 * call, shows text matching a row of the backend's account_ads table, and starts scrolling.
 */
package com.lanlarel.account;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.setting.AboutUsActivity;
import com.lanlarel.widget.SlidingTextView;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The ad ticker in the custom title of every BaseActivity screen. */
public class AdTest extends Harness {

	@Test
	public void theStandInsAdsScrollInTheTitleBar() throws Exception {
		loginAs("1001");
		ApplicationContext.mAds = null; // none left from an earlier test, as after a log-out
		AboutUsActivity screen = open(AboutUsActivity.class, null);
		final SlidingTextView ticker = (SlidingTextView) screen.findViewById(R.id.ad_tv);
		// The ticker is drawn once into an off-screen 320 x 40 bitmap before the test waits for
		// the get_ad call and a scroll offset.
		ticker.draw(new Canvas(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888)));
		waitForCalls("get_ad", 1);
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					String shown = ticker.getText().toString().trim();
					return backend.find("account_ads", "Content", shown) != null && ticker.getScrollX() > 0;
				}
			});
		} finally {
			// The scroll is stopped even when the wait fails, so the ticker's scrolling never
			// outlives the test.
			ticker.stopScroll();
		}
	}
}
