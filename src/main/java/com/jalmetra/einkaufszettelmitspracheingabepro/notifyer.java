/*
 * Posts a scheduled reminder as a system notification when its alarm fires. onReceive reads the
 * reminder's extras, makes sure the notification channel exists, builds a tap action that reopens
 * the main list on the reminder's list, and posts the notification under the reminder's id.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Alarm receiver of the reminders. New_Notification_Activity schedules it with the extras
 * "titel", "text", "liste" and "id" (the alarm's request code and notifications row id); it posts
 * the reminder under that id, and a tap opens the main list on "liste".
 */
public class notifyer extends BroadcastReceiver {

    public static final String CHANNEL_ID = "notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        String titel = intent.getStringExtra("titel");
        String text = intent.getStringExtra("text");
        String liste = intent.getStringExtra("liste");
        // A missing "id" falls back to 0, so such reminders all share one notification slot and
        // one tap action.
        int id = intent.getIntExtra("id", 0);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 on. Creating a channel whose id already exists adds
        // no second channel; it only refreshes the existing one's name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.setting_notification), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, MainListActivity.class);
        open.putExtra("liste", liste);
        // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP reuses a
        // MainListActivity already on the stack rather than stacking another one on top.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the reminder id as the request code gives each reminder its own PendingIntent.
        // With a shared request code, FLAG_UPDATE_CURRENT would overwrite the "liste" extra of
        // earlier notifications. FLAG_IMMUTABLE is required from Android 12.
        PendingIntent content = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.main_menu_notification)
                .setContentTitle(titel)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSubText(liste)
                .setContentIntent(content)
                .setAutoCancel(true);

        // Posting again under the same id replaces that reminder's earlier notification instead of
        // adding a second one.
        manager.notify(id, builder.build());
    }
}
