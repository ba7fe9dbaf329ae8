/*
 * Declares storing alarm DTOs and reading alarms back by query, by id or as a count.
 */
package com.draveno.services.managers;

import com.draveno.domain.model.Alarm;
import com.draveno.webservices.dto.AlarmDTO;

import java.util.List;

public interface AlarmManager {

    void add(List<AlarmDTO> alarms);

    List<Alarm> find(String query);

    Alarm findUnique(Long alarmId);

    int count();
}
