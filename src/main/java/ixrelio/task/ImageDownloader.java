package ixrelio.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

import ixrelio.common.GtLog;

/**
 * Downloads and decodes the image at params[0]. The result is null when the download or the
 * decoding fails.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            InputStream in = new URL(params[0]).openStream();
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            return bmp;
        }
        catch (Exception e) {
            GtLog.d("Gtv3", "ImageDownloader failed: " + e);
            return null;
        }
    }
}
