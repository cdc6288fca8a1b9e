/*
 * Asks for one runtime permission named by the "permission" extra and reports the result through a
 * static callback set before launch. The flow starts with the system prompt. After a plain denial
 * a rationale dialog asks again, and after a permanent denial the app settings screen is offered;
 * the permission is then checked again on return. The callback also supplies rationale text and
 * must be set before a dialog is built. Each outcome finishes the activity before notifying the
 * callback.
 */
package ixrelio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ixrelio.GtCallback;
import ixrelio.common.GtLog;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.ui.UIUtility;

public class PermissionActivity extends PreventDisposeActivity {
    /**
     * Receiver of granted or denied, and source of the rationale text shown in both dialogs.
     */
    private static GtCallback.PermissionResult permissionCallback;
    /**
     * Permission checked again when an activity result arrives; set only in showAppSetting.
     */
    private static String permissionAsking;
    /**
     * Passed when starting the settings screen; onActivityResult does not check the code.
     */
    static final int REQUEST_PERMISSION_SETTING = 2;
    static final int REQUEST_CUSTOM_PERMISSIONS_AGAIN = 901;
    static final int REQUEST_CUSTOM_PERMISSIONS = 900;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkStatus("PermissionActivity")) {
            return;
        }

        Intent _startIntent = getIntent();

        // The permission name comes solely from the launch intent; no request code is chosen by
        // the caller.
        askPermissions(_startIntent.getStringExtra("permission"));
    }

    public static void setPermissionCallback(GtCallback.PermissionResult permSetCallback) {
        PermissionActivity.permissionCallback = permSetCallback;
    }

    private void askPermissions(String permission) {
        // Granted already: report immediately without prompting.
        if (ContextCompat.checkSelfPermission(PermissionActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permission}, REQUEST_CUSTOM_PERMISSIONS);
        }
    }

    private void permissionGranted() {
        // Finish first, then notify, so the caller acts after this activity starts closing.
        finish();
        if (null != permissionCallback) {
            permissionCallback.granted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handled the same way; the settings screen is the only activity
        // this class starts, and its result code carries no grant information.
        if (ContextCompat.checkSelfPermission(PermissionActivity.this, permissionAsking) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            permissionDenied();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CUSTOM_PERMISSIONS_AGAIN:
                // Empty arrays mean an interrupted request; they go to the superclass and no
                // callback fires.
                if (permissions.length != 0 && grantResults.length != 0) {
                    // Only the first entry is read, as each request here holds one permission.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted();
                    } else {
                        permissionDenied();
                    }
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case REQUEST_CUSTOM_PERMISSIONS:
                if (permissions.length != 0 && grantResults.length != 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted();
                    } else {
                        // Rationale true after a plain denial, so the user may be asked again;
                        // false after a permanent denial, which leaves only the settings route.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            // check if user want to be ask again
                            confirmPermission(permissions[0]);
                        } else {
                            // ask user to go to setting
                            showAppSetting(permissions[0]);
                        }
                    }
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void permissionDenied() {
        finish();
        if (null != permissionCallback) {
            permissionCallback.denied();
        }
    }

    private void confirmPermission(final String permission) {
        final String[] permissions = new String[]{permission};

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The re-request uses the AGAIN code, so its answer is final with no more dialogs.
                ActivityCompat.requestPermissions(PermissionActivity.this, permissions, REQUEST_CUSTOM_PERMISSIONS_AGAIN);
            }
        };
        // Message: rationale text, blank line, bracketed group label, blank line, the caller's
        // rationale in parentheses, then thanks; permissionCallback must be non-null here.
        UIUtility.showConfirmDialog(
                this,
                i18n.get(this, TextId.permission_request_title),
                String.format(
                        "%s%n%n[ %s ]%n%n(%s)%n%s",
                        i18n.get(this, TextId.permission_rationale_msg),
                        getPermissionGroupName(permission),
                        permissionCallback.getRationale(),
                        i18n.get(this, TextId.permission_thanks)
                ),
                listener
        );

    }

    /**
     * Resolves permission to group to display label; any failure returns an empty string so the
     * dialog still shows.
     */
    private String getPermissionGroupName(String permission) {
        try {
            PackageManager _pm = getPackageManager();
            String _group = _pm.getPermissionInfo(permission, 0).group;
            return (_pm.getPermissionGroupInfo(_group, 0).loadLabel(_pm).toString());
        } catch (PackageManager.NameNotFoundException e) {
            GtLog.e("Gtv3", "getPermissionGroupName: permission(or group) name not found " + permission);
            return "";
        } catch (Exception e) {
            Log.e("Gtv3", e.getMessage());
            return "";
        }

    }

    private void showAppSetting(final String permission) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Opens this package's app-details settings with the permission attached as an
                // extra.
                intent.putExtra("permission", permission);
                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

            }
        };

        // Stored before the dialog, because onActivityResult reads it once the user returns.
        permissionAsking = permission;
        // Settings message and group label are joined with no separator, and thanks follows the
        // parenthesised rationale directly.
        String description = String.format(
                "%s%s%n(%s)%s",
                i18n.get(PermissionActivity.this, TextId.permission_setting_msg),
                getPermissionGroupName(permission),
                permissionCallback.getRationale(),
                i18n.get(PermissionActivity.this, TextId.permission_thanks)

        );

        UIUtility.showConfirmDialog(
                this,
                i18n.get(this, TextId.permission_request_title),
                description,
                listener
        );

    }

}
