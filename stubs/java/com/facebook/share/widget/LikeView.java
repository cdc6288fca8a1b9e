/*
 * Stand-in for the Facebook SDK's LikeView (com.facebook.share.widget): a plain view that logs the
 * object it is given; Facebook cannot be reached here.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LikeView extends View {

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        Log.i("Facebook", "LikeView " + objectType + " " + objectId);
    }

    public enum ObjectType {
        OPEN_GRAPH
    }
}
