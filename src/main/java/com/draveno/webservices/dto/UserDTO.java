package com.draveno.webservices.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UserDTO {

    private String login;
    private Long personId;
    private List<String> roles;

    public String getLogin() {
        return login;
    }

    public Long getPersonId() {
        return personId;
    }

    public List<String> getRoles() {
        return roles;
    }
}
