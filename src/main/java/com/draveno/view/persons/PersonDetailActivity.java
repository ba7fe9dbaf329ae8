/*
 * Shows one person's detail screen with two tabs (status and timeline) backed by
 * PersonDetailPagerAdapter, plus a map. The map is either an embedded fragment or a separate
 * PersonDetailMapActivity. The class overrides EntityDetailActivity's hooks for layout, injection,
 * view setup and entity lookup; findEntity stores the person whose id every map request uses. When
 * a date is picked, onSetNewDate updates the action bar, and refresh() asks each tab fragment to
 * reload for that date and rebuilds the embedded map from the start of that day. The is_tablet
 * resource and the presence of a map fragment in the layout together decide whether a map is
 * embedded or opened separately.
 */
package com.draveno.view.persons;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.person.PersonModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.Person;
import com.draveno.services.managers.PersonManager;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.view.components.adapter.PersonDetailPagerAdapter;
import com.draveno.view.entities.AbstractEntityDetailsFragment;
import com.draveno.view.entities.EntityDetailActivity;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class PersonDetailActivity extends EntityDetailActivity {

    private static final String TAG = "PersonDetailActivity";

    /**
     * Filled by the Dagger component built in prepareInjection.
     * PersonDetailActivity_MembersInjector writes these package-private fields directly.
     */
    @Inject
    PersonManager personManager;

    /**
     * Filled from its own provider, separate from the EntityDetailActivity user role manager. Read
     * in onSetNewDate to decide whether the chosen date is stored.
     */
    @Inject
    UserRoleManager userRoleManager;

    /**
     * Set only by findEntity. The map methods read its id, so findEntity must have run before
     * them.
     */
    private Person person;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private PersonDetailPagerAdapter personDetailPagerAdapter;

    /**
     * Null when the layout has no fragment at act_person_detail_map_fragment. That null is what
     * keeps createNewMapInstance and refresh from embedding a map.
     */
    private PersonDetailsMapFragment personDetailsMapFragment;

    @Override
    protected void addContentView() {
        setContentView(R.layout.activity_person_detail);
    }

    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getApplication()).getAppComponent()
                .personDetailComponent(new PersonModule(), new GooglePlayModule(), new UserModule(), new PositionModule())
                .inject(this);
    }

    @Override
    protected void initComponent(Bundle savedInstanceState) throws Exception {
        // The view lookups and buildTabLayout come after the base initialisation, and
        // buildTabLayout needs tabLayout and viewPager already set.
        super.initComponent(savedInstanceState);

        tabLayout = (TabLayout) findViewById(R.id.act_person_detail_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.act_person_detail_view_pager);

        personDetailsMapFragment = (PersonDetailsMapFragment) getSupportFragmentManager().findFragmentById(R.id.act_person_detail_map_fragment);

        buildTabLayout();
    }

    private void buildTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.detail_entity_tab_status)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.detail_entity_tab_timeline)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the two tabs just added, so the pager and the tab strip have
        // the same number of positions.
        personDetailPagerAdapter = new PersonDetailPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), selectedEntityArg, selectedDate);

        viewPager.setAdapter(personDetailPagerAdapter);
        // Together with the tab listener below, swiping changes the selected tab and tapping a tab
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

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
     * Replaces the embedded map with a new fragment for the given date, activity and flag, and
     * keeps the new instance so later calls and updateTabletMapPositions reach it. Nothing happens
     * when no map fragment was found in the layout.
     */
    private void createNewMapInstance(DateTime datetime, DetailedActivity detailedActivity, int argFlag) {
        if (personDetailsMapFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            personDetailsMapFragment = PersonDetailsMapFragment.newInstance(person.getId(), detailedActivity, datetime, argFlag);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.act_person_detail_map_fragment, personDetailsMapFragment);
            transaction.commit();
        }
    }

    private void refresh(DateTime selectedDate) {
        // Asks every tab fragment to reload for the new date; null entries are skipped.
        for (AbstractEntityDetailsFragment entityDetailsFragment : personDetailPagerAdapter.getViewPagerFragments()) {
            if (entityDetailsFragment != null) {
                entityDetailsFragment.prepareDownloadEntityDetails(selectedDate);
            }
        }

        if (personDetailsMapFragment != null) {
            // The map is rebuilt from the start of the chosen day, with no selected activity and
            // flag 1.
            createNewMapInstance(selectedDate.withTimeAtStartOfDay(), null, 1);
        }
    }

    // Override methods
    @Override
    public void onSetNewDate(DateTime selectedDate) {
        // With a light subscription the stored selectedDate keeps its old value, yet the action
        // bar and the refresh below still use the new date.
        if (!userRoleManager.hasLightSubscription()) {
            this.selectedDate = selectedDate;
        }

        writeDateInActionBar(selectedDate);

        refresh(selectedDate);
    }

    @Override
    public void refreshDetail(DateTime selectedDate) {
        refresh(selectedDate);
    }

    @Override
    protected String getEntityType() {
        return "PERSON";
    }

    /**
     * Caches the loaded person in the field the map methods read.
     */
    @Override
    protected AbstractBaseEntity findEntity(Long entityId) {
        person = personManager.findUnique(entityId, true);
        return person;
    }

    @Override
    public void createOrUpdateSelectedEntityMap(DateTime selectedDate, DetailedActivity detailedActivity, int argFlag) {
        // When is_tablet is false, a separate PersonDetailMapActivity is started with the person's
        // id and flag. The date is passed as its string form, and the activity and date extras are
        // left out when null. Otherwise the embedded map is rebuilt in place.
        if (!this.getResources().getBoolean(R.bool.is_tablet)) {
            Intent mapDetailIntent = new Intent(this, PersonDetailMapActivity.class);
            mapDetailIntent.putExtra("entityId", person.getId());
            mapDetailIntent.putExtra("argFlag", argFlag);
            if (detailedActivity != null) {
                mapDetailIntent.putExtra("selectedActivity", detailedActivity);
            }
            if (selectedDate != null) {
                mapDetailIntent.putExtra("selectedDate", selectedDate.toString());
            }
            startActivity(mapDetailIntent);
        }
        else {
          createNewMapInstance(selectedDate, detailedActivity, argFlag);
        }
    }

    /**
     * Unlike createOrUpdateSelectedEntityMap, this always starts the separate map screen and calls
     * toString on selectedDate directly, so selectedDate must be non-null.
     */
    @Override
    public void createSelectedEntityMap(DateTime selectedDate, DetailedActivity detailedActivity) {

        Intent mapDetailIntent = new Intent(this, PersonDetailMapActivity.class);
        mapDetailIntent.putExtra("entityId", person.getId());
        mapDetailIntent.putExtra("selectedActivity", detailedActivity);
        mapDetailIntent.putExtra("selectedDate", selectedDate.toString());
        startActivity(mapDetailIntent);
    }

    /**
     * Precondition: the layout held a map fragment, because personDetailsMapFragment is used
     * directly here.
     */
    @Override
    public void updateTabletMapPositions(DetailedActivity selectedActivity) {
        personDetailsMapFragment.refreshPositionsOnMap(selectedActivity);
    }
}
