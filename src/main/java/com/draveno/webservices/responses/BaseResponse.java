/*
 * Outer JSON envelope: a single "response" object whose type T always carries a status block.
 */
package com.draveno.webservices.responses;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public abstract class BaseResponse<T extends StatusResponse> {

    private T response;

    public T getResponse() {
        return response;
    }
}
