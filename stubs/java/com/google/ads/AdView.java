// Stand-in for AdMob's AdView (an ad service, not rebuilt here): a plain bar of the banner's size
// that fetches nothing and shows a fixed "Ad" label once an ad is asked for.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}

	public void destroy() {
		setText("");
	}
}
