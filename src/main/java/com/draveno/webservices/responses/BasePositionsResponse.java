package com.draveno.webservices.responses;

/**
 * Fixes the envelope's type parameter to the positions payload so Jackson knows what to build.
 */
public class BasePositionsResponse extends BaseResponse<PositionResponse> {
}
