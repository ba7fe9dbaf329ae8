/*
 * Common state for tracked entities: identity, name, current details and position fixed at
 * construction, plus four mutable lists of associations, actions, inputs and activities.
 * Subclasses pass the fixed values through the protected constructor; the lists start empty and
 * are replaced wholesale through setters.
 */
package com.draveno.domain.model;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBaseEntity {

    /**
     * The id, name, details and position have no setters, so they cannot change after
     * construction.
     */
    private Long id;
    private String name;
    private EntityDetails details;
    private Position pos;
    /**
     * Initialised empty so getters return a list, not null, until a setter passes null.
     */
    private List<Association> associations = new ArrayList<>();
    private List<Action> actions = new ArrayList<>();
    private List<Input> inputs = new ArrayList<>();
    private List<DetailedActivity> activities = new ArrayList<>();

    protected AbstractBaseEntity(Long id, String name, EntityDetails details, Position pos) {
        this.id = id;
        this.name = name;
        this.details = details;
        this.pos = pos;
    }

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

    /**
     * Returns the stored list itself, so a caller that mutates it changes this entity's state.
     */
    public List<Association> getAssociations() {
        return associations;
    }

    /**
     * Replaces the reference; the list passed in is stored as given, with no copy.
     */
    public void setAssociations(List<Association> associations) {
        this.associations = associations;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public List<Input> getInputs() {
        return inputs;
    }

    public void setInputs(List<Input> inputs) {
        this.inputs = inputs;
    }

    public List<DetailedActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<DetailedActivity> activities) {
        this.activities = activities;
    }
}
