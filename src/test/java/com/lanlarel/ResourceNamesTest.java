/*
 * Checks that every resource name the app builds from data at run time exists, so no lookup
 * returns id 0 for a value the data can hold. The Utils lookups are called across fixed id ranges.
 * Drawable, string and id names are also resolved directly through getIdentifier.
 */
package com.lanlarel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlarel.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource names the code builds at run time (getIdentifier) resolve over every value the data can give:
 * profile texts by id, moods, VIP badges, footprint news, special types and the intro's page spots.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceNamesTest {

	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in the app's package,
	 * and that 0 is what the assertNotEquals checks below catch.
	 */
	private int id(String name, String type) {
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}

	@Test
	public void namesBuiltAtRunTimeResolve() {
		for (int i = 0; i <= 13; i++) {
			assertFalse(Utils.getConstellationFromId(c, i).isEmpty());
			assertFalse(Utils.getZodiacById(c, i).isEmpty());
		}
		for (int i = 0; i <= 8; i++) {
			assertFalse(Utils.getDegreeById(c, i).isEmpty());
		}
		for (int i = 0; i <= 10; i++) {
			assertFalse(Utils.getJobFromId(c, i).isEmpty());
		}
		for (int i = 0; i <= 5; i++) {
			assertFalse(Utils.getBloodTypeById(c, String.valueOf(i)).isEmpty());
		}
		String[] moods = c.getResources().getStringArray(R.array.mood_array);
		assertTrue(moods.length >= 30);
		for (String mood : moods) {
			// Each mood is wrapped in the <E> markup that getMoodStr parses. The test treats
			// src='0' in the result as the sign that a mood's drawable did not resolve.
			assertFalse(Utils.getMoodStr("<E>" + mood + "</E>", c).contains("src='0'"));
		}
		for (int i = 1; i <= 13; i++) {
			assertNotEquals("vip" + i, 0, id("vip" + i, "drawable"));
		}
		for (int i = 1; i <= 10; i++) {
			assertNotEquals("love_foot_" + i, 0, id("love_foot_" + i, "string"));
		}
		for (String type : new String[] {"101", "106", "201", "301", "401", "501", "601"}) {
			assertNotEquals("specialtype_" + type, 0, id("specialtype_" + type, "string"));
		}
		for (int i = 0; i < 4; i++) {
			assertNotEquals("spot_" + i, 0, id("spot_" + i, "id"));
		}
	}
}
