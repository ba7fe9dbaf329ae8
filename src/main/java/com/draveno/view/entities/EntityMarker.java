package com.draveno.view.entities;

/**
 * What the info window of a track marker shows: an optional title, the address and an optional
 * speed.
 */
public class EntityMarker {

    private final String title;
    private final String address;
    /**
     * Not final and not set by the constructor: it stays null unless setSpeed is called.
     */
    private String speed;

    public EntityMarker(String title, String address) {
        this.title = title;
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
