/*
 * Lists share target apps by package name, each with a value that ShareParam uses as an index into
 * its URL list. The values run 0 to 10 in declaration order, so the URL order in a share string
 * must follow this order.
 */
package ixrelio.common;

import java.util.ArrayList;
import java.util.List;

public enum ShareApp {

	FaceBooK(0,"com.facebook.katana"),
	Twitter(1,"com.twitter.android"),
	LINE(2,"jp.naver.line.android"),
	WeiBo(3,"com.sina.weibo"),
	SnapChat(4,"com.snapchat.android"),
	WeChat(5,"com.tencent.mm"),
	BeeTalk(6,"com.beetalk"),
	WhatsApp(7,"com.whatsapp"),
	Hangouts(8,"com.google.android.talk"),
	KakaoTalk(9,"com.kakao.talk"),
	FaceBookMessage(10,"com.facebook.orca");

	private static List<String> allPackageNames = null;


	private final int value;
	private final String packageName;

	ShareApp(int value,String packageName){
		this.value = value;
		this.packageName = packageName;
	}

	/**
	 * Case-insensitive match; returns null for a package not listed.
	 */
	public static ShareApp findApp(String packageName){
		for(ShareApp app : ShareApp.values()){
			if(app.packageName.equalsIgnoreCase(packageName)){
				return app;
			}
		}
		return null;
	}

	/**
	 * Built on first call and cached; every caller gets the same mutable list.
	 */
	public static List<String> getAllPackageNames(){
		if(allPackageNames==null){
			allPackageNames = new ArrayList<String>();
			for (ShareApp app : ShareApp.values()){
				allPackageNames.add(app.packageName);
			}
		}
		return allPackageNames ;
	}

	public int getValue(){
		return this.value;
	}
	public String getPackageName(){
		return packageName;
	}
}
