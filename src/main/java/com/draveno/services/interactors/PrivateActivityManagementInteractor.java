/*
 * Declares switching an entity's activity between private and professional, outright or over a
 * Joda Interval, and reading its private state. Switches answer with a
 * PrivateActivityManagementResponse, the state with a PrivateActivityDto.
 */
package com.draveno.services.interactors;

import com.draveno.webservices.dto.PrivateActivityDto;
import com.draveno.webservices.responses.PrivateActivityManagementResponse;

import org.joda.time.Interval;

import rx.Observable;

public interface PrivateActivityManagementInteractor {

    Observable<PrivateActivityManagementResponse> toPrivate(Long entityId);

    Observable<PrivateActivityManagementResponse> toPrivate(Long vehicleId, Interval interval);

    Observable<PrivateActivityManagementResponse> toProfessional(Long vehicleId);

    Observable<PrivateActivityManagementResponse> toProfessional(Long vehicleId, Interval interval);

    Observable<PrivateActivityDto> getState(Long entityId);
}
