/*
 * Alarms payload inside the envelope: the inherited status plus the list of alarms, which stays
 * null if the JSON omits it.
 */
package com.draveno.webservices.responses;

import com.draveno.webservices.dto.AlarmDTO;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AlarmResponse extends StatusResponse {

    private List<AlarmDTO> alarms;

    public List<AlarmDTO> getAlarms() {
        return alarms;
    }
}
