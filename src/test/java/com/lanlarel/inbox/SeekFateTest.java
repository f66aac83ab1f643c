/*
 * Logs in a seeded player and sets the static coordinates, then opens the seek or fate screen and
 * checks the find requests, the pages or match shown and where a yes leads. The seek pager's pages
 * are fragments reached through instantiateItem, and one test drives home through its lifecycle by
 * hand so a seek result can flow back into it.
 */
package com.lanlarel.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.R;
import com.lanlarel.bean.person.SeekInfo.SeekUserInfo;
import com.lanlarel.ui.fate.FateActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.lover.LoverActivity;
import com.lanlarel.ui.seek.SeekActivity;
import com.lanlarel.ui.seek.SeekDetailFragment;
import com.lanlarel.ui.whoyesta.WhoYesTaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

/** Seek nearby, fate match. */
public class SeekFateTest extends InboxHarness {

	private static View page(ViewPager pager, int position) {
		// instantiateItem returns the fragment for that position, whose view holds the page.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	private static String des(ViewPager pager, int position) {
		return ((TextView) page(pager, position).findViewById(R.id.tv_des)).getText().toString();
	}

	@Test
	public void seekShowsNearbyPlayersPageByPage() throws Exception {
		loginAs("1001");
		// Set before the screen opens, so the find_seek request carries the latitude.
		ApplicationContext.lat = "30.5149";
		ApplicationContext.lon = "114.4373";
		SeekActivity a = open(SeekActivity.class, null);
		waitForCalls("find_seek", 1);
		assertEquals("30.5149", backend.calls("find_seek").get(0).get("Latitude"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// the pager starts at 300: nearest first, the farther one on the next page
		assertEquals(300, pager.getCurrentItem());
		assertTrue(des(pager, 300).startsWith("阿明 男"));
		assertTrue(des(pager, 301).startsWith("大卫 男"));
		assertEquals("为你找到了2位有缘人", ShadowToast.getTextOfLatestToast());
		// his outfit is stacked on the page, one layer per worn piece
		ViewGroup layers = (ViewGroup) page(pager, 300).findViewById(R.id.rlEquip);
		// The layer added last carries a tag naming one of his pieces.
		assertTrue(String.valueOf(layers.getChildAt(layers.getChildCount() - 1).getTag()).contains("chenfeng_303_a"));
		// the pager keeps a page's player in its arguments, parcelled when restored: the outfit comes back too
		Bundle args = ((Fragment) pager.getAdapter().instantiateItem(pager, 300)).getArguments();
		Parcel parcel = Parcel.obtain();
		// Writes the arguments to a parcel, rewinds it and reads them back, as a restore would.
		parcel.writeBundle(args);
		parcel.setDataPosition(0);
		Bundle restored = parcel.readBundle(SeekUserInfo.class.getClassLoader());
		// The equipment list must have the same size after the round trip.
		assertEquals(((SeekUserInfo) args.getParcelable(SeekDetailFragment.SEEK_USER_INFO)).getEquips().size(),
				((SeekUserInfo) restored.getParcelable(SeekDetailFragment.SEEK_USER_INFO)).getEquips().size());

		// saying yes ranks her among his suitors; "PK" opens that ranking
		page(pager, 300).findViewById(R.id.ibMiddle).performClick();
		waitForCalls("find_yes", 1);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(visibleText(prompt.getWindow().getDecorView()).contains("你在TA心中排第1位"));
		// Confirming the prompt opens the ranking of suitors for player 1002.
		prompt.findViewById(R.id.prompt_ok_bt).performClick();
		Intent pk = nextStarted(a);
		assertEquals(WhoYesTaActivity.class.getName(), pk.getComponent().getClassName());
		assertEquals("1002", pk.getStringExtra("TargetUserId"));
	}

	@Test
	public void seekingOnesLoverReturnsThemToTheFateTabWhichOpensTheLoverSpace() throws Exception {
		loginAs("1001");
		// Makes 1002 the lover of 1001, so the first player seek shows is their own lover.
		add("lovers", "RelationshipId", "r1", "MaleId", "1002", "FemaleId", "1001", "PlayTopicId", "0");
		ApplicationContext.lat = "30.5149";
		ApplicationContext.lon = "114.4373";
		// Home is driven through a controller so it can be paused, stopped and restarted around
		// the seek screen.
		ActivityController<HomeFragmentActivity> home = Robolectric.buildActivity(HomeFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity.class).putExtra("tab_id", 1)).setup();
		// The fate tab's message button opens a popup whose seek item starts SeekActivity.
		home.get().findViewById(R.id.all_message_ll).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvfate_tools_seek).performClick();
		Intent seekIntent = nextStarted(home.get());
		SeekActivity seek = Robolectric.buildActivity(SeekActivity.class, seekIntent).setup().get();
		// Pauses and stops home as if covered by the seek screen.
		home.pause().stop();
		waitForCalls("find_seek", 1);
		page((ViewPager) seek.findViewById(R.id.pager), 300).findViewById(R.id.ibMiddle).performClick();
		waitForCalls("find_yes", 1);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(visibleText(prompt.getWindow().getDecorView()).contains("你已经对TA有意思了"));
		prompt.findViewById(R.id.prompt_ok_bt).performClick();
		assertTrue(seek.isFinishing());
		// Delivers seek's result to home by hand, then brings home back to the front.
		shadowOf(home.get()).receiveResult(seekIntent, shadowOf(seek).getResultCode(), shadowOf(seek).getResultIntent());
		home.restart().resume();
		// Back in front, home makes the get_check_topic call, ends on tab 0 and starts the lover
		// space for 1002.
		waitForCalls("get_check_topic", 1);
		assertEquals(0, home.get().getCurrentTab());
		Intent lover = nextStarted(home.get());
		assertEquals(LoverActivity.class.getName(), lover.getComponent().getClassName());
		assertEquals("1002", lover.getStringExtra("TargetUserId"));
	}

	@Test
	public void seekFindingNobodyShowsNoPage() throws Exception {
		loginAs("1001");
		// Without the locations entry the backend finds nobody, so the toast counts 0 and the
		// pager has no pages.
		backend.state.remove("inbox_locations");
		ApplicationContext.lat = "30.5149";
		ApplicationContext.lon = "114.4373";
		SeekActivity a = open(SeekActivity.class, null);
		waitForCalls("find_seek", 1);
		assertEquals("为你找到了0位有缘人", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void fateMatchRetriesWithTheOtherType() throws Exception {
		// nobody of the other sex is stronger than 1002: type 1 fails, type 2 matches the nearest
		loginAs("1002");
		final FateActivity a = open(FateActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.rlSucceed).getVisibility() == View.VISIBLE;
			}
		});
		// The first request asks with type 1 and, once that finds nobody, the second with type 2.
		assertEquals("1", backend.calls("find_fate").get(0).get("Type"));
		assertEquals("2", backend.calls("find_fate").get(1).get("Type"));
		// The match is shown once player 1003's picture has been requested.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Backend.Request r : backend.calls("load_image")) {
					if (r.get("Id").equals("1003")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void fateKeepsBothCoordinatesForLater() throws Exception {
		loginAs("1001");
		ApplicationContext.lat = "31.0";
		ApplicationContext.lon = "115.0";
		// Pauses Robolectric's choreographer, so frame callbacks do not run while the two screens
		// open.
		ShadowChoreographer.setPaused(true);
		open(FateActivity.class, null);
		waitForCalls("find_fate", 1);
		// Clears the coordinates before the second screen; its request still sends 31.0 and 115.0,
		// the values the first one kept.
		ApplicationContext.lat = null;
		ApplicationContext.lon = null;
		open(FateActivity.class, null);
		waitForCalls("find_fate", 2);
		assertEquals("31.0", backend.calls("find_fate").get(1).get("Latitude"));
		assertEquals("115.0", backend.calls("find_fate").get(1).get("Longitude"));
	}
}
