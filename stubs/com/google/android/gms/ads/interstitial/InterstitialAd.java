/*
 * Stand-in for the Google Mobile Ads SDK (the ad service), which no package registry serves: only
 * the members this app calls. No real ad and no network; loads report an ad, a show reports shown,
 * then dismissed.
 */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        deliver(callback, new InterstitialAd());
    }
}
