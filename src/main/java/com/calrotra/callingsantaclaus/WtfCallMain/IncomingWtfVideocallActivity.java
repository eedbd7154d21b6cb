package com.calrotra.callingsantaclaus.WtfCallMain;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.bumptech.glide.Glide;
import com.calrotra.callingsantaclaus.HomeWtfMainActivity;
import com.calrotra.callingsantaclaus.MyWtfApplicationClass;
import com.calrotra.callingsantaclaus.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import dialogs.LoadingDialog;
import data.CallSession;

/**
 * Fake incoming-call screen. It rings and shows the front camera behind the caller's name and
 * picture until the user accepts or refuses.
 */
public class IncomingWtfVideocallActivity extends AppCompatActivity {

    public Bitmap callerImage;
    public String callerName;
    public String callerNumber;

    public ImageView heroImage;
    public TextView nameText;
    public Camera camera;
    public SurfaceView surfaceView;
    public int cameraCount;
    public MediaPlayer ringtonePlayer;
    public ImageView refuseButton;
    public ImageView acceptButton;

    public MaxInterstitialAd interstitialAd;
    public int failedAdLoads;

    /**
     * The interstitial is shown only when the application's showNextAd answers "APPLVN" and an ad
     * is loaded. In every other case nothing is shown.
     */
    public final void showAd() {

        String adNetwork = ((MyWtfApplicationClass) getApplicationContext()).showNextAd(this);

        if (adNetwork == "APPLVN") {

            if (interstitialAd != null && interstitialAd.isReady()) {

                interstitialAd.showAd();
            }
        }
    }

    /**
     * Keeps the first front camera that opens. Leaves camera null when no camera faces front or
     * when opening throws. The surface callbacks then throw on camera, and their catch blocks
     * absorb it.
     */
    public void openFrontCamera() {

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {

            Camera.getCameraInfo(camIdx, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(camIdx);
                    break;

                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    public void loadInterstitial() {

        interstitialAd = new MaxInterstitialAd("YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT_ID", this);

        interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {

                failedAdLoads = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {

                // Backoff grows as 2^n seconds, capped at n = 6. One failure gives 2 s, three give
                // 8 s, and six or more give 64 s. A successful load resets the count, and a
                // destroyed screen stops the retries.
                failedAdLoads++;
                long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, failedAdLoads)));

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (!isDestroyed()) {
                            interstitialAd.loadAd();
                        }
                    }
                }, retryDelay);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            // A failed display triggers an immediate reload so that a later showAd has something
            // ready.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

                interstitialAd.loadAd();
            }
        });

        interstitialAd.loadAd();
    }


    /**
     * The surface callbacks run only after the surface exists, which is later than this method
     * returns, so openFrontCamera below has already set camera by then.
     */
    public void startCameraPreview() {

        // Get the SurfaceView from the existing layout using its ID
        surfaceView = findViewById(R.id.surfaceCam);

        // Get the SurfaceHolder from the SurfaceView
        SurfaceHolder holder = surfaceView.getHolder();

        // Set the SurfaceHolder callback methods
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Set the camera preview display on the SurfaceHolder
                    camera.setPreviewDisplay(surfaceView.getHolder());
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                try {
                    // Set the camera preview size and display orientation
                    Camera.Parameters params = camera.getParameters();
                    List<Camera.Size> sizes = params.getSupportedPreviewSizes();
                    // Uses the first supported preview size, whatever its dimensions.
                    Camera.Size size = sizes.get(0);
                    params.setPreviewSize(size.width, size.height);
                    camera.setParameters(params);
                    // The preview is rotated 90 degrees.
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(holder);

                    // Start the camera preview
                    camera.startPreview();
                } catch (Exception e) {


                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        // Set the SurfaceHolder type to SURFACE_TYPE_PUSH_BUFFERS
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        openFrontCamera();
    }


    /**
     * Loops the ringtone by releasing the current player when it finishes, then creating and
     * starting a new one.
     */
    public void playRingtone() {

        ringtonePlayer = MediaPlayer.create(getBaseContext(), R.raw.wtf_ringtone);
        ringtonePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                mp.release();
                playRingtone();
            }
        });

        try {
            ringtonePlayer.prepare();
        } catch (Exception ignored) {

            ignored.printStackTrace();
        }

        ringtonePlayer.start();
    }

    /**
     * Nulling the field makes repeated calls no-ops, since accept, refuse, back and onDestroy can
     * all reach this.
     */
    public void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    /**
     * The camera is released while the screen is hidden, so the next screen and other apps can
     * open it, and opened again on return; the surface callbacks then restart the preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera == null) {
            openFrontCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRingtone();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Without this, the looping ringtone would keep playing after the screen closes.
        stopRingtone();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_call_wtf_screen);

        loadInterstitial();

        callerName = CallSession.name;
        callerNumber = CallSession.number;
        callerImage = CallSession.image;

        heroImage = findViewById(R.id.img_hero_1);
        nameText = findViewById(R.id.name_hero_1);

        startCameraPreview();

        // Concatenation turns a null CallSession.name into the text "null" instead of throwing.
        nameText.setText("" + callerName);

        Glide.with(this).asBitmap().load(callerImage).placeholder(R.drawable.user_wtf_one).centerCrop().into(heroImage);

        playRingtone();

        acceptButton = findViewById(R.id.accept_call);
        acceptButton.setOnClickListener(v -> {

            // Stops the ringtone before handing over to the camera screen, which receives name,
            // number and position=false.
            stopRingtone();

            Intent intent = new Intent(IncomingWtfVideocallActivity.this, WtfCallCameraActivity.class);

            intent.putExtra("name", callerName);
            intent.putExtra("number", callerNumber);
            intent.putExtra("position", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();
        });


        refuseButton = findViewById(R.id.video_refus);
        refuseButton.setOnClickListener(v -> {

            final Dialog dialog = new Dialog(IncomingWtfVideocallActivity.this, R.style.UploadDialog);

            //Show Progress Bar
            new LoadingDialog().show(IncomingWtfVideocallActivity.this, dialog);

            // After 700 ms the ringtone stops, the home activity opens in a new task, this screen
            // finishes and the ad is offered. The loading dialog is closed last.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    stopRingtone();

                    Intent intent = new Intent(IncomingWtfVideocallActivity.this, HomeWtfMainActivity.class);

                    intent.addCategory(Intent.CATEGORY_HOME);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                    finish();

                    showAd();

                    //Hide Progress Bar
                    new LoadingDialog().dismiss(dialog);
                }
            }, 700);
        });
    }
}
