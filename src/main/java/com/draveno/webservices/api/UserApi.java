/*
 * Retrofit endpoint for the current user; it takes no arguments, so the server decides who "me"
 * is.
 */
package com.draveno.webservices.api;

import com.draveno.webservices.responses.BaseUserResponse;

import retrofit2.http.GET;

import rx.Observable;

public interface UserApi {
    @GET("users/me")
    Observable<BaseUserResponse> getUser();
}
