/*
 * Alarm raised for an entity, holding its type, entity name, GPS time and position. All fields are
 * set once by the constructor and only read afterwards.
 */
package com.draveno.domain.model;

import org.joda.time.DateTime;

public class Alarm {

    private Long id;
    private String type;
    private String entityName;
    /**
     * Joda DateTime, matching the JodaModule registered for JSON.
     */
    private DateTime gpsDate;
    private Position pos;

    public Alarm(Long id, String type, String entityName, DateTime gpsDate, Position pos) {
        this.id = id;
        this.type = type;
        this.entityName = entityName;
        this.gpsDate = gpsDate;
        this.pos = pos;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getEntityName() {
        return entityName;
    }

    public DateTime getGpsDate() {
        return gpsDate;
    }

    public Position getPos() {
        return pos;
    }
}
