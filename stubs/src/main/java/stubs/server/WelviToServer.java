/*
 * Stand-in for the WelviTo SDK's server (config, in-house ads and log endpoints of
 * co.welvito.requests.RequestManager), which can't be had. It serves the apps of a JSON file
 * (stubs/server/welvito.json: per key id its secret, bundle, config answer and in-house ads) and the
 * ad files beside it, and records impressions, clicks, config requests and log uploads in a list
 * that it prints. "{server}" in the file stands for this server's address.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stubs.server.WelviToServer -Dexec.classpathScope=compile -Dexec.args="8080"
 * and run the SDK with -Dwelvito.host=127.0.0.1:8080.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class WelviToServer {

    /** What reached the server: "config ...", "impression ...", "click ...", "log [...]". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final File dir;
    private final JSONObject apps;

    public WelviToServer(int port, File dir) throws IOException, JSONException {
        this.dir = dir;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String json = new String(Files.readAllBytes(new File(dir, "welvito.json").toPath()), StandardCharsets.UTF_8);
        this.apps = new JSONObject(json.replace("{server}", base)).getJSONObject("apps");
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        try {
            if (path.startsWith("/files/")) {
                File file = new File(dir, new File(path).getName());
                reply(ex, file.isFile() ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.equals("/track/impression") || path.equals("/track/click")) {
                record(path.substring(7) + " " + query);
                reply(ex, HttpURLConnection.HTTP_OK, new byte[0]);
            } else if (path.endsWith("/log")) {
                record("log " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply(ex, HttpURLConnection.HTTP_OK, "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/credentials") || path.endsWith("/inhouse")) {
                JSONObject answer = answer(ex, path.endsWith("/inhouse"), query == null ? "" : query);
                reply(ex, HttpURLConnection.HTTP_OK, answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
            }
        } catch (JSONException e) {
            reply(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The config (or in-house ads) of the app named by the Basic credentials "keyId:secret". */
    private JSONObject answer(HttpExchange ex, boolean inHouse, String query) throws JSONException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] key = auth == null || !auth.startsWith("Basic ") ? new String[]{""}
                : new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JSONObject app = apps.optJSONObject(key[0]);
        record((inHouse ? "inhouse " : "config ") + key[0] + " " + query);
        String status;
        if (app == null) status = "missing app_id";
        else if (key.length < 2 || !key[1].equals(app.optString("secret"))) status = "secret mismatch";
        else if (!query.contains("platform=android")) status = "platform (android) mismatch";
        else if (app.has("bundle") && !query.contains("bundle=" + app.getString("bundle"))) status = "bundle (test) mismatch";
        else if (inHouse) return new JSONObject().put("status", "ok").put("ads", app.optJSONObject("inhouse"));
        else {
            JSONObject config = new JSONObject(app.toString());
            config.remove("secret");
            config.remove("bundle");
            config.remove("inhouse");
            return config;
        }
        return new JSONObject().put("status", status);
    }

    private void record(String event) {
        events.add(event);
        System.out.println("WelviToServer: " + (event.length() > 300 ? event.substring(0, 300) + "..." : event));
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        WelviToServer s = new WelviToServer(port, new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("WelviToServer: serving on http://127.0.0.1:" + s.getPort());
    }
}
