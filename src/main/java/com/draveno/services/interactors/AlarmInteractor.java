/*
 * Declares fetching the alarms of a date as an Rx stream of AlarmDTO.
 */
package com.draveno.services.interactors;

import com.draveno.webservices.dto.AlarmDTO;

import org.joda.time.DateTime;

import rx.Observable;

public interface AlarmInteractor {

    Observable<AlarmDTO> getAlarms(DateTime date);
}
