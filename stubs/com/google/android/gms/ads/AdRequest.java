/* Plain stand-in for the Google Mobile Ads library, not the library: it never serves an ad. */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
