/*
 * Screen that only inflates the about_view layout; it keeps no state and handles no input.
 */
package com.dalmeren;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app name with its version and what the app does.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
	}
}
