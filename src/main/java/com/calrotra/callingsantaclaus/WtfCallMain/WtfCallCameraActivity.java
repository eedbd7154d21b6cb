package com.calrotra.callingsantaclaus.WtfCallMain;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.calrotra.callingsantaclaus.InstantWtfVideoCall;
import com.calrotra.callingsantaclaus.R;

import data.CallSession;

/**
 * The scheduled call once accepted: the video call screen with the chosen contact's name and
 * number (from the intent) and video (from CallSession).
 */
public class WtfCallCameraActivity extends InstantWtfVideoCall {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TextView) findViewById(R.id.call_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.call_number)).setText(getIntent().getStringExtra("number"));
    }

    @Override
    public void playVideo() {
        this.videoView.setVideoURI(CallSession.video);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        this.videoView.start();
    }
}
