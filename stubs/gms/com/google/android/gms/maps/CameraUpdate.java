// Stands in for Google Play services' com.google.android.gms.maps.CameraUpdate (not served here):
// a camera move, worked out against the map's size when applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private static final float MAX_ZOOM = 21.0f;
    private static final double TILE_SIZE_DP = 256.0;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(int widthPx, int heightPx, float density) {
        if (bounds == null) {
            return new CameraPosition(target, Math.max(0.0f, Math.min(MAX_ZOOM, zoom)));
        }
        if (widthPx == 0 || heightPx == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        double widthDp = Math.max(1, widthPx - 2 * padding) / density;
        double heightDp = Math.max(1, heightPx - 2 * padding) / density;
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double fit = Math.min(zoomFor(widthDp, lngFraction), zoomFor(heightDp, latFraction));
        return new CameraPosition(bounds.getCenter(), (float) Math.max(0.0, Math.min(MAX_ZOOM, fit)));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double zoomFor(double sizeDp, double worldFraction) {
        return worldFraction <= 0 ? MAX_ZOOM : Math.log(sizeDp / TILE_SIZE_DP / worldFraction) / Math.log(2);
    }
}
