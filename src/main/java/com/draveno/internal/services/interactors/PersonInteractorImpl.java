/*
 * Wraps PersonApi calls, reached through getApi from DefaultInteractor, into RxJava Observables of
 * PersonDTO. Responses without a payload are filtered away, so the caller sees completion with no
 * item rather than an error. getInfo returns one person's detailed record. The list methods share
 * the private getPersons, which flattens each returned list into single emissions, and
 * getLightInfo keeps only the first of them. A null entity id returns an empty Observable without
 * making a request.
 */
package com.draveno.internal.services.interactors;

import com.draveno.services.interactors.PersonInteractor;
import com.draveno.webservices.api.PersonApi;
import com.draveno.webservices.dto.PersonDTO;
import com.draveno.webservices.responses.BasePersonsResponse;

import org.joda.time.DateTime;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class PersonInteractorImpl extends DefaultInteractor<PersonApi> implements PersonInteractor {

    public PersonInteractorImpl(Retrofit retrofit) {
        super(retrofit, PersonApi.class);
    }

    @Override
    public Observable<PersonDTO> getInfo(Long entityId, DateTime fromDate) {

        if(entityId == null)
            return Observable.empty();

        // A non-null fromDate is cut to midnight in its own zone before it is sent, and null is
        // passed through unchanged.
        return getApi().getInfo(entityId, fromDate != null ? fromDate.withTimeAtStartOfDay() : null, true)
                .filter(new Func1<BasePersonsResponse, Boolean>() {
                    @Override
                    public Boolean call(BasePersonsResponse basePersonsResponse) {
                        // Every link of the chain is checked here so the map below can dereference
                        // it without a null check.
                        return basePersonsResponse != null && basePersonsResponse.getResponse() != null && basePersonsResponse.getResponse().getPerson() != null;
                    }
                })
                .map(new Func1<BasePersonsResponse, PersonDTO>() {
                    @Override
                    public PersonDTO call(BasePersonsResponse basePersonsResponse) {
                        return basePersonsResponse.getResponse().getPerson();
                    }
                });
    }

    @Override
    public Observable<PersonDTO> getLightInfo(Long entityId) {

        if(entityId == null)
            return Observable.empty();

        // In RxJava 1, first() signals NoSuchElementException when the source completes empty, so
        // a filtered-out response reaches the subscriber as an error.
        return getPersons(entityId, null).first();
    }

    @Override
    public Observable<PersonDTO> getPersons() {
        // Uses 1000 as the default result size.
        return getPersons(1000);
    }

    @Override
    public Observable<PersonDTO> getPersons(Integer resultSize) {
        // Passes a null entity id, so the list request is not tied to one entity.
        return getPersons(null, resultSize);
    }

    private Observable<PersonDTO> getPersons(Long entityId, Integer resultSize) {

        return getApi().getPersons(entityId, resultSize)
                .filter(new Func1<BasePersonsResponse, Boolean>() {
                    @Override
                    public Boolean call(BasePersonsResponse basePersonsResponse) {
                        // Empty or missing lists are filtered out so Observable.from never
                        // receives null.
                        return basePersonsResponse != null && basePersonsResponse.getResponse() != null && basePersonsResponse.getResponse().getPersons() != null && basePersonsResponse.getResponse().getPersons().size() > 0;
                    }
                })
                .flatMap(new Func1< BasePersonsResponse, Observable<PersonDTO> >() {
                    @Override
                    public Observable<PersonDTO> call(BasePersonsResponse personResponse) {
                        // Each person in the list is emitted as its own item, in list order.
                        return Observable.from(personResponse.getResponse().getPersons());
                    }
                });
    }
}
