package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's server, which cannot be had here. It serves what its data folder holds
 * (stubs/server/data), on 127.0.0.1, over the JDK's own HTTP server. The paths, all under the root
 * the app keeps in DownloadImageQueue.ROOT:
 * <ul>
 * <li>/api/auth: hands out a new token (plain text);</li>
 * <li>/api/categories, /api/places, /api/routes, /api/notifications?token=..[&update=..]: the
 * items of the data file of that name whose updated_at or deleted_at is later than the update
 * value ("yyyy-MM-dd HH:mm:ss"), all of them when none is sent; 401 without a token it handed
 * out;</li>
 * <li>/rss/events, /rss/news: the RSS feeds;</li>
 * <li>/weather/today, /weather/forecast?lat=..&lon=..: the weather of the data's nearest location,
 * today alone or today and the days after it, dated from today;</li>
 * <li>/files/..: the files under data/files (images).</li>
 * </ul>
 * The files are read again on each request, so a change in the data folder shows at once.
 */
public class AppServer {

    private final File data;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private HttpServer http;

    public AppServer(File data) {
        this.data = data;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/auth", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                send(exchange, 200, "text/plain", token.getBytes(StandardCharsets.UTF_8));
            }
        });
        for (final String feed : new String[] {"categories", "places", "routes", "notifications"}) {
            http.createContext("/api/" + feed, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Map<String, String> query = query(exchange);
                    if (!tokens.contains(query.get("token"))) {
                        send(exchange, 401, "text/plain", "no valid token".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    try {
                        send(exchange, 200, "text/xml", changedAfter(new File(data, feed + ".xml"), query.get("update")));
                    } catch (Exception e) {
                        send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                    }
                }
            });
        }
        for (final String feed : new String[] {"events", "news"}) {
            http.createContext("/rss/" + feed, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    send(exchange, 200, "text/xml", Files.readAllBytes(new File(data, "rss-" + feed + ".xml").toPath()));
                }
            });
        }
        for (final String kind : new String[] {"today", "forecast"}) {
            http.createContext("/weather/" + kind, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Map<String, String> query = query(exchange);
                    try {
                        send(exchange, 200, "text/xml", weather(Double.parseDouble(query.get("lat")),
                                Double.parseDouble(query.get("lon")), kind.equals("forecast")));
                    } catch (Exception e) {
                        send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                    }
                }
            });
        }
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File files = new File(data, "files").getCanonicalFile();
                File file = new File(files, exchange.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
                if (!file.toPath().startsWith(files.toPath()) || !file.isFile()) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The root to put in DownloadImageQueue.ROOT. */
    public String getRoot() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** java server.AppServer [port [data folder]] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AppServer server = new AppServer(new File(args.length > 1 ? args[1] : "stubs/server/data"));
        server.start(port);
        System.out.println(server.getRoot());
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The document with only the root's items whose later date of updated_at and deleted_at
     * ("yyyy-MM-dd'T'HH:mm:ss'Z'") comes after update ("yyyy-MM-dd HH:mm:ss").
     */
    private static byte[] changedAfter(File file, String update) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        Element root = document.getDocumentElement();
        for (Node item = root.getFirstChild(); item != null; ) {
            Node next = item.getNextSibling();
            if (item instanceof Element && update != null) {
                String changed = max(childText((Element) item, "updated_at"), childText((Element) item, "deleted_at"));
                if (changed.replace('T', ' ').replace("Z", "").compareTo(update) <= 0) {
                    root.removeChild(item);
                }
            }
            item = next;
        }
        return serialize(document);
    }

    /**
     * The days of the location nearest to lat/lon: the first is today, dated now; with forecast,
     * the following days too, each dated one day later.
     */
    private byte[] weather(double lat, double lon, boolean forecast) throws Exception {
        Document source = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(data, "weather.xml"));
        Element nearest = null;
        double best = Double.MAX_VALUE;
        for (Node node = source.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                double dLat = Double.parseDouble(childText((Element) node, "latitude")) - lat;
                double dLon = Double.parseDouble(childText((Element) node, "longitude")) - lon;
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = (Element) node;
                }
            }
        }
        Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = answer.createElement("weather");
        answer.appendChild(root);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Calendar date = Calendar.getInstance();
        for (Node node = nearest.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals("day")) {
                Element item = answer.createElement("item");
                append(answer, item, "location", childText(nearest, "name"));
                append(answer, item, "date", format.format(date.getTime()));
                append(answer, item, "icon", childText((Element) node, "icon"));
                append(answer, item, "temperature_day", childText((Element) node, "temperature_day"));
                append(answer, item, "temperature_night", childText((Element) node, "temperature_night"));
                root.appendChild(item);
                if (!forecast) {
                    break;
                }
                date.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return serialize(answer);
    }

    private static void append(Document document, Element parent, String name, String text) {
        Element child = document.createElement(name);
        child.setTextContent(text);
        parent.appendChild(child);
    }

    private static String childText(Element element, String name) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                return node.getTextContent();
            }
        }
        return "";
    }

    private static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    private static byte[] serialize(Document document) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        return out.toByteArray();
    }
}
