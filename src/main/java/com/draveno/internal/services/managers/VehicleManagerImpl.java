/*
 * Gives the shared entity manager, typed on TransportationEntity and TransportationEntityDTO, its
 * vehicle form by overriding the create hook to build a TransportationEntity from id, name,
 * details and position.
 */
package com.draveno.internal.services.managers;

import com.draveno.domain.model.EntityDetails;
import com.draveno.domain.model.Position;
import com.draveno.domain.model.TransportationEntity;
import com.draveno.services.managers.VehicleManager;
import com.draveno.webservices.dto.TransportationEntityDTO;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VehicleManagerImpl extends AbstractEntityManager<TransportationEntity, TransportationEntityDTO> implements VehicleManager {

    @Inject
    public VehicleManagerImpl() {
    }

    @Override
    protected TransportationEntity create(Long id, String name, EntityDetails details, Position pos) {
        return new TransportationEntity(id, name, details, pos);
    }
}
