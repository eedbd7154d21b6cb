/*
 * Follows the app's start under Robolectric. The application is expected to have set up its
 * app-open manager, and the launcher intent taken from the manifest must open the splash. The
 * splash then holds for 3000 ms before it starts home and finishes.
 */
package com.calrotra.callingsantaclaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher shows the splash, which opens home after 3000 ms and finishes. */
public class LaunchTest extends AppTestCase {

    @Test
    public void launcherShowsSplashThenHome() {
        MyWtfApplicationClass application = (MyWtfApplicationClass) app;
        // A static field, so it is set while the application is created, before any activity
        // exists.
        assertNotNull(MyWtfApplicationClass.appOpenManager);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashWtfActivity.class.getName(), launch.getComponent().getClassName());
        SplashWtfActivity splash = Robolectric.buildActivity(SplashWtfActivity.class, launch).setup().get();
        // The splash's setup is expected to have created the application's interstitial.
        assertNotNull(application.interstitialAd);

        // Splits 3000 ms into 2900 and 100, so home opening one step early or late fails here.
        idle(2900);
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());
        idle(100);
        assertEquals(HomeWtfMainActivity.class.getName(), nextStartedClass());
        assertTrue(splash.isFinishing());
    }
}
