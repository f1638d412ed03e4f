// Stand-in for Google Mobile Ads' AdView: no registry here serves the SDK and no ad service is
// reached. It is an empty view the layout can hold; loadAd only logs the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only logs; the library's AdView requests an ad over the network and shows it.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "ad requested");
	}
}
