/*
 * Reports the finished download's Uri, or that it failed.
 */
package ixrelio.inf;

import android.net.Uri;

public interface DownloadCallback
{
    void onSuccess(Uri uri);
    void onFailed();
}
