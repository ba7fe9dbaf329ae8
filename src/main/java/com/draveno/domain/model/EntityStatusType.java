package com.draveno.domain.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

public enum EntityStatusType {
    STAND_BY("entity_status_orange"),
    DRIVING("entity_status_green"),
    STOPPED("entity_status_red"),
    PRIVATE("gray_middle"),
    PRIVATE_ACTIVITY("gray_middle"),
    NOT_ASSOCIATED("entity_status_black");

    private final String colorName;

    EntityStatusType(String colorName) {
        this.colorName = colorName;
    }

    public static EntityStatusType getEntityStatusType(String status) {
        for (EntityStatusType type : values()) {
            if (type.name().equals(status)) {
                return type;
            }
        }
        return null;
    }

    public static EntityStatusType convertStatusToEntityStatusType(String status) {
        EntityStatusType type = getEntityStatusType(status);
        return type != null ? type : NOT_ASSOCIATED;
    }

    public static boolean isStatusValidForPrivatePro(String status) {
        EntityStatusType type = getEntityStatusType(status);
        return type == DRIVING || type == STAND_BY || type == PRIVATE;
    }

    public int getColorId(Context context) {
        return ContextCompat.getColor(context, context.getResources().getIdentifier(colorName, "color", context.getPackageName()));
    }
}
