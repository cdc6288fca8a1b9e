/*
 * Static registry mapping task keys to pending WebViewTask instances. regist adds a task unless
 * its key is already present, and takeOut removes and returns it. The map is created lazily by
 * whichever of the two is called first.
 */
package ixrelio.task;

import java.util.HashMap;
import java.util.Map;

import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;

public class WebViewTaskContainer {
    private static Map<String, WebViewTask> map;
    private static void checkMap(){
        if( map == null ){
            map = new HashMap<String, WebViewTask>();
        }
    }

    static boolean regist(String key, WebViewTask task){
        checkMap();

        // On a duplicate key the first task stays and false is returned; the full key is logged
        // only in testing mode.
        if( map.containsKey(key) ){
            if( GtSetting.isTesting() ) {
                GtLog.d("Gtv3","WebViewTaskContainer regist duplicated key : " + key);
            } else {
                GtLog.d("Gtv3","WebViewTaskContainer regist duplicated");
            }
            return false;
        }
        map.put(key,task);
        return true;
    }

    public static WebViewTask takeOut(String key){
        checkMap();

        // Unknown keys return null, and so does a null key from a task whose execute never ran.
        if( map.containsKey(key) ){
            WebViewTask task = map.get(key);
            map.remove(key);
            return task;
        } else {
            if( GtSetting.isTesting() ) {
                GtLog.d("Gtv3","WebViewTask take: find null "+ "value with key : " + key);
            } else {
                GtLog.d("Gtv3","WebViewTask take: find null "+ "value with key");
            }
            return null;
        }
    }



}
