package com.lannotix.android.design.base.formatter;

import android.text.TextUtils;

import org.apache.commons.lang.ArrayUtils;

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
     * A String first value, which this overload receives, is formatted with the stored format
     * like any other value.
     */
    public String format(String text, Object... args) {
        return String.format(format, ArrayUtils.add(args, 0, text));
    }

    public String format(Object... args) {
        return String.format(format, args);
    }

}
