/*
 * Stand-in for the bank's server behind ServerConfig (apiUrl, secureUrl, partnerUrl): a JDK
 * com.sun.net.httpserver on a free loopback port that answers the REST API the packets call under
 * v2/rest/ and v3/rest/ and the gateway services (auth/, account/, moneymovement/, onboard/, ...),
 * and the bank-login provider's account-linking page (link/v2/stable/link.html) that the bank pull
 * web view opens.
 * The state and the work of each call live in Bank, seeded from stubs/bank-data.json.
 */
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BankServer {
    private static HttpServer server;
    private static volatile Bank bank;
    private static String baseUrl;

    private BankServer() {
    }

    /** Starts the server once (later calls reuse it) and returns its base URL, ending with "/". */
    public static synchronized String start() {
        return start(dataFile());
    }

    public static synchronized String start(File data) {
        if (server != null) {
            return baseUrl;
        }
        try {
            bank = Bank.load(data);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", BankServer::serve);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "bank-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            InetSocketAddress bound = server.getAddress();
            baseUrl = "http://" + bound.getAddress().getHostAddress() + ":" + bound.getPort() + "/";
            bank.baseUrl = baseUrl;
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("bank server could not start", e);
        }
    }

    /** Starts the server and points ServerConfig.getInstance().fields[0] at it. */
    public static synchronized String startForApp() {
        String url = start();
        pointAppAt(url);
        return url;
    }

    /**
     * Sets apiUrl and secureUrl of ServerConfig.getInstance().fields[0] to the given base URL and
     * partnerUrl to its partner/ folder. Reflection keeps stubs/java free of project classes.
     */
    public static void pointAppAt(String url) {
        try {
            Class<?> config = Class.forName("com.aldania.core.network.ServerConfig");
            Object instance = config.getMethod("getInstance").invoke(null);
            Object entry = ((Object[]) config.getField("fields").get(instance))[0];
            Class<?> type = entry.getClass();
            set(type.getField("apiUrl"), entry, url);
            set(type.getField("secureUrl"), entry, url);
            set(type.getField("partnerUrl"), entry, url + "partner/");
            // Providers the application already built from the old setting take the new URL too.
            Object[] providers = (Object[]) Class.forName("com.aldania.core.network.NetworkProvider").getField("providers").get(null);
            for (Object provider : providers == null ? new Object[0] : providers) {
                Field uri = provider == null ? null : provider.getClass().getField("serverUri");
                if (uri != null) {
                    uri.set(provider, java.net.URI.create(url));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ServerConfig could not be pointed at the bank server", e);
        }
    }

    private static void set(Field f, Object target, String value) throws IllegalAccessException {
        f.set(target, value);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            bank = null;
            baseUrl = null;
        }
    }

    /** Puts the running server's state back to the seed file, so each test starts from it. */
    public static synchronized void reset() {
        try {
            Bank fresh = Bank.load(dataFile());
            fresh.baseUrl = baseUrl;
            bank = fresh;
        } catch (IOException e) {
            throw new IllegalStateException("bank data could not be read", e);
        }
    }

    /** The running server's state, for tests that check what a call changed. */
    public static synchronized Bank bank() {
        return bank;
    }

    private static File dataFile() {
        String given = System.getProperty("bank.data");
        if (given != null) {
            return new File(given);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/bank-data.json");
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/bank-data.json not found; set -Dbank.data");
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> params = new HashMap<>();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    params.put(URLDecoder.decode(key, "UTF-8").toLowerCase(),
                            URLDecoder.decode(value, "UTF-8"));
                }
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Bank.Reply reply = bank.handle(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), params, headers, body);
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            if (reply.location != null) {
                ex.getResponseHeaders().set("Location", reply.location);
            }
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            byte[] out = ("{\"Response\":{\"Code\":99999999,\"Detail\":\"" + e.getClass().getSimpleName() + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
