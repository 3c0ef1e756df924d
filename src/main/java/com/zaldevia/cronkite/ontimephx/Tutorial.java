package com.zaldevia.cronkite.ontimephx;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Tutorial: how to use the screens: favorites, next trains and maps. Started from More info.
 */
public class Tutorial extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing else is set up here; the layout alone makes the screen.
		setContentView(R.layout.tutorial_layout);
	}
}
