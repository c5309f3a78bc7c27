/*
 * Stand-in for the ad service's request (the ads SDK is not served and an ad service is not
 * rebuilt): only what AdView.loadAd is given, built by new AdRequest.Builder().build().
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
