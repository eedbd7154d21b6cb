/*
 * Base class for the Robolectric tests. Before each test it registers the three raw sounds with
 * ShadowMediaPlayer, resets the ad toggle to its first network and installs a single front camera.
 * After each test it tears Glide down. Its static helpers run the main looper, click a view by id
 * and read the next activity the application was asked to start.
 */
package com.calrotra.callingsantaclaus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import util.AdSourceToggle;

/** What every test of the app needs: the raw sounds known to the media player, a front camera, a fresh ad turn. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs a MediaInfo for each data source it plays. Each sound is
        // registered with a 1000 ms duration and no preparation delay, under the same
        // android.resource Uri the app builds.
        for (int raw : new int[]{R.raw.wtf_ringtone, R.raw.wtf_voice, R.raw.wtf_message_tune}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Static fields keep their values between tests in one JVM, so the toggle is set back to
        // true each time.
        AdSourceToggle.useAdmob = true;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Clearing first stops cameras from earlier tests from adding up, leaving camera 0 as the
        // only one, facing front.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    public String nextStartedClass() {
        Intent intent = nextStarted();
        // Returns null when nothing more was started. getNextStartedActivity removes the intent it
        // returns, so each call reads the next start.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
