/*
 * A menu button that hands the item's opParam URL to whichever app handles ACTION_VIEW for it,
 * such as a browser.
 */
package ixrelio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import ixrelio.protocol.MenuItem;

/**
 * Opens the item's opParam URL in the browser.
 */
public class GtMenuButtonOuterURL extends GtMenuButtonBase {
    private String url;

    public GtMenuButtonOuterURL(Context context, AttributeSet attrs,
                                int defStyle, MenuItem item, int sizeDP) {
        super(context, attrs, defStyle, item, sizeDP);
        url = item.getOpParam();
    }

    @Override
    protected void doClick(View v) {
        // Uri.parse does no checking. If no app can handle the URL, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(intent);
    }
}
