/*
 * Plays a looping video clip as the other side of a call, shows the front camera in a preview
 * surface, and loads an interstitial ad in the background. The activity is its own surface
 * callback: openFrontCamera fills the camera field, surfaceCreated and surfaceChanged attach it
 * and start the preview, and onPause and onResume release and reopen it. The finish button waits
 * 700 ms behind a loading dialog, restarts at home in a new task, may show the ad and then closes
 * this screen.
 */
package com.calrotra.callingsantaclaus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import dialogs.LoadingDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends plain Activity, unlike the other call screens, and implements the preview callback
 * itself instead of using an inner class.
 */
public class InstantWtfVideoCall extends Activity implements SurfaceHolder.Callback {
    /**
     * Null when no front camera opened or after onPause. The surface methods use it without a
     * check, inside try blocks.
     */
    public Camera camera;
    public SurfaceView camprev;
    public int cameraCount;
    public ImageView finishButton;
    public VideoView videoView;
    public MaxInterstitialAd interstitialAd = null;
    public int retryAttempt = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The clip is paused and the view dropped here. The camera is released in onPause.
        this.videoView.pause();
        this.videoView = null;
    }

    /**
     * Each front-facing camera is tried, and the first one that opens is kept. When none opens,
     * camera stays null, and onPause and onDestroy skip it.
     */
    public void openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        this.cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < this.cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    this.camera = Camera.open(i);
                    break;
                } catch (RuntimeException unused) {
                }
            }
        }
    }

    public void playVideo() {
        // The clip is addressed as a raw resource through an android.resource URI built from the
        // package name and the resource id.
        this.videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.wtf_clip2));
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is turned on once the clip is prepared, so the video restarts by itself
                // until the screen closes.
                mediaPlayer.setLooping(true);
            }
        });
        // start may run before preparation finishes, and VideoView begins playback once the clip
        // is ready.
        this.videoView.start();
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
                InstantWtfVideoCall.this.retryAttempt = 0;
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A failed display starts a new load, so a later showInterstitialAd may find an ad
                // ready.
                InstantWtfVideoCall.this.interstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // Raised before use, so waits are 2, 4, 8, 16 and 32 s, then 64 s for every
                // further failure, until a load succeeds and resets the count or the screen is
                // destroyed.
                InstantWtfVideoCall.this.retryAttempt++;
                // Retry with exponential backoff, capped at 64 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A destroyed screen skips the load, which ends the retry chain because no
                        // further failure callback comes.
                        if (!InstantWtfVideoCall.this.isDestroyed()) {
                            InstantWtfVideoCall.this.interstitialAd.loadAd();
                        }
                    }
                }, TimeUnit.SECONDS.toMillis((long) Math.pow(2.0d, Math.min(6, InstantWtfVideoCall.this.retryAttempt))));
            }
        });
        this.interstitialAd.loadAd();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Devices below API 26 get their own layout. Both layouts must contain the finish button,
        // video view and camera surface looked up below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setContentView(R.layout.layout_video_wtf_conversation);
        } else {
            setContentView(R.layout.layout_video_wtf_conversation2);
        }
        loadInterstitial();
        this.finishButton = findViewById(R.id.finish_video);
        // The video view is looked up before playVideo and the surface before camera(), because
        // both methods read these fields.
        this.videoView = findViewById(R.id.video_play);
        camera();
        playVideo();
        this.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(InstantWtfVideoCall.this, R.style.UploadDialog);
                new LoadingDialog().show(InstantWtfVideoCall.this, dialog);
                // After 700 ms the task launches home, requests the ad, finishes this screen and
                // dismisses the dialog last.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(InstantWtfVideoCall.this.getApplicationContext(), HomeWtfMainActivity.class);
                        // Home starts a fresh task and the call screens are cleared.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        InstantWtfVideoCall.this.startActivity(intent);
                        InstantWtfVideoCall.this.showInterstitialAd();
                        InstantWtfVideoCall.this.finish();
                        new LoadingDialog().dismiss(dialog);
                    }
                }, 700L);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview stops and the camera is released when the screen leaves the foreground.
        // onResume opens it again, and startPreview runs again only from surfaceChanged.
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.camera == null) {
            // The camera is skipped on the first resume, because onCreate already opened it
            // through camera().
            openFrontCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the camera for other apps. The null check covers the case where no front
        // camera opened or onPause has already released it.
        if (this.camera != null) {
            this.camera.release();
        }
    }

    public void camera() {
        this.camprev = findViewById(R.id.surfaceCam);
        // The activity itself is registered, so the surface methods below receive the holder
        // events.
        this.camprev.getHolder().addCallback(this);
        // Older API levels need push buffers for camera preview, and newer ones ignore the
        // setting.
        this.camprev.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        openFrontCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Binds the surface as soon as it exists. A null camera falls into the catch, which
            // only prints the trace.
            this.camera.setPreviewDisplay(this.camprev.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        try {
            // The first supported size is chosen regardless of the surface's width and height, the
            // image is turned 90 degrees, and the preview starts. Any failure, such as a null
            // camera or an empty size list, is dropped silently.
            Camera.Parameters parameters = this.camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            parameters.setPreviewSize(supportedPreviewSizes.get(0).width, supportedPreviewSizes.get(0).height);
            this.camera.setParameters(parameters);
            this.camera.setDisplayOrientation(90);
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
        } catch (Exception unused) {
        }
    }

    /**
     * Nothing is undone here, because onPause stops and releases the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    public final void showInterstitialAd() {
        // The ad is shown only when showNextAd returns this tag and the interstitial has finished
        // loading.
        if (((MyWtfApplicationClass) getApplicationContext()).showNextAd(this) == "APPLVN") {
            if (this.interstitialAd != null && this.interstitialAd.isReady()) {
                this.interstitialAd.showAd();
            }
        }
    }
}
