/*
 * Draws an entity's position history on a Google map: line segments between consecutive usable
 * points, status markers, a departure marker and an arrival marker, each with an info window.
 * getLocationForMap fetches the positions from the subclass and picks the map centre. fillTheMap
 * then draws from that same stored list, so it must run after getLocationForMap, as refreshMap
 * does. Each drawn marker's id is mapped to an EntityMarker, and the info window adapter reads its
 * contents from that map. A selected DetailedActivity narrows which points count toward the zoom
 * extent and which segments are drawn wide.
 */
package com.draveno.view.entities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.draveno.R;
import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.EntityStatusType;
import com.draveno.domain.model.PositionActivity;
import com.draveno.exceptions.FragmentException;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.services.ResourcesHandlerService;
import com.draveno.view.components.AbstractMapFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;

/**
 * Subclasses supply the entity through findEntity and its positions through
 * getPositionsActivities; the rest of the drawing logic is shared.
 */
public abstract class EntityDetailsMapFragment extends AbstractMapFragment {

    /**
     * Used only to give a new segment a starting colour from the entity's status; that colour is
     * replaced before the segment is added.
     */
    @Inject
    ResourcesHandlerService statusColorService;


    //Drawable for marker
    private static final int MARKER_STOP_RESOURCE = R.drawable.marker_map_stop;
    /**
     * The heading variants are used when a position's heading is above zero; see hasHeading.
     */
    private static final int MARKER_STOP_HEADING_RESOURCE = R.drawable.marker_map_stop_heading;
    private static final int MARKER_START_RESOURCE = R.drawable.marker_map_start;
    private static final int MARKER_START_HEADING_RESOURCE = R.drawable.marker_map_start_heading;


    protected AbstractBaseEntity entity;
    protected Bundle bundle;
    @Inject
    PreferencesHelper preferencesHelper;
    /**
     * Formats speeds with no decimals, e.g. 42.6 becomes "43".
     */
    private final NumberFormat nf = new DecimalFormat("#0");
    /**
     * Only set to true, inside the camera listener, so the automatic zoom to the extent happens
     * once for the fragment's life.
     */
    private boolean zoomToExtent = false;
    private LatLng coordinatesEntity;
    private List<PositionActivity> positionActivities;
    /**
     * Points inside the selected activity's time range, or every usable point when none is
     * selected; rebuilt on each draw and emptied after the first automatic zoom.
     */
    private List<LatLng> extentPosition;
    /**
     * Keyed by Marker id; recreated on every fillTheMap, so ids from an earlier draw no longer
     * resolve.
     */
    private Map<String, EntityMarker> markersActivityMap;
    /**
     * Null means no time filter.
     */
    private DetailedActivity activity;
    private MarkerHelper markerHelper;

    @Override
    protected void initComponent() throws FragmentException {
        getFragmentArguments();
    }

    private void getFragmentArguments() {

        // Non-empty fragment arguments win; otherwise the host activity's intent extras are used.
        if (getArguments() != null && !getArguments().isEmpty()) {
            bundle = getArguments();
        } else {
            bundle = getActivity().getIntent().getExtras();
        }
        // A missing "entityId" reaches findEntity as -1.
        entity = findEntity(bundle.getLong("entityId", -1));
        // Absent when no activity was selected, which leaves the time filter off.
        activity = (DetailedActivity) bundle.getSerializable("selectedActivity");
    }

    public abstract AbstractBaseEntity findEntity(Long id);

    @Override
    protected LatLng getLocationForMap() {
        // Also stores the list that fillTheMap later draws from.
        positionActivities = getPositionsActivities();
        // The last position in the list is treated as the current one. When the list is empty or
        // the last position has no date or no coordinates, the map centres on 0,0.
        DateTime gpsDate = positionActivities.size() > 0 ? positionActivities.get(positionActivities.size() - 1).getGpsDate() : null;
        double latitude, longitude;

        if (gpsDate != null && positionActivities.get(positionActivities.size() - 1).getPosition() != null
                && positionActivities.get(positionActivities.size() - 1).getPosition().hasCoordinates()) {
            latitude = positionActivities.get(positionActivities.size() - 1).getPosition().getLatitude();
            longitude = positionActivities.get(positionActivities.size() - 1).getPosition().getLongitude();
        } else {
            latitude = longitude = 0;
        }
        coordinatesEntity = new LatLng(latitude, longitude);

        return coordinatesEntity;
    }

    @Override
    protected void fillTheMap(GoogleMap googleMap) {
        // A fresh helper and marker map on each draw; old shapes stay on the map unless it is
        // cleared first, as refreshPositionsOnMap does.
        markerHelper = new MarkerHelper(googleMap);
        markersActivityMap = new HashMap<>();
        // Segments come first because they also rebuild extentPosition, which the camera listener
        // and refreshMap read.
        createPolylinesOnTheMap(googleMap);

        // With a single position, the arrival and departure markers both sit on the same point.
        if (positionActivities.size() > 0) {
            createTheEntityLastPositionMarker(positionActivities.get(positionActivities.size() - 1));
            createStartPositionMarker();
        }


        // On the first camera change the map fits every point in the extent. The list is then
        // emptied and the flag set, so later pans and zooms are left alone.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (!zoomToExtent) {
                    zoomToShowAllCoordinates(extentPosition);
                    extentPosition.clear();
                    zoomToExtent = true;
                }
            }
        });

        // The adapter needs the activity's layout inflater; without an activity only a toast is
        // shown and no custom adapter is set.
        if (getActivity() != null) {
            googleMap.setInfoWindowAdapter(new EntityInfoWindowAdapter(getActivity()));
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onEntityMarkerClick(Marker marker) {
        // A tap toggles the marker's info window instead of only opening it.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
    }

    public abstract List<PositionActivity> getPositionsActivities();

    /**
     * Swaps the time filter, wipes every shape from the map and redraws everything.
     */
    public void refreshPositionsOnMap(DetailedActivity activity) {
        this.activity = activity;
        googleMap.clear();
        refreshMap();
    }

    public void refreshMap() {
        LatLng location = getLocationForMap();
        fillTheMap(googleMap);
        // When the preference is on or an activity is selected, fit the extent if it has points;
        // otherwise centre on the last position at zoom level 12.
        if (preferencesHelper.storedZoomAfterRefreshMapEnabled() || activity != null) {
            if (extentPosition != null && !extentPosition.isEmpty()) {
                zoomToShowAllCoordinates(extentPosition);
                return;
            }
        }

        if (location != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12));
        }
    }

    private void createStartPositionMarker() {
        PositionActivity startPosition = positionActivities.get(0);
        // The departure marker uses the default pin in azure and is skipped when the first
        // position has no coordinates.
        if (markerHelper != null && startPosition.getPosition().hasCoordinates()) {
            Marker startPositionMarker = markerHelper.addMarker(startPosition, BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
            markersActivityMap.put(startPositionMarker.getId(), markerHelper.getEntityMarker(context.getResources().getString(R.string.detail_entity_activity_departure), startPosition));
        }
    }

    private void createPolylinesOnTheMap(GoogleMap googleMap) {
        extentPosition = new ArrayList<>();

        // These track the last usable point, so segments bridge over points without a fix.
        LatLng previousPosition = null;
        EntityStatusType previousEntityStatusType = null;

        for (PositionActivity position : positionActivities) {
            boolean hasCoordinates = position.getPosition() != null && position.getPosition().hasCoordinates();
            double latitude = hasCoordinates ? position.getPosition().getLatitude() : 0.0;
            double longitude = hasCoordinates ? position.getPosition().getLongitude() : 0.0;
            // A point without coordinates, or whose latitude or longitude is exactly 0.0, is
            // treated as having no fix. It draws no segment or marker, and it does not break the
            // chain, because previousPosition still points at the last valid point.
            if (latitude != 0.0 && longitude != 0.0) {
                LatLng actualPosition = new LatLng(latitude, longitude);
                DateTime gpsDate = position.getGpsDate();
                boolean isPositionReliable = false;
                // Without a selected activity every position counts; otherwise only dated ones within its time range
                if (this.activity == null || gpsDate != null && (gpsDate.isAfter(activity.getDateFrom()) || gpsDate.isEqual(activity.getDateFrom())) && gpsDate.isBefore(activity.getDateTo())) {
                    extentPosition.add(actualPosition);
                    isPositionReliable = true;
                }

                EntityStatusType entityStatusType = EntityStatusType.getEntityStatusType(position.getEntityStatus());

                // An unknown status keeps this black colour and width 3.
                int lineColor = context.getResources().getColor(R.color.entity_status_black);
                int lineWidth = 3;
                // No segment starts from the first usable point or from a point whose status was
                // unknown.
                if (previousPosition != null && previousEntityStatusType != null) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.add(previousPosition, actualPosition).color(entity.getDetails() != null ? statusColorService.getEntityStatusColorResource(entity.getDetails().getStatus()) : context.getResources().getColor(R.color.gray_middle));
                    if (entityStatusType != null) {
                        lineColor = entityStatusType.getColorId(context);
                        // When the current point is STOPPED or DRIVING, the segment takes the
                        // previous point's colour. Example: DRIVING followed by STOPPED draws the
                        // segment in the DRIVING colour. Any other known status uses its own
                        // colour.
                        lineColor = entityStatusType.equals(EntityStatusType.STOPPED) ? previousEntityStatusType.getColorId(context) : entityStatusType.equals(EntityStatusType.DRIVING) ? previousEntityStatusType.getColorId(context) : lineColor;
                        // Segments ending on a point outside the selected range are drawn thin (3)
                        // and the others wide (8).
                        lineWidth = this.activity == null || isPositionReliable ? 8 : 3;
                    }
                    polylineOptions.color(lineColor);
                    polylineOptions.width(lineWidth);
                    googleMap.addPolyline(polylineOptions);

                }
                // Markers are added whether or not the point falls in the selected range.
                addMarker(entityStatusType, position);
                previousEntityStatusType = entityStatusType;
                previousPosition = actualPosition;
            }
        }
    }

    /**
     * Only STOPPED and DRIVING points get a marker; any other status, or none, adds nothing.
     */
    private void addMarker(EntityStatusType entityStatusType, PositionActivity position) {
        if (entityStatusType != null) {
            int markerResource = -1;
            if (entityStatusType.equals(EntityStatusType.STOPPED)) {
                markerResource = hasHeading(position) ? MARKER_STOP_HEADING_RESOURCE : MARKER_STOP_RESOURCE;
            } else if (entityStatusType.equals(EntityStatusType.DRIVING)) {
                markerResource = hasHeading(position) ? MARKER_START_HEADING_RESOURCE : MARKER_START_RESOURCE;
            }
            if (markerResource > -1) {
                addMarkerOnTheMap(position, markerResource, entityStatusType);
            }
        }
    }

    private boolean hasHeading(PositionActivity positionActivity) {
        // A heading of exactly 0.0 counts as no heading.
        return positionActivity.getHeading() > 0.0;
    }

    private void addMarkerOnTheMap(PositionActivity position, int markerResource, EntityStatusType entityStatusType) {
        if (markerHelper != null) {
            Marker marker = markerHelper.addMarker(position, BitmapDescriptorFactory.fromResource(markerResource), true, true);
            // No title is given, so the info window hides the title row for these markers.
            EntityMarker entityMarker = markerHelper.getEntityMarker(null, position);
            if (entityStatusType.equals(EntityStatusType.DRIVING)) {
                // Example: a DRIVING point at 57.4 gets the text "<speed label> : 57 <unit>". A
                // zero or missing speed leaves the speed row hidden.
                if (position.getSpeed() != null && position.getSpeed() > 0) {
                    entityMarker.setSpeed(context.getString(R.string.speed) + " : " + nf.format(position.getSpeed()) + " " + context.getString(R.string.txt_unit_dashboard));
                }
            }
            markersActivityMap.put(marker.getId(), entityMarker);
        }
    }

    private void createTheEntityLastPositionMarker(PositionActivity lastPosition) {
        // The arrival marker uses the default pin, and its info window opens at once.
        if (markerHelper != null && lastPosition.getPosition().hasCoordinates()) {
            Marker lastPositionMarker = markerHelper.addMarker(lastPosition, BitmapDescriptorFactory.defaultMarker());
            markersActivityMap.put(lastPositionMarker.getId(), markerHelper.getEntityMarker(context.getResources().getString(R.string.detail_entity_activity_arrival), lastPosition));
            lastPositionMarker.showInfoWindow();
        }
    }

    @Override
    protected void inflateActionBarMenu(Menu menu, MenuInflater inflater) {
        super.inflateActionBarMenu(menu, inflater);
    }


    @Override
    protected boolean handleActionBarButtons(MenuItem item, Activity activity) {
        // The return value of the superclass call is discarded; the activity's handling of the
        // item decides the result.
        super.handleActionBarButtons(item, activity);
        return activity.onOptionsItemSelected(item);
    }

    /**
     * One inflated view is reused for every marker; returning null from getInfoWindow keeps the
     * map's default frame around these contents.
     */
    private class EntityInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;

        EntityInfoWindowAdapter(Activity activity) {
            myContentsView = activity.getLayoutInflater().inflate(R.layout.info_map_entity_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView speed = ((TextView) myContentsView.findViewById(R.id.info_map_entity_window_speed));
            TextView address = ((TextView) myContentsView.findViewById(R.id.info_map_entity_window_address));
            TextView title = ((TextView) myContentsView.findViewById(R.id.info_map_entity_window_title));
            // Markers are resolved through the map filled during the last draw.
            EntityMarker entityMarker = markersActivityMap.get(marker.getId());
            if (entityMarker != null) {
                if (StringUtils.isEmpty(entityMarker.getTitle())) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(entityMarker.getTitle());
                }

                // Only DRIVING markers with a positive speed have speed text.
                if (StringUtils.isEmpty(entityMarker.getSpeed())) {
                    speed.setVisibility(View.GONE);
                } else {
                    speed.setVisibility(View.VISIBLE);
                    speed.setText(entityMarker.getSpeed());
                }


                // The address is set even when empty, so its row always stays visible.
                address.setText(entityMarker.getAddress());
            } else {
                // A marker with no entry shows a dialog that cannot be dismissed; its only button
                // triggers a back press.
                new AlertDialog.Builder(getActivity())
                        .setMessage(getActivity().getResources().getString(R.string.error))
                        .setPositiveButton(getActivity().getResources().getString(R.string.quit), (d, i) -> {
                            getActivity().onBackPressed();
                        })
                        .setCancelable(false)
                        .show();
            }
            return myContentsView;
        }


        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }
}
