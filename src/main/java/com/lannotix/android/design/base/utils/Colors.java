/*
 * Converts colours between hex strings and ints and derives related colours from a base colour.
 * Shade moves each RGB channel toward white or black by a fixed fraction taken from ColorShade.
 * Contrast picks a colour resource from the colour's weighted brightness. Alpha scales each
 * channel up or down by a percentage. Int input to Shade goes through convert(int) to a
 * "#"-prefixed hex string and is then parsed again, so the alpha byte is dropped on that path and
 * the results come back opaque.
 */
package com.lannotix.android.design.base.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.lannotix.android.design.base.R;

public class Colors {

    public static int convert(String color) {
        // Strips one leading "#" if present and parses the rest as base 16, so "#FF0000" gives
        // 16711680; an eight-digit value above 7FFFFFFF is beyond int range, and Integer.parseInt
        // throws NumberFormatException.
        return Integer.parseInt(color.replaceFirst("^#", ""), 16);
    }

    public static String convert(int color) {
        // Masking with 0xffffff drops the alpha byte; toHexString gives lowercase digits with no
        // zero padding, so 0x0000FF becomes "#ff".
        String hexColor = Integer.toHexString(color & 0xffffff);
        hexColor = TextUtils.concat("#", hexColor).toString();
        return hexColor;
    }

    public static class Shade {

        public enum ColorShade {
            /**
             * Positive fractions move the colour toward white and negative ones toward black;
             * SHADE_500 at 0 returns the channels unchanged.
             */
            SHADE_50(0.9d),
            SHADE_100(0.7d),
            SHADE_200(0.5d),
            SHADE_300(0.333d),
            SHADE_400(0.166d),
            SHADE_500(0d),
            SHADE_600(-0.125d),
            SHADE_700(-0.25d),
            SHADE_800(-0.375d),
            SHADE_900(-0.5d),
            SHADE_A100(0.7d),
            SHADE_A200(0.5d),
            SHADE_A400(0.166d),
            SHADE_A700(-0.25d);

            private ColorShade(double percentage) {
                this.percentage = percentage;
            }

            private double percentage;

            public double getPercentage() {
                return this.percentage;
            }
        };

        public static int toColorPrimaryDark(int color) {
            return Shade.custom(color, ColorShade.SHADE_700);
        }

        public static int toColorPrimaryLight(int color) {
            return Shade.custom(color, ColorShade.SHADE_100);
        }

        public static int toColorAccent(int color) {
            return Shade.custom(color, ColorShade.SHADE_A200);
        }

        public static int custom(int color, ColorShade colorShade) {
            return Shade.custom(convert(color), colorShade);
        }

        public static int custom(String color, ColorShade colorToShade) {
            return shadeColor(color, colorToShade.getPercentage());
        }

        private static int shadeColor(String color, double percent) {
            // substring(1) skips the first character, which is the "#" that convert(int) prepends.
            long colorInt = Long.parseLong(color.substring(1), 16);
            // For 0x2196F3 with SHADE_700 (-0.25): target is 0 and percent becomes 0.25, so red 33
            // becomes round(-8.25)+33 = 25, green 150 becomes round(-37.5)+150 = 113 and blue 243
            // becomes round(-60.75)+243 = 182. With SHADE_100 (0.7) the target is 255 and red
            // becomes round(155.4)+33 = 188.
            double target = percent < 0 ? 0 : 255;
            if (percent < 0) {
                percent *= -1;
            }
            long R1 = colorInt >> 16;
            long G1 = (colorInt >> 8) & 0x00FF;
            long B1 = colorInt & 0x0000FF;
            // Color.rgb yields a fully opaque colour.
            return Color.rgb((int) (Math.round((target - R1) * percent) + R1),
                    (int) (Math.round((target - G1) * percent) + G1),
                    (int) (Math.round((target - B1) * percent) + B1));
        }

    }

    public static class Contrast {

        public static int auto(String color) {
            return contrastDarkOrLight(convert(color));
        }

        public static int auto(int color) {
            return contrastDarkOrLight(color);
        }

        private static int contrastDarkOrLight(final int color) {
            // Returns a colour resource id, not a colour int, so callers resolve it through
            // resources before drawing.
            return isDarker(color) ? R.color.gray_900 : R.color.white;
        }

        public static boolean isDarker(final int color) {

            // The weights 0.299, 0.587 and 0.114 give brightness on a 0 to 255 scale, and 1 minus
            // brightness/255 runs from 0 for white to 1 for black. For 0x2196F3 the brightness is
            // about 125.6 and the darkness about 0.51, so this returns false and auto picks white.
            double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
            if (darkness < 0.45) {
                return true; // It's a light color
            } else {
                return false; // It's a dark color
            }
        }
    }

    public static class Alpha {

        public enum AlphaValue {
            /**
             * Each constant holds a fraction, that fraction of 255 rounded to an int, and the int
             * as two uppercase hex digits, e.g. 0.50 gives 128 and "80"; the auto overloads read
             * only the fraction.
             */
            ALPHA_0(0.00f, 0, "00"),
            ALPHA_5(0.05f, 13, "0D"),
            ALPHA_10(0.10f, 26, "1A"),
            ALPHA_15(0.15f, 38, "26"),
            ALPHA_20(0.20f, 51, "33"),
            ALPHA_25(0.25f, 64, "40"),
            ALPHA_30(0.30f, 77, "4D"),
            ALPHA_35(0.35f, 90, "59"),
            ALPHA_40(0.40f, 102, "66"),
            ALPHA_45(0.45f, 115, "73"),
            ALPHA_50(0.50f, 128, "80"),
            ALPHA_55(0.55f, 141, "8C"),
            ALPHA_60(0.60f, 154, "99"),
            ALPHA_65(0.65f, 166, "A6"),
            ALPHA_70(0.70f, 179, "B3"),
            ALPHA_75(0.75f, 192, "BF"),
            ALPHA_80(0.80f, 205, "CC"),
            ALPHA_85(0.85f, 218, "D9"),
            ALPHA_90(0.90f, 230, "E6"),
            ALPHA_95(0.95f, 243, "F2"),
            ALPHA_100(1.00f, 255, "FF");

            private float alphaPercent;
            private int alpha;
            private String alphaChar;

            private AlphaValue(float alphaPercent, int alpha, String alphaChar) {
                this.alphaPercent = alphaPercent;
                this.alpha = alpha;
                this.alphaChar = alphaChar;
            }

            public int getAlpha() {
                return alpha;
            }

            public float getAlphaPercent() {
                return alphaPercent;
            }

            public String getAlphaChar() {
                return alphaChar;
            }

        }

        // LIGHTEN OR DARKEN?

        public static int auto(String color, AlphaValue alpha) {
            // The AlphaValue fraction becomes the channel scaling percentage, not the colour's
            // alpha.
            return auto(color, alpha.getAlphaPercent());
        }

        public static int auto(String color, double alpha) {
            return auto(convert(color), alpha);
        }

        public static int auto(int color, AlphaValue alpha) {
            return auto(color, alpha.getAlphaPercent());
        }

        public static int auto(int color, double alpha) {
            int drawColor;
            // Lightening is chosen only when canLighten reports that scaling up stays below 255;
            // otherwise the colour is darkened by the same fraction.
            if (canLighten(color, alpha)) {
                drawColor = lighten(color, alpha);
            } else {
                drawColor = darken(color, alpha);
            }

            return drawColor;
        }

        private static boolean canLighten(int color, double percent) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            return isLighten(red, percent) && isLighten(green, percent) && isLighten(blue, percent);
        }

        private static boolean isLighten(int color, double percent) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if ((red + red * percent < 255 && green + green * percent < 255
                    && blue + blue * percent < 255)) {
                return true;
            } else {
                return false;
            }
        }

        public static int lighten(int color, double percent) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            int lightAmmountRed = Alpha.lightenColor(red, percent);
            int lightAmmountGreen = Alpha.lightenColor(green, percent);
            int lightAmmountBlue = Alpha.lightenColor(blue, percent);
            // Each channel is multiplied by 1 + percent and capped at 255, so 200 with 0.5 gives
            // 300, which is capped to 255; the original alpha is kept.
            return Color.argb(Color.alpha(color), lightAmmountRed, lightAmmountGreen, lightAmmountBlue);
        }

        public static int darken(int color, double percent) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            int ammountToColorRed = Alpha.darkenColor(red, percent);
            int ammountToColorGreen = Alpha.darkenColor(green, percent);
            int ammountToColorBlue = Alpha.darkenColor(blue, percent);

            return Color.argb(Color.alpha(color), ammountToColorRed, ammountToColorGreen, ammountToColorBlue);
        }

        private static int darkenColor(int colorType, double percent) {
            // The int cast truncates, so 33 with 0.15 gives 28.05, which becomes 28; Math.max
            // keeps the result from going below 0.
            return (int) Math.max(colorType - (percent * colorType), 0);
        }

        private static int lightenColor(int colorType, double percent) {
            return (int) Math.min(colorType + (percent * colorType), 255);
        }

    }

}
