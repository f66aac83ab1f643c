/*
 * Tests the figure show. The screen opens from a reward task, and publishing uploads the figure as
 * an image and charges its price. Another player opens and zooms the figure, matched by pixel
 * width to the upload. The owner finds it again among earlier figures. A player who cannot pay
 * gets the reason, and no screen opens. The stored image bytes, the upload request and the
 * recorded load_image calls tie the steps together.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlarel.R;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.ui.figure.LookBeforFigure;
import com.lanlarel.ui.figure.LookFigureComment;
import com.lanlarel.ui.figure.ShowFigureActivity;
import com.lanlarel.ui.figure.ZoomFigureUi;
import com.lanlarel.ui.task.TaskDetailUi;
import com.lanlarel.ui.task.TaskListUi;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/** My figure shown as an image, earlier figures, a figure's detail and its zoom. */
public class FigureTest extends HallHarness {

	/** The figure is uploaded as an image (its price paid), opens its detail, is among earlier figures, zooms. */
	@Test
	public void figureIsPublishedListedOpenedAndZoomed() throws Exception {
		Map<String, Object> me = loginAs("1001");
		// the show opens from its daily reward task
		TaskListUi tasks = open(TaskListUi.class, null);
		waitForCalls("get_task_list", 1);
		((PullToRefreshListView) tasks.findViewById(R.id.data_list)).getRefreshableView().performItemClick(null, 3, 0);
		TaskDetailUi task = open(TaskDetailUi.class, nextStarted(tasks));
		waitForCalls("get_task_detail", 1);
		task.findViewById(1).performClick();
		Intent join = nextStarted(task);
		assertEquals(ShowFigureActivity.class.getName(), join.getComponent().getClassName());
		ShowFigureActivity show = open(ShowFigureActivity.class, join);
		waitForCalls("equipemnt_info", 1);
		show.findViewById(R.id.figure_publish_bt).performClick();
		confirm();
		waitForCalls("get_message_hall", 1);

		// After confirming, the hall reloads and the balance is expected at 4990, the 10 gold
		// price taken.
		assertEquals("4990", me.get("Money"));
		// The first publish_figure request carries the picture under Image. The figure is of type
		// 9, and its stored image must have the same byte length as the upload.
		Backend.Request upload = backend.calls("publish_figure").get(0);
		Intent detail = nextStarted(show);
		final MessageHall figure = (MessageHall) detail.getSerializableExtra("hall_message");
		assertEquals("9", figure.getType());
		assertEquals(upload.files.get("Image").length, imageOf(figure).length);

		// another player looks at it and zooms in
		loginAs("1002");
		LookFigureComment look = open(LookFigureComment.class, detail);
		waitForImage(figure.getContent());
		look.findViewById(R.id.zoom_photo).performClick();
		Intent zoom = nextStarted(look);
		assertEquals(ZoomFigureUi.class.getName(), zoom.getComponent().getClassName());
		assertEquals(figure.getContent(), zoom.getStringExtra("photo_image"));
		// The zoom screen's picture is the first child of its content root. The wait holds until
		// it shows a bitmap as wide as the uploaded picture.
		ViewGroup zoomed = (ViewGroup) ((ViewGroup) open(ZoomFigureUi.class, zoom).findViewById(android.R.id.content)).getChildAt(0);
		final ImageView photo = (ImageView) zoomed.getChildAt(0);
		final int width = BitmapFactory.decodeByteArray(upload.files.get("Image"), 0, upload.files.get("Image").length).getWidth();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == width;
			}
		});

		// Back as 1001, the head button opens earlier figures, and the comment button reopens the
		// same message.
		loginAs("1001");
		show.findViewById(R.id.common_head_home).performClick();
		LookBeforFigure before = open(LookBeforFigure.class, nextStarted(show));
		waitForCalls("get_message_hall", 2);
		before.findViewById(R.id.look_comment_bt).performClick();
		assertEquals(figure.getMessageId(),
				((MessageHall) nextStarted(before).getSerializableExtra("hall_message")).getMessageId());
	}

	/** A figure the player cannot pay for is refused with the reason, and no older figure opens. */
	@Test
	public void unpaidFigureShowsTheReasonAndOpensNothing() throws Exception {
		// With only 5 gold, publishing is refused with a toast that the show costs 10 gold. The
		// older figure 8 must not open.
		loginAs("1001").put("Money", "5");
		post("8", "1001", "9", "figure_8");
		ShowFigureActivity show = open(ShowFigureActivity.class, null);
		waitForCalls("equipemnt_info", 1);
		show.findViewById(R.id.figure_publish_bt).performClick();
		confirm();
		waitForCalls("publish_figure", 1);
		assertEquals("金币不足，晒形象需要10金币", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(show));
	}

	/**
	 * Looks up the stored picture under user/1001/ plus the figure's content name. It fails at
	 * once if none was stored, before any length compare.
	 */
	private byte[] imageOf(MessageHall figure) {
		byte[] data = (byte[]) ((Map<?, ?>) backend.state.get("images")).get("user/1001/" + figure.getContent());
		assertNotNull(data);
		return data;
	}

	/**
	 * Polls the load_image requests until one of them names the given image.
	 */
	private void waitForImage(final String name) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Backend.Request r : backend.calls("load_image")) {
					if (name.equals(r.get("Name"))) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
