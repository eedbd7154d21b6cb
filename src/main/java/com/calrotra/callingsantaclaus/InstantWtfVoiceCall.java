/*
 * Acts out an answered voice call: a recorded voice clip loops while a chronometer counts the call
 * time, and an interstitial ad loads in the background. The end button waits 700 ms behind a
 * loading dialog, launches home in a new task, may show the ad, stops the timer and closes through
 * onBackPressed, which releases the voice player. Add stops the voice and opens the chat screen,
 * and mute only stops the voice. Share sends a text invite to any app that takes plain text, or
 * shows a toast when none does.
 */
package com.calrotra.callingsantaclaus;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.calrotra.callingsantaclaus.ChatWtfMain.WtfchatActivity;

import java.util.concurrent.TimeUnit;

import dialogs.LoadingDialog;

public class InstantWtfVoiceCall extends AppCompatActivity {
    public ImageView decline;
    public LinearLayout add;
    public LinearLayout share;
    public LinearLayout add_vib;
    public LinearLayout mute;
    public ImageView heroImage;
    public Chronometer chronometer;
    /**
     * The newest voice player, replaced on each loop and set to null once back releases it.
     */
    public MediaPlayer voiceMp;
    public MaxInterstitialAd interstitialAd = null;
    public int retryAttempt = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // finish only schedules teardown, so the voice is released here, and nulling the field
        // keeps onDestroy from releasing it again.
        this.voiceMp.stop();
        this.voiceMp.release();
        this.voiceMp = null;
    }

    public void loadInterstitial() {
        this.interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
        this.interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                InstantWtfVoiceCall.this.retryAttempt = 0;
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A failed display starts a fresh load, so a later showInterstitialAd may find an
                // ad ready.
                InstantWtfVoiceCall.this.interstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // Incremented before the delay is computed. The first failure waits 2 s, then 4,
                // 8, 16 and 32 s, and 64 s from then on, until the screen is destroyed.
                InstantWtfVoiceCall.this.retryAttempt++;
                // Retry with exponential backoff, capped at 64 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped once the screen is destroyed, which ends the retry chain since
                        // no new failure callback arrives.
                        if (!InstantWtfVoiceCall.this.isDestroyed()) {
                            InstantWtfVoiceCall.this.interstitialAd.loadAd();
                        }
                    }
                }, TimeUnit.SECONDS.toMillis((long) Math.pow(2.0d, Math.min(6, InstantWtfVoiceCall.this.retryAttempt))));
            }
        });
        this.interstitialAd.loadAd();
    }

    /**
     * Returns true when at least one activity can take the intent. Share uses it so it never
     * starts an intent that nothing resolves.
     */
    public boolean isIntentHandled(Intent intent) {
        // Only activities that startActivity can resolve for an implicit intent are counted.
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public void playVoice() {
        this.voiceMp = MediaPlayer.create(getBaseContext(), R.raw.wtf_voice);
        try {
            this.voiceMp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.voiceMp.start();
        // Each completion releases the finished player, builds a new one and restarts the clip,
        // so the voice loops until it is stopped.
        this.voiceMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                InstantWtfVoiceCall.this.playVoice();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Back releases the voice itself; any other way out ends here.
        if (this.voiceMp != null) {
            this.voiceMp.stop();
            this.voiceMp.release();
            this.voiceMp = null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_voice_wtf_call);
        playVoice();
        loadInterstitial();
        this.add = findViewById(R.id.add_call);
        this.share = findViewById(R.id.send_app);
        this.add_vib = findViewById(R.id.add_vib);
        this.mute = findViewById(R.id.muet);
        this.heroImage = findViewById(R.id.img_hero_2);
        this.chronometer = findViewById(R.id.second_cal);
        // Without a setBase call the timer counts from the base set when the view was created, so
        // it shows roughly the time since the layout was inflated.
        this.chronometer.start();
        this.decline = findViewById(R.id.finish_call);
        this.decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(InstantWtfVoiceCall.this, R.style.UploadDialog);
                new LoadingDialog().show(InstantWtfVoiceCall.this, dialog);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(InstantWtfVoiceCall.this.getApplicationContext(), HomeWtfMainActivity.class);
                        // Home becomes the root of a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // After 700 ms the task launches home, requests the ad, stops the timer,
                        // then closes through onBackPressed so the voice player is released. The
                        // dialog is dismissed last.
                        InstantWtfVoiceCall.this.startActivity(intent);
                        InstantWtfVoiceCall.this.showInterstitialAd();
                        InstantWtfVoiceCall.this.chronometer.stop();
                        InstantWtfVoiceCall.this.onBackPressed();
                        new LoadingDialog().dismiss(dialog);
                    }
                }, 700L);
            }
        });
        this.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The voice stops, but this screen stays open beneath the chat, and the player is
                // released only when back is pressed here or the screen is destroyed.
                InstantWtfVoiceCall.this.voiceMp.stop();
                Intent intent = new Intent(InstantWtfVoiceCall.this.getApplicationContext(), WtfchatActivity.class);
                InstantWtfVoiceCall.this.startActivity(intent);
                // The timer also stops, so the call time freezes while the chat is open.
                InstantWtfVoiceCall.this.chronometer.stop();
            }
        });
        this.mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mute stops the player outright rather than lowering its volume. Because the clip
                // no longer completes, the loop ends, and nothing on this screen restarts it.
                InstantWtfVoiceCall.this.voiceMp.stop();
            }
        });
        this.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // The plain-text send intent carries the app name and a store link built from the
                // package name.
                intent.putExtra("android.intent.extra.TEXT", InstantWtfVoiceCall.this.getString(R.string.app_name) + " ** Install from this link : https://play.google.com/store/apps/details?id=" + InstantWtfVoiceCall.this.getPackageName());
                intent.setType("text/plain");
                // Checked first because startActivity throws when no activity matches, and the
                // toast tells the user instead.
                if (InstantWtfVoiceCall.this.isIntentHandled(intent)) {
                    InstantWtfVoiceCall.this.startActivity(intent);
                } else {
                    Toast.makeText(InstantWtfVoiceCall.this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void showInterstitialAd() {
        // The ad is shown only when showNextAd returns this tag and the interstitial is ready.
        // Otherwise the user sees nothing.
        if (((MyWtfApplicationClass) getApplicationContext()).showNextAd(this) == "APPLVN") {
            if (this.interstitialAd != null && this.interstitialAd.isReady()) {
                this.interstitialAd.showAd();
            }
        }
    }
}
