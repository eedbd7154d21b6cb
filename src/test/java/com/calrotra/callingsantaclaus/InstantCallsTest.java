/*
 * Drives the instant incoming and in-progress call screens under Robolectric. Each test builds a
 * screen, reads its media players and camera from fields, clicks controls and advances the main
 * looper, then checks player states, camera release and the next started activity. Players and
 * cameras are copied into locals before a step that may replace or null the field, so the old
 * instance can still be checked afterwards. assertHomeInNewTask is shared by every ending that
 * returns to the app's home screen.
 */
package com.calrotra.callingsantaclaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.View;

import com.calrotra.callingsantaclaus.ChatWtfMain.WtfchatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import util.AdSourceToggle;

/** The instant video and voice calls, incoming and in progress. */
public class InstantCallsTest extends AppTestCase {

    /**
     * Reads the next started intent; assertEquals on the whole flag set means home must clear the
     * task with no extra flags, so going back cannot return to the finished call.
     */
    public void assertHomeInNewTask() {
        Intent home = nextStarted();
        assertEquals(HomeWtfMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void incomingVideoCallRingsAndAccepts() {
        ActivityController<InstantWtfIncomingCall> screen = Robolectric.buildActivity(InstantWtfIncomingCall.class).setup();
        InstantWtfIncomingCall call = screen.get();
        // Kept in a local because accepting ends this player, and the field is nulled on decline.
        MediaPlayer ringtone = call.mediaPlayer;
        assertTrue(ringtone.isPlaying());
        // The camera is freed while the screen is hidden, and taken again on return.
        Camera camera = call.cameraf;
        screen.pause();
        assertTrue(shadowOf(camera).isReleased());
        screen.resume();
        // The field is read again because resuming opens a new Camera; the old reference is
        // already released.
        camera = call.cameraf;
        assertFalse(shadowOf(camera).isReleased());
        click(call, R.id.video_accpt);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
        assertEquals(InstantWtfVideoCall.class.getName(), nextStartedClass());
        assertTrue(call.isFinishing());
        // After finishing, the pause that follows must still free the camera taken on resume.
        screen.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void incomingVideoCallDeclinesAfter700msWithTheMaxAdTurn() {
        InstantWtfIncomingCall call = Robolectric.buildActivity(InstantWtfIncomingCall.class).setup().get();
        // The interstitial's load is answered by a task posted to the main looper, so one idle
        // pass is needed before isReady turns true.
        idle(0);
        assertTrue(call.interstitialAd.isReady());
        // Setting the toggle to false gives this screen's decline the MAX turn.
        AdSourceToggle.useAdmob = false;
        click(call, R.id.video_refus);
        // One millisecond short of 700 the screen must still be open, and one more idle
        // millisecond closes it.
        idle(699);
        assertFalse(call.isFinishing());
        idle(1);
        assertHomeInNewTask();
        assertTrue(call.isFinishing());
        assertNull(call.mediaPlayer);
        // "APPLVN" was this screen's turn, so its ready MAX interstitial was shown.
        assertFalse(call.interstitialAd.isReady());
        // Showing the ad hands the next turn back to AdMob.
        assertTrue(AdSourceToggle.useAdmob);
    }

    @Test
    public void videoCallLoopsThePinnedClipAndEndsAtHome() {
        InstantWtfVideoCall call = Robolectric.buildActivity(InstantWtfVideoCall.class).setup().get();
        // Pins the clip's resource id, so a change in resource numbering fails here before the URI
        // check.
        assertEquals(2131689473, R.raw.wtf_clip2);
        ShadowVideoView video = shadowOf(call.videoView);
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.wtf_clip2, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The prepared listener is called by hand with a fresh player; the screen must turn
        // looping on for whichever player it receives.
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());

        click(call, R.id.finish_video);
        idle(700);
        assertHomeInNewTask();
        assertTrue(call.isFinishing());
    }

    @Test
    public void incomingVoiceCallShowsTheCallerAndAcceptsOrDeclines() {
        ActivityController<InstantWtfIncomingVoiceCall> screen = Robolectric.buildActivity(InstantWtfIncomingVoiceCall.class).setup();
        InstantWtfIncomingVoiceCall call = screen.get();
        // The caller's name comes from the Chat_name string and the picture from the user_wtf_two
        // drawable set as the view background.
        assertEquals(app.getString(R.string.Chat_name), call.heroName.getText().toString());
        assertEquals(R.drawable.user_wtf_two, shadowOf(call.heroImage.getBackground()).getCreatedFromResId());
        MediaPlayer ringtone = call.mediaPlayer;
        assertTrue(ringtone.isPlaying());
        // Each pass of the ringtone frees its player before the next one rings.
        idle(1000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());
        // A new player rings after each pass, so the field is read again.
        ringtone = call.mediaPlayer;
        assertTrue(ringtone.isPlaying());
        Camera camera = call.cameraf;
        click(call, R.id.accept_call);
        // Accepting only stops the ringtone here; it is not checked for release.
        assertFalse(ringtone.isPlaying());
        assertEquals(InstantWtfVoiceCall.class.getName(), nextStartedClass());
        assertTrue(call.isFinishing());
        screen.pause();
        assertTrue(shadowOf(camera).isReleased());

        // Left by Home and then destroyed, the screen frees its ringtone.
        ActivityController<InstantWtfIncomingVoiceCall> left = Robolectric.buildActivity(InstantWtfIncomingVoiceCall.class).setup();
        ringtone = left.get().mediaPlayer;
        left.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringtone).getState());

        // Declining the voice call starts no activity at all, unlike the video decline, which
        // opens home.
        InstantWtfIncomingVoiceCall declined = Robolectric.buildActivity(InstantWtfIncomingVoiceCall.class).setup().get();
        click(declined, R.id.video_refus);
        idle(700);
        assertTrue(declined.isFinishing());
        assertNull(declined.mediaPlayer);
        assertNull(nextStarted());
    }

    @Test
    public void voiceCallTimesAddsMutesSharesAndEnds() {
        InstantWtfVoiceCall call = Robolectric.buildActivity(InstantWtfVoiceCall.class).setup().get();
        assertTrue(call.voiceMp.isPlaying());
        // Robolectric leaves the window hidden; on a phone it is shown, which lets the timer tick.
        call.chronometer.dispatchWindowVisibilityChanged(View.VISIBLE);
        // The chronometer shows whole elapsed seconds, so 2500 ms reads as 00:02.
        idle(2500);
        assertEquals("00:02", call.chronometer.getText().toString());

        click(call, R.id.muet);
        assertFalse(call.voiceMp.isPlaying());
        click(call, R.id.send_app);
        // With no app to answer the share intent, the screen falls back to this exact toast text.
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());
        click(call, R.id.add_call);
        assertEquals(WtfchatActivity.class.getName(), nextStartedClass());

        // Ending the call takes 700 ms, then the voice player is released and nulled.
        click(call, R.id.finish_call);
        idle(700);
        assertHomeInNewTask();
        assertTrue(call.isFinishing());
        assertNull(call.voiceMp);

        // Left by Home and then destroyed, the screen frees its voice.
        ActivityController<InstantWtfVoiceCall> left = Robolectric.buildActivity(InstantWtfVoiceCall.class).setup();
        MediaPlayer voice = left.get().voiceMp;
        left.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
    }
}
