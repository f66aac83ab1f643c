/*
 * Launches the app's launcher activity under Robolectric against a local Backend, follows one
 * activity hop and captures the screen it reaches. Each wait step alternates 100 ms of looper time
 * with a 30 ms real sleep, thirty times, which gives splash delays and background threads about
 * three seconds to finish. The second activity is built from the intent the first one started,
 * because Robolectric records started intents instead of launching them.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lanlarel.Harness;
import com.lanlarel.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * The start: runs the app under Robolectric against the backend stand-in. It launches the manifest's
 * launcher activity (ApplicationContext is the application), lets the splash run, prints the visible text
 * of the screen it reaches and writes a screenshot to target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start();
		try {
			// All four ApiClient base URLs point to the same local server, so every request goes
			// to the test backend.
			ApiClient.setUrl(backend.url(), backend.url(), backend.url(), backend.url());
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(30);
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				for (int i = 0; i < 30; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(30);
				}
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("Screen: " + activity.getClass().getName());
			System.out.println(Harness.visibleText(root));
			// The decor view may not have been laid out, so 480 by 800 is used when it reports a
			// zero size.
			int w = root.getWidth() > 0 ? root.getWidth() : 480;
			int h = root.getHeight() > 0 ? root.getHeight() : 800;
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			FileOutputStream out = new FileOutputStream("target/start.png");
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: target/start.png");
		} finally {
			// Stopped in finally so that a failed launch does not leave the server running.
			backend.stop();
		}
	}
}
