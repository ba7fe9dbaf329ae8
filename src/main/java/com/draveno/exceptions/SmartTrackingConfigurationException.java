/*
 * Checked exception with no message or cause; its type alone signals the failure.
 */
package com.draveno.exceptions;

public class SmartTrackingConfigurationException extends Exception {
}
