/*
 * Walks the main navigation once: the activity starts on Favorites, the All stops item and then Up
 * lead back to Favorites, and More info then Up do the same, with the container's fragment checked
 * after each step.
 */
package com.zaldevia.cronkite.ontimephx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import transitdata.TransitDataServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnFavoritesAndTheMenuReachesAllStopsAndMoreInfoAndUpComesBack() throws Exception {
        TransitDataServer server = StandIn.start(StandIn.TIMETABLE);
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            assertTrue(select(activity, 0) instanceof FavoritesFragment);
            assertTrue(select(activity, R.id.action_all_stops) instanceof AllStopsMapFragment);
            assertTrue(select(activity, android.R.id.home) instanceof FavoritesFragment);
            assertTrue(select(activity, R.id.action_more_info) instanceof InfoFragment);
            assertTrue(select(activity, android.R.id.home) instanceof FavoritesFragment);
        } finally {
            server.stop();
        }
    }

    private Fragment select(MainActivity activity, int itemId) {
        // An itemId of 0 selects nothing and only reads the fragment on show.
        if (itemId != 0) {
            activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        }
        // Idling runs the committed transaction or back stack pop before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
