/*
 * Opens home on tab 1 for player 1001 and walks to the money, power and charm ranks, reading each
 * rank's nicknames in list order through the adapter's data and RankBean. shown returns whichever
 * list the lobby currently shows, the rank or the hall.
 */
package com.lanlarel.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.bean.rank.RankBean;
import com.lanlarel.ui.home.FateFragment;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.LobbyRankAdapter;
import com.lanlarel.ui.home.LobyyFragment;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The lobby ranks: power, charm and money, reached from the fate tab, the rank tabs and a rank notice. */
public class RanksTest extends Harness {

	private static ListView shown(HomeFragmentActivity home) {
		ViewGroup content = (ViewGroup) home.getFragment(LobyyFragment.class).getView().findViewById(R.id.content_rl);
		return ((PullToRefreshListView) content.getChildAt(0)).getRefreshableView();
	}

	private static String names(HomeFragmentActivity home) {
		ListView list = shown(home);
		LobbyRankAdapter<?> ranks = (LobbyRankAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		for (Object rank : ranks.getData()) {
			sb.append(new RankBean(home, rank).getNickName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void powerCharmAndMoneyRanksListThePlayersInOrder() throws Exception {
		// A type-1 hall post with id 3, which sorts ahead of the seeded posts and serves as the
		// rank notice clicked later.
		Map<String, Object> notice = new HashMap<String, Object>();
		for (String[] kv : Arrays.asList(new String[][] {{"MessageId", "3"}, {"UserId", "0"}, {"Nickname", ""},
				{"Type", "1"}, {"Title", "421"}, {"Content", "莉莉"}, {"Time", "2024-03-02 09:00:00"}, {"Money", "0"}})) {
			notice.put(kv[0], kv[1]);
		}
		backend.list("hall_posts").add(notice);
		loginAs("1001");
		Intent extras = new Intent();
		extras.putExtra("tab_id", 1);
		HomeFragmentActivity home = open(HomeFragmentActivity.class, extras);
		// Opening on tab 1 already fetches the money rank once, so the tile's fetch is the second.
		waitForCalls("get_money_rank", 1);

		// the fate tab's money tile opens the lobby's money rank
		home.getFragment(FateFragment.class).getView().findViewById(R.id.rlFateMoneyRank).performClick();
		waitForCalls("get_money_rank", 2);
		// The tile moves home to tab 3, the lobby.
		assertEquals(3, home.getCurrentTab());
		assertEquals("阿明 小雨 大卫 莉莉", names(home));

		home.getFragment(LobyyFragment.class).getView().findViewById(R.id.lobby_power_tv).performClick();
		waitForCalls("get_power_rank", 2);
		assertEquals("阿明 大卫 小雨 莉莉", names(home));
		// The first place is also written out with its number in a separate view.
		assertEquals("1.阿明", ((android.widget.TextView) shown(home).findViewById(R.id.nick_tv_one)).getText().toString());

		// back to the hall: the charm rank notice opens the charm rank
		home.findViewById(R.id.hall_rb).performClick();
		waitForCalls("get_message_hall", 2);
		ListView hall = shown(home);
		// The first post after the headers is the notice added above.
		hall.performItemClick(null, hall.getHeaderViewsCount(), 0);
		waitForCalls("get_charm_rank", 1);
		assertEquals("莉莉 小雨 阿明 大卫", names(home));
		// the age beside a charm rank's face is counted from the birthday
		assertEquals(String.valueOf(ApplicationContext.getAge("1997-11-02")),
				((android.widget.TextView) shown(home).findViewById(R.id.age_sex_tv_one)).getText().toString());
	}
}
