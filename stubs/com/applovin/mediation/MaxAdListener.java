/*
 * Stand-in for the AppLovin MAX SDK (the ad service), which no package registry serves: only the
 * members this app calls. No real ad and no network; a load reports an ad, a show reports
 * displayed, then hidden.
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
