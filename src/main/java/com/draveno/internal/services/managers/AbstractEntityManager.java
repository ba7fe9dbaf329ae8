/*
 * Keeps an in-memory map from entity id to the domain entity built from its DTO. Subclasses supply
 * the create factory. add builds the entity, copies associations, actions and activities when
 * present, and registers the associations with the association manager. findUnique returns either
 * a bare copy or the stored entity with its inputs attached. Both are synchronized, and the
 * injected managers must be set before either runs.
 */
package com.draveno.internal.services.managers;

import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.EntityDetails;
import com.draveno.domain.model.Position;
import com.draveno.webservices.dto.AbstractEntityDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

abstract class AbstractEntityManager<E extends AbstractBaseEntity, D extends AbstractEntityDTO> {

    private final Map<Long, E> entities = new HashMap<>();

    @Inject
    AssociationManagerImpl associationManager;
    @Inject
    InputManagerImpl inputManager;

    protected abstract E create(Long id, String name, EntityDetails details, Position pos);

    public synchronized void add(Long entityId, D dto) {
        if (dto == null) {
            return;
        }
        E entity = create(entityId, dto.getName(), dto.getDetails(), dto.getPos());
        if (dto.getAssociations() != null) {
            entity.setAssociations(dto.getAssociations());
        }
        if (dto.getActions() != null) {
            entity.setActions(dto.getActions());
        }
        if (dto.getActivities() != null) {
            entity.setActivities(dto.getActivities());
        }
        associationManager.add(entityId, entity.getAssociations());
        entities.put(entityId, entity);
    }

    public synchronized E findUnique(Long entityId, boolean withDetails) {
        E entity = entities.get(entityId);
        if (entity == null || !withDetails) {
            // Without details, a new entity is built from id, name, details and position only, so
            // associations, actions, activities and inputs are not copied. With details, the
            // stored instance itself is returned and its inputs are replaced on every call.
            return entity == null ? null : create(entity.getId(), entity.getName(), entity.getDetails(), entity.getPos());
        }
        entity.setInputs(new ArrayList<>(inputManager.find(entityId)));
        return entity;
    }
}
