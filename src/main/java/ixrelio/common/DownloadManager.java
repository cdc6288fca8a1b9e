/*
 * Downloads an image, enlarges it to at least the Const minimum size and saves it as PNG in the
 * app's external pictures directory, recording the source URL in SharedPreferences under prefKey.
 * A later call with an equal URL reuses the file while it exists; any other URL downloads again
 * and overwrites it. The URL is recorded only after a successful write.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import ixrelio.inf.DownloadCallback;
import ixrelio.task.ImageDownloader;

public class DownloadManager
{
	public void loadImage(Activity activity, String url, String prefKey, String filename, DownloadCallback callback)
	{
		SharedPreferences pref = activity.getSharedPreferences(Const.SDK_PREF, Context.MODE_PRIVATE);

		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + filename);
		// Stays true unless compress reports success, so a null image, a failed write or any
		// exception all end in onFailed.
		boolean failed = true;
		String savedUrl = pref.getString(prefKey, "");
		if (sameURI(savedUrl, url))
		{
			if (file.exists())
			{
				callback.onSuccess(Uri.fromFile(file));
				return;
			}
		}

		FileOutputStream out;
		try
		{
			ImageDownloader downloader = new ImageDownloader();
			Bitmap img = downloader.execute(url).get();
			img = AndroidUtility.resizedBitmap(img, Const.MIN_IMG_WIDTH, Const.MIN_IMG_HEIGHT);
			if (img != null)
			{
				out = new FileOutputStream(file);
				failed = !img.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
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
				Log.e(Const.LOG_TAG, e1.getMessage());
			}
			e.printStackTrace();
		}


		if (!failed)
		{
			pref.edit().putString(prefKey, url).apply();
			callback.onSuccess(Uri.fromFile(file));
		}
		else
		{
			callback.onFailed();
		}
	}

	/**
	 * url must parse as a URI: URI.create throws IllegalArgumentException otherwise, and loadImage
	 * calls this outside its try.
	 */
	private boolean sameURI(String savedUrl, String url)
	{
		return URI.create(savedUrl).equals(URI.create(url));
	}
}
