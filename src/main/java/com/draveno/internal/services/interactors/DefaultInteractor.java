/*
 * Creates the Retrofit proxy for the given API interface once and shares it with subclasses
 * through getApi.
 */
package com.draveno.internal.services.interactors;

import retrofit2.Retrofit;

public class DefaultInteractor<T> {

    private final T api;

    public DefaultInteractor(Retrofit retrofit, Class<T> apiClass) {
        this.api = retrofit.create(apiClass);
    }

    protected T getApi() {
        return api;
    }
}
