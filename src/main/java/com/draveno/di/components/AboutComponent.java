/*
 * Subcomponent that injects the about screen using only root bindings.
 */
package com.draveno.di.components;

import com.draveno.view.about.AboutActivity;

import dagger.Subcomponent;

@Subcomponent
public interface AboutComponent {

    void inject(AboutActivity aboutActivity);
}
