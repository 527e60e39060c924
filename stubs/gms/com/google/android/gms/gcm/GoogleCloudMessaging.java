/*
 * Stand-in for Google Play services' GoogleCloudMessaging on a device that has Play services (the
 * real library is not served). register hands out a registration id made on the device;
 * getMessageType reads the message type a GCM intent carries, a plain message when it carries none.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return "reg-" + UUID.randomUUID();
    }

    public String getMessageType(Intent intent) {
        String tipo = intent.getStringExtra("message_type");
        return tipo == null ? MESSAGE_TYPE_MESSAGE : tipo;
    }
}
