/*
 * Captures the activity's window to a bitmap, draws a fixed text label and a bitmap decoded from a
 * classpath resource near the bottom-right corner, and saves the result as a JPEG in external
 * storage. Any exception in the capture is caught and logged, so the method always returns
 * normally. On Android 6.0 and later it first requests write permission when missing, and because
 * that request is asynchronous the capture goes ahead right away.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.FileOutputStream;

public class ScreenShot {

    public void  getScreenShot(Activity activity) {
    	//android 6.0 權限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permission = { "android.permission.WRITE_EXTERNAL_STORAGE" };
			for(String str : permission){
				// Each missing permission requests the whole array with request code 101, which
				// the activity receives in onRequestPermissionsResult.
				if(activity.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED){
					activity.requestPermissions(permission, 101);
				}
			}
		}

        try {

			GtLog.d("Gtv3", "start screenshot");

            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();

            // The decor view's drawing cache holds the window's current rendering; the cache is
            // enabled and built just before so it is not stale.
            Bitmap screenBitmap = view.getDrawingCache();
            Rect frame = new Rect();

            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            int statusBarHeight = frame.top;
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();

            // Crops from the top-left corner to the display size; a size larger than the cached
            // bitmap throws, which lands in the catch below.
            screenBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, width, height);
            view.destroyDrawingCache();

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);
			paint.setTextSize(50.0f);

			int labelLength = 8;

			String label = "Gtv3Test";
			// The first 8 characters are the whole label, so the bounds cover all of it.
			paint.getTextBounds(label, 0, labelLength, frame);

			Bitmap.Config bitmapConfig = screenBitmap.getConfig();
			// set default bitmap config if none
			if(bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			// resource bitmaps are imutable,
			// so we need to convert it to mutable one
			paint.setDither(true);
			paint.setFilterBitmap(true);
			// Copying with mutable set to true gives a bitmap a Canvas can draw on; the config
			// falls back to ARGB_8888 when getConfig is null.
			Bitmap bitmap = screenBitmap.copy(bitmapConfig, true);
			Canvas canvas = new Canvas(bitmap);
			// Text baseline and image top-left sit 256 px from the right and bottom edges, e.g.
			// (824, 1664) on a 1080x1920 display.
			canvas.drawText(label, width-256, height - 256, paint);

			Bitmap catBMP = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/cat.png"));


			canvas.drawBitmap(catBMP, width-256, height - 256, null);

			canvas.save();
			FileOutputStream out = null;
            String filePath = Environment.getExternalStorageDirectory().getPath();
            filePath += "/test"+".jpg";
            out = new FileOutputStream(filePath);
			GtLog.d("Gtv3", "save path : " + filePath);

            // Quality 100, written to the same name each time, so a later capture overwrites the
            // earlier file.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            Log.d("Gtv3", ex.getMessage());
        }
    }
}
