/*
 * Retrofit endpoints that mark an entity's activities within a date range as private or
 * professional, and that read or set the entity's private/pro state; all four return the same
 * private-activity envelope.
 */
package com.draveno.webservices.api;

import com.draveno.webservices.responses.BasePrivateActivityManagementResponse;

import org.joda.time.DateTime;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PrivateActivityManagementApi {
    /**
     * toPrivate and toProfessional differ only in the last path segment; both are PUTs that pass
     * the range as query parameters instead of a body.
     */
    @PUT("activities/{entityId}/private")
    Observable<BasePrivateActivityManagementResponse> toPrivate(@Path("entityId") Long entityId, @Query("dateFrom") DateTime dateFrom, @Query("dateTo") DateTime dateTo);

    @PUT("activities/{entityId}/professional")
    Observable<BasePrivateActivityManagementResponse> toProfessional(@Path("entityId") Long entityId, @Query("dateFrom") DateTime dateFrom, @Query("dateTo") DateTime dateTo);

    @GET("privatepro/{entityId}")
    Observable<BasePrivateActivityManagementResponse> getState(@Path("entityId") Long entityId);

    /**
     * The flag is sent as the "private" query parameter, so this PUT carries no body.
     */
    @PUT("privatepro/{entityId}")
    Observable<BasePrivateActivityManagementResponse> setState(@Path("entityId") Long entityId, @Query("private") boolean privateState);
}
