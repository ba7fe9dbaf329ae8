/*
 * Builds its two child TextViews in the constructor, a 12sp one above a 16sp one, and fills both
 * from the filvLabel and filvText XML attributes. The strings are read once, and no method changes
 * them afterwards.
 */
package com.lannotix.android.design.floatinginlinelabel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotix.android.design.base.R;

/**
 * A clickable row showing a small label above its text.
 */
public class FloatingInlineLabelView extends LinearLayout {

    public FloatingInlineLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        // Converts 8dp to pixels for this display, for example 16 px at a density of 2; the cast
        // truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);

        // If the layout sets neither attribute, getString returns null and setText(null) shows
        // empty text.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FloatingInlineLabelView);
        TextView label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setText(attributes.getString(R.styleable.FloatingInlineLabelView_filvLabel));
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setText(attributes.getString(R.styleable.FloatingInlineLabelView_filvText));
        // The TypedArray is recycled only after both strings have been read, and it must not be
        // used after this call.
        attributes.recycle();

        // The order of addView sets the vertical order, so the label comes first.
        addView(label);
        addView(text);
    }
}
