/*
 * Pins the text formatting of UnitsHandlerServiceImpl under Robolectric, which supplies the
 * application context the constructor needs. Durations arrive as "hh:mm:ss" strings that are
 * parsed to decimal hours, and bad input yields 0 hours or a dash.
 */
package com.draveno.internal.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitsHandlerServiceImplTest {

    private final UnitsHandlerServiceImpl units = new UnitsHandlerServiceImpl(RuntimeEnvironment.getApplication());

    @Test
    public void averageSpeedFromDistanceAndDuration() {
        // 85 divided by 2.0 hours gives "42.5".
        assertEquals("42.5", units.computeAverageSpeed(85d, units.parseDuration("02:00:00")));
        // A zero duration and a null distance both give " - " with spaces, not an exception or
        // Infinity.
        assertEquals(" - ", units.computeAverageSpeed(85d, 0d));
        assertEquals(" - ", units.computeAverageSpeed(null, 1d));
    }

    @Test
    public void parseDurationGivesHoursAndZeroOnBadInput() {
        // 1 + 30/60 + 45/3600 = 1.5125 hours.
        assertEquals(1.5125, units.parseDuration("01:30:45"), 1e-9);
        // A non-numeric field makes the whole parse return 0 instead of throwing.
        assertEquals(0, units.parseDuration("1h:30:00"), 0);
    }

    @Test
    public void durationTextUsesTheLargestUnit() {
        // At hour scale the minutes are shown and the seconds dropped, so 02:00:10 shows the hours
        // alone because its minutes are zero.
        assertEquals("01 h 30", units.buildFormattedDuration("01:30:00"));
        assertEquals("02 h", units.buildFormattedDuration("02:00:10"));
        // Below an hour the text shows minutes and seconds; below a minute, the seconds alone.
        assertEquals("05 min 20", units.buildFormattedDuration("00:05:20"));
        assertEquals("09 sec", units.buildFormattedDuration("00:00:09"));
        // An unparsable duration gives a bare "-", unlike the spaced " - " of the speed and
        // consumption methods.
        assertEquals("-", units.buildFormattedDuration("xx:00:09"));
    }

    @Test
    public void consumptionAndDistanceFormatting() {
        // Consumption keeps one decimal.
        assertEquals("12.3", units.buildFormattedConsumption(12.345));
        assertEquals(" - ", units.buildFormattedConsumption(null));
        // The fraction is dropped, so 12.9 gives "12": distance truncates rather than rounds.
        assertEquals("12", units.buildFormattedDistance("12.9"));
        // Blank and non-numeric text both give "-".
        assertEquals("-", units.buildFormattedDistance(" "));
        assertEquals("-", units.buildFormattedDistance("twelve"));
    }
}
