/*
 * Reads one attribute from the context's current theme into a one-entry TypedArray and returns it
 * as a resource id or a boolean, with shortcuts for the theme's primary, primary-dark and accent
 * colour attributes.
 */
package com.lannotix.android.design.base.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeUtils {

    private static final int DEFAULT_RES_ID = -1;

    public static int getThemedResId(Context context, int attr) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        // Gives -1 when the theme does not set the attribute or the attribute is not a resource
        // reference.
        int resId = ta.getResourceId(0, DEFAULT_RES_ID);
        // The value is read before recycle(), because a recycled TypedArray must not be used
        // again.
        ta.recycle();
        return resId;
    }

    public static boolean getThemedBoolean(Context context, int attr) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        boolean res = ta.getBoolean(0, false);
        ta.recycle();
        return res;
    }

    /**
     * Returns the colour's resource id, not a colour int.
     */
    public static int getColorPrimary(Context context) {
        return getThemedResId(context, com.lannotix.android.design.base.R.attr.colorPrimary);
    }

    public static int getColorPrimaryDark(Context context) {
        return getThemedResId(context, com.lannotix.android.design.base.R.attr.colorPrimaryDark);
    }

    public static int getColorAccent(Context context) {
        return getThemedResId(context, com.lannotix.android.design.base.R.attr.colorAccent);
    }

}
