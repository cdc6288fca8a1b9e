/*
 * Checks the activity's device getters against values planted in Robolectric's shadows. Build
 * data, screen size and memory come back together as one JSON object. The network state is worked
 * out from the active network each time it is asked for. Package version, system features, the
 * notch flag and window brightness are read or set directly on the activity. Each test calls
 * startGame before using game, and the package shadow in the last test is filled in before that
 * call.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import ixrelio.SdkTestBase;

public class DeviceInfoTest extends SdkTestBase {
    @Test
    public void devicesInfoReportsBuildScreenAndMemory() throws Exception {
        startGame();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000000000L;
        memory.availMem = 1500000000L;
        // Memory is planted through the ActivityManager shadow, so the getter's totalMem and
        // availMem come back exactly as set: 4000000000 and 1500000000 bytes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        JSONObject info = new JSONObject(game.GetDevicesInfo());
        // Screen size is compared with the activity's own display metrics rather than fixed
        // numbers, so the check holds for whatever screen Robolectric configures.
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("sdkInt"));
        assertEquals(dm.widthPixels, info.getInt("screenWidth"));
        assertEquals(dm.heightPixels, info.getInt("screenHeight"));
        assertEquals(4000000000L, info.getLong("totalMemory"));
        assertEquals(1500000000L, info.getLong("availMemory"));
    }

    /**
     * The state is read anew on every call. A connected Wi-Fi network gives "wifi" and a connected
     * mobile one gives "mobile". A disconnected network, or no active network at all, gives
     * "none".
     */
    @Test
    public void networkStateFollowsTheActiveNetwork() {
        startGame();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
        assertEquals("wifi", game.GetNetworkState());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
        assertEquals("mobile", game.GetNetworkState());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
        assertEquals("none", game.GetNetworkState());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", game.GetNetworkState());
    }

    /**
     * Builds a NetworkInfo of the given type whose detailed and plain states agree, both CONNECTED
     * or both DISCONNECTED; the subtype is 0 and the network is marked available.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void packageVersionFeaturesNotchAndBrightness() {
        // The long version code, major part included.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .setLongVersionCode((2L << 32) | 5);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.nfc", false);
        startGame();
        // (2L << 32) | 5 is 8589934597, so GetPackageVersion must return the full long code as a
        // decimal string, not only the low part 5.
        assertEquals(String.valueOf((2L << 32) | 5), game.GetPackageVersion());
        assertTrue(game.hasSystemFeature("android.hardware.camera"));
        assertFalse(game.hasSystemFeature("android.hardware.nfc"));

        // The notch answer overwrites the field: this window has no display cutout.
        game.isFringe = true;
        // isFringeScreen both answers and stores into isFringe, so a field set to true beforehand
        // reads false afterwards.
        assertFalse(game.isFringeScreen());
        assertFalse(game.isFringe);

        // Brightness 51 on a 0 to 255 scale becomes 51 / 255 = 0.2 in the window attributes; -1
        // comes through unchanged, the window value for no override.
        game.setSceneBrightness(51);
        assertEquals(0.2f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        game.setSceneBrightness(-1);
        assertEquals(-1f, game.getWindow().getAttributes().screenBrightness, 0f);
    }
}
