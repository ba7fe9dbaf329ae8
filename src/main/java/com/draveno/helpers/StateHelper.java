package com.draveno.helpers;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

/**
 * What the screens share while the application runs: the day shown for an entity and for the
 * alarms, the alarm search and whether the location permission was asked.
 */
@Singleton
public class StateHelper {

    /**
     * Held in memory only, so everything resets when the process restarts. One injected instance
     * lets screens share these values. Dates and search stay null, and the permission flag stays
     * false, until set.
     */
    private DateTime calendarDateEntity;
    private DateTime calendarDateOfAlarms;
    private String currentSearchForAlarms;
    private boolean locationPermissionAsked;

    @Inject
    public StateHelper() {
    }

    public DateTime getCalendarDateEntity() {
        return calendarDateEntity;
    }

    public void setCalendarDateEntity(DateTime calendarDateEntity) {
        this.calendarDateEntity = calendarDateEntity;
    }

    public DateTime getCalendarDateOfAlarms() {
        return calendarDateOfAlarms;
    }

    public void setCalendarDateOfAlarms(DateTime calendarDateOfAlarms) {
        this.calendarDateOfAlarms = calendarDateOfAlarms;
    }

    public String getCurrentSearchForAlarms() {
        return currentSearchForAlarms;
    }

    public void setCurrentSearchForAlarms(String currentSearchForAlarms) {
        this.currentSearchForAlarms = currentSearchForAlarms;
    }

    public boolean isLocationPermissionAsked() {
        return locationPermissionAsked;
    }

    public void setLocationPermissionAsked(boolean locationPermissionAsked) {
        this.locationPermissionAsked = locationPermissionAsked;
    }
}
