/*
 * Holds the web-service base URL, read from a JVM system property with a built-in default.
 */
package com.draveno;

public final class Constants {

    public static final String WEBSERVICES_URL = System.getProperty("telefleet.webservices.url", "http://localhost:8089/");

    private Constants() {
    }
}
