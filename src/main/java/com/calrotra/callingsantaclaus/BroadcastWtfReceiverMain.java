package com.calrotra.callingsantaclaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrotra.callingsantaclaus.WtfCallMain.IncomingWtfVideocallActivity;

/**
 * Receives the alarm that SetWtfTimeractivity schedules and brings the incoming call of the contact
 * kept in CallSession.
 */
public class BroadcastWtfReceiverMain extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent callIntent = new Intent(context, IncomingWtfVideocallActivity.class);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }
}
