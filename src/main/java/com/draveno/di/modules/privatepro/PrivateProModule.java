/*
 * Provides the private-activity management interactor on the shared Retrofit client.
 */
package com.draveno.di.modules.privatepro;

import com.draveno.internal.services.interactors.PrivateActivityManagementInteractorImpl;
import com.draveno.services.interactors.PrivateActivityManagementInteractor;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

@Module
public class PrivateProModule {

    @Provides
    PrivateActivityManagementInteractor providePrivateActivityManagementInteractor(Retrofit retrofit) {
        return new PrivateActivityManagementInteractorImpl(retrofit);
    }
}
