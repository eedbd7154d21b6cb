/*
 * Rings with a looping ringtone over an incoming-call screen, shows the front camera preview
 * behind it, and loads an interstitial ad in the background. onCreate starts the ringtone, begins
 * the ad load and wires the camera surface. Accept releases the ringtone and hands off to the
 * video call screen. Decline waits 700 ms behind a loading dialog, returns home in a fresh task
 * and may show the ad. The camera field is shared by the lifecycle methods and surface callbacks,
 * and whichever exit releases the ringtone player nulls its field so onDestroy skips it.
 */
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

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.List;
import java.util.concurrent.TimeUnit;

import dialogs.LoadingDialog;

public class InstantWtfIncomingCall extends AppCompatActivity {
    /**
     * Always the newest ringtone player, since each loop replaces it. It is null once an exit path
     * has released it, which is how onDestroy knows to skip a second release.
     */
    public MediaPlayer mediaPlayer;
    public ImageView accept;
    public ImageView decline;
    /**
     * Null until a front camera opens, and null again after onPause releases it. The surface
     * callbacks use it without a check, inside try blocks.
     */
    public Camera cameraf;
    public int cameraCount;
    public SurfaceView camprev;
    public MaxInterstitialAd interstitialAd = null;
    /**
     * Counts consecutive failed ad loads and sets the backoff delay in onAdLoadFailed. A
     * successful load resets it to 0.
     */
    public int retryAttempt = 0;

    @Override
    public void onBackPressed() {
        // finish only schedules teardown, so the ringtone is still stopped and released here, and
        // nulling the field keeps onDestroy from releasing it again.
        super.onBackPressed();
        finish();
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        this.mediaPlayer = null;
    }

    /**
     * Front-facing cameras are tried in turn, and the first that opens is kept. If none exists or
     * every open throws, cameraf stays null, and both surface callbacks fail inside their own try
     * blocks.
     */
    public void openFrontCamera() {
        // One info object is reused and refilled for each camera index in turn.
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
        // Each call builds a new ad object and replaces any earlier one. Its listener keeps the
        // retry count in step with load results.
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
                InstantWtfIncomingCall.this.retryAttempt = 0;
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A failed display starts a fresh load, so a later showInterstitialAd call may
                // find an ad ready.
                InstantWtfIncomingCall.this.interstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // The count is raised before the delay is computed. Waits therefore run 2, 4, 8,
                // 16 and 32 s, then 64 s for every later failure, until onAdLoaded resets the
                // count to 0 or the screen is destroyed.
                InstantWtfIncomingCall.this.retryAttempt++;
                // Retry with exponential backoff, capped at 64 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once the activity is destroyed the load is skipped, and that ends the
                        // retry chain because no further failure callback arrives.
                        if (!InstantWtfIncomingCall.this.isDestroyed()) {
                            InstantWtfIncomingCall.this.interstitialAd.loadAd();
                        }
                    }
                }, TimeUnit.SECONDS.toMillis((long) Math.pow(2.0d, Math.min(6, InstantWtfIncomingCall.this.retryAttempt))));
            }
        });
        // The first load starts at once, and any failures then schedule their own retries through
        // onAdLoadFailed.
        this.interstitialAd.loadAd();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before camera() runs, because camera() looks up the preview
        // surface in it.
        setContentView(R.layout.layout_video_wtf_incoming_screen);
        playRingtone();
        this.accept = findViewById(R.id.video_accpt);
        this.decline = findViewById(R.id.video_refus);
        loadInterstitial();
        camera();
        this.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ringtone is released before leaving, and the field is nulled so onDestroy
                // skips it.
                InstantWtfIncomingCall.this.mediaPlayer.stop();
                InstantWtfIncomingCall.this.mediaPlayer.release();
                InstantWtfIncomingCall.this.mediaPlayer = null;
                Intent intent = new Intent(InstantWtfIncomingCall.this.getApplicationContext(), InstantWtfVideoCall.class);
                InstantWtfIncomingCall.this.startActivity(intent);
                // Finishing removes the ringing screen, so back from the video call does not
                // return to it.
                InstantWtfIncomingCall.this.finish();
            }
        });
        this.decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog stays up for 700 ms. The delayed task then leaves and
                // dismisses the dialog only after finish has been called.
                final Dialog dialog = new Dialog(InstantWtfIncomingCall.this, R.style.UploadDialog);
                new LoadingDialog().show(InstantWtfIncomingCall.this, dialog);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InstantWtfIncomingCall.this.mediaPlayer.stop();
                        InstantWtfIncomingCall.this.mediaPlayer.release();
                        InstantWtfIncomingCall.this.mediaPlayer = null;
                        Intent intent2 = new Intent(InstantWtfIncomingCall.this.getApplicationContext(), HomeWtfMainActivity.class);
                        // Home becomes the root of a new task, and the call screens leave the
                        // back stack.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        InstantWtfIncomingCall.this.startActivity(intent2);
                        // The ad is requested after home has been launched and before this screen
                        // finishes. It appears only when the checks in showInterstitialAd pass.
                        InstantWtfIncomingCall.this.showInterstitialAd();
                        InstantWtfIncomingCall.this.finish();
                        new LoadingDialog().dismiss(dialog);
                    }
                }, 700L);
            }
        });
    }

    public void camera() {
        this.camprev = findViewById(R.id.surfaceCam);
        // The callback is registered before the camera opens. surfaceCreated normally arrives
        // later, after layout, by which time openFrontCamera has run.
        this.camprev.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // Binds the preview as soon as the surface exists. A null cameraf lands in the
                    // catch, which only prints the trace.
                    InstantWtfIncomingCall.this.cameraf.setPreviewDisplay(InstantWtfIncomingCall.this.camprev.getHolder());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                try {
                    // The first supported size is used whatever the surface's width and height
                    // are, and the image is turned 90 degrees for portrait before the preview
                    // starts. Any failure, such as a null camera or an empty size list, is
                    // silently dropped and leaves no preview.
                    Camera.Parameters parameters = InstantWtfIncomingCall.this.cameraf.getParameters();
                    List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                    parameters.setPreviewSize(supportedPreviewSizes.get(0).width, supportedPreviewSizes.get(0).height);
                    InstantWtfIncomingCall.this.cameraf.setParameters(parameters);
                    InstantWtfIncomingCall.this.cameraf.setDisplayOrientation(90);
                    InstantWtfIncomingCall.this.cameraf.setPreviewDisplay(surfaceHolder);
                    InstantWtfIncomingCall.this.cameraf.startPreview();
                } catch (Exception unused) {
                }
            }
        });
        // Old API levels need push buffers for camera preview, and newer ones set it
        // automatically.
        this.camprev.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The camera is opened last, after the callback is in place.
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
        // On the first resume after onCreate the camera is already open, so it is only reopened
        // after onPause has released it.
        if (this.cameraf == null) {
            openFrontCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Accept, decline and back release the ringtone themselves; any other way out ends here.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    public void playRingtone() {
        this.mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.wtf_ringtone);
        // The ringtone loops by releasing the player that completed and building a new one, and
        // mediaPlayer always refers to the newest one.
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                InstantWtfIncomingCall.this.playRingtone();
            }
        });
        try {
            this.mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mediaPlayer.start();
    }

    public final void showInterstitialAd() {
        // The ad is shown only when the application's showNextAd returns this tag for this screen
        // and the interstitial has finished loading. Otherwise nothing is shown.
        if (((MyWtfApplicationClass) getApplicationContext()).showNextAd(this) == "APPLVN") {
            if (this.interstitialAd != null && this.interstitialAd.isReady()) {
                this.interstitialAd.showAd();
            }
        }
    }
}
