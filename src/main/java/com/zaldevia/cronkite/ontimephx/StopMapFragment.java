/*
 * Shows one stop on a map, reusing the all-stops map layout. Once the activity exists,
 * onActivityCreated reads the arguments, sets the action bar title and Up arrow, adds a single
 * marker whose snippet holds the arrival and departure times, and moves the camera to the stop. On
 * view teardown it hands the fragment manager to AllStopsMapFragment.removeMap.
 */
package com.zaldevia.cronkite.ontimephx;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One stop on a map, opened from a row of Next trains with the arguments name, arrivalTime,
 * departureTime, lat, lon and direction.
 */
public class StopMapFragment extends Fragment {

    ActionBar mActionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_stop_map_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // Needs arguments: getArguments gives null for a fragment created without them, and a
        // missing lat or lon reads as 0.0.
        LatLng latLng = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lon"));

        // The host must be an ActionBarActivity for this cast to hold.
        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(bundle.getString("name"));
        mActionBar.show();

        GoogleMap map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(bundle.getString("name"))
                .snippet("Arrives: " + bundle.getString("arrivalTime")
                        + " | Departs: " + bundle.getString("departureTime")));
        // Zoom 16 is a close street view, tighter than the 14 used when the all-stops map centres
        // on the device.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on each view teardown, such as when Up pops this screen off the back stack.
        AllStopsMapFragment.removeMap(getFragmentManager());
    }
}
