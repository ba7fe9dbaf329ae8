/*
 * Requests an entity's positions from the remote position API: either the last known one at a
 * date, or every position within a date range. Each response is checked for its payload before
 * unwrapping, so a response missing it ends the stream with no emission. A null entity id returns
 * an empty stream without a request.
 */
package com.draveno.internal.services.interactors;

import com.draveno.services.interactors.PositionInteractor;
import com.draveno.webservices.api.PositionApi;
import com.draveno.webservices.dto.DetailedPositionDTO;
import com.draveno.webservices.responses.BasePositionsResponse;

import org.joda.time.DateTime;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class PositionInteractorImpl extends DefaultInteractor<PositionApi> implements PositionInteractor {

    public PositionInteractorImpl(Retrofit retrofit) {
        super(retrofit, PositionApi.class);
    }

    @Override
    public Observable<DetailedPositionDTO> getLastPosition(Long entityId, DateTime date) {

        if (entityId == null)
            return Observable.empty();

        // The date is passed on unchanged, not cut to the start of the day, and may be null. map
        // emits at most one position per response.
        return getApi().getLastPosition(entityId, date)
                .filter(new Func1<BasePositionsResponse, Boolean>() {
                    @Override
                    public Boolean call(BasePositionsResponse basePositionsResponse) {
                        return basePositionsResponse.getResponse() != null && basePositionsResponse.getResponse().getPosition() != null;
                    }
                })
                .map(new Func1<BasePositionsResponse, DetailedPositionDTO>() {
                    @Override
                    public DetailedPositionDTO call(BasePositionsResponse basePositionsResponse) {
                        return basePositionsResponse.getResponse().getPosition();
                    }
                });
    }

    @Override
    public Observable<DetailedPositionDTO> getPositions(Long entityId, DateTime dateFrom, DateTime dateTo, String entityType) {

        if (entityId == null)
            return Observable.empty();

        // The range and entity type go to the server as given. The list is flattened so that each
        // position is a separate emission, in list order.
        return getApi().getPositions(entityId, dateFrom, dateTo, entityType)
                .filter(new Func1<BasePositionsResponse, Boolean>() {
                    @Override
                    public Boolean call(BasePositionsResponse basePositionsResponse) {
                        return basePositionsResponse.getResponse() != null && basePositionsResponse.getResponse().getPositions() != null;
                    }
                })
                .flatMap(new Func1<BasePositionsResponse, Observable<DetailedPositionDTO>>() {
                    @Override
                    public Observable<DetailedPositionDTO> call(BasePositionsResponse basePositionsResponse) {
                        return Observable.from(basePositionsResponse.getResponse().getPositions());
                    }
                });
    }
}
