/*
 * Maps known action ids to their icon and label resources.
 */
package com.draveno.domain.model;

import com.draveno.R;

public enum ActionType {
    /**
     * The only constant, so only id 1 resolves.
     */
    IMMOBILIZER(1L, R.drawable.action_type_immobilizer, R.string.action_type_immobilizer);

    private final Long id;
    private final int imageResource;
    private final int stringResource;

    ActionType(Long id, int imageResource, int stringResource) {
        this.id = id;
        this.imageResource = imageResource;
        this.stringResource = stringResource;
    }

    /**
     * Scans the constants in order; findActionType(1L) returns IMMOBILIZER, while any other id, or
     * null, returns null because equals never matches.
     */
    public static ActionType findActionType(Long id) {
        for (ActionType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getStringResource() {
        return stringResource;
    }
}
