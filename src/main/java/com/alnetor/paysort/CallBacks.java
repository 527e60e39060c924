/*
 * No-op callback base; the activities override updateData(JSONObject) and wasError when calling
 * HttpHandler.execute.
 */
package com.alnetor.paysort;

import org.json.JSONObject;

class CallBacks {
    public void updateData(JSONObject j)
    {}
    public void updateData()
    {}
    public void wasError()
    {}
}
