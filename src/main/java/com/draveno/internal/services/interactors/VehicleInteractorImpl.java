/*
 * Loads a transport entity's data from the remote vehicle API in two forms: the full unit for a
 * day, and a light form taken from a units list. Both return an empty stream for a null entity id.
 * Both drop responses that lack the expected payload.
 */
package com.draveno.internal.services.interactors;

import com.draveno.services.interactors.VehicleInteractor;
import com.draveno.webservices.api.VehicleApi;
import com.draveno.webservices.dto.TransportationEntityDTO;
import com.draveno.webservices.responses.BaseUnitsResponse;

import org.joda.time.DateTime;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class VehicleInteractorImpl extends DefaultInteractor<VehicleApi> implements VehicleInteractor {

    public VehicleInteractorImpl(Retrofit retrofit) {
        super(retrofit, VehicleApi.class);
    }

    @Override
    public Observable<TransportationEntityDTO> getInfo(Long entityId, DateTime fromDate) {

        if (entityId == null)
            return Observable.empty();

        // When fromDate is given it is cut to the start of its day, so 14:30 becomes 00:00 of that
        // day; otherwise null is sent. The third argument is always true here.
        return getApi().getInfo(entityId, fromDate != null ? fromDate.withTimeAtStartOfDay() : null, true)
                .filter(new Func1<BaseUnitsResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseUnitsResponse baseUnitsResponse) {
                        return baseUnitsResponse != null && baseUnitsResponse.getResponse() != null && baseUnitsResponse.getResponse().getUnit() != null;
                    }
                })
                .map(new Func1<BaseUnitsResponse, TransportationEntityDTO>() {
                    @Override
                    public TransportationEntityDTO call(BaseUnitsResponse baseUnitsResponse) {
                        return baseUnitsResponse.getResponse().getUnit();
                    }
                });
    }

    @Override
    public Observable<TransportationEntityDTO> getLightInfo(Long entityId) {

        if (entityId == null)
            return Observable.empty();

        // Lists units for the id with the second argument null, flattens them and keeps only the
        // first. If no unit arrives, because the list is empty or the response was filtered out,
        // first() ends the stream with NoSuchElementException instead of completing empty.
        return getApi().getUnits(entityId, null)
                .filter(new Func1<BaseUnitsResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseUnitsResponse baseUnitsResponse) {
                        return baseUnitsResponse != null && baseUnitsResponse.getResponse() != null && baseUnitsResponse.getResponse().getUnits() != null;
                    }
                })
                .flatMap(new Func1<BaseUnitsResponse, Observable<TransportationEntityDTO>>() {
                    @Override
                    public Observable<TransportationEntityDTO> call(BaseUnitsResponse baseUnitsResponse) {
                        return Observable.from(baseUnitsResponse.getResponse().getUnits());
                    }
                })
                .first();
    }
}
