// Stand-in for the Google Mobile Ads SDK's AdListener: ads are a service not rebuilt here.
package com.google.android.gms.ads;

/** Told of an ad's events. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
