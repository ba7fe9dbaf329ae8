/*
 * Declares Rx calls for a vehicle's full info from a date and its light info.
 */
package com.draveno.services.interactors;

import com.draveno.webservices.dto.TransportationEntityDTO;

import org.joda.time.DateTime;

import rx.Observable;

public interface VehicleInteractor {

    Observable<TransportationEntityDTO> getInfo(Long entityId, DateTime fromDate);

    Observable<TransportationEntityDTO> getLightInfo(Long entityId);
}
