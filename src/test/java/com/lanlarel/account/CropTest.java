/*
 * Writes a PNG with known colours to the cache directory and hands its Uri to CropImageActivity in
 * face or full-picture mode. It presses save and decodes the JPEG the activity returns.
 * RegisterTest reuses picture to answer its gallery pick.
 */
package com.lanlarel.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The crop screen behind action android.intent.action.CROP (Utils.startFaceCrop / startPhotoCrop). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest extends Harness {

	/** A 60 x 40 picture: a blue band 10 pixels wide on each side of a red middle. */
	static Uri picture(Context context) throws Exception {
		// Blue fills columns 0-9 and 50-59 and red fills columns 10-49, so a centred 40 x 40
		// square covers exactly the red band.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		for (int x = 10; x < 50; x++) {
			for (int y = 0; y < 40; y++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		File file = new File(context.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	private Bitmap crop(String mode) throws Exception {
		Intent extras = new Intent();
		// The extra key is used exactly as spelled. The cropped file comes back in the result
		// intent under crop_image_uri.
		extras.putExtra("iamge_uri", picture(RuntimeEnvironment.getApplication()));
		extras.putExtra(mode, true);
		CropImageActivity crop = open(CropImageActivity.class, extras);
		crop.findViewById(R.id.crop_save_bt).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Uri out = shadowOf(crop).getResultIntent().getParcelableExtra("crop_image_uri");
		byte[] jpeg = Files.readAllBytes(new File(out.getPath()).toPath());
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	@Test
	public void aFaceCropReturnsTheMiddleSquareAndAPhotoCropTheWholePicture() throws Exception {
		Bitmap face = crop("is_face_crop");
		assertEquals(40, face.getWidth());
		assertEquals(40, face.getHeight());
		// Pixel (0,0) of the face crop lies in the red band, so its blue channel stays near 0. The
		// delta of 60 allows for JPEG colour bleed at the edge.
		assertEquals(0, Color.blue(face.getPixel(0, 0)), 60);
		// A full-picture crop keeps the source's 60-pixel width.
		assertEquals(60, crop("crop_full_image").getWidth());
	}
}
