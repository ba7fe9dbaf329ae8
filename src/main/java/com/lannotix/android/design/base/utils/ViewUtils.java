/*
 * Adjusts an activity window's system bars and soft keyboard. It toggles dark status bar icons and
 * lays content out behind the status and navigation bars. It also sets the status bar colour
 * either directly or through a 200 ms animation that blends from the current colour to the new
 * one.
 */
package com.lannotix.android.design.base.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    public static void setStatusBarTint(Activity activity, boolean enable) {
        setStatusBarTint(activity.getWindow().getDecorView(), enable);
    }

    public static void setStatusBarTint(View view, boolean enable) {
        // The light status bar flag exists from API 23, so older versions are left as they are;
        // the other flags are kept by reading the current value and masking it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            if (enable) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(flags);
        }
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static void setStatusColor(final Activity activity, int color) {
        setStatusColor(activity, color, false);
    }

    public static void setStatusColor(final Activity activity, final int colorTo, final boolean withAnimation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = activity.getWindow();
            // setStatusBarColor takes effect only when the status bar is not translucent and the
            // window draws its own system bar backgrounds, so both flags are set first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (withAnimation) {
                // The start colour is read once before the animator runs, so every frame blends
                // between the same two colours.
                final int colorFrom = window.getStatusBarColor();
                final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float fraction = animator.getAnimatedFraction();
                        int blended = blendColors(colorFrom, colorTo, fraction);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            window.setStatusBarColor(blended);
                        }
                    }
                });
                colorAnimation.setDuration(200).start();
            } else {
                window.setStatusBarColor(colorTo);
            }
        }
    }

    /**
     * Linear blend per channel, e.g. black to white at ratio 0.5 gives 127.5, truncated to 127;
     * alpha is not blended and the result is opaque.
     */
    private static int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        // A null view is ignored rather than throwing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
