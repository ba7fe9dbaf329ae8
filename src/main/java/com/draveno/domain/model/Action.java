/*
 * Holds an action's id and enabled flag as read from JSON.
 */
package com.draveno.domain.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Jackson reads and writes the private fields directly, since the class has no setters.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Action {

    private Long id;
    private Boolean enabled;

    public Long getId() {
        return id;
    }

    /**
     * A Boolean wrapper, so this returns null when the JSON omits the flag.
     */
    public Boolean getEnabled() {
        return enabled;
    }
}
