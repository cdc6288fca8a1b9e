/*
 * Integer codes 0 to 4 for button options: main setting, hide menu, open FB, open inner URL, open
 * outer URL.
 */
package ixrelio.ui;

public class GtButtonOption {
	public static final int MAIN_SETTING = 0;
	public static final int HIDE_MENU = 1;
	public static final int OPEN_FB =2;
	public static final int OPEN_INNER_URL = 3;
	public static final int OPEN_OUTER_URL = 4;


}
