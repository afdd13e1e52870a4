// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no reachable registry serves.
// A request carries nothing; see InterstitialAd and AdView.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
