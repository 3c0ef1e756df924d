/*
 * Hosts one fragment container. The first creation adds Favorites, and each menu choice replaces
 * the container's fragment through showFragment, which pushes the transaction on the back stack
 * under a name so the home item's popBackStack brings back the screen before it.
 */
package com.zaldevia.cronkite.ontimephx;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The start: opens on Favorites inside R.id.fragment_container, which every screen replaces. The
 * menu reaches All stops and More info; Up pops the back stack.
 */
public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Skipped on recreation, when the fragment manager restores the fragments itself; adding
		// here again would put a second Favorites in the container.
		if(savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new FavoritesFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {

		case android.R.id.home:
			getFragmentManager().popBackStack();
			return true;

		case R.id.action_all_stops:
			showFragment(new AllStopsMapFragment(), "all stops");
			return true;

		case R.id.action_more_info:
			showFragment(new InfoFragment(), "more info");
			return true;
		}
		// Any other item goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	private void showFragment(Fragment fragment, String name) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(name);
		fragmentTransaction.commit();
	}
}
