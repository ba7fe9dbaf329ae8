/*
 * Unit tests for the Colors helpers (hex conversion, shade, contrast, alpha), DrawableUtils
 * tinting and Formatter, each asserting fixed outputs for fixed inputs.
 */
package com.lannotix.android.design.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.lannotix.android.design.base.R;
import com.lannotix.android.design.base.formatter.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ColorsTest {

    @Test
    public void convertsBothWays() {
        // The expected int has no alpha byte set.
        assertEquals(0xFF8800, Colors.convert("#FF8800"));
        assertEquals("#ff", Colors.convert(0xFF0000FF));
    }

    @Test
    public void shadeMovesChannelsTowardWhiteOrBlack() {
        // 0x64 is 100 per channel; the expectations match 100 + (255 − 100) × 0.5 = 177.5, taken
        // as 178, and 100 × 0.75 = 75.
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
        // The expectations match 100 × 1.3 = 130. For 200, raising by half would pass 255, so the
        // result is 200 × 0.5 = 100 instead.
        assertEquals(Color.argb(255, 130, 130, 130), Colors.Alpha.auto(Color.rgb(100, 100, 100), 0.3));
        assertEquals(Color.argb(255, 100, 100, 100), Colors.Alpha.auto(Color.rgb(200, 200, 200), Colors.Alpha.AlphaValue.ALPHA_50));
    }

    @Test
    public void aTintStaysOnTheTintedDrawable() {
        Context context = RuntimeEnvironment.getApplication();
        // The drawable comes from the draveno resources while the colour comes from this library's
        // resources.
        DrawableUtils.setTint(context, com.draveno.R.drawable.message_reply_text, R.color.gray_900);

        Drawable fresh = DrawableUtils.getDrawable(context, com.draveno.R.drawable.message_reply_text);
        // A null mTint on a freshly loaded drawable's constant state shows the earlier tint did
        // not leak into state shared between loads.
        assertNull(ReflectionHelpers.getField(fresh.getConstantState(), "mTint"));
    }

    @Test
    public void formatterFormatsEveryValueWithItsFormatAndRejectsAnEmptyOne() {
        assertEquals("3 km", Formatter.createFormat("%d km").format(3));
        assertEquals("Paris, 3 km", Formatter.createFormat("%s, %d km").format("Paris", 3));
        try {
            // An empty format must throw IllegalArgumentException; reaching fail() means it did
            // not.
            Formatter.createFormat("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
