/*
 * Injects the smart-tracking warning dialog; PositionModule's includes supply everything
 * SmartPositionService needs.
 */
package com.draveno.di.components;

import com.draveno.di.modules.position.PositionModule;
import com.draveno.view.components.dialog.SmartTrackingWarningDialog;

import dagger.Subcomponent;

@Subcomponent(modules = {PositionModule.class})
public interface SmartTrackingComponent {

    void inject(SmartTrackingWarningDialog dialog);
}
