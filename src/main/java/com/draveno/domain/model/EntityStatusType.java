/*
 * Maps status strings to fixed types, each tied to a display color, with checks for
 * private-activity eligibility.
 */
package com.draveno.domain.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.draveno.R;

public enum EntityStatusType {
    STAND_BY(R.color.entity_status_orange),
    DRIVING(R.color.entity_status_green),
    STOPPED(R.color.entity_status_red),
    /**
     * PRIVATE and PRIVATE_ACTIVITY share one color, so colour alone cannot tell them apart.
     */
    PRIVATE(R.color.gray_middle),
    PRIVATE_ACTIVITY(R.color.gray_middle),
    NOT_ASSOCIATED(R.color.entity_status_black);

    private final int colorResource;

    EntityStatusType(int colorResource) {
        this.colorResource = colorResource;
    }

    /**
     * Exact, case-sensitive name match: "DRIVING" returns DRIVING, but "driving" or null returns
     * null.
     */
    public static EntityStatusType getEntityStatusType(String status) {
        for (EntityStatusType type : values()) {
            if (type.name().equals(status)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Unknown, misspelled or null statuses all fall back to NOT_ASSOCIATED, so callers never get
     * null.
     */
    public static EntityStatusType convertStatusToEntityStatusType(String status) {
        EntityStatusType type = getEntityStatusType(status);
        return type != null ? type : NOT_ASSOCIATED;
    }

    /**
     * True only for DRIVING, STAND_BY and PRIVATE; STOPPED, PRIVATE_ACTIVITY, unknown strings and
     * null give false.
     */
    public static boolean isStatusValidForPrivatePro(String status) {
        EntityStatusType type = getEntityStatusType(status);
        return type == DRIVING || type == STAND_BY || type == PRIVATE;
    }

    /**
     * Resolves the color resource at call time through the given Context.
     */
    public int getColorId(Context context) {
        return ContextCompat.getColor(context, colorResource);
    }
}
