/*
 * Sends battery and Wi-Fi broadcasts to the running activity. It checks that the activity's
 * receivers update the strength getters and send the matching Unity messages. Both broadcasts are
 * delivered on the main looper, so each is followed by an idle before asserting.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import ixrelio.SdkTestBase;

public class MainActivitySignalsTest extends SdkTestBase {
    @Test
    public void batteryAndWifiBroadcastsSignalUnityAndUpdateGetters() {
        startGame();
        // Before any broadcast the getters return their starting values, 4 for battery and 100 for
        // Wi-Fi.
        assertEquals(4, game.GetElectricityStrength());
        assertEquals(100, game.GetWifiStrength());

        // The raw level is kept, not divided by the scale.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(57, game.GetElectricityStrength());
        assertTrue(unityMessages().contains("electricityChangeStrength"));

        // Robolectric's WifiManager.calculateSignalLevel answers this share of the top level
        // (a static no test resetter restores).
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        try {
            setWifi("00:11:22:33:44:55");
        } finally {
            // The reset sits in finally so a failed step here cannot leave the half share set for
            // later tests.
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }
        // The half share set above is what yields level 2 for the -60 dBm reading.
        assertEquals(2, game.GetWifiStrength());
        assertTrue(unityMessages().contains("wifiChangeStrength"));
        // No access point (no BSSID): level 0.
        setWifi(null);
        assertEquals(0, game.GetWifiStrength());
    }

    /**
     * Installs a connection with the given BSSID and a fixed -60 dBm RSSI, then broadcasts an RSSI
     * change; a null BSSID is the no-access-point case.
     */
    private void setWifi(String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(-60);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
