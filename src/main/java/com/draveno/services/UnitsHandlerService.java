/*
 * Declares parsing and text formatting for average speed, duration, consumption and distance, with
 * distance taken as a string or an int.
 */
package com.draveno.services;

public interface UnitsHandlerService {

    String computeAverageSpeed(Double distance, Double duration);

    double parseDuration(String durationString);

    String buildFormattedConsumption(Double totalConsumption);

    String buildFormattedDuration(String durationString);

    String buildFormattedDistance(String totalDistance);

    String buildFormattedDistance(int totalDistance);
}
