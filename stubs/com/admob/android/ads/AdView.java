/*
 * Stand-in for the AdMob ad service's AdView (the SDK is not served here). A plain empty View that
 * inflates from XML and keeps what Helper.startAdmob sets; it shows and fetches no ads.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Setters only fill fields that the getters echo back; unlike AdMob, no timer ever refreshes ads
 * at the set interval.
 */
public class AdView extends View {
    private int requestInterval;
    private boolean freshAdRequested;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Seconds between ad refreshes; 0 never refreshes. */
    public void setRequestInterval(int seconds) {
        requestInterval = seconds;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    /** Asks for an ad; this stand-in only notes that it was asked. */
    public void requestFreshAd() {
        freshAdRequested = true;
    }

    public boolean isFreshAdRequested() {
        return freshAdRequested;
    }
}
