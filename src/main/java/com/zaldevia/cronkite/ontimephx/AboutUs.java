package com.zaldevia.cronkite.ontimephx;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * About Us: what the app does. Started from More info.
 */
public class AboutUs extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing else is set up here; the layout alone makes the screen.
		setContentView(R.layout.about_us_layout);
	}
}
