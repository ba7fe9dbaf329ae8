package com.draveno.view.entities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draveno.domain.model.PositionActivity;

/**
 * Puts the markers of a track on a map and builds what their info windows show.
 */
public class MarkerHelper {

    private final GoogleMap googleMap;

    public MarkerHelper(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    public Marker addMarker(PositionActivity positionActivity, BitmapDescriptor icon) {
        return googleMap.addMarker(new MarkerOptions().position(getLatLng(positionActivity)).icon(icon));
    }

    /**
     * A flat marker lies on the map and turns with it; a rotated one points along the heading.
     * Both are centred on the position.
     */
    public Marker addMarker(PositionActivity positionActivity, BitmapDescriptor icon, boolean flat, boolean rotated) {
        // The anchor at (0.5, 0.5) puts the icon's centre on the position, so a rotated icon turns
        // about the point itself rather than about its bottom edge.
        MarkerOptions options = new MarkerOptions().position(getLatLng(positionActivity)).icon(icon).flat(flat).anchor(0.5f, 0.5f);
        if (rotated) {
            // Rotation is in degrees clockwise and takes a float, so the heading is narrowed;
            // unrotated markers keep rotation 0.
            options.rotation((float) positionActivity.getHeading());
        }
        return googleMap.addMarker(options);
    }

    public EntityMarker getEntityMarker(String title, PositionActivity positionActivity) {
        // The address shown is whatever the position's toString gives; no lookup is made here.
        return new EntityMarker(title, positionActivity.getPosition().toString());
    }

    private LatLng getLatLng(PositionActivity positionActivity) {
        return new LatLng(positionActivity.getPosition().getLatitude(), positionActivity.getPosition().getLongitude());
    }
}
