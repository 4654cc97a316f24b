/*
 * Checks that device details and manifest metadata are read from the device. Phone values are set
 * on the telephony shadow and the game is started. The SDK's device manager then throws
 * SecurityException while the phone-state permission is off, and once it is on, returns those
 * values by name. DataHub's separate WorkContext gives the same values through its device manager,
 * whose device id is the name-based UUID of the device id's UTF-8 bytes, also saved in the install
 * preferences. MetaDataManager reads application, activity and receiver metadata only once each is
 * placed on the package manager, and finds no service metadata for a receiver class.
 */
package com.solrelor.bbyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.solrelor.datahub.os.IDeviceManager;
import com.solrelor.datahub.os.TelephoneInfo;
import com.solrelor.msdk.billing.services.WXPayBroadcastReceiver;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.ui.MetaDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndMetaDataTest {

    @Test
    public void deviceDataAndMetaDataComeFromTheDevice() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("867530900000001");
        shadowOf(telephony).setLine1Number("13800138000");
        shadowOf(telephony).setNetworkOperatorName("Stand-in Mobile");
        // The started activity is kept for the activity metadata lookup below.
        zhishangtanbing game = GameHost.start();

        shadowOf(telephony).setReadPhoneStatePermission(false);
        // The permission error propagates out of getDeiveInfo to the caller.
        assertThrows(SecurityException.class, () -> WorkContext.getInstance().getDeviceManager().getDeiveInfo());
        shadowOf(telephony).setReadPhoneStatePermission(true);
        NameValueCollection sdkInfo = WorkContext.getInstance().getDeviceManager().getDeiveInfo();
        assertEquals("867530900000001", sdkInfo.get("DeviceId"));
        assertEquals("13800138000", sdkInfo.get("Line1Number"));
        assertEquals("Stand-in Mobile", sdkInfo.get("NetworkOperatorName"));
        IDeviceManager hub = com.solrelor.datahub.core.WorkContext.getInstance().getService(IDeviceManager.class);
        TelephoneInfo hubInfo = hub.getDeviceInfo();
        assertEquals("867530900000001", hubInfo.DeviceId);
        assertEquals("13800138000", hubInfo.Line1Number);
        // nameUUIDFromBytes builds a version 3 UUID from the MD5 of these bytes, so the same
        // device id always yields the same expected value.
        String deviceId = UUID.nameUUIDFromBytes("867530900000001".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(deviceId, hub.getDeviceID());
        // The id is also kept under device_id in the install preferences, opened with mode 0,
        // which is MODE_PRIVATE.
        assertEquals(deviceId, app.getSharedPreferences("install", 0).getString("device_id", null));

        MetaDataManager metaData = WorkContext.getInstance().getMetaDataManager();
        // No application metadata exists yet, so the reader returns null.
        assertNull(metaData.getApplicationMetaData());
        PackageManager packageManager = app.getPackageManager();
        shadowOf(packageManager).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle("app");
        assertEquals("app", metaData.getApplicationMetaData().getString("key"));
        ActivityInfo activity = packageManager.getActivityInfo(new ComponentName(app, zhishangtanbing.class), 0);
        activity.metaData = bundle("activity");
        // The activity info is fetched, given metadata and registered again before the lookup
        // through the game activity.
        shadowOf(packageManager).addOrUpdateActivity(activity);
        assertEquals("activity", metaData.getActivityMetaData(game).getString("key"));
        ActivityInfo receiver = packageManager.getReceiverInfo(new ComponentName(app, WXPayBroadcastReceiver.class), 0);
        // Fetching the receiver info alone adds no metadata, so the lookup is still null.
        assertNull(metaData.getReceiverMetaData(WXPayBroadcastReceiver.class));
        receiver.metaData = bundle("receiver");
        shadowOf(packageManager).addOrUpdateReceiver(receiver);
        assertEquals("receiver", metaData.getReceiverMetaData(WXPayBroadcastReceiver.class).getString("key"));
        // A service lookup for a class declared only as a receiver gives null.
        assertNull(metaData.getServiceMetaData(WXPayBroadcastReceiver.class));
    }

    /**
     * One-key bundle whose value names its source, so each assertion shows which metadata was
     * read.
     */
    private static Bundle bundle(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        return bundle;
    }
}
