package com.lorbevel.selfad;

import com.lorbevel.selfadserver.SelfAdServer;

import java.io.File;
import java.io.IOException;

import org.junit.rules.ExternalResource;

/**
 * Runs the self-ad server stand-in on a free port for one test and points the JVM's HTTP proxy at
 * it, so the app's own host names reach it; restores the proxy settings afterwards.
 */
public class SelfAdServerRule extends ExternalResource {

    private static final String[] KEYS = { "http.proxyHost", "http.proxyPort" };

    private final String[] saved = new String[KEYS.length];
    private SelfAdServer server;

    @Override
    protected void before() throws Throwable {
        server = SelfAdServer.start(0);
        for (int i = 0; i < KEYS.length; i++)
            saved[i] = System.getProperty(KEYS[i]);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Stops the server; the proxy setting stays, so every request is refused from then on. */
    public void stop() {
        if (server != null)
            server.stop();
        server = null;
    }

    /** Serves another data folder (apps.txt and images/) in place of the project's, from now on. */
    public void serve(File dataDir) throws IOException {
        stop();
        server = SelfAdServer.start(0, dataDir);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        stop();
        for (int i = 0; i < KEYS.length; i++) {
            if (saved[i] == null)
                System.clearProperty(KEYS[i]);
            else
                System.setProperty(KEYS[i], saved[i]);
        }
    }
}
