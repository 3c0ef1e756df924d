/*
 * Shows a JSONArray of arrival objects as list rows. getCount and getItem read the array directly,
 * and getView inflates next_train_list_item only when no recycled view is given, keeping its two
 * TextViews in a ViewHolder. A row object holding a "direction" key is taken as a no-service
 * placeholder; any other object is formatted through the arrives and departs string resources.
 */
package com.zaldevia.cronkite.ontimephx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter over one direction's arrivals. Each row shows an arrival's scheduled_arrival_time and
 * departure_time; the placeholder of a direction without service ({"direction":"E"} or
 * {"direction":"W"}) shows a row saying there are no trains that way.
 */
public class NextTrainListAdapter extends BaseAdapter {

    JSONArray mTimes;
    Context mContext;
    LayoutInflater mInflater;

    public NextTrainListAdapter(JSONArray data, Context context) {
        mTimes = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTimes.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject gives null rather than throwing when the entry is missing or is not an
        // object.
        return mTimes.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.next_train_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.arrival = (TextView) convertView.findViewById(R.id.arrivalText);
            viewHolder.departure = (TextView) convertView.findViewById(R.id.departureText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JSONObject time = mTimes.optJSONObject(position);
        // Any direction other than "E", such as "W", gets the westbound message.
        if (time.has("direction")) {
            viewHolder.arrival.setText(time.optString("direction").equals("E")
                    ? R.string.no_eastbound_trains : R.string.no_westbound_trains);
            // Cleared so a recycled row does not keep the departure text of an earlier arrival.
            viewHolder.departure.setText("");
        } else {
            // A missing key becomes an empty string through optString, so the row still renders.
            viewHolder.arrival.setText(mContext.getString(R.string.arrives,
                    time.optString("scheduled_arrival_time")));
            viewHolder.departure.setText(mContext.getString(R.string.departs,
                    time.optString("departure_time")));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView arrival;
        TextView departure;
    }
}
