package com.zensavio.family.gaming.team.family.top.videos.fragment;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the app's one interstitial. It is shared by every instance, so the ad prepared on the
 * splash screen is the one that a later screen shows.
 */
public class ZamaAd {
    private static InterstitialAd ad;
    Activity activity;

    public ZamaAd(Activity activity) {
        this.activity = activity;
    }

    /** Replaces the interstitial with a new one and starts loading it. */
    public void PrepareAd() {
        ad = new InterstitialAd(this.activity);
        ad.loadAd(new AdRequest.Builder().build());
    }

    public InterstitialAd getAd() {
        if (ad == null) {
            PrepareAd();
        }
        return ad;
    }
}
