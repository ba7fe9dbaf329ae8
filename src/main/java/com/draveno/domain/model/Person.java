/*
 * A person entity whose constructor passes id, name, details and position unchanged to
 * AbstractBaseEntity.
 */
package com.draveno.domain.model;

public class Person extends AbstractBaseEntity {

    public Person(Long id, String name, EntityDetails details, Position pos) {
        super(id, name, details, pos);
    }
}
