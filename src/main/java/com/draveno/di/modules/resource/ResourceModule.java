/*
 * Provides the resource-handling service backed by the application Context.
 */
package com.draveno.di.modules.resource;

import android.content.Context;

import com.draveno.internal.services.ResourcesHandlerServiceImpl;
import com.draveno.services.ResourcesHandlerService;

import dagger.Module;
import dagger.Provides;

@Module
public class ResourceModule {

    @Provides
    ResourcesHandlerService provideResourcesHandlerService(Context context) {
        return new ResourcesHandlerServiceImpl(context);
    }
}
