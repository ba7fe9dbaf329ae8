/*
 * Persons payload that holds one person or a list next to the inherited status; a field the JSON
 * leaves out stays null.
 */
package com.draveno.webservices.responses;

import com.draveno.webservices.dto.PersonDTO;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PersonResponse extends StatusResponse {

    private PersonDTO person;
    private List<PersonDTO> persons;

    public PersonDTO getPerson() {
        return person;
    }

    public List<PersonDTO> getPersons() {
        return persons;
    }
}
