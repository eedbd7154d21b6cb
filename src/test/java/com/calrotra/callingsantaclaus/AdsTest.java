/*
 * Checks the application's ad handling under Robolectric. The first test calls showNextAd three
 * times and expects the returned label to alternate. It also expects a shown interstitial to be
 * cleared and replaced by a new one once the looper runs, and the other label's turn to leave the
 * interstitial field untouched. The second test sends an activity to the background and back, and
 * expects the app-open manager to show and clear its loaded ad on return, then load another.
 */
package com.calrotra.callingsantaclaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The ad turn alternates AdMob and MAX, and an app-open ad shows on the way back to the front. */
public class AdsTest extends AppTestCase {

    @Test
    public void showNextAdAlternatesAndReloadsTheShownInterstitial() {
        MyWtfApplicationClass application = (MyWtfApplicationClass) app;
        HomeWtfMainActivity home = Robolectric.buildActivity(HomeWtfMainActivity.class).setup().get();
        InterstitialAd loaded = application.interstitialAd;
        assertNotNull(loaded);

        assertEquals("ADMB", application.showNextAd(home));
        // Showing the interstitial consumes it: the field stays null until the reload posted to
        // the main looper runs at idle(0).
        assertNull(application.interstitialAd);
        idle(0);
        InterstitialAd reloaded = application.interstitialAd;
        assertNotNull(reloaded);
        assertNotSame(loaded, reloaded);

        assertEquals("APPLVN", application.showNextAd(home));
        // assertSame shows that the other label's turn neither shows nor reloads the interstitial.
        assertSame(reloaded, application.interstitialAd);
        assertEquals("ADMB", application.showNextAd(home));
    }

    @Test
    public void appOpenAdShowsWhenTheAppReturnsToTheForeground() {
        // ProcessLifecycleOwner must be initialized before the app-open manager can see the
        // process leave and return to the foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ReumeAdShow manager = MyWtfApplicationClass.appOpenManager;
        ActivityController<HomeWtfMainActivity> home = Robolectric.buildActivity(HomeWtfMainActivity.class).setup();
        // The first start finds no ad yet and asks for one.
        idle(0);
        AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);

        home.pause().stop();
        // ProcessLifecycleOwner reports the move to the background only after a short delay, so
        // the looper runs for a full second.
        idle(1000);
        home.start();
        // Shown, dismissed, and a fresh one asked for.
        assertNull(manager.appOpenAd);
        assertFalse(ReumeAdShow.adShowing);
        idle(0);
        assertNotNull(manager.appOpenAd);
        assertNotSame(first, manager.appOpenAd);

        home.pause().stop().destroy();
        idle(1000);
    }
}
