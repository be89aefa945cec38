/*
 * Stand-in for the app's backend (which can't be had): one small HTTP server on
 * 127.0.0.1 that the app reaches through the JVM proxy settings
 * (http.proxyHost/http.proxyPort, https.proxyHost/https.proxyPort). It answers
 * by path whatever host the URL names, takes absolute-URI proxy requests and
 * CONNECT tunnels (then speaks TLS itself with a key made for the run), and
 * hands each request to the routing table that Api fills.
 */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    /** the https hosts the app's code names; the certificate made for the run covers them */
    static final String[] HTTPS_HOSTS = {"api.rebate.example", "localhost", "api.coins-server.example", "api.gamerebate.example",
            "api.platform.example", "api.playsite.example", "api.rebate-api.example", "api.rebate-service.example", "api.service.example",
            "api.userhost.example", "www.app-server.example", "www.faq.example", "www.game-search.example", "www.gamegift.example",
            "www.gamehome.example", "www.gamehost.example", "www.gamerebate.example", "www.rebate-api.example", "www.rebate-app.example",
            "www.rebate-host.example", "www.rebate-portal.example", "www.rebate-server.example", "www.rebate-service.example",
            "www.rebate.example", "www.rebateportal.example", "www.rebatesite.example", "www.share.example"};

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-backend");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private SSLContext tls;
    private volatile boolean running = true;

    /** a request as a handler sees it: form, query and decoded body fields in one map */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public byte[] body = new byte[0];

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    public static class Response {
        int status = 200;
        String contentType;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(String type, String s) {
            return new Response(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** answers one request: a Response, or a JSON reply (JSONObject, or text) */
    interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static class Route {
        final boolean encoded;
        final Handler handler;

        Route(boolean encoded, Handler handler) {
            this.encoded = encoded;
            this.handler = handler;
        }
    }

    private BackendServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        try {
            new Api(this, Api.loadData());
        } catch (Exception e) {
            serverSocket.close();
            throw new IOException("stand-in backend data could not be read", e);
        }
        Thread acceptor = new Thread(this::acceptLoop, "stand-in-backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** starts a server on 127.0.0.1; port 0 picks a free port */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend could not start", e);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] a) throws InterruptedException {
        BackendServer server = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println("stand-in backend on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    /** a path answered by handler; encoded replies go out as Base64 of the JSON text */
    void route(String path, boolean encoded, Handler handler) {
        routes.put(path, new Route(encoded, handler));
    }

    /** every path starting with prefix */
    void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, new Route(false, handler));
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = readHeaders(in);
            String[] parts = requestLine.split(" ");
            if ("CONNECT".equalsIgnoreCase(parts[0])) {
                String host = parts[1].contains(":") ? parts[1].substring(0, parts[1].lastIndexOf(':')) : parts[1];
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, host, 443, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                try (SSLSocket t = ssl) {
                    InputStream tin = t.getInputStream();
                    String line = readLine(tin);
                    if (line != null && !line.isEmpty()) {
                        handle(line, readHeaders(tin), tin, t.getOutputStream(), host);
                    }
                }
                return;
            }
            handle(requestLine, headers, in, s.getOutputStream(), null);
        } catch (Exception e) {
            if (running && !(e instanceof java.net.SocketException) && !(e instanceof javax.net.ssl.SSLException)) {
                e.printStackTrace();
            }
        }
    }

    private void handle(String requestLine, Map<String, String> headers, InputStream in, OutputStream out,
            String tunnelHost) throws IOException {
        String[] parts = requestLine.split(" ");
        Request req = new Request();
        req.method = parts[0].toUpperCase(Locale.ROOT);
        req.headers.putAll(headers);
        String target = parts.length > 1 ? parts[1] : "/";
        String host = tunnelHost != null ? tunnelHost : headers.getOrDefault("host", "");
        if (target.startsWith("http://") || target.startsWith("https://")) {
            String rest = target.substring(target.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        }
        req.host = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            parseForm(target.substring(q + 1), req.params);
        }
        req.body = readBody(in, headers);
        parseBody(req);

        Response resp;
        try {
            resp = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Response.text("text/plain", "server error: " + e);
            resp.status = 500;
        }
        write(out, req, resp);
    }

    private Response dispatch(Request req) throws Exception {
        Route route = routes.get(req.path);
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                if (req.path.startsWith(e.getKey())) {
                    route = e.getValue();
                    break;
                }
            }
        }
        if (route == null) {
            Response r = Response.text("text/html", "<html><head><title>404</title></head><body>404 找不到网页</body></html>");
            r.status = 404;
            return r;
        }
        Object result = route.handler.handle(req);
        if (result instanceof Response) {
            return (Response) result;
        }
        String json = result.toString();
        if (route.encoded) {
            return Response.text("text/plain", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        }
        return Response.text(result instanceof JSONObject ? "application/json" : "text/plain", json);
    }

    private static void write(OutputStream out, Request req, Response resp) throws IOException {
        byte[] body = resp.body;
        int status = resp.status;
        String range = req.headers.get("range");
        long total = body.length;
        long start = 0;
        long end = total - 1;
        if (status == 200 && range != null && range.startsWith("bytes=") && resp.headers.containsKey("Accept-Ranges")) {
            String[] se = range.substring(6).split(",")[0].trim().split("-", -1);
            try {
                if (se[0].isEmpty()) {
                    start = Math.max(0, total - Long.parseLong(se[1]));
                } else {
                    start = Long.parseLong(se[0]);
                    if (se.length > 1 && !se[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(se[1]));
                    }
                }
                if (start >= total || start > end) {
                    status = 416;
                    resp.headers.put("Content-Range", "bytes */" + total);
                    body = new byte[0];
                } else {
                    status = 206;
                    resp.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + total);
                    byte[] part = new byte[(int) (end - start + 1)];
                    System.arraycopy(resp.body, (int) start, part, 0, part.length);
                    body = part;
                }
            } catch (NumberFormatException ignored) {
                // a malformed range is answered with the whole file
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        if (resp.contentType != null) {
            sb.append("Content-Type: ").append(resp.contentType).append("\r\n");
        }
        sb.append("Content-Length: ").append(body.length).append("\r\n");
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(req.method)) {
            out.write(body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 404: return "Not Found";
            case 416: return "Range Not Satisfiable";
            default: return "Error";
        }
    }

    // ---- request parsing ----

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int i = line.indexOf(':');
            if (i > 0) {
                h.put(line.substring(0, i).trim().toLowerCase(Locale.ROOT), line.substring(i + 1).trim());
            }
        }
        return h;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    readHeaders(in);
                    break;
                }
                b.write(in.readNBytes(size));
                readLine(in);
            }
            return b.toByteArray();
        }
        String len = headers.get("content-length");
        if (len == null) {
            return new byte[0];
        }
        return in.readNBytes(Integer.parseInt(len.trim()));
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** the app's Base64-of-JSON body (keys a..j or aString..), a form, or multipart */
    private static void parseBody(Request req) {
        if (req.body.length == 0) {
            return;
        }
        String type = req.headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            parseMultipart(req, req.headers.get("content-type"));
            return;
        }
        String text = new String(req.body, StandardCharsets.UTF_8).trim();
        if (text.matches("[A-Za-z0-9+/=\\s]+")) {
            try {
                String json = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8).trim();
                if (json.startsWith("{") && putJson(json, req.params)) {
                    return;
                }
            } catch (IllegalArgumentException e) {
                // not the app's encoding: read it as a form below
            }
        }
        if (!text.startsWith("{") || !putJson(text, req.params)) {
            parseForm(text, req.params);
        }
    }

    private static boolean putJson(String json, Map<String, String> into) {
        try {
            JSONObject o = new JSONObject(json);
            for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
                String k = it.next();
                into.put(k, o.optString(k));
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static void parseMultipart(Request req, String contentType) {
        int b = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String fileName = attr(head, "filename");
            if (fileName != null) {
                req.files.put(name, bytes);
                req.fileNames.put(name, fileName);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- TLS for CONNECT tunnels ----

    /** a key and self-signed certificate made with the JDK's keytool for this run */
    private synchronized SSLContext tls() throws Exception {
        if (tls != null) {
            return tls;
        }
        File dir = Files.createTempDirectory("stand-in-backend-tls").toFile();
        File ks = new File(dir, "server.p12");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : HTTPS_HOSTS) {
            san.append(",dns:").append(h);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=" + HTTPS_HOSTS[0], "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", ks.getAbsolutePath(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).start();
        byte[] log = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(log, StandardCharsets.UTF_8));
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream fin = new FileInputStream(ks)) {
            store.load(fin, "standin".toCharArray());
        }
        ks.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        tls = ctx;
        return ctx;
    }
}
