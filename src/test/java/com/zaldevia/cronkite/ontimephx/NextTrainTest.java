package com.zaldevia.cronkite.ontimephx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import transitdata.TransitDataServer;

@RunWith(RobolectricTestRunner.class)
public class NextTrainTest {

    static final DateTimeFormatter ARRIVAL_FORMAT = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.ENGLISH);

    TransitDataServer server;
    MainActivity activity;
    ListView list;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void twoPlatformStationShowsArrivalsAheadPerTabAndARowOpensItsStopMap() throws Exception {
        open(StandIn.TIMETABLE, 9009, "Central Ave & Camelback");
        assertEquals("Central Ave & Camelback", ((TextView) activity.findViewById(R.id.stopText)).getText().toString());
        assertTrue(activity.findViewById(R.id.leftSide).isSelected());
        assertOnlyArrivalsAhead();

        activity.findViewById(R.id.rightSide).performClick();
        assertOnlyArrivalsAhead();

        activity.findViewById(R.id.leftSide).performClick();
        String arrival = ((JSONObject) list.getAdapter().getItem(0)).getString("scheduled_arrival_time");
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof StopMapFragment);
        Marker marker = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap().markers.get(0);
        assertEquals("Central Ave & Camelback", marker.getTitle());
        assertEquals(33.508453, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.getSnippet().contains(arrival));
    }

    @Test
    public void onePlatformStationOpensOnItsDirectionAndTheOtherTabShowsNoTrains() throws Exception {
        open(StandIn.TIMETABLE, 9000, "12th Street & Jefferson");
        assertTrue(activity.findViewById(R.id.rightSide).isSelected());
        assertOnlyArrivalsAhead();

        activity.findViewById(R.id.leftSide).performClick();
        assertEquals(1, list.getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.arrivalText);
        assertEquals("No westbound trains at this stop", row.getText().toString());
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof NextTrainFragment);
    }

    @Test
    public void noArrivalLeftShowsNoListAndDismissesTheDialog() throws Exception {
        open("first,00:00:00\nlast,00:00:00\nevery,1\n"
                + "9009,Central Ave & Camelback,33.508873,-112.075829,east,0\n"
                + "9037,Central Ave & Camelback,33.508453,-112.074715,west,0\n", 9009, "Central Ave & Camelback");
        assertNull(list.getAdapter());
    }

    private void open(String timetable, int stopId, String name) throws Exception {
        server = StandIn.start(timetable);
        activity = Robolectric.setupActivity(MainActivity.class);
        final NextTrainFragment fragment = new NextTrainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("stop_id", stopId);
        bundle.putString("name", name);
        bundle.putString("direction", "east");
        fragment.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        StandIn.idleUntil(() -> fragment.mDialog != null && fragment.isResumed() && !fragment.mDialog.isShowing());
        list = (ListView) activity.findViewById(R.id.next_train_list);
    }

    private void assertOnlyArrivalsAhead() throws Exception {
        LocalTime now = LocalTime.now();
        int count = list.getCount();
        assertTrue(count > 0 && count < 1439);
        for (int i = 0; i < count; i++) {
            String arrival = ((JSONObject) list.getAdapter().getItem(i)).getString("scheduled_arrival_time");
            assertTrue(LocalTime.parse(arrival, ARRIVAL_FORMAT).isAfter(now));
        }
    }
}
