/*
 * Stand-in for the deployment server: a small HTTP server, JDK classes only, that serves the REST
 * calls that ucd.pacc.http.DeployProcessApi makes, so that the upload and download programs can
 * run without the real server. It keeps every saved version of each process in memory.
 *
 * Start: java stubs/DeployServer.java PORT USER PASSWORD [PROCESS...]
 * PORT 0 takes a free port. Each PROCESS (generic/ID, component/COMPONENT/ID or
 * application/APPLICATION/ID) exists from the start with no saved activities. It listens on
 * localhost only and prints "listening on http://127.0.0.1:PORT/" once it is ready.
 */
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeployServer {
    private static final Pattern GET = Pattern.compile(
            ".*/rest/(process|deploy/componentProcess|deploy/applicationProcess)/([^/]+)/(-?\\d+)");
    private static final Pattern PUT = Pattern.compile(
            ".*/rest/(process|deploy/componentProcess|deploy/applicationProcess)/([^/]+)/(activities|saveActivities)");

    /**
     * Saved graph objects per process, oldest first: version N is element N-1, and a process with
     * none saved is at version 0.
     */
    private final Map<String, List<String>> processes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: java stubs/DeployServer.java PORT USER PASSWORD [PROCESS...]");
            System.exit(1);
        }
        DeployServer deployServer = new DeployServer();
        for (int i = 3; i < args.length; ++i) {
            String[] parts = args[i].split("/", 3);
            String parent = parts.length == 3 ? parts[1] : "";
            deployServer.processes.put(key(parts[0], parent, parts[parts.length - 1]), new ArrayList<>());
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", deployServer::handle).setAuthenticator(new BasicAuthenticator("deploy") {
            @Override
            public boolean checkCredentials(String user, String password) {
                return user.equals(args[1]) && password.equals(args[2]);
            }
        });
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static String key(String kind, String parent, String identifier) {
        return kind + "/" + parent + "/" + identifier;
    }

    /** The kind of process, from the URL: generic, component or application. */
    private static String kind(String path) {
        return path.equals("process") ? "generic" : path.equals("deploy/componentProcess") ? "component" : "application";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher get = GET.matcher(path);
        Matcher put = PUT.matcher(path);
        if (exchange.getRequestMethod().equals("GET") && get.matches()) {
            String kind = kind(get.group(1));
            List<String> versions = processes.get(key(kind, queryParameter(exchange, kind), get.group(2)));
            int version = Integer.parseInt(get.group(3));
            if (version == -1 && versions != null)
                version = versions.size();
            if (versions == null || version < 0 || version > versions.size()) {
                reply(exchange, 404, "text/plain", "no such process or version: " + path);
            } else if (version == 0) {
                reply(exchange, 200, "application/json", "{\"version\":0}");
            } else {
                reply(exchange, 200, "application/json",
                        "{\"version\":" + version + ",\"rootActivity\":" + versions.get(version - 1) + "}");
            }
        } else if (exchange.getRequestMethod().equals("PUT") && put.matches()) {
            String kind = kind(put.group(1));
            String versionHeader = kind.equals("generic") ? "processVersion" : kind + "ProcessVersion";
            String parent = kind.equals("generic") ? "" : header(exchange, kind, "");
            List<String> versions = processes.computeIfAbsent(key(kind, parent, put.group(2)), k -> new ArrayList<>());
            int basedOn = Integer.parseInt(header(exchange, versionHeader, "-1"));
            if (basedOn != -1 && basedOn != versions.size()) {
                reply(exchange, 409, "text/plain", "version conflict: the save is based on version " + basedOn
                        + ", but the latest version is " + versions.size());
            } else {
                versions.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply(exchange, 200, "application/json", "{\"version\":" + versions.size() + "}");
            }
        } else {
            reply(exchange, 404, "text/plain", "not found: " + exchange.getRequestMethod() + " " + path);
        }
    }

    /** The parent of a component or application process GET, from its query; empty when none. */
    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals(name))
                return URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
        }
        return "";
    }

    private static String header(HttpExchange exchange, String name, String orElse) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? orElse : value;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
