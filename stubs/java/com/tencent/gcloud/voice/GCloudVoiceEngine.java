/*
 * Stand-in for the Tencent GCloud voice engine (com.tencent.gcloud.voice.GCloudVoiceEngine): the
 * voice service is not part of this build, so init only logs and answers success (0).
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int init(Context context, Activity activity) {
        Log.i("GCloudVoice", "init for " + activity.getClass().getName());
        return 0;
    }
}
