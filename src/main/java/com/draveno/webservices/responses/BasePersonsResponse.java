package com.draveno.webservices.responses;

/**
 * Fixes the envelope's type parameter to the persons payload so Jackson knows what to build.
 */
public class BasePersonsResponse extends BaseResponse<PersonResponse> {
}
