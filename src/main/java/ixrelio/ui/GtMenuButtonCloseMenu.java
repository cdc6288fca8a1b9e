/*
 * A menu button whose click asks for confirmation in a localized alert dialog. Both buttons call
 * MenuActivity.hideInstance: OK passes false and Cancel passes true.
 */
package ixrelio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import ixrelio.activity.MenuActivity;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.gtlib.R;
import ixrelio.protocol.MenuItem;

public class GtMenuButtonCloseMenu extends GtMenuButtonBase{
    public GtMenuButtonCloseMenu(Context context, AttributeSet attrs,
                                 int defStyle, MenuItem item, int sizeDP) {
        super(context, attrs, defStyle, item, sizeDP);
    }

    @Override
    protected void doClick(View v) {

        // OK and Cancel both call hideInstance; only the boolean passed differs.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MenuActivity.hideInstance(false);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MenuActivity.hideInstance(true);
            }
        };

        Context pop=getContext();
        // Wrapping the context in the AppCompat DayNight alert theme gives the dialog that style.
        pop = new ContextThemeWrapper(pop, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(pop);
        // The texts are looked up by TextId keys through i18n, using the unwrapped context.
        String msg = i18n.get(getContext(), TextId.close_menu_notify);
        String ok = i18n.get(getContext(), TextId.ok);
        String cancel = i18n.get(getContext(), TextId.cancel);
        // The dialog stays cancelable, so a back press or outside tap closes it without calling
        // either listener.
        builder.setMessage(msg)
                .setPositiveButton(ok, listener)
                .setNegativeButton(cancel, cancelListener)
                .create().show();
    }
}
