/*
 * Current details of an entity as read from JSON: last GPS time, status text and smart-tracking
 * flag.
 */
package com.draveno.domain.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import org.joda.time.DateTime;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class EntityDetails {

    private DateTime gpsDate;
    private String status;
    /**
     * Primitive, so it is false when the JSON has no such field.
     */
    private boolean smartTracking;

    public DateTime getGpsDate() {
        return gpsDate;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSmartTracking() {
        return smartTracking;
    }
}
