/*
 * One timestamped position with its coordinates, address, point of interest, status, heading,
 * speed and raw input readings, deserialized by Jackson and read through getters.
 */
package com.draveno.webservices.dto;

import com.draveno.domain.model.Address;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Map;

import org.joda.time.DateTime;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DetailedPositionDTO {

    private DateTime gpsDate;
    private Double latitude;
    private Double longitude;
    private Address address;
    private String poi;
    private String status;
    /**
     * Unlike its neighbours, heading is a primitive double, so a missing value reads as 0 rather
     * than null and cannot be told apart from a real zero.
     */
    private double heading;
    private Double speed;
    /**
     * Inputs stay as the server's string key/value pairs; any conversion to numbers is left to
     * callers.
     */
    private Map<String, String> inputs;

    public DateTime getGpsDate() {
        return gpsDate;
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

    public String getStatus() {
        return status;
    }

    public double getHeading() {
        return heading;
    }

    public Double getSpeed() {
        return speed;
    }

    public Map<String, String> getInputs() {
        return inputs;
    }
}
