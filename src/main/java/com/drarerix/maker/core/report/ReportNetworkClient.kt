/*
 * Sends each report payload as a raw octet-stream POST on the shared OkHttp client and returns the
 * reply body as text.
 */
package com.drarerix.maker.core.report

import com.bytedance.common.utility.NetworkClient
import com.lm.components.networks.NetworkManager
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Posts the report SDK's logs with the app's OkHttp client.
 */
class ReportNetworkClient : NetworkClient() {
    override fun post(url: String, data: ByteArray): String {
        val request = Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .build()
        // Runs synchronously on the caller's thread; use closes the response, and a missing body
        // gives an empty string.
        NetworkManager.getInstance().okHttpClient.newCall(request).execute().use { response ->
            return response.body()?.string() ?: ""
        }
    }
}
