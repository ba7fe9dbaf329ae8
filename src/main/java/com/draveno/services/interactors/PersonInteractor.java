/*
 * Declares Rx calls for a person's full info from a date, its light info, and the persons list,
 * optionally by result size.
 */
package com.draveno.services.interactors;

import com.draveno.webservices.dto.PersonDTO;

import org.joda.time.DateTime;

import rx.Observable;

public interface PersonInteractor {

    Observable<PersonDTO> getInfo(Long entityId, DateTime fromDate);

    Observable<PersonDTO> getLightInfo(Long entityId);

    Observable<PersonDTO> getPersons();

    Observable<PersonDTO> getPersons(Integer resultSize);
}
