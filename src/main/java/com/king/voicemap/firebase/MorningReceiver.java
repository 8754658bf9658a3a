/*
 * Both daily receivers share postReminder: this one passes the morning text, and EveningReceiver
 * calls the same method. Each call ensures the channel exists, builds a tap intent to
 * SplashActivity and posts under the fixed id 1. A new reminder therefore replaces one that is
 * still showing.
 */
package com.king.voicemap.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.king.voicemap.R;
import com.king.voicemap.SplashActivity;

/**
 * Fired by the 10:00 daily alarm that StartActivity sets: posts a reminder that opens the app.
 */
public class MorningReceiver extends BroadcastReceiver {

    /**
     * One channel id serves both reminders; creating a channel that already exists does not reset
     * the user's settings for it.
     */
    static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        postReminder(context, "Good morning! Find places and routes around you.");
    }

    /**
     * Posts one notification with the app name and the given text; API 26+ needs a channel.
     */
    static void postReminder(Context context, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent openIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP brings back
        // an existing SplashActivity instead of stacking another one.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // API 31 and later require a mutability flag. Request code 0 with UPDATE_CURRENT makes
        // every post reuse one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_menu_nearby)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(1, builder.build());
    }
}
