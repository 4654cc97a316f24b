/*
 * Builds an event message like the init event, but with the event name "register" and the given
 * user id added. Screen width and height come from the device-info service, and the JSON text is
 * logged and then stored with setData.
 */
package com.solrelor.msdk.events;

import android.util.Log;

import com.solrelor.datahub.core.WorkContext;
import com.solrelor.datahub.events.EventMessage;
import com.solrelor.datahub.os.IDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEventMessage extends EventMessage {

    public RegisterEventMessage(String u_id) {
        super("000001");
        IDeviceManager dm = WorkContext.getInstance().getService(IDeviceManager.class);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("scr_width", dm.getDeviceInfo().Device_Width);
            jsonData.put("scr_height", dm.getDeviceInfo().Device_Height);
            jsonData.put("event", "register");
            // With org.json, putting a null value removes the key, so a null u_id leaves "u_id"
            // out of the JSON entirely.
            jsonData.put("u_id", u_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("jsonData_tag", jsonData.toString());
        setData(jsonData.toString());
    }
}
