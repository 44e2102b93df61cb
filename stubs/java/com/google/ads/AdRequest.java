// Stand-in for AdMob's AdRequest (an ad service, not rebuilt here): it asks for nothing.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String device) {
		// the stand-in serves no ads, test or real
	}
}
