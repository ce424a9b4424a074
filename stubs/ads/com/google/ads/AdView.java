/*
 * Stand-in for the ad SDK's AdView, which no registry serves: a plain empty View that a layout can
 * hold. loadAd and destroy do nothing, so no ad is fetched or shown.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/**
	 * The SDK's constructor reads ad size and unit from layout attributes; this one ignores them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
