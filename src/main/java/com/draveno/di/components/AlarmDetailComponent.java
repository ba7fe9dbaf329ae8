/*
 * Injects the alarm detail activity and its two fragments from AlarmModule, which also brings in
 * ResourceModule, so all three share one binding set.
 */
package com.draveno.di.components;

import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.view.alarms.AlarmDetailActivity;
import com.draveno.view.alarms.AlarmDetailsFragment;
import com.draveno.view.alarms.AlarmDetailsMapFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {AlarmModule.class})
public interface AlarmDetailComponent {

    void inject(AlarmDetailActivity alarmDetailActivity);

    void inject(AlarmDetailsFragment alarmDetailsFragment);

    void inject(AlarmDetailsMapFragment alarmDetailsMapFragment);
}
