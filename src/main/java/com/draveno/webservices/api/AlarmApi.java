/*
 * Retrofit endpoint that fetches alarms for a given date as an RxJava Observable of the alarms
 * envelope.
 */
package com.draveno.webservices.api;

import com.draveno.webservices.responses.BaseAlarmsResponse;

import org.joda.time.DateTime;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AlarmApi {
    @GET("alarms")
    Observable<BaseAlarmsResponse> getAlarms(@Query("date") DateTime date);
}
