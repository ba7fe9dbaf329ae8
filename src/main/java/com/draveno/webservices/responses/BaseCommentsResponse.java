package com.draveno.webservices.responses;

/**
 * Fixes the envelope's type parameter to the comments payload so Jackson knows what to build.
 */
public class BaseCommentsResponse extends BaseResponse<CommentResponse> {
}
