/*
 * Runs the photo album and viewer of player 1001 against photos seeded with photo(). In normal
 * mode the album's grid puts an add tile at position 0, so photo rows start at 1; opened with
 * yudo_photo for picking, there is no tile and photos start at 0. Picture choice, crop and viewer
 * results do not flow back by themselves, so each test starts the next screen from nextStarted and
 * hands its result back with receiveResult.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.lanlarel.AppConfig;
import com.lanlarel.R;
import com.lanlarel.ui.photo.PhotoAlbumActivity;
import com.lanlarel.ui.photo.PhotoLookActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** The photo album of player 1001: list, upload, edit, delete, view, pick. */
public class PhotoTest extends HallHarness {

	/** The album lists the photos after its add tile; an upload appears, an edit renames, a delete removes. */
	@Test
	public void albumUploadsRenamesAndDeletes() throws Exception {
		loginAs("1001");
		photo("1", "海边");
		PhotoAlbumActivity album = open(PhotoAlbumActivity.class, null);
		waitForCalls("get_photo_info", 1);
		GridView grid = (GridView) album.findViewById(R.id.photo_gridview);
		// Two items: the add tile and photo 1.
		assertEquals(2, grid.getAdapter().getCount());

		// upload: the add tile, "from pictures", a picked file, its crop
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Entry 1 of the source menu chooses from pictures, which starts the gallery intent read
		// next.
		pick(1);
		Intent gallery = nextStarted(album);
		// A real 40 by 40 PNG is written so the picked and cropped file can be read as an image.
		File picked = File.createTempFile("picked", ".png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(album).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = nextStarted(album);
		assertEquals("android.intent.action.CROP", crop.getAction());
		// The crop result carries the image under crop_image_uri, and that result is what starts
		// the upload.
		shadowOf(album).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop_image_uri", Uri.fromFile(picked)));
		waitForCalls("uploading_photo", 1);
		// The tile, photo 1 and the upload; the backend gave the new row PhotoId 2.
		assertEquals(3, grid.getAdapter().getCount());
		assertNotNull(backend.find("hall_photos", "PhotoId", "2"));

		// edit mode: rename the first photo, then delete it
		album.findViewById(R.id.common_head_home).performClick();
		View first = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.VISIBLE, first.findViewById(R.id.photo_album_item_edit_bt).getVisibility());
		first.findViewById(R.id.photo_album_item_edit_bt).performClick();
		((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.photo_name_et)).setText("日落");
		confirm();
		waitForCalls("edit_photo", 1);
		assertEquals("日落", backend.find("hall_photos", "PhotoId", "1").get("Name"));
		// The view is fetched again after the rename so the delete button belongs to the current
		// row.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.photo_album_item_delete_bt).performClick();
		waitForCalls("delete_photo", 1);
		assertEquals(2, grid.getAdapter().getCount());
		assertNull(backend.find("hall_photos", "PhotoId", "1"));
	}

	/** A photo opens the viewer, which pages through the album with its count and name. */
	@Test
	public void viewerPagesThroughThePhotos() throws Exception {
		loginAs("1001");
		photo("1", "海边");
		photo("2", "山顶");
		PhotoAlbumActivity album = open(PhotoAlbumActivity.class, null);
		waitForCalls("get_photo_info", 1);
		GridView grid = (GridView) album.findViewById(R.id.photo_gridview);
		// Position 1 is photo 1, the first item after the add tile.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		PhotoLookActivity look = open(PhotoLookActivity.class, nextStarted(album));
		// The title reads [index/count], two spaces, then the photo's Name.
		assertEquals("[1/2]  海边", text(look, R.id.common_head_title));
		((ViewPager) look.findViewById(R.id.view_pager)).setCurrentItem(1);
		// The page change is handled on the main looper, so it must run before the title is read.
		idle();
		assertEquals("[2/2]  山顶", text(look, R.id.common_head_title));
		assertEquals("2/2", text(look, R.id.current_num_tv));
	}

	/** In pick mode the viewer's select returns the shown photo, which the album hands back (result 4); back does not. */
	@Test
	public void pickModeReturnsTheChosenPhoto() throws Exception {
		loginAs("1001");
		photo("1", "海边");
		PhotoAlbumActivity album = open(PhotoAlbumActivity.class, new Intent().putExtra("yudo_photo", true));
		waitForCalls("get_photo_info", 1);
		GridView grid = (GridView) album.findViewById(R.id.photo_gridview);
		// One item only: in pick mode there is no add tile.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent view = nextStarted(album);
		// backing out of the viewer chooses nothing: the album stays
		shadowOf(album).receiveResult(view, Activity.RESULT_CANCELED, null);
		assertFalse(album.isFinishing());
		PhotoLookActivity look = open(PhotoLookActivity.class, view);
		waitForCalls("load_image", 2);
		// The value is cleared first, so finding it set afterwards proves the select stored the
		// photo.
		AppConfig.setIntentData("yudo_photo", null);
		look.findViewById(R.id.common_head_home).performClick();
		assertEquals(1, shadowOf(look).getResultCode());
		assertNotNull(AppConfig.getIntentData("yudo_photo"));
		shadowOf(album).receiveResult(view, 1, shadowOf(look).getResultIntent());
		// The album turns the viewer's result 1 into its own result 4.
		assertEquals(4, shadowOf(album).getResultCode());
	}

	/** A photo of 1001 open to all, with its picture among the uploads. */
	private void photo(String id, String name) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		String[] kv = {"PhotoId", id, "UserId", "1001", "Name", name, "Photo", "photo_1001_" + id, "LimitOpen", "5"};
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		backend.list("hall_photos").add(row);
	}
}
