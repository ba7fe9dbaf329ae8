package com.draveno.webservices.responses;

/**
 * Fixes the envelope's type parameter to the alarms payload so Jackson knows what to build despite
 * erasure.
 */
public class BaseAlarmsResponse extends BaseResponse<AlarmResponse> {
}
