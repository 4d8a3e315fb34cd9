/*
 * Makes one blocking POST to a database function under the backend's REST path, with the anon key
 * in both the apikey and Bearer headers. The reply's "status" field is wrapped in a
 * RingStateRequest. A missing url or key, a non-2xx code, an I/O or timeout error and a parse
 * error all give a null status, so callers check only that. The connect and read timeouts apply
 * separately, and Android forbids this network call on the main thread.
 */
package rpc;

import android.util.Log;

import app.handlers.RingStateRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import util.CallParams;

/** Calls a database function of the backend's REST API. */
public final class RpcClient {
    private RpcClient() {
    }

    /** POSTs the parameters to {url}/rest/v1/rpc/{function}; any failure gives a result whose status is null. */
    public static RingStateRequest call(String url, String anonKey, String function, CallParams params, int timeoutMillis) {
        if (url == null || anonKey == null) return new RingStateRequest(null);
        HttpURLConnection connection = null;
        try {
            String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            connection = (HttpURLConnection) new URL(base + "/rest/v1/rpc/" + function).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("apikey", anonKey);
            connection.setRequestProperty("Authorization", "Bearer " + anonKey);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toJson().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division maps every code from 200 to 299 to 2; a 204 passes, but its empty
            // body fails to parse and ends in the catch with a null status.
            if (code / 100 != 2) {
                Log.w("GzCall", "rpc " + function + ": HTTP " + code);
                return new RingStateRequest(null);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                kotlin.io.ByteStreamsKt.copyTo(in, body, 8192);
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            // isNull is true for a missing key and for a JSON null, so both give a null status.
            return new RingStateRequest(answer.isNull("status") ? null : answer.getString("status"));
        } catch (Exception e) {
            Log.w("GzCall", "rpc " + function + ": " + e);
            return new RingStateRequest(null);
        } finally {
            // Runs on success and on every failure path, releasing the connection.
            if (connection != null) connection.disconnect();
        }
    }
}
