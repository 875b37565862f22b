/*
 * Builds an OkHttp client with a 30-second connect timeout, 40-second read and write timeouts and
 * retry on connection failure. An interceptor logs each request's URL and the time taken to get
 * its response.
 */
package com.drarerix.maker.upgrade;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class HttpClientFactory {

    /**
     * Each call builds a new client with its own connection pool and dispatcher.
     */
    static OkHttpClient createHttpClient() {
        return new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(final Chain chain) throws IOException {
                        final Request request = chain.request();
                        final HttpUrl url = request.url();
                        final String urlString = (url == null ? "null" : url.toString());
                        // elapsedRealtime is monotonic, so wall-clock changes do not distort the
                        // timing, which runs until the response headers arrive and does not
                        // include reading the body.
                        final long t1 = SystemClock.elapsedRealtime();
                        UpgradeLogger.i("HTTP", "Sending request " + urlString, null);
                        final Response response;
                        try {
                            response = chain.proceed(request);
                        } catch (final IOException e) {
                            UpgradeLogger.e("HTTP", "Sending request " + urlString, e);
                            // After logging, the failure is rethrown as an IOException that keeps
                            // the original cause, so callers still get an IOException.
                            throw new IOException("proceed failed", e);
                        }

                        final long t2 = SystemClock.elapsedRealtime();
                        UpgradeLogger.i("HTTP",
                                String.format("Received response for %s in %dms", urlString, t2 - t1), null);
                        return response;
                    }
                })
                .build();
    }
}
