/*
 * User payload: the inherited status plus the current user, which is null if the JSON omits it.
 */
package com.draveno.webservices.responses;

import com.draveno.webservices.dto.UserDTO;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UserResponse extends StatusResponse {

    private UserDTO user;

    public UserDTO getUser() {
        return user;
    }
}
