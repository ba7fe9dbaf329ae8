package com.draveno.services;

import com.draveno.webservices.dto.DetailedActivitySummaryDto;

/**
 * A screen that shows the summary of an entity's day.
 */
public interface EntityStatusSummary {

    /**
     * Called with the day's summary so the screen can refresh what it shows.
     */
    void updateSummary(DetailedActivitySummaryDto summaryDto);
}
