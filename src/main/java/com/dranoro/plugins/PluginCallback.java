package com.dranoro.plugins;

/**
 * Told by MainActivity.requestMicrophonePermission once RECORD_AUDIO is granted.
 */
public interface PluginCallback {
    void onVoicePremissionSucc();
}
