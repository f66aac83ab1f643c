/*
 * Exercises the lover space of 1001 and 1002 that LoverHarness builds: text lines, held-down voice
 * recordings, gallery pictures passed through the crop screen, and received voice clips. Results
 * are checked through recorded backend calls, the local YuDuDBHelper store and the rows of the
 * chat list. Lines from the partner are posted straight to the backend as 1002 with
 * ApiClient._post, then fetched by starting the application's push polling. The media info
 * provider set before each test and the harness microphone give clips and recordings a fixed
 * length. lastRow finds the newest incoming clip row, and the tests wait for that row's duration
 * text to turn red after a tap.
 */
package com.lanlarel.lover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarel.AppConfig;
import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.ChatMsg;
import com.lanlarel.db.YuDuDBHelper;
import com.lanlarel.network.ApiClient;
import com.lanlarel.ui.CropImageActivity;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Lover space and text chat, voice and picture chat. */
public class LoverChatTest extends LoverHarness {

	/** The header shows the stand-in's bond, money and steps; a line is sent and stored; a pushed line shows. */
	@Test
	public void spaceShowsBondSendsAndReceivesLines() throws Exception {
		// Exp 2350 shows as level 24 with 2350 of 2400, and 4500 task steps show as 45%.
		couple(2350, 4500);
		final LoverActivity a = openLover();
		assertEquals("感情级:24", text(a, R.id.tvExpBothLv));
		assertEquals("2350/2400", text(a, R.id.tvExpBoth));
		assertEquals("5000", text(a, R.id.tvMoneyNum));
		assertEquals("45%", text(a, R.id.tvStep));

		((EditText) a.findViewById(R.id.etChatContent)).setText("想你了[微笑]");
		a.findViewById(R.id.bChatSend).performClick();
		waitForCalls("lover_send", 1);
		assertEquals("想你了<E>微笑</E>", last("lover_send").get("Content"));
		// Reads the local message store directly; its last entry must be the line just sent.
		List<ChatMsg> stored = new YuDuDBHelper(a, "yududb.db", null, 1).getLoverMessage("1001", "1002", 1, 5);
		assertEquals("想你了<E>微笑</E>", stored.get(stored.size() - 1).getContent());

		// The line is posted as 1002 to 1001, and push polling is started so the screen fetches it
		// and adds it to the list.
		Map<String, Object> line = partnerLine();
		line.put("Content", "晚安");
		ApiClient._post(a, ApiClient.HTTP_LOVER_SEND, line, null);
		((ApplicationContext) a.getApplication()).startGetPushmsg();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(a, R.id.lvChat).contains("晚安");
			}
		});
		// The sent line is still in the list after the pushed one arrives.
		assertTrue(rows(a, R.id.lvChat).contains("想你了"));
	}

	/** Clips play for 3 s; the microphone gives its bytes in real time (0.1 s of sound per 0.1 s). */
	@Before
	public void playableClips() {
		// MediaInfo(3000, 0) reports a 3000 ms duration with no preparation delay for every data
		// source.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
	}

	/** A held-down recording and a gallery picture (through the crop screen) go out as files; a clip comes in once. */
	@Test
	public void voiceAndPictureGoOutAsFilesAndAReceivedClipPlays() throws Exception {
		couple(2350, 10000);
		final LoverActivity a = openLover();
		// bChatMode switches input to voice, where bChatSpeak records while it is held.
		a.findViewById(R.id.bChatMode).performClick();
		View speak = a.findViewById(R.id.bChatSpeak);
		// A long click starts recording; after 1.6 s of the harness microphone, an ACTION_UP ends
		// it and the file is sent.
		speak.performLongClick();
		Thread.sleep(1600);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitForCalls("lover_send", 1);
		// The Audio file's name is checked only by its prefix.
		assertTrue(backend.calls("lover_send").get(0).fileNames.get("Audio").startsWith("abc"));

		((GridView) a.findViewById(R.id.gvChatTools)).performItemClick(null, 1, 1);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 1, 1);
		// Grid tool 1 and then dialog item 1 lead to a gallery request.
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery answer is an 8x8 PNG from png(); the screen then starts the crop screen with
		// it.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
		Intent crop = shadowOf(a).getNextStartedActivity();
		// The crop screen runs as its own activity, and its save button sets the result delivered
		// below.
		ActivityController<CropImageActivity> cropUi = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
		cropUi.get().findViewById(R.id.crop_save_bt).performClick();
		cropUi.pause().stop().destroy();
		// The crop result is delivered under request code 102, and the second lover_send that
		// follows carries it as Picture.
		shadowOf(a).callOnActivityResult(102, Activity.RESULT_OK, shadowOf(cropUi.get()).getResultIntent());
		waitForCalls("lover_send", 2);
		assertTrue(backend.calls("lover_send").get(1).files.containsKey("Picture"));

		// A short WAV-headed file posted by 1002 as Audio, so the push brings an incoming clip.
		final File clip = wav("night");
		ApiClient._post(a, ApiClient.HTTP_LOVER_SEND, partnerLine(), Collections.singletonMap("Audio", clip));
		((ApplicationContext) a.getApplication()).startGetPushmsg();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both a clip row and the downloaded file under SAVE_AUDIO_PATH, so the
				// tap below finds a local copy.
				return lastRow(a) != null && new File(AppConfig.SAVE_AUDIO_PATH, clip.getName()).exists();
			}
		});
		final View row = lastRow(a);
		row.findViewById(R.id.ivChatVoiceLeft).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) row.findViewById(R.id.tvDurationLeft)).getCurrentTextColor() == Color.RED;
			}
		});
		// One get_audio in all: the tap played the saved file without fetching it again.
		assertEquals(1, backend.calls("get_audio").size());
	}

	/** A clip not yet on the phone is downloaded on its first tap; a failed download does not block the next one. */
	@Test
	public void aFailedClipDownloadDoesNotBlockTheNext() throws Exception {
		couple(2350, 10000);
		File lost = wav("lost"), kept = wav("kept");
		// lost is absent from SAVE_AUDIO_PATH and from the backend's audio, so its download fails;
		// kept is served under user/1002/ plus its name.
		new File(AppConfig.SAVE_AUDIO_PATH, lost.getName()).delete();
		backend.state.put("audio", new HashMap<String, byte[]>(Collections.singletonMap("user/1002/" + kept.getName(),
				java.nio.file.Files.readAllBytes(kept.toPath()))));
		// The clips are written into the local store as messages from 1002 to 1001, not pushed, so
		// neither is downloaded on arrival.
		YuDuDBHelper db = new YuDuDBHelper(ApplicationContext.mApp, "yududb.db", null, 1);
		for (File clip : new File[] { lost, kept }) {
			ChatMsg m = new ChatMsg();
			m.setSender_ID("1002");
			m.setReceiver_ID("1001");
			m.setContent("");
			m.setImage("");
			m.setAudio(clip.getName());
			m.setVideo("");
			m.setStatus("");
			m.setMessage_ID("");
			// lost gets the earlier time, so its row comes before kept's.
			m.setTime("2024-01-0" + (clip == lost ? 1 : 2) + " 10:00:00");
			db.setLoverMessage(m);
		}
		final LoverActivity a = openLover();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lvChat)).getRefreshableView();
		// Position 1 is the first message after the list's first row, the lost clip; tapping it
		// calls get_audio, which fails.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.ivChatVoiceLeft).performClick();
		waitForCalls("get_audio", 1);
		// After that failure a tap on kept still downloads and plays it, so get_audio is called
		// twice.
		final View row = lastRow(a);
		row.findViewById(R.id.ivChatVoiceLeft).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) row.findViewById(R.id.tvDurationLeft)).getCurrentTextColor() == Color.RED;
			}
		});
		assertEquals(2, backend.calls("get_audio").size());
	}

	/** The last chat row that shows a clip of the lover. */
	private View lastRow(LoverActivity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lvChat)).getRefreshableView();
		View found = null;
		// Skips the first and last adapter positions; each later match replaces found, so the last
		// visible rlChatVoiceLeft row wins, and null comes back when there is none.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			found = row.findViewById(R.id.rlChatVoiceLeft).getVisibility() == View.VISIBLE ? row : found;
		}
		return found;
	}

	/**
	 * Params for a lover_send from 1002 to 1001 under 1002's login; callers fill in Content or add
	 * an Audio file.
	 */
	private static Map<String, Object> partnerLine() {
		Map<String, Object> line = new HashMap<String, Object>();
		line.put("UserId", "1002");
		line.put("LoginCode", "lc1002");
		line.put("TargetId", "1001");
		line.put("Content", "");
		line.put("Video", "");
		return line;
	}

	/**
	 * Writes only a 12-byte RIFF/WAVE header with zero lengths; playback length comes from the
	 * media info provider, not from these bytes.
	 */
	private static File wav(String prefix) throws Exception {
		File f = File.createTempFile(prefix, "");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E' });
		out.close();
		return f;
	}

	/**
	 * An 8x8 ARGB bitmap compressed to PNG in a temp file, a real image for the gallery result and
	 * the crop screen.
	 */
	private static File png() throws Exception {
		File f = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
