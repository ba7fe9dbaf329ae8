/*
 * Hosts the alarms list fragment. When the list reports a selection, it starts AlarmDetailActivity
 * with the id of the chosen row.
 */
package com.draveno.view.alarms;

import android.content.Intent;
import android.os.Bundle;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.domain.model.ItemList;
import com.draveno.view.components.AbstractBackActivity;
import com.draveno.view.entities.AbstractEntitiesListFragment;

/**
 * The alarms of the chosen day; a selected alarm opens its detail screen.
 */
public class AlarmsActivity extends AbstractBackActivity implements AbstractEntitiesListFragment.OnEntitySelectedListener {

    @Override
    protected void addContentView() {
        setContentView(R.layout.activity_alarms);
    }

    /**
     * The component must set AbstractActivity's screenOrientationService, which onCreate uses
     * right after this call.
     */
    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getApplication()).getAppComponent()
                .alarmListComponent(new UserModule(), new AlarmModule(), new GooglePlayModule())
                .inject(this);
    }

    @Override
    protected void initComponent(Bundle savedInstanceState) throws Exception {
        addBackButtonToActionBar();
        // After a configuration change the fragment manager restores the list fragment, so it is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.act_alarms_container, new AlarmsListFragment())
                    .commit();
        }
    }

    @Override
    public void onEntitySelected(ItemList entity, boolean showMap) {
        Intent intent = new Intent(this, AlarmDetailActivity.class);
        intent.putExtra("selectedAlarmId", entity.getId());
        startActivity(intent);
    }
}
