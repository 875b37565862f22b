package com.drarerix.maker;

import com.facebook.soloader.SoLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.ReplacementServer;

/**
 * Base of the tests that run the application the manifest names: before Robolectric creates it, the
 * replacement server starts (the app reads its address at start-up) and Fresco's SoLoader goes into
 * its test mode (the host has no native library folder).
 */
public abstract class AppTestBase {
    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start(0);
        SoLoader.setInTestMode();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
