// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 answering the ring-state RPC for the calls a run registers.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class RingStateServer implements AutoCloseable {
    public final String anonKey;
    public final HttpServer http;
    /** call id -> {key, status} */
    public final Map<String, String[]> calls = new ConcurrentHashMap<>();

    public RingStateServer(String anonKey) throws IOException {
        this.anonKey = anonKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/rest/v1/rpc/taxi_call_ring_state", this::answer);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a call, or changes its status. */
    public void register(String callId, String key, String status) {
        calls.put(callId, new String[] {key, status});
    }

    void answer(HttpExchange exchange) throws IOException {
        int code = 200;
        String body = "";
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
            } else if (!anonKey.equals(exchange.getRequestHeaders().getFirst("apikey"))
                    || !("Bearer " + anonKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                code = 401;
            } else {
                JSONObject params = new JSONObject(bytes.toString(StandardCharsets.UTF_8));
                String[] call = calls.get(params.optString("p_call_id"));
                if (call == null) code = 404;
                else if (!call[0].equals(params.optString("p_key"))) code = 403;
                else body = new JSONObject().put("status", call[1]).toString();
            }
        } catch (Exception e) {
            code = 400;
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // Every non-200 answer here goes out with an empty body (length -1), unlike a Supabase
        // REST RPC endpoint, which sends a JSON error object with code and message fields.
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
