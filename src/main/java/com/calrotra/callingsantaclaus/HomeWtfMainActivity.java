/*
 * Home screen that sends all four of its buttons to one click handler. onCreate inflates the
 * layout and registers the activity as the listener on each button. onClick then starts the chat,
 * the instant video call, the instant voice call or the contact list, chosen by the id of the
 * tapped view.
 */
package com.calrotra.callingsantaclaus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calrotra.callingsantaclaus.ChatWtfMain.WtfchatActivity;
import com.calrotra.callingsantaclaus.WtfCallMain.ContacWtfMainActivity;

/**
 * Home screen, opened by the splash and by every call screen that ends. It leads to the chat, the
 * instant video and voice calls and the contact list.
 */
public class HomeWtfMainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_wtf_screen);

        // Each id registered here must have a matching case in onClick, or a tap on it does
        // nothing.
        findViewById(R.id.home_chat).setOnClickListener(this);
        findViewById(R.id.home_video_call).setOnClickListener(this);
        findViewById(R.id.home_voice_call).setOnClickListener(this);
        findViewById(R.id.home_contacts).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id outside the four cases falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.home_chat:
                startActivity(new Intent(this, WtfchatActivity.class));
                break;
            case R.id.home_video_call:
                startActivity(new Intent(this, InstantWtfIncomingCall.class));
                break;
            case R.id.home_voice_call:
                startActivity(new Intent(this, InstantWtfIncomingVoiceCall.class));
                break;
            case R.id.home_contacts:
                startActivity(new Intent(this, ContacWtfMainActivity.class));
                break;
        }
    }
}
