/*
 * Shared constants: the log tag used by every GtLog call in these files, the SDK's
 * SharedPreferences file name, request and parameter key names, preference keys, and image
 * settings.
 */
package ixrelio.common;

public class Const
{
    public final static String LOG_TAG = "Gtv3";

    public final static String DEFAULT_VERSION = "-99999";

    public static final String EXECUTE = "execute";
    public final static String SDK_VERSION = "7";
    public final static String PLATFORM = "Android";
    public final static String LOGIN_ACTION = "login_action";

    public final static String POST = "post";
    public final static String GET = "get";

    public final static String METHOD = "method";
    public final static String APP_ID = "appId";
    public final static String USER_ID = "userId";
    public final static String PERMISSION = "permission";
    public final static String FANS_PAGE_ID = "fans_pageId";
    public final static String TOKEN = "token";
    public final static String URL = "url";
    public final static String PARAMS = "params";
    public final static String MESSAGE = "message";
    public final static String IMPORTANT = "important";
    public final static String RESULT = "result";

    public final static String SCOPE = "scope";

    /**
     * DownloadManager passes these to AndroidUtility.resizedBitmap, so a downloaded image is
     * enlarged until both sides reach at least 800 by 420 unless it already exceeds both.
     */
    public static final int MIN_IMG_WIDTH = 800;
    public static final int MIN_IMG_HEIGHT = 420;
    public static final String SHARE_IMG_NAME = "sharePost.png";
    /**
     * Name of the SharedPreferences file where DownloadManager records the URL last saved under
     * each image key.
     */
    public static final String SDK_PREF = "Gtv3SDK";
    public static final String RESOURCE_PREF = "Gtv3Res";
    public static final String SHARE_IMG_KEY = "GtShareImg";
    public static final String RESOURCE_VERSION = "ResourceVersion";

    public static final String SEND_INSTALL = "SendInstall";
    public static final String LANGUAGE_SETTING = "LanguageSetting";

    public static final String OTHER_SHARE = "OtherShare";
    public static final String TASK_KEY = "taskKey";
    public static final String RETURN_PAGE = "E017";
    public static final String GOTO_LIKE = "GotoLike";
    public static final String GOTO_INVITE = "GotoInvite";
    public static final String GOTO_SHARE = "GotoShare";
    public static final String GT_ANDROID_IAP_ORDER_TRACE = "IxrelioAndroidIAPOrderTrace";

    public final static String TRACE_TITLE = "Gtv3 Trace";
}
