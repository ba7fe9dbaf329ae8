/*
 * Injects the alarms activity and list fragment with alarm, user-role and Google Play check
 * bindings, each injection getting its own unscoped instances.
 */
package com.draveno.di.components;

import com.draveno.di.modules.alarm.AlarmModule;
import com.draveno.di.modules.googleplay.GooglePlayModule;
import com.draveno.di.modules.user.UserModule;
import com.draveno.view.alarms.AlarmsActivity;
import com.draveno.view.alarms.AlarmsListFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {UserModule.class, AlarmModule.class, GooglePlayModule.class})
public interface AlarmListComponent {

    void inject(AlarmsActivity alarmsActivity);

    void inject(AlarmsListFragment alarmsListFragment);
}
