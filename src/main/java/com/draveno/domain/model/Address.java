/*
 * Postal address read from JSON, with helpers that format it for display and never return null.
 */
package com.draveno.domain.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Field visibility lets Jackson fill the private fields without setters.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Address implements Serializable {

    private String street;
    private String zipCode;
    private String city;

    /**
     * Valid if the street or the city has non-whitespace text; a zip code alone is not enough.
     */
    public boolean isValid() {
        return StringUtils.isNotBlank(street) || StringUtils.isNotBlank(city);
    }

    public String formattedStreet() {
        return StringUtils.defaultString(street);
    }

    /**
     * With zipCode null and city "Lyon", the parts give " Lyon", and trimming yields "Lyon"; with
     * both null the result is "".
     */
    public String formattedLocality() {
        return StringUtils.trimToEmpty(StringUtils.defaultString(zipCode) + " " + StringUtils.defaultString(city));
    }

    @Override
    public String toString() {
        // A blank street drops the street and comma, so street null, zip "75001", city "Paris"
        // gives "75001 Paris".
        return StringUtils.isNotBlank(street) ? formattedStreet() + ", " + formattedLocality() : formattedLocality();
    }
}
