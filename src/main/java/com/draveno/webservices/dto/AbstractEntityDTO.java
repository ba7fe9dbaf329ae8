/*
 * Common shape of the entity records the server returns, which Jackson fills straight into private
 * fields and callers read through getters. Persons and transport units share it through empty
 * subclasses, so a field added here appears on both.
 */
package com.draveno.webservices.dto;

import com.draveno.domain.model.Action;
import com.draveno.domain.model.Association;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.EntityDetails;
import com.draveno.domain.model.Position;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

/**
 * Field visibility ANY lets Jackson set the private fields without setters; since the class has
 * none, nothing outside it can change a record once it is deserialized.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public abstract class AbstractEntityDTO {

    private Long id;
    private String name;
    private EntityDetails details;
    private Position pos;
    private List<Association> associations;
    private List<Action> actions;
    /**
     * Activities are kept in the order the server sends them; the interactor test reads index 1 of
     * this list.
     */
    private List<DetailedActivity> activities;
    /**
     * May be null when the server omits it, so callers should check it before reading totals.
     */
    private DetailedActivitySummaryDto summary;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EntityDetails getDetails() {
        return details;
    }

    public Position getPos() {
        return pos;
    }

    public List<Association> getAssociations() {
        return associations;
    }

    public List<Action> getActions() {
        return actions;
    }

    public List<DetailedActivity> getActivities() {
        return activities;
    }

    public DetailedActivitySummaryDto getSummary() {
        return summary;
    }
}
