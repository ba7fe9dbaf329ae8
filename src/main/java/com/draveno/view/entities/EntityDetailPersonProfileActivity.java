/*
 * Person detail screen with status and timeline tabs in a ViewPager and an optional map fragment.
 * prepareInjection fills the injected fields. addContentView inflates the person layout into the
 * main container and keeps the tab strip and pager. initComponent then reads the entity and date,
 * writes the action bar, looks up the map fragment and builds the tabs. A new date from the
 * picker, a refresh request from a tab and a successful private/professional switch all end in
 * refresh. refresh asks each pager fragment to reload and, when a map fragment exists, replaces it
 * with a new instance for that day. Map requests start PersonDetailMapActivity on phones and
 * update the embedded fragment on tablets, chosen by the is_tablet resource.
 */
package com.draveno.view.entities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.privatepro.PrivateProModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.Person;
import com.draveno.domain.model.TaskResult;
import com.draveno.exceptions.SmartTrackingConfigurationException;
import com.draveno.helpers.StateHelper;
import com.draveno.services.GooglePlayCheckService;
import com.draveno.services.NetworkService;
import com.draveno.services.SmartPositionService;
import com.draveno.services.interactors.PrivateActivityManagementInteractor;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.services.tasks.PositionsAsyncTask;
import com.draveno.utils.DateUtils;
import com.draveno.utils.TaskResultUtils;
import com.draveno.view.components.AbstractTelefleetActivity;
import com.draveno.view.components.adapter.PersonDetailPagerAdapter;
import com.draveno.view.components.dialog.DatePickerDialog;
import com.draveno.view.components.dialog.SmartTrackingWarningDialog;
import com.draveno.view.components.mask.LoadingMask;
import com.draveno.view.menu.MenuPagesEnum;
import com.draveno.view.persons.PersonDetailMapActivity;
import com.draveno.view.persons.PersonDetailsMapFragment;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Implementation spécifique pour gérer l'affichage du détail d'une personne (statut / timeline)
 */
public class EntityDetailPersonProfileActivity extends AbstractTelefleetActivity implements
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
     * Holds -1 when the intent carries no "entityId" extra; this id, not person's, is passed to
     * the pager, the map and the position lookup.
     */
    protected Long selectedEntityArg;
    protected AbstractBaseEntity selectedEntity;
    /**
     * The calendar's lower bounds are derived from this value, which onSetNewDate leaves unchanged
     * for light subscriptions.
     */
    protected DateTime selectedDate;

    /**
     * Null when the layout holds no fragment with that id; refresh and createNewMapInstance then
     * leave the map alone.
     */
    private PersonDetailsMapFragment personDetailsMapFragment;

    private PersonDetailPagerAdapter pagerAdapter;
    /**
     * Set by findEntity; it is the same object that selectedEntity holds.
     */
    private Person person;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Inject
    PersonManager personManager;

    @Inject
    PrivateActivityManagementInteractor privateActivityManagementInteractor;

    @Override
    protected void prepareInjection() {
        ((TelefleetApplication)getApplication())
                .getAppComponent()
                .personViewerComponent(new GooglePlayModule(),
                        new UserModule(),
                        new PersonModule(),
                        new PositionModule(),
                        new PrivateProModule())
                .inject(this);
    }


    @Override
    public MenuPagesEnum getMenuPageActivity() {
        return MenuPagesEnum.ENTITY_DETAIL_PAGE;
    }


    @Override
    protected void addContentView() {
        //On utilise le layout de l'activité principal
        //Dans cette activité, il n'y a pas de toolbar de base
        setContentView(R.layout.activity_main_without_toolbar);
        // The person detail layout goes inside main_container_body; tabLayout and viewPager are
        // looked up here because buildTabLayout and changeStatusColor use them later.
        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.main_container_body);
        //On récupere le layout associé
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentFrameLayout.addView(inflater.inflate(R.layout.activity_person_detail, null));
        //On récupere le tablayout et le pager adapter
        tabLayout = (TabLayout) findViewById(R.id.act_person_detail_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.act_person_detail_view_pager);
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.menu_my_activity);
    }

    @Override
    protected void initComponent(Bundle savedInstanceState) throws Exception {
        // findData must run after the base init and before the action bar writes and
        // buildTabLayout, since those read selectedDate, selectedEntity and selectedEntityArg.
        super.initComponent(savedInstanceState);
        //On recupere l'entité et la date sélectionnées
        findData();

        //On ecrit la date courante
        writeDateInActionBar(this.selectedDate);
        //On ecrit le nom de l'utilisateur
        writeEntityNameInActionBar(selectedEntity);

        //On récupère le fragment de la map
        personDetailsMapFragment =
                (PersonDetailsMapFragment) getSupportFragmentManager().findFragmentById(R.id.act_person_detail_map_fragment);

        //On affiche le tablayout
        buildTabLayout();
    }

    @Override
    public void changeStatusColor(@ColorRes int colorId) {
        super.changeToolbarColor(getResources().getColor(colorId));
        // The tab strip is recolored with the same resource as the toolbar.
        tabLayout.setBackgroundColor(getResources().getColor(colorId));
    }

    /**
     * isEnabled true switches the association to private, false to professional. The work runs on
     * a new thread and the result is handled on the main thread, where the loading mask is hidden
     * on either outcome.
     */
    @Override
    public void handleSwitchMasterPrivateMode(final Long associationId, boolean isEnabled) {
        // Si le réseaux est disponible :
        if (networkService.isConnectedFollowingPreferences()) {
            // On affiche l'overlay de loading
            LoadingMask.newInstance(this).show();

            //On schedule l'appel aux observable
            (isEnabled ? privateActivityManagementInteractor.toPrivate(associationId) : privateActivityManagementInteractor.toProfessional(associationId))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Actions.empty(),
                            new Action1<Throwable>() {
                                // The error is turned into a TaskResult so its text resource can
                                // be shown as a toast.
                                @Override
                                public void call(Throwable throwable) {
                                    onSwitchMasterPrivateProDoneFailed(
                                            TaskResultUtils.getTaskResult(throwable));

                                }
                            },
                            new Action0() {
                                // Items emitted by the switch are discarded by Actions.empty(), so
                                // only completion triggers the refresh.
                                @Override
                                public void call() {
                                    onSwitchMasterPrivateProDoneSuccess();
                                }
                            }
                    );
        } else {
            // Sinon on affiche un message d'erreur.
            networkService.displayNoConnectionMessage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
                onGlobalTripClick();
            } else {
                Toast.makeText(this, state, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Status is tab 0 and timeline is tab 1; the two listeners keep the pager and the tab strip in
     * step in both directions.
     */
    private void buildTabLayout() {

        // Add the tabs
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.detail_entity_tab_status)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.detail_entity_tab_timeline)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // getTabCount() is read after both addTab calls, so the adapter receives 2, plus the
        // entity id and the opening date.
        pagerAdapter = new PersonDetailPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount(), selectedEntityArg, selectedDate);
        //Set the adapter
        viewPager.setAdapter(pagerAdapter);

        //Page change listener
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //Tab selected listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Permet d'afficher la date dans l'actionBar
     *
     * @param dateTime : la date à afficher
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
     * @param entity : l'entité à afficher
     */
    protected void writeEntityNameInActionBar(AbstractBaseEntity entity) {
        // Title precedence is the intent's "entityName" extra, then the entity's name, then the
        // generic detail title.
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

    /**
     * A new fragment replaces the old one rather than updating it; when no map fragment was found
     * at start, nothing is created.
     */
    private void createNewMapInstance(DateTime selectedDate, DetailedActivity selectedActivity, int activityIndex) {
        if (personDetailsMapFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            personDetailsMapFragment = PersonDetailsMapFragment.newInstance(selectedEntityArg, selectedActivity, selectedDate, activityIndex);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.act_person_detail_map_fragment, personDetailsMapFragment);
            // commit() schedules the replacement, so the new fragment is attached later, not on
            // this line.
            transaction.commit();
        }
    }

    /**
     * Resolves the entity and the display date from the intent, using the same fallback order as
     * the base screen: the intent extra, then the entity's GPS date, then now.
     */
    private void findData() {
        selectedEntityArg = getIntent().getLongExtra("entityId", -1);
        selectedDate = (DateTime) getIntent().getSerializableExtra("selectedDate");

        selectedEntity = findEntity(selectedEntityArg);

        if (selectedDate == null) {
            selectedDate = selectedEntity != null && selectedEntity.getDetails().getGpsDate() != null
                    ? selectedEntity.getDetails().getGpsDate() : DateTime.now();
        }

        // The picker, the map launch and the post-switch refresh read the shown day from here.
        stateHelper.setCalendarDateEntity(selectedDate);
    }

    /**
     * Also caches the result in person.
     */
    private AbstractBaseEntity findEntity(Long selectedEntityArg) {
        // The result is kept in person as well as returned.
        person = personManager.findUnique(selectedEntityArg, true);
        return person;
    }

    /**
     * Null entries in the adapter's fragment list are skipped. The map is rebuilt for the start of
     * the day, with no selected activity and index 0.
     */
    private void refresh(DateTime selectedDate) {
        //On appel toutes les fragment pour qu'elles actualisent leur données
        for (AbstractEntityDetailsFragment fragment : pagerAdapter.getViewPagerFragments()) {
            if (fragment != null) {
                fragment.prepareDownloadEntityDetails(selectedDate);
            }
        }

        //Si la map est présente, nous l'actualisons selon la date
        if (personDetailsMapFragment != null) {
            createNewMapInstance(selectedDate.withTimeAtStartOfDay(), null, 0);
        }
    }

    /**
     * Loads the shown day's positions for this person with the fixed type "PERSON"; a shown date
     * of 10 March 14:30 requests 10 March 00:00 up to 11 March 00:00.
     */
    private void onGlobalTripClick() {
        // Si un internet est présent :
        if (networkService.isConnectedFollowingPreferences()) {
            // The mask stays up until a task callback hides it.
            LoadingMask.newInstance(this).show();
            // The shown day: with a light subscription selectedDate keeps the first day.
            DateTime shownDate = stateHelper.getCalendarDateEntity();
            try {
                smartPositionService.isSmartTrackingProperlyConfigured(this, this, selectedEntityArg,
                        shownDate.withTimeAtStartOfDay(), shownDate.plusDays(1).withTimeAtStartOfDay(), "PERSON");
            } catch (SmartTrackingConfigurationException e) {
                // When smart tracking is not configured, the warning dialog receives the same id,
                // type, start of day and this activity as the task callback.
                SmartTrackingWarningDialog.initService()
                        .withActivity(this)
                        .withOnPositionsTaskDone(this)
                        .withEntityId(selectedEntityArg)
                        .withEntityValue("PERSON")
                        .withDateFrom(shownDate.withTimeAtStartOfDay())
                        .build()
                        .showSmartTrackingDialog();
            }
        } else {
            Toast.makeText(this, R.string.error_no_connection, Toast.LENGTH_SHORT).show();
        }
    }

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
     * On phones the date travels as its toString() text and the "selectedActivity" and
     * "selectedDate" extras are added only when non-null; on tablets the embedded map fragment is
     * replaced instead.
     */
    @Override
    public void createOrUpdateSelectedEntityMap(DateTime selectedDate, DetailedActivity selectedActivity, int activityIndex) {
        // Ouverture de la google map avec Coordonnées
        if (!this.getResources().getBoolean(R.bool.is_tablet)) {
            Intent intentMap = new Intent(this, PersonDetailMapActivity.class);
            intentMap.putExtra("entityId", selectedEntityArg);
            intentMap.putExtra("argFlag", activityIndex);
            if (selectedActivity != null) {
                intentMap.putExtra("selectedActivity", selectedActivity);
            }
            if (selectedDate != null) {
                intentMap.putExtra("selectedDate", selectedDate.toString());
            }
            startActivity(intentMap);
        } else {
            //On actualise la map selon la date et l'activité
            createNewMapInstance(selectedDate, selectedActivity, activityIndex);
        }
    }

    /**
     * Always starts the map activity, even on tablets; selectedDate must be non-null because
     * toString() is called on it.
     */
    @Override
    public void createSelectedEntityMap(DateTime selectedDate, DetailedActivity selectedActivity) {
        // Ouverture de la google map avec Coordonnées
        Intent intentMap = new Intent(this, PersonDetailMapActivity.class);
        intentMap.putExtra("entityId", selectedEntityArg);
        intentMap.putExtra("selectedActivity", selectedActivity);
        intentMap.putExtra("selectedDate", selectedDate.toString());
        startActivity(intentMap);
    }

    @Override
    public void updateTabletMapPositions(DetailedActivity selectedActivity) {
        // The embedded fragment redraws positions for the chosen activity without being recreated.
        personDetailsMapFragment.refreshPositionsOnMap(selectedActivity);
    }

    @Override
    public void refreshDetail(DateTime selectedDate) {
        refresh(selectedDate);
    }

    /**
     * With a light subscription, selectedDate keeps its old value, so the calendar bounds stay
     * anchored to that value while the screen shows and loads the new date; the map and the
     * refresh after a switch read the shown date from stateHelper.
     */
    @Override
    public void onSetNewDate(DateTime selectedDate) {
        if (!userRoleManager.hasLightSubscription()) {
            this.selectedDate = selectedDate;
        }
        // The action bar and the reload always use the picked date, whatever the subscription.
        writeDateInActionBar(selectedDate);
        refresh(selectedDate);
    }

    public void onSwitchMasterPrivateProDoneSuccess() {
        // The refresh uses the day stored in stateHelper, which can differ from selectedDate for
        // light subscriptions.
        refresh(stateHelper.getCalendarDateEntity());
        LoadingMask.newInstance(this).hide();
    }

    public void onSwitchMasterPrivateProDoneFailed(TaskResult taskResult) {
        // The failure shows the result's text and then clears the mask that
        // handleSwitchMasterPrivateMode showed.
        Toast.makeText(this, taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
        LoadingMask.newInstance(this).hide();
    }
}
