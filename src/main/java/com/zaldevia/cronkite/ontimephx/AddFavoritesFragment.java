/*
 * Lets the user toggle the favorite status of stops, shown in a westbound tab and an eastbound
 * tab. onActivityCreated opens the database, loads every stop, splits them by direction and binds
 * the adapter to the westbound list. Tab clicks swap which list the adapter holds. Item clicks
 * pick the stop from the list matching mDirection, write the change to the database, update the
 * in-memory flag and redraw. mDirection and the adapter's list must always point to the same tab,
 * because a click position is resolved against the list that mDirection names.
 */
package com.zaldevia.cronkite.ontimephx;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldevia.cronkite.ontimephx.db.DatabaseManager;
import com.zaldevia.cronkite.ontimephx.models.Stop;

import java.util.ArrayList;
import java.util.List;

public class AddFavoritesFragment extends Fragment implements View.OnClickListener {
	
	private static final String TAG = "OnTimePhx";
	
	private DatabaseManager mDatasource;
	
	AddFavoriteListAdapter mAddFavoriteListAdapter;
	
	List<Stop> mValues = new ArrayList<Stop>();
	List<Stop> mEastValues = new ArrayList<Stop>();
	List<Stop> mWestValues = new ArrayList<Stop>();
	/**
	 * Names the tab on screen; onItemClick uses it to decide which list a tapped position indexes
	 * into.
	 */
	String mDirection = "west";
	
	ListView mListView;
	LinearLayout mLeftSide;
	LinearLayout mRightSide;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Pick a favorite");
		actionBar.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_favorites_layout, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		mLeftSide = (LinearLayout)getActivity().findViewById(R.id.leftSide);
		mLeftSide.setOnClickListener(this);
		mLeftSide.setSelected(true);
		
		mRightSide = (LinearLayout)getActivity().findViewById(R.id.rightSide);
		mRightSide.setOnClickListener(this);
		
		mDatasource = new DatabaseManager(getActivity());
		mDatasource.open();	
		
		// Every stop is loaded at once and then split in memory, rather than queried per tab.
		mValues = mDatasource.getAllStops(null);
		
		// The view is made again on coming back from the back stack, so the lists and the tab
		// start over.
		mEastValues.clear();
		mWestValues.clear();
		mDirection = "west";
		
		// Any direction other than "east" lands in the westbound list, so between them the two
		// lists hold every loaded stop.
		for(Stop stop : mValues) {
			
			// Split stops into east or west bound
			if(stop.getDirection().equals("east"))
				mEastValues.add(stop);
			else
				mWestValues.add(stop);
		}
		
		mListView = (ListView)getActivity().findViewById(R.id.add_favorite_list);
		
		// The adapter is given the westbound list itself, matching the "west" default, so flag
		// changes made in onItemClick show after notifyDataSetChanged without rebuilding anything.
		mAddFavoriteListAdapter = new AddFavoriteListAdapter(mWestValues, getActivity());
		mListView.setAdapter(mAddFavoriteListAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Stop stop;
				
				if(mDirection.equals("west"))
					stop = mWestValues.get(position);
				else
					stop = mEastValues.get(position);
				
				// Add favorite
				if(stop.getFavorited() == 0) {
					Log.d(TAG, "Setting direction: " + mDirection);
					mDatasource.favoriteStop(stop);
					// The in-memory flag is updated as well, so the icon flips at once without
					// reloading stops from the database.
					stop.setFavorited(1);
				}
				// Remove favorited status
				else if(stop.getFavorited() == 1) {
					Log.d(TAG, "Unfavoriting: " + stop.getName() + " " + stop.getDirection());
					mDatasource.unFavoriteStop(stop);
					stop.setFavorited(0);
				}
				
				mAddFavoriteListAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View view) {
		
		// Clicks from any view other than the two tab layouts are ignored.
		switch(view.getId()) {
		
		case R.id.leftSide:
			mDirection = "west";
			mLeftSide.setSelected(true);
			mRightSide.setSelected(false);
			// Each tab branch updates mDirection, the selected states, the adapter's list and the
			// redraw together, so the clicked tab and the list stay in step.
			mAddFavoriteListAdapter.setDirection(mDirection);
			mAddFavoriteListAdapter.setData(mWestValues);
			mAddFavoriteListAdapter.notifyDataSetChanged();
			break;
			
		case R.id.rightSide:
			mDirection = "east";
			mRightSide.setSelected(true);
			mLeftSide.setSelected(false);
			mAddFavoriteListAdapter.setDirection(mDirection);
			mAddFavoriteListAdapter.setData(mEastValues);
			mAddFavoriteListAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	public void onResume() {
		
		// The datasource is first opened in onActivityCreated, opened again on every resume, and
		// closed only in onDestroy.
		mDatasource.open();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		
		mDatasource.close();
		super.onDestroy();
	}
}
