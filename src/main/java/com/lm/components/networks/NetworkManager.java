package com.lm.components.networks;

import android.os.Handler;
import android.os.Looper;

import com.lm.components.networks.request.HttpRequest;
import com.lm.components.networks.request.NetRequest;
import com.lm.components.networks.scene.HttpScene;
import com.lm.components.networks.scene.SceneRequest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's HTTP client: sends JSON requests over OkHttp and hands the answers to the callers'
 * callbacks.
 *
 * <p>A request with a parameter map is a GET with the parameters in the query; a request with a
 * JSON body is a POST of that body. An answer succeeds when the status is 2xx, the body is a JSON
 * object and its "ret" is absent or 0; anything else fails, with the body when it is JSON and
 * null otherwise. Answers come on the request's looper when it has one, else on the executor of
 * the {@link NetworkHelper} callback, else on OkHttp's thread.
 */
public class NetworkManager {

    private static final String TAG = "NetworkManager";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final NetworkManager INSTANCE = new NetworkManager();

    private final OkHttpClient client = new OkHttpClient();
    private String lastAbvers;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** The client every request goes through; downloads share it. */
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** GETs the url as is. */
    public void request(String url, final NetRequest.Callback callback) {
        final NetRequest request = new NetRequest(url);
        call(url, null, null, null, new Answer() {
            @Override
            public void onAnswer(boolean success, JSONObject json) {
                if (success) {
                    callback.onSuccess(request, json);
                } else {
                    callback.onFailure(request, json);
                }
            }
        });
    }

    public void send(final SceneRequest request, final SceneRequest.Callback callback) {
        call(request.getUrl(), request.getParams(), null, request.getLooper(), new Answer() {
            @Override
            public void onAnswer(boolean success, JSONObject json) {
                if (success) {
                    callback.onSceneSuccess(request, json);
                } else {
                    callback.onSceneFailed(request, json);
                }
            }
        });
    }

    public void enqueue(final HttpScene scene, final HttpScene.Callback callback) {
        call(scene.getUrl(), scene.getParams(), scene.getBody(), scene.getLooper(), new Answer() {
            @Override
            public void onAnswer(boolean success, JSONObject json) {
                if (success) {
                    callback.onSceneSuccess(scene, json);
                } else {
                    callback.onSceneFailed(scene, json);
                }
            }
        });
    }

    /** Same as {@link #enqueue(HttpScene, HttpScene.Callback)}. */
    public void start(HttpScene scene, HttpScene.SceneCallback callback) {
        enqueue(scene, callback);
    }

    public void enqueue(final HttpRequest request, final HttpRequest.Callback callback) {
        call(request.getUrl(), request.getParams(), null, request.getLooper(), new Answer() {
            @Override
            public void onAnswer(boolean success, JSONObject json) {
                if (success) {
                    callback.onResponse(request, json);
                } else {
                    callback.onError(request, json);
                }
            }
        });
    }

    /** Receives the outcome of one call. */
    private interface Answer {
        void onAnswer(boolean success, JSONObject json);
    }

    private void call(String url, Map<String, Object> params, JSONObject body, final Looper looper,
                      final Answer answer) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            NetLog.e(TAG, "bad url " + url);
            deliver(looper, answer, false, null);
            return;
        }
        if (params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            httpUrl = builder.build();
        }
        Request.Builder request = new Request.Builder().url(httpUrl);
        if (body != null) {
            request.post(RequestBody.create(JSON_TYPE, body.toString()));
        }
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NetLog.e(TAG, call.request().url() + " failed: " + e);
                deliver(looper, answer, false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json = null;
                try {
                    notifyAbvers(response.header("abvers"));
                    json = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    NetLog.e(TAG, call.request().url() + " answered no JSON object");
                } catch (IOException e) {
                    NetLog.e(TAG, call.request().url() + " failed: " + e);
                } finally {
                    response.close();
                }
                boolean success = response.isSuccessful() && json != null && json.optInt("ret", 0) == 0;
                deliver(looper, answer, success, json);
            }
        });
    }

    /** Tells the NetworkHelper callback of an AB versions header that differs from the last one. */
    private void notifyAbvers(String abvers) {
        NetworkCallback callback = NetworkHelper.getInstance().getCallback();
        synchronized (this) {
            if (abvers == null || callback == null || abvers.equals(lastAbvers)) {
                return;
            }
            lastAbvers = abvers;
        }
        callback.onAbversUpdate(abvers);
    }

    private void deliver(Looper looper, final Answer answer, final boolean success, final JSONObject json) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                answer.onAnswer(success, json);
            }
        };
        NetworkCallback callback = NetworkHelper.getInstance().getCallback();
        ExecutorService executor = callback == null ? null : callback.getExecutorService();
        if (looper != null) {
            new Handler(looper).post(task);
        } else if (executor != null) {
            executor.execute(task);
        } else {
            task.run();
        }
    }
}
