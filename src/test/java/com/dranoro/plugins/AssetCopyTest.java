/*
 * Tests StartCopy, which copies one asset folder out of the installed package file into a
 * directory in the background. Each test polls GetCopyStatus until it is non-empty. It then
 * expects "ok" with GetCopyNum equal to the number of files copied, or an error text that names
 * the package path. The second test replaces sourceDir with a zip it builds itself, to check how
 * folder matching and directory entries are handled. The asset helper reads the expected bytes
 * through the AssetManager.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import ixrelio.SdkTestBase;

/** Under Robolectric the app's sourceDir is the resource package aapt built, with the assets in it. */
public class AssetCopyTest extends SdkTestBase {
    @Test
    public void startCopyUnpacksAnAssetFolderOfTheInstalledPackage() throws IOException {
        startGame();
        File out = new File(app.getCacheDir(), "copy");
        game.StartCopy("jtyl", out.getPath());
        // An empty status means the copy is still running; any other text means it has ended.
        waitFor("copy done", () -> !game.GetCopyStatus().equals(""));
        assertEquals("ok", game.GetCopyStatus());
        // The two files checked below make up the whole jtyl folder.
        assertEquals(2, game.GetCopyNum());
        assertArrayEquals(asset("jtyl/loginbg.jpg"), Files.readAllBytes(new File(out, "loginbg.jpg").toPath()));
        assertArrayEquals(asset("jtyl/loadingbg.jpg"), Files.readAllBytes(new File(out, "loadingbg.jpg").toPath()));
    }

    @Test
    public void copyTakesOnlyFilesUnderTheFolderEachOnce() throws IOException {
        startGame();
        File apk = new File(app.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // These are directory entries, which must be neither counted nor written as files.
            zip.putNextEntry(new ZipEntry("assets/Data/"));
            zip.putNextEntry(new ZipEntry("assets/Data/deep/"));
            for (int i = 0; i < 10; i++) {
                // Even i goes to the top level and odd i under deep/. For example, i = 3 gives
                // assets/Data/deep/f3.bin holding "file 3". That is ten files in all.
                zip.putNextEntry(new ZipEntry("assets/Data/" + (i % 2 == 0 ? "" : "deep/") + "f" + i + ".bin"));
                zip.write(("file " + i).getBytes(StandardCharsets.UTF_8));
            }
            // Three decoys follow: a sibling folder sharing the Data prefix, a bare entry named
            // exactly assets/Data, and a Data/ path outside assets. None of them may be copied.
            zip.putNextEntry(new ZipEntry("assets/DataX/other.bin"));
            zip.putNextEntry(new ZipEntry("assets/Data"));
            zip.putNextEntry(new ZipEntry("Data/f0.bin"));
        }
        // Points the copy at this zip instead of the built package.
        game.getApplicationInfo().sourceDir = apk.getPath();

        File out = new File(app.getCacheDir(), "data");
        game.StartCopy("Data", out.getPath());
        waitFor("copy done", () -> !game.GetCopyStatus().equals(""));
        assertEquals("ok", game.GetCopyStatus());
        // Only the ten files count; the directory entries and the decoys add nothing.
        assertEquals(10, game.GetCopyNum());
        assertEquals("file 3", new String(Files.readAllBytes(new File(out, "deep/f3.bin").toPath()), StandardCharsets.UTF_8));
        assertEquals("file 4", new String(Files.readAllBytes(new File(out, "f4.bin").toPath()), StandardCharsets.UTF_8));
        assertEquals(6, out.list().length); // f0 f2 f4 f6 f8 and deep
        assertFalse(new File(out, "other.bin").exists());
    }

    @Test
    public void copyErrorIsReportedByGetCopyStatus() {
        startGame();
        File missing = new File(app.getCacheDir(), "missing.apk");
        // Nothing exists at this path, so opening the package fails.
        game.getApplicationInfo().sourceDir = missing.getPath();
        File out = new File(app.getCacheDir(), "copy");
        game.StartCopy("jtyl", out.getPath());
        waitFor("copy done", () -> !game.GetCopyStatus().equals(""));
        // The status carries the failure message, which includes the missing path.
        assertTrue(game.GetCopyStatus(), game.GetCopyStatus().contains(missing.getPath()));
        assertEquals(0, game.GetCopyNum());
        // The target directory is expected to exist even though the copy failed.
        assertTrue(out.isDirectory());
    }

    private byte[] asset(String name) throws IOException {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }
}
