// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no reachable registry serves.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
