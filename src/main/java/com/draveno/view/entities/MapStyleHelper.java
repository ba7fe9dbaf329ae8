package com.draveno.view.entities;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.draveno.R;

/**
 * Gives the plan map (normal type) the app's style, which hides points of interest so the track
 * stands out; the imagery types keep no style.
 */
public class MapStyleHelper {

    private final Context context;
    private final GoogleMap googleMap;
    private boolean mapStyle;

    public MapStyleHelper(Context context, GoogleMap googleMap) {
        this.context = context;
        this.googleMap = googleMap;
    }

    public void setMapStyle(int mapType) {
        if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
            // setMapStyle returns false when the style cannot be parsed, so hasMapStyle reports
            // whether the style took effect, not just the map type.
            mapStyle = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style_normal));
        } else {
            // Clearing is needed because a style set for the normal type would otherwise stay on
            // the imagery types.
            googleMap.setMapStyle(null);
            mapStyle = false;
        }
    }

    public boolean hasMapStyle() {
        return mapStyle;
    }
}
