// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not served: see README.
package com.google.android.gms.ads;

/**
 * A request for an ad; this stand-in's requests carry nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
