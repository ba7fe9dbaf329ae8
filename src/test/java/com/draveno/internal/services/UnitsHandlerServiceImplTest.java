package com.draveno.internal.services;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitsHandlerServiceImplTest {

    private final UnitsHandlerServiceImpl units = new UnitsHandlerServiceImpl(RuntimeEnvironment.getApplication());

    @Test
    public void durationTextUsesUnits() {
        assertEquals("01 h 30", units.buildFormattedDuration("01:30:00"));
    }
}
