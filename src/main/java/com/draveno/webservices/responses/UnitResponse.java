/*
 * Units payload that holds one transport entity or a list next to the inherited status; a field
 * the JSON leaves out stays null.
 */
package com.draveno.webservices.responses;

import com.draveno.webservices.dto.TransportationEntityDTO;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UnitResponse extends StatusResponse {

    private TransportationEntityDTO unit;
    private List<TransportationEntityDTO> units;

    public TransportationEntityDTO getUnit() {
        return unit;
    }

    public List<TransportationEntityDTO> getUnits() {
        return units;
    }
}
