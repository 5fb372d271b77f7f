// Stand-in for the Google Mobile Ads SDK's AdListener, which is not served: see README.
package com.google.android.gms.ads;

/**
 * Told by an ad stand-in when its ad has loaded.
 */
public class AdListener {

    public void onAdLoaded() {
    }
}
