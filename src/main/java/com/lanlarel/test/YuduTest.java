/*
 * Splits 159226000 ms into hours, minutes and seconds without asserting anything: 159226 s becomes
 * 2653 min 46 s, then 44 h 13 min.
 */
package com.lanlarel.test;

import android.test.AndroidTestCase;

public class YuduTest extends AndroidTestCase {
    public void testTime() {
        long time = 159226000L;
        int second = (int) (time / 1000);
        int minute = 0;
        if (second > 60) {
            minute = second / 60;
            second = second % 60;
        }
        int hour = 0;
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
    }
}
