/*
 * Declares storing an entity's downloaded positions by entity type and reading position activities
 * back for a date range; PositionsAsyncTask calls add.
 */
package com.draveno.services.managers;

import com.draveno.domain.model.PositionActivity;
import com.draveno.webservices.dto.DetailedPositionDTO;

import java.util.List;

import org.joda.time.DateTime;

public interface PositionActivityManager {

    void add(Long entityId, String entityType, List<DetailedPositionDTO> positions);

    List<PositionActivity> find(Long entityId, DateTime dateFrom, DateTime dateTo, String entityType);
}
