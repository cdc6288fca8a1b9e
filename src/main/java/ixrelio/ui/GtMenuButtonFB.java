package ixrelio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ixrelio.Gtv3;
import ixrelio.protocol.MenuItem;

/**
 * Opens the Facebook community page through Gtv3.openFBCommunity.
 */
public class GtMenuButtonFB extends GtMenuButtonBase {
    public GtMenuButtonFB(Context context, AttributeSet attrs,
                          int defStyle, MenuItem item, int sizeDP) {
        super(context, attrs, defStyle, item, sizeDP);
    }

    @Override
    protected void doClick(View v) {
        // The shared back callback is passed on unchanged, as the floating menu does.
        Gtv3.openFBCommunity(Gtv3.pressBackCallback);
    }
}
