package ixrelio.protocol;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Item with one downloadable image, read from the JSON fields imageId and imageUrl. The local
 * path stays null until a download succeeds.
 */
public class ImageItem
{
    private long imageId;
    private String imageUrl;
    private String localFilePath;

    public ImageItem(JSONObject obj)
    {
        imageId = obj.optLong("imageId");
        imageUrl = obj.optString("imageUrl");
    }

    public Long getImageId(){return imageId;}
    public String getImageUrl(){return imageUrl;}
    public void setLocalFilePath(Uri uri){localFilePath = uri.getPath();}
    public String getLocalFilePath(){return localFilePath;}
}
