/*
 * Stores each entity's associations in memory and answers lookups by entity or by association id.
 * Lookups by association id scan every entity's list in turn. update changes the stored objects in
 * place, so any holder of the same instances sees the change.
 */
package com.draveno.internal.services.managers;

import com.draveno.domain.model.Association;
import com.draveno.domain.model.DrivingStatus;
import com.draveno.services.managers.AssociationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssociationManagerImpl implements AssociationManager {

    private final Map<Long, List<Association>> associationsByEntity = new HashMap<>();

    @Inject
    public AssociationManagerImpl() {
    }

    @Override
    public synchronized void add(Long entityId, List<Association> associations) {
        // The list is copied, but the association objects are shared. A null list throws, and a
        // second add for the same entity replaces the first.
        associationsByEntity.put(entityId, new ArrayList<>(associations));
    }

    @Override
    public synchronized Association findDriver(Long entityId) {
        List<Association> associations = associationsByEntity.get(entityId);
        if (associations != null) {
            for (Association association : associations) {
                // Returns the first association marked DRIVER, or null when the entity is unknown
                // or has no driver.
                if (association.getDrivingStatus() == DrivingStatus.DRIVER) {
                    return association;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized Association findUnique(Long associationId) {
        for (List<Association> associations : associationsByEntity.values()) {
            for (Association association : associations) {
                if (association.getId().equals(associationId)) {
                    return association;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized void update(Long associationId, boolean masterSwitchActivated) {
        for (List<Association> associations : associationsByEntity.values()) {
            for (Association association : associations) {
                // Keeps scanning after a match, so an id stored under several entities is updated
                // everywhere.
                if (association.getId().equals(associationId)) {
                    association.setMasterSwitchActivated(masterSwitchActivated);
                }
            }
        }
    }
}
