package com.draveno.services;

import com.draveno.domain.model.Alarm;
import com.draveno.domain.model.ItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows and the title of the entity lists.
 */
public class ListBuildService {

    /**
     * One row per alarm, in the list's order; an alarm without a position gets a null address.
     */
    public List<ItemList> convertAlarmsToItemList(List<Alarm> alarms) {
        List<ItemList> items = new ArrayList<>();
        for (Alarm alarm : alarms) {
            String address = alarm.getPos() != null ? alarm.getPos().toString() : null;
            items.add(new ItemList(alarm.getId(), alarm.getEntityName(), address));
        }
        return items;
    }

    /**
     * @return the title with the number of rows, e.g. "Alarms (12)", or, when a search hides some
     * rows, the shown and the total numbers, e.g. "Alarms (3/12)".
     */
    public String buildListTitle(String title, int filtered, int total) {
        // Equal counts mean no search hides any row, so only the total is shown.
        if (filtered == total) {
            return title + " (" + total + ")";
        }
        return title + " (" + filtered + "/" + total + ")";
    }
}
