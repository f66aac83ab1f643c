/*
 * Drives the hero-post screens end to end against the backend. One test picks the gift type, takes
 * a gift from StoreGiftUi, publishes, and then follows the home button to my hero posts and on to
 * the detail. The other test seeds someone else's post and joins it. Results between screens are
 * handed back by hand with receiveResult, and each waitForCalls holds the test until the named
 * request has been made that many times.
 */
package com.lanlarel.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanlarel.R;
import com.lanlarel.ui.hero.HeroDetailUi;
import com.lanlarel.ui.hero.HeroPostAlreadyUi;
import com.lanlarel.ui.hero.HeroPostUi;
import com.lanlarel.ui.hero.StoreGiftUi;
import com.lanlarel.widget.PullToRefreshListView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A hero post with a gift from the store, my hero posts page by page, its detail and joining it. */
public class HeroTest extends HallHarness {

	/** A gift post is paid and published, listed by pages and opened; its owner cannot join it. */
	@Test
	public void giftHeroPostIsPublishedListedAndOpened() throws Exception {
		Map<String, Object> me = loginAs("1001");
		posts20("1001", "8");
		// The gift list asks only for goods of this SpecialType, which the check on
		// get_store_good_list confirms.
		backend.find("store_goods", "ItemId", "4001").put("SpecialType", "401"); // a gift, the kind StoreGiftUi lists
		HeroPostUi hero = open(HeroPostUi.class, new Intent().putExtra("target_id", "1002"));
		hero.findViewById(R.id.cheer_content_type_tv).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year)).setCurrentItem(1);
		clickInDialog(R.id.dialog_head_ok);
		assertEquals(hero.getString(R.string.gift), text(hero, R.id.cheer_content_type_tv));

		hero.findViewById(R.id.gift_bt).performClick();
		Intent toGifts = nextStarted(hero);
		StoreGiftUi gifts = open(StoreGiftUi.class, toGifts);
		waitForCalls("get_store_good_list", 1);
		assertEquals("401", backend.calls("get_store_good_list").get(0).get("SpecialType"));
		tapRow(((PullToRefreshListView) gifts.findViewById(R.id.store_goods_list)).getRefreshableView(), 0);
		// The pick in StoreGiftUi only sets a result; passing that result to hero is what fills
		// the gift button.
		shadowOf(hero).receiveResult(toGifts, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
		// The gift's text is kept so it can be found in the listed row later.
		String gift = text(hero, R.id.gift_bt);
		type(hero, R.id.num_et, "3");
		type(hero, R.id.award_et, "10");
		hero.findViewById(R.id.publish_bt).performClick();
		waitForCalls("publish_hero_post", 1);
		assertEquals("英雄帖已发布", ShadowToast.getTextOfLatestToast());
		assertEquals("4970", me.get("Money"));

		hero.findViewById(R.id.common_head_home).performClick();
		HeroPostAlreadyUi mine = open(HeroPostAlreadyUi.class, nextStarted(hero));
		waitForCalls("get_message_hall", 1);
		ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.already_list)).getRefreshableView();
		// The row at getHeaderViewsCount() is the first data row, the post just published.
		assertTrue(visibleText(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)).contains(gift));
		// posts20 gave 20 older type-8 posts; with the new one they fill a page and leave one for
		// load more.
		assertPages(lv);
		tapRow(lv, 0);
		HeroDetailUi detail = open(HeroDetailUi.class, nextStarted(mine));
		waitForCalls("get_reply", 1);
		detail.findViewById(R.id.comment_tv).performClick();
		assertEquals(detail.getString(R.string.can_not_join), ShadowToast.getTextOfLatestToast());
		// No join request is sent for the owner's own post.
		assertTrue(backend.calls("jie_huang_bang").isEmpty());
	}

	/** Another player joins a hero post: the join is sent, counted and paid, and listed among the replies. */
	@Test
	public void anotherPlayerJoinsAHeroPost() throws Exception {
		// NumberLimit 2 is why a single join reads 1/2.
		post("60", "1002", "8", "为我们送上祝福").put("NumberLimit", "2");
		backend.find("hall_posts", "MessageId", "60").put("Money", "15");
		Map<String, Object> me = loginAs("1001");
		HeroDetailUi detail = open(HeroDetailUi.class, detailOf("60", "message"));
		waitForCalls("get_reply", 1);
		detail.findViewById(R.id.comment_tv).performClick();
		waitForCalls("jie_huang_bang", 1);
		// After the join the detail fetches its replies again; the second get_reply is that
		// reload.
		waitForCalls("get_reply", 2);
		assertEquals("1/2", text(detail, R.id.comment_tv));
		assertEquals("5015", me.get("Money"));
		ListView lv = (ListView) detail.findViewById(android.R.id.list);
		assertEquals(1, dataRows(lv));
		assertTrue(visibleText(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)).contains("小雨"));
	}
}
