/*
 * Role of a person in an association, either driver or passenger.
 */
package com.draveno.domain.model;

public enum DrivingStatus {
    DRIVER, PASSENGER
}
