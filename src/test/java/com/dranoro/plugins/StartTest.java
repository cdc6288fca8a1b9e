/*
 * Launches the game activity and checks it runs in the "testing" environment, then logs in and
 * checks the open id and the SDK's loginSuccess flag.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ixrelio.Gtv3;
import ixrelio.SdkTestBase;

public class StartTest extends SdkTestBase {
    @Test
    public void startInitialisesSdkAndLogsIn() {
        startGame();
        assertEquals("testing", game.getEnvironmentStr());
        login();
        assertEquals("u1001", game.GetOpenId());
        assertTrue(Gtv3.loginSuccess);
    }
}
