/*
 * Binds the input manager interface and builds the input-type service from the application
 * Context.
 */
package com.draveno.di.modules.input;

import android.content.Context;

import com.draveno.internal.services.managers.InputManagerImpl;
import com.draveno.services.InputTypeService;
import com.draveno.services.managers.InputManager;

import dagger.Module;
import dagger.Provides;

@Module
public class InputModule {

    @Provides
    InputManager provideInputManager(InputManagerImpl impl) {
        return impl;
    }

    @Provides
    InputTypeService provideInputTypeService(Context context) {
        return new InputTypeService(context);
    }
}
