/*
 * Runs the app's request chain against a local AppServer that serves a per-test copy of
 * stubs/server/data, and checks what lands in the database, the shared preferences, the toasts and
 * the log. setUp copies the sample files into a temporary folder, starts the server, points
 * DownloadImageQueue at it and seeds the last-update dates the chain compares against. tearDown
 * stops the server and closes the database. runChain starts an authentication request with MyApp
 * as its listener, and waitFor pumps the main looper until MyApp's request list is empty. Tests
 * edit files in the copy between chain runs to change what the server answers.
 */
package sk.normetro.staremesto.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.WheatherItem;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestManager;
import sk.normetro.staremesto.rss.RssItem;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;
import sk.normetro.staremesto.util.PlacesUpdateListener;

/**
 * The server sync chain, the RSS lists and the weather, run through PoCRequestManager, PoCService
 * and the operations against the server stand-in on its sample data (a copy the tests may change).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;
    private AppServer server;
    private MyApp app;
    private DataBaseHelper db;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws IOException {
        data = folder.newFolder("data");
        Path source = new File("stubs/server/data").toPath();
        // Files.walk yields each directory before its contents, so every target directory exists
        // before its files are copied into it.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The relative path is resolved as a string, which joins it onto the temporary
                // folder's path.
                Path target = data.toPath().resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        server = new AppServer(data);
        server.start(0);
        // A static root, set before any request so that image downloads are sent to this server.
        DownloadImageQueue.ROOT = server.getRoot();
        app = (MyApp) RuntimeEnvironment.getApplication();
        db = DataBaseHelper.getInstance(app);
        // What MainActivity.initDatabase records for the bundled database before it starts the chain.
        prefs = app.getSharedPreferences("lastUpdate", Context.MODE_PRIVATE);
        // These dates are older than the sample data, so the first chain run finds every section
        // changed; the preference key is spelled as the app reads it.
        prefs.edit().putString("lastUpdateCat", "2014-11-18 11:12:08").putString("lastUpdatePl", "2014-10-03 10:43:45")
                .putString("lastUpdateRo", "2014-04-28 15:34:31")
                .putInt("databaseVesrion", db.getDataBase().getVersion()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        db.close();
    }

    @Test
    public void syncChainStoresTheChangesOnceAndReportsAChangedPlace() throws IOException {
        // The first run against the sample data fills the tables and moves each stored date to the
        // server's value.
        runChain();
        assertEquals(4, db.getDaoCategory().count());
        assertEquals(3, db.getDaoPlace().count());
        assertEquals(2, db.getDaoRoute().count());
        assertEquals(1, db.getDaoGeoNotification().count());
        assertEquals("Sights", db.getDaoCategory().load(1L).getName().getDefaultText());
        // The first place carries seven entries in its week.
        assertEquals(7, db.getDaoPlace().load(1L).getWeek().size());
        assertEquals("Bratislava Castle", db.getDaoGeoNotification().load(1L).getPlace().getName().getDefaultText());
        // Stored dates have a space between date and time, while the server's documents use the
        // ISO form with T and Z, as the edit below shows.
        assertEquals("2015-01-10 09:15:00", prefs.getString("lastUpdateCat", null));
        assertEquals("2015-02-01 10:10:00", prefs.getString("lastUpdatePl", null));
        assertEquals("2015-03-01 08:30:00", prefs.getString("lastUpdateRo", null));
        assertEquals("2015-02-01 12:00:00", prefs.getString("lastUpdateNo", null));
        for (int toast : new int[] {R.string.category_updated, R.string.place_updated, R.string.route_updated,
                R.string.notification_updated}) {
            assertTrue(ShadowToast.showedToast(app.getString(toast)));
        }
        // Exactly four toasts, one for each changed section.
        assertEquals(4, ShadowToast.shownToastCount());

        // Nothing newer on the server: nothing changes, no toast, no listener call.
        final List<String> placeChanges = new ArrayList<String>();
        // The listener is set only after the first run, so that run's inserts are not recorded.
        app.setPlaceListener(new PlacesUpdateListener() {
            public void insertPlace(Long id) { placeChanges.add("insert " + id); }
            public void updatePlace(Long id) { placeChanges.add("update " + id); }
            public void deletePlace(Long id) { placeChanges.add("delete " + id); }
        });
        runChain();
        // The count is still 4, so the second run showed no toast.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("2015-02-01 10:10:00", prefs.getString("lastUpdatePl", null));
        assertEquals(3, db.getDaoPlace().count());
        assertTrue(placeChanges.isEmpty());

        // One place changed on the server reaches the listener as an update.
        File places = new File(data, "places.xml");
        String xml = new String(Files.readAllBytes(places.toPath()), StandardCharsets.UTF_8);
        // Moving the place's change date past the stored one and renaming the place makes the next
        // run treat place 2 as changed.
        Files.write(places.toPath(), xml.replace("2015-02-01T10:05:00Z", "2015-04-01T09:00:00Z")
                .replace("<en>Old Town Hall</en>", "<en>Old Town Hall Museum</en>").getBytes(StandardCharsets.UTF_8));
        runChain();
        // Only the changed place reaches the listener, and as a single update rather than a delete
        // plus an insert.
        assertEquals("[update 2]", placeChanges.toString());
        assertEquals("Old Town Hall Museum", db.getDaoPlace().load(2L).getName().getDefaultText());
        // The ISO date 2015-04-01T09:00:00Z is stored as 2015-04-01 09:00:00.
        assertEquals("2015-04-01 09:00:00", prefs.getString("lastUpdatePl", null));
        // One more toast, for the places section only.
        assertEquals(5, ShadowToast.shownToastCount());
    }

    @Test
    public void rssListsAndWeatherTodayAndForecast() {
        // The two RSS requests differ only in their type param, which still keeps them apart as
        // map keys because Request equality covers the params.
        Request events = PoCRequestFactory.getRssListRequest();
        events.put("type", 1);
        Request news = PoCRequestFactory.getRssListRequest();
        news.put("type", 2);
        // As WeatherFragment asks: longitude first, then latitude.
        Request forecast = PoCRequestFactory.getWheatherForecastListRequest(17.106314, 48.142385);
        Request today = PoCRequestFactory.getWheatherTodayRequest(17.106314, 48.142385);
        // Keyed by Request; the four requests are unequal, so each answer gets its own entry.
        final Map<Request, Bundle> results = new HashMap<Request, Bundle>();
        // Recorder fails the test on any error callback, so only successes reach the map.
        Recorder recorder = new Recorder() {
            @Override
            public void onRequestFinished(Request request, Bundle resultData) {
                results.put(request, resultData);
            }
        };
        PoCRequestManager manager = PoCRequestManager.from(app);
        for (Request request : new Request[] {events, news, forecast, today}) {
            manager.execute(request, recorder);
        }
        // waitFor idles the main looper between checks, so results delivered there can arrive.
        waitFor(() -> results.size() == 4);

        ArrayList<RssItem> eventList = results.get(events).getParcelableArrayList(PoCRequestFactory.BUNDLE_EXTRA_RSS_EVENT);
        assertEquals(2, eventList.size());
        assertEquals("Christmas market", eventList.get(0).title);
        assertEquals("2014-11-28", eventList.get(0).rssCategory.dateStart);
        ArrayList<RssItem> newsList = results.get(news).getParcelableArrayList(PoCRequestFactory.BUNDLE_EXTRA_RSS_NEWS);
        assertEquals(2, newsList.size());
        assertEquals("Fri, 05 Dec 2014 11:00:00 +0100", newsList.get(0).pubDate);
        // The image path comes back absolute, built on the server root.
        assertEquals(server.getRoot() + "/files/rss/news/townhall.png", newsList.get(0).image);
        // News items carry no rssCategory; only the events carry one with a start date.
        assertNull(newsList.get(0).rssCategory);

        ArrayList<WheatherItem> days = results.get(forecast).getParcelableArrayList(PoCRequestFactory.BUNDLE_EXTRA_WEATHER_FORECAST_DATA);
        // The forecast holds six daily entries.
        assertEquals(6, days.size());
        assertEquals("rain", days.get(2).icon);
        WheatherItem now = results.get(today).getParcelable(PoCRequestFactory.BUNDLE_EXTRA_WEATHER_TODAY_DATA);
        assertEquals("Bratislava", now.location);
        assertEquals("21", now.temperatureDay);
        // Today's date is checked only for its shape, not its value.
        assertTrue(now.date.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void brokenDocumentIsADataErrorAndServerDownAConnectionErrorBothEndTheChain() throws IOException {
        // An HTML page takes the place of the categories document, so reading it must fail as a
        // data error and not as a connection error.
        Files.write(new File(data, "categories.xml").toPath(),
                "<html><body>Service unavailable</body></html>".getBytes(StandardCharsets.UTF_8));
        runChain();
        // bad_data is logged once under con, and nothing is logged under con_error.
        assertEquals(1, countLogs("con", "bad_data"));
        assertTrue(ShadowLog.getLogsForTag("con_error").isEmpty());
        // The chain stops at categories, so no places are stored and the categories date keeps its
        // seeded value.
        assertEquals(0, db.getDaoPlace().count());
        assertEquals("2014-11-18 11:12:08", prefs.getString("lastUpdateCat", null));

        // With the server down, the second run fails with a connection error, which is logged
        // once.
        server.stop();
        runChain();
        assertEquals(1, ShadowLog.getLogsForTag("con_error").size());
        // authenticated appears once across both runs: the first run got past authentication and
        // the second failed there.
        assertEquals(1, countLogs("con", "authenticated"));
    }

    /**
     * Starts the chain as MainActivity.onCreate does, without its screen (MainActivityTest runs it from there), and waits
     * until MyApp has no request left.
     */
    private void runChain() {
        // A fresh manager and an empty request list for each run, so a previous run leaves nothing
        // behind.
        app.setMRequestManager(PoCRequestManager.from(app));
        app.setRequest(new ArrayList<Request>());
        Request request = PoCRequestFactory.authenticationRequest();
        app.getMRequestManager().execute(request, app);
        // The request is added after execute, and waitFor watches this list until the app has
        // removed every request from it.
        app.getRequests().add(request);
        waitFor(() -> app.getRequests().isEmpty());
    }

    private void waitFor(BooleanSupplier done) {
        // Waits at most 20 s, idling the main looper and sleeping 5 ms between checks.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked error.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Counts the entries under the tag whose message equals the given text exactly.
     */
    private static int countLogs(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only onRequestFinished is left abstract, and every error callback fails the test.
     */
    private abstract static class Recorder implements RequestManager.RequestListener {
        public void onRequestConnectionError(Request request, int statusCode) {
            fail("connection error " + statusCode);
        }

        public void onRequestDataError(Request request) {
            fail("data error");
        }

        public void onRequestCustomError(Request request, Bundle resultData) {
            fail("custom error");
        }
    }
}
