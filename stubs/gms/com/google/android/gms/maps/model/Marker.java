// Stands in for Google Play services' com.google.android.gms.maps.model.Marker (not served here):
// a marker added to the stand-in GoogleMap; its info window is rendered by the map.
package com.google.android.gms.maps.model;

public final class Marker {

    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final InfoWindowHost map;
    private final String id;
    private final MarkerOptions options;

    public Marker(InfoWindowHost map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }
}
