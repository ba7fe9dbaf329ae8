package com.draveno.view.components.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The centred message a list shows in its place when it has nothing to show.
 */
public class EmptyView extends AppCompatTextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the XML attributes are read, so it overrides any gravity given there.
        setGravity(Gravity.CENTER);
    }
}
