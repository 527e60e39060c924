/*
 * Registers the device for push messages and hands the registration id to
 * MainMenuActivity.registerGCMAtDB. The constructor does the work at once: an id already stored in
 * the "UserDetails" preferences is passed on directly. Otherwise Google Play services is checked,
 * and then an AsyncTask registers with GCM, subscribes an instance token to the
 * "/topics/promociones" topic, stores the id, and passes it on from the UI thread. The activity
 * given to the constructor is cast to MainMenuActivity on both paths.
 */
package com.alnetor.paysort.notification_services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnetor.paysort.MainMenuActivity;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

public class GcmCheckService {

	/**
	 * Created lazily on the background thread the first time registration runs.
	 */
	GoogleCloudMessaging gcmObj;
	Context applicationContext;
	/**
	 * Remains "" until registration returns an id; onPostExecute uses its emptiness to decide
	 * whether registration succeeded.
	 */
	String regId = "";
	Activity activity;
	/**
	 * Preference keys written to the "UserDetails" file; REG_ID is also read back by the
	 * constructor.
	 */
	public static final String REG_ID = "regId";
	public static final String EMAIL_ID = "eMailId";
	public static final String NOTIFICATION_ID = "notificationId";
	/**
	 * Request code handed to the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	AsyncTask<Void, Void, String> createRegIdTask;

	RequestParams params = new RequestParams();
	ProgressDialog prgDialog;

	public GcmCheckService(Activity act, String emailID) {
		this.activity = act;
		applicationContext = activity.getApplicationContext();
		prgDialog = new ProgressDialog(activity);
		prgDialog.setMessage("Please wait...");
		prgDialog.setCancelable(false);
        String registrationId;

        SharedPreferences pref = activity.getSharedPreferences(
                "UserDetails", Context.MODE_PRIVATE);
        registrationId = pref.getString(REG_ID, "");

        // An empty or missing stored id counts as not registered and starts a fresh registration.
        if (!TextUtils.isEmpty(registrationId)) {
            ((MainMenuActivity) act).registerGCMAtDB(registrationId);
        } else {
            RegisterUser(emailID);
        }
	}

	public void RegisterUser(String emailID) {
		// Registration is skipped when Play services is unavailable, so no id is passed on in that
		// case.
		if (checkPlayServices()) {
			registerInBackground(emailID);
		}
	}


	private void registerInBackground(final String emailID) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// The GCM instance is reused if this task runs again on the same object.
					if (gcmObj == null) {
						gcmObj = GoogleCloudMessaging
								.getInstance(applicationContext);
					}
					// Request Registration Id form Google through
					// GoogleCloudMessaging Instance
					// regId: Value of Registration Id
					regId = gcmObj
							.register(ApplicationConstants.GOOGLE_PROJ_ID);
					msg = "Registration ID :" + regId;

					// Topic subscription uses a separate instance-ID token, not the registration
					// id.
					String topic = "/topics/promociones";
					InstanceID instanceID = InstanceID
							.getInstance(applicationContext);
					String token = instanceID
							.getToken(ApplicationConstants.GOOGLE_PROJ_ID,
									GoogleCloudMessaging.INSTANCE_ID_SCOPE,
									null);
					GcmPubSub pubSub = GcmPubSub
							.getInstance(applicationContext);
					pubSub.subscribe(token, topic, null);

				} catch (IOException ex) {
					// If an error occurs
					msg = "Error :" + ex.getMessage();

				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// Runs on the UI thread, where the id is saved and then handed to the activity.
				if (!TextUtils.isEmpty(regId)) {
					// Store RegId created by GCM Server
					// in SharedPref
					storeRegIdinSharedPref(applicationContext,
							regId, emailID, msg);

					((MainMenuActivity) activity).registerGCMAtDB(regId);
				}
			}
		}.execute(null, null, null);

	}

	// Store RegId and Email entered by User in SharedPref
	private void storeRegIdinSharedPref(Context context, String regId,
			String emailID, String notificationId) {
		// Writes to the same "UserDetails" file that the constructor reads. NOTIFICATION_ID
		// receives the status text built in doInBackground, not a numeric id.
		SharedPreferences pref = activity.getSharedPreferences(
				"UserDetails", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(REG_ID, regId);
		editor.putString(EMAIL_ID, emailID);
		editor.putString(NOTIFICATION_ID, notificationId);
		// commit writes synchronously, so the stored id is in place before registerGCMAtDB is
		// called.
		editor.commit();
	}

	// Share RegID with Server Application (Web App)
	private void storeRegIdinServer() {
		prgDialog.show();
		params.put("regId", regId);
		// Make RESTful webservice call using AsyncHttpClient object
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ApplicationConstants.APP_SERVER_URL, params,
				new AsyncHttpResponseHandler() {
					// When the response returned by REST has Http
					// response code '200'
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						// Hide Progress Dialog
						prgDialog.hide();
						if (prgDialog != null) {
							prgDialog.dismiss();
						}
						Toast.makeText(
								applicationContext,
								"Reg Id shared successfully with Web App ",
								Toast.LENGTH_LONG).show();
						Intent i = new Intent(applicationContext,
								MainMenuActivity.class);
						i.putExtra("regId", regId);
						activity.startActivity(i);
						activity.finish();
					}

					// When the response returned by REST has Http
					// response code other than '200' such as '404',
					// '500' or '403' etc
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// Hide Progress Dialog
						prgDialog.hide();
						if (prgDialog != null) {
							prgDialog.dismiss();
						}
					}
				});
	}

	// Check if Google Playservices is installed in Device or not
	private boolean checkPlayServices() {
		// If the error is user-recoverable, an error dialog is shown. Otherwise the activity is
		// finished. Either way the method returns false, and only SUCCESS returns true.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {

				activity.finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Repeats the Play services check, which can show the dialog or finish the activity again, and
	 * ignores the result.
	 */
	public void resume() {
		checkPlayServices();
	}
}
