/*
 * Generic list that turns each element of a JSON array into an item by reflectively calling the
 * item class's constructor that takes a JSONObject. This lets banner and menu lists share one
 * parsing path.
 */
package ixrelio.protocol;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ixrelio.common.GtLog;

public class ImageItemList<T extends ImageItem> extends ArrayList<T>
{
    public ImageItemList(JSONArray js, Class<T> claz){
        try {
            // A null array leaves the list empty.
            if (js != null) {
                for (int i = 0; i < js.length(); ++i) {
                    JSONObject obj = js.optJSONObject(i);
                    Constructor<T> constructor = claz.getDeclaredConstructor(JSONObject.class);
                    add(constructor.newInstance(obj));
                }
            }
        } catch (Exception e) {
            try {
                GtLog.i("Gtv3", "ImageItemList: constructor error" + e.getMessage());
            }catch (Exception ex)
            {
                Log.e("Gtv3", ex.getMessage());
            }
        }
    }

    /**
     * Maps each image id to its URL; items that share an id keep the last URL.
     */
    public HashMap<Long, String> getImageSource()
    {
        HashMap<Long, String> ret = new HashMap<>();
        for(T item : this)
        {
            ret.put(item.getImageId(), item.getImageUrl());
        }
        return ret;
    }
}
