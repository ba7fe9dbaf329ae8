/*
 * Holder for one labelled input value with its unit and a colour, built in code through the
 * constructor rather than by Jackson.
 */
package com.draveno.webservices.dto;

public class InputDTO {

    private String label;
    private String value;
    private String unit;
    private int colorValue;

    /**
     * There are no setters, so this constructor is the only place the values are assigned.
     */
    public InputDTO(String label, String value, String unit, int colorValue) {
        this.label = label;
        this.value = value;
        this.unit = unit;
        this.colorValue = colorValue;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public int getColorValue() {
        return colorValue;
    }
}
