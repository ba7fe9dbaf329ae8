/*
 * Private/pro payload: the inherited status plus one boolean, which reads false when the JSON
 * leaves it out.
 */
package com.draveno.webservices.responses;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PrivateActivityManagementResponse extends StatusResponse {

    private boolean masterMobilePrivateState;

    public boolean getMasterMobilePrivateState() {
        return masterMobilePrivateState;
    }
}
