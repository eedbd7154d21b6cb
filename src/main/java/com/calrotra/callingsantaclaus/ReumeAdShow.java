/*
 * Shows an app-open ad when the whole app comes to the foreground. It tracks the front activity
 * through activity lifecycle callbacks and observes the process lifecycle, whose ON_START calls
 * showAdIfAvailable. That method shows a loaded ad over currentActivity unless one is already on
 * screen, and otherwise starts a load. After a shown ad is dismissed, the ad is cleared and the
 * next one is requested.
 */
package com.calrotra.callingsantaclaus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class ReumeAdShow implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/7622187220";
    public Activity currentActivity;
    public final Application application;

    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so it is shared by all instances; it is set when an ad appears on screen and cleared
     * when it is dismissed.
     */
    public static boolean adShowing;

    public ReumeAdShow(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        // A lifecycle registry brings a new observer up to its current state. So if the process is
        // already started, onStart runs right away and, with no ad loaded yet, starts the first
        // load.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * At most one loaded ad is held, and a call made while one is loaded does nothing. A failed
     * load leaves appOpenAd null, so the next foreground start tries again.
     */
    public void loadAd() {
        if (isAdLoaded()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
        AdRequest request = buildAdRequest();
        AppOpenAd.load(
                application, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public final AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdLoaded() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable() {
        if (!adShowing && isAdLoaded() ) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            adShowing = false;
                            loadAd();
                        }

                        // Leaves appOpenAd and adShowing unchanged, so the same ad is tried again
                        // on the next foreground start.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            adShowing = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Start and resume both record the activity, so the ad is shown over whichever activity is
        // in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference when any activity is destroyed, including one that is not the
        // current activity.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }
}
