package com.draveno.view.components.mask;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draveno.R;

/**
 * A mask over the whole activity, with a spinner, that blocks touches while a download runs. Each
 * activity has at most one: every instance made for the same activity shows and hides the same
 * mask.
 */
public class LoadingMask {

    private final Activity activity;

    private LoadingMask(Activity activity) {
        this.activity = activity;
    }

    public static LoadingMask newInstance(Context context) {
        // Unwraps context wrappers until an Activity is reached. A non-null context that leads to
        // no Activity throws ClassCastException on the cast; a null one gives a mask whose show
        // and hide do nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return new LoadingMask((Activity) context);
    }

    public void show() {
        // The loading_mask id marks the single mask, so a second show while one is present adds
        // nothing.
        if (activity == null || activity.findViewById(R.id.loading_mask) != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Added as the last child of the content view, so it is drawn over the screen's views.
        content.addView(LayoutInflater.from(activity).inflate(R.layout.component_loading_mask, content, false));
    }

    public void hide() {
        if (activity == null) {
            return;
        }
        View mask = activity.findViewById(R.id.loading_mask);
        if (mask != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
    }
}
