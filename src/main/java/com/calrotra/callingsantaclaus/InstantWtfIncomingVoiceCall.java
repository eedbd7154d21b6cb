package com.calrotra.callingsantaclaus;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.List;
import java.util.concurrent.TimeUnit;

import dialogs.LoadingDialog;

/**
 * Incoming voice-call screen. It has the same ringtone and front-camera preview as the video
 * variant, plus a fixed caller image and name.
 */
public class InstantWtfIncomingVoiceCall extends AppCompatActivity {
    public MediaPlayer mediaPlayer;
    public ImageView accept;
    public ImageView decline;
    public ImageView heroImage;
    public TextView heroName;
    public MaxInterstitialAd interstitialAd = null;
    public int retryAttempt = 0;
    public Camera cameraf;
    public int cameraCount;
    public SurfaceView camprev;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // stopRingtone checks for null, so arriving here after accept has already released the
        // player does nothing extra.
        stopRingtone();
        finish();
    }

    /**
     * Front-facing cameras are tried, and the first successful open is kept. If none opens,
     * cameraf stays null, and the surface callbacks swallow the resulting exception.
     */
    public void openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        this.cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < this.cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    this.cameraf = Camera.open(i);
                    break;
                } catch (RuntimeException unused) {
                }
            }
        }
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
                InstantWtfIncomingVoiceCall.this.retryAttempt = 0;
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A failed show immediately requests a new ad for the next attempt.
                InstantWtfIncomingVoiceCall.this.interstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // Incremented first, so the delays are 2, 4, 8, 16 and 32 s, then 64 s from the
                // sixth failure on. onAdLoaded sets the count back to 0, and a destroyed screen stops
                // the retries.
                InstantWtfIncomingVoiceCall.this.retryAttempt++;
                // Retry with exponential backoff, capped at 64 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!InstantWtfIncomingVoiceCall.this.isDestroyed()) {
                            InstantWtfIncomingVoiceCall.this.interstitialAd.loadAd();
                        }
                    }
                }, TimeUnit.SECONDS.toMillis((long) Math.pow(2.0d, Math.min(6, InstantWtfIncomingVoiceCall.this.retryAttempt))));
            }
        });
        this.interstitialAd.loadAd();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_call_wtf_screen);
        this.heroImage = findViewById(R.id.img_hero_1);
        this.heroName = findViewById(R.id.name_hero_1);
        this.heroImage.setBackgroundResource(R.drawable.user_wtf_two);
        this.heroName.setText(getString(R.string.Chat_name));
        // The camera opens here, but the preview itself starts only once the surface reports its
        // size.
        camera();
        loadInterstitial();
        playRingtone();
        this.accept = findViewById(R.id.accept_call);
        this.decline = findViewById(R.id.video_refus);
        this.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accept releases the ringtone, opens the voice call, then closes this screen
                // through onBackPressed, whose second stopRingtone finds null and skips.
                InstantWtfIncomingVoiceCall.this.stopRingtone();
                InstantWtfIncomingVoiceCall.this.startActivity(new Intent(InstantWtfIncomingVoiceCall.this.getApplicationContext(), InstantWtfVoiceCall.class));
                InstantWtfIncomingVoiceCall.this.onBackPressed();
            }
        });
        this.decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(InstantWtfIncomingVoiceCall.this, R.style.UploadDialog);
                new LoadingDialog().show(InstantWtfIncomingVoiceCall.this, dialog);
                // After 700 ms the screen just finishes. No home intent is started, so the user
                // returns to whatever activity was below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InstantWtfIncomingVoiceCall.this.showInterstitialAd();
                        InstantWtfIncomingVoiceCall.this.stopRingtone();
                        InstantWtfIncomingVoiceCall.this.finish();
                        new LoadingDialog().dismiss(dialog);
                    }
                }, 700L);
            }
        });
    }

    /**
     * The callback is registered before the camera opens, which works because surface callbacks
     * come only after onCreate returns.
     */
    public void camera() {
        this.camprev = findViewById(R.id.surfaceCam);
        this.camprev.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    InstantWtfIncomingVoiceCall.this.cameraf.setPreviewDisplay(InstantWtfIncomingVoiceCall.this.camprev.getHolder());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                try {
                    // Uses the first preview size the driver lists, regardless of aspect. An empty
                    // list or a null camera lands in the silent catch.
                    Camera.Parameters parameters = InstantWtfIncomingVoiceCall.this.cameraf.getParameters();
                    List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                    parameters.setPreviewSize(supportedPreviewSizes.get(0).width, supportedPreviewSizes.get(0).height);
                    InstantWtfIncomingVoiceCall.this.cameraf.setParameters(parameters);
                    // The fixed 90 degrees matches a portrait screen only.
                    InstantWtfIncomingVoiceCall.this.cameraf.setDisplayOrientation(90);
                    InstantWtfIncomingVoiceCall.this.cameraf.setPreviewDisplay(surfaceHolder);
                    InstantWtfIncomingVoiceCall.this.cameraf.startPreview();
                } catch (Exception unused) {
                }
            }
        });
        // Old API levels require push buffers for camera preview.
        this.camprev.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        openFrontCamera();
    }

    /**
     * The camera is released while the screen is hidden, so the next screen and other apps can
     * open it, and opened again on return; the surface callbacks then restart the preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.cameraf != null) {
            this.cameraf.release();
            this.cameraf = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.cameraf == null) {
            openFrontCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Accept, decline and back stop the ringtone themselves; any other way out ends here.
        stopRingtone();
    }

    public void playRingtone() {
        // A player from create is already prepared, so prepare() throws here, and the catch lets
        // start() proceed.
        this.mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.wtf_ringtone);
        // Each completion releases the finished player, builds a new one and restarts the
        // ringtone, and mediaPlayer is reassigned to it.
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                InstantWtfIncomingVoiceCall.this.playRingtone();
            }
        });
        try {
            this.mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mediaPlayer.start();
    }

    /**
     * Accept calls this and then onBackPressed and onDestroy call it again, so the null check makes
     * the later calls no-ops.
     */
    public void stopRingtone() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    public final void showInterstitialAd() {
        // The ad is shown only when showNextAd answers "APPLVN" and the interstitial reports it is
        // ready.
        if (((MyWtfApplicationClass) getApplicationContext()).showNextAd(this) == "APPLVN") {
            if (this.interstitialAd != null && this.interstitialAd.isReady()) {
                this.interstitialAd.showAd();
            }
        }
    }
}
