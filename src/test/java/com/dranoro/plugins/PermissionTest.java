/*
 * Covers three permission paths. The first is the plugin's PermissionActivity, driven by a JSON
 * string from Unity. The second is the SDK's own PermissionActivity, which reports to a GtCallback
 * and can show a rationale. The third is the requests the game activity makes itself with fixed
 * codes. Each test finds the started screen, checks its request code and permissions, then replays
 * the system's answer through onRequestPermissionsResult. The grant or denial is set on the
 * application shadow first, so the grant state the code checks matches the replayed answer.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.SdkTestBase;

public class PermissionTest extends SdkTestBase {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    @Test
    public void pluginPermissionScreenGrantedOrAlreadyGranted() throws Exception {
        startGame();
        String camera = "{\"permission\":\"" + CAMERA + "\"}";
        // The status is the PackageManager constant, so a fresh app reports PERMISSION_DENIED for
        // the camera.
        assertEquals(DENIED, game.GetPermissionStatus(camera));
        game.ReqPermission(camera);
        PermissionActivity screen = waitForStarted(PermissionActivity.class);
        // The first request from either permission screen uses code 900.
        assertRequested(screen, 900, CAMERA);
        shadowOf(app).grantPermissions(CAMERA);
        screen.onRequestPermissionsResult(900, new String[]{CAMERA}, new int[]{GRANTED});
        // A granted answer finishes the screen with no further step.
        assertTrue(screen.isFinishing());
        assertEquals(GRANTED, game.GetPermissionStatus(camera));

        // Already granted: the screen closes without asking.
        game.ReqPermission(camera);
        screen = waitForStarted(PermissionActivity.class);
        assertTrue(screen.isFinishing());
        // No request was made at all, because the permission was already granted when the screen
        // opened.
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void pluginPermissionScreenRefusedLeadsToAppSettings() throws Exception {
        startGame();
        String audio = "{\"permission\":\"" + AUDIO + "\"}";
        game.ReqPermission(audio);
        PermissionActivity screen = waitForStarted(PermissionActivity.class);
        // The denial is planted before the answer, and no rationale flag is set, so the screen
        // goes to the settings dialog rather than explaining.
        shadowOf(app).denyPermissions(AUDIO);
        screen.onRequestPermissionsResult(900, new String[]{AUDIO}, new int[]{DENIED});
        // No rationale to show: the dialog points to the app settings, naming the permission.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("(" + AUDIO + ")"));
        clickOk(dialog);
        // The settings screen is started for a result from the permission screen, and its uri
        // names this package.
        IntentForResult settings;
        do {
            // Skips the system permission screens the requests started.
            settings = shadowOf(screen).getNextStartedActivityForResult();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction()));
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.intent.getData());

        // Whatever the settings screen returns, the permission screen then finishes; the status
        // read afterwards is still denied.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(DENIED, game.GetPermissionStatus(audio));
    }

    @Test
    public void sdkPermissionScreenGrantedAndRefusedTwice() {
        startGame();
        List<String> outcomes = new ArrayList<>();
        // Records each outcome in order; getRationale supplies the text the rationale dialog
        // quotes in parentheses.
        GtCallback.PermissionResult callback = new GtCallback.PermissionResult() {
            @Override
            public String getRationale() {
                return "to take photos";
            }

            @Override
            public void granted() {
                outcomes.add("granted");
            }

            @Override
            public void denied() {
                outcomes.add("denied");
            }
        };
        Gtv3.askPermission(game, CAMERA, callback);
        ixrelio.activity.PermissionActivity screen = waitForStarted(ixrelio.activity.PermissionActivity.class);
        assertRequested(screen, 900, CAMERA);
        shadowOf(app).grantPermissions(CAMERA);
        screen.onRequestPermissionsResult(900, new String[]{CAMERA}, new int[]{GRANTED});
        assertTrue(screen.isFinishing());
        assertEquals(List.of("granted"), outcomes);

        // Refused while a rationale may be shown: explained, asked once more, refused again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        Gtv3.askPermission(game, AUDIO, callback);
        screen = waitForStarted(ixrelio.activity.PermissionActivity.class);
        screen.onRequestPermissionsResult(900, new String[]{AUDIO}, new int[]{DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("(to take photos)"));
        clickOk(dialog);
        // After OK on the rationale dialog, the second request uses code 901, one more than the
        // first.
        assertRequested(screen, 901, AUDIO);
        screen.onRequestPermissionsResult(901, new String[]{AUDIO}, new int[]{DENIED});
        // A second refusal ends the flow: denied is reported once and the screen finishes.
        assertTrue(screen.isFinishing());
        assertEquals(List.of("granted", "denied"), outcomes);
    }

    @Test
    public void microphoneCallbackRunsOnceGranted() {
        startGame();
        int[] calls = new int[1];
        // Counts callback runs in a one-element array, since a lambda can only capture effectively
        // final locals.
        PluginCallback callback = () -> calls[0]++;
        game.requestMicrophonePermission(callback);
        assertEquals(0, calls[0]);
        // The activity asks with code 4 itself, and the callback waits for the answer.
        PermissionsRequest request = assertRequested(game, 4, AUDIO);
        game.onRequestPermissionsResult(4, new String[]{AUDIO}, new int[]{DENIED});
        // A denied answer doesn't run the callback, while a later granted answer for the same code
        // runs it once.
        assertEquals(0, calls[0]);
        game.onRequestPermissionsResult(4, new String[]{AUDIO}, new int[]{GRANTED});
        assertEquals(1, calls[0]);

        shadowOf(app).grantPermissions(AUDIO);
        game.requestMicrophonePermission(callback);
        assertEquals(2, calls[0]);
        // Once granted, the callback runs at once and no new request is made: the last request is
        // still the same object.
        assertSame(request, shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void externalStorageAskedForBothOnlyWhenNotGranted() {
        startGame();
        game.ReqOpenExternalPermissions();
        // Read and write storage are asked for together with code 1.
        PermissionsRequest request = assertRequested(game, 1,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.ReqOpenExternalPermissions();
        // Granting write alone is enough for the second call to make no request.
        assertSame(request, shadowOf(game).getLastRequestedPermission());
    }

    /**
     * Clicks the positive button and idles the main looper so the click's posted work runs before
     * the next assertion.
     */
    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the activity's most recent request used the given code and exactly these
     * permissions in this order. It returns that request so later steps can use assertSame to show
     * no newer request was made.
     */
    private static PermissionsRequest assertRequested(Activity activity, int code, String... permissions) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
        return request;
    }
}
