// Stands in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (not
// served here): remembers which image a marker was given (a default pin hue, a resource or a
// bitmap).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Float hue;
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(Float hue, int resourceId, Bitmap bitmap) {
        this.hue = hue;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
