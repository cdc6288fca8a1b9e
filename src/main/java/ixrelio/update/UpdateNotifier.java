/*
 * Shows the app-update prompts. A subclass decides through needUpdate whether an update is due and
 * supplies openDownloadPage, while this class builds and shows the dialogs. Either entry point
 * first stores the Activity in act, which every dialog, text lookup and openWebPage call then
 * uses. autoCheckOut stays silent when no update is needed. triggerCheckOut always shows
 * something: the update dialog with an extra game-center button, or a recommendation dialog when
 * no update is due.
 */
package ixrelio.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import ixrelio.common.GtSetting;
import ixrelio.common.Opt;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.protocol.PromoteInfoUpdateNotify;

public abstract class UpdateNotifier {
    protected PromoteInfoUpdateNotify updateInfo;
    /**
     * Host Activity of the latest checkOut call; it must be set before any dialog or openWebPage
     * runs, since both read it.
     */
    protected Activity act;

    public UpdateNotifier(PromoteInfoUpdateNotify info) {
        this.updateInfo = info;
    }

    public void autoCheckOut(Activity act) {
        this.act = act;

        if (needUpdate()) {
            showUpdateDialog(false);
        }
    }

    public void triggerCheckOut(Activity act) {
        this.act = act;
        if (needUpdate()) {
            showUpdateDialog(true);
        } else {
            showRecommandDialog();
        }
    }

    /**
     * isClicked is true only from triggerCheckOut and adds the negative button that opens the
     * game-center URL; the positive button hands act to the subclass's openDownloadPage.
     */
    private void showUpdateDialog(boolean isClicked) {
        // Wrapping act in the AppCompat DayNight alert theme styles the dialog without changing
        // the Activity's own theme.
        ContextThemeWrapper updateContextThemeWrapper = new ContextThemeWrapper(act, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(updateContextThemeWrapper);
        updateDialogBuilder.setTitle(i18n.get(act, TextId.update_title));
        updateDialogBuilder.setMessage(i18n.get(act, TextId.update_msg));
        updateDialogBuilder.setPositiveButton(i18n.get(act, TextId.update_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openDownloadPage(act);
            }
        });
        // A null listener means the button only closes the dialog.
        updateDialogBuilder.setNeutralButton(i18n.get(act, TextId.update_cancel), null);

        if (isClicked) {
            updateDialogBuilder.setNegativeButton(i18n.get(act, TextId.update_game_room), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openWebPage(GtSetting.get(Opt.URL_GAME_CENTER));
                }
            });
        }

        AlertDialog updateDialog = updateDialogBuilder.create();
        updateDialog.show();
    }

    private void showRecommandDialog() {
        ContextThemeWrapper recommandContextThemeWrapper = new ContextThemeWrapper(act, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        AlertDialog.Builder recommandDialogBuilder = new AlertDialog.Builder(recommandContextThemeWrapper);
        recommandDialogBuilder.setTitle(i18n.get(act, TextId.update_title));
        recommandDialogBuilder.setMessage(i18n.get(act, TextId.update_recommend_msg));
        recommandDialogBuilder.setPositiveButton(i18n.get(act, TextId.update_game_room), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openWebPage(GtSetting.get(Opt.URL_GAME_CENTER));
            }
        });
        recommandDialogBuilder.setNegativeButton(i18n.get(act, TextId.update_cancel), null);

        AlertDialog recommandDialog = recommandDialogBuilder.create();
        recommandDialog.show();
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW; if no app does, startActivity throws
     * ActivityNotFoundException.
     */
    protected void openWebPage(String url) {
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    protected abstract boolean needUpdate();

    public abstract void openDownloadPage(Activity act);
}
