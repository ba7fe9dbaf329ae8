/*
 * Concrete person type that lets Jackson instantiate the abstract entity shape.
 */
package com.draveno.webservices.dto;

public class PersonDTO extends AbstractEntityDTO {
}
