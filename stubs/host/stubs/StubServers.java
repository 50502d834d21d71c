// Stand-in entry point for the app's API server and OAuth identity server: reads the app's config,
// starts both stand-ins once per JVM (daemon threads) and gives tests the shared in-memory state.
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Starts one HTTP server for the API and one for the identity endpoint at most once per JVM, each
 * bound to the host and port of an address in a JSON config file. The config path comes from the
 * stubs.config system property, or the default path, resolved against user.dir when relative. Both
 * servers share one Backend. reset reseeds it. reset, backend and config each call start first, so
 * any of them may be called first. Each server wraps its handler so that a thrown Http.Status
 * answers with its code and any other RuntimeException answers with 500. The exchange is closed
 * afterwards. Servers run on daemon threads.
 */
public final class StubServers {

    /** The app's config, resolved against the working directory (the project root under Maven). */
    public static final String CONFIG_PATH = "src/main/res/raw/app_config.json";

    private static Config config;
    private static Backend backend;
    private static HttpServer apiServer;
    private static HttpServer identityServer;

    private StubServers() {
    }

    /** The settings read from app_config.json. */
    public static final class Config {
        public final String webBaseAddress;
        public final String apiRoot;
        public final String identityBase;
        public final String customerName;
        public final String clientId;
        public final String redirectUri;
        public final String scope;
        final URI api;
        final URI identity;

        Config(JsonObject json) {
            webBaseAddress = json.get("web_base_address").getAsString();
            api = URI.create(webBaseAddress);
            apiRoot = api.getScheme() + "://" + api.getAuthority() + "/";
            identity = URI.create(json.get("token_endpoint_uri").getAsString());
            identityBase = identity.getScheme() + "://" + identity.getAuthority();
            customerName = json.get("app_customer_name").getAsString();
            clientId = json.get("client_id").getAsString();
            redirectUri = json.get("redirect_uri").getAsString();
            scope = json.has("authorization_scope") ? json.get("authorization_scope").getAsString() : "openid";
        }

        /** The API path prefix, e.g. "/api/". */
        public String apiPath() {
            String path = api.getPath();
            return path.endsWith("/") ? path : path + "/";
        }
    }

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (apiServer != null) {
            return;
        }
        try {
            config = readConfig();
            backend = new Backend(config);
            final HttpServer api = create(config.api, new ApiServer(backend, config), "stub-api");
            final HttpServer identity = create(config.identity, new IdentityServer(backend, config), "stub-identity");
            // HttpServer's dispatcher thread inherits daemon status from the thread that starts it.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    api.start();
                    identity.start();
                }
            }, "stub-starter");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            apiServer = api;
            identityServer = identity;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub servers: " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Restores the seeded state: users, members, payments, tokens, outbox. */
    public static synchronized void reset() {
        start();
        backend.reseed();
    }

    public static synchronized Backend backend() {
        start();
        return backend;
    }

    public static synchronized Config config() {
        start();
        return config;
    }

    private static Config readConfig() throws IOException {
        String path = System.getProperty("stubs.config", CONFIG_PATH);
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(System.getProperty("user.dir"), path);
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Config(new JsonParser().parse(text).getAsJsonObject());
    }

    private static HttpServer create(URI uri, final HttpHandler handler, final String name)
            throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 50);
        // A Status that a handler throws answers with its code, any other failure with 500.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    handler.handle(ex);
                } catch (Http.Status s) {
                    Http.sendEmpty(ex, s.code);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Http.sendEmpty(ex, 500);
                } finally {
                    ex.close();
                }
            }
        });
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + (++count));
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        return server;
    }
}
