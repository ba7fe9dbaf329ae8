/*
 * Base of every payload type; it supplies the status block that BaseResponse's type bound relies
 * on.
 */
package com.draveno.webservices.responses;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public abstract class StatusResponse {

    private ResponseStatus status;

    public ResponseStatus getStatus() {
        return status;
    }
}
