// Stand-in for the maker's control and statistics servers, which can't be reached here: serves both
// on 127.0.0.1 and points the app's two fixed https URLs at itself; it serves no cleartext http.
package example.studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class StudioServer {
    /** Switch settings by channel, as the JSON string sent in SwitchControl. */
    public final Map<String, String> switches = new ConcurrentHashMap<>();
    public final BlockingQueue<Map<String, String>> controlForms = new LinkedBlockingQueue<>();
    public final BlockingQueue<Map<String, String>> statisForms = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public StudioServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/1.0/1.0.0/getcontrol_prd.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            controlForms.add(form);
            String switchControl = switches.get(String.valueOf(form.get("ch")));
            answer(exchange, new JSONObject(switchControl == null ? Map.of("result", "1")
                    : Map.of("result", "0", "SwitchControl", switchControl)));
        });
        server.createContext("/baobao/1.0/prd/index.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            System.out.println("StudioServer statistics: " + form);
            statisForms.add(form);
            answer(exchange, new JSONObject(Map.of("result", "0")));
        });
        server.start();
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("studio.port", port);
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger("studio.port"), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // Set by an earlier server in this JVM; it reads the port anew on each request.
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new ConcurrentHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
