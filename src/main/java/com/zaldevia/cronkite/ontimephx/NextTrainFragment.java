/*
 * Shows the upcoming train arrivals at one stop, split into eastbound and westbound lists, with
 * two side panels that switch between them. JSONParse fetches the stop's times and, on the main
 * thread, keeps only arrivals still ahead. It records each direction's coordinates and next train
 * in mEastStop/mWestStop and shows one direction through setTimeList. Tapping a row opens
 * StopMapFragment with that row's times and the shown direction's coordinates. The instance is
 * retained across configuration changes, so onActivityCreated rebuilds the dialog, view references
 * and fragment manager for the new activity and starts a new fetch.
 */
package com.zaldevia.cronkite.ontimephx;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevia.cronkite.ontimephx.models.Stop;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextTrainFragment extends Fragment implements View.OnClickListener {

    static final String TAG = "OnTimePhx";
    String mURL;
    static String URL_PREFIX = "http://transitdata.jmc.asu.edu/times/";
    ListView mListView;
    String mStopTitle;
    private FragmentManager mFragmentManager;
    public ProgressDialog mDialog;
    NextTrainListAdapter mNextTrainListAdapter;

    /**
     * Either "west" or "east". It picks which list is shown and which stop's coordinates a tap
     * uses. It is set from the arguments, then by the fetch and by the side panels.
     */
    String mDirection = "west";
    /**
     * Filtered arrivals for each direction, or a one-element placeholder holding only "direction"
     * for a direction with no service. Both are null until the first fetch completes.
     */
    JSONArray mWestbound;
    JSONArray mEastbound;
    /**
     * Name, coordinates and next arrival for each direction. For a single-entry stop only the
     * served direction is filled, and the other Stop stays empty.
     */
    Stop mWestStop;
    Stop mEastStop;
    LinearLayout mLeftSide;
    LinearLayout mRightSide;
    /**
     * The list currently shown, kept by setTimeList so that row positions index the same array.
     */
    JSONArray mValues;
    JSONArray stopInfoArray;

    ActionBar mActionBar;
    int mStopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)  {
        return inflater.inflate(R.layout.next_train_layout, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Made with the activity this view is in, as is the fragment manager: after a rotation
        // the retained instance is in a new activity.
        /**
         * Progress Dialog for User Interaction
         */
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Getting Arrival Times ...");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);

        mFragmentManager = getFragmentManager();

        Bundle bundle = this.getArguments();
        // The arguments must hold "stop_id", "name" and "direction". The stop id is appended to
        // the times prefix to form the fetch address.
        mStopId = bundle.getInt("stop_id");
        mURL = URL_PREFIX + mStopId;
        mStopTitle = bundle.getString("name");
        // Only a starting value: the fetch sets the direction again from the stop data.
        mDirection = bundle.getString("direction");

        // Looked up through the activity, which works once this fragment's layout is attached.
        mListView = (ListView) getActivity().findViewById(R.id.next_train_list);
        mLeftSide = (LinearLayout) getActivity().findViewById(R.id.leftSide);
        mLeftSide.setOnClickListener(this);
        mRightSide = (LinearLayout) getActivity().findViewById(R.id.rightSide);
        mRightSide.setOnClickListener(this);

        // The left panel stands for westbound and the right for eastbound, as in onClick.
        mLeftSide.setSelected(true);
        mRightSide.setSelected(false);

        TextView stopText = (TextView) getActivity().findViewById(R.id.stopText);
        stopText.setText(mStopTitle);

        // load the arrival times in the background
        new JSONParse().execute(mURL);

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // A one-element list is the placeholder for a direction with no service,
                    // holding only a "direction" key. Taps on it are ignored. The row position
                    // indexes the list shown, mValues, for the name and mEastbound/mWestbound
                    // for the times.
                    if (mValues.length() != 1) {
                        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                        Stop stop = new Stop();
                        stop.setName(mValues.getJSONObject(position).getString("stop_name"));
                        // Coordinates come from the direction's Stop and times from the tapped
                        // row. The map fragment also receives the direction.
                        if (mDirection.equals("east")) {
                            stop.setLon(mEastStop.getLon());
                            stop.setLat(mEastStop.getLat());
                            stop.setArrivalTime(mEastbound.getJSONObject(position).getString("scheduled_arrival_time"));
                            stop.setDepartureTime(mEastbound.getJSONObject(position).getString("departure_time"));

                        } else {
                            stop.setLon(mWestStop.getLon());
                            stop.setLat(mWestStop.getLat());
                            stop.setArrivalTime(mWestbound.getJSONObject(position).getString("scheduled_arrival_time"));
                            stop.setDepartureTime(mWestbound.getJSONObject(position).getString("departure_time"));

                        }
                        //Fragment setup
                        StopMapFragment stopMapFragment = new StopMapFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("name", stop.getName());
                        arguments.putString("arrivalTime", stop.getArrivalTime());
                        arguments.putString("departureTime", stop.getDepartureTime());
                        arguments.putDouble("lat", stop.getLat());
                        arguments.putDouble("lon", stop.getLon());
                        arguments.putString("direction", mDirection);
                        stopMapFragment.setArguments(arguments);
                        fragmentTransaction.replace(R.id.fragment_container, stopMapFragment);
                        // The back stack entry lets the back button return to this list.
                        fragmentTransaction.addToBackStack("map a stop");
                        fragmentTransaction.commit();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }



    /**
     * Runs on every resume, including a return from the map fragment, so the title and up button
     * are set each time.
     */
    public void onResume() {
        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("Next train arrives in");

        mActionBar.show();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to this view's activity; a fetch started again shows a new one.
        mDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Builds a new adapter on each call rather than updating the old one. mValues follows, so taps
     * index the array shown.
     */
    public void setTimeList(JSONArray values) {
        mValues = values;
        mNextTrainListAdapter = new NextTrainListAdapter(values, this.getActivity());

        mListView.setAdapter(mNextTrainListAdapter);
        mNextTrainListAdapter.notifyDataSetChanged();
    }

    /**
     * Formatting now and parsing it back drops the date, so both values are times of day on the
     * same base day and their difference is only the time gap. The result is now minus the given
     * time in whole minutes, truncated toward zero. At 10:15:00 AM, "10:20:00 AM" gives "-5" and
     * "10:10:00 AM" gives "5". Callers keep an arrival only if the result contains "-", so it must
     * be at least a minute ahead. An unparsable time gives "".
     */
    public String getTimeOfNextTrain(String time) {
        String msg = "";
        // Locale.ENGLISH makes "AM"/"PM" format and parse the same way on any device locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
        try {
            Date date = new Date();
            String currentTime = timeFormat.format(date);

            Date d1 = timeFormat.parse(currentTime);
            Date d2 = timeFormat.parse(time);
            long diff = d1.getTime() - d2.getTime();
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            msg = minutes + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return msg.trim();
    }


    /**
     * Switching direction shows the list that is already filtered; no new fetch is made.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftSide:
                mDirection = "west";
                mLeftSide.setSelected(true);
                mRightSide.setSelected(false);
                setTimeList(mWestbound);
                break;

            case R.id.rightSide:
                mDirection = "east";
                mRightSide.setSelected(true);
                mLeftSide.setSelected(false);
                setTimeList(mEastbound);
                break;
        }

    }

    /**
     * Fetches the stop's times in the background. onPreExecute and onPostExecute run on the main
     * thread, where the views and the dialog can be touched.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // getting JSON string from URL
            JSONParser jParser = new JSONParser();
            return jParser.getJSONFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            JSONArray tempWestbound;
            JSONArray tempEastbound;

            try {


                stopInfoArray= json.getJSONArray("stop_info");
                mEastStop = new Stop();
                mWestStop = new Stop();

                if (stopInfoArray.length() < 2) { // shows if the length of the stops list is 1
                    // A single-entry stop serves one direction, and the next_train value "None"
                    // marks the unserved one. When "east_bound" is "None", east gets a placeholder
                    // and west is filled and shown. If neither direction is "None", neither branch
                    // runs and the lists keep their earlier contents.
                    if (stopInfoArray.getJSONObject(0).getJSONObject("next_train").getString("east_bound").equals("None")) {

                        mEastbound = new JSONArray();
                        JSONObject tempObj = new JSONObject();
                        tempObj.put("direction", "E");
                        mEastbound.put(tempObj);

                        mWestbound = new JSONArray();
                        tempWestbound = json.getJSONArray("stop_times_west");
                        // Keeps only arrivals at least a minute ahead, in the reply's order, so
                        // index 0 is the next train.
                        for (int i = 0; i < tempWestbound.length(); i++) {
                            if (getTimeOfNextTrain(tempWestbound.getJSONObject(i).getString("scheduled_arrival_time")).contains("-")) {
                                mWestbound.put(tempWestbound.get(i));
                            }
                        }


                        mWestStop.setName(stopInfoArray.getJSONObject(0).getString("name"));
                        mWestStop.setLat(Double.parseDouble(stopInfoArray.getJSONObject(0).getString("lat")));
                        mWestStop.setLon(Double.parseDouble(stopInfoArray.getJSONObject(0).getString("lng")));
                        // The first remaining arrival becomes the stop's next train. If no arrival
                        // remains, the stop has none and the list is empty.
                        if (mWestbound.length() > 0) {
                            mWestStop.setArrivalTime(mWestbound.getJSONObject(0).getString("scheduled_arrival_time"));
                            mWestStop.setDepartureTime(mWestbound.getJSONObject(0).getString("departure_time"));
                        }


                        mLeftSide.setSelected(true);
                        mRightSide.setSelected(false);
                        mDirection = "west";
                        mValues = mWestbound;

                        setTimeList(mWestbound);

                    } else if (stopInfoArray.getJSONObject(0).getJSONObject("next_train").getString("west_bound").equals("None")) {
                        mWestbound = new JSONArray();
                        JSONObject tempObj = new JSONObject();
                        tempObj.put("direction", "W");
                        mWestbound.put(tempObj);


                        mEastbound = new JSONArray();
                        tempEastbound = json.getJSONArray("stop_times_east");
                        for (int i = 0; i < tempEastbound.length(); i++) {
                            if (getTimeOfNextTrain(tempEastbound.getJSONObject(i).getString("scheduled_arrival_time")).contains("-")) {
                                mEastbound.put(tempEastbound.get(i));
                            }
                        }
                        mEastStop.setName(stopInfoArray.getJSONObject(0).getString("name"));
                        mEastStop.setLat(Double.parseDouble(stopInfoArray.getJSONObject(0).getString("lat")));
                        mEastStop.setLon(Double.parseDouble(stopInfoArray.getJSONObject(0).getString("lng")));
                        if (mEastbound.length() > 0) {
                            mEastStop.setArrivalTime(mEastbound.getJSONObject(0).getString("scheduled_arrival_time"));
                            mEastStop.setDepartureTime(mEastbound.getJSONObject(0).getString("departure_time"));
                        }


                        mLeftSide.setSelected(false);
                        mRightSide.setSelected(true);
                        mDirection = "east";
                        mValues = mEastbound;

                        setTimeList(mEastbound);
                    }
                } else { // if it is an interchange station
                    mEastbound = new JSONArray();
                    tempEastbound = json.getJSONArray("stop_times_east");
                    for (int i = 0; i < tempEastbound.length(); i++) {
                        if (getTimeOfNextTrain(tempEastbound.getJSONObject(i).getString("scheduled_arrival_time")).contains("-")) {
                            mEastbound.put(tempEastbound.get(i));
                        }
                    }
                    mEastStop.setName(stopInfoArray.getJSONObject(0).getString("stop_name"));
                    mEastStop.setLat(Double.parseDouble(stopInfoArray.getJSONObject(0).getString("stop_lat")));
                    mEastStop.setLon(Double.parseDouble(stopInfoArray.getJSONObject(0).getString("stop_lng")));
                    if (mEastbound.length() > 0) {
                        mEastStop.setArrivalTime(mEastbound.getJSONObject(0).getString("scheduled_arrival_time"));
                        mEastStop.setDepartureTime(mEastbound.getJSONObject(0).getString("departure_time"));
                    }




                    mWestbound = new JSONArray();
                    tempWestbound = json.getJSONArray("stop_times_west");
                    for (int i = 0; i < tempWestbound.length(); i++) {
                        if (getTimeOfNextTrain(tempWestbound.getJSONObject(i).getString("scheduled_arrival_time")).contains("-")) {
                            mWestbound.put(tempWestbound.get(i));
                        }
                    }
                    mWestStop.setName(stopInfoArray.getJSONObject(0).getString("stop_name"));
                    mWestStop.setLat(Double.parseDouble(stopInfoArray.getJSONObject(1).getString("stop_lat")));
                    mWestStop.setLon(Double.parseDouble(stopInfoArray.getJSONObject(1).getString("stop_lng")));
                    if (mWestbound.length() > 0) {
                        mWestStop.setArrivalTime(mWestbound.getJSONObject(0).getString("scheduled_arrival_time"));
                        mWestStop.setDepartureTime(mWestbound.getJSONObject(0).getString("departure_time"));
                    }


                    mDirection = "west";
                    mValues = mWestbound;

                    setTimeList(mWestbound);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after a successful parse and also after a JSONException (a failed fetch gives an
            // empty object), so the dialog does not stay up.
            mDialog.dismiss();
        }

    }


}
