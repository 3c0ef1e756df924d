/*
 * Robolectric tests of the Next trains screen against a local transit data server. Each test opens
 * NextTrainFragment for a stop over a fresh MainActivity and waits until its loading dialog closes
 * before reading next_train_list. They cover a two-platform station whose tabs list only arrivals
 * later than now, a one-platform station that opens on its own tab and shows a placeholder on the
 * other, a direction done for the day, a failed fetch that leaves the list without an adapter, and
 * a recreation while loading.
 */
package com.zaldevia.cronkite.ontimephx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import transitdata.TransitDataServer;

@RunWith(RobolectricTestRunner.class)
public class NextTrainTest {

    /**
     * Reads arrival strings such as "11:59:00 PM"; Locale.ENGLISH fixes the AM and PM text.
     */
    static final DateTimeFormatter ARRIVAL_FORMAT = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.ENGLISH);

    TransitDataServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ListView list;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void twoPlatformStationShowsArrivalsAheadPerTabAndARowOpensItsStopMap() throws Exception {
        server = StandIn.start(StandIn.TIMETABLE);
        // open always passes "east" as the direction, so the selected tab shows what the screen
        // chose for the stop itself.
        load(open(9009, "Central Ave & Camelback"));
        assertEquals("Central Ave & Camelback", ((TextView) activity.findViewById(R.id.stopText)).getText().toString());
        assertTrue(activity.findViewById(R.id.leftSide).isSelected());
        assertOnlyArrivalsAhead();

        activity.findViewById(R.id.rightSide).performClick();
        assertOnlyArrivalsAhead();

        activity.findViewById(R.id.leftSide).performClick();
        // The first arrival is kept so the map snippet can be matched to the tapped row.
        String arrival = ((JSONObject) list.getAdapter().getItem(0)).getString("scheduled_arrival_time");
        Marker marker = tap(0);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof StopMapFragment);
        assertEquals("Central Ave & Camelback", marker.getTitle());
        assertEquals(33.508453, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.getSnippet().contains(arrival));
    }

    @Test
    public void onePlatformStationOpensOnItsDirectionAndTheOtherTabShowsNoTrains() throws Exception {
        server = StandIn.start(StandIn.TIMETABLE);
        load(open(9000, "12th Street & Jefferson"));
        // Stop 9000 opens on the right tab even though "east" was passed.
        assertTrue(activity.findViewById(R.id.rightSide).isSelected());
        assertOnlyArrivalsAhead();

        activity.findViewById(R.id.leftSide).performClick();
        // The other tab holds only the no-service placeholder row.
        assertEquals(1, list.getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.arrivalText);
        assertEquals("No westbound trains at this stop", row.getText().toString());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the placeholder opens no map; Next trains stays in the container.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof NextTrainFragment);
    }

    @Test
    public void aDirectionDoneForTheDayLeavesTheOtherDirectionWholeAndAFailedFetchOnlyEndsTheDialog() throws Exception {
        // Trains leave the ends at 23:58 and 23:59. At Central Ave & Camelback the eastbound ones
        // arrive after midnight, so none is left today, and the westbound ones are ahead; at 7th
        // Ave & Camelback it is the other way round.
        server = StandIn.start("first,23:58:00\nlast,23:59:00\nevery,1\n"
                + "9009,Central Ave & Camelback,33.508873,-112.075829,east,2\n"
                + "9037,Central Ave & Camelback,33.508453,-112.074715,west,2\n"
                + "9006,7th Ave & Camelback,33.509289,-112.083946,east,0\n"
                + "9034,7th Ave & Camelback,33.509308,-112.082748,west,0\n");
        // At Central Ave & Camelback two rows show, and the second maps the 9037 platform with its
        // 11:59:00 PM train.
        load(open(9009, "Central Ave & Camelback"));
        assertEquals(2, list.getCount());
        Marker marker = tap(1);
        assertEquals(33.508453, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.getSnippet().contains("11:59:00 PM"));

        load(open(9006, "7th Ave & Camelback"));
        // At 7th Ave & Camelback the opening tab is empty; on the other tab the second row maps
        // the 9006 platform, where an offset of 0 puts the 23:59 train at 23:59, shown as 11:59:00
        // PM.
        assertEquals(0, list.getCount());
        activity.findViewById(R.id.rightSide).performClick();
        marker = tap(1);
        assertEquals(33.509289, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.getSnippet().contains("11:59:00 PM"));

        // With the server stopped the fetch fails; load still returns because the dialog closes,
        // and no adapter is set.
        server.stop();
        load(open(9006, "7th Ave & Camelback"));
        assertNull(list.getAdapter());
    }

    @Test
    public void turningTheDeviceWhileLoadingClosesTheOldDialogAndTheNewScreenOpensRows() throws Exception {
        // AsyncTask work is queued on a paused executor, so the fetch stays pending and the dialog
        // stays up while the activity is recreated.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        server = StandIn.start(StandIn.TIMETABLE);
        NextTrainFragment fragment = open(9009, "Central Ave & Camelback");
        ProgressDialog loading = fragment.mDialog;
        assertTrue(loading.isShowing());
        controller.recreate();
        activity = controller.get();
        // The dialog shown before recreation must be closed by then.
        assertFalse(loading.isShowing());

        // runAll lets the queued fetch finish; load then waits on the fragment object opened
        // before recreation, and its first row must still open a stop map.
        background.runAll();
        load(fragment);
        tap(0);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof StopMapFragment);
    }

    /**
     * Each call builds a fresh activity and replaces its container with a new fragment for the
     * given stop.
     */
    private NextTrainFragment open(int stopId, String name) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        NextTrainFragment fragment = new NextTrainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("stop_id", stopId);
        bundle.putString("name", name);
        bundle.putString("direction", "east");
        fragment.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private void load(final NextTrainFragment fragment) throws Exception {
        // Polls until the fragment is resumed and its dialog no longer shows, which holds whether
        // the fetch worked or failed.
        StandIn.idleUntil(() -> fragment.isResumed() && !fragment.mDialog.isShowing());
        list = (ListView) activity.findViewById(R.id.next_train_list);
    }

    private Marker tap(int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // The first marker of the map now on show is the tapped stop's.
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap().markers.get(0);
    }

    private void assertOnlyArrivalsAhead() throws Exception {
        LocalTime now = LocalTime.now();
        int count = list.getCount();
        // The list must be non-empty and shorter than 1439 rows, one less than the 1440 minutes in
        // a day.
        assertTrue(count > 0 && count < 1439);
        for (int i = 0; i < count; i++) {
            String arrival = ((JSONObject) list.getAdapter().getItem(i)).getString("scheduled_arrival_time");
            // Each arrival must be strictly later than the time taken just before the loop.
            assertTrue(LocalTime.parse(arrival, ARRIVAL_FORMAT).isAfter(now));
        }
    }
}
