/*
 * Collects a new contact: a picture from the gallery, a video, a name, a number and an optional
 * age. submit checks the inputs, inserts a row through ContactDatabase, and calls saveAndFinish.
 * That method broadcasts AdSourceToggle.INTENT_FILTER_KEY so the contact list reloads, then
 * finishes and may show an interstitial. The ad starts loading in onCreate and retries with
 * growing delays after failures. Picker results return through onActivityResult, which fills
 * image_path and videoPath; submit needs both set.
 */
package com.calrotra.callingsantaclaus.WtfCallMain;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.calrotra.callingsantaclaus.MyWtfApplicationClass;
import com.calrotra.callingsantaclaus.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import util.AdSourceToggle;
import dialogs.LoadingDialog;
import data.ContactDatabase;

public class UserWtfMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These two codes tell the image result apart from the video result in onActivityResult.
     */
    public int requestCode_pickimage = 1;
    public int requestCode_pick_video = 2;
    public TextView iv_back;
    public RelativeLayout rv_user;
    public CircleImageView userPic;
    public EditText et_name;
    public EditText et_number;
    public EditText et_age;
    public VideoView videoview;
    public LinearLayout tv_add_video;
    public TextView tv_submit;
    public ContactDatabase database;
    /**
     * Both paths stay null until a pick resolves them, and submit refuses to save while either is
     * null.
     */
    public String image_path;
    public String videoPath;
    public MediaController mediaController;
    public MaxInterstitialAd interstitialAd;
    public int failedAdLoads;

    /**
     * The application decides which network's turn it is. An ad shows here only when it answers
     * "APPLVN" and the interstitial has finished loading; otherwise this screen shows nothing.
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
     * Loops the chosen video and starts it as soon as the player is ready, so the preview repeats
     * until playback is stopped.
     */
    public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {

            mp.setLooping(true);

            videoview.start();
        }
    }

    /**
     * The loading dialog stays up for 700 ms before the screen closes. The broadcast goes out
     * before finish, so the list screen is reloading by the time it returns to view.
     */
    public void saveAndFinish() {

        final Dialog dialog = new Dialog(this, R.style.UploadDialog);

        //Show Progress Bar
        new LoadingDialog().show(UserWtfMainActivity.this, dialog);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent localIntent = new Intent(AdSourceToggle.INTENT_FILTER_KEY);

                LocalBroadcastManager.getInstance(UserWtfMainActivity.this).sendBroadcast(localIntent);

                finish();

                // The ad is requested after finish(), and the dialog is dismissed last.
                showAd();

                //Hide Progress Bar
                new LoadingDialog().dismiss(dialog);
            }
        }, 700);
    }

    public final void pickImage() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode_pickimage);
    }

    /**
     * Reads the DATA column of the first row the picker's URI returns. The cursor comes from
     * managedQuery, so the activity manages its lifetime and it is not closed here.
     */
    public String getPathFromUri(Uri uri) {

        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public String getVideoPath(Uri uri) {

        // Before P, the picked URI is queried directly. From P on, the id is the URI's last segment,
        // a plain media id such as "42" or a document id of the form "type:id", so "video:42"
        // gives "42", which is then looked up as a MediaStore video _ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            String[] proj = {MediaStore.Images.Media.DATA};
            @SuppressLint("Recycle") Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        } else {
            String wholeID = uri.getLastPathSegment();
            // When the segment has no colon, indexOf returns -1 and substring(0) keeps the whole
            // segment, so "42" stays "42".
            String id = wholeID.substring(wholeID.indexOf(':') + 1);
            String[] column = {MediaStore.Video.Media.DATA};

            String sel = MediaStore.Video.Media._ID + "=?";

            Cursor cursor = getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            // Returns null when no row matches, as when no video was chosen.
            String filePath = null;

            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }

            cursor.close();
            return filePath;
        }
    }


    /**
     * Unlike the image picker's ACTION_PICK, this goes through ACTION_GET_CONTENT in a chooser,
     * which is why getVideoPath must handle document-style ids.
     */
    public final void pickVideo() {

        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), requestCode_pick_video);
    }

    public void loadInterstitial() {

        interstitialAd = new MaxInterstitialAd("YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT_ID", UserWtfMainActivity.this);

        interstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {

                failedAdLoads = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {

                // The delay doubles per consecutive failure: one gives 2,000 ms, four give 16,000
                // ms, and seven or more stay at 64,000 ms. A successful load resets the count.
                failedAdLoads++;
                long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, failedAdLoads)));

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The retries end once the screen is destroyed.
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

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

                // A failed display reloads at once, without adding to the failure count or
                // waiting.
                interstitialAd.loadAd();
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Checks run in order: image, name, number, then video. The first missing item shows its
     * snackbar and nothing is saved. Age is not checked, so it may be saved as an empty string.
     * The video message is anchored to the age field.
     */
    public final void submit() {

        if (image_path == null) {
            Snackbar.make(et_name, R.string.please_select_image, Snackbar.LENGTH_SHORT).show();
        } else if (et_name.getText().toString().isEmpty()) {
            Snackbar.make(et_name, R.string.enter_user_name, Snackbar.LENGTH_SHORT).show();
        } else if (et_number.getText().toString().isEmpty()) {
            Snackbar.make(et_number, R.string.enter_phone_number, Snackbar.LENGTH_SHORT).show();
        } else if (videoPath == null) {
            Snackbar.make(et_age, R.string.please_select_video, Snackbar.LENGTH_SHORT).show();
        } else {


            // Arguments go in this order: name, number, age, image path, video path, then the
            // fixed 0.
            database.insert(et_name.getText().toString(),
                    et_number.getText().toString(),
                    et_age.getText().toString(),
                    image_path,
                    videoPath, 0);


            saveAndFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick does nothing, so earlier picks stay as they were.
        if (resultCode == RESULT_OK) {

            if (requestCode == requestCode_pickimage) {
                try {
                    Uri imageUri = data.getData();
                    image_path = getPathFromUri(imageUri);
                    final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    userPic.setImageBitmap(selectedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(UserWtfMainActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == requestCode_pick_video) {

                //the selected video will be in the data variable
                Uri selectedVideo = data.getData();

                // The video area replaces the add button only when a file path resolved. The URI
                // is still handed to the VideoView below even when the path is null.
                videoPath = getVideoPath(selectedVideo);

                if (videoPath != null) {

                    tv_add_video.setVisibility(View.GONE);
                    videoview.setVisibility(View.VISIBLE);
                }

                // The preview is shown without playback controls.
                mediaController = null;

                try {

                    videoview.setMediaController(null);
                    videoview.setVideoURI(selectedVideo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                videoview.requestFocus();

                //Loop and start the video once it is prepared
                videoview.setOnPreparedListener(new VideoPreparedListener());
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Playback is halted only if the video is running at that moment.
        if (videoview.isPlaying()) {
            videoview.pause();
            videoview.stopPlayback();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_wtf_contact);

        loadInterstitial();

        iv_back = findViewById(R.id.iv_back);
        rv_user = findViewById(R.id.rv_user);
        userPic = findViewById(R.id.userPic);
        et_name = findViewById(R.id.et_name);
        et_number = findViewById(R.id.et_number);
        et_age = findViewById(R.id.et_age);
        videoview = findViewById(R.id.videoview);
        tv_add_video = findViewById(R.id.tv_add_video);
        tv_submit = findViewById(R.id.tv_submit);

        iv_back.setOnClickListener(this);
        rv_user.setOnClickListener(this);
        tv_add_video.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Opened once here and kept for submit(), then closed in onDestroy.
        database = new ContactDatabase(this);
        database.open();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        database.close();
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id: back closes the form, the picture area opens the image picker,
        // the add-video row opens the video picker, and submit validates and saves.
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.rv_user:
                pickImage();
                break;

            case R.id.tv_add_video:
                pickVideo();
                break;

            case R.id.tv_submit:
                submit();
                break;
        }
    }
}
