/*
 * Shows the splash layout for SPLASH_DISPLAY_LENGTH milliseconds, then starts HomeWtfMainActivity
 * and finishes itself so Back does not return to the splash.
 */
package com.calrotra.callingsantaclaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SplashWtfActivity extends AppCompatActivity {
   @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_splash_wtf_screen);
      // The Runnable is posted to the main thread's Looper and runs 3000 ms after onCreate,
      // whether or not the user is still on this screen.
      new Handler().postDelayed(new Runnable() {
         @Override public void run() {
            Intent mainIntent = new Intent(SplashWtfActivity.this,HomeWtfMainActivity.class);
            SplashWtfActivity.this.startActivity(mainIntent);
            SplashWtfActivity.this.finish();
         }
      }, SPLASH_DISPLAY_LENGTH);
   }

   /** Duration of wait **/
   private final int SPLASH_DISPLAY_LENGTH = 3000;
}
