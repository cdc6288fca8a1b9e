/*
 * Static Android helpers: reading the app's manifest meta-data, device ID and IP address lookup,
 * bitmap scaling, finding the Activity behind a View, checking installed packages, and reading the
 * locale. Most failures become a fallback return value ("", null or false) after logging through
 * GtLog, with Log.e used when GtLog itself throws.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class AndroidUtility
{
    /**
     * Load the <meta-data> field. Null is returned if not found.
     */
    static Bundle getMetaData(Activity activity)
    {
        try
        {
            String packageName = activity.getPackageName();
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            // metaData is itself null when the application declares no meta-data, so callers also
            // get null in that case.
            return appInfo.metaData;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            try
            {
                GtLog.d(Const.LOG_TAG, "getMetaData: Failed to load meta-data, NameNotFound: " + e.getMessage());
            }
            catch (Exception e1)
            {
                Log.e(Const.LOG_TAG, e1.getMessage());
            }
        }

        return null;
    }

    /**
     * Returns "" when the package lookup fails or the app has no meta-data bundle (the
     * NullPointerException is caught); a key absent from an existing bundle gives null from
     * getString, not "".
     */
    static String getMetaData(Activity activity, String key)
    {
        try
        {
            String packageName = activity.getPackageName();
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            return appInfo.metaData.getString(key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            try
            {
                GtLog.d(Const.LOG_TAG, "getMetaData: Failed to load meta-data, NameNotFound: " + e.getMessage());
            }
            catch (Exception e1)
            {
                Log.e(Const.LOG_TAG, e1.getMessage());
            }
        }
        catch (NullPointerException e)
        {
            try
            {
                GtLog.d(Const.LOG_TAG, "getMetaData: Failed to load meta-data, NullPointer: " + e.getMessage());
            }
            catch (Exception e1)
            {
                Log.e(Const.LOG_TAG, e1.getMessage());
            }
        }

        return "";
    }


    /**
     * Returns "" when there is no telephony service or the caller lacks the permission getDeviceId
     * requires (SecurityException); otherwise the value getDeviceId returns.
     */
    public static String getDeviceID(Context context)
    {
        TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            return telMgr == null ? "" : telMgr.getDeviceId();
        }
        catch (SecurityException e)
        {
            return "";
        }
    }

    /**
     * Returns the first non-loopback address of the requested family, telling families apart by a
     * colon in the text form; IPv6 results lose any zone suffix after '%' and are uppercased, e.g.
     * "fe80::1%wlan0" becomes "FE80::1". Returns "" when nothing matches or enumeration throws.
     */
    public static String getIPAddress(boolean isIPv4)
    {
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces)
            {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for (InetAddress addr : addrs)
                {
                    if (!addr.isLoopbackAddress())
                    {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4Addr = sAddr.indexOf(':') < 0;

                        if (isIPv4)
                        {
                            if (isIPv4Addr)
                            {
                                return sAddr;
                            }
                        }
                        else
                        {
                            if (!isIPv4Addr)
                            {
                                int delimit = sAddr.indexOf('%');

                                return delimit < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delimit).toUpperCase();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            try
            {
                GtLog.d(Const.LOG_TAG, "getIPAddress fail: " + e.getMessage());
            }
            catch (Exception e1)
            {
                Log.e(Const.LOG_TAG, e1.getMessage());
            }
        }

        return "";
    }



    /**
     * Scales by the larger factor so both sides reach at least the required size, keeping aspect
     * ratio. Only when both factors are below 1 is bm returned untouched; otherwise bm is recycled
     * and must not be used again. Example: 400x300 to 800x420 gives 2.0 and 1.4, so 800x600;
     * 1000x300 gives 0.8 and 1.4, so 1400x420.
     */
    public static Bitmap resizedBitmap(Bitmap bm, int requiredWidth, int requiredHeight)
    {
        int curWidth = bm.getWidth();
        int curHeight = bm.getHeight();
        float scaleWidth = (float)requiredWidth / curWidth;
        float scaleHeight = (float)requiredHeight / curHeight;
        // if scale < 1, means too large, else too small
        if (scaleWidth < 1 && scaleHeight < 1) return bm;

        // use the larger scale to resize the bitmap
        float scale = (scaleWidth >= scaleHeight) ? scaleWidth : scaleHeight;
        int newWidth = (int)(curWidth * scale);
        int newHeight = (int)(curHeight * scale);

        // create a new bitmap
        Bitmap newBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false).copy(Bitmap.Config.ARGB_8888, false);
        bm.recycle();
        return newBitmap;
    }

    /**
     * Fits inside the bounds using the smaller factor, shrinking or enlarging as needed; e.g.
     * 1600x900 into 800x800 gives 0.5 and 0.89, so 800x450. bm is always recycled, so callers must
     * use only the returned bitmap.
     */
    public static Bitmap maxBitmap(Bitmap bm, int maxWidth, int maxHeight)
    {
        int curWidth = bm.getWidth();
        int curHeight = bm.getHeight();
        float scaleWidth = (float)maxWidth / curWidth;
        float scaleHeight = (float)maxHeight / curHeight;

        // use the smaller scale
        float scale = Math.min(scaleWidth, scaleHeight);
        int newWidth = (int)(curWidth * scale);
        int newHeight = (int)(curHeight * scale);

        // create a new bitmap
        Bitmap newBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false).copy(Bitmap.Config.ARGB_8888, false);
        bm.recycle();
        return newBitmap;
    }



    /**
     * Follows getBaseContext through ContextWrapper layers until one is an Activity; returns null
     * once the chain reaches a context that is not a wrapper.
     */
    public static Activity getActivity(View view)
    {
        Context context = view.getContext();
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public static boolean isFBAppEnabled(Activity activity)
    {
        return packageEnabled(activity, "com.facebook.katana");
    }

    /**
     * False when the package is not installed; otherwise its ApplicationInfo enabled flag, so an
     * installed but disabled app also gives false.
     */
    public static boolean packageEnabled(Activity act, String packageName)
    {
        try
        {
            return act.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }


    /**
     * From Android N the first entry of the default LocaleList is used, earlier
     * Locale.getDefault(). Chinese codes get the country appended, e.g. "zh" with country "TW"
     * returns "zh-TW"; other languages return the bare language code.
     */
    public static String getLanguage()
    {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = LocaleList.getDefault().get(0);
        else
            locale = Locale.getDefault();

        String langCode = locale.getLanguage();
        if (langCode.toLowerCase().contains("zh")) langCode = "zh-" + locale.getCountry();

        return langCode;
    }

    /**
     * Picks the locale the same way as getLanguage; the country code may be empty when the locale
     * has none.
     */
    public static String getCountry()
    {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) locale = LocaleList.getDefault().get(0);
        else locale = Locale.getDefault();

        return locale.getCountry();
    }
}
