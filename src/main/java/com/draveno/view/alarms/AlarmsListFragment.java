/*
 * Lists the alarms of one calendar day on top of the shared entities list base class. The chosen
 * day starts as today at midnight and is also recorded in the state helper; downloadData records
 * the day there, fetches that day's alarms on a new thread, stores them through the alarm manager
 * and reports back on the main thread. getEntities asks the alarm manager for stored alarms
 * matching the search query and turns them into list items. A calendar menu item opens a date
 * picker whose earliest date depends on the subscription, and a day picked while a download is
 * running is fetched after it instead of starting a second request.
 */
package com.draveno.view.alarms;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.Alarm;
import com.draveno.domain.model.ItemList;
import com.draveno.domain.model.TaskResult;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.helpers.StateHelper;
import com.draveno.services.ListBuildService;
import com.draveno.services.interactors.AlarmInteractor;
import com.draveno.services.managers.AlarmManager;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.utils.DateUtils;
import com.draveno.utils.TaskResultUtils;
import com.draveno.view.components.AbstractFragment;
import com.draveno.view.components.dialog.DatePickerDialog;
import com.draveno.view.components.mask.LoadingMask;
import com.draveno.view.entities.AbstractEntitiesListFragment;
import com.draveno.webservices.dto.AlarmDTO;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlarmsListFragment extends AbstractEntitiesListFragment implements DatePickerDialog.OnDateDialogSetListener {

  private static final String TAG                   = AlarmsListFragment.class.getSimpleName();
  private static final int    MENU_CALENDAR         = R.id.alarm_menu_calendar;
  private static final int    MESSAGE_NO_ALARMS    = R.string.empty_state_no_alarms;

  @Inject
  AlarmManager     alarmManager;
  @Inject
  ListBuildService listBuildService;
  @Inject
  AlarmInteractor alarmInteractor;
  @Inject
  PreferencesHelper preferencesHelper;
  @Inject
  UserRoleManager  userRoleManager;
  @Inject
  StateHelper stateHelper;

  /**
   * Each value stored here is cut to the start of its day, so comparing it with the day in the
   * state helper compares whole days.
   */
  private DateTime calendarDate  = DateTime.now().withTimeAtStartOfDay();
  /**
   * Set when onSetNewDate starts a download and cleared only when a completion handler finishes
   * with the fetched day still matching, so requests never overlap from this fragment.
   */
  private boolean  isUpdating    = false;

  @Override
  protected void initComponent() {

    super.initComponent();
    // Shows the chosen day in the action bar subtitle after the base setup has run.
    this.writeDateInActionBar(calendarDate);
  }

  @Override
  protected void prepareInjection() {

    ((TelefleetApplication) getActivity().getApplication()).getAppComponent()
        .alarmListComponent(new UserModule(), new AlarmModule(), new GooglePlayModule())
        .inject(this);
  }

  @Override
  protected List<ItemList> getEntities(String query) {

    // A day recorded earlier in the state helper replaces this field's value, so the list keeps
    // the day that was last downloaded.
    if (stateHelper.getCalendarDateOfAlarms() != null) {
      this.calendarDate = stateHelper.getCalendarDateOfAlarms();
    }

    List<Alarm> alarmList = alarmManager.find(query);

    return listBuildService.convertAlarmsToItemList(alarmList);
  }


  protected void writeDateInActionBar(DateTime date) {

    // Skips silently when the fragment is detached or the activity has no support action bar.
    if (this.getActivity() != null) {
      final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
      if (actionBar != null) {
        actionBar.setSubtitle(DateUtils.formatDate(date, "dd/MM/yyyy"));
      }
    }
  }

  @Override
  protected String getMessageNoEntities() {

    return getContext().getResources().getString(MESSAGE_NO_ALARMS);
  }

  @Override
  protected void buildEntitiesListTitle() {

    // Combines the stored total with the shown count, for example 4 shown out of 10 stored, into
    // the title built by the list service.
    int total = alarmManager.count();
    int filtered = listItems.size();
    String title = listBuildService.buildListTitle(getString(R.string.title_activity_alarms), filtered, total);
    mActivity.setTitle(title);
    if (mActivity.getActionBar() != null) {
      mActivity.getActionBar().setSubtitle(DateUtils.formatDate(this.calendarDate, "dd/MM/yyyy"));
    }
  }

  @Override
  protected void onEntityClick(ItemList entity) {

    // Only alarms with a non-blank address open their details; the others show a short message
    // instead.
    if (StringUtils.isNotBlank(entity.getAddress())) {
      mCallback.onEntitySelected(entity, false);
    } else {
      Toast.makeText(getActivity(),
          R.string.alarms_list_activity_no_position,
          Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void setSearchInStateHelper(String query) {

    stateHelper.setCurrentSearchForAlarms(query);
  }

  @Override
  protected DateTime getLastRefreshDate() {

    return preferencesHelper.storedAlarmDateRefresh();
  }

  @Override
  protected void storeLastRefreshDate(DateTime refreshDate) {

    preferencesHelper.storeAlarmDateRefresh(refreshDate);
  }

  @Override
  protected void downloadData() {

    // Records the day being fetched so the completion handlers can tell whether another day was
    // picked meanwhile.
    stateHelper.setCalendarDateOfAlarms(this.calendarDate);

    // toList gathers every emitted DTO into one list, so the alarms are stored once, before the
    // completion callback refreshes the view; an empty stream gives an empty list.
    alarmInteractor.getAlarms(calendarDate)
        .toList()
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<AlarmDTO>>() {
          @Override
          public void call(List<AlarmDTO> entitiesDTO) {

            alarmManager.add(entitiesDTO);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {

            onAlarmsTaskFailed(TaskResultUtils.getTaskResult(throwable));
          }
        }, new Action0() {
          @Override
          public void call() {

            onAlarmsTaskSuccess();
          }
        });
  }

  @Override
  protected String getSearchInStateHelper() {

    return stateHelper.getCurrentSearchForAlarms();
  }

  private void showDatePickerDialog() {

    DateTime minDate;
    DateTime currentDateTime = new DateTime();

    // A light subscription allows picking up to 3 months back, any other up to 6, for example a
    // light user today cannot go past the same day 3 months ago; the latest allowed date is now.
    if (userRoleManager.hasLightSubscription()) {
      minDate = currentDateTime.minusMonths(3);
    } else {
      minDate = currentDateTime.minusMonths(6);
    }

    DatePickerDialog.with()
        .context(getActivity())
        .listener(this)
        .currentDate(this.calendarDate)
        .minDate(minDate)
        .maxDate(DateTime.now())
        .title(R.string.application_general_choose_date)
        .build()
        .show(getActivity().getSupportFragmentManager());
  }

  /**
   * Trace: day A is downloading and day B is picked, so calendarDate becomes B while isUpdating
   * stays true; when A completes, B differs from the recorded A and B is downloaded; when B
   * completes the days match, the view refreshes and the flag clears.
   */
  public void onAlarmsTaskSuccess() {

    // A date chosen while this download ran is downloaded next; isUpdating stays set until then.
    if (!calendarDate.equals(stateHelper.getCalendarDateOfAlarms())) {
      downloadData();
      return;
    }
    this.writeDateInActionBar(this.calendarDate);
    refreshEntitiesView(currentQuery);

    isUpdating = false;
    entitiesSwipeRefreshLayout.setRefreshing(false);
    LoadingMask.newInstance(getContext()).hide();
  }

  public void onAlarmsTaskFailed(TaskResult result) {

    // The error message is shown even when a newer day is fetched right after.
    Toast.makeText(getContext(), result.getResourceTextId(), Toast.LENGTH_SHORT).show();
    if (!calendarDate.equals(stateHelper.getCalendarDateOfAlarms())) {
      downloadData();
      return;
    }
    isUpdating = false;
    entitiesSwipeRefreshLayout.setRefreshing(false);
    LoadingMask.newInstance(getContext()).hide();
  }

  @Override
  public void onSetNewDate(DateTime dateTime) {

    // Without a connection the picked date is discarded and only the no-connection message is
    // shown.
    if (networkService.isConnectedFollowingPreferences()) {
      // The mask stays up until a completion handler hides it once the fetched day matches the
      // chosen one.
      LoadingMask.newInstance(getContext()).show();
      this.calendarDate = dateTime.withTimeAtStartOfDay();

      // When a download is already running no second request starts: the completion handlers
      // download the new date next, then clear the flag.
      if (!isUpdating) {
        isUpdating = true;
        downloadData();
      }
    } else {
      networkService.displayNoConnectionMessage();
    }
  }

  @Override
  protected void inflateActionBarMenu(Menu menu, MenuInflater inflater) {

    super.inflateActionBarMenu(menu, inflater);
    // The base menu is inflated first, then the alarm items are added to it.
    inflater.inflate(R.menu.alarms_menu, menu);

    // Adding listeners
    AbstractFragment.MenuItemListener itemMenuListener = new AbstractFragment.MenuItemListener(getActivity());
    menu.findItem(MENU_CALENDAR).setOnMenuItemClickListener(itemMenuListener);
  }

  @Override
  protected boolean handleActionBarButtons(MenuItem item, Activity activity) {

    // The base result is ignored: the calendar item is handled here and any other item goes to the
    // activity.
    super.handleActionBarButtons(item, activity);
    if (item.getItemId() == MENU_CALENDAR) {
      showDatePickerDialog();
      return true;
    }
    return activity.onOptionsItemSelected(item);
  }

  @Override
  protected int getEmptyStateResource() {

    // Drawable shown in the empty state when no alarms are listed.
    return R.drawable.empty_alarms;
  }
}
