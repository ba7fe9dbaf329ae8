/*
 * Totals for an entity's activities, deserialized by Jackson into private fields and exposed
 * through getters.
 */
package com.draveno.webservices.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DetailedActivitySummaryDto {

    /**
     * Every field is boxed, so a value missing from the JSON stays null instead of becoming zero;
     * callers must check it before unboxing.
     */
    private Double distance;
    private Long drivingDuration;
    private Long standbyDuration;
    private Long stopDuration;
    private Double realConsumption;
    private Double theoreticalConsumption;

    public Double getDistance() {
        return distance;
    }

    public Long getDrivingDuration() {
        return drivingDuration;
    }

    public Long getStandbyDuration() {
        return standbyDuration;
    }

    public Long getStopDuration() {
        return stopDuration;
    }

    public Double getRealConsumption() {
        return realConsumption;
    }

    public Double getTheoreticalConsumption() {
        return theoreticalConsumption;
    }
}
