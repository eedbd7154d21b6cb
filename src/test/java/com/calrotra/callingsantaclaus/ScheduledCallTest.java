/*
 * Walks a scheduled call from the contact list, through the timer screen and its alarm, to the
 * ringing screen and the contact's video. The chosen contact index is kept in the static
 * CallSession.position, which both the ringing screen and the video screen read, so every test in
 * the file sets it through the timer first. Alarms are read and fired through the shadow
 * AlarmManager.
 */
package com.calrotra.callingsantaclaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.calrotra.callingsantaclaus.WtfCallMain.ContacWtfMainActivity;
import com.calrotra.callingsantaclaus.WtfCallMain.IncomingWtfVideocallActivity;
import com.calrotra.callingsantaclaus.WtfCallMain.SetWtfTimeractivity;
import com.calrotra.callingsantaclaus.WtfCallMain.WtfCallCameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import data.CallSession;

/** A contact's call is scheduled, rings on the alarm, and plays the contact's video. */
public class ScheduledCallTest extends AppTestCase {

    /**
     * Shadow of the app's AlarmManager, used to read and fire scheduled alarms.
     */
    public ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Taps the top contact (the built-in Santa), chooses "now" and lets the alarm go off. */
    public ActivityController<IncomingWtfVideocallActivity> ringTheTopContact() {
        ContacWtfMainActivity list = Robolectric.buildActivity(ContacWtfMainActivity.class).setup().get();
        // Without measure and layout, the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 720, 1280);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The timer is built from the intent that the contact click started, so it carries that
        // contact's position.
        SetWtfTimeractivity timer = Robolectric.buildActivity(SetWtfTimeractivity.class, nextStarted()).setup().get();
        click(timer, R.id.cl_now);
        // Drops the intent the timer starts after scheduling, so the next read finds the ringing
        // screen.
        nextStarted();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // Runs the work queued when the alarm broadcast is delivered, so the ringing screen's
        // start is recorded.
        idle(0);
        Intent ring = nextStarted();
        assertEquals(IncomingWtfVideocallActivity.class.getName(), ring.getComponent().getClassName());
        // The ringing screen is started outside an activity, and Android requires the new-task
        // flag for that.
        assertTrue((ring.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(IncomingWtfVideocallActivity.class, ring).setup();
    }

    @Test
    public void aDelaySetsAWakeUpAlarmForTheReceiverAndGoesToThePhonesHome() {
        SetWtfTimeractivity timer = Robolectric.buildActivity(SetWtfTimeractivity.class,
                new Intent(app, SetWtfTimeractivity.class).putExtra("position", 1)).setup().get();
        // The position extra is copied into the shared session before any button is pressed.
        assertEquals(1, CallSession.position);
        // The real clock is read before and after the click, so the trigger must fall 30000 ms
        // into that window; for example, with before at 1000 and after at 1005, the trigger lies
        // between 31000 and 31005.
        long before = System.currentTimeMillis();
        click(timer, R.id.cl_30_sec);
        long after = System.currentTimeMillis();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 30000 && alarm.getTriggerAtMs() <= after + 30000);
        assertEquals(BroadcastWtfReceiverMain.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The device's home screen, not the app's: ACTION_MAIN with CATEGORY_HOME.
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theAlarmRingsTheChosenContactAndRefuseGoesHome() {
        ActivityController<IncomingWtfVideocallActivity> screen = ringTheTopContact();
        IncomingWtfVideocallActivity call = screen.get();
        // The top row is index 0, the built-in contact named by name_2.
        assertEquals(0, CallSession.position);
        assertEquals(app.getString(R.string.name_2), call.nameText.getText().toString());
        MediaPlayer ringtone = call.ringtonePlayer;
        assertTrue(ringtone.isPlaying());
        // Each pass of the ringtone frees its player before the next one rings.
        idle(1000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
        // The field already holds the next player, which is ringing.
        assertTrue(call.ringtonePlayer.isPlaying());

        Camera camera = call.camera;
        // Refusing waits 700 ms, opens the app's home and finishes; the camera is freed on the
        // following pause.
        click(call, R.id.video_refus);
        idle(700);
        assertEquals(HomeWtfMainActivity.class.getName(), nextStartedClass());
        assertTrue(call.isFinishing());
        screen.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void acceptPlaysTheContactsVideoWithNameAndNumber() {
        IncomingWtfVideocallActivity call = ringTheTopContact().get();
        click(call, R.id.accept_call);
        Intent accepted = nextStarted();
        assertEquals(WtfCallCameraActivity.class.getName(), accepted.getComponent().getClassName());

        WtfCallCameraActivity camera = Robolectric.buildActivity(WtfCallCameraActivity.class, accepted).setup().get();
        // Name and number come from contact 0, the one chosen through the timer.
        assertEquals(app.getString(R.string.name_2), ((TextView) camera.findViewById(R.id.call_name)).getText().toString());
        assertEquals("+03254922566", ((TextView) camera.findViewById(R.id.call_number)).getText().toString());
        // The same clip as the instant video call.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.wtf_clip2,
                shadowOf(camera.videoView).getVideoURIString());

        // Ending the video also returns to the app's home after 700 ms.
        click(camera, R.id.finish_video);
        idle(700);
        assertEquals(HomeWtfMainActivity.class.getName(), nextStartedClass());
    }
}
