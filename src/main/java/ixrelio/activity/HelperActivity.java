/*
 * Runs one task chosen by the serializable "execute" extra: a runtime permission request, or a
 * Facebook login, like, share or invite. Results go back through static callbacks that the caller
 * sets before launching. permissionCallback receives permission outcomes, and fbResultCallback
 * receives Facebook outcomes and is cleared after one result. A denied permission leads to a
 * rationale dialog that asks again, or to the app settings screen, and the permission is checked
 * again on return. Each Facebook flow replaces the static fbCallback manager, and onActivityResult
 * forwards results to it. Every outcome finishes the activity before the callback is notified.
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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

import ixrelio.GtCallback;
import ixrelio.common.GtLog;
import ixrelio.common.ShareApp;
import ixrelio.common.ShareParam;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.inf.FBResultCallback;
import ixrelio.ui.UIUtility;

public class HelperActivity extends PreventDisposeActivity {
	/**
	 * Request code for the app-details settings screen; on return, onActivityResult checks
	 * permissionAsking again instead of reading the result code.
	 */
	static final int REQUEST_PERMISSION_SETTING = 2;
	/**
	 * Request code for the second system prompt after the rationale dialog; its answer is final,
	 * with no further dialogs.
	 */
	static final int REQUEST_CUSTOM_PERMISSIONS_AGAIN = 901;
	/**
	 * Request code for the first system prompt; a denial here leads to either the rationale dialog
	 * or the settings screen.
	 */
	static final int REQUEST_CUSTOM_PERMISSIONS = 900;
	static final int REQUEST_GOOGLE_RC = 1;

	/**
	 * Callback manager of the latest Facebook flow, replaced each time a flow starts;
	 * onActivityResult forwards every request code except the settings one to it.
	 */
	private static CallbackManager fbCallback;
	/**
	 * Pending receiver of the Facebook outcome; being static, it outlives the activity instance
	 * between launch and result, and every outcome branch nulls it after reporting.
	 */
	private static FBResultCallback fbResultCallback;
	/**
	 * Permission to check again after returning from settings; set only in showAppSetting.
	 */
	private static String permissionAsking;
	/**
	 * Receives granted or denied, and also supplies the caller's rationale text, so both dialogs
	 * call getRationale on it.
	 */
	private static GtCallback.PermissionResult permissionCallback;

	public static void setPermissionCallback(GtCallback.PermissionResult permSetCallback) {
		permissionCallback = permSetCallback;
	}

	/**
	 * Stores the callback only when none is pending and returns true; while an earlier flow still
	 * holds it, the new one is dropped and false is returned.
	 */
	public static boolean setFBCallback(FBResultCallback captureFBCallback) {
		if (fbResultCallback == null) {
			fbResultCallback = captureFBCallback;
			return true;
		}
		return false;
	}

	public enum HelpAction {
		REQUEST_PERMISSION, PERMISSION_LOGIN, FB_LOGIN, FB_LIKE, FB_SHARE, FB_INVITE, LAUNCH_GOOGLE_PURCHASE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the base class check fails, the intent is not read and no task starts.
		if (!checkStatus("HelperActivity")) {
			return;
		}

		Intent startIntend = getIntent();
		// Each action then reads its own extra: "permission", "scope" (string array),
		// "fans_pageId" or "params".
		HelpAction _action = (HelpAction) startIntend.getSerializableExtra("execute");

		switch (_action) {
		case REQUEST_PERMISSION:
			askPermissions(startIntend.getStringExtra("permission"));
			break;
		case FB_LOGIN:
			loginFB(Arrays.asList(startIntend.getStringArrayExtra("scope")));
			break;
		case FB_LIKE:
			showLikeView(startIntend.getStringExtra("fans_pageId"));
			break;
		case FB_SHARE:
			shareOnFB(new ShareParam(startIntend.getStringExtra("params")));
			break;
		case FB_INVITE:
			inviteOnFB();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only the two custom request codes are handled here; any other code goes to the
		// superclass.
		switch (requestCode) {
		case REQUEST_CUSTOM_PERMISSIONS_AGAIN:
			// Empty arrays arrive when the request is interrupted; they go to the superclass and
			// no callback fires, so the activity stays open.
			if (permissions.length != 0 && grantResults.length != 0) {
				// Only index 0 is read, because each request in this class asks for a single
				// permission.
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
					// Rationale is true after a plain denial, so the user can be asked again;
					// false after a permanent denial, where only the settings screen can grant it.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PERMISSION_SETTING:
			// The settings screen reports nothing about grants, so the real permission state
			// decides the outcome.
			if (ContextCompat.checkSelfPermission(HelperActivity.this, permissionAsking) == PackageManager.PERMISSION_GRANTED) {
				permissionGranted();
			} else {
				permissionDenied();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			// Results of activities that the Facebook SDK dialogs start land here, and the manager
			// routes them to the FacebookCallback registered on it.
			fbCallback.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	private void askPermissions(String permission) {

		// An already granted permission is reported at once, without any prompt.
		if (ContextCompat.checkSelfPermission(HelperActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
			permissionGranted();
		} else {
			ActivityCompat.requestPermissions(HelperActivity.this, new String[] { permission }, REQUEST_CUSTOM_PERMISSIONS);
		}

	}

	/**
	 * Shows the rationale dialog; confirming re-requests with the AGAIN code, whose result is
	 * final.
	 */
	private void confirmPermission(final String permission) {
		final String[] permissions = new String[] { permission };

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions(HelperActivity.this, permissions, REQUEST_CUSTOM_PERMISSIONS_AGAIN);

			}
		};
		// Message: rationale text, blank line, group label in brackets, blank line, the caller's
		// rationale in parentheses, then the thanks line; permissionCallback must be set for
		// getRationale.
		UIUtility.showConfirmDialog(HelperActivity.this, i18n.get(HelperActivity.this, TextId.permission_request_title), String.format("%s%n%n[ %s ]%n%n(%s)%n%s", i18n.get(HelperActivity.this, TextId.permission_rationale_msg), getPermissionGroupName(permission), permissionCallback.getRationale(), i18n.get(HelperActivity.this, TextId.permission_thanks)), listener);

	}

	/**
	 * Maps the permission to its group, then to the group's display label; any lookup failure or
	 * other exception returns an empty string, so the dialogs still show.
	 */
	private String getPermissionGroupName(String permission) {
		try {
			PackageManager pm = getPackageManager();
			String group = pm.getPermissionInfo(permission, 0).group;
			return (pm.getPermissionGroupInfo(group, 0).loadLabel(pm).toString());
		} catch (PackageManager.NameNotFoundException e) {
			GtLog.e("Gtv3", "getPermissionGroupName: permission(or group) name not found " + permission);
			return "";
		} catch (Exception e) {
			Log.e("Gtv3", e.getMessage());
			return "";
		}

	}

	private void permissionGranted() {
		// Finishing comes first, so the caller's callback runs while this activity is already
		// closing.
		finish();
		if (permissionCallback != null) {
			permissionCallback.granted();
		}
	}

	private void permissionDenied() {
		finish();
		if (permissionCallback != null) {
			permissionCallback.denied();
		}
	}

	private void showAppSetting(final String permission) {

		// Confirming opens this package's app-details settings screen, with the settings request
		// code so onActivityResult checks the permission again.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				intent.putExtra("permission", permission);
				startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

			}
		};

		// Must be stored before the dialog, because onActivityResult reads it when the settings
		// screen returns.
		permissionAsking = permission;
		// No separator is placed between the settings message and the group label, and the thanks
		// text directly follows the parenthesised rationale.
		String description = String.format("%s%s%n(%s)%s", i18n.get(this, TextId.permission_setting_msg), getPermissionGroupName(permission), permissionCallback.getRationale(), i18n.get(HelperActivity.this, TextId.permission_thanks));
		UIUtility.showConfirmDialog(HelperActivity.this, i18n.get(this, TextId.permission_request_title), description, listener);

	}

	// request login to facebook
	private void loginFB(List<String> permission) {
		// A fresh manager for each flow, so results route only to this flow's callback.
		fbCallback = CallbackManager.Factory.create();

		FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				// Each outcome finishes, reports once and nulls fbResultCallback, which lets
				// setFBCallback accept the next caller.
				finish();
				AccessToken _token = loginResult.getAccessToken();
				if (fbResultCallback != null) {
					fbResultCallback.loginSuccess(_token);
					fbResultCallback = null;
				}

			}

			@Override
			public void onCancel() {
				finish();
				if (fbResultCallback != null) {
					fbResultCallback.fail(GtCallback.Error.FB_USER_CANCEL, TextId.login_fail_no_permission);
					fbResultCallback = null;
				}

			}

			@Override
			public void onError(FacebookException error) {
				GtLog.d("Gtv3", "HelperActivity onError: " + error.getMessage());
				finish();
				if (fbResultCallback != null) {
					fbResultCallback.fail(GtCallback.Error.FB_RETURN_ERROR, TextId.login_fail_fb_error);
					fbResultCallback = null;
				}
			}
		};

		// Registered before login starts, so the login result forwarded from onActivityResult
		// reaches this callback.
		LoginManager.getInstance().registerCallback(fbCallback, callback);
		LoginManager.getInstance().logInWithReadPermissions(this, permission);
	}

	private void showLikeView(String pageId) {
		fbCallback = CallbackManager.Factory.create();

		// No result callback is registered and the activity is not finished here; it stays open
		// showing the like view until the user leaves.
		setContentView(R.layout.fb_like_view);
		LikeView likeView = findViewById(R.id.likeView);
		// The page id is given to the like view as an Open Graph object.
		likeView.setObjectIdAndType(pageId, LikeView.ObjectType.OPEN_GRAPH);
	}

	private void shareOnFB(ShareParam shareParam) {
		fbCallback = CallbackManager.Factory.create();
		FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				finish();
				if (fbResultCallback != null) {
					fbResultCallback.shareSuccess();
					fbResultCallback = null;
				}

			}

			@Override
			public void onCancel() {
				finish();
				if (fbResultCallback != null) {
					fbResultCallback.fail(GtCallback.Error.FB_USER_CANCEL, TextId.fb_cancel);
					fbResultCallback = null;
				}

			}

			@Override
			public void onError(FacebookException error) {
				GtLog.d("Gtv3", "HelperActivity onError: " + error.getMessage());
				finish();
				if (fbResultCallback != null) {
					fbResultCallback.fail(GtCallback.Error.FB_RETURN_ERROR, TextId.fb_return_error);
					fbResultCallback = null;
				}
			}
		};

		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(fbCallback, callback);
		// When the link share dialog cannot show, failure is reported with fb_cant_show_dialog and
		// nothing is displayed.
		if (ShareDialog.canShow(ShareLinkContent.class)) {

			// The link comes from the share parameters for the Facebook target.
			ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(shareParam.getURI(ShareApp.FaceBooK)).build();
			shareDialog.show(content);
		} else {
			finish();
			if (fbResultCallback != null) {
				fbResultCallback.fail(GtCallback.Error.FB_RETURN_ERROR, TextId.fb_cant_show_dialog);
				fbResultCallback = null;
			}
		}
	}

	private void inviteOnFB() {
		fbCallback = CallbackManager.Factory.create();

		FacebookCallback<GameRequestDialog.Result> callback = new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				finish();
				if (fbResultCallback != null) {
					// The recipients returned by the game request are passed on to the caller.
					fbResultCallback.inviteSuccess(result.getRequestRecipients());
					fbResultCallback = null;
				}

			}

			@Override
			public void onCancel() {
				finish();
				if (fbResultCallback != null) {
					fbResultCallback.fail(GtCallback.Error.FB_USER_CANCEL, TextId.fb_cancel);
					fbResultCallback = null;
				}

			}

			@Override
			public void onError(FacebookException error) {
				GtLog.d("Gtv3", "HelperActivity onError: " + error.getMessage());
				finish();
				if (fbResultCallback != null) {
					fbResultCallback.fail(GtCallback.Error.FB_RETURN_ERROR, TextId.fb_return_error);
					fbResultCallback = null;
				}
			}
		};

		GameRequestDialog requestDialog = new GameRequestDialog(this);
		requestDialog.registerCallback(fbCallback, callback);
		// Same fallback as sharing: finish and report fb_cant_show_dialog when the dialog is
		// unavailable.
		if (GameRequestDialog.canShow()) {
			GameRequestContent content = new GameRequestContent.Builder().setMessage("Come play this level with me").build();
			requestDialog.show(content);
		} else {
			finish();
			if (fbResultCallback != null) {
				fbResultCallback.fail(GtCallback.Error.FB_RETURN_ERROR, TextId.fb_cant_show_dialog);
				fbResultCallback = null;
			}
		}
	}

}
