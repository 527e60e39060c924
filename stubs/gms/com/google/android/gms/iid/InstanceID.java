/*
 * Stand-in for Google Play services' InstanceID (not served): getToken hands out a token made on
 * the device.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return "token-" + UUID.randomUUID();
    }
}
