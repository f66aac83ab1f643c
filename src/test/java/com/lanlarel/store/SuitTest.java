/*
 * Walks from the draw page's suit book button to the suit grid, then into a suit's detail screen.
 * Each screen is opened from the intent its parent started, and its backend call is awaited before
 * anything is read. The detail is checked twice: once for the suit picked in the grid, and again
 * after tapping its match in the gallery. The second check needs a second get_set_match call, and
 * the match's texts replace the first suit's on the same screen.
 */
package com.lanlarel.store;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.suit.SuitBookUi;
import com.lanlarel.ui.suit.SuitDetailUi;
import com.lanlarel.widget.HorizontalListView2;
import com.lanlarel.widget.PullToRefreshGridView;

import org.junit.Test;

/** Suit book (from the draw page) and suit detail. */
public class SuitTest extends StoreHarness {

	@Test
	public void theSuitBookListsSuitsAndADetailShowsItsMatches() throws Exception {
		loginAs("1001");
		// Page 0 is the draw page, where the suit book button is.
		HomeFragmentActivity home = openStore(0);
		home.findViewById(R.id.suit_book_bt).performClick();
		SuitBookUi book = open(SuitBookUi.class, nextStarted(home));
		waitForCalls("get_store_good_list", 1);
		// The pull-to-refresh wrapper holds the real GridView, and the adapter is read from that
		// inner view.
		GridView grid = ((PullToRefreshGridView) book.findViewById(R.id.xianpin_gridview)).getRefreshableView();
		ListAdapter suits = grid.getAdapter();
		assertEquals(2, suits.getCount());
		View first = suits.getView(0, null, grid);
		assertEquals("星语", ((TextView) first.findViewById(R.id.suit_name_tv)).getText().toString());
		// Position 0 and id 0 go straight to the grid's item click listener; no touch is
		// simulated.
		grid.performItemClick(first, 0, 0);

		// The detail screen is started by the book, not by home, so its intent is taken from book.
		SuitDetailUi detail = open(SuitDetailUi.class, nextStarted(book));
		waitForCalls("get_set_match", 1);
		assertEquals("【女】星语", text(detail, R.id.suit_name));
		assertEquals("套装全属性提升20", text(detail, R.id.property_tv));
		// Each match line in fate_ll ends in a newline, so one match gives one trailing newline.
		assertEquals("星语与晨风搭配，情感经验加成10%\n", visibleText(detail.findViewById(R.id.fate_ll)));
		// a tap on the match shows it, its bonuses as percents, and loads its own matches
		HorizontalListView2 gallery = (HorizontalListView2) detail.findViewById(R.id.suit_gy);
		// No item view is passed, so the gallery's click handling must work from the position
		// alone.
		gallery.performItemClick(null, 0, 0);
		// The count of 2 is the second load, for the tapped match; the detail screen stays open
		// and is updated in place.
		waitForCalls("get_set_match", 2);
		assertEquals("【男】晨风", text(detail, R.id.suit_name));
		assertEquals("套装全属性提升25", text(detail, R.id.property_tv));
		assertEquals("情感值加成：50", text(detail, R.id.both_tv));
		assertEquals("晨风与星语搭配，情感经验加成10%\n", visibleText(detail.findViewById(R.id.fate_ll)));
	}
}
