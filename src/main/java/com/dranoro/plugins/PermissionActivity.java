/*
 * Runs one runtime permission request in its own activity and reports the outcome through a
 * statically set callback. onCreate reads the "permission" extra and checks it: if already granted
 * the activity finishes and reports granted, otherwise the system prompt is shown. A refusal leads
 * either to a rationale dialog that asks once more, or to a prompt that opens this app's system
 * settings page, after which the permission is rechecked. The callback and the permission sent to
 * settings are static, so they outlive each instance and the callback has to be set before the
 * activity starts.
 */
package com.dranoro.plugins;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import ixrelio.GtCallback;
import ixrelio.common.GtLog;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

public class PermissionActivity extends AppCompatActivity
{

    /**
     * Request code for the settings screen started by showAppSetting; onActivityResult does not
     * check it and rechecks the stored permission whatever result arrives.
     */
    static final int REQUEST_PERMISSION_SETTING = 2;

    /**
     * Request code of the first system prompt; a refusal here can still lead to the rationale
     * dialog or the settings prompt.
     */
    static final int REQUEST_CUSTOM_PERMISSIONS = 900;
    /**
     * Request code of the second prompt, issued from the rationale dialog; a refusal here ends in
     * denied with no further dialog.
     */
    static final int REQUEST_CUSTOM_PERMISSIONS_AGAIN = 901;
    /**
     * Permission sent to the settings screen, kept static so onActivityResult can recheck it; only
     * showAppSetting assigns it.
     */
    private static String permissionAsking;
    /**
     * Receiver of granted or denied for every instance; confirmPermission and showAppSetting also
     * take their rationale text from it.
     */
    private static GtCallback.PermissionResult permissionCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String permission = getIntent().getStringExtra("permission");

        askPermissions(permission);
    }

    /**
     * Replaces the receiver for all later requests; it stays in place after the activity finishes
     * until set again.
     */
    public static void setPermissionCallback(GtCallback.PermissionResult callback)
    {
        permissionCallback = callback;
    }

    private void askPermissions(String permission)
    {
        // Checking first lets an already granted permission finish at once without showing the
        // system prompt.
        int permissionState = ContextCompat.checkSelfPermission(this, permission);

        if (permissionState == PackageManager.PERMISSION_GRANTED)
        {
            permissionGranted();
        }
        else
        {
            String[] permissions = new String[]{permission};
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CUSTOM_PERMISSIONS);
        }
    }

    private void permissionGranted()
    {
        // The activity finishes before the callback runs; with no callback set it simply closes
        // and the result is dropped.
        finish();
        if (permissionCallback != null)
        {
            permissionCallback.granted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The settings screen reports no grant state, so resultCode is ignored and the live
        // permission state decides granted or denied.
        int permissionState = ContextCompat.checkSelfPermission(this, permissionAsking);
        if (permissionState == PackageManager.PERMISSION_GRANTED)
        {
            permissionGranted();
        }
        else
        {
            permissionDenied();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CUSTOM_PERMISSIONS:
            {
                // An empty result means the request was interrupted. It goes to the superclass and
                // counts as denied.
                if (permissions.length == 0 || grantResults.length == 0)
                {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    permissionDenied();
                }
                else if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    permissionGranted();
                }
                else
                {
                    // This is true after an ordinary refusal and false when the user asked not to
                    // be asked again, so the false branch sends the user to the settings page
                    // instead of prompting.
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (shouldShowRationale)
                    {
                        confirmPermission(permissions[0]);
                    }
                    else
                    {
                        showAppSetting(permissions[0]);
                    }
                }
                break;
            }
            // The second prompt has no rationale or settings fallback: anything but a grant of the
            // first entry reports denied.
            case REQUEST_CUSTOM_PERMISSIONS_AGAIN:
            {
                if (permissions.length == 0 || grantResults.length == 0)
                {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    permissionDenied();
                }
                else if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    permissionGranted();
                }
                else
                {
                    permissionDenied();
                }
                break;
            }
            // Any other request code is left to the superclass and reports nothing to the
            // callback.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void permissionDenied()
    {
        finish();
        if (permissionCallback != null)
        {
            permissionCallback.denied();
        }
    }

    private void confirmPermission(String permission)
    {
        // Kept final so the click listener can reuse it; pressing OK issues the second request,
        // whose result lands in the AGAIN branch.
        final String[] permissions = new String[]{permission};
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ActivityCompat.requestPermissions(PermissionActivity.this, permissions, REQUEST_CUSTOM_PERMISSIONS_AGAIN);
            }
        };
        String title = i18n.get(this, TextId.permission_request_title);

        // Builds the rationale text, a blank line, the group label in brackets, a blank line, the
        // callback's rationale in parentheses, then the thanks text on its own line; %n gives the
        // platform line separator.
        String msg = String.format("%s%n%n[ %s ]%n%n(%s)%n%s",
                i18n.get(this, TextId.permission_rationale_msg),
                getPermissionGroupName(permission),
                permissionCallback.getRationale(),
                i18n.get(this, TextId.permission_thanks));

        UIUtility.showConfirmDialog(this, title, msg, ok);
    }

    /**
     * Looks up the permission's group and returns that group's display label; an unknown
     * permission or group, or any other exception, is logged and gives an empty label, so the
     * dialog just lacks that part.
     */
    private String getPermissionGroupName(String permission)
    {
        String label = "";
        try
        {
            PackageManager pm = getPackageManager();
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            PermissionGroupInfo gInfo = pm.getPermissionGroupInfo(info.group, 0);
            label = gInfo.loadLabel(pm).toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            GtLog.e("Gtv3", "getPermissionGroupName: permission(or group) name not found " + permission);
        }
        catch (Exception ex)
        {
            Log.e("Gtv3", ex.getMessage());
        }
        return label;
    }

    private void showAppSetting(final String permission)
    {
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Opens the system details page for this app's package; the permission extra rides
                // along, but the recheck on return uses permissionAsking.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                intent.putExtra("permission", permission);
                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
            }
        };

        // Set before the dialog appears, whether or not OK is pressed, so it is ready when the
        // settings screen returns.
        permissionAsking = permission;

        // The settings text runs straight into the group label, then a new line holds the
        // rationale in parentheses with the thanks text appended without a separator.
        String msg = String.format("%s%s%n(%s)%s",
                i18n.get(this, TextId.permission_setting_msg),
                getPermissionGroupName(permission),
                permissionCallback.getRationale(),
                i18n.get(this, TextId.permission_thanks));

        String title = i18n.get(this, TextId.permission_request_title);
        UIUtility.showConfirmDialog(this, title, msg, ok);
    }
}
