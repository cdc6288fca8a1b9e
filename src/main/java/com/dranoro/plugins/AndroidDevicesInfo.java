/*
 * Collects a JSON snapshot of the device: build model and brand, OS release and SDK level, screen
 * pixels from the context's display metrics, and total and available memory from the
 * ActivityManager. instance() gives one shared object, and Init must give it a Context before
 * GetDevicesInfo runs, because that method reads resources and the activity service through it.
 */
package com.dranoro.plugins;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDevicesInfo {

    private static AndroidDevicesInfo _instance = null;
    /**
     * Set only by Init, and it must be non-null when GetDevicesInfo is called.
     */
    private Context _Context = null;

    public static AndroidDevicesInfo instance() {
        if (_instance == null) {
            _instance = new AndroidDevicesInfo();
        }
        return _instance;
    }

    public void Init(Context context) {
        _Context = context;
    }

    /**
     * Screen size in pixels, memory in bytes, e.g.
     * {"model":"Pixel 5","brand":"google","osVersion":"14","sdkInt":34,"screenWidth":1080,
     * "screenHeight":2340,"totalMemory":7823458304,"availMemory":3120000000}.
     */
    public String GetDevicesInfo() throws JSONException {
        DisplayMetrics dm = _Context.getResources().getDisplayMetrics();
        // getMemoryInfo fills this object in place, and totalMem and availMem are longs counted in
        // bytes.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) _Context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);

        JSONObject info = new JSONObject();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        info.put("screenWidth", dm.widthPixels);
        info.put("screenHeight", dm.heightPixels);
        info.put("totalMemory", memoryInfo.totalMem);
        info.put("availMemory", memoryInfo.availMem);
        // Numbers stay JSON numbers and the strings stay quoted, as in the example above.
        return info.toString();
    }
}
