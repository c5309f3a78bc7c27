/*
 * Stand-in for the ad service's banner view (the ads SDK is not served and an ad service is not
 * rebuilt): it lets the layouts inflate R.id.adView and lets loadAd run. It shows nothing and
 * loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
