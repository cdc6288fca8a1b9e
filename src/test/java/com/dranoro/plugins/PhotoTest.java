/*
 * Follows the photo flows on the game activity. TakePhoto starts the camera writing into a temp
 * file, and a camera result starts the crop on that file. A cropped bitmap returned in the "data"
 * extra is written as a JPEG under DCIM, and its path is sent to Unity as "photoResult::" plus the
 * path. OpenGallery joins the same crop step from a picked image, while a cancelled result at
 * either stage starts nothing and sends nothing. Results are fed back through the activity
 * shadow's receiveResult, and the two asset backgrounds and the screenshot file are checked too.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ixrelio.Gtv3;
import ixrelio.SdkTestBase;

public class PhotoTest extends SdkTestBase {
    @Test
    public void takenPhotoIsCroppedAndSavedForUnity() throws IOException {
        startGame();
        // The temp file the camera should fill: TEMP_NAME under external storage.
        Uri temp = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), MainActivity.TEMP_NAME));
        // Android 11+ hands a target-23 app's file:// camera output to the media store first.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        game.TakePhoto();
        IntentForResult take = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        assertEquals(MainActivity.PHOTOHRAPH, take.requestCode);
        // The output extra is the content uri MediaScanner hands back, so its path query parameter
        // carries the temp file's path.
        Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(temp.getPath(), output.getQueryParameter("path"));

        shadowOf(game).receiveResult(take.intent, Activity.RESULT_OK, new Intent());
        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(MainActivity.PHOTORESOULT, crop.requestCode);
        // The crop works on the plain file uri of the temp file, not on the media store uri given
        // to the camera, and asks for the cropped image to come back in the result.
        assertEquals(temp, crop.intent.getData());
        assertTrue(crop.intent.getBooleanExtra("return-data", false));

        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        List<String> messages = unityMessages();
        // The saved path is taken from the last Unity message, the one the crop result sent.
        String last = messages.get(messages.size() - 1);
        assertTrue(last, last.startsWith("photoResult::"));
        File saved = new File(last.substring("photoResult::".length()));
        // Canonical files are compared on both sides, so the check holds even if external storage
        // is reached through a link.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM").getCanonicalFile(),
                saved.getCanonicalFile().getParentFile());
        assertJpeg(Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void galleryPickIsCroppedAndCancelledResultsDoNothing() {
        startGame();
        game.OpenGallery();
        IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(MainActivity.PHOTO_REQUEST_CODE, pick.requestCode);

        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts no crop.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        File picked = new File(Environment.getExternalStorageDirectory(), "pic.jpg");
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MainActivity.PHOTORESOULT, crop.requestCode);
        // The crop runs on exactly the uri the gallery returned.
        assertEquals(Uri.fromFile(picked), crop.intent.getData());

        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop sends no photoResult message.
        assertFalse(unityMessages().stream().anyMatch(m -> m.startsWith("photoResult::")));
    }

    @Test
    public void croppedPhotoThatCannotBeSavedSendsNoResult() throws IOException {
        startGame();
        // A file named DCIM stands where the folder should be, so no JPEG can be opened there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM").createNewFile());
        // StartPhotoZoom is called directly, going straight to the crop step.
        game.StartPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pic.jpg")));
        IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertFalse(unityMessages().stream().anyMatch(m -> m.startsWith("photoResult::")));
    }

    @Test
    public void texturesAreTheTwoAssetBackgroundsAsJpeg() {
        startGame();
        // Any name other than "loginbg" returns the loading background, byte for byte the same as
        // asking for "loadingbg".
        byte[] login = game.GetTextureByStr("loginbg");
        byte[] loading = game.GetTextureByStr("anything");
        assertJpeg(login);
        assertJpeg(loading);
        assertFalse(Arrays.equals(login, loading));
        assertTrue(Arrays.equals(loading, game.GetTextureByStr("loadingbg")));
    }

    @Test
    public void screenShotWritesTestJpegAndAsksForStorage() {
        startGame();
        Gtv3.ScreenShot();
        File shot = new File(Environment.getExternalStorageDirectory(), "test.jpg");
        assertTrue(shot.exists());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds decodes only the header, filling outWidth and outHeight without
        // building a bitmap.
        BitmapFactory.decodeFile(shot.getPath(), size);
        assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(), size.outWidth);
        assertEquals(game.getWindowManager().getDefaultDisplay().getHeight(), size.outHeight);
        // The screenshot also asks for write storage, as the first permission of its request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The device's media store, as far as MediaStore.scanFile uses it: a scanned file gets a content uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external").buildUpon()
                    .appendQueryParameter("path", path).build());
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void assertJpeg(byte[] data) {
        // A JPEG starts with the bytes 0xFF 0xD8; masking with 0xff turns the signed Java bytes
        // into 0 to 255 so they compare equal to those constants.
        assertTrue(data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8);
    }
}
