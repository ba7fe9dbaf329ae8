package com.draveno.webservices.responses;

/**
 * Fixes the envelope's type parameter to the user payload so Jackson knows what to build.
 */
public class BaseUserResponse extends BaseResponse<UserResponse> {
}
