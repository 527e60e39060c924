package com.alnetor.paysort;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts to the backend, whose base address is the string resource "servidor". The session cookie
 * that /login sets is kept in a PersistentCookieStore, so it lasts across starts and goes with
 * every later request, /check-login among them. A JSON object reply goes to updateData, any
 * failure to wasError; both arrive on the thread that made the call.
 */
class HttpHandler {

    public static void execute(String path, RequestParams params, Context context, final CallBacks callBacks) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(context));
        client.post(context.getString(R.string.servidor) + path, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callBacks.updateData(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBacks.wasError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBacks.wasError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBacks.wasError();
            }
        });
    }

    public static void executeNoParams(String path, Context context, CallBacks callBacks) {
        execute(path, null, context, callBacks);
    }
}
