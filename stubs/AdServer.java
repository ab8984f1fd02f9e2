package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's ad server (AdConfigConst.WEB_URL), which can't be had here. It speaks the
 * protocol of HttpRequestServer: POST api/init and api/ad with a Base64 JSON body, answered with
 * {"status":1,"result":Base64 JSON} or {"status":0,"msg":...}. It serves the ads of a tab-separated
 * ads file (a header line, then: id, title, image, targetURL, advertisementType, adDisplayTime,
 * adClosingTime, descriptionType), their images (img/ID), an APK (any path ending in .apk), a page
 * for any other path, and answers the track URLs it hands out (track/KIND?ad=ID). It prints each
 * request it gets.
 *
 * Run: java stubs/AdServer.java ADS_FILE [PORT] [APK]   (APK defaults to target/stub.apk)
 */
public class AdServer {

    private final HttpServer server;
    private final List<String[]> ads = new ArrayList<>();
    private final File adsDir;
    private final File apk;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        AdServer adServer = new AdServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080,
                new File(args.length > 2 ? args[2] : "target/stub.apk"));
        System.out.println("[ad-server] listening at " + adServer.url());
    }

    public AdServer(File adsFile, int port, File apk) throws IOException {
        List<String> lines = Files.readAllLines(adsFile.toPath());
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                ads.add(line.split("\t"));
            }
        }
        this.adsDir = adsFile.getAbsoluteFile().getParentFile();
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the SDK (system property zenlara.server). */
    public String url() {
        return root() + "api/";
    }

    public void stop() {
        server.stop(0);
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.isEmpty()) {
            body = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
        }
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
        requests.add(request);
        System.out.println("[ad-server] " + request);
        byte[] answer;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.equals("/api/init")) {
            answer = init(body);
        } else if (path.equals("/api/ad")) {
            answer = ad(body);
        } else if (path.startsWith("/track/")) {
            answer = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/img/") || path.endsWith(".apk")) {
            File file = path.endsWith(".apk") ? apk : image(path.substring(5));
            type = "application/octet-stream";
            code = file != null && file.isFile() ? 200 : 404;
            answer = code == 200 ? Files.readAllBytes(file.toPath()) : new byte[0];
        } else {
            type = "text/html; charset=utf-8";
            answer = ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The app status: what the init request says of the app. */
    private byte[] init(String body) {
        if (field(body, "appKey").isEmpty()) {
            return fail("appKey missing");
        }
        return ok("{\"packageName\":" + quote(field(body, "pkg")) + ",\"appId\":" + quote(field(body, "appId"))
                + ",\"appKey\":" + quote(field(body, "appKey")) + ",\"sdkVersion\":" + quote(field(body, "sdkVersion"))
                + ",\"apiVersion\":" + quote(field(body, "apiVersion")) + "}");
    }

    /** advertisingNum ads, starting after the one whose id is adLastId; the sign must match the ids. */
    private byte[] ad(String body) {
        if (!md5(field(body, "applianceId") + field(body, "advertisingSpaceId")).equals(field(body, "sign"))) {
            return fail("bad sign");
        }
        int start = 0;
        String lastAdId = field(body, "adLastId");
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i)[0].equals(lastAdId)) {
                start = i + 1;
            }
        }
        StringBuilder result = new StringBuilder("[");
        int count = Math.min(Integer.parseInt(field(body, "advertisingNum")), ads.size());
        for (int i = 0; i < count; i++) {
            String[] ad = ads.get((start + i) % ads.size());
            String target = ad[3].startsWith("http") ? ad[3] : root() + ad[3];
            result.append(i > 0 ? "," : "").append("{\"id\":").append(quote(ad[0])).append(",\"title\":").append(quote(ad[1]))
                    .append(",\"images\":[").append(quote(root() + "img/" + ad[0])).append("],\"targetURL\":").append(quote(target))
                    .append(",\"advertisementType\":").append(ad[4]).append(",\"adDisplayTime\":").append(ad[5])
                    .append(",\"adClosingTime\":").append(ad[6]).append(",\"descriptionType\":").append(quote(ad[7]))
                    .append(",\"track\":{");
            String[] kinds = {"imp", "click", "download", "action"};
            for (int k = 0; k < kinds.length; k++) {
                result.append(k > 0 ? "," : "").append(quote(kinds[k])).append(":[")
                        .append(quote(root() + "track/" + kinds[k] + "?ad=" + ad[0])).append("]");
            }
            result.append("}}");
        }
        return ok(result.append("]").toString());
    }

    private File image(String id) {
        for (String[] ad : ads) {
            if (ad[0].equals(id)) {
                return new File(adsDir, ad[2]);
            }
        }
        return null;
    }

    private static byte[] ok(String result) {
        String encoded = Base64.getEncoder().encodeToString(result.getBytes(StandardCharsets.UTF_8));
        return ("{\"status\":1,\"result\":\"" + encoded + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] fail(String message) {
        return ("{\"status\":0,\"msg\":" + quote(message) + "}").getBytes(StandardCharsets.UTF_8);
    }

    /** A plain value of a flat JSON object, quoted or not. */
    private static String field(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
