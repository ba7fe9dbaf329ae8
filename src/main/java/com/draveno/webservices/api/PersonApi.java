/*
 * Declares Retrofit endpoints returning RxJava Observables of person responses, one listing
 * persons and one fetching a single entity's info.
 */
package com.draveno.webservices.api;

import com.draveno.webservices.responses.BasePersonsResponse;

import org.joda.time.DateTime;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PersonApi {
    /**
     * Retrofit omits query parameters passed as null, so either filter may be left out.
     */
    @GET("persons")
    Observable<BasePersonsResponse> getPersons(@Query("searchField") Long searchField, @Query("limit") Integer limit);

    /**
     * entityId fills the path segment, so Retrofit rejects a null value.
     */
    @GET("persons/{entityId}")
    Observable<BasePersonsResponse> getInfo(@Path("entityId") Long entityId, @Query("dateFrom") DateTime dateFrom, @Query("withSummary") Boolean withSummary);
}
