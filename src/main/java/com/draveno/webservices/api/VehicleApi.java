/*
 * Retrofit endpoints for units: a search list capped by a limit, and one unit's details from a
 * start date with an optional summary.
 */
package com.draveno.webservices.api;

import com.draveno.webservices.responses.BaseUnitsResponse;

import org.joda.time.DateTime;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface VehicleApi {
    @GET("units")
    Observable<BaseUnitsResponse> getUnits(@Query("searchField") Long searchField, @Query("limit") Integer limit);

    /**
     * withSummary is a boxed Boolean, so passing null leaves the parameter out entirely.
     */
    @GET("units/{entityId}")
    Observable<BaseUnitsResponse> getInfo(@Path("entityId") Long entityId, @Query("dateFrom") DateTime dateFrom, @Query("withSummary") Boolean withSummary);
}
