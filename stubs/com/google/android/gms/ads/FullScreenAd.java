/*
 * Stand-in for the Google Mobile Ads SDK (the ad service), which no package registry serves: only
 * the members this app calls. No real ad and no network; loads report an ad, a show reports shown,
 * then dismissed.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** What the interstitial and the app-open ad share: a load answered on the main thread, a show. */
public abstract class FullScreenAd {
    public FullScreenContentCallback fullScreenContentCallback;

    public static <AdT> void deliver(final AdLoadCallback<AdT> callback, final AdT ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
