/*
 * Shows one alarm as a marker on a map: initComponent loads the alarm from the id in the
 * arguments, getLocationForMap turns its position into coordinates, and fillTheMap places a custom
 * icon with the entity name at those coordinates. fillTheMap depends on getLocationForMap having
 * run first, since only that method sets coordinatesAlarm. The refresh menu item is hidden and
 * disabled, and the marker and refresh callbacks do nothing.
 */
package com.draveno.view.alarms;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.domain.model.Alarm;
import com.draveno.domain.model.Position;
import com.draveno.services.ResourcesHandlerService;
import com.draveno.services.managers.AlarmManager;
import com.draveno.view.components.AbstractMapFragment;

import javax.inject.Inject;

public class AlarmDetailsMapFragment extends AbstractMapFragment {

  private static final int    MENU_MAP_REFRESH = R.id.entities_map_refresh;
  private static final String TAG              = AlarmDetailsMapFragment.class.getSimpleName();

  @Inject
  AlarmManager alarmManager;

  @Inject
  ResourcesHandlerService resourcesHandlerService;

  private Alarm  alarm;
  private LatLng coordinatesAlarm;

  /**
   * Stores the id in the arguments so it survives recreation; a null id throws when putLong
   * unboxes it.
   */
  public static AlarmDetailsMapFragment newInstance(final Long selectedAlarmId) {

    AlarmDetailsMapFragment fragmentAlarmDetails = new AlarmDetailsMapFragment();
    Bundle args = new Bundle();
    args.putLong("selectedAlarmId", selectedAlarmId);
    fragmentAlarmDetails.setArguments(args);
    return fragmentAlarmDetails;
  }

  /**
   * Uses the same alarm detail subcomponent as the details fragment, filling the alarm manager and
   * the resource service.
   */
  @Override
  protected void prepareInjection() {

    ((TelefleetApplication) getActivity().getApplication()).getAppComponent()
        .alarmDetailComponent(new AlarmModule())
        .inject(this);
  }

  @Override
  protected void initComponent() {

    getFragmentArguments();
  }

  /**
   * getFragmentArguments gets the alarm to be displayed in the map view.
   */
  private void getFragmentArguments() {

    // A missing key yields 0 from getLong, which is then boxed for the lookup.
    Long selectedAlarmId = getArguments().getLong("selectedAlarmId");
    alarm = alarmManager.findUnique(selectedAlarmId);
  }

  @Override
  protected LatLng getLocationForMap() {

    // A null position maps to latitude 0 and longitude 0, so an alarm without a position is placed
    // at that point; the result is also kept in the field for fillTheMap.
    Position position = this.alarm.getPos();
    coordinatesAlarm = new LatLng(position !=null ? this.alarm.getPos().getLatitude() : 0, position !=null ?this.alarm.getPos().getLongitude() : 0);

    return coordinatesAlarm;
  }

  @Override
  protected void fillTheMap(final GoogleMap gMap) {

    MarkerOptions options = new MarkerOptions();

    options.position(coordinatesAlarm);
    options.title(this.alarm.getEntityName());

    // Inflated without a parent because the layout is only rendered into a bitmap by the icon
    // generator and never shown as a view.
    View layoutItemMap = getActivity().getLayoutInflater().inflate(R.layout.component_entity_map_item, null);

    IconGenerator iconGenerator = new IconGenerator(getContext());
    iconGenerator.setContentView(layoutItemMap);

    TextView name = (TextView) layoutItemMap.findViewById(R.id.icon_map_item_name_entity);
    ImageView icon = (ImageView) layoutItemMap.findViewById(R.id.icon_map_item_icon_entity);

    icon.setImageResource(resourcesHandlerService.getAlarmDrawable(this.alarm));
    name.setText(this.alarm.getEntityName());

    // makeIcon renders the layout as it is now, so the name and icon have to be set before this
    // call for the marker to include them.
    options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));

    gMap.addMarker(options);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // findItem returns null when the menu holds no such item, in which case nothing is changed.
    MenuItem menuItem = menu.findItem(MENU_MAP_REFRESH);
    // Refresh is hidden and disabled on this map
    if (menuItem != null) {
      menuItem.setVisible(false);
      menuItem.setEnabled(false);
    }
  }

  @Override
  protected void onEntityMarkerClick(final Marker marker) {}

  @Override
  protected void onRefreshClick() {}
}
