/*
 * Shows the details of one alarm: the factory stores the alarm id in the arguments, injection
 * supplies the alarm manager and the resource service, the view hook binds the text and image
 * views, and initComponent reads the id, loads the alarm and fills the views. If any of that
 * throws a NullPointerException, for example because the loaded alarm is null, an error dialog
 * appears after a delay, and its only button returns to the alarm list and finishes the current
 * activity. The action bar gets no extra items and its clicks go to the host activity.
 */
package com.draveno.view.alarms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.domain.model.Alarm;
import com.draveno.domain.model.Position;
import com.draveno.services.ResourcesHandlerService;
import com.draveno.services.managers.AlarmManager;
import com.draveno.utils.DateUtils;
import com.draveno.view.components.AbstractFragment;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;

public class AlarmDetailsFragment extends AbstractFragment {

  private static final String TAG = AlarmDetailsFragment.class.getSimpleName();

  @Inject
  AlarmManager alarmManager;

  @Inject
  ResourcesHandlerService resourcesHandlerService;

  private Long selectedAlarmId;
  private Alarm selectedAlarm;

  TextView noAssociatedEntityTextView;
  TextView associatedEntityTextView;

  ImageView iconView;
  TextView  addressTextView;
  TextView  dateTextView;
  TextView  typeTextView;

  /**
   * The id goes into the arguments bundle so it is still there when the fragment is recreated;
   * putLong unboxes the Long, so a null id throws at this point.
   */
  public static AlarmDetailsFragment newInstance(final Long selectedAlarmId) {

    AlarmDetailsFragment fragmentAlarmDetails = new AlarmDetailsFragment();
    Bundle args = new Bundle();
    args.putLong("selectedAlarmId", selectedAlarmId);
    fragmentAlarmDetails.setArguments(args);
    return fragmentAlarmDetails;
  }

  /**
   * Builds the alarm detail subcomponent with a new AlarmModule and fills both injected fields;
   * the cast assumes the app's own application class.
   */
  @Override
  protected void prepareInjection() {

    ((TelefleetApplication) getActivity().getApplication()).getAppComponent()
        .alarmDetailComponent(new AlarmModule())
        .inject(this);
  }

  /**
   * No menu items are added for this screen.
   */
  @Override
  protected void inflateActionBarMenu(final Menu menu, final MenuInflater menuInflater) {

  }


  @Override
  protected View getView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {

    // attachToRoot is false because the view is returned to the caller rather than added to the
    // container here.
    View view = inflater.inflate(R.layout.fragment_alarm_detail, container, false);

    iconView = (ImageView) view.findViewById(R.id.alarm_detail_icon);
    addressTextView = (TextView) view.findViewById(R.id.alarm_detail_address);
    dateTextView = (TextView) view.findViewById(R.id.alarm_detail_gps_date);
    typeTextView = (TextView) view.findViewById(R.id.alarm_detail_type);
    associatedEntityTextView = (TextView) view.findViewById(R.id.alarm_detail_associated_entity_item);
    noAssociatedEntityTextView = (TextView) view.findViewById(R.id.alarm_detail_associated_entity_none);

    return view;
  }

  @Override
  protected void initComponent() {

    // Loading has to come first since filling reads selectedAlarm; the catch covers a missing
    // arguments bundle, a null alarm or unbound views, while other exception types propagate.
    try {
      getFragmentArguments();
      fillFragmentWithData();
    } catch (NullPointerException npe) {
      showErrorPopup();
    }
  }

  /**
   * getFragmentArguments gets the alarm ID and the alarm to be displayed in the view.
   */
  private void getFragmentArguments() {

    // getLong returns 0 when the key is absent, so a bundle without the id looks up id 0 instead
    // of failing.
    selectedAlarmId = getArguments().getLong("selectedAlarmId");
    selectedAlarm = alarmManager.findUnique(this.selectedAlarmId);
  }

  /**
   * fillFragmentWithData fills the fragment with all the information to be displayed.
   */
  private void fillFragmentWithData() {

    // An alarm without a position leaves the address view with its layout default text.
    Position position = selectedAlarm.getPos();
    if (position != null) {
      addressTextView.setText(position.toString());
      // Italic marks an address that carries a point of interest; plain style is used otherwise.
      addressTextView.setTypeface(null, position.getPoi() != null ? Typeface.ITALIC : Typeface.NORMAL);
    }

    DateTime date = null;
    if (selectedAlarm.getGpsDate() != null) {
      date = new DateTime(selectedAlarm.getGpsDate());
    }
    // The date is written only when the alarm has a GPS date, as day/month/year followed by
    // 24-hour time with seconds.
    if (date != null) {
      dateTextView.setText(DateUtils.formatDate(date, "dd/MM/yyyy HH:mm:ss"));
    }

    this.typeTextView.setText(selectedAlarm.getType());

    // The service picks a drawable resource id for this alarm, which becomes the icon view's
    // background.
    this.iconView.setBackgroundResource(resourcesHandlerService.getAlarmDrawable(selectedAlarm));

    this.associatedEntityTextView.setText(selectedAlarm.getEntityName());

    // A blank entity name (null, empty or whitespace) shows the none view; any other name hides
    // it, while the name view receives the text in both cases.
    this.noAssociatedEntityTextView.setVisibility(StringUtils.isNotBlank(selectedAlarm.getEntityName()) ? View.GONE : View.VISIBLE);
  }

  /**
   * handleActionBarButtons defines how to interact with the action bar.
   * @param item selected item in the menu
   * @param activity parent activity
   * @return boolean of action taking
   */
  @Override
  protected boolean handleActionBarButtons(MenuItem item, Activity activity) {

    // Every action bar item is passed to the host activity.
    return activity.onOptionsItemSelected(item);
  }

  /**
   * showErrorPopup shows the error window that will redirect the user to the
   * alarm list.
   */
  private void showErrorPopup() {

    // Posted to the main looper with a 1000 ms delay; getActivity is read when the task runs, not
    // when it is posted, and the dialog cannot be cancelled, so the quit button is the only way
    // out.
    new Handler(Looper.getMainLooper()).postDelayed(() -> new AlertDialog.Builder(getActivity())
        .setMessage(getActivity().getResources().getString(R.string.error))
        .setPositiveButton(getActivity().getResources().getString(R.string.quit),
            (dialog, which) -> {
              // The list is opened and this activity finished, so going back does not return to
              // the failed detail screen.
              startActivity(new Intent(getActivity(), AlarmsActivity.class));
              getActivity().finish();
            }
        )
        .setCancelable(false)
        .show(), 1000);
  }
}
