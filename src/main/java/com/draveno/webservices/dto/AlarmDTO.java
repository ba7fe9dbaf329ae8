/*
 * Alarm record deserialized by Jackson: the alarm's id and type, the name of the entity that
 * raised it, and when and where it happened.
 */
package com.draveno.webservices.dto;

import com.draveno.domain.model.Position;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import org.joda.time.DateTime;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AlarmDTO {

    private Long id;
    /**
     * The type is kept as the raw string, so an unfamiliar value still deserializes instead of
     * failing as an unknown enum constant would.
     */
    private String type;
    private String entityName;
    private DateTime gpsDate;
    private Position pos;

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
