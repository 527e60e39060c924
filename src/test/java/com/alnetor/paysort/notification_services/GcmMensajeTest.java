/*
 * Tests the GCM notification path. recibir broadcasts a message with the GCM receive action and
 * lets the main looper deliver it. It then takes the service that the receiver started and runs
 * GCMNotificationIntentService.onHandleIntent on that intent directly. Finally it reads the
 * notification posted under notifyID and returns the intent its tap would open. The test sends
 * three messages and checks the type, title and id that each opening intent carries, and that the
 * count under "acumulados" reaches 3.
 */
package com.alnetor.paysort.notification_services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alnetor.paysort.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmMensajeTest {

    /** Delivers a GCM message as the system does, and returns the intent of the notification posted. */
    private Intent recibir(Intent mensaje) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(mensaje.setAction("com.google.android.c2dm.intent.RECEIVE"));
        // Running the main looper's queued work delivers the broadcast to its receiver, which
        // starts the service that the next line reads.
        shadowOf(Looper.getMainLooper()).idle();
        Intent servicio = shadowOf(app).getNextStartedService();
        // onHandleIntent is called directly with the started intent, so the notification is posted
        // on the test thread before it is read.
        Robolectric.buildService(GCMNotificationIntentService.class, servicio).create().get().onHandleIntent(servicio);
        Notification notificacion = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GCMNotificationIntentService.notifyID);
        // The saved intent is the one wrapped by the notification's PendingIntent, which is what a
        // tap opens.
        Intent abre = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(MainMenuActivity.class.getName(), abre.getComponent().getClassName());
        // The notification's title shown must equal the "title" extra of the intent it opens.
        assertEquals(abre.getStringExtra("title"), notificacion.extras.getString(Notification.EXTRA_TITLE));
        return abre;
    }

    @Test
    public void mensajesSeNotificanConSuOrigenYSeCuentan() {
        Intent deCliente = recibir(new Intent().putExtra("m", "Quiere renovar su antivirus").putExtra("t", "Luis").putExtra("id", "c1"));
        // The message with id "c1" must open as type 'c' and pass that id on as "tarjeta_id"; the
        // one with id "7" below must give type 'o'.
        assertEquals('c', deCliente.getCharExtra("type", ' '));
        assertEquals("Luis", deCliente.getStringExtra("title"));
        assertEquals("c1", deCliente.getStringExtra("tarjeta_id"));

        Intent otro = recibir(new Intent().putExtra("m", "quiere otra cosa").putExtra("t", "Aviso").putExtra("id", "7"));
        assertEquals('o', otro.getCharExtra("type", ' '));

        // The "send_error" message_type is what GoogleCloudMessaging.getMessageType returns here.
        // It must give type 'e' and the title "oops", even though no "t" extra is sent.
        Intent error = recibir(new Intent().putExtra("message_type", "send_error").putExtra("m", "x"));
        assertEquals('e', error.getCharExtra("type", ' '));
        assertEquals("oops", error.getStringExtra("title"));

        // All three messages, the send error included, must add to the count, which starts from
        // the default 0.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("acumulados", 0));
    }
}
