/*
 * Robolectric test of the All stops screen against the local transit data server with the standard
 * timetable. Opening the screen from the menu must give three gold markers whose snippets give
 * minutes to the next train, a simulated GPS fix must centre the camera on the device at zoom 14,
 * recreation must rebuild the screen with its title, and after Up a reopened screen must bring a
 * new map object.
 */
package com.zaldevia.cronkite.ontimephx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import transitdata.TransitDataServer;

@RunWith(RobolectricTestRunner.class)
public class AllStopsMapTest {

    MainActivity activity;

    @Test
    public void putsAMarkerPerStationWithItsNextTrainsAndCentresOnTheDevice() throws Exception {
        TransitDataServer server = StandIn.start(StandIn.TIMETABLE);
        try {
            // setup() takes the activity through create, start and resume; the controller is kept
            // so recreate can be called later.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            GoogleMap map = openAllStops();
            // Snippets are regular expressions: "[01] min" accepts 0 or 1 minute, and the pipe is
            // escaped because in a regex it means alternation.
            assertMarker(map.markers.get(0), "Central Ave & Camelback", "EB: [01] min \\| WB: [01] min");
            assertMarker(map.markers.get(1), "12th Street & Jefferson", "EB: [01] min");
            assertMarker(map.markers.get(2), "12th Street & Washington", "WB: [01] min");

            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(33.45);
            location.setLongitude(-112.07);
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            // Idling the main looper delivers the simulated fix before the camera is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(33.45, map.cameraTarget.latitude, 1e-9);
            assertEquals(-112.07, map.cameraTarget.longitude, 1e-9);
            assertEquals(14.0f, map.cameraZoom, 0);

            // Recreation destroys and rebuilds the activity, so the map is looked up again rather
            // than reused.
            controller.recreate();
            activity = controller.get();
            map = loadedMap();
            assertEquals("All stops", activity.getSupportActionBar().getTitle());

            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            shadowOf(Looper.getMainLooper()).idle();
            // Reference inequality shows that reopening after Up built a fresh map, not the
            // earlier one.
            assertTrue(openAllStops() != map);
        } finally {
            server.stop();
        }
    }

    private GoogleMap openAllStops() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_all_stops));
        shadowOf(Looper.getMainLooper()).idle();
        return loadedMap();
    }

    private GoogleMap loadedMap() throws Exception {
        final GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers appear only after the fetch, so this waits through StandIn.idleUntil until all
        // three are there rather than idling once.
        StandIn.idleUntil(() -> map.markers.size() == 3);
        return map;
    }

    private void assertMarker(Marker marker, String title, String snippet) {
        assertEquals(title, marker.getTitle());
        assertTrue(marker.getSnippet(), marker.getSnippet().matches(snippet));
        // Every station marker must use the gold pin icon.
        assertEquals(R.drawable.gold_pin, marker.getIcon().resourceId);
    }
}
