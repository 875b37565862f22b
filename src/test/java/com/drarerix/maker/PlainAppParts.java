package com.drarerix.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lm.components.utils.ContextUtils;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import server.ReplacementServer;

/**
 * For the tests that run under the plain Application: the replacement server, and the parts of the
 * app the tested code reads (server addresses, context, preferences, app config), set up as the
 * application does at start.
 */
public final class PlainAppParts {

    private PlainAppParts() {
    }

    public static ReplacementServer start() throws Exception {
        return start(0);
    }

    /** The server on that port (0: a free one). */
    public static ReplacementServer start(int port) throws Exception {
        ReplacementServer server = ReplacementServer.start(port);
        Application app = RuntimeEnvironment.getApplication();
        UrlHostManagerV2.init(app);
        ContextUtils.init(app);
        PreferenceStore.init(app);
        AppConfig.initialize(app);
        return server;
    }

    /** The page at url as a browser gets it: an HTML answer, returned as text. */
    public static String fetchPage(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType(), connection.getContentType().startsWith("text/html"));
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
