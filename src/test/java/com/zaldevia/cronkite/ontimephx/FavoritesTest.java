/*
 * One long Robolectric scenario against the transit data server with the standard timetable.
 * Favorites start empty; the add screen lists 34 stops on its left tab and 35 on its right, and a
 * tap turns a stop's icon on while a second tap turns it off; the choices survive a trip to More
 * info and back; the database then holds three favorites, which the Favorites list shows, and its
 * first row opens Next trains with that stop's id, name and direction.
 */
package com.zaldevia.cronkite.ontimephx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevia.cronkite.ontimephx.db.DatabaseManager;
import com.zaldevia.cronkite.ontimephx.models.Stop;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import transitdata.TransitDataServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    MainActivity activity;

    @Test
    public void addFavoritesStoresTheTappedStopsAndFavoritesListsThemAndOpensNextTrains() throws Exception {
        TransitDataServer server = StandIn.start(StandIn.TIMETABLE);
        try {
            activity = Robolectric.setupActivity(MainActivity.class);
            assertEquals(0, list(R.id.favorite_list).getCount());

            // topLayout opens the add screen on its left tab.
            activity.findViewById(R.id.topLayout).performClick();
            assertTrue(shown() instanceof AddFavoritesFragment);
            assertTrue(activity.findViewById(R.id.leftSide).isSelected());
            ListView stops = list(R.id.add_favorite_list);
            assertEquals(34, stops.getCount());
            // Left tab: rows 0 and 1 are tapped once each and become favorites; row 2 is untouched
            // and keeps the plain icon.
            tap(stops, 0);
            tap(stops, 1);
            assertIcon(stops, 0, R.drawable.favorite_icon_on);
            assertIcon(stops, 2, R.drawable.favorite_icon);

            activity.findViewById(R.id.rightSide).performClick();
            assertTrue(activity.findViewById(R.id.rightSide).isSelected());
            assertEquals(35, stops.getCount());
            // Right tab: row 0 is tapped once and stays on, row 1 twice and goes back off, so this
            // tab adds one favorite, making 2 + 1 = 3.
            tap(stops, 0);
            tap(stops, 1);
            tap(stops, 1);
            assertIcon(stops, 0, R.drawable.favorite_icon_on);
            assertIcon(stops, 1, R.drawable.favorite_icon);

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_more_info));
            assertTrue(shown() instanceof InfoFragment);
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(shown() instanceof AddFavoritesFragment);
            // Coming back from More info, the add screen shows its left tab again with 34 rows.
            assertEquals(34, list(R.id.add_favorite_list).getCount());

            // The database is read directly so the Favorites list can be checked against the
            // stored rows, not only a count.
            DatabaseManager database = new DatabaseManager(activity).open();
            List<Stop> favorites = database.getAllFavorites();
            database.close();
            assertEquals(3, favorites.size());

            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(shown() instanceof FavoritesFragment);
            ListView favoriteList = list(R.id.favorite_list);
            assertEquals(3, favoriteList.getCount());
            View row = favoriteList.getAdapter().getView(0, null, favoriteList);
            assertEquals(favorites.get(0).getName(), ((TextView) row.findViewById(R.id.favoriteName)).getText().toString());
            // The first favorite's direction text is "east".
            assertEquals("east", ((TextView) row.findViewById(R.id.favoriteDirection)).getText().toString());

            tap(favoriteList, 0);
            Fragment nextTrains = shown();
            assertTrue(nextTrains instanceof NextTrainFragment);
            // The row's arguments must match the stored favorite: its stop id and name, with
            // "east" as the direction.
            assertEquals(favorites.get(0).getStop_id(), nextTrains.getArguments().getInt("stop_id"));
            assertEquals(favorites.get(0).getName(), nextTrains.getArguments().getString("name"));
            assertEquals("east", nextTrains.getArguments().getString("direction"));
        } finally {
            server.stop();
        }
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    private void tap(ListView list, int position) {
        // performItemClick with a null view reaches the list's item click listener with the
        // position as the id; idling then runs any transaction it commits.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets pending commits land before the container is read.
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void assertIcon(ListView list, int position, int drawableId) {
        ImageView icon = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.favorite_image);
        Drawable expected = activity.getResources().getDrawable(drawableId);
        // Two drawables loaded from the same resource share a constant state, so assertSame tells
        // which icon the row holds.
        assertSame(expected.getConstantState(), icon.getDrawable().getConstantState());
    }
}
