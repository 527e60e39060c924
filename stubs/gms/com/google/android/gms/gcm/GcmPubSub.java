/*
 * Stand-in for Google Play services' GcmPubSub (not served). Topic messages would come from the
 * push service, which is not here, so a subscription has nothing to do.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
    }
}
