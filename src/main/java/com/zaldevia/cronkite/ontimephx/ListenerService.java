/*
 * Answers messages from a connected wearable whose path holds a stop id, latitude and longitude
 * joined by "|" or "/". A "|" message fetches the stop's arrival data, then a driving-directions
 * query from the stop to the given position, and sends the stop JSON, position and distance text
 * back. A "/" message reads the favorite stops from the local database and sends them as a JSON
 * array. The fields hold the latest request and are shared by the worker threads and background
 * tasks, so each new message overwrites them. Replies go to the node that retrieveDeviceNode
 * found, so it runs before either send.
 */
package com.zaldevia.cronkite.ontimephx;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldevia.cronkite.ontimephx.db.DatabaseManager;
import com.zaldevia.cronkite.ontimephx.models.Stop;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  ListenerService extends WearableListenerService {

    private static final String TAG = "OnTImePhx";
    String mLat;
    String mLon;
    /**
     * Distance text from the directions reply; null when getDistance found no route.
     */
    String mDistance;
    public String mStopId;
    /**
     * 0 asks for stop times and 1 for favorites, chosen by the separator in handleRequest.
     */
    int mType = 0;
    String mURL;
    static String URL_PREFIX = "http://transitdata.jmc.asu.edu/times/";
    static String DIRECTIONS_URL = "http://maps.googleapis.com/maps/api/directions/json";
    /**
     * The stop reply is kept between the two fetches because the directions callback sends it once
     * the distance arrives.
     */
    JSONObject mJson;

    /**
     * Id of the first connected node. With no node connected it keeps its earlier value, and while
     * it is null the send methods send nothing.
     */
    String nodeId;

    /**
     * Longest wait, in milliseconds, for each blockingConnect before the call after it goes ahead.
     */
    private static final long CONNECTION_TIME_OUT_MS = 100;
    private GoogleApiClient client;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        handleRequest(messageEvent.getPath());
    }

    /**
     * Example: "1234|33.42|-111.93" gives stop id "1234", lat "33.42", lon "-111.93" and type 0,
     * and "1234/33.42/-111.93" gives the same fields with type 1. "|" is checked first, so a path
     * with both separators is a times request. A path with neither separator keeps the previous
     * fields and type.
     */
    private void handleRequest(String message) {
        if (message.contains("|")) {
            String[] messages = message.split(Pattern.quote("|"));
            mStopId = messages[0];
            mLat = messages[1];
            mLon = messages[2];
            mType = 0;
        } else if (message.contains("/")) {
            String[] messages = message.split(Pattern.quote("/"));
            mStopId = messages[0];
            mLat = messages[1];
            mLon = messages[2];
            mType = 1;
        }
        initApi();
    }
    private void initApi() {
        client = getGoogleApiClient(this);
        retrieveDeviceNode();
    }

    private GoogleApiClient getGoogleApiClient(Context context) {
        return new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();
    }
    /**
     * Runs on its own thread because blockingConnect and await block and must not run on the main
     * thread.
     */
    private void retrieveDeviceNode() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                client.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
                NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(client).await();
                List<Node> nodes = result.getNodes();

                if (nodes.size() > 0) {

                    nodeId = nodes.get(0).getId();
                }
                // Branches on the request type that handleRequest set before this thread started.
                if (mType == 0)
                    getStopInfo(mStopId);
                else
                    getFavorites();
            }
        }).start();

    }
    /**
     * Called from the directions callback on the main thread, so the connect and send move to a
     * worker thread.
     */
    private void sendStopInfo(final JSONObject json) {
        if (nodeId != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    client.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
                    // All the data goes in the message path, joined by "|". A null distance is
                    // written as the text "null".
                    Wearable.MessageApi.sendMessage(client, nodeId,  json.toString()+"|"+mLat+"|"+mLon+"|"+mDistance, null);
                }
            }).start();
        }
    }

    private void sendFavorites(final String stops) {
        if (nodeId != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    client.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
                    Wearable.MessageApi.sendMessage(client, nodeId, stops, null);
                }
            }).start();
        }
    }


    /**
     * Always returns an empty string. The result arrives later through JSONParse, setupDistance,
     * JSONParseDistance and then sendStopInfo.
     */
    public String getStopInfo (String stop_id) {
        mURL = URL_PREFIX + stop_id;
        new JSONParse().execute(mURL);
        return "";
    }

    /**
     * Runs on the retrieveDeviceNode thread, so the database read stays off the main thread. Each
     * favorite carries the request's own latitude and longitude. A stop that fails to serialize is
     * skipped, and an empty table sends "[]".
     */
    public void getFavorites() {
        List<Stop> values;
        DatabaseManager datasource = new DatabaseManager(this);
        datasource.open();

        values = datasource.getDistinctFavorites();
        JSONArray favorites = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            try {
                Stop tempStop = values.get(i);
                JSONObject favorite = new JSONObject();
                favorite.put("name", tempStop.getName());
                favorite.put("stop_id", tempStop.getStop_id());
                favorite.put("lat", mLat);
                favorite.put("lon", mLon);
                favorites.put(favorite);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        datasource.close();
        sendFavorites(favorites.toString());
    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // getting JSON string from URL
            JSONParser jParser = new JSONParser();
            return jParser.getJSONFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            mJson = json;
            setupDistance(json);
        }
    }

    /**
     * One stop_info entry uses the keys "lat"/"lng", and two or more (an interchange) use
     * "stop_lat"/"stop_lng" of the first entry. On a JSONException no directions fetch starts, so
     * no reply is sent for this request.
     */
    public void setupDistance(JSONObject json) {
        try {
            JSONArray stopInfoArray = json.getJSONArray("stop_info");
            double stopLat;
            double stopLon;
            if (stopInfoArray.length() < 2) {
                stopLat = Double.parseDouble(stopInfoArray.getJSONObject(0).getString("lat"));
                stopLon = Double.parseDouble(stopInfoArray.getJSONObject(0).getString("lng"));
            } else {
                stopLat = Double.parseDouble(stopInfoArray.getJSONObject(0).getString("stop_lat"));
                stopLon = Double.parseDouble(stopInfoArray.getJSONObject(0).getString("stop_lng"));
            }
            double myLat = Double.parseDouble(mLat);
            double myLon = Double.parseDouble(mLon);

            // The origin is the stop and the destination is the device position.
            String url = makeURL(stopLat, stopLon, myLat, myLon);

            new JSONParseDistance().execute(url);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: makeURL(33.45, -112.07, 33.42, -111.94) appends
     * "?origin=33.45,-112.07&destination=33.42,-111.94" and then the fixed options.
     */
    public String makeURL(double sourcelat, double sourcelon, double destlat, double destlon) {
        StringBuilder urlString = new StringBuilder();
        urlString.append(DIRECTIONS_URL)
                .append("?origin=")// from
                .append(Double.toString(sourcelat))
                .append(",")
                .append(Double.toString(sourcelon))
                .append("&destination=")// to
                .append(Double.toString(destlat))
                .append(",")
                .append(Double.toString(destlon))
                .append("&sensor=false&mode=driving&alternatives=true");
        return urlString.toString();
    }

    private class JSONParseDistance extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // getting JSON string from URL
            JSONParser jParser = new JSONParser();
            return jParser.getJSONFromUrl(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            mDistance = getDistance(json);

            sendStopInfo(mJson);


        }
    }


    /**
     * Reads routes[0].legs[0].distance.text. Any missing key or empty array ends in a
     * JSONException and a null result.
     */
    public String getDistance(JSONObject json) {
        String distance = null;
        try {
            JSONArray routesArray = json.getJSONArray("routes");
            JSONObject routes = routesArray.getJSONObject(0);
            JSONArray legsArray = routes.getJSONArray("legs");
            JSONObject legs = legsArray.getJSONObject(0);
            JSONObject distanceObj = legs.getJSONObject("distance");
            distance = distanceObj.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return distance;
    }

}
