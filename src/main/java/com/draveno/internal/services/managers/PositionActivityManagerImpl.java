/*
 * Caches position history per entity in memory, ordered by GPS time, and returns the slice that
 * falls in a requested window. Entries are keyed by the entity type text joined to the id, so the
 * same id under two types is kept apart. Adding merges into what is already stored rather than
 * replacing it.
 */
package com.draveno.internal.services.managers;

import com.draveno.domain.model.Position;
import com.draveno.domain.model.PositionActivity;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.webservices.dto.DetailedPositionDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

@Singleton
public class PositionActivityManagerImpl implements PositionActivityManager {

    private final Map<String, TreeMap<DateTime, PositionActivity>> positionsByEntity = new HashMap<>();

    @Inject
    public PositionActivityManagerImpl() {
    }

    @Override
    public synchronized void add(Long entityId, String entityType, List<DetailedPositionDTO> positions) {
        // For type "T" and id 12 the key is "T12"; a null type gives "null12".
        TreeMap<DateTime, PositionActivity> stored = positionsByEntity.get(entityType + entityId);
        if (stored == null) {
            stored = new TreeMap<>();
            positionsByEntity.put(entityType + entityId, stored);
        }
        for (DetailedPositionDTO dto : positions) {
            Position position = new Position(dto.getLatitude(), dto.getLongitude(), dto.getAddress(), dto.getPoi());
            // A later fix with the same GPS time overwrites the earlier one, and a null gpsDate
            // makes the TreeMap throw.
            stored.put(dto.getGpsDate(), new PositionActivity(dto.getGpsDate(), position, dto.getStatus(), dto.getHeading(), dto.getSpeed()));
        }
    }

    @Override
    public synchronized List<PositionActivity> find(Long entityId, DateTime dateFrom, DateTime dateTo, String entityType) {
        TreeMap<DateTime, PositionActivity> stored = positionsByEntity.get(entityType + entityId);
        if (stored == null) {
            return new ArrayList<>();
        }
        // dateFrom is inclusive and dateTo exclusive: with fixes at 10:00 and 11:00, a 10:00 to
        // 11:00 window returns only the first. A dateFrom after dateTo throws. The result is a
        // fresh list.
        return new ArrayList<>(stored.subMap(dateFrom, true, dateTo, false).values());
    }
}
