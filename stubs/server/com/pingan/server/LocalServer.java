package com.pingan.server;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Server replacement (not part of the app): stands for the app's backend, the IM servers and the
 * file store, for the tests and the start. Loopback only; it keeps what it is sent in memory and
 * answers from it. HTTP on 127.0.0.1:8090 (the app's one server setting, AppState.Base_url, and
 * res/xml/config_pa.xml point there), the IM stanza socket on 127.0.0.1:8091.
 */
public class LocalServer {
    public static final int HTTP_PORT = 8090;
    public static final int SOCKET_PORT = 8091;

    /** The loopback address to serve on: the host of the app's one server setting (AppState.Base_url). */
    static final InetAddress HOST = host();

    private static LocalServer running;

    private final HttpServer http;
    public final FileStore files = new FileStore();
    public final AppBackend app = new AppBackend(files);
    public final ImServer im = new ImServer();
    public final HomeBackend home = new HomeBackend(app);
    public final SettingsBackend settings = new SettingsBackend(app);
    public final CrmBackend crm = new CrmBackend(app);
    public final SalesBackend sales = new SalesBackend(app);
    public final MeetingBackend meeting = new MeetingBackend(app);

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/fc/", app);
        http.createContext("/iobs/", files);
        http.createContext("/im/", im);
        http.createContext("/pub/", im);
        http.start();
        im.socket.listen(SOCKET_PORT);
    }

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized LocalServer start() throws IOException {
        if (running == null) {
            running = new LocalServer();
        }
        return running;
    }

    private static InetAddress host() {
        try {
            return InetAddress.getByName(java.net.URI.create(System.getProperty("eztpro.server", "http://127.0.0.1:8090")).getHost());
        } catch (IOException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Server replacement on 127.0.0.1:" + HTTP_PORT + " (HTTP) and :" + SOCKET_PORT + " (IM socket)");
        Thread.currentThread().join();
    }
}
