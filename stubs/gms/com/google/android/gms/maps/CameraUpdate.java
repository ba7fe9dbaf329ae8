// Stands in for Google Play services' com.google.android.gms.maps.CameraUpdate (not served here):
// a camera move to a target, at a given zoom or at the map's current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private static final float MAX_ZOOM = 21.0f;

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return new CameraPosition(target, zoom == null ? current.zoom : Math.max(0.0f, Math.min(MAX_ZOOM, zoom)));
    }
}
