/*
 * Abstract base for an entity detail screen. On start it reads the entity id and an optional date
 * from the launching intent, resolves the entity through the subclass's findEntity, picks the date
 * to show, stores it in stateHelper and writes the date and name into the action bar. The options
 * menu either opens a date picker whose earliest day depends on the subscription, or, when Google
 * Play services report no problem, loads the shown day's positions through smartPositionService.
 * The position task answers through onPositionsTaskSuccess or onPositionsTaskFailed, and both hide
 * the loading mask that onGetLastPosition showed.
 */
package com.draveno.view.entities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;

import com.draveno.R;
import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.TaskResult;
import com.draveno.exceptions.SmartTrackingConfigurationException;
import com.draveno.helpers.StateHelper;
import com.draveno.services.GooglePlayCheckService;
import com.draveno.services.NetworkService;
import com.draveno.services.SmartPositionService;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.services.tasks.PositionsAsyncTask;
import com.draveno.utils.DateUtils;
import com.draveno.view.components.AbstractBackActivity;
import com.draveno.view.components.dialog.DatePickerDialog;
import com.draveno.view.components.dialog.SmartTrackingWarningDialog;
import com.draveno.view.components.mask.LoadingMask;

import javax.inject.Inject;

import org.joda.time.DateTime;

public abstract class EntityDetailActivity extends AbstractBackActivity implements
		AbstractEntityDetailsTimelineFragment.EntityDetailsTimelineCallback,
		AbstractEntityDetailsStatusFragment.EntityDetailsStatusCallback,
		DatePickerDialog.OnDateDialogSetListener,
		PositionsAsyncTask.OnPositionsTaskDone {

	private static final String TAG = "EntityDetailActivity";

	@Inject
	GooglePlayCheckService googlePlayCheckService;

	@Inject
	NetworkService networkService;

	@Inject
	SmartPositionService smartPositionService;

	@Inject
	StateHelper stateHelper;

	@Inject
	UserRoleManager userRoleManager;

    /**
     * Holds -1 when the intent carries no "entityId" extra.
     */
    protected Long selectedEntityArg;
	protected AbstractBaseEntity selectedEntity;
    /**
     * The calendar's lower bounds in onOptionsItemSelected are derived from this value.
     */
    protected DateTime selectedDate;
    protected DetailedActivity detailedActivity;

	private static final String GOOGLE_MAP = "http://maps.google.com/maps?";

	@Inject
	PositionActivityManager positionActivityManager;

	@Override
	protected void initComponent(Bundle savedInstanceState) throws Exception {
		super.initComponent(savedInstanceState);

		selectedEntityArg = getIntent().getLongExtra("entityId", -1);
		selectedDate = (DateTime) getIntent().getSerializableExtra("selectedDate");

		selectedEntity = findEntity(selectedEntityArg);

		// finish() only schedules the close and does not return, so the lines below still run; the
		// date fallback and writeEntityNameInActionBar each check for a null entity.
		if (selectedEntity == null) {
			finish();
		}
		// Order of preference is the intent extra, then the entity's last GPS date, then now; for
		// example, with no extra and a GPS date of 3 May, the screen shows 3 May.
		if (selectedDate == null) {
			selectedDate = selectedEntity != null && selectedEntity.getDetails().getGpsDate() != null
					? selectedEntity.getDetails().getGpsDate() : DateTime.now();
		}

        // The picker and the position lookup read the shown day from stateHelper, not from
        // selectedDate.
        stateHelper.setCalendarDateEntity(selectedDate);

		writeDateInActionBar(this.selectedDate);
		writeEntityNameInActionBar(selectedEntity);
	}

	protected abstract AbstractBaseEntity findEntity(Long selectedEntityArg);

	@Override
	public void changeStatusColor(@ColorRes int colorId) {
		super.changeToolbarColor(getResources().getColor(colorId));
	}

	/**
	 * Permet d'afficher la date dans l'actionBar
	 * 
	 * @param dateTime
	 *            : la date à afficher
	 */
	protected void writeDateInActionBar(DateTime dateTime) {

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setSubtitle(DateUtils.formatDate(dateTime, "dd/MM/yyyy"));
		}
	}

	/**
	 * Permet d'afficher le nom de l'entité dans l'actionBar
	 * 
	 * @param entity
	 *            : l'entité à afficher
	 */
	protected void writeEntityNameInActionBar(AbstractBaseEntity entity) {
		// Title precedence is the intent's "entityName" extra, then the entity's own name, then
		// the generic detail title.
		addBackButtonToActionBar();
		if (getSupportActionBar() != null) {
			String entityName = getIntent().getStringExtra("entityName");
			if (entityName != null) {
				getSupportActionBar().setTitle(entityName);
			} else {
				if (entity != null) {
					getSupportActionBar().setTitle(entity.getName());
				} else {
					getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_entity_detail));
				}
			}
		}
	}

	/**
	 * Permet d'afficher un calendrier
	 */
	private void showDatePickerDialog(DateTime minDate) {
		// The picker opens on the stored day and allows days from minDate up to the current
		// moment.
		DatePickerDialog datePickerDialog = DatePickerDialog.with()
				.context(this)
				.listener(this)
				.currentDate(stateHelper.getCalendarDateEntity())
				.minDate(minDate)
				.maxDate(DateTime.now())
				.title(R.string.application_general_choose_date)
				.build();
		datePickerDialog.show(getSupportFragmentManager());
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.entity_detail_menu, menu);

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// On recoit les id des objets du menu qui on été choisit.
		int id = item.getItemId();

		// Both bounds are recomputed from selectedDate on every menu press; with selectedDate 15
		// June, full users can go back to 15 June of the previous year and light users to 15
		// March.
		final DateTime minCalendarDate = selectedDate.minusMonths(12);
		final DateTime minCalendarDateLight = selectedDate.minusMonths(3);

		if (id == R.id.menu_calendar) {
			if (userRoleManager.hasLightSubscription()) {
				showDatePickerDialog(minCalendarDateLight);
			} else {
				showDatePickerDialog(minCalendarDate);
			}
			return true;
		} else if (id == R.id.menu_entity_details_map) {
			// A null state means Google Play services are usable; any other value is a message,
			// shown as a toast.
			final String state = googlePlayCheckService.getGooglePlayServicesState();
			if (state == null) {
				onGetLastPosition();
			} else {
				Toast.makeText(this, state, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onGetLastPosition() {

		// Si un internet est présent :
		if (networkService.isConnectedFollowingPreferences()) {

			// The mask stays up until one of the position task callbacks hides it.
			LoadingMask.newInstance(this).show();
			// The shown day: with a light subscription selectedDate keeps the first day.
			DateTime shownDate = stateHelper.getCalendarDateEntity();

			try {
				// Asks for the whole shown day, from midnight to the next midnight; on success
				// the task reports through onPositionsTaskSuccess or onPositionsTaskFailed.
				smartPositionService.isSmartTrackingProperlyConfigured(this, this, selectedEntity.getId(), shownDate.withTimeAtStartOfDay(),
						shownDate.plusDays(1).withTimeAtStartOfDay(), getEntityType());
			} catch (SmartTrackingConfigurationException e) {
				// When smart tracking is not configured, the warning dialog receives the same
				// entity, type, start of day and this activity as the task callback.
				SmartTrackingWarningDialog.initService()
						.withActivity(this)
						.withOnPositionsTaskDone(this)
						.withEntityId(selectedEntity.getId())
						.withEntityValue(getEntityType())
						.withDateFrom(shownDate.withTimeAtStartOfDay())
						.build()
						.showSmartTrackingDialog();
			}
		} else {
			Toast.makeText(this, R.string.error_no_connection, Toast.LENGTH_SHORT).show();
		}
	}

	abstract protected String getEntityType();

	@Override
	public void onPositionsTaskSuccess() {
		// Ouverture de la google map avec Coordonnées
		createSelectedEntityMap(stateHelper.getCalendarDateEntity().withTimeAtStartOfDay(), null);
		// The mask is hidden after the map activity has been started.
		LoadingMask.newInstance(this).hide();
	}

	@Override
	public void onPositionsTaskFailed(TaskResult taskResult) {
		Toast.makeText(this, taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
		LoadingMask.newInstance(this).hide();
	}

	/**
	 * Left empty, so switch requests are ignored unless a subclass overrides this.
	 */
	@Override
	public void handleSwitchMasterPrivateMode(Long associationId, boolean isEnabled) {
	}

}
