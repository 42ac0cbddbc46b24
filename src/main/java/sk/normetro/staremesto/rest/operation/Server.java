package sk.normetro.staremesto.rest.operation;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import sk.normetro.staremesto.util.DownloadImageQueue;

/**
 * The app's server, reached at DownloadImageQueue.ROOT: the paths the operations ask for and the
 * download of a document.
 */
final class Server {

    static final String AUTH = "/api/auth";
    static final String CATEGORIES = "/api/categories";
    static final String PLACES = "/api/places";
    static final String ROUTES = "/api/routes";
    static final String NOTIFICATIONS = "/api/notifications";
    static final String RSS_EVENTS = "/rss/events";
    static final String RSS_NEWS = "/rss/news";
    static final String WEATHER_TODAY = "/weather/today";
    static final String WEATHER_FORECAST = "/weather/forecast";

    private Server() {
    }

    /**
     * The query of a feed request: the token, and the last update when there is one (the server
     * then sends only what changed after it).
     */
    static String feedQuery(String token, String update) {
        try {
            String query = "?token=" + (token == null ? "" : URLEncoder.encode(token, "UTF-8"));
            if (update != null) {
                query += "&update=" + URLEncoder.encode(update, "UTF-8");
            }
            return query;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String weatherQuery(double latitude, double longitude) {
        return "?lat=" + latitude + "&lon=" + longitude;
    }

    /**
     * Opens the document at the path. Any answer but 200, and any failure to connect, is a
     * connection error carrying the HTTP status (-1 when there is none).
     */
    static InputStream open(String pathAndQuery) throws ConnectionException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(DownloadImageQueue.ROOT + pathAndQuery).openConnection();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new ConnectionException("HTTP " + status + " for " + pathAndQuery, status);
            }
            return connection.getInputStream();
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    static String readString(String pathAndQuery) throws ConnectionException {
        InputStream in = open(pathAndQuery);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }
}
