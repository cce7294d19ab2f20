package cricketsim;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's own server, which this project does not rebuild. It accepts the POSTs
 * that the game sends to /CricketSim/*.svc/*, records each one (its path and body), prints it and
 * answers 200. Start it with: java stubs/cricketsim/CricketSimServer.java [port]
 */
public class CricketSimServer {

    /** One POST as it arrived. */
    public static class Upload {
        public final String path;
        public final String body;

        Upload(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Upload> uploads = new ArrayList<>();

    public CricketSimServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/CricketSim/", exchange -> {
            int status = 405;
            if (exchange.getRequestMethod().equals("POST")) {
                Upload upload = new Upload(exchange.getRequestURI().getPath(), read(exchange.getRequestBody()));
                synchronized (uploads) {
                    uploads.add(upload);
                }
                System.out.println("POST " + upload.path + "\n" + upload.body);
                status = 200;
            }
            byte[] reply = (status == 200 ? "OK" : "POST only").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    public CricketSimServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the game's UploadServer setting. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Upload> getUploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        CricketSimServer server = new CricketSimServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Game server stand-in listening on " + server.getAddress());
    }
}
