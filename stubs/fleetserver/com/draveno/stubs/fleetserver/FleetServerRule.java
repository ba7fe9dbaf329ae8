/*
 * Test helper for the fleet server stand-in: starts FleetServer on a free localhost port before the
 * tests, points the system property telefleet.webservices.url at it, and stops it after. The port
 * is chosen once per JVM (kept in that property), because Constants reads the property only once.
 */
package com.draveno.stubs.fleetserver;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.rules.ExternalResource;

public class FleetServerRule extends ExternalResource {

    private static final String PROPERTY = "telefleet.webservices.url";
    private static final String PREFIX = "http://localhost:";

    private FleetServer server;

    @Override
    protected void before() throws IOException {
        String url = System.getProperty(PROPERTY);
        int port;
        if (url != null && url.startsWith(PREFIX)) {
            port = Integer.parseInt(url.substring(PREFIX.length(), url.length() - 1));
        } else {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        server = new FleetServer();
        server.start(port);
        System.setProperty(PROPERTY, PREFIX + port + "/");
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String getUrl() {
        return System.getProperty(PROPERTY);
    }
}
