/*
 * Runs the network and download managers against an in-process JDK HttpServer on a free loopback
 * port. startServer fills a 100,000-byte body and registers three paths: a JSON update answer that
 * records each query string, a 500 error with a JSON body, and the binary body itself. Each test
 * starts a request, then waits on a queue or polls with a deadline, since answers arrive
 * asynchronously; the download listener also needs the main looper idled. The server is stopped
 * after every test.
 */
package com.lm.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lm.components.download.DownloadCallback;
import com.lm.components.download.DownloadListener;
import com.lm.components.download.DownloadManager;
import com.lm.components.download.DownloadTask;
import com.lm.components.downloader.DownloadHttpException;
import com.lm.components.networks.NetworkManager;
import com.lm.components.networks.scene.HttpScene;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The network and download libraries against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkAndDownloadTest {

    /**
     * A fresh folder for each test, removed afterwards, holds the downloaded files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Written by the server's handler thread and read by the test thread, hence the synchronized
     * wrapper.
     */
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private final byte[] zip = new byte[100_000];

    @Before
    public void startServer() throws Exception {
        // The bytes cycle through all 256 values as (byte) i wraps, so a dropped, repeated or
        // shifted chunk changes the file and fails the array compare.
        for (int i = 0; i < zip.length; i++) {
            zip[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port and backlog 0 takes the default; base is built
        // from the bound port below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/effect/update", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // Answers with version 7, which the scene test reads back from the parsed JSON.
            send(exchange, 200, "{\"ret\":0,\"data\":{\"version\":7}}".getBytes(StandardCharsets.UTF_8));
        });
        // Serves a 500 whose body still carries ret 3502; both the scene failure and the download
        // failure use this path.
        server.createContext("/broken", exchange ->
                send(exchange, 500, "{\"ret\":3502}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/effect.zip", exchange -> send(exchange, 200, zip));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Delay 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void sceneGetsQueryAndJsonAnswer() throws Exception {
        // Capacity 1 fits the single answer; poll returns null after 5 seconds if none came, and
        // the next line then throws a NullPointerException.
        BlockingQueue<JSONObject> answers = new ArrayBlockingQueue<>(1);
        Map<String, Object> params = Collections.<String, Object>singletonMap("pf", "1");

        NetworkManager.getInstance().start(new HttpScene(base + "/effect/update", params, null),
                new HttpScene.SceneCallback() {
                    @Override
                    public void onSceneSuccess(HttpScene request, JSONObject response) {
                        answers.add(response);
                    }

                    @Override
                    public void onSceneFailed(HttpScene request, JSONObject response) {
                    }
                });

        JSONObject answer = answers.poll(5, TimeUnit.SECONDS);
        assertEquals(7, answer.getJSONObject("data").getInt("version"));
        // The map is sent as the query string, so exactly one request carrying pf=1 must have
        // reached the handler.
        assertEquals(Collections.singletonList("pf=1"), queries);
    }

    @Test
    public void downloadWritesFileWithProgressOnMainThread() throws Exception {
        // The effects subfolder does not exist yet, so a passing file check also shows that the
        // download creates parent folders.
        File target = new File(tmp.getRoot(), "effects/1.zip");
        List<Integer> progress = new ArrayList<>();
        List<DownloadTask> done = new ArrayList<>();

        DownloadManager.getInstance().download(null, base + "/effect.zip", target.getPath(), new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task, int step) {
                progress.add(step);
            }

            @Override
            public void onSuccess(DownloadTask task) {
                done.add(task);
            }

            @Override
            public void onFailed(DownloadTask task, Exception ex) {
            }
        });
        // Polls for up to 5 seconds, idling the main looper each round so that listener callbacks
        // posted there can run.
        long end = System.currentTimeMillis() + 5000;
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(target, done.get(0).file);
        assertArrayEquals(zip, Files.readAllBytes(target.toPath()));
        // The last progress step reported must be 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void serverErrorReachesFailurePaths() throws Exception {
        BlockingQueue<JSONObject> failed = new ArrayBlockingQueue<>(1);
        // enqueue with a Callback is the second request path; its failure callback must still get
        // the parsed error body.
        NetworkManager.getInstance().enqueue(new HttpScene(base + "/broken", new JSONObject(), null),
                new HttpScene.Callback() {
                    @Override
                    public void onSceneSuccess(HttpScene request, JSONObject response) {
                    }

                    @Override
                    public void onSceneFailed(HttpScene request, JSONObject response) {
                        failed.add(response);
                    }
                });
        assertEquals(3502, failed.poll(5, TimeUnit.SECONDS).getInt("ret"));

        File target = new File(tmp.getRoot(), "broken.zip");
        BlockingQueue<Exception> errors = new ArrayBlockingQueue<>(1);
        DownloadManager.getInstance().download(null, base + "/broken", target.getPath(), true, new DownloadCallback() {
            @Override
            public void onFailure(DownloadTask task, Exception e) {
                errors.add(e);
            }

            @Override
            public void onSuccess(DownloadTask task, long downloadTime, long fileSize) {
            }
        });
        Exception error = errors.poll(5, TimeUnit.SECONDS);
        // The HTTP status comes through the exception's code; the cast fails the test if another
        // exception type arrives.
        assertEquals(500, ((DownloadHttpException) error).getCode());
        // A failed download must leave no file at the target path.
        assertFalse(target.exists());
    }

    /**
     * Sends a fixed Content-Length equal to the body size; closing the response stream in
     * try-with-resources completes the exchange. Every body sent here is non-empty, which matters
     * because this server API treats a length of 0 as chunked encoding.
     */
    private static void send(com.sun.net.httpserver.HttpExchange exchange, int status, byte[] body)
            throws java.io.IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
