/*
 * Declares Rx calls for an entity's last position at a date and its positions between two dates.
 */
package com.draveno.services.interactors;

import com.draveno.webservices.dto.DetailedPositionDTO;

import org.joda.time.DateTime;

import rx.Observable;

public interface PositionInteractor {

    Observable<DetailedPositionDTO> getLastPosition(Long entityId, DateTime date);

    Observable<DetailedPositionDTO> getPositions(Long entityId, DateTime dateFrom, DateTime dateTo, String entityType);
}
