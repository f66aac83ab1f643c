/*
 * Opens home on tab 5 for user 1001 and checks the personal page once its user_home and
 * equipemnt_info loads are in. It covers the five stat texts, the two-layer figure and the screen
 * each button starts. Every start is read with nextStarted right after its click, so each click is
 * matched to the one intent it produced before the next click happens.
 */
package com.lanlarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlarel.AppConfig;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.bean.Equipment;
import com.lanlarel.ui.MaterialUpdateActivity;
import com.lanlarel.ui.home.ChangeEquipmentActivity;
import com.lanlarel.ui.home.HomeFragmentActivity;
import com.lanlarel.ui.home.PersonalFragment;
import com.lanlarel.ui.packsack.PacksackActivity;
import com.lanlarel.ui.photo.PhotoAlbumActivity;
import com.lanlarel.ui.setting.InvitationCodeUi;
import com.lanlarel.ui.setting.ServiceUi;
import com.lanlarel.ui.setting.SettingActivity;

import org.junit.Test;

/** The personal page: the user's own info and layered figure, and its buttons. */
public class PersonalTest extends Harness {

	@Test
	public void showsMyInfoAndFigure() throws Exception {
		loginAs("1001");
		Intent extras = new Intent();
		extras.putExtra("tab_id", 5);
		HomeFragmentActivity home = open(HomeFragmentActivity.class, extras);
		waitForCalls("user_home", 1);
		waitForCalls("equipemnt_info", 1);
		View page = home.getFragment(PersonalFragment.class).getView();
		// The five texts are joined with newlines so one assertion shows them all; the power text
		// reads current/max, here 395/395.
		assertEquals("VIP2\n395/395\n20\n5000金币\n200元宝",
				text(page, R.id.vip_degree_tv) + "\n" + text(page, R.id.power_pb_tv) + "\n" + text(page, R.id.quartz_tv)
						+ "\n" + text(page, R.id.money_tv) + "\n" + text(page, R.id.yb_tv));
		// the figure: the worn wand over the body
		ViewGroup figure = (ViewGroup) page.findViewById(R.id.equipment_iv_rl);
		// Child 0 is drawn under child 1, so the body layer must come first and the wand second.
		assertEquals(2, figure.getChildCount());
		assertTrue(figure.getChildAt(0).getTag().toString().contains("person_2"));
		assertTrue(figure.getChildAt(1).getTag().toString().contains("xingyu_305_a"));

		page.findViewById(R.id.info_amend_equipment_bt).performClick();
		assertEquals(ChangeEquipmentActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		// Opening the outfit screen hands the Equipment over through AppConfig's intent data
		// rather than the intent, and its first item is 3003.
		assertEquals("3003", ((Equipment) AppConfig.getIntentData("equipment_data")).getItem().get(0).getItemId());

		int[] buttons = {R.id.info_amend_info_bt, R.id.packsack_ll, R.id.home_personal_phono_ll, R.id.setting_ll,
				R.id.code_rl, R.id.service_rl};
		Class<?>[] screens = {MaterialUpdateActivity.class, PacksackActivity.class, PhotoAlbumActivity.class,
				SettingActivity.class, InvitationCodeUi.class, ServiceUi.class};
		// buttons and screens are parallel arrays: entry i of screens is the activity that entry i
		// of buttons must start.
		for (int i = 0; i < buttons.length; i++) {
			page.findViewById(buttons[i]).performClick();
			Intent next = nextStarted(home);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// The album button is pressed again to check its TargetId extra, which the loop above does
		// not read.
		page.findViewById(R.id.home_personal_phono_ll).performClick();
		assertEquals("1001", nextStarted(home).getStringExtra("TargetId"));

		// The recharge button switches home to tab 4 in place instead of starting another screen.
		page.findViewById(R.id.prepay_bt).performClick();
		assertEquals(4, home.getCurrentTab());
	}

	private static String text(View page, int id) {
		return ((android.widget.TextView) page.findViewById(id)).getText().toString();
	}
}
