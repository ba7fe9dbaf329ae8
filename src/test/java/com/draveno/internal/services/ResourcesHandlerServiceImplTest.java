package com.draveno.internal.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.draveno.R;
import com.draveno.domain.model.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesHandlerServiceImplTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ResourcesHandlerServiceImpl resources = new ResourcesHandlerServiceImpl(context);

    @Test
    public void statusColourFollowsTheStatusType() {
        assertEquals(color(R.color.entity_status_green), resources.getEntityStatusColorResource("DRIVING"));
        assertEquals(color(R.color.entity_status_orange), resources.getEntityStatusColorResource("STAND_BY"));
        assertEquals(color(R.color.entity_status_red), resources.getEntityStatusColorResource("STOPPED"));
        assertEquals(color(R.color.gray_middle), resources.getEntityStatusColorResource("PRIVATE"));
        assertEquals(color(R.color.entity_status_black), resources.getEntityStatusColorResource("UNKNOWN"));
        assertEquals(color(R.color.entity_status_black), resources.getEntityStatusColorResource(null));
    }

    @Test
    public void alarmDrawableFollowsTheTypeWithADefault() {
        assertEquals(R.drawable.alarm_speed, resources.getAlarmDrawable(alarm("Speeding")));
        assertEquals(R.drawable.alarm_zone, resources.getAlarmDrawable(alarm("Geofence exit")));
        assertEquals(R.drawable.alarm_default, resources.getAlarmDrawable(alarm("Towing")));
    }

    private int color(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    private static Alarm alarm(String type) {
        return new Alarm(1L, type, "Van", null, null);
    }
}
