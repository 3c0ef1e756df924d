package com.zaldevia.cronkite.ontimephx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.function.BooleanSupplier;

import transitdata.TransitDataServer;

/** Starts the transit data stand-in on this machine and points the app's URL fields at it. */
final class StandIn {

    /**
     * Central Ave & Camelback has both platforms, 12th Street & Jefferson only the east one and
     * 12th Street & Washington only the west one; trains run every minute of the day.
     */
    static final String TIMETABLE = "first,00:00:00\nlast,23:58:00\nevery,1\n"
            + "9009,Central Ave & Camelback,33.508873,-112.075829,east,0\n"
            + "9037,Central Ave & Camelback,33.508453,-112.074715,west,0\n"
            + "9000,12th Street & Jefferson,33.447239,-112.056297,east,1\n"
            + "9028,12th Street & Washington,33.448223,-112.056595,west,1\n";

    static TransitDataServer start(String timetable) throws IOException {
        // Port 0 lets the system pick a free port; getPort gives the one actually bound.
        TransitDataServer server = new TransitDataServer(0, new BufferedReader(new StringReader(timetable)));
        String base = "http://127.0.0.1:" + server.getPort();
        // These fields are static, so the new addresses hold for every later test in this JVM
        // until they are set again.
        NextTrainFragment.URL_PREFIX = base + "/times/";
        ListenerService.URL_PREFIX = base + "/times/";
        ListenerService.DIRECTIONS_URL = base + "/directions/json";
        AllStopsMapFragment.ALL_STOPS_URL = base + "/stops";
        return server;
    }

    /** Idles the main looper, where AsyncTasks post their results, until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds. The sleep gives background work time to
        // post a result before idle runs it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
