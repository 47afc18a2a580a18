/* Plain stand-in for the Google Mobile Ads library, not the library: it never serves an ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
