/*
 * Current user as the server returns it: the linked person id and role names, either of which
 * stays null if the JSON omits it.
 */
package com.draveno.webservices.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UserDTO {

    private Long personId;
    private List<String> roles;

    public Long getPersonId() {
        return personId;
    }

    public List<String> getRoles() {
        return roles;
    }
}
