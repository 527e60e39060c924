/*
 * Turns each incoming push message into a single system notification that opens MainMenuActivity.
 * Messages are sorted into three kinds: send errors, server-side deletions, and regular messages.
 * Each kind gets a title, a text, a one-character origin code and an id, which sendNotification
 * puts both into the notification and into the launch intent's extras. Every notification also
 * increments a persisted counter named "acumulados".
 */
package com.alnetor.paysort.notification_services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alnetor.paysort.MainMenuActivity;
import com.alnetor.paysort.R;

/**
 * This {@code IntentService} handles incoming GCM messages and posts them as
 * notifications. When finished, it calls {@code completeWakefulIntent()} to
 * release the wake lock.
 */
public class GCMNotificationIntentService extends IntentService {

    /**
     * Every notification is posted under this one fixed id, so a newer one replaces the one
     * already shown instead of stacking.
     */
    public static final int notifyID = 9001;
    NotificationCompat.Builder builder;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // When the extras are empty, nothing is posted, but the wake lock is still released below.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Send errors use origin 'e' and an empty id.
                sendNotification("oops", "Send error: " + extras.toString(),'e',"");

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                // Deleted-message events also use origin 'e', but they carry whatever "id" extra
                // arrived.
                sendNotification("Alerta",
                        "Deleted messages on server: " + extras.toString(), 'e',((String) extras.get("id")));

                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // Post notification of received message.

                String[] mensajeArray = ((String) extras.get("m")).split(" ");
                // The origin code defaults to 'o' and becomes 'c' only when the first
                // space-separated word of the "m" text is exactly "Quiere"; for example, "Quiere
                // renovar" gives 'c', while "quiere renovar" gives 'o'.
                char origin = 'o';
                if(mensajeArray[0].equals("Quiere"))
                {
                    origin = 'c';
                }

                sendNotification(((String) extras.get("t")),((String) extras.get("m")), origin, ((String) extras.get("id")));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String title, String msg, char origin, String idTarjeta) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Counts every notification posted. It starts from 0 when the key is absent and is written
        // back with commit, which completes before the method continues.
        int acumulados = prefs.getInt("acumulados", 0);
        acumulados++;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("acumulados", acumulados);
        editor.commit();

        // MainMenuActivity receives the message, the title, the id as "tarjeta_id", and the origin
        // char as "type".
        Intent resultIntent = new Intent(this, MainMenuActivity.class);
        resultIntent.putExtra("msg", msg);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("tarjeta_id", idTarjeta);
        resultIntent.putExtra("type", origin);

        // With FLAG_ONE_SHOT, this pending intent can be used only once; FLAG_UPDATE_CURRENT puts
        // this message's extras on one that is still pending, instead of keeping the old ones.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title).setContentText(msg).setSmallIcon(R.drawable.paysort_action);


        mNotifyBuilder.setContentIntent(resultPendingIntent);


        // Builds a bitmask so the notification uses the device's default lights, vibration and
        // sound together.
        int defaults = 0;
        defaults = defaults | Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;

        mNotifyBuilder.setDefaults(defaults);
        // Set the content for Notification

        mNotifyBuilder.setContentText(msg);
        // Set autocancel
        mNotifyBuilder.setAutoCancel(true);
        // Post a notification

        mNotificationManager.notify(notifyID, mNotifyBuilder.build());

    }

}
