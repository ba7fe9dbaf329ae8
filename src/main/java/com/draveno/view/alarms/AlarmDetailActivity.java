/*
 * Reads the alarm id from the launching intent and looks the alarm up in the injected
 * AlarmManager. On first creation it places the details fragment and, only when the alarm is
 * found, the map fragment, both in one transaction.
 */
package com.draveno.view.alarms;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.draveno.R;
import com.draveno.TelefleetApplication;
import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.domain.model.Alarm;
import com.draveno.services.managers.AlarmManager;
import com.draveno.view.components.AbstractBackActivity;

import javax.inject.Inject;

/**
 * One alarm: its details above and its map below. An unknown alarm gets no map; its details
 * fragment shows the error dialog.
 */
public class AlarmDetailActivity extends AbstractBackActivity {

    @Inject
    AlarmManager alarmManager;

    @Override
    protected void addContentView() {
        setContentView(R.layout.activity_alarm_detail);
    }

    /**
     * AbstractActivity.onCreate calls this before initComponent, so alarmManager is set when
     * initComponent reads it.
     */
    @Override
    protected void prepareInjection() {
        ((TelefleetApplication) getApplication()).getAppComponent()
                .alarmDetailComponent(new AlarmModule())
                .inject(this);
    }

    @Override
    protected void initComponent(Bundle savedInstanceState) throws Exception {
        addBackButtonToActionBar();
        setTitle(R.string.alarms_detail_title);

        // A missing extra gives 0, which is then looked up like any other id. AlarmsActivity puts
        // this key.
        Long selectedAlarmId = getIntent().getLongExtra("selectedAlarmId", 0L);
        Alarm alarm = alarmManager.findUnique(selectedAlarmId);
        // On recreation the fragment manager restores the fragments already placed, so they are
        // added only on first creation.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.act_alarm_detail_container, AlarmDetailsFragment.newInstance(selectedAlarmId));
            if (alarm != null) {
                transaction.replace(R.id.act_alarm_detail_map_container, AlarmDetailsMapFragment.newInstance(selectedAlarmId));
            }
            // The two replacements are committed together, so the details and the map appear in
            // the same step.
            transaction.commit();
        }
    }
}
