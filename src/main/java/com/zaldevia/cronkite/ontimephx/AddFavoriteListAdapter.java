/*
 * Supplies the rows for the list of stops that can be marked as favorites: each row shows the
 * stop's name and one of two star icons chosen by the stop's favorited flag. The owning fragment
 * swaps the backing list through setData and then has to call notifyDataSetChanged before the list
 * redraws. Rows are recycled by keeping a ViewHolder in each row view's tag, so the child views
 * are looked up only once per inflated row.
 */
package com.zaldevia.cronkite.ontimephx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevia.cronkite.ontimephx.models.Stop;

import java.util.List;

public class AddFavoriteListAdapter extends BaseAdapter {

	// Stop values from current direction
	List<Stop> mStops;
	Context mContext;
	LayoutInflater mInflater;
	String mDirection = "west";
	
	public AddFavoriteListAdapter(List<Stop> data, Context context) {
		
		mStops = data;
		mContext = context;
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
		// The row position doubles as the item id, so ids are only stable while the backing list
		// stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Stop stop = mStops.get(position);
		ViewHolder viewHolder;
		
		// A row is inflated only when the list has no recycled view to hand over; a recycled view
		// already carries its ViewHolder as its tag.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.add_favorite_list_item, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.location = (TextView)convertView.findViewById(R.id.locationText);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.favorite_image);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.location.setText(stop.getName());
		
		// Only a flag of exactly 1 shows the "on" icon; 0 or any other value shows the plain icon.
		if(stop.getFavorited() == 1)
			viewHolder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favorite_icon_on));
		else
			viewHolder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favorite_icon));
		
		return convertView;
	}

	/**
	 * Only the reference is swapped, with no redraw; the caller follows this with
	 * notifyDataSetChanged.
	 */
	public void setData(List<Stop> data) {
		mStops = data;
	}
	
	public void setDirection(String direction) {
		mDirection = direction;
	}
	
	static class ViewHolder {
		TextView location;
		ImageView icon;
	}
}
