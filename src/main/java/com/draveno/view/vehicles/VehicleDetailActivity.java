/*
 * Shows one vehicle's details in two tabs, status and timeline, served by a ViewPager adapter,
 * with an optional map fragment from the layout. prepareInjection builds the vehicle subcomponent
 * and injects the managers. initComponent then finds the views and builds the tabs. findEntity
 * loads the vehicle through vehicleManager and keeps it in transportationEntity, whose id every
 * map method uses. A date change from onSetNewDate or refreshDetail goes through refresh: each
 * pager fragment reloads for that date, and the embedded map, if present, is replaced with a new
 * instance.
 */
package com.draveno.view.vehicles;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.TransportationEntity;
import com.draveno.services.managers.UserRoleManager;
import com.draveno.services.managers.VehicleManager;
import com.draveno.view.components.adapter.VehicleDetailPagerAdapter;
import com.draveno.view.entities.AbstractEntityDetailsFragment;
import com.draveno.view.entities.EntityDetailActivity;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class VehicleDetailActivity extends EntityDetailActivity {

    private static final String TAG = VehicleDetailActivity.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set only by findEntity. The map methods read its id, so they depend on findEntity having run
     * before them.
     */
    private TransportationEntity transportationEntity;

    @Inject
    UserRoleManager userRoleManager;
    @Inject
    VehicleManager vehicleManager;

    private VehicleDetailPagerAdapter vehicleDetailPagerAdapter;

    /**
     * Found by id in the layout and null when the layout has no such fragment. refresh and
     * createNewMapInstance skip the map in that case; otherwise createNewMapInstance replaces this
     * reference with each new instance.
     */
    private VehicleDetailsMapFragment vehicleDetailsMapFragment;


    @Override
    protected void addContentView() {
        setContentView(R.layout.activity_vehicle_detail);
    }

    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getApplication()).getAppComponent().vehicleDetailComponent(new VehicleModule(), new GooglePlayModule(), new UserModule(), new PositionModule()).inject(this);
    }

    /**
     * Calls super first. buildTabLayout then reads the inherited selectedEntityArg and
     * selectedDate, which must hold their values by that point.
     */
    protected void initComponent(Bundle savedInstanceState) throws Exception{
        super.initComponent(savedInstanceState);

        tabLayout = findViewById(R.id.act_vehicle_detail_tab_layout);
        viewPager = findViewById(R.id.act_vehicle_detail_view_pager);
        vehicleDetailsMapFragment = (VehicleDetailsMapFragment) getSupportFragmentManager().findFragmentById(R.id.act_vehicle_detail_map_fragment);

        buildTabLayout();
    }

    private void buildTabLayout() {
        // Tabs are added status first, then timeline. Tab position matches pager page index, and
        // getTabCount (2) tells the adapter how many pages to build.
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getString(R.string.detail_entity_tab_status)));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getString(R.string.detail_entity_tab_timeline)));

        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        vehicleDetailPagerAdapter = new VehicleDetailPagerAdapter(getSupportFragmentManager(), this.tabLayout.getTabCount(), selectedEntityArg, selectedDate);
        viewPager.setAdapter(vehicleDetailPagerAdapter);

        // Links the two views both ways: swiping a page selects the matching tab, and tapping a
        // tab moves the pager to that page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) { viewPager.setCurrentItem(tab.getPosition()); }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    @Override
    protected String getEntityType() {
        return "UNIT";
    }

    @Override
    protected AbstractBaseEntity findEntity(Long entityId) {
        // Caches the loaded vehicle before returning it so the map methods can use its id later.
        transportationEntity = vehicleManager.findUnique(entityId, true);
        return transportationEntity;
    }

    private void refresh(DateTime dateTime) {
        // Asks each pager fragment to download its details for the new date. Null entries in the
        // adapter's list are skipped.
        for (AbstractEntityDetailsFragment fragment: vehicleDetailPagerAdapter.getViewPagerFragments()) {
            if (fragment != null) {
                fragment.prepareDownloadEntityDetails(dateTime);
            }
        }

        if (vehicleDetailsMapFragment != null) {
            // Rebuilds the embedded map from the start of the chosen day with no selected activity
            // and flag 1. For example, a DateTime of 14:30 becomes 00:00 on the same day in its
            // own time zone.
            createNewMapInstance(dateTime.withTimeAtStartOfDay(), null, 1);
        }
    }

    @Override
    public void onSetNewDate(DateTime dateTimeToSend) {
        // selectedDate changes only for users without a light subscription. For light users the
        // action bar and the refresh still use the new date, but selectedDate keeps its old value.
        if (!userRoleManager.hasLightSubscription()) {
            this.selectedDate = dateTimeToSend;
        }

        writeDateInActionBar(dateTimeToSend);
        refresh(dateTimeToSend);
    }

    @Override
    public void refreshDetail(DateTime dateTime) {
        refresh(dateTime);
    }

    /**
     * Instead of updating the current map, this commits a new VehicleDetailsMapFragment into the
     * map container. It does nothing when the layout had no map fragment.
     */
    private void createNewMapInstance(DateTime date, DetailedActivity detailedActivity, int argFlag) {
        if (vehicleDetailsMapFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            vehicleDetailsMapFragment = VehicleDetailsMapFragment.newInstance(transportationEntity.getId(), detailedActivity, date, argFlag);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.act_vehicle_detail_map_fragment, vehicleDetailsMapFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void createOrUpdateSelectedEntityMap(DateTime date, DetailedActivity detailedActivity, int argFlag) {
        // On phones, opens VehicleDetailMapActivity with the entity id and flag, adding the
        // activity and date (as DateTime.toString) only when they are non-null. On tablets,
        // replaces the embedded map.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            Intent showVehicleDetailsMapIntent = new Intent(this, VehicleDetailMapActivity.class);
            showVehicleDetailsMapIntent.putExtra("entityId", transportationEntity.getId());
            showVehicleDetailsMapIntent.putExtra("argFlag", argFlag);
            if (detailedActivity != null) showVehicleDetailsMapIntent.putExtra("selectedActivity", detailedActivity);
            if (date != null) showVehicleDetailsMapIntent.putExtra("selectedDate", date.toString());
            startActivity(showVehicleDetailsMapIntent);
        } else {
            createNewMapInstance(date, detailedActivity, argFlag);
        }

    }

    @Override
    public void createSelectedEntityMap(DateTime dateTimeSelected, DetailedActivity detailedActivitySelected) {
        // Always opens the map activity and puts every extra unconditionally, so dateTimeSelected
        // must not be null or toString throws.
        Intent showEntityDetailsMapIntent = new Intent(this, VehicleDetailMapActivity.class);
        showEntityDetailsMapIntent.putExtra("entityId", transportationEntity.getId());
        showEntityDetailsMapIntent.putExtra("selectedActivity", detailedActivitySelected);
        showEntityDetailsMapIntent.putExtra("selectedDate", dateTimeSelected.toString());
        startActivity(showEntityDetailsMapIntent);
    }

    @Override
    public void updateTabletMapPositions(DetailedActivity detailedActivity) {
        // Hands the chosen activity to the embedded map fragment so it redraws its positions.
        vehicleDetailsMapFragment.refreshPositionsOnMap(detailedActivity);
    }
}
