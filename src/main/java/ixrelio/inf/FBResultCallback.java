/*
 * Receives outcomes of Facebook actions: a login token, share or invite success, or a typed
 * failure.
 */
package ixrelio.inf;

import com.facebook.AccessToken;

import java.util.List;

import ixrelio.GtCallback;

public interface FBResultCallback
{
    void loginSuccess(AccessToken token);
    void shareSuccess();
    void inviteSuccess(List<String> list);
    void fail(GtCallback.Error errType, String content);
}
