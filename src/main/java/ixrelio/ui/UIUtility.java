/*
 * Static helpers for alert dialogs styled with the AppCompat DayNight alert theme. They cover a
 * one-button confirm dialog, with or without i18n lookup of title and message, an OK/Cancel
 * dialog, and a plain alert. Each returns without showing anything if the activity is null,
 * finishing or destroyed. Each stores its builder and dialog in the public static fields,
 * replacing the previous ones.
 */
package ixrelio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;

public class UIUtility {
    /**
     * Refers only to the most recently created dialog.
     */
    public static AlertDialog alertDialog;
    public static AlertDialog.Builder builder;

    /**
     * title and msg are TextId keys, translated with i18n before display.
     */
    public static void showConfirmDali18n(Activity activity, String title, String msg, DialogInterface.OnClickListener listener ){
        if( activity==null || activity.isFinishing() || activity.isDestroyed() )
            return;
        String localeTitle = i18n.get(activity, title);
        String localeMsg = i18n.get(activity, msg);
        showConfirmDialog( activity, localeTitle, localeMsg, listener);
    }

    public static void showConfirmDialog( Activity activity, String title, String msg, DialogInterface.OnClickListener listener ) {
        if( activity==null || activity.isFinishing() || activity.isDestroyed() )
            return;

        // A null listener is replaced with one that does nothing, so OK just closes the dialog.
        listener = (listener == null) ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        } : listener;

        String ok = i18n.get(activity, TextId.ok);
        Context pop= new ContextThemeWrapper(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder = new AlertDialog.Builder(pop);
        // Not cancelable, so back and outside taps do not close it; OK is the only way out.
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false);
        builder.setPositiveButton(ok, listener);
        alertDialog = builder.create();
        if( builder != null )
            alertDialog.show();
    }

    /**
     * The ok and cancel labels are used as given, without i18n; a null listener makes its button
     * just close the dialog.
     */
    public static void showOKCancelDialog(Activity activity, String title, String msg,
                                          String ok, String cancel,
                                          DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener) {
        if( activity==null || activity.isFinishing() || activity.isDestroyed() )
            return;
        Context pop= new ContextThemeWrapper(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder = new AlertDialog.Builder(pop);
        alertDialog = builder.setTitle(title)
        .setMessage(msg)
        .setPositiveButton(ok, okListener)
        .setNegativeButton(cancel, cancelListener)
        .create();

        if( builder != null )
            alertDialog.show();

    }

    public static void showAlert( Activity activity, String msg ) {
        if( activity==null || activity.isFinishing() || activity.isDestroyed() )
            return;

        // The message is translated and the alert has no title; the neutral button has no listener
        // and only closes the dialog.
        msg = i18n.get( activity, msg );
        String ok = i18n.get(activity, TextId.ok);

        Context pop = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder = new AlertDialog.Builder(pop);
        alertDialog = builder.setMessage(msg).setNeutralButton(ok,null).create();
        if( builder != null )
            alertDialog.show();
    }

}
