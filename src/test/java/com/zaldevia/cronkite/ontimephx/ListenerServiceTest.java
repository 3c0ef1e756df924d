/*
 * Drives ListenerService with watch messages while the transit data server runs and the Wearable
 * test class records connected nodes and sent messages, both cleared before each test. A stop
 * request such as "9009|33.45|-112.07" must be answered with the stop's JSON followed by the
 * request position and a distance; a request such as "x/33.45/-112.07" with the favorites as a
 * JSON array of one entry per name; and with no connected node nothing may be sent.
 */
package com.zaldevia.cronkite.ontimephx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.wearable.Wearable;
import com.zaldevia.cronkite.ontimephx.db.DatabaseManager;
import com.zaldevia.cronkite.ontimephx.models.Stop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import transitdata.TransitDataServer;

@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    TransitDataServer server;
    ListenerService service;

    @Before
    public void start() throws Exception {
        server = StandIn.start(StandIn.TIMETABLE);
        // These are static lists, so each test clears them or it would see messages from an
        // earlier test.
        Wearable.connectedNodes.clear();
        Wearable.sentMessages.clear();
        service = Robolectric.setupService(ListenerService.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void stopRequestIsAnsweredWithTheStopPositionAndDistance() throws Exception {
        Wearable.connectedNodes.add(() -> "watch");
        service.onMessageReceived(() -> "9009|33.45|-112.07");
        StandIn.idleUntil(() -> !Wearable.sentMessages.isEmpty());

        // The reply goes to the node that was connected, "watch".
        assertEquals("watch", Wearable.sentMessages.get(0)[0]);
        String path = Wearable.sentMessages.get(0)[1];
        // The reply path ends with the request's latitude and longitude and the distance text "4.1
        // mi"; the JSON before that tail is parsed back to check the stop name.
        String tail = "|33.45|-112.07|4.1 mi";
        assertTrue(path, path.endsWith(tail));
        JSONObject stop = new JSONObject(path.substring(0, path.length() - tail.length()));
        assertEquals("Central Ave & Camelback", stop.getJSONArray("stop_info").getJSONObject(0).getString("stop_name"));
    }

    @Test
    public void favoritesRequestIsAnsweredWithOneFavoritePerName() throws Exception {
        DatabaseManager database = new DatabaseManager(service).open();
        for (Stop stop : database.getAllStops(null)) {
            // Favorites every stop named Central Ave & Camelback plus stop 9000; the reply must
            // fold these into one entry per name, two in all.
            if (stop.getName().equals("Central Ave & Camelback") || stop.getStop_id() == 9000) {
                database.favoriteStop(stop);
            }
        }
        database.close();
        Wearable.connectedNodes.add(() -> "watch");
        service.onMessageReceived(() -> "x/33.45/-112.07");
        StandIn.idleUntil(() -> !Wearable.sentMessages.isEmpty());

        JSONArray favorites = new JSONArray(Wearable.sentMessages.get(0)[1]);
        assertEquals(2, favorites.length());
        JSONObject favorite = favorites.getJSONObject(0);
        assertEquals("12th Street & Jefferson", favorite.getString("name"));
        assertEquals(9000, favorite.getInt("stop_id"));
        // lat and lon in the reply are the request's position strings, not the stop's own.
        assertEquals("33.45", favorite.getString("lat"));
        assertEquals("-112.07", favorite.getString("lon"));
    }

    @Test
    public void nothingIsSentWithNoConnectedNode() throws Exception {
        service.onMessageReceived(() -> "9009|33.45|-112.07");
        // With no node there is no message to wait for, so the test waits until the distance is
        // set, then sleeps 200 ms to give a send time to happen before asserting none did.
        StandIn.idleUntil(() -> service.mDistance != null);
        Thread.sleep(200);
        assertTrue(Wearable.sentMessages.isEmpty());
    }
}
