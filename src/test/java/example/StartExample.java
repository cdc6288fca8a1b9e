package example;

import org.junit.Test;

import ixrelio.Gtv3;
import ixrelio.SdkTestBase;

/**
 * The start: Android (Robolectric) launches MainActivity against the stand-in platform server,
 * and this class plays the Unity side. Run it with the README's start command.
 */
public class StartExample extends SdkTestBase {
    @Test
    public void run() {
        System.out.println("stand-in platform server at " + server.getBaseUrl());
        startGame();
        System.out.println("SDK initialised: initApp = " + Gtv3.initApp + ", language = " + game.GetCurLanguage());
        // The login page's script would call loginDone; Robolectric's WebView runs no script.
        login();
        System.out.println("logged in as " + game.GetOpenId() + " with token " + game.GetSDKToken());
        for (String message : unityMessages()) {
            System.out.println("Unity received: " + message);
        }
    }
}
