/*
 * Holds the latest alarm list in memory, keyed by alarm id in the order received, and answers text
 * searches over it. add replaces the whole set, so the store reflects only the most recent call. A
 * duplicate id keeps its first position but takes the later alarm's data.
 */
package com.draveno.internal.services.managers;

import com.draveno.domain.model.Alarm;
import com.draveno.services.managers.AlarmManager;
import com.draveno.webservices.dto.AlarmDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang.StringUtils;

@Singleton
public class AlarmManagerImpl implements AlarmManager {

    private final Map<Long, Alarm> alarms = new LinkedHashMap<>();

    @Inject
    public AlarmManagerImpl() {
    }

    @Override
    public synchronized void add(List<AlarmDTO> alarmDTOs) {
        alarms.clear();
        for (AlarmDTO dto : alarmDTOs) {
            alarms.put(dto.getId(), new Alarm(dto.getId(), dto.getType(), dto.getEntityName(), dto.getGpsDate(), dto.getPos()));
        }
    }

    @Override
    public synchronized List<Alarm> find(String query) {
        List<Alarm> found = new ArrayList<>();
        for (Alarm alarm : alarms.values()) {
            // A blank or null query matches every alarm. Otherwise the query is matched
            // case-insensitively as a substring of the entity name, the type or the position text,
            // so "brak" finds type "Harsh braking"; null names or types never match.
            if (StringUtils.isBlank(query)
                    || StringUtils.containsIgnoreCase(alarm.getEntityName(), query)
                    || StringUtils.containsIgnoreCase(alarm.getType(), query)
                    || (alarm.getPos() != null && StringUtils.containsIgnoreCase(alarm.getPos().toString(), query))) {
                found.add(alarm);
            }
        }
        return found;
    }

    @Override
    public synchronized Alarm findUnique(Long alarmId) {
        return alarms.get(alarmId);
    }

    @Override
    public synchronized int count() {
        return alarms.size();
    }
}
