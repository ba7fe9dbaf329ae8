package com.lannotix.android.design.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.lannotix.android.design.base.R;
import com.lannotix.android.design.base.formatter.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorsTest {

    @Test
    public void convertsBothWays() {
        assertEquals(0xFF8800, Colors.convert("#FF8800"));
        assertEquals("#ff", Colors.convert(0xFF0000FF));
    }

    @Test
    public void shadeMovesChannelsTowardWhiteOrBlack() {
        assertEquals(Color.rgb(178, 178, 178), Colors.Shade.custom("#646464", Colors.Shade.ColorShade.SHADE_200));
        assertEquals(Color.rgb(75, 75, 75), Colors.Shade.custom(0x646464, Colors.Shade.ColorShade.SHADE_700));
    }

    @Test
    public void contrastPicksDarkTextOnLightColors() {
        assertEquals(R.color.gray_900, Colors.Contrast.auto("#FFFFFF"));
        assertEquals(R.color.white, Colors.Contrast.auto(Color.BLACK));
    }

    @Test
    public void alphaLightensWhenItCanElseDarkens() {
        assertEquals(Color.argb(255, 130, 130, 130), Colors.Alpha.auto(Color.rgb(100, 100, 100), 0.3));
        assertEquals(Color.argb(255, 100, 100, 100), Colors.Alpha.auto(Color.rgb(200, 200, 200), Colors.Alpha.AlphaValue.ALPHA_50));
    }

    @Test
    public void formatterRejectsAnEmptyFormat() {
        assertEquals("3 km", Formatter.createFormat("%d km").format(3));
        try {
            Formatter.createFormat("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
