/*
 * Sets a medium-weight sans-serif typeface right after the XML attributes are applied, so it
 * replaces any typeface the layout gives; only this two-argument constructor exists, so the view
 * is made from layout XML.
 */
package com.draveno.view.components.texts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view drawn in Roboto Medium.
 */
public class RobotoMediumTextView extends AppCompatTextView {

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
