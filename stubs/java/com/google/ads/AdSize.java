// Stand-in for AdMob's AdSize (an ad service, not rebuilt here): the one size the app asks for.
package com.google.ads;

public enum AdSize {
	BANNER(320, 50);

	public final int width, height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
