/*
 * One tracked fix: when the GPS recorded it, where, the entity's status text, heading and speed.
 * It exposes only getters. Heading is a primitive and so always has a value, while speed is a
 * boxed Double and may be null.
 */
package com.draveno.domain.model;

import org.joda.time.DateTime;

public class PositionActivity {

    private DateTime gpsDate;
    private Position position;
    private String entityStatus;
    private double heading;
    private Double speed;

    public PositionActivity(DateTime gpsDate, Position position, String entityStatus, double heading, Double speed) {
        this.gpsDate = gpsDate;
        this.position = position;
        this.entityStatus = entityStatus;
        this.heading = heading;
        this.speed = speed;
    }

    public DateTime getGpsDate() {
        return gpsDate;
    }

    public Position getPosition() {
        return position;
    }

    public String getEntityStatus() {
        return entityStatus;
    }

    public double getHeading() {
        return heading;
    }

    public Double getSpeed() {
        return speed;
    }
}
