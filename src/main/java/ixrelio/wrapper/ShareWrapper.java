/*
 * Shares a promotional post through an app chooser. openShareMenu stores the activity, a
 * ShareParam for the post and the result callback in static fields. It then downloads the post
 * image and shows the chooser only after the download succeeds. The selection callback fills the
 * intent with the message and image for recognised apps, launches it through the same chooser, and
 * then clears the static state. Because this state is static, calling openShareMenu again before a
 * share finishes replaces the earlier activity, content and callback.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import ixrelio.common.AppChooser;
import ixrelio.common.DownloadManager;
import ixrelio.common.GtLog;
import ixrelio.common.ShareApp;
import ixrelio.common.ShareParam;
import ixrelio.common.UserInfo;
import ixrelio.inf.DownloadCallback;
import ixrelio.inf.FBResultCallback;
import ixrelio.inf.SelectAppListener;
import ixrelio.protocol.PromoteInfoDetail;

public class ShareWrapper
{
    private static Activity curActivity;
    private static ShareParam content;
    private static FBResultCallback curCallback;
    private static List<String> ignoreApp;
    private static AppChooser chooser;
    /**
     * Taken from the promote info's Twitter.enable text; any value other than true, ignoring case,
     * sets this to false.
     */
    private static boolean enableTwitterAppCard;

    public static void init(PromoteInfoDetail proInf)
    {
        enableTwitterAppCard = proInf.Twitter.enable.equalsIgnoreCase("true");
    }

    /**
     * Each call builds a new chooser and keeps it in chooser, which customIntent later uses to
     * launch the picked activity, so showMenu must run before customIntent.
     */
    private static AppChooser getChooser()
    {
        chooser = new AppChooser("android.intent.action.SEND", "text/plain", getIgnoreApp());
        return chooser;
    }

    /**
     * Holds the component names excluded from the chooser; the list is built on first use and then
     * reused.
     */
    private static List<String> getIgnoreApp()
    {
        if (ignoreApp == null)
        {
            ignoreApp = new ArrayList<>();
            ignoreApp.add("com.beetalk.ui.view.chat.selection.BTChatSelectionActivity");
            ignoreApp.add("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            ignoreApp.add("com.kakao.talk.activity.MemoChatConnectActivity");
            ignoreApp.add("com.linecorp.linekeep.ui.KeepSaveActivity");
            ignoreApp.add("com.twitter.app.dm.DMActivity");
            ignoreApp.add("com.tencent.mm.ui.tools.AddFavoriteUI");
        }
        return ignoreApp;
    }

    private static void clear()
    {
        curActivity = null;
        content = null;
        curCallback = null;
    }

    public static void openShareMenu(Activity activity, String postId, FBResultCallback callback)
    {
        curActivity = activity;
        content = new ShareParam(postId);
        curCallback = callback;
        DownloadCallback dCallback = new DownloadCallback()
        {
            @Override
            public void onSuccess(Uri uri)
            {
                content.setLocalImgUri(uri);
                showMenu();
            }

            @Override
            public void onFailed()
            {
                GtLog.d("Gtv3", "download Image Failed");
            }
        };

        DownloadManager dManager = new DownloadManager();
        dManager.loadImage(curActivity, content.getImageURL(), "GtShareImg", "sharePost.png", dCallback);
    }

    private static void showMenu()
    {
        SelectAppListener selectListener = new SelectAppListener()
        {
            @Override
            public void onSelect(Intent intent, ComponentName lastCompo)
            {
                // shareSuccess fires as soon as an app is picked, before the intent is filled in
                // or launched.
                if (curCallback != null) {
                    curCallback.shareSuccess();
                }
                ShareWrapper.customIntent(intent, lastCompo);
                // clear must come after customIntent, which still reads content and curActivity.
                clear();
            }

            @Override
            public void onCancel()
            {
                clear();
            }
        };
        getChooser().show(curActivity, selectListener);
    }

    private static void customIntent(Intent intent, ComponentName lastCompo)
    {
        String sep = System.getProperty("line.separator");

        String title = content.getTitle();
        String description = content.getMessage();
        String textMsg = UserInfo.getShareMsg();
        // The link is looked up with the chosen package name, so each target app can get its own
        // URI.
        Uri uri = content.getURI(lastCompo.getPackageName());

        String msg;
        // Parts are joined with the platform line separator. For example, title T, description D
        // and an empty share message give T, D and the URI on three lines. A non-empty message is
        // inserted as its own line before the URI.
        if (textMsg.length() > 0) {
            msg = title + sep + description + sep + textMsg + sep + uri;
        } else {
            msg = title + sep + description + sep + uri;
        }


        ShareApp app = ShareApp.findApp(lastCompo.getPackageName());
        // A package with no matching ShareApp returns here without runActivity, so nothing is
        // launched.
        if (app == null) {
            return;
        }
        // Any other ShareApp value leaves the intent unchanged but is still launched below.
        switch (app)
        {
            //share image and text
            case WeiBo:
            case WhatsApp:
            case Hangouts:
            case FaceBookMessage:
            case Twitter:
                // The type is switched to image so the downloaded local image can be attached as
                // the stream alongside the text.
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", msg);
                intent.putExtra("android.intent.extra.STREAM", content.getLocalImgUri());
                break;
                //share text only
            case BeeTalk:
            case SnapChat:
            case LINE:
            case WeChat:
            case KakaoTalk:
                intent.putExtra("android.intent.extra.TEXT", msg);
                break;
        }
        chooser.runActivity(curActivity);
    }
}
