package ixrelio.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ixrelio.common.GtSetting;
import ixrelio.protocol.PromoteInfoUpdateNotify;

/**
 * Official channel: the download page is the APK URL given in the update info.
 */
public class UpdateFromAPK extends UpdateNotifier {
    public UpdateFromAPK(PromoteInfoUpdateNotify info) {
        super(info);
    }

    @Override
    protected boolean needUpdate() {
        return GtSetting.getPackageVersion() < updateInfo.Version;
    }

    @Override
    public void openDownloadPage(Activity act) {
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.ApkURL)));
    }
}
