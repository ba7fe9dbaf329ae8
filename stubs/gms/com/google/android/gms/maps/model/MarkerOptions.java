// Stands in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (not served
// here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    /**
     * Defaults to a red pin, while in Play services the icon stays null until set, which means the
     * default marker.
     */
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
    boolean flat;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    float rotation;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }
}
