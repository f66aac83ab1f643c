/*
 * Tests the monster fight in area 101 against the shared backend. The setup gives player 1001 two
 * lovers and puts her two steps into the area. One test goes through every screen: exploring meets
 * the monster, a lover is picked as helper, the fight is won and the win is shared. The other test
 * opens the fight screen directly with a monster already met and an intent built by hand. That
 * fight is lost, then won after a refill. Each screen opens from the intent the screen before it
 * started, so the screens must run in this order.
 */
package com.lanlarel.explore;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.cloudsdk.social.share.SocialShare;
import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.ui.home.ExploreFightShareActivity;
import com.lanlarel.ui.home.ExploreInvitingActivity;
import com.lanlarel.ui.home.ExploreMonsterActivity;
import com.lanlarel.ui.home.ExplorePkActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Fighting a monster: helpers from the lovers, the fight, sharing its result. */
public class FightTest extends Harness {

	/**
	 * Player 1001's row in the backend's explore_players list. Tests read it directly, so its
	 * Steps and Monster entries show what the fights changed.
	 */
	private Map<String, Object> me;

	/**
	 * Runs before each test. It logs 1001 in and sets the static ApplicationContext to area 101,
	 * because every screen reads that shared state. It then seeds the lovers and the explore row.
	 */
	@Before
	public void meetTheTreeSpirit() {
		loginAs("1001");
		ApplicationContext.FamHaveNext = false;
		ApplicationContext.areaHaveNext = false;
		ApplicationContext.setFamID("11");
		ApplicationContext.setAreaId(101);
		ApplicationContext.areaName = "林间小路";
		// Both 1002 and 1004 become lovers of 1001, each as MaleId with 1001 as FemaleId, so the
		// inviting screen has helpers to list.
		for (String lover : new String[] {"1002", "1004"}) {
			Map<String, Object> couple = new LinkedHashMap<String, Object>();
			couple.put("RelationshipId", lover);
			couple.put("MaleId", lover);
			couple.put("FemaleId", "1001");
			backend.list("lovers").add(couple);
		}
		// two steps done in the area: the third meets the tree spirit (strength 600)
		Map<String, Object> steps = new LinkedHashMap<String, Object>();
		steps.put("101", 2);
		me = new LinkedHashMap<String, Object>();
		me.put("UserId", "1001");
		me.put("Steps", steps);
		backend.list("explore_players").add(me);
	}

	/**
	 * Returns the latest dialog once the count of explore_fight calls reaches fights. The count
	 * runs over the whole test, so a rematch passes 2.
	 */
	private Dialog waitForResult(ExplorePkActivity pk, int fights) throws Exception {
		waitForCalls("explore_fight", fights);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Trims the visible text so that padding does not break exact string compares.
	 */
	private static String text(Dialog d, int id) {
		return visibleText(d.findViewById(id)).trim();
	}

	@Test
	public void aLoverHelpsBeatTheMonsterAndTheWinIsShared() throws Exception {
		final ExploreMonsterActivity area = open(ExploreMonsterActivity.class, null);
		waitForCalls("explore_enter_area", 1);
		// Exploring takes the third step. The wait polls until the monster panel is visible rather
		// than assuming the reply is already in.
		area.findViewById(R.id.exlore_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return area.findViewById(R.id.monster_bg_rl).getVisibility() == View.VISIBLE;
			}
		});
		// The tree spirit is at its full 600, with nothing taken off yet.
		assertEquals("实力值   600/600", text(area, R.id.monster_strength_value));
		area.findViewById(R.id.monster_beat_btn).performClick();

		// The beat button started the inviting screen, and that started intent is replayed here to
		// open it.
		ExploreInvitingActivity inviting = open(ExploreInvitingActivity.class, nextStarted(area));
		waitForCalls("explore_enterfight", 1);
		ListView lovers = (ListView) inviting.findViewById(R.id.lover_lv);
		// The first row shows a lover with 550 strength. Clicking its checkbox sends
		// explore_selecthelper with TargetID 1002.
		assertEquals("阿明\n550\n", visibleText(lovers.getAdapter().getView(0, null, lovers)));
		lovers.getAdapter().getView(0, null, lovers).findViewById(R.id.checkbox).performClick();
		waitForCalls("explore_selecthelper", 1);
		assertEquals("1002", backend.calls("explore_selecthelper").get(0).get("TargetID"));
		// 945 is her own 395 plus the helper's 550, shown as current over maximum.
		assertEquals("945/945", text(inviting, R.id.total_strength_value_after));
		inviting.findViewById(R.id.fight).performClick();

		// 395 + 550 against 600: the monster falls, 1001 keeps nothing of her own, 6 chips and a step are won
		ExplorePkActivity pk = open(ExplorePkActivity.class, nextStarted(inviting));
		Dialog result = waitForResult(pk, 1);
		assertEquals("+6", text(result, R.id.dialog_achieve_value));
		assertEquals("550/945", text(result, R.id.dialog_strength_value));
		assertEquals("树妖 装备实力总值:0/600", text(pk, R.id.title_text));
		// The win moves her on in area 101: the same Steps map now holds 3 instead of the seeded
		// 2.
		assertEquals(3, ((Map<?, ?>) me.get("Steps")).get("101"));

		// The dialog's right button opens sharing. Choosing Sina Weibo shows the share_complete
		// toast, and SocialShare receives the share screen's own text with media type SINAWEIBO.
		result.findViewById(R.id.dialog_right_btn).performClick();
		ExploreFightShareActivity share = open(ExploreFightShareActivity.class, nextStarted(pk));
		share.findViewById(R.id.sina_weibo_rl).performClick();
		assertEquals(share.getString(R.string.share_complete), ShadowToast.getTextOfLatestToast());
		SocialShare shared = SocialShare.getInstance(RuntimeEnvironment.getApplication(), null);
		assertEquals(text(share, R.id.text_tv), shared.getLastContent().getContent());
		assertEquals("SINAWEIBO", shared.getLastMediaType());
	}

	@Test
	public void aLostFightWearsTheMonsterDownAndARefilledRematchWins() throws Exception {
		// A monster already met in area 101 with all 600 left, so the fight screen can start
		// without the exploring and inviting screens.
		Map<String, Object> met = new LinkedHashMap<String, Object>();
		met.put("AreaID", "101");
		met.put("MonsterID", "1");
		met.put("LeftStrength", 600);
		me.put("Monster", met);
		// no helper: ExploreInvitingActivity sends her own 395 alone
		Intent alone = new Intent();
		alone.putExtra("self", "小雨 装备实力总值:395/395");
		alone.putExtra("monster", "树妖 装备实力总值:600/600");
		alone.putExtra("monster_name", "树妖");
		alone.putExtra("self_cur", 395);
		alone.putExtra("self_max", 395);
		alone.putExtra("lover_num", 0);
		alone.putExtra("list", new ArrayList<Object>());
		ExplorePkActivity pk = open(ExplorePkActivity.class, alone);
		Dialog result = waitForResult(pk, 1);
		// Alone, 395 against 600 loses. She ends at 0/395 and the monster keeps 600 - 395 = 205.
		assertEquals("战斗失败", text(result, R.id.failed_tv));
		assertEquals("0/395", text(result, R.id.dialog_strength_value));
		assertEquals("树妖 装备实力总值:205/600", text(pk, R.id.title_text));

		// "fight on" refills her power first, then 395 beats the 205 left
		result.findViewById(R.id.dialog_left_btn).performClick();
		// The rematch's result is the dialog after the second explore_fight call in all.
		waitForCalls("power_full_fill", 1);
		result = waitForResult(pk, 2);
		assertEquals("+6", text(result, R.id.dialog_achieve_value));
		// 395 against the 205 left wins and leaves her 395 - 205 = 190. The met monster is cleared
		// from her row, so Monster reads null.
		assertEquals("190/395", text(result, R.id.dialog_strength_value));
		assertEquals(null, me.get("Monster"));
	}
}
