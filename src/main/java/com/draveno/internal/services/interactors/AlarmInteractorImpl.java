/*
 * Fetches one day's alarms from the remote alarm API and flattens the wrapped response into a
 * stream of individual alarm DTOs. A null date yields an empty stream without any request.
 * Responses missing their payload or alarm list are dropped without an error.
 */
package com.draveno.internal.services.interactors;

import com.draveno.services.interactors.AlarmInteractor;
import com.draveno.webservices.api.AlarmApi;
import com.draveno.webservices.dto.AlarmDTO;
import com.draveno.webservices.responses.BaseAlarmsResponse;

import org.joda.time.DateTime;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class AlarmInteractorImpl extends DefaultInteractor<AlarmApi> implements AlarmInteractor {

    public AlarmInteractorImpl(Retrofit retrofit) {
        super(retrofit, AlarmApi.class);
    }

    @Override
    public Observable<AlarmDTO> getAlarms(DateTime date) {

        if (date == null)
            return Observable.empty();

        // withTimeAtStartOfDay keeps the date's zone, so 14:30 on a given day is sent as 00:00 of
        // that same day.
        return getApi().getAlarms(date.withTimeAtStartOfDay())
                .filter(new Func1<BaseAlarmsResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseAlarmsResponse baseAlarmsResponse) {
                        return baseAlarmsResponse.getResponse() != null && baseAlarmsResponse.getResponse().getAlarms() != null;
                    }
                })
                .flatMap(new Func1<BaseAlarmsResponse, Observable<AlarmDTO>>() {
                    @Override
                    public Observable<AlarmDTO> call(BaseAlarmsResponse baseAlarmsResponse) {
                        return Observable.from(baseAlarmsResponse.getResponse().getAlarms());
                    }
                });
    }
}
