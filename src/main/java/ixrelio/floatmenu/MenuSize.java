package ixrelio.floatmenu;

import ixrelio.Gtv3;
import ixrelio.common.GtLog;
import ixrelio.wrapper.FtMenuWrapper;

/**
 * Pixel sizes for the floating menu. Each is computed on first use and cached in a static field. A
 * zero result is not kept, so it is recomputed on every call.
 */
public class MenuSize {

    private static double x;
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
            IsBigDPI();
            mItemWidth  = (int) Math.round(200*FtMenuWrapper.Rate/x/1.3);
        }
        GtLog.i("Gtv3","mItemWidth: "+(mItemWidth));
        return mItemWidth;
    }


    public static int getmItemHeight() {
        if(mItemHeight==0) {
            IsBigDPI();
            // Example: with Rate 2.0 and x 2.0 this gives round(260 * 2.0 / 2.0) = 260.
            mItemHeight = (int) Math.round(260 * FtMenuWrapper.Rate / x);
        }
        GtLog.i("Gtv3","mItemHeight: "+(mItemHeight));
        return mItemHeight;
    }

    public static int getmLogoBackgroundRadius() {
        if(mLogoBackgroundRadius==0){
            IsBigDPI();
            // This truncates rather than rounds, unlike most sizes here.
            mLogoBackgroundRadius =(int)(FtMenuWrapper.logoSize/x/1.9);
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
            IsBigDPI();
            offset=(int)(FtMenuWrapper.logoSize/4.5);
        }
        GtLog.i("Gtv3","offset: "+(offset));
        return offset;
    }

    public static int getItemoffset() {
        if(Itemoffset==0){
            Itemoffset=(int)Math.round((double)(FtMenuWrapper.logoSize/2));
        }
        GtLog.i("Gtv3","Itemoffset: "+(Itemoffset));
        return Itemoffset;
    }

    /**
     * Sets x to the main activity's display density in both branches, so Gtv3.getMainActivity()
     * must return a live activity. Example: a density of 2.75 makes x 2.75.
     */
    private static void IsBigDPI(){
        int dpi = Gtv3.getMainActivity().getResources().getDisplayMetrics().densityDpi;
        int height = Gtv3.getMainActivity().getResources().getDisplayMetrics().heightPixels;
        int width = Gtv3.getMainActivity().getResources().getDisplayMetrics().widthPixels;
        float rrr = Gtv3.getMainActivity().getWindow().getContext().getResources().getDisplayMetrics().density;

        if(width/2!=dpi && height/2!=dpi){
            x=rrr;
        }
        else {
            if(width%dpi==0){
                x=width;
            }
            else {
                x=height;
            }
            x=rrr;
        }

        GtLog.i("Gtv3","MenuSize x: "+(x));

    }
}
