package ixrelio.floatmenu;

import android.graphics.Bitmap;

/**
 * One entry of the floating menu bar. option tells the caller what a tap does; text is the number
 * shown in the red point when the menu draws one.
 */
public class FloatItem {
    public String title;
    public int option;
    public int bgColor;
    public int textColor;
    public Bitmap icon;
    public String text;
    private String webUrl;

    public FloatItem(String title, int option, int bgColor, int textColor, Bitmap icon, String text, String webUrl) {
        this.title = title;
        this.option = option;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.icon = icon;
        this.text = text;
        this.webUrl = webUrl;
    }

    public String getWebURL() {
        return webUrl;
    }
}
