/*
 * Tests, under Robolectric, the stop queries and favorite updates of DatabaseManager, which is
 * opened on the test application before each test and closed after it. One test orders stops by
 * distance from a point beside Central Ave & Camelback and checks the full and one-per-name lists.
 * The other favorites and unfavorites three stops, two of which share a name, and checks both
 * favorite lists and the row counts returned.
 */
package com.zaldevia.cronkite.ontimephx.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.zaldevia.cronkite.ontimephx.models.Stop;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    DatabaseManager database;

    @Before
    public void open() {
        database = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        database.close();
    }

    @Test
    public void stopsComeNearestFirstAndDistinctStopsOncePerName() {
        Location nearCentralAndCamelback = new Location("test");
        nearCentralAndCamelback.setLatitude(33.5089);
        nearCentralAndCamelback.setLongitude(-112.0759);

        List<Stop> all = database.getAllStops(nearCentralAndCamelback);
        // The database is expected to hold 69 stop rows, with stop 9009 nearest to this point.
        assertEquals(69, all.size());
        assertEquals(9009, all.get(0).getStop_id());
        assertNearestFirst(all);

        List<Stop> distinct = database.getDistinctStops(nearCentralAndCamelback);
        Set<String> names = new HashSet<String>();
        for (Stop stop : all) {
            names.add(stop.getName());
        }
        // There is one stop per distinct name, so the distinct list must be as long as the set of
        // names gathered from the full list.
        assertEquals(names.size(), distinct.size());
        assertEquals("Central Ave & Camelback", distinct.get(0).getName());
        assertNearestFirst(distinct);
    }

    @Test
    public void favoritingChangesOnlyThatRowAndDistinctFavoritesCountAPairOnce() {
        // A null location is accepted here, since this list only serves to look stops up by id.
        List<Stop> all = database.getAllStops(null);
        Stop east = find(all, 9009);
        Stop west = find(all, 9037);
        Stop other = find(all, 9000);

        assertEquals(1, database.favoriteStop(east));
        assertEquals(1, database.getAllFavorites().size());
        assertEquals(9009, database.getAllFavorites().get(0).getStop_id());

        database.favoriteStop(west);
        database.favoriteStop(other);
        assertEquals(3, database.getAllFavorites().size());
        // Stops 9009 and 9037 share the name Central Ave & Camelback, so three favorite rows make
        // two distinct ones.
        assertEquals(2, database.getDistinctFavorites().size());

        assertEquals(1, database.unFavoriteStop(east));
        List<Stop> favorites = database.getAllFavorites();
        assertEquals(2, favorites.size());
        assertEquals(9000, favorites.get(0).getStop_id());
        assertEquals(9037, favorites.get(1).getStop_id());
        // This stays at two because 9037 keeps its name among the favorites.
        assertEquals(2, database.getDistinctFavorites().size());

        Stop missing = new Stop();
        missing.setId(1000);
        // Id 1000 matches no row, so no row is changed and 0 comes back.
        assertEquals(0, database.favoriteStop(missing));
    }

    private Stop find(List<Stop> stops, int stopId) {
        for (Stop stop : stops) {
            if (stop.getStop_id() == stopId) {
                return stop;
            }
        }
        throw new AssertionError(stopId);
    }

    private void assertNearestFirst(List<Stop> stops) {
        for (int i = 1; i < stops.size(); i++) {
            assertTrue(stops.get(i - 1).getDistanceTo() <= stops.get(i).getDistanceTo());
        }
    }
}
