/*
 * Immutable row for a list display, holding an id, a name and an address.
 */
package com.draveno.domain.model;

public class ItemList {

    private Long id;
    private String name;
    /**
     * A plain string here, not an Address object, so it is shown as given.
     */
    private String address;

    public ItemList(Long id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
