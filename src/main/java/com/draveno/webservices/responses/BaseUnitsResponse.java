package com.draveno.webservices.responses;

/**
 * Fixes the envelope's type parameter to the units payload so Jackson knows what to build.
 */
public class BaseUnitsResponse extends BaseResponse<UnitResponse> {
}
