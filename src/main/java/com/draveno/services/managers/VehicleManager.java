/*
 * Declares storing a vehicle DTO under an entity id and finding the vehicle, with or without
 * details.
 */
package com.draveno.services.managers;

import com.draveno.domain.model.TransportationEntity;
import com.draveno.webservices.dto.TransportationEntityDTO;

public interface VehicleManager {

    void add(Long entityId, TransportationEntityDTO transportationEntityDTO);

    TransportationEntity findUnique(Long entityId, boolean withDetails);
}
