/*
 * Initializes the mobile ads SDK at process start and, once it is ready, loads one interstitial
 * and creates the app-open ad manager held in a static field. The interstitial stays in
 * interstitialAd until it is dismissed, when it is cleared and a new one is requested. showNextAd
 * alternates between showing it and skipping, using a static toggle.
 */
package com.calrotra.callingsantaclaus;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import util.AdSourceToggle;

public class MyWtfApplicationClass extends Application {
    public InterstitialAd interstitialAd;
    public static ReumeAdShow appOpenManager;

    /**
     * Flips AdSourceToggle.useAdmob on every call, so calls alternate. A call made with the flag
     * true shows the interstitial if one is loaded and returns "ADMB". The next call only resets
     * the flag and returns "APPLVN". The tag tells which branch ran, whether or not an ad was
     * actually shown.
     */
    public String showNextAd(final Activity activity) {
        if (AdSourceToggle.useAdmob) {
            AdSourceToggle.useAdmob = false;
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            }
            return "ADMB";
        } else {
            AdSourceToggle.useAdmob = true;
            return "APPLVN";
        }
    }

    public void loadInterstitial() {
        InterstitialAd.load(this, "ca-app-pub-3940256099942544/1631493943", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing before reloading keeps a dismissed ad from being shown again;
                        // the new load fills the field when it completes.
                        interstitialAd = null;
                        loadInterstitial();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // With the field null, showNextAd skips the show on its showing turn.
                interstitialAd = null;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both the first load and the app-open manager wait for initialization to complete, so
        // appOpenManager stays null until then.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadInterstitial();
                appOpenManager = new ReumeAdShow(MyWtfApplicationClass.this);
            }
        });
    }
}
