package ixrelio.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ixrelio.protocol.MenuItem;
import ixrelio.task.WebTaskCommonGt;

/**
 * Opens the item's opParam URL in the SDK web view through WebTaskCommonGt.
 */
public class GtMenuButtonInnerURL extends GtMenuButtonBase {
    private String url;

    public GtMenuButtonInnerURL(Context context, AttributeSet attrs,
                                int defStyle, MenuItem item, int sizeDP) {
        super(context, attrs, defStyle, item, sizeDP);
        url = item.getOpParam();
    }

    @Override
    protected void doClick(View v) {
        // The context is the MenuActivity that created the button.
        WebTaskCommonGt wt = new WebTaskCommonGt((Activity) getContext(), url);
        wt.execute();
    }
}
