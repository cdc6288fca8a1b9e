/*
 * Drives the activity's location start-up against the LocationManager shadow. startLocation picks
 * the newest last-known fix, exposes it through string getters and sends updateLocation to Unity.
 * It then keeps listening, so a later simulated fix replaces the first one. Without an enabled GPS
 * provider, or without any last fix, it returns false and leaves the getters null.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import ixrelio.SdkTestBase;

public class LocationTest extends SdkTestBase {
    @Test
    public void startLocationKeepsNewestFixAndListensForLaterOnes() {
        startGame();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS fix is older (time 1000) than the network fix (time 2000), so the network one
        // must win even though GPS is the provider being checked.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 25.5, 121.5, 1000));
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 22.5, 120.25, 2000));

        assertTrue(game.startLocation());
        assertEquals("22.5", game.GetLatitude());
        assertEquals("120.25", game.GetLongitude());
        assertEquals("2000", game.GetLocationTime());
        // Exactly one updateLocation so far: the initial fix is sent once.
        assertEquals(1, Collections.frequency(unityMessages(), "updateLocation"));

        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 24.125, 120.75, 3000));
        // The simulated fix is delivered through the main looper, so idling it is what lets the
        // listener update the getters and send the second message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("24.125", game.GetLatitude());
        assertEquals("120.75", game.GetLongitude());
        assertEquals("3000", game.GetLocationTime());
        assertEquals(2, Collections.frequency(unityMessages(), "updateLocation"));
    }

    @Test
    public void startLocationFailsWithoutGpsOrLastFix() {
        startGame();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS off is enough to fail, even with a network fix on hand.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 22.5, 120.25, 2000));
        assertFalse(game.startLocation());
        assertNull(game.GetLatitude());
        assertNull(game.GetLongitude());
        assertNull(game.GetLocationTime());

        // With GPS on but the network fix removed, and no GPS fix ever set, there is still nothing
        // to report.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        assertFalse(game.startLocation());
        assertNull(game.GetLatitude());
        assertFalse(unityMessages().contains("updateLocation"));
    }

    /**
     * Builds a fix for the given provider; the time is the fix's own timestamp, which
     * GetLocationTime reports as a decimal string.
     */
    private static Location fix(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }
}
