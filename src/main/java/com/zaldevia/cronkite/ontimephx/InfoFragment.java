/*
 * Shows a fixed three-row menu. Tapping a row opens the AboutUs activity, the transit agency's
 * mobile site in a browser through ACTION_VIEW, or the Tutorial activity. The switch in
 * onItemClick selects the action by row position, so the order of mValues and its case numbers
 * must change together.
 */
package com.zaldevia.cronkite.ontimephx;

import android.app.ListFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public class InfoFragment extends ListFragment implements AdapterView.OnItemClickListener {
	
	static final String TAG = "OnTimePhx";
	
	ActionBar mActionBar;
	
	/**
	 * The array order fixes the row positions that onItemClick's cases 0, 1 and 2 depend on.
	 */
	String [] mValues = { "About Us", "Metro Info", "Tutorial" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("More info");
		mActionBar.show();
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.i(TAG, getClass().getSimpleName() + ":entered onCreateView()");
		
		return inflater.inflate(R.layout.info_list_layout, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, getClass().getSimpleName() + ":entered onActivityCreated()");
		
		// Each string fills text1 in the platform's one-line list row layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1, mValues);

		setListAdapter(adapter);
		// The fragment itself handles row taps through onItemClick.
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Any position outside 0 to 2 does nothing.
		switch(position) {
		
		case 0:
			Intent about_us_intent = new Intent(getActivity() , AboutUs.class);
			startActivity(about_us_intent);
			break;
			
		case 1:
			String url = "http://mobile.valleymetro.org";
			// This implicit intent needs an installed app that can view the URL; if none is
			// present, startActivity throws ActivityNotFoundException.
			Intent metro_intent = new Intent(Intent.ACTION_VIEW);
			metro_intent.setData(Uri.parse(url));
			startActivity(metro_intent);
			break;
			
		case 2:
			Intent tutorial_intent = new Intent(getActivity() , Tutorial.class);
			startActivity(tutorial_intent);
			break;
		}
	}
	
	@Override
	public void onResume() {
		
		// The title is set again on resume because onCreate, which set it first, does not run when
		// the user returns to this fragment.
		mActionBar.setTitle("More info");
		super.onResume();
	}

}
