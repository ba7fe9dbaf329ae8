/*
 * Shows a map screen for one vehicle. It reads an entity id, an optional activity, a date string
 * and a flag from the launching intent, looks the vehicle up through the injected manager, and
 * passes everything to a VehicleDetailsMapFragment placed in the main layout. The lookup here is
 * used only for the action bar title, because the fragment does its own lookup from the id.
 */
package com.draveno.view.vehicles;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.position.PositionModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.di.modules.vehicle.VehicleModule;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.TransportationEntity;
import com.draveno.services.managers.VehicleManager;
import com.draveno.view.components.AbstractBackActivity;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class VehicleDetailMapActivity extends AbstractBackActivity {

    private static final String TAG = "VehicleDetailMapActivity";

    @Inject
    VehicleManager vehicleManager;

    TransportationEntity transportationEntity;

    @Override
    protected void addContentView() {
        setContentView(R.layout.activity_map);
    }

    @Override
    protected void prepareInjection() {
        // Injects vehicleManager, which findVehicle needs later in initComponent. The fragment
        // builds the same component for its own injection.
        TelefleetApplication app = (TelefleetApplication) getApplication();
        app.getAppComponent().vehicleDetailComponent(new VehicleModule(), new GooglePlayModule(), new UserModule(), new PositionModule()).inject(this);
    }

    @Override
    protected void initComponent(Bundle savedInstanceState) throws Exception {

        // A missing extra yields -1, and that value is still passed on to both the lookup and the
        // fragment.
        Long selectedEntityId = getIntent().getLongExtra("entityId", -1L);
        int argFlag = getIntent().getIntExtra("argFlag", 0);

        DetailedActivity selectedActivity = (DetailedActivity) getIntent().getSerializableExtra("selectedActivity");

        // Joda treats a null string as the current instant, so a missing extra gives the current
        // time rather than null, and the fragment always receives a date.
        DateTime date = new DateTime(getIntent().getStringExtra("selectedDate"));

        findVehicle(selectedEntityId);

        FragmentManager fragmentManager = getSupportFragmentManager();

        VehicleDetailsMapFragment fragment = VehicleDetailsMapFragment.newInstance(selectedEntityId, selectedActivity, date, argFlag);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.act_map_main_layout, fragment);
        fragmentTransaction.commit();

        addBackButtonToActionBar();

        // Falls back to the generic map title when no vehicle matched the id.
        if (transportationEntity != null) {
            getSupportActionBar().setTitle(transportationEntity.getName());
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.action_bar_map));
        }
    }

    private void findVehicle(Long selectedEntityId) {
        transportationEntity = vehicleManager.findUnique(selectedEntityId, false);
    }
}
