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
	public void loadImage(Activity activity, String url, String inprefKey, String filename, DownloadCallback callback)
	{
		SharedPreferences pref = activity.getSharedPreferences(Const.SDK_PREF, Context.MODE_PRIVATE);

		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + filename);
		boolean erro = true;
		String prefKey = pref.getString(inprefKey, "");
		if (sameURI(prefKey, url))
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
				erro = !img.compress(Bitmap.CompressFormat.PNG, 100, out);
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


		if (!erro)
		{
			pref.edit().putString(inprefKey, url).apply();
			callback.onSuccess(Uri.fromFile(file));
		}
		else
		{
			callback.onFailed();
		}
	}

	private boolean sameURI(String prefKey, String url)
	{
		return URI.create(prefKey).equals(URI.create(url));
	}
}
