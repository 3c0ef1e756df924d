/*
 * Lists the user's favorite stops and moves to other screens from here. Tapping a stop replaces
 * the fragment container with NextTrainFragment, passing the stop's id, name and direction as
 * arguments. Tapping the add icon or the top layout replaces it with AddFavoritesFragment. Both
 * transactions go on the back stack, so Back returns here and rebuilds the view; onActivityCreated
 * then reloads favorites from the database, which makes changes made in AddFavoritesFragment
 * appear.
 */
package com.zaldevia.cronkite.ontimephx;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaldevia.cronkite.ontimephx.db.DatabaseManager;
import com.zaldevia.cronkite.ontimephx.models.Stop;

import java.util.List;

public class FavoritesFragment extends Fragment implements View.OnClickListener {
	
	private FragmentManager mFragmentManager;
	
	ActionBar mActionBar;
	
	ListView mListView;
	FavoriteListAdapter mFavoriteListAdapter;
	List<Stop> mValues = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs once per instance, so the title set here does not come back after
		// returning from another fragment; onResume sets it again.
		mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("Favorites");
		mActionBar.show();
		
		// The manager is cached here and used by both click paths to replace the container.
		mFragmentManager = getFragmentManager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.favorites_layout, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Get the database and pull list of favorites
		DatabaseManager datasource = new DatabaseManager(getActivity());
		datasource.open();
		mValues = datasource.getAllFavorites();
		datasource.close();
		
		mListView = (ListView)getActivity().findViewById(R.id.favorite_list);
		// Set the list adapter
		mFavoriteListAdapter = new FavoriteListAdapter(mValues, getActivity());
		mListView.setAdapter(mFavoriteListAdapter);
		
		// Listen to add button and top layout
		ImageView addFavoriteIcon = (ImageView)getActivity().findViewById(R.id.addFavoriteIcon);
		addFavoriteIcon.setOnClickListener(this);
		
		RelativeLayout topLayout = (RelativeLayout)getActivity().findViewById(R.id.topLayout);
		topLayout.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes mValues, which is the same list the adapter shows, so the
				// tapped row and the stop passed on always match.
				FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
				Fragment nextTrainFragment = new NextTrainFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("stop_id", mValues.get(position).getStop_id());
				bundle.putString("name", mValues.get(position).getName());
				// NextTrainFragment receives these three values under the keys "stop_id", "name"
				// and "direction".
				bundle.putString("direction", mValues.get(position).getDirection());
				nextTrainFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.fragment_container, nextTrainFragment);
				fragmentTransaction.addToBackStack("pick stop");
				fragmentTransaction.commit();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		
		// Both ids fall through to the same transaction, so the top layout and the add icon act
		// alike.
		case R.id.topLayout:
		case R.id.addFavoriteIcon:
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container, new AddFavoritesFragment());
			fragmentTransaction.addToBackStack("add favorites");
			fragmentTransaction.commit();
			break;
		}
	}
	
	@Override
	public void onResume() {
		
		// Restores the title after a popped fragment such as AddFavoritesFragment, which sets its
		// own title.
		mActionBar.setTitle("Favorites");
		super.onResume();
	}
}
