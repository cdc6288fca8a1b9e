package ixrelio.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ixrelio.common.GtSetting;
import ixrelio.protocol.PromoteInfoUpdateNotify;

/**
 * Google Play channel: the download page is the Play Store page of this package.
 */
public class UpdateFromGoogle extends UpdateNotifier {
    public UpdateFromGoogle(PromoteInfoUpdateNotify info) {
        super(info);
    }

    @Override
    protected boolean needUpdate() {
        return GtSetting.getPackageVersion() < updateInfo.Version;
    }

    @Override
    public void openDownloadPage(Activity act) {
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
    }
}
