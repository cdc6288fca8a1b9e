/*
 * A button that shows a MenuItem's icon, loaded from its local file, above its display name,
 * centered. buildContent scales the icon from sizeDP, using either the screen's shorter side or
 * the display density. Clicks go to doClick, which is empty here and which subclasses override.
 */
package ixrelio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import ixrelio.common.AndroidUtility;
import ixrelio.protocol.MenuItem;

public class GtMenuButtonBase extends Button {
    @SuppressWarnings("deprecation")
    public GtMenuButtonBase(Context context, AttributeSet attrs, int defStyle,
                            MenuItem item, int sizeDP) {
        super(context, attrs, defStyle);
        // Only the item's file path and display name are read; the item itself is not kept.
        buildContent(sizeDP, item.getLocalFilePath(), item.getDisplayName());
    }

    @SuppressWarnings({ "deprecation" })
    private void buildContent(int sizeDP, String imgPath, String text) {
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int scaleW = dm.widthPixels;
        int scaleH = dm.heightPixels;
        int dpi = getResources().getDisplayMetrics().densityDpi;//160為基準
        float scale = getContext().getResources().getDisplayMetrics().density;
        float px = sizeDP;

        // Same test as the floating button: density is used only when half the width or height
        // equals densityDpi. Otherwise small / 320 is integer division, so small 720 and sizeDP 80
        // give 2 * 80 = 160 px.
        if( (scaleW/2 - dpi) != 0 && (scaleH/2 - dpi) != 0 ) {
            int small = (scaleW<=scaleH  ) ? scaleW : scaleH; // 選較小值
            Log.d("Gtv3", "scale: " + scale);
            px = (int)(sizeDP * (small / 320) + 0.5f);//320為基準
            bmp = AndroidUtility.maxBitmap(bmp, (int) px, (int) px);

            // For example, small 1080 gives (int)(1080 * 0.25 / 6) = 45 px, which is 15 at density
            // 3.0, passed to setTextSize in sp. In the density branch the text keeps its default
            // size.
            int titleHeight = (int)(small * 0.25 / 6.0);
            this.setTextSize( titleHeight / scale);
        } else {
            px = (int) (sizeDP * scale + 0.5f);
            bmp = AndroidUtility.maxBitmap(bmp, (int) px, (int) px);
        }

        Drawable icon = new BitmapDrawable(getResources(), bmp);
        // The icon sits above the text, using the bitmap's own size as its bounds.
        this.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        this.setGravity(Gravity.CENTER);
        this.setText(text);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick(v);
            }
        });
    }

    protected void  doClick(View v) {

    }
}
