/*
 * Parses duration text with Duration and compares the result in milliseconds; text that does not
 * parse must throw DateException.
 */
package com.android.calendarcommon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DurationTest {
    private static long millis(String text) throws DateException {
        Duration d = new Duration();
        d.parse(text);
        return d.getMillis();
    }

    @Test
    public void parsesTheProviderForms() throws DateException {
        assertEquals(3600000L, millis("P3600S"));
        assertEquals(86400000L, millis("P1D"));
        // Each week adds seven days, so 1W1D is 8 days, plus 3 h 4 min 5 s.
        assertEquals(((8 * 24 + 3) * 3600 + 4 * 60 + 5) * 1000L, millis("P1W1DT3H4M5S"));
        assertEquals(-2 * 7 * 86400000L, millis("-P2W"));
    }

    @Test
    public void refusesMalformedText() {
        // Each string lacks a part: the P, a known unit, a unit after a number, or a number before
        // a unit.
        for (String bad : new String[] {"", "1H", "PT1X", "P5", "PTH"}) {
            try {
                millis(bad);
                fail("parsed " + bad);
            } catch (DateException expected) {
            }
        }
    }
}
