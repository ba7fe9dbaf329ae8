package com.draveno.services;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.draveno.domain.model.Alarm;

/**
 * The colours and pictures that stand for a status or an alarm.
 */
public interface ResourcesHandlerService {

    /**
     * Returns a colour value, not a resource id.
     */
    @ColorInt
    int getEntityStatusColorResource(String status);

    /**
     * Returns a drawable resource id.
     */
    @DrawableRes
    int getAlarmDrawable(Alarm alarm);
}
