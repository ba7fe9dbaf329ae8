package com.draveno.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draveno.domain.model.Alarm;
import com.draveno.domain.model.ItemList;
import com.draveno.domain.model.Position;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListBuildServiceTest {

    private final ListBuildService listBuildService = new ListBuildService();

    @Test
    public void alarmsBecomeRowsWithTheirEntityAndAddress() {
        List<ItemList> items = listBuildService.convertAlarmsToItemList(Arrays.asList(
                new Alarm(1L, "Speeding", "Van AB-123-CD", null, new Position(48.9, 2.35, null, "Depot")),
                new Alarm(2L, "Panic button", "Bruno Petit", null, null)));

        assertEquals(2, items.size());
        assertEquals(Long.valueOf(1L), items.get(0).getId());
        assertEquals("Van AB-123-CD", items.get(0).getName());
        assertEquals("Depot", items.get(0).getAddress());
        assertNull(items.get(1).getAddress());
    }

    @Test
    public void titleShowsTheFilteredCountOnlyWhenASearchHidesRows() {
        assertEquals("Alarms (4)", listBuildService.buildListTitle("Alarms", 4, 4));
        assertEquals("Alarms (1/4)", listBuildService.buildListTitle("Alarms", 1, 4));
    }
}
