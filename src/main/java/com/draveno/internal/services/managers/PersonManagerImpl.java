/*
 * Entity manager for people: storage, lookup and association registration come from
 * AbstractEntityManager, and this class only supplies Person as the type built from each DTO.
 */
package com.draveno.internal.services.managers;

import com.draveno.domain.model.EntityDetails;
import com.draveno.domain.model.Person;
import com.draveno.domain.model.Position;
import com.draveno.services.managers.PersonManager;
import com.draveno.webservices.dto.PersonDTO;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PersonManagerImpl extends AbstractEntityManager<Person, PersonDTO> implements PersonManager {

    @Inject
    public PersonManagerImpl() {
    }

    @Override
    protected Person create(Long id, String name, EntityDetails details, Position pos) {
        return new Person(id, name, details, pos);
    }
}
