/*
 * Maps domain values to Android resource ids for display. An entity status string becomes a colour
 * through EntityStatusType, and an alarm becomes an icon through a fixed table keyed by its type
 * text. Alarm types missing from the table fall back to the default alarm icon.
 */
package com.draveno.internal.services;

import android.content.Context;

import com.draveno.R;
import com.draveno.domain.model.Alarm;
import com.draveno.domain.model.EntityStatusType;
import com.draveno.services.ResourcesHandlerService;

import java.util.HashMap;
import java.util.Map;

public class ResourcesHandlerServiceImpl implements ResourcesHandlerService {

    /**
     * Filled once in the static block and only read afterwards. Keys must match the alarm type
     * text exactly, case and spacing included.
     */
    private static final Map<String, Integer> ALARM_DRAWABLES = new HashMap<>();

    static {
        ALARM_DRAWABLES.put("Speeding", R.drawable.alarm_speed);
        ALARM_DRAWABLES.put("Harsh braking", R.drawable.alarm_braking);
        ALARM_DRAWABLES.put("Panic button", R.drawable.alarm_panic);
        ALARM_DRAWABLES.put("Geofence exit", R.drawable.alarm_zone);
    }

    private final Context context;

    public ResourcesHandlerServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public int getEntityStatusColorResource(String status) {
        return EntityStatusType.convertStatusToEntityStatusType(status).getColorId(context);
    }

    @Override
    public int getAlarmDrawable(Alarm alarm) {
        // A null type, or an unknown one such as lowercase "speeding", finds nothing here and so
        // gets the default icon; alarm itself must not be null.
        Integer drawable = ALARM_DRAWABLES.get(alarm.getType());
        return drawable != null ? drawable : R.drawable.alarm_default;
    }
}
