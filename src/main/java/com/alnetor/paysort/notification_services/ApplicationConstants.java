/*
 * Shared settings for push messaging: the sender id used for registration, the keys of message
 * extras, and the server endpoint.
 */
package com.alnetor.paysort.notification_services;

public interface ApplicationConstants {
	public static final String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";
	public static final String MSG_KEY = "m";
	public static final String TITULO_KEY = "t";
	public static final String MSG_ID = "id";
	public static final String APP_SERVER_URL = "http://192.168.1.75:8787/gcm.php?shareRegId=true";
}
