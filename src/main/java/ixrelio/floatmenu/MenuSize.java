/*
 * Computes pixel sizes and offsets for the floating menu from FtMenuWrapper.Rate,
 * FtMenuWrapper.logoSize and the main activity's display density. Each getter computes its value
 * on first call, stores it in a static field and logs it; a stored 0 means not yet computed, so a
 * result that comes out as 0 is recomputed on every call, and changes to Rate or logoSize after
 * the first call are not picked up. Several getters call updateDensity first, which needs Gtv3's
 * main activity to be available.
 */
package ixrelio.floatmenu;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.wrapper.FtMenuWrapper;

public class MenuSize {

    private static double density;
    private static int end_bg_height;
    private static int end_bg_width;
    //logo
    private static int mLogoBackgroundRadius;
    private static int mLogoWhiteRadius;
    private static int mItemWidth;
    private static int mItemHeight;
    private static int offset;
    private static int Itemoffset;

    public static int getEnd_bg_width() {
        if(end_bg_width==0){
            // Example: Rate 1.5 gives round(150 * 1.5) = 225.
            end_bg_width =(int) Math.round(150*FtMenuWrapper.Rate);
        }
        GtLog.i("Gtv3","end_bg_width: "+(end_bg_width));
        return end_bg_width;
    }


    public static int getEnd_bg_height() {
        if(end_bg_height==0){
            end_bg_height =(int) Math.round(260.0*FtMenuWrapper.Rate);
        }
        GtLog.i("Gtv3","end_bg_height: "+(end_bg_height));
        return end_bg_height;
    }


    public static int getmItemWidth() {
        if(mItemWidth==0){
            updateDensity();
            // Example: Rate 2.0 and density 2.0 give round(200 * 2.0 / 2.0 / 1.3) = round(153.8) =
            // 154.
            mItemWidth  = (int) Math.round(200*FtMenuWrapper.Rate/density/1.3);
        }
        GtLog.i("Gtv3","mItemWidth: "+(mItemWidth));
        return mItemWidth;
    }


    public static int getmItemHeight() {
        if(mItemHeight==0) {
            updateDensity();
            // Example: with Rate 2.0 and density 2.0 this gives round(260 * 2.0 / 2.0) = 260.
            mItemHeight = (int) Math.round(260 * FtMenuWrapper.Rate / density);
        }
        GtLog.i("Gtv3","mItemHeight: "+(mItemHeight));
        return mItemHeight;
    }

    public static int getmLogoBackgroundRadius() {
        if(mLogoBackgroundRadius==0){
            updateDensity();
            // The cast truncates instead of rounding: logoSize 190 with density 2.0 gives 190 /
            // 2.0 / 1.9 = 50, while 189 gives 49.7, stored as 49.
            mLogoBackgroundRadius =(int)(FtMenuWrapper.logoSize/density/1.9);
        }

        GtLog.i("Gtv3","mLogoBackgroundRadius: "+(mLogoBackgroundRadius));
        return mLogoBackgroundRadius;
    }


    public static int getmLogoWhiteRadius() {
        if(mLogoWhiteRadius==0){
            mLogoWhiteRadius = (int)Math.round(280*FtMenuWrapper.Rate);
        }
        GtLog.i("Gtv3","mLogoWhiteRadius: "+(mLogoWhiteRadius));
        return mLogoWhiteRadius;
    }

    public static int getOffset() {
        if(offset==0){
            updateDensity();
            // Example: logoSize 90 gives 90 / 4.5 = 20; the result does not depend on density.
            offset=(int)(FtMenuWrapper.logoSize/4.5);
        }
        GtLog.i("Gtv3","offset: "+(offset));
        return offset;
    }

    public static int getItemoffset() {
        if(Itemoffset==0){
            // logoSize is an integer type here, so this is integer division: 101 gives 50.
            Itemoffset=FtMenuWrapper.logoSize/2;
        }
        GtLog.i("Gtv3","Itemoffset: "+(Itemoffset));
        return Itemoffset;
    }

    /**
     * Sets density to the main activity's display density in both branches, so
     * Gtv3.getMainActivity() must return a live activity. Example: a display density of 2.75 makes density 2.75.
     */
    private static void updateDensity(){
        int dpi = Gtv3.getMainActivity().getResources().getDisplayMetrics().densityDpi;
        int height = Gtv3.getMainActivity().getResources().getDisplayMetrics().heightPixels;
        int width = Gtv3.getMainActivity().getResources().getDisplayMetrics().widthPixels;
        float displayDensity = Gtv3.getMainActivity().getWindow().getContext().getResources().getDisplayMetrics().density;

        if(width/2!=dpi && height/2!=dpi){
            density=displayDensity;
        }
        else {
            if(width%dpi==0){
                density=width;
            }
            else {
                density=height;
            }
            density=displayDensity;
        }

        GtLog.i("Gtv3","MenuSize density: "+(density));

    }
}
