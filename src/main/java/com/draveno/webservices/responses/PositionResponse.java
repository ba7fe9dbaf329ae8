/*
 * Positions payload that holds one detailed position or a list next to the inherited status;
 * callers read the field that matches their call, and the other stays null.
 */
package com.draveno.webservices.responses;

import com.draveno.webservices.dto.DetailedPositionDTO;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PositionResponse extends StatusResponse {

    private DetailedPositionDTO position;
    private List<DetailedPositionDTO> positions;

    public DetailedPositionDTO getPosition() {
        return position;
    }

    public List<DetailedPositionDTO> getPositions() {
        return positions;
    }
}
