/*
 * Mutable pair of an entity id and its private flag; unlike the deserialized records, it has
 * setters so that code can fill it.
 */
package com.draveno.webservices.dto;

public class PrivateActivityDto {

    private Long entityId;
    private boolean privateState;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public boolean isPrivateState() {
        return privateState;
    }

    public void setPrivateState(boolean privateState) {
        this.privateState = privateState;
    }
}
