/*
 * Declares storing a person DTO by entity id and reading the person back.
 */
package com.draveno.services.managers;

import com.draveno.domain.model.Person;
import com.draveno.webservices.dto.PersonDTO;

public interface PersonManager {

    void add(Long entityId, PersonDTO personDTO);

    Person findUnique(Long entityId, boolean withDetails);
}
