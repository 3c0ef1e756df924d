/*
 * Checks the More info screen: it lists three items, and tapping them in order must start AboutUs,
 * a view intent for a mobile web address, and Tutorial; last, both activities are set up on their
 * own.
 */
package com.zaldevia.cronkite.ontimephx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Test
    public void itemsStartAboutUsTheMetroSiteAndTutorial() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_more_info));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(3, list.getCount());

        list.performItemClick(null, 0, 0);
        // getNextStartedActivity takes the intent off the queue, so each assert sees the one
        // started by the tap just before it.
        assertEquals(AboutUs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        Intent metro = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, metro.getAction());
        // The second item opens its web address through ACTION_VIEW rather than starting an
        // activity of this app.
        assertEquals("http://mobile.valleymetro.org", metro.getDataString());
        list.performItemClick(null, 2, 2);
        assertEquals(Tutorial.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // These two runs pass when setting up each activity does not throw.
        Robolectric.setupActivity(AboutUs.class);
        Robolectric.setupActivity(Tutorial.class);
    }
}
