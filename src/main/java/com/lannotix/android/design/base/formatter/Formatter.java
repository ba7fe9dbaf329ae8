package com.lannotix.android.design.base.formatter;

import android.text.TextUtils;

public class Formatter {

    private String format;

    private Formatter(String format) {
        this.format = format;
    }

    /**
     * Rejects both null and "" with IllegalArgumentException, so an instance always holds a
     * non-empty pattern.
     */
    public static Formatter createFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            throw new IllegalArgumentException("Need to have format");
        }
        return new Formatter(format);
    }

    /**
     * Uses the given text as the pattern and ignores the stored format.
     */
    public String format(String text, Object... args) {
        return String.format(text, args);
    }

    public String format(Object... args) {
        return String.format(format, args);
    }

}
