/*
 * Binds a list of Stop models to ListView rows. getCount and getItem read the list handed to the
 * constructor, and getView inflates a favorite_list_item row only when no recycled view is given,
 * keeping its two TextViews in a ViewHolder tag so later calls skip the lookups.
 */
package com.zaldevia.cronkite.ontimephx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldevia.cronkite.ontimephx.models.Stop;

import java.util.List;

/**
 * Adapter over the favorite stops; each row shows the stop's name and its direction.
 */
public class FavoriteListAdapter extends BaseAdapter {

	/**
	 * The constructor assigns the caller's list itself, not a copy.
	 */
	List<Stop> mStops;
	LayoutInflater mInflater;

	public FavoriteListAdapter(List<Stop> data, Context context) {

		mStops = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mStops.size();
	}

	@Override
	public Object getItem(int position) {
		return mStops.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position, not the stop.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Stop stop = mStops.get(position);
		ViewHolder viewHolder;

		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.favorite_list_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.name = (TextView)convertView.findViewById(R.id.favoriteName);
			viewHolder.direction = (TextView)convertView.findViewById(R.id.favoriteDirection);

			convertView.setTag(viewHolder);
		}
		else {
			// A recycled view always carries the ViewHolder set when it was inflated above.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(stop.getName());
		viewHolder.direction.setText(stop.getDirection());

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView direction;
	}
}
