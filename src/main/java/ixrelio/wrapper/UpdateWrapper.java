/*
 * Picks an update notifier by distribution channel during init and forwards automatic and
 * user-triggered update checks to it.
 */
package ixrelio.wrapper;

import android.app.Activity;

import ixrelio.common.GtSetting;
import ixrelio.protocol.PromoteInfoUpdateNotify;
import ixrelio.update.UpdateFromAPK;
import ixrelio.update.UpdateFromGoogle;
import ixrelio.update.UpdateNotifier;

public class UpdateWrapper
{
    private static UpdateNotifier notifier;

    public static void init(Activity activity, PromoteInfoUpdateNotify updateInf)
    {
        // Channels other than these two leave notifier as it was, which is null if it was never
        // set, so both check methods then do nothing.
        switch (GtSetting.getChannel())
        {
            case GOOGLE_PLAY:
                notifier = new UpdateFromGoogle(updateInf);
                break;

            case IXRELIO_OFFICIAL:
                notifier = new UpdateFromAPK(updateInf);
                break;
        }
    }

    public static void autoCheck(Activity activity)
    {
        if (notifier != null) {
            notifier.autoCheckOut(activity);
        }
    }

    public static void triggerCheck(Activity activity)
    {
        if (notifier != null) {
            notifier.triggerCheckOut(activity);
        }
    }
}
