/*
 * Status block carried by every payload: an integer code and a message. The code is a primitive
 * int, so a missing code also reads as 0.
 */
package com.draveno.webservices.responses;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ResponseStatus {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
