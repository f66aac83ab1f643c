/*
 * Drives the explore flow against the backend's explore tables: the season tab, a secret's areas,
 * stepping through an area, claiming rewards, and the ranking and rules pages. Before each test
 * 1001 logs in, the paging flags are cleared and a row for 1001 is added to explore_players. Each
 * test sets that row's steps, chips and health. enter sets the same static fields that picking an
 * area sets, then opens ExploreMonsterActivity. Every action waits for its backend call before the
 * screen is read.
 */
package com.lanlarel.explore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.home.ExploreMonsterActivity;
import com.lanlarel.ui.home.ExploreNoticeActivity;
import com.lanlarel.ui.home.ExploreRankingActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.SelectAreaActivity;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Seasons, secrets and areas; exploring an area, its reward, ranking and rules. */
public class ExploreTest extends Harness {

	/**
	 * This same map object sits in the backend's explore_players list, so puts made later in a
	 * test are seen by later requests.
	 */
	private Map<String, Object> me;

	@Before
	public void login() {
		loginAs("1001");
		// The static paging flags are cleared so that no state left in ApplicationContext changes
		// how lists page.
		ApplicationContext.FamHaveNext = false;
		ApplicationContext.areaHaveNext = false;
		me = new LinkedHashMap<String, Object>();
		me.put("UserId", "1001");
		// Steps maps an area id string to the number of steps 1001 has made there.
		me.put("Steps", new LinkedHashMap<String, Object>());
		backend.list("explore_players").add(me);
	}

	/** The steps 1001 has made in an area so far. */
	@SuppressWarnings("unchecked")
	private void explored(String areaId, int steps) {
		((Map<String, Object>) me.get("Steps")).put(areaId, steps);
	}

	/** Enters an area as picking it in SelectAreaActivity does. */
	private ExploreMonsterActivity enter(String famId, int areaId, String name) throws Exception {
		// These fields must be set before the screen opens, because it is opened with no extras.
		ApplicationContext.setFamID(famId);
		ApplicationContext.setAreaId(areaId);
		ApplicationContext.areaName = name;
		ExploreMonsterActivity area = open(ExploreMonsterActivity.class, null);
		waitForCalls("explore_enter_area", 1);
		return area;
	}

	private void waitForText(final ExploreMonsterActivity a, final int id, final String expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).equals(expected);
			}
		});
	}

	/**
	 * Returns the drawable resource id the image was created from, for comparison with R.drawable
	 * values.
	 */
	private static int resOf(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theExploreTabListsSecretsWithProgressAndASecretOpensItsAreas() throws Exception {
		explored("101", 4);
		explored("102", 3);
		explored("201", 1);
		// a season that began long ago and ends in ten days and an hour
		backend.find("explore_seasons", "SeasonID", "1").put("EndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() + (10 * 24 + 1) * 3600 * 1000L)));
		Intent tab = new Intent();
		tab.putExtra("tab_id", 2);
		HomeFragmentActivity home = open(HomeFragmentActivity.class, tab);
		waitForCalls("explore_secret", 1);
		assertEquals("第一季 迷雾森林", text(home, R.id.season_title_tv));
		// With ten days and an hour left the screen shows 10 days. The extra hour keeps the count
		// from dropping to 9 while the test runs.
		assertEquals("活动剩余时间：10天", text(home, R.id.season_time_tv));
		assertEquals("1", backend.calls("explore_secret").get(0).get("SeasonID"));
		ListView secrets = (ListView) home.findViewById(R.id.season_content_lv);
		// Progress comes from the steps set above. Each row's name, percentage and health cost
		// come out as newline-joined visible text.
		assertEquals("迷雾森林\n100%\n每次探索体力值-5\n", visibleText(secrets.getAdapter().getView(0, null, secrets)));
		assertEquals("熔岩山谷\n50%\n每次探索体力值-8\n", visibleText(secrets.getAdapter().getView(1, null, secrets)));

		// Position 1 opens the second secret, whose FamID the area request sends as "12".
		secrets.performItemClick(null, 1, 1);
		SelectAreaActivity areas = open(SelectAreaActivity.class, nextStarted(home));
		waitForCalls("explore_area", 1);
		assertEquals("12", backend.calls("explore_area").get(0).get("FamID"));
		assertEquals("熔岩山谷", text(areas, R.id.season_title_tv));
		ListView list = (ListView) areas.findViewById(R.id.area_content_lv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("火山口\n50%\n", visibleText(list.getAdapter().getView(0, null, list)));
		list.performItemClick(null, 0, 0);
		assertEquals(ExploreMonsterActivity.class.getName(), nextStarted(areas).getComponent().getClassName());
		// Picking an area sets the same static fields that enter sets by hand.
		assertEquals(201, ApplicationContext.getAreaId());
		assertEquals("火山口", ApplicationContext.areaName);
	}

	@Test
	public void steppingThroughAnAreaGivesItsBonusesAndAClaimedRewardIsShown() throws Exception {
		me.put("Chip", 9);
		ExploreMonsterActivity area = enter("11", 101, "林间小路");
		assertEquals("100/100", text(area, R.id.progressTv_strength));
		assertEquals("碎片收集排名:3", text(area, R.id.ranking_num));
		// The 9 chips set on the row show against a first reward threshold of 10.
		assertEquals("9/10", text(area, R.id.reward_text_num));

		// the first step finds 3 chips, the second 20 coins, drawn with two digits
		area.findViewById(R.id.exlore_btn).performClick();
		// The 3 chips from the first step take the total from 9 to 12.
		waitForText(area, R.id.seal_num_prompt_text, "12");
		// One step in area 101 shows 25%, so the area has four steps; the last test's fourth step
		// confirms this.
		assertEquals("25%", text(area, R.id.progressTv));
		Thread.sleep(1000); // the button takes no second tap within a second
		area.findViewById(R.id.exlore_btn).performClick();
		waitForCalls("explore_stepin_area", 2);
		// Two steps took health from 100 to 90.
		assertEquals("90/100", text(area, R.id.progressTv_strength));
		LinearLayout digits = (LinearLayout) area.findViewById(R.id.reward_num_ll);
		// The 20 coins are drawn as one image per digit: 2, then 0.
		assertEquals(R.drawable.power_plus_2, resOf(digits.getChildAt(0)));
		assertEquals(R.drawable.power_plus_0, resOf(digits.getChildAt(1)));
		// Money is stored as a string: 5020 is the starting 5000 plus the 20 coins.
		assertEquals("5020", backend.find("players", "UserId", "1001").get("Money"));

		// 12 chips reach the first reward, 500 coins; the next is at 30
		area.findViewById(R.id.reward_btn).performClick();
		waitForCalls("explore_reward", 1);
		// Claiming at 12 chips moves the next threshold to 30, and the 500 coins take Money from
		// 5020 to 5520.
		assertEquals("12/30", text(area, R.id.reward_text_num));
		assertEquals("5520", backend.find("players", "UserId", "1001").get("Money"));

		// The rule button opens the notice screen, whose web view loads a fixed rules page.
		area.findViewById(R.id.rule_rl).performClick();
		ExploreNoticeActivity rules = open(ExploreNoticeActivity.class, nextStarted(area));
		assertEquals("http://www.app-host.example/app/api/app/instance/single_people_fam.html",
				shadowOf((WebView) rules.findViewById(R.id.pk_webview)).getLastLoadedUrl());
	}

	@Test
	public void theRankingListsPlayersByChipsPageAfterPage() throws Exception {
		// Adds 22 players with 1 to 22 chips. Together with the rows already there, the ranking
		// has 26 entries: 20 on page 1, 6 on page 2 and none on page 3.
		for (int i = 1; i <= 22; i++) {
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("UserId", String.valueOf(3000 + i));
			p.put("Nickname", "玩家" + i);
			p.put("Logo", "");
			backend.list("players").add(p);
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("UserId", String.valueOf(3000 + i));
			e.put("Chip", i);
			backend.list("explore_players").add(e);
		}
		Intent fromArea = new Intent();
		fromArea.putExtra("rank", 25);
		ExploreRankingActivity ranking = open(ExploreRankingActivity.class, fromArea);
		waitForCalls("explore_ranking", 1);
		ListView list = ((PullToRefreshListView) ranking.findViewById(R.id.ranking_listview)).getRefreshableView();
		// The list wraps its adapter with header and footer views. Row counts come from the
		// wrapped adapter, while the footer is the wrapper's last view.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(20, rows.getCount());
		assertEquals("1\n阿明\n40\n", visibleText(rows.getView(0, null, list)));
		assertEquals("2\n玩家22\n22\n", visibleText(rows.getView(1, null, list)));

		// the footer loads the next page, then the one after (empty)
		for (int page = 2; page <= 3; page++) {
			// Clicking the footer requests the next page. PageNum counts from 1, so request page -
			// 1 of the recorded calls carries it.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			waitForCalls("explore_ranking", page);
			assertEquals(String.valueOf(page), backend.calls("explore_ranking").get(page - 1).get("PageNum"));
		}
		assertEquals("1001", backend.calls("explore_ranking").get(0).get("UserID"));
		assertEquals(26, rows.getCount());
		// Row 26 is a player with 0 chips, placed last after both pages are merged.
		assertEquals("26\n大卫\n0\n", visibleText(rows.getView(25, null, list)));
	}

	@Test
	public void stepsWantHealthRewardsWantChipsAndTheLastStepOpensTheNextArea() throws Exception {
		// With health 3 the step is refused by the server and the step count stays at 3.
		me.put("Health", 3);
		explored("101", 3);
		ExploreMonsterActivity area = enter("11", 101, "林间小路");
		// With too few chips the reward button only shows a toast. The end of the test confirms
		// that explore_reward was never called.
		area.findViewById(R.id.reward_btn).performClick();
		assertEquals("当前没有达到领奖条件", ShadowToast.getTextOfLatestToast());
		area.findViewById(R.id.exlore_btn).performClick();
		waitForCalls("explore_stepin_area", 1);
		assertEquals("体力不足，不能继续探索", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((Map<?, ?>) me.get("Steps")).get("101"));

		// rested, the last step finds 10 chips and opens the next area, which closes this one
		me.put("Health", 100);
		// Waits out the one-second guard on the explore button before the second tap.
		Thread.sleep(1000);
		area.findViewById(R.id.exlore_btn).performClick();
		// The fourth step of area 101 gives 10 chips on top of none. It opens the next area, and
		// this screen finishes.
		waitForText(area, R.id.seal_num_prompt_text, "10");
		assertEquals("恭喜您成功开启下一区域", ShadowToast.getTextOfLatestToast());
		assertEquals(true, area.isFinishing());
		assertEquals(0, backend.calls("explore_reward").size());
	}
}
