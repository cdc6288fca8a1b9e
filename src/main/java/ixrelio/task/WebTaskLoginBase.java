/*
 * Handles the reply to a login web page. onResponse reads a "result" string from the bundle. On
 * "0" it marks login as successful, stores the user id, reports analytics, starts an update check
 * and passes the user id and token to the login callback. Any other result goes through forceFail,
 * which drops the task from WebViewTaskContainer, shows a localized error dialog and reports the
 * error to the login callback.
 */
package ixrelio.task;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import ixrelio.GtCallback;
import ixrelio.Gtv3;
import ixrelio.analytics.GtAnalytics;
import ixrelio.common.GtLog;
import ixrelio.common.TextId;
import ixrelio.common.UserInfo;
import ixrelio.ui.UIUtility;
import ixrelio.wrapper.FBWrapper;
import ixrelio.wrapper.UpdateWrapper;

public abstract class WebTaskLoginBase extends WebViewTask {
    WebTaskLoginBase(Activity activity, String method){
        super(activity, method);
    }

    @Override
    public void onResponse(Bundle param) {
        // This runs before the null check, so it happens for every response, including ones that
        // return early.
        FBWrapper.switch2Game(activity);
        String result = param.getString("result");
        if( result == null ) {
            GtLog.d("Gtv3" ,"Task Login onResponse: result is null");
            // With no result, only a log line is written; the login callback gets neither success
            // nor error.
            return;
        }
        // 回應結果
        if( result.trim().equalsIgnoreCase("0") ){
        	// 分析帳號及token
            Log.i("Gtv3" , "set loginSuccess = true");
            Gtv3.loginSuccess = true; /* 登入成功 */
            String userId = param.getString("userId");
            String token = param.getString("token");
            UserInfo.setUserId(userId);
            GtAnalytics.loginGTComplete( userId );

            UpdateWrapper.autoCheck(activity);
            Gtv3.loginCallback.success(userId, token);

        } else {
            forceFail(GtCallback.Error.SERVER_ERROR, TextId.login_fail);
        }
    }

    public void forceFail( GtCallback.Error error, String msg ){
        WebViewTaskContainer.takeOut(getKey());  // 將回收機制移除
        UIUtility.showConfirmDali18n(activity, TextId.error_title, msg, null);
        Gtv3.loginCallback.error(error);
    }
}
