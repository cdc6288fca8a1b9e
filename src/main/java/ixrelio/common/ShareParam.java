/*
 * Parses a share string of up to four '|'-separated parts, namely URLs, title, messages and image
 * links, with '*' separating items inside the list parts. The getters then return the title, a
 * randomly chosen message or image link, or the URL chosen by a ShareApp's value, adding a scheme
 * when one is missing.
 */
package ixrelio.common;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ShareParam {
	private List<String> urlList;
	private String title;
	private List<String> msgList;
	private List<String> imgList;
	private Uri localImgUri;


	public ShareParam(String param) {
		this.title = "";
		this.msgList = new ArrayList<String>();
		this.imgList = new ArrayList<String>();
		this.urlList = new ArrayList<String>();
		this.localImgUri = null;

		String partSeparator = "|";
		String itemSeparator = "*";

		// Pattern.quote is needed because '|' and '*' are regex metacharacters. split drops
		// trailing empty parts, so "a*b|T|m||" yields three parts and imgList stays empty.
		String[] params = param.split(Pattern.quote(partSeparator));


		// Fewer than four parts is only logged; missing parts keep "" for the title and empty
		// lists.
		if (params.length < 4) {
			GtLog.d("Gtv3", "SHARE Post Parameter error count = " + params.length);
		}

		for (int i = 0; i < params.length; i++) {
			String str = params[i];
			switch (i) {
				case 0:
					//url
					urlList.addAll(Arrays.asList(str.split(Pattern.quote(itemSeparator))));
					break;
				case 1:
					//分享串內的標題
					this.title = str;
					break;
				case 2:
					//分享的訊息
					this.msgList.addAll(Arrays.asList(str.split(Pattern.quote(itemSeparator))));
					break;
				case 3:
					//分享的圖片連結
					this.imgList.addAll(Arrays.asList(str.split(Pattern.quote(itemSeparator))));
					break;
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return random(msgList);
	}

	public String getImageURL() {
		String img = random(imgList);
		if (!img.isEmpty() && !img.contains("http://") && !img.contains("https://")) {
			img = "https://" + img;
		}
		return img;
	}

	public Uri getImageURI() {
		return Uri.parse(getImageURL());
	}

	public Uri getURI(String packageName) {
		ShareApp app = ShareApp.findApp(packageName);
		if(app == null) {
			return null;
		}
		return  getURI(app);
	}

	public Uri getURI(ShareApp app){
		int index = app.getValue();
		// Null when the list is shorter than the app's value, e.g. three URLs and WeiBo, whose
		// value is 3.
		if(index >= this.urlList.size()){
			return null;
		}
		String uri = this.urlList.get(index);
		// URLs without a scheme get http here, unlike image links, which get https.
		if(!uri.contains("http://") && !uri.contains("https://")) {
			uri = "http://" + uri;
		}
		return Uri.parse(uri);
	}

	public Uri getLocalImgUri() {
		return this.localImgUri;
	}

	public void setLocalImgUri(Uri uri) {
		this.localImgUri = uri;
	}

	/**
	 * An empty source gives "". The index is floor(rand * size), e.g. 0.7 * 3 gives 2, and it
	 * stays below size since Math.random() is below 1.
	 */
	private String random(List<String> source) {
		double rand = Math.random();
		int count = source.size();

		rand *= count;
		return count == 0 ? "" : source.get((int) rand);
	}
}
