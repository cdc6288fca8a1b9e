/*
 * Fetches an image into the app's private files directory under a given name and reports its file
 * Uri through DownloadCallback. An existing file with that name is returned at once without
 * looking at url, so a new url needs a new fileName. Otherwise the result of ImageDownloader is
 * awaited via get(), saved as PNG and reported; a null image or any exception ends in onFailed.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import ixrelio.inf.DownloadCallback;
import ixrelio.task.ImageDownloader;

public class DownloadInnerManager
{
    public void loadImage(Activity activity, String url, String fileName, DownloadCallback callback)
    {
        File file = new File(activity.getFilesDir(), fileName);
        if (file.exists())
        {
            callback.onSuccess(Uri.fromFile(file));
            return;
        }

        try
        {
            ImageDownloader downloader = new ImageDownloader();
            Bitmap img = downloader.execute(url).get();
            if (img != null)
            {
                // openFileOutput writes into getFilesDir(), the same folder as file above, so the
                // reported Uri points at what was just saved.
                FileOutputStream out = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
                img.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                callback.onSuccess(Uri.fromFile(file));
            }
            else
            {
                callback.onFailed();
            }
        }
        catch (Exception e)
        {
            try
            {
                GtLog.d(Const.LOG_TAG, "loadImage failed: " + e.getMessage());
            }
            catch (Exception e1)
            {
                Log.e(Const.LOG_TAG, e.getMessage());
            }
            e.printStackTrace();
            callback.onFailed();
        }
    }
}
