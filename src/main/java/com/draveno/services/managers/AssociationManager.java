/*
 * Declares storing an entity's associations, finding its driver or one association by id, and
 * setting an association's master switch.
 */
package com.draveno.services.managers;

import com.draveno.domain.model.Association;

import java.util.List;

public interface AssociationManager {

    void add(Long entityId, List<Association> associations);

    Association findDriver(Long entityId);

    Association findUnique(Long associationId);

    void update(Long associationId, boolean masterSwitchActivated);
}
