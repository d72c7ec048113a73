/*
 * Tests location updates, ConfigData.checkWeather and GlobalWeather against an HttpServer on
 * loopback that answers every /weather request with a fixed body and records each query string.
 * serve must run before anything asks, because it writes the server's URL, with its free port,
 * into the WEATHER_SERVER setting. Requests and location work run on other threads, so await polls
 * while running the main looper, where the test handler records each message's what. serve, await
 * and BUSAN are package-visible so ScreensTest can reuse them.
 */
package com.elvevo.smartflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.elvevo.common.CommonData;
import com.elvevo.common.ConfigData;
import com.elvevo.common.LocationUpCallback;
import com.sun.net.httpserver.HttpServer;
import com.zendelor.utils.GlobalWeather;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Location updates and weather checks against a weather server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * Tests expect the city "Busan", the condition 2, and the temperature read back as "15 ℃".
     */
    static final String BUSAN = "<weather><city>Busan</city><temp>15</temp><code>2</code></weather>";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigData cfg = new ConfigData(app);
    private final List<Integer> messages = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
    private HttpServer server;
    /**
     * Copy-on-write because the server's threads add entries while the test thread reads them.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();

    /** Serves the body as the weather server on loopback and points the app's setting at it; returns the queries asked. */
    static HttpServer serve(ConfigData cfg, String body, List<String> queries) throws IOException {
        // Port 0 lets the OS pick a free port; the backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/weather", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange there is no body, which the empty-body retry case
            // relies on; 0 would mean chunked.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The URL is built from the port actually bound.
        cfg.saveString(ConfigData.WEATHER_SERVER, "http://localhost:" + server.getAddress().getPort() + "/weather");
        return server;
    }

    /** Waits up to 5 s for the condition, running the main looper's due tasks meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms give the 5 s limit. idle() delivers handler messages posted from
        // worker threads.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    @Test
    public void locationUpdateSavesThePositionAndForcesAWeatherCheck() throws Exception {
        server = serve(cfg, BUSAN, queries);
        // The check time is pushed 10 minutes ahead, yet a location update must still force a
        // check.
        cfg.saveLong(ConfigData.WEATHER_CHECK_TIME, System.currentTimeMillis() + 600000);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        LocationUpCallback callback = new LocationUpCallback();
        callback.start(app);
        // Waits for the callback's network-provider request before simulating a fix; a fix sent
        // earlier would reach no one.
        await(() -> !shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.1);
        fix.setLongitude(129.0);
        shadowOf(lm).simulateLocation(fix);
        await(() -> cfg.getLocalCondition() == 2);   // stored last
        callback.stop();

        assertEquals(35.1, cfg.getLocationLAT(), 0);
        assertEquals(129.0, cfg.getLocationLNG(), 0);
        assertEquals("Busan", cfg.getLocalCity());
        assertEquals("15 ℃", cfg.getLocalTemp());
        // Coordinates go out as given, with unit c.
        assertEquals("lat=35.1&lon=129.0&unit=c", queries.get(0));

        callback.start(app);   // stopped before its thread asks: nothing stays requested
        callback.stop();
        // Gives the callback's thread time to run, so a late request would show up.
        Thread.sleep(100);
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void checkStoresTheAnswerAndTellsTheHandler() throws Exception {
        server = serve(cfg, BUSAN, queries);
        // A past check time makes the check due.
        cfg.saveLong(ConfigData.WEATHER_CHECK_TIME, 1);
        long before = System.currentTimeMillis();
        cfg.checkWeather(app, 37.5, 127.0, handler);
        await(() -> messages.contains(CommonData.UM_DISP_WEATHER));

        assertEquals("Busan", cfg.getLocalCity());
        assertEquals(2, cfg.getLocalCondition());
        // After a successful answer, the next check is set at least CHECK_INTERVAL after the call.
        assertTrue(cfg.loadLong(ConfigData.WEATHER_CHECK_TIME) >= before + ConfigData.CHECK_INTERVAL);
    }

    @Test
    public void missingOrUnreadableAnswersRetryInAMinuteAndOverwriteNothing() throws Exception {
        cfg.saveString(ConfigData.LOCAL_CITYNAME, "Seoul");
        cfg.saveString(ConfigData.LOCAL_TEMPERTURE, "12");
        // Seeds earlier values; the temperature is stored as "12" and read back as "12 ℃", so the
        // getter adds the unit.
        cfg.saveInt(ConfigData.LOCAL_CONDITION, 1);
        // An empty answer and a truncated XML answer must both be handled as a failure.
        for (String body : new String[] { "", "<weather><city>Jeju</city><temp>17" }) {
            messages.clear();
            // Each round starts a new server on a new port and rewrites the setting; the queries
            // list is shared.
            server = serve(cfg, body, queries);
            cfg.saveLong(ConfigData.WEATHER_CHECK_TIME, 1);
            cfg.checkWeather(app, 33.5, 126.5, handler);
            await(() -> messages.contains(CommonData.UM_DISP_WEATHER));
            server.stop(0);

            long wait = cfg.loadLong(ConfigData.WEATHER_CHECK_TIME) - System.currentTimeMillis();
            // A failure schedules the retry no more than RETRY_INTERVAL ahead.
            assertTrue(wait > 0 && wait <= ConfigData.RETRY_INTERVAL);
            assertEquals("Seoul", cfg.getLocalCity());
            assertEquals("12 ℃", cfg.getLocalTemp());
            assertEquals(1, cfg.getLocalCondition());
        }
        // Each body was asked exactly once.
        assertEquals(2, queries.size());
    }

    @Test
    public void checkBeforeTheStoredTimeAsksNothing() throws Exception {
        server = serve(cfg, BUSAN, queries);
        long next = System.currentTimeMillis() + 600000;
        cfg.saveLong(ConfigData.WEATHER_CHECK_TIME, next);
        cfg.checkWeather(app, 37.5, 127.0, handler);
        // Gives any worker thread time to ask before the empty checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(queries.isEmpty() && messages.isEmpty());
        // The stored time stays exactly as saved.
        assertEquals(next, cfg.loadLong(ConfigData.WEATHER_CHECK_TIME));
    }

    @Test
    public void withoutCoordinatesTheLastKnownNetworkLocationIsAsked() throws Exception {
        server = serve(cfg, BUSAN, queries);
        // With no last-known location, the city is empty and no request is made.
        assertEquals("", new GlobalWeather(app).getGeoCityName());   // no location known: nothing asked
        assertTrue(queries.isEmpty());

        Location last = new Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(35.2);
        last.setLongitude(129.1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
        GlobalWeather weather = new GlobalWeather(app);
        assertEquals("Busan", weather.getGeoCityName());
        assertEquals("15", weather.getWeatherTemp());
        assertEquals(2, weather.getWeatherConditionCode());
        assertEquals("lat=35.2&lon=129.1&unit=c", queries.get(0));

        // The fourth argument true switches the request to unit f; this is the second query
        // recorded.
        new GlobalWeather(app, 35.2, 129.1, true);
        assertEquals("lat=35.2&lon=129.1&unit=f", queries.get(1));
    }
}
