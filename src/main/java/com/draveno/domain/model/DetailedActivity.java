/*
 * Activity period of an entity as read from JSON: status, start and end times, display values,
 * departure and arrival positions and comment count. It has no setters, so Jackson fills the
 * private fields directly and the values stay read-only afterwards.
 */
package com.draveno.domain.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import org.joda.time.DateTime;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DetailedActivity implements Serializable {

    private Long id;
    private String status;
    private DateTime dateFrom;
    private DateTime dateTo;
    /**
     * Duration and distance arrive as strings, not numbers, so no unit conversion happens here.
     */
    private String duration;
    private String distance;
    /**
     * A wrapper type, so it is null when the JSON omits it.
     */
    private Double consumption;
    /**
     * pos and arrival are separate positions, the second for where the activity ended.
     */
    private Position pos;
    private Position arrival;
    /**
     * Null rather than zero when the JSON omits the count.
     */
    private Integer commentCount;
    /**
     * Primitive, so it is false when absent from JSON.
     */
    private boolean lastActivity;

    public Long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public DateTime getDateFrom() {
        return dateFrom;
    }

    public DateTime getDateTo() {
        return dateTo;
    }

    public String getDuration() {
        return duration;
    }

    public String getDistance() {
        return distance;
    }

    public Double getConsumption() {
        return consumption;
    }

    public Position getPos() {
        return pos;
    }

    public Position getArrival() {
        return arrival;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public boolean isLastActivity() {
        return lastActivity;
    }
}
