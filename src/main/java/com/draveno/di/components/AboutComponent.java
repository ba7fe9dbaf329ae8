package com.draveno.di.components;

import dagger.Subcomponent;

@Subcomponent
public interface AboutComponent {
}
