/*
 * Association of an entity as read from JSON, with a locally changeable master-switch flag.
 */
package com.draveno.domain.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Association {

    private Long id;
    private String name;
    private String status;
    /**
     * Jackson maps this by constant name, DRIVER or PASSENGER; with default settings other strings
     * are rejected.
     */
    private DrivingStatus drivingStatus;
    /**
     * Primitive, so it is false when absent from JSON; the setter is the only way any field of
     * this class changes after reading.
     */
    private boolean masterSwitchActivated;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public DrivingStatus getDrivingStatus() {
        return drivingStatus;
    }

    public boolean isMasterSwitchActivated() {
        return masterSwitchActivated;
    }

    public void setMasterSwitchActivated(boolean masterSwitchActivated) {
        this.masterSwitchActivated = masterSwitchActivated;
    }
}
