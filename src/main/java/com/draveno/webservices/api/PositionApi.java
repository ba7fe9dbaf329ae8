/*
 * Retrofit endpoints for one entity's positions: the latest one for a date, and all positions
 * between two dates filtered by an entity type string.
 */
package com.draveno.webservices.api;

import com.draveno.webservices.responses.BasePositionsResponse;

import org.joda.time.DateTime;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface PositionApi {
    @GET("positions/last")
    Observable<BasePositionsResponse> getLastPosition(@Query("entityId") Long entityId, @Query("date") DateTime date);

    /**
     * Retrofit leaves a null query argument out of the URL.
     */
    @GET("positions")
    Observable<BasePositionsResponse> getPositions(@Query("entityId") Long entityId, @Query("dateFrom") DateTime dateFrom, @Query("dateTo") DateTime dateTo, @Query("entityType") String entityType);
}
