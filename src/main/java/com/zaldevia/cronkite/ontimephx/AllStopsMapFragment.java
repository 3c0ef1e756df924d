/*
 * Shows every stop as a map marker whose snippet gives the minutes until the next eastbound and
 * westbound trains. onActivityCreated builds the progress dialog, the action bar, the location
 * provider and the datasource, gets the map, and starts JSONParse on ALL_STOPS_URL. The fetch runs
 * off the main thread. onPostExecute then parses the stops into mValues, checks that Google Play
 * services are present, and calls setupMap to add one marker per stop. Location updates arrive
 * through handleNewLocation and centre the camera on the user. onResume opens the database and
 * connects the provider; onPause closes and disconnects them.
 */
package com.zaldevia.cronkite.ontimephx;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldevia.cronkite.ontimephx.db.DatabaseManager;
import com.zaldevia.cronkite.ontimephx.models.Stop;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllStopsMapFragment extends Fragment implements LocationProvider.LocationCallback {
    static final String TAG = "OnTimePhx";
    /**
     * Public, static and not final, so other code can point the fetch somewhere else before the
     * fragment's view is made.
     */
    public static String ALL_STOPS_URL = "http://transit-data.example/stops";

    private GoogleMap mMap;

    private DatabaseManager mDatasource;

    List<Stop> mValues = null;
    public ProgressDialog mDialog;

    private LocationProvider mLocationProvider;

    ActionBar mActionBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes; the dialog, action bar and location provider
        // are taken from the activity each time the view is made, as a rotation brings a new one.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_stop_map_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, getClass().getSimpleName() + ":entered onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Getting Arrival Times ...");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);

        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("All stops");
        mActionBar.show();

        mLocationProvider = new LocationProvider(getActivity(), this);

        mDatasource = new DatabaseManager(getActivity());

        // The map comes from the nested MapFragment with id map, which the inflated layout has to
        // contain.
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        mMap.setMyLocationEnabled(true);
        // Because the instance is retained, onActivityCreated runs again for each new activity;
        // starting a fresh list keeps a second fetch from adding its stops to the first fetch's
        // stops.
        mValues = new ArrayList<Stop>();
        // Every call to onActivityCreated starts a new fetch and so builds fresh markers on the
        // new map.
        new JSONParse().execute(ALL_STOPS_URL);
    }

    @Override
    public void onResume() {
        mDatasource.open();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("All stops");
        mActionBar.show();
        mLocationProvider.connect();
        super.onResume();
    }

    /**
     * The dialog is dismissed and the nested map fragment removed, so that a rebuilt view after a
     * rotation can add its own map fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDialog.dismiss();
        removeMap(getFragmentManager());
    }

    static void removeMap(FragmentManager fragmentManager) {
        try {
            MapFragment f = (MapFragment) fragmentManager.findFragmentById(R.id.map);
            if (f != null) {
                // commitAllowingStateLoss lets the removal run even after the activity has saved
                // its state; an IllegalStateException from the lookup or the commit is ignored.
                fragmentManager.beginTransaction().remove(f).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onPause() {
        mDatasource.close();
        mLocationProvider.disconnect();
        super.onPause();
    }

    // LocationProvider.LocationCallback interface

    @Override
    public void handleNewLocation(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        // The camera first jumps to the user's position at zoom 14, and then a 2000 ms animation
        // runs to that same zoom level.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f), 2000, null);
    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch begins, so the dialog covers the whole
            // download.
            mDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the main thread and returns whatever getJSONFromUrl gives back for the
            // first URL argument.
            JSONParser jParser = new JSONParser();
            //prepare the json from the passed url.
            return jParser.getJSONFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            //Dismiss dialog when json received
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // A failed fetch gives an empty object, which ends in the JSONException catch.
            try {
                //get stops array from json object
                JSONArray allStops = json.getJSONArray("stops");
                //for each stop, extract it to a variable
                for (int i = 0; i < allStops.length(); i++) {
                    // Each numeric field arrives as a JSON string and is parsed, so "33.45"
                    // becomes 33.45. A JSONException partway through the array ends parsing, keeps
                    // the stops already added, and skips setupMap.
                    JSONObject tempObj = allStops.getJSONObject(i);

                    Stop stop = new Stop();
                    stop.setStop_id(Integer.parseInt(tempObj.getString("stop_id")));
                    stop.setName(tempObj.getString("name"));
                    stop.setLat(Double.parseDouble(tempObj.getString("lat")));
                    stop.setLon(Double.parseDouble(tempObj.getString("lng")));
                    // Each stop's next_train object holds the eastbound and westbound times as
                    // "HH:mm:ss" strings, or "None" where there is no train.
                    stop.setEastBound(tempObj.getJSONObject("next_train").getString("east_bound"));
                    stop.setWestBound(tempObj.getJSONObject("next_train").getString("west_bound"));
                    mValues.add(stop);
                }
                //Load the map now that the stops were parsed and we have coordinates
                int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                if (resultCode == ConnectionResult.SUCCESS)
                    setupMap();
                else {
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 0);
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one gold pin per parsed stop, titled with its name. The snippet lists EB and WB minutes
     * and leaves out a direction whose time is "None"; when both are "None" the snippet is empty.
     * For example, EB "12:10:00" and WB "None" at 12:03:00 give "EB: 7 min".
     */
    public void setupMap() {
        BitmapDescriptor goldIcon = BitmapDescriptorFactory.fromResource(R.drawable.gold_pin);
        //setup the map
        for (Stop stop : mValues) {
            String directionStr = "";

            if (!stop.getEastBound().equals("None") && !stop.getWestBound().equals("None")) {
                directionStr = directionStr +
                        "EB: " + getTimeOfNextTrain(stop.getEastBound()) + " min" + " | " +
                        "WB: " + getTimeOfNextTrain(stop.getWestBound()) + " min";
            } else if (stop.getEastBound().equals("None") && !stop.getWestBound().equals("None")) {
                directionStr = directionStr +
                        "WB: " + getTimeOfNextTrain(stop.getWestBound()) + " min";
            } else if (!stop.getEastBound().equals("None") && stop.getWestBound().equals("None")) {
                directionStr = directionStr +
                        "EB: " + getTimeOfNextTrain(stop.getEastBound()) + " min";
            }

            LatLng mapPoint = new LatLng(stop.getLat(), stop.getLon());

            mMap.addMarker(new MarkerOptions()
                    .position(mapPoint)
                    .title(stop.getName())
                    .snippet(directionStr)
                    .icon(goldIcon));
        }

        // Zoom controls are turned on after all markers have been added.
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Returns whole minutes between now and trainTime ("HH:mm:ss") as a string, or "" if parsing
     * fails. Both times are parsed on the same day; the next train is never behind now, so a time
     * of day before now is after midnight: 23:58:00 against a 00:03:00 train gives 5.
     */
    public String getTimeOfNextTrain(String trainTime){

        String nextTime = "";

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        try {
            // The current time is formatted to HH:mm:ss and parsed back, so it carries the same
            // default date that parsing trainTime gives and only the time of day is compared.
            String nowTime = dateFormat.format(new Date());
            Date date1 = dateFormat.parse(nowTime);
            Date date2 = dateFormat.parse(trainTime);
            long difference = date2.getTime() - date1.getTime();
            // toMinutes truncates toward zero: a gap of 90 s gives 1, and a train 30 s in the past
            // gives 0 rather than wrapping to 1439.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(difference);
            nextTime = "" + (diffMinutes < 0 ? diffMinutes + 24 * 60 : diffMinutes);

        } catch (ParseException e) {
            // On a parse failure nextTime stays "", so the snippet reads "EB:  min".
            e.printStackTrace();
        }

        return nextTime;
    }
}
