/*
 * Switches an entity between private and professional states through PrivateActivityManagementApi,
 * and reads back its current state. The no-interval variants both go through changeState, which
 * calls setState with true for private and false for professional. The interval variants call
 * separate endpoints with the interval's start and end. All three change paths drop responses that
 * lack a response or a status. Code 0 emits the response, and any other code becomes an error
 * Observable. Null arguments give an empty Observable without a request.
 */
package com.draveno.internal.services.interactors;

import com.draveno.services.interactors.PrivateActivityManagementInteractor;
import com.draveno.webservices.api.PrivateActivityManagementApi;
import com.draveno.webservices.dto.PrivateActivityDto;
import com.draveno.webservices.responses.BasePrivateActivityManagementResponse;
import com.draveno.webservices.responses.PrivateActivityManagementResponse;

import org.joda.time.Interval;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class PrivateActivityManagementInteractorImpl extends DefaultInteractor<PrivateActivityManagementApi> implements PrivateActivityManagementInteractor {

    public PrivateActivityManagementInteractorImpl(Retrofit retrofit) {
        super(retrofit, PrivateActivityManagementApi.class);
    }

    @Override
    public Observable<PrivateActivityManagementResponse> toPrivate(Long entityId) {
        // true selects the private state in changeState.
        return changeState(entityId, true);
    }

    @Override
    public Observable<PrivateActivityManagementResponse> toPrivate(Long vehicleId, Interval interval) {

        if(vehicleId == null || interval == null)
            return Observable.empty();

        // The interval's start and end are sent as two separate DateTime arguments.
        return getApi().toPrivate(vehicleId, interval.getStart(), interval.getEnd())
                .filter(new Func1<BasePrivateActivityManagementResponse, Boolean>() {
                    @Override
                    public Boolean call(BasePrivateActivityManagementResponse basePrivateActivityManagementResponse) {
                        // A response without a status is dropped here, so the subscriber just
                        // completes and gets neither the response nor an error.
                        return basePrivateActivityManagementResponse.getResponse() != null && basePrivateActivityManagementResponse.getResponse().getStatus() != null;
                    }
                })
                .flatMap(new Func1<BasePrivateActivityManagementResponse, Observable<PrivateActivityManagementResponse>>() {
                    @Override
                    public Observable<PrivateActivityManagementResponse> call(BasePrivateActivityManagementResponse basePrivateActivityManagementResponse) {
                        // Only code 0 counts as success. Any other code, for example 3, reaches
                        // onError as an HttpClientErrorException that always carries BAD_REQUEST
                        // and the server's status message, whatever the code was.
                        if(basePrivateActivityManagementResponse.getResponse().getStatus().getCode() == 0) {
                            return Observable.just(basePrivateActivityManagementResponse.getResponse());
                        } else {
                            return Observable.error(new HttpClientErrorException(HttpStatus.BAD_REQUEST, basePrivateActivityManagementResponse.getResponse().getStatus().getMessage()));
                        }
                    }
                });
    }

    @Override
    public Observable<PrivateActivityManagementResponse> toProfessional(Long vehicleId) {
        // false selects the professional state in changeState.
        return changeState(vehicleId, false);
    }

    @Override
    public Observable<PrivateActivityManagementResponse> toProfessional(Long vehicleId, Interval interval) {
        if(vehicleId == null || interval == null)
            return Observable.empty();

        // Same filter and status-code handling as the interval version of toPrivate, against the
        // toProfessional endpoint.
        return getApi().toProfessional(vehicleId, interval.getStart(), interval.getEnd())
                .filter(new Func1<BasePrivateActivityManagementResponse, Boolean>() {
                    @Override
                    public Boolean call(BasePrivateActivityManagementResponse basePrivateActivityManagementResponse) {
                        return basePrivateActivityManagementResponse.getResponse() != null && basePrivateActivityManagementResponse.getResponse().getStatus() != null;
                    }
                })
                .flatMap(new Func1<BasePrivateActivityManagementResponse, Observable<PrivateActivityManagementResponse>>() {
                    @Override
                    public Observable<PrivateActivityManagementResponse> call(BasePrivateActivityManagementResponse basePrivateActivityManagementResponse) {
                        if(basePrivateActivityManagementResponse.getResponse().getStatus().getCode() == 0) {
                            return Observable.just(basePrivateActivityManagementResponse.getResponse());
                        } else {
                            return Observable.error(new HttpClientErrorException(HttpStatus.BAD_REQUEST, basePrivateActivityManagementResponse.getResponse().getStatus().getMessage()));
                        }
                    }
                });
    }

    @Override
    public Observable<PrivateActivityDto> getState(final Long entityId) {

        if(entityId == null)
            return Observable.empty();

        return getApi().getState(entityId)
                .filter(new Func1<BasePrivateActivityManagementResponse, Boolean>() {
                    @Override
                    public Boolean call(BasePrivateActivityManagementResponse basePrivateActivityManagementResponse) {
                        // Only the response's presence is checked, because the state is read
                        // straight from it without a status code.
                        return basePrivateActivityManagementResponse.getResponse() != null;
                    }
                })
                .map(new Func1<BasePrivateActivityManagementResponse, PrivateActivityDto>() {
                    @Override
                    public PrivateActivityDto call(BasePrivateActivityManagementResponse basePrivateActivityManagementResponse) {
                        PrivateActivityDto privateActivityDto = new PrivateActivityDto();
                        // The id comes from the method argument, which is final so the anonymous
                        // class can capture it, not from the response.
                        privateActivityDto.setEntityId(entityId);
                        privateActivityDto.setPrivateState(basePrivateActivityManagementResponse.getResponse().getMasterMobilePrivateState());
                        return privateActivityDto;
                    }
                });
    }


    /**
     * Shared by both single-argument switches. The state flag is passed as-is to setState, and the
     * filter and status-code handling match the interval methods.
     */
    private Observable<PrivateActivityManagementResponse> changeState(Long vehicleId, boolean state) {

        if(vehicleId == null)
            return Observable.empty();

        return getApi().setState(vehicleId, state)
                .filter(new Func1<BasePrivateActivityManagementResponse, Boolean>() {
                    @Override
                    public Boolean call(BasePrivateActivityManagementResponse basePrivateActivityManagementResponse) {
                        return basePrivateActivityManagementResponse.getResponse() != null && basePrivateActivityManagementResponse.getResponse().getStatus() != null;
                    }
                })
                .flatMap(new Func1<BasePrivateActivityManagementResponse, Observable<PrivateActivityManagementResponse>>() {
                    @Override
                    public Observable<PrivateActivityManagementResponse> call(BasePrivateActivityManagementResponse basePrivateActivityManagementResponse) {
                        if(basePrivateActivityManagementResponse.getResponse().getStatus().getCode() == 0) {
                            return Observable.just(basePrivateActivityManagementResponse.getResponse());
                        } else {
                            return Observable.error(new HttpClientErrorException(HttpStatus.BAD_REQUEST, basePrivateActivityManagementResponse.getResponse().getStatus().getMessage()));
                        }
                    }
                });
    }

}
