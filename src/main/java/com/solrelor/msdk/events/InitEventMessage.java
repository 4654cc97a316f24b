/*
 * Builds an event message whose data is a JSON string holding the screen width and height from the
 * device-info service and the event name "sdk_init". The JSON is logged at debug level and then
 * stored with setData.
 */
package com.solrelor.msdk.events;

import android.util.Log;

import com.solrelor.datahub.core.WorkContext;
import com.solrelor.datahub.events.EventMessage;
import com.solrelor.datahub.os.IDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InitEventMessage extends EventMessage {

    public InitEventMessage() {
        super("000001");
        IDeviceManager dm = WorkContext.getInstance().getService(IDeviceManager.class);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("scr_width", dm.getDeviceInfo().Device_Width);
            jsonData.put("scr_height", dm.getDeviceInfo().Device_Height);
            jsonData.put("event", "sdk_init");
        } catch (JSONException e) {
            // The exception is only printed, so any fields put before the failure are still logged
            // and stored.
            e.printStackTrace();
        }
        Log.d("jsonData_tag", jsonData.toString());
        setData(jsonData.toString());
    }
}
