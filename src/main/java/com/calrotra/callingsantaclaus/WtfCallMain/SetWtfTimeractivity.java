/*
 * Lets the user pick a delay for a scheduled call. onCreate copies the "position" extra into
 * CallSession. A tap on one of six rows sets a one-shot wake-up alarm that broadcasts to
 * BroadcastWtfReceiverMain after that many seconds, then sends the user to the home screen.
 */
package com.calrotra.callingsantaclaus.WtfCallMain;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.calrotra.callingsantaclaus.BroadcastWtfReceiverMain;
import com.calrotra.callingsantaclaus.R;

import data.CallSession;

public class SetWtfTimeractivity extends AppCompatActivity implements View.OnClickListener {

    public int position;
    public RelativeLayout bannerAds;

    public LinearLayout cl_now;
    public LinearLayout cl_10_sec;
    public LinearLayout cl_30_sec;
    public LinearLayout cl_1_min;
    public LinearLayout cl_5_min;
    public LinearLayout cl_15_min;

    /**
     * Set the position of the selected contact.
     *
     * @param position position of the selected number.
     */
    public final void setPosition(int position) {

        // Kept in shared static state, since the alarm's intent carries no extras to identify the
        // contact.
        CallSession.position = position;
    }


    /**
     * The delay is turned into an absolute wall-clock time: 30 seconds gives now + 30,000 ms.
     * Because the request code and target intent are fixed, each call yields the same
     * PendingIntent, so a new alarm replaces any earlier one still pending.
     */
    public void setupAlarm(int seconds) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * seconds),
                PendingIntent.getBroadcast(this.getApplicationContext(), 234324243,
                        new Intent(SetWtfTimeractivity.this, BroadcastWtfReceiverMain.class),
                        0));

        // Leaves the app in the background while the alarm waits.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {

        switch (v.getId()) {

            // The "now" option still waits 2 seconds rather than firing at once.
            case R.id.cl_now:
                setupAlarm(2);
                break;

            case R.id.cl_10_sec:
                setupAlarm(10);
                break;

            case R.id.cl_30_sec:
                setupAlarm(30);
                break;

            case R.id.cl_1_min:
                setupAlarm(60);
                break;

            case R.id.cl_5_min:
                // Five minutes is 300 seconds; the fifteen-minute row below gives 900 seconds,
                // 900,000 ms.
                setupAlarm(5 * 60);
                break;

            case R.id.cl_15_min:
                setupAlarm(15 * 60);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_time_wtf_set);

        // Falls back to 0 when the launching intent has no "position" extra.
        position = getIntent().getIntExtra("position", 0);

        bannerAds = findViewById(R.id.banner_ads_ll);

        setPosition(position);

        cl_now = findViewById(R.id.cl_now);
        cl_10_sec = findViewById(R.id.cl_10_sec);
        cl_30_sec = findViewById(R.id.cl_30_sec);
        cl_1_min = findViewById(R.id.cl_1_min);

        cl_5_min = findViewById(R.id.cl_5_min);
        cl_15_min = findViewById(R.id.cl_15_min);

        cl_now.setOnClickListener(this);
        cl_10_sec.setOnClickListener(this);
        cl_30_sec.setOnClickListener(this);
        cl_1_min.setOnClickListener(this);

        cl_5_min.setOnClickListener(this);
        cl_15_min.setOnClickListener(this);
    }
}
