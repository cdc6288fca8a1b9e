/*
 * Downloads the images of an ImageItemList one after another into the app's files directory and
 * stores each local Uri on its ImageItem. Each download's callback starts the next one, so only
 * one runs at a time and curItem can be shared with the callbacks. Once the queue is empty, files
 * with this prefix that were not named in the current run are deleted and onFinish runs.
 */
package ixrelio.common;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import ixrelio.inf.DownloadCallback;
import ixrelio.inf.Executable;
import ixrelio.protocol.ImageItem;
import ixrelio.protocol.ImageItemList;

public class ImageItemDownloader {
	

	private String namePrefix;
	
	private Executable onFinish;
	
	private Activity act;
	
	private List<ImageItem> doneList = new ArrayList<ImageItem>();

	private List<String> reservedFileName = new ArrayList<String>();

	private Queue<ImageItem> waitQueue;
	
	private ImageItem curItem;
	
	public void start(Activity act, String prefix, ImageItemList waitingList, Executable onFinish) {
		waitQueue = new LinkedList<ImageItem>(waitingList);
		doneList.clear();
		reservedFileName.clear();
		this.act = act;
		this.onFinish = onFinish;
		namePrefix = prefix;
		downloadOne();
	}
	
	/**
	 * For example, prefix "bn", id 7 and a URL ending in "/a/b.png" give "bn_7_b.png"; a URL
	 * without '/' is used whole.
	 */
	private String transFileName(Long id, String url) {
		String urlFileName = url.substring(url.lastIndexOf('/') + 1);
		return String.format("%s_%d_%s", namePrefix, id, urlFileName);
	}

	// recursive
	private void downloadOne() {
		if(waitQueue.isEmpty()) {
			removeUnusedFile();
			onFinish.execute();
			return;
		}

		curItem = waitQueue.remove();
		String url = curItem.getImageUrl();
		String file_name = transFileName(curItem.getImageId(), url);
		// The name is reserved before the download, so an item whose download fails still keeps
		// its earlier file.
		reservedFileName.add(file_name);
		
		new DownloadInnerManager().loadImage(act, url, file_name, new DownloadCallback() {
			@Override
			public void onSuccess(Uri uri) {
				curItem.setLocalFilePath(uri);
				downloadOne();
			}

			@Override
			public void onFailed() {
				downloadOne();
			}
		});
	}

	private void removeUnusedFile() {
		File f = act.getFilesDir();
		for(File file : f.listFiles()) {
			if(file.isFile()) {
				String name = file.getName();
				// Matching prefix plus "_" means prefix "bn" does not claim a file such as
				// "bnx_3_c.png".
				if(!name.startsWith(namePrefix + "_")) {
					continue;
				}
				if(!reservedFileName.contains(name)) {
					GtLog.i("Gtv3", "Delete File : " + file.getName());
					file.delete();
				}
			}
		}
	}

}
