/*
 * Stand-in for the Google Mobile Ads SDK (the ad service), which no package registry serves: only
 * the members this app calls. No real ad and no network; loads report an ad, a show reports shown,
 * then dismissed.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
