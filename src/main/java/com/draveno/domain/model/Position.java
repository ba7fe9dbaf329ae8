/*
 * Holds one place as optional coordinates, an address and a point-of-interest label, and renders
 * it as display text. The field-visibility annotation lets Jackson read and write the private
 * fields directly, so the class needs no setters to be serialized and deserialized.
 */
package com.draveno.domain.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Position implements Serializable {

    private Double latitude;
    private Double longitude;
    private Address address;
    private String poi;

    public Position() {
    }

    public Position(Double latitude, Double longitude, Address address, String poi) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.poi = poi;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getPoi() {
        return poi;
    }

    /**
     * Both values must be present; a position with only one of them counts as having no
     * coordinates.
     */
    public boolean hasCoordinates() {
        return latitude != null && longitude != null;
    }

    @Override
    public String toString() {
        // Picks the most specific label: the point of interest first, even if empty, then a valid
        // address, then "lat, lon", else an empty string. For example, latitude 48.85 and
        // longitude 2.35 with no poi or address gives "48.85, 2.35".
        if (poi != null) {
            return poi;
        }
        if (address != null && address.isValid()) {
            return address.toString();
        }
        return hasCoordinates() ? latitude + ", " + longitude : "";
    }
}
