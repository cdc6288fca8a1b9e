/*
 * Downloads images given as a map from id to URL, one at a time, and records each local Uri by id
 * for getLocation. Each callback starts the next download, and the order follows the HashMap's key
 * iteration, not insertion. After the last one, files containing the prefix that were not named in
 * this run are deleted and onFinish runs.
 */
package ixrelio.common;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import ixrelio.inf.DownloadCallback;
import ixrelio.inf.Executable;

public class ImageSrcDownloader {
	
	private HashMap<Long, String> mapWebURL;
	
	private String namePrefix;
	
	private HashMap<Long, Uri> imageLocation;
	
	private Executable onFinish;
	
	private Activity act;
	
	private List<String> reservedFileName;

	private Queue<Long> waiting;
	
	public void start(Activity act, String prefix, HashMap<Long, String> imageCode, Executable onFinish) {
		mapWebURL = imageCode;
		imageLocation = new HashMap<Long, Uri>();
		waiting = new LinkedList<Long>(mapWebURL.keySet());
		reservedFileName = new ArrayList<String>();
		this.act = act;
		this.onFinish = onFinish;
		namePrefix = prefix;
		downloadOne();
	}
	
	/**
	 * Null for an id whose download failed or has not finished yet.
	 */
	public Uri getLocation(Long _id) {
		return imageLocation.get(_id);
	}
	
	private String getSrc(Long _id) {
		return mapWebURL.get(_id);
	}
	
	private String transFileName(Long id, String url) {
		String urlFileName = url.substring(url.lastIndexOf('/') + 1);
		return String.format("%s_%d_%s", namePrefix, id, urlFileName);
	}
	
	private void addLocation(Long id, Uri localUrl) {
		imageLocation.put(id, localUrl);
	}
	
	// recursive
	private void downloadOne() {
		if(waiting.isEmpty()) {
			removeUnusedFile();
			onFinish.execute();
			return;
		}
		// Held in a final local so each callback records the Uri under the id it was started for.
		final Long imgId = waiting.remove();
		String url = getSrc(imgId);
		String file_name = transFileName(imgId, url);
		reservedFileName.add(file_name);
		
		new DownloadInnerManager().loadImage(act, url, file_name, new DownloadCallback() {
			@Override
			public void onSuccess(Uri uri) {
				addLocation(imgId, uri);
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
				// contains matches the prefix anywhere in the name, so for prefix "bn" a file
				// named "x_bn_1.png" is also checked and deleted if unreserved.
				if(!name.contains(namePrefix)) {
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
