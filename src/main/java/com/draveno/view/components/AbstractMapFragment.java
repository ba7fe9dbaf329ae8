/*
 * Base fragment that hosts a Google map in a child SupportMapFragment and leaves the map content,
 * the initial camera target, marker clicks and refresh to subclasses. The map arrives
 * asynchronously in onMapReady. The location permission is then requested only if the StateHelper
 * flag says it was never asked. After that, initMap places the camera, restores the stored map
 * type, lets the subclass draw and applies the style. The options menu picks between a full
 * map-type menu and a stylized one, and a chosen type is applied and saved through
 * PreferencesHelper. googleMap stays null until onMapReady, so code that can run earlier has to
 * check it.
 */
package com.draveno.view.components;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.draveno.R;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.helpers.StateHelper;
import com.draveno.services.CheckPermissionsService;
import com.draveno.view.entities.MapStyleHelper;

import java.util.List;

import javax.inject.Inject;

import org.springframework.util.CollectionUtils;

public abstract class AbstractMapFragment extends AbstractFragment
        implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private static final String TAG = AbstractMapFragment.class.getSimpleName();
    /**
     * Request code that onRequestPermissionsResult matches to pick this fragment's location
     * request out from others.
     */
    private static final int REQUEST_ACCESS_LOCATION_PERMISSION = 1;
    private static final int MENU_MAP_REFRESH = R.id.entities_map_refresh;
    private static final int MENU_MAP_TYPE_NORMAL = R.id.map_type_Normal;
    private static final int MENU_MAP_TYPE_HYBRID = R.id.map_type_Hybrid;
    private static final int MENU_MAP_TYPE_SATELLITE = R.id.map_type_Satellite;
    private static final int MENU_MAP_TYPE_TERRAIN = R.id.map_type_Terrain;

    /**
     * Null until onMapReady assigns it, which is why chooseMapType checks it before use.
     */
    protected GoogleMap googleMap;
    /**
     * Created in onMapReady; while it is still null, inflateActionBarMenu falls back to the full
     * map-type menu.
     */
    private MapStyleHelper mapStyleHelper;
    private View view;

    @Inject
    CheckPermissionsService checkPermissionsService;
    @Inject
    StateHelper stateHelper;

    @Inject
    PreferencesHelper preferencesHelper;

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            this.view = inflater.inflate(R.layout.fragment_entity_map, container, false);
            // getMapAsync calls onMapReady later, so the map itself is not available yet at this
            // point.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.fragment_map);
            mapFragment.getMapAsync(this);
        } catch (InflateException e) {
            // If a map from an earlier inflation exists, its drawn content is cleared.
            if (googleMap != null) {
                googleMap.clear();
            }
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ACCESS_LOCATION_PERMISSION) {
            // Only the first result is read because a single permission is requested; an empty
            // array or a denial leaves the my-location layer off.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeMyLocation();
            }
        }
    }

    private void checkLocationPermission() {
        // The flag is set before asking, so onMapReady never asks again, even after a denial;
        // later maps only enable the layer if the permission is already granted.
        stateHelper.setLocationPermissionAsked(true);

        if (!checkPermissionsService
                .hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Permission not granted yet
            this.checkPermissionsService.requestPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    REQUEST_ACCESS_LOCATION_PERMISSION);
        } else {
            initializeMyLocation();
        }
    }

    private void initMap() {
        LatLng latlng = getLocationForMap();
        if (latlng != null) {
            // Zoom 12 centres on the subclass location; with null the camera stays put, and
            // fillTheMap runs afterwards so a subclass can still reframe.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
        }

        googleMap.setOnMarkerClickListener(this);

        // The stored type is applied here and passed to the style helper only after fillTheMap has
        // drawn the content.
        int mapType = preferencesHelper.storedMapType();
        googleMap.setMapType(mapType);

        fillTheMap(googleMap);
        mapStyleHelper.setMapStyle(mapType);
    }

    protected abstract LatLng getLocationForMap();

    protected abstract void fillTheMap(GoogleMap googleMap);

    /**
     * The lint warning is suppressed because the permission is checked right before the layer is
     * enabled.
     */
    @SuppressLint("MissingPermission")
    private void initializeMyLocation() {
        if (checkPermissionsService
                .hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.mapStyleHelper = new MapStyleHelper(getActivity(), googleMap);
        // Permission handling comes before initMap; a grant may arrive later through
        // onRequestPermissionsResult, which enables the layer then.
        if (!stateHelper.isLocationPermissionAsked()) {
            checkLocationPermission();
        } else {
            initializeMyLocation();
        }

        initMap();
    }

    protected void zoomToShowAllCoordinates(List<LatLng> coordinates) {
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
        // One coordinate centres on it at zoom 15; two or more are fitted into a bounds box with
        // 100 px padding; null or empty keeps the current centre at zoom 0, the widest view.
        if (!CollectionUtils.isEmpty(coordinates)) {
            if (coordinates.size() == 1) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates.get(0), 15));
            } else {
                for (LatLng coord : coordinates) {
                    latLngBoundsBuilder.include(coord);
                }
                zoomToExtent(latLngBoundsBuilder.build(), 100);
            }
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, 0));
        }
    }

    private void zoomToExtent(LatLngBounds bounds, int padding) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

        googleMap.moveCamera(cu);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        onEntityMarkerClick(marker);
        // Returning true consumes the click, so the map's default marker behaviour, such as the
        // info window and centring, does not run.
        return true;
    }

    protected abstract void onEntityMarkerClick(Marker marker);

    protected abstract void onRefreshClick();

    @Override
    protected void inflateActionBarMenu(Menu menu, MenuInflater inflater) {

        AbstractFragment.MenuItemListener menuItemListener = new AbstractFragment.MenuItemListener(getActivity());

        // In the stylized menu no listeners go to the hybrid and terrain items, and refresh is
        // optional, hence the null check below; normal and satellite are used without a check, so
        // both menu resources need those ids.
        if (mapStyleHelper != null && mapStyleHelper.hasMapStyle()) {
            inflater.inflate(R.menu.entities_map_stylized_menu, menu);
        } else {
            inflater.inflate(R.menu.entities_map_menu, menu);
            menu.findItem(MENU_MAP_TYPE_HYBRID).setOnMenuItemClickListener(menuItemListener);
            menu.findItem(MENU_MAP_TYPE_TERRAIN).setOnMenuItemClickListener(menuItemListener);
        }

        MenuItem refreshItem = menu.findItem(MENU_MAP_REFRESH);
        if (refreshItem != null) {
            refreshItem.setOnMenuItemClickListener(menuItemListener);
        }
        menu.findItem(MENU_MAP_TYPE_NORMAL).setOnMenuItemClickListener(menuItemListener);
        menu.findItem(MENU_MAP_TYPE_SATELLITE).setOnMenuItemClickListener(menuItemListener);
    }

    @Override
    protected boolean handleActionBarButtons(MenuItem item, Activity context) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == MENU_MAP_TYPE_NORMAL) {
            chooseMapType(GoogleMap.MAP_TYPE_NORMAL);
            return true;
        } else if (itemId == MENU_MAP_TYPE_HYBRID) {
            chooseMapType(GoogleMap.MAP_TYPE_HYBRID);
            return true;
        } else if (itemId == MENU_MAP_TYPE_SATELLITE) {
            chooseMapType(GoogleMap.MAP_TYPE_SATELLITE);
            return true;
        } else if (itemId == MENU_MAP_TYPE_TERRAIN) {
            chooseMapType(GoogleMap.MAP_TYPE_TERRAIN);
            return true;
        }else if (itemId == MENU_MAP_REFRESH) {
            onRefreshClick();
            return true;
        } else {
            // Items this fragment does not handle go back to the activity.
            return context.onOptionsItemSelected(item);
        }
    }

    private void chooseMapType(int mapType) {
        if (googleMap != null) {
            // Applied at once and saved, so initMap restores the choice on the next map.
            googleMap.setMapType(mapType);
            preferencesHelper.storeMapType(mapType);
        } else {
            // Without a map, the dialog's only button leaves the screen through onBackPressed, and
            // setCancelable(false) blocks any other way of dismissing it.
            new AlertDialog.Builder(getActivity())
                    .setMessage(getActivity().getResources().getString(R.string.error))
                    .setPositiveButton(getActivity().getResources().getString(R.string.quit),
                            (dialog, which) -> getActivity().onBackPressed())
                    .setCancelable(false)
                    .show();
        }
    }

}
