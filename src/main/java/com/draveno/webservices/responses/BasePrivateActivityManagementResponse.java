package com.draveno.webservices.responses;

/**
 * Fixes the envelope's type parameter to the private/pro payload so Jackson knows what to build.
 */
public class BasePrivateActivityManagementResponse extends BaseResponse<PrivateActivityManagementResponse> {
}
