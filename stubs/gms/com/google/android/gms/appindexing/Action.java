/*
 * Stand-in for Google Play services' appindexing Action (not served): the description of a page
 * the user views.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
