/*
 * Loads the picture scaled down to about MAX_SIDE, optionally crops it to a centred square, and
 * previews it. Save writes it as a JPEG at quality 90 into the cache directory and returns its
 * Uri. Both buttons finish the screen. mCropBitmap is set once in onCreate and read on save.
 */
package com.lanlarel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanlarel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪(action android.intent.action.CROP，见 Utils.startPhotoCrop / startFaceCrop)。
 * 读取 iamge_uri 指向的图片：crop_full_image 为 true 时保留整张图，头像(is_face_crop)及其它情况取居中的正方形。
 * 保存后把 JPEG 文件的 Uri 放在 crop_image_uri 中以 RESULT_OK 返回；取消时不返回数据。
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 读入图片时的最长边，大图按 2 的倍数缩小读入。
	 */
	private static final int MAX_SIDE = 1024;

	private Bitmap mCropBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		Intent intent = getIntent();
		// Face crop takes priority: if both extras are true, fullImage is false and the picture is
		// cropped to a square.
		boolean fullImage = intent.getBooleanExtra("crop_full_image", false)
				&& !intent.getBooleanExtra("is_face_crop", false);
		Uri uri = intent.getParcelableExtra("iamge_uri");
		Bitmap bitmap = uri == null ? null : decodeBitmap(uri);
		// Both a missing Uri and a failed decode end here, and the screen closes without setting a
		// result.
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mCropBitmap = fullImage ? bitmap : cropCenterSquare(bitmap);
		((ImageView) findViewById(R.id.crop_image_iv)).setImageBitmap(mCropBitmap);
		findViewById(R.id.crop_save_bt).setOnClickListener(this);
		findViewById(R.id.crop_cancel_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_save_bt) {
			try {
				// Always the same file name in the cache directory, so each save overwrites the
				// previous crop.
				File file = new File(getCacheDir(), "crop_image.jpg");
				FileOutputStream out = new FileOutputStream(file);
				mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				Intent data = new Intent();
				data.putExtra("crop_image_uri", Uri.fromFile(file));
				setResult(RESULT_OK, data);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.save_file_failure, Toast.LENGTH_SHORT).show();
			}
		}
		// Cancel and a failed save both finish without setResult, so the caller receives
		// RESULT_CANCELED and no data.
		finish();
	}

	private Bitmap decodeBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			// The bounds-only pass fills outWidth and outHeight without allocating pixels. It
			// consumes the stream, which is why the stream is reopened for the real decode.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Example: for 4000x3000, 4000/1 and 4000/2 are both over 1024, but 4000/4 = 1000 is
			// not, so inSampleSize is 4 and the result is about 1000x750. If the bounds are
			// unknown, outWidth is -1 and the loop never runs.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap cropCenterSquare(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Example: for 1000x750, side is 750, the x offset is (1000-750)/2 = 125 and the y offset
		// is 0.
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
	}
}
