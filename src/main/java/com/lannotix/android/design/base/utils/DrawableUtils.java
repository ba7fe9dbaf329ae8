package com.lannotix.android.design.base.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    public static Drawable getDrawable(Context context, int drawableRes) {
        return AppCompatDrawableManager.get().getDrawable(context, drawableRes);
    }

    public static Drawable setTint(Context context, int drawableRes, int colorTintRes) {
        return setTint(context, getDrawable(context, drawableRes), colorTintRes);
    }

    public static Drawable setTint(Context context, Drawable drawable, int colorTintRes) {
        return setTint(drawable, ContextCompat.getColor(context, colorTintRes));
    }

    /**
     * Mutates and tints the given drawable, then a wrapper with SRC_IN. mutate() comes first so
     * the tint does not spread to other drawables that share this resource's constant state. The
     * original drawable is returned, not the wrapper.
     */
    public static Drawable setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable.mutate(), color);
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

}
