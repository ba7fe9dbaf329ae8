package com.draveno.di.components;

import com.draveno.di.modules.alarm.AlarmModule;

import dagger.Subcomponent;

@Subcomponent(modules = {AlarmModule.class})
public interface AlarmDetailComponent {
}
