package com.king.voicemap.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the 20:00 daily alarm that StartActivity sets: posts a reminder that opens the app.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.postReminder(context, "Good evening! Plan your next route with your voice.");
    }
}
