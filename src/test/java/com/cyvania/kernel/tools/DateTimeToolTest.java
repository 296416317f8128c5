/*
 * Runs DateTimeTool under Robolectric and checks its day labels near today, a comma-joined label
 * five days out, the Friday name resource and compact duration text.
 */
package com.cyvania.kernel.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateTimeToolTest {

    @Test
    public void daysNearTodayAreNamedAndDurationsSpelledOut() {
        DateTimeTool dt = new DateTimeTool(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();

        assertEquals("Today", dt.getSmartDT(now, false));
        assertEquals("Yesterday", dt.getSmartDT(now - DateTimeTool.LONG_VALUE_DAY, false));
        assertEquals("Tomorrow", dt.getSmartDT(now + DateTimeTool.LONG_VALUE_DAY, false));
        assertTrue(dt.getSmartDT(now + 5 * DateTimeTool.LONG_VALUE_DAY, false).contains(", "));
        assertEquals(com.cyvania.kernel.R.string.friday, dt.getDayNameRes(Calendar.FRIDAY));

        // -90,061,000 ms is 86,400 + 3,600 + 60 + 1 seconds, so one of each unit; the expected
        // text has no minus sign.
        assertEquals("1d1h1m1s", dt.getDiff(-90_061_000L));
        // Units that come to zero are left out, so one hour is just 1h.
        assertEquals("1h", dt.getDiff(DateTimeTool.LONG_VALUE_HOUR));
    }
}
