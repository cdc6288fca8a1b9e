/*
 * Builds and controls a floating logo menu whose items come from a server list. init stores the
 * promotion info and, when its enable field is the string "true", starts ApiTaskGetFtMenu.
 * setMenuItems takes the item array as JSON, turns it into a MenuList and downloads the icons to
 * local files. setMainBtnVisibility is the single entry for showing or hiding: it builds the menu
 * lazily once icons are loaded, or records the request until the download callback replays it. All
 * state is static and shared, and menu building and show/hide run on the UI thread of Gtv3's main
 * activity.
 */
package ixrelio.wrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

import org.json.JSONArray;

import ixrelio.Gtv3;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;
import ixrelio.common.GtSetting;
import ixrelio.common.ImageItemDownloader;
import ixrelio.common.TextId;
import ixrelio.common.i18n;
import ixrelio.floatmenu.FloatItem;
import ixrelio.floatmenu.FloatLogoMenu;
import ixrelio.floatmenu.FloatMenuView;
import ixrelio.floatmenu.MenuSize;
import ixrelio.gtlib.R;
import ixrelio.inf.Executable;
import ixrelio.protocol.MenuItem;
import ixrelio.protocol.MenuList;
import ixrelio.protocol.PromoteInfoFtMenu;
import ixrelio.task.ApiTaskGetFtMenu;
import ixrelio.task.WebTaskCommonGt;
import ixrelio.ui.GtButtonOption;

public class FtMenuWrapper {
    private static FloatLogoMenu mFloatMenu;
    private static ArrayList<FloatItem> itemList = new ArrayList<FloatItem>();
    private static Bitmap mLogo;
    private static PromoteInfoFtMenu menuInfo;
    private static MenuList menuList;
    /**
     * show holds the last requested visibility; loadFinish turns true once the icon download
     * finishes; showOnFinish keeps a show request made before that.
     */
    private static boolean show = false;
    private static boolean loadFinish = false;
    private static boolean showOnFinish = false;
    /**
     * Rate and logoSize are set by adjustImage from the screen size and read by buildMenu to scale
     * the logo background.
     */
    public static double Rate = 0;
    public static int logoSize;

    public static void init(PromoteInfoFtMenu menuInfo) {
        FtMenuWrapper.menuInfo = menuInfo;

        syncSetting();
    }

    private static void syncSetting() {
        if (!enable()) {
            return;
        }

        new ApiTaskGetFtMenu().execute();
    }

    /**
     * Ignored when the menu is disabled. ImageItemDownloader gets the main activity, the
     * gt_menu_icon name and the list; its completion callback marks loading finished and, if a
     * show was requested meanwhile, calls setMainBtnVisibility(true), which then builds the menu.
     */
    public static void setMenuItems(JSONArray array) {
        if (!enable()) {
            return;
        }

        menuList = new MenuList(array);
        ImageItemDownloader d = new ImageItemDownloader();
        d.start(Gtv3.getMainActivity(), "gt_menu_icon", menuList, new Executable() {
            @Override
            public void execute() {
                loadFinish = true;
                if (showOnFinish) {
                    setMainBtnVisibility(true);
                }
            }
        });
    }

    private static boolean enable() {
        return menuInfo.enable.equals("true");
    }

    /**
     * Runs only while mFloatMenu is null. itemList gets a placeholder at index 0, then the regular
     * items, then the close item, if any, last. Click positions index itemList, so the placeholder
     * shifts every item by one.
     */
    private static void buildMenu(boolean show) {
        final Activity mAct = Gtv3.getMainActivity();
        itemList.add(new FloatItem("空白", 99, 0x99000000, 0x99000000, null, "", "")); // placeholder item in the bar
        int close_idx = -1;
        int idx = 1;
        // Items with option MAIN_SETTING supply the logo through adjustImage and HIDE_MENU is held
        // back by index; neither takes an idx, so the list [logo, A, close, B] yields itemList
        // placeholder, A(1), B(2), close(3).
        for (MenuItem m : menuList) {
            // option 0: logo image, option 1: close item (added last)
            if (m.getOption() == GtButtonOption.MAIN_SETTING) {
                adjustImage(m.getLocalFilePath());
                continue;
            } else if (m.getOption() == GtButtonOption.HIDE_MENU) {
                close_idx = menuList.indexOf(m);
                continue;
            }

            itemList.add(new FloatItem(m.getDisplayName(), m.getOption(), 0x99000000, 0x99000000,
                    getNetworkIcon(m.getLocalFilePath()), String.valueOf(idx), m.getOpParam()));
            idx++;
        }
        // A menu without a close item ends with its last regular item.
        if (close_idx >= 0) {
            itemList.add(new FloatItem(menuList.get(close_idx).getDisplayName(), menuList.get(close_idx).getOption(), 0x99000000, 0x99000000,
                    getNetworkIcon(menuList.get(close_idx).getLocalFilePath()), String.valueOf(idx), menuList.get(close_idx).getOpParam()));
        }

        // This scaling needs logoSize, which adjustImage sets inside the loop above, so the loop
        // must come first; the background becomes a logoSize square.
        Bitmap bg_cir = ((BitmapDrawable) mAct.getResources().getDrawable(R.drawable.float_repeat_bg)).getBitmap();
        bg_cir = Bitmap.createScaledBitmap(bg_cir, logoSize, logoSize, true);
        BitmapDrawable bgDrawable_cir = new BitmapDrawable(mAct.getResources(), bg_cir);

        // Left and right end backgrounds are bounded to the MenuSize end-background width and
        // height through AndroidUtility.maxBitmap.
        Bitmap end_bg_left = BitmapFactory.decodeResource(mAct.getResources(), R.drawable.float_end_bg_left);
        end_bg_left = AndroidUtility.maxBitmap(end_bg_left, MenuSize.getEnd_bg_width(), MenuSize.getEnd_bg_height());
        Bitmap end_bg_right = BitmapFactory.decodeResource(mAct.getResources(), R.drawable.float_end_bg_right);
        end_bg_right = AndroidUtility.maxBitmap(end_bg_right, MenuSize.getEnd_bg_width(), MenuSize.getEnd_bg_height());

        mFloatMenu = new FloatLogoMenu.Builder()
                .withActivity(mAct)
                .logo(mLogo)
                .drawCicleMenuBg(true)
                .backMenuColor(0x99000000)
                .setBgDrawable(bgDrawable_cir)
                .setFloatItems(itemList)
                .defaultLocation(0)
                .drawRedPointNum(false)
                .setLeft_endbg(end_bg_left)
                .setRight_endbg(end_bg_right)
                .showWithListener(new FloatMenuView.OnMenuClickListener() {
                    @Override
                    public void onItemClick(int position, String text) {
                        // position indexes itemList directly, including the placeholder at 0;
                        // options without a case here do nothing on click.
                        switch (itemList.get(position).option) {
                            case GtButtonOption.HIDE_MENU:
                                // Closing asks for confirmation; on OK the menu hides and
                                // canOpenMenu is set false, after which setMainBtnVisibility(true)
                                // no longer shows it, while Cancel only closes the dialog.
                                new AlertDialog.Builder(Gtv3.getMainActivity())
                                        .setTitle(i18n.get(Gtv3.getMainActivity(), TextId.close_menu_title))
                                        .setMessage(i18n.get(Gtv3.getMainActivity(), TextId.close_menu_notify))
                                        .setPositiveButton(i18n.get(Gtv3.getMainActivity(), TextId.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mFloatMenu.hide();
                                                GtSetting.setcanOpenMenu(false);
                                            }
                                        })
                                        .setNegativeButton(i18n.get(Gtv3.getMainActivity(), TextId.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                                break;
                            case GtButtonOption.OPEN_FB:
                                Gtv3.openFBCommunity(Gtv3.pressBackCallback);
                                break;
                            case GtButtonOption.OPEN_INNER_URL:
                                // Inner URLs load through WebTaskCommonGt inside the app; outer
                                // URLs go to any app handling ACTION_VIEW.
                                WebTaskCommonGt wt = new WebTaskCommonGt(mAct, itemList.get(position).getWebURL());
                                wt.execute();
                                break;
                            case GtButtonOption.OPEN_OUTER_URL:
                                Intent intent2web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        itemList.get(position).getWebURL()));
                                mAct.startActivity(intent2web);
                                break;
                        }
                    }

                    @Override
                    public void dismiss() {
                    }
                }, new FloatMenuView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        // Moves the tapped view from 20 pixels below back to its place over 200
                        // ms.
                        Animation animation = new TranslateAnimation(0, 0, 20, 0);
                        animation.setDuration(200);
                        v.startAnimation(animation);
                    }
                });
        // Routes through setMainBtnVisibility, which, now that mFloatMenu is set, shows or hides
        // it as requested and honours canOpenMenu.
        setMainBtnVisibility(show);
    }

    /**
     * Sets mLogo and logoSize from the longer screen side: on 1920 by 1080 the side is 1920, Rate
     * becomes 0.65, the logo is bounded to round(280 × 0.65) = 182 pixels and logoSize becomes
     * round(260 × 0.65) = 169.
     */
    private static void adjustImage(String filePath) {
        Activity mAct = Gtv3.getMainActivity();
        Bitmap logo_origin = BitmapFactory.decodeFile(filePath);
        int height = mAct.getResources().getDisplayMetrics().heightPixels; // 螢幕高度
        int width = mAct.getResources().getDisplayMetrics().widthPixels; // 螢幕寬度
        logoSize = 260;
        if (height > width) {
            updateRate(height);
            mLogo = AndroidUtility.maxBitmap(logo_origin, (int) Math.round(280 * Rate), (int) Math.round(280 * Rate));
            logoSize = (int) Math.round(logoSize * Rate);
        } else {
            updateRate(width);
            mLogo = AndroidUtility.maxBitmap(logo_origin, (int) Math.round(280 * Rate), (int) Math.round(280 * Rate));
            logoSize = (int) Math.round(logoSize * Rate);
        }
    }

    /**
     * Bands: 1280 or more gives 0.65, 961 to 1279 gives 0.45 and anything smaller gives 0.2, so a
     * side of 1000 gives 0.45.
     */
    private static void updateRate(int sideLength) {
        if (sideLength >= 1280) {
            Rate = 0.65;
        } else if (sideLength > 960 && sideLength < 1280) {
            Rate = 0.45;
        } else {
            Rate = 0.2;
        }
        GtLog.i("Gtv3", "Rate : " + Rate);
    }

    /**
     * Returns the icon decoded from filePath, bounded to a square of reSize pixels.
     */
    private static Bitmap getNetworkIcon(String filePath) {
        Activity mAct = Gtv3.getMainActivity();
        int height = mAct.getResources().getDisplayMetrics().heightPixels; // 螢幕高度
        int width = mAct.getResources().getDisplayMetrics().widthPixels; // 螢幕寬度
        int density = mAct.getResources().getDisplayMetrics().densityDpi; // 螢幕密度
        float scale = mAct.getWindow().getContext().getResources().getDisplayMetrics().density;
        Bitmap logo_icon = BitmapFactory.decodeFile(filePath);
        int reSize;
        // When half of either side equals densityDpi, the size is 60 dp converted to pixels; a
        // density of 2.0 gives (int)(120.5) = 120.
        if ((width / 2 - density) == 0 || (height / 2 - density) == 0) {
            reSize = (int) (60 * scale + 0.5f);
        } else {
            int min = height;
            if (width <= height) {
                min = width;
            }
            // Integer division drops the remainder first: a 1080-pixel short side gives 1080 / 320
            // = 3, so reSize = 3 × 60 = 180.
            reSize = (int) (((min / 320) * 60) + 0.5f);
        }
        return AndroidUtility.maxBitmap(logo_icon, reSize, reSize);
    }

    /**
     * The Runnable reads the static show rather than the parameter, so when calls queue up, the
     * latest request wins. A built menu is shown only while canOpenMenu allows, or hidden. With no
     * menu yet, the request is stored in showOnFinish before loading finishes; afterwards
     * buildMenu creates the menu with it.
     */
    public static void setMainBtnVisibility(final boolean show) {
        GtLog.i("Gtv3", "set Menu visible");
        FtMenuWrapper.show = show;
        Gtv3.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatMenu != null) {
                    if (FtMenuWrapper.show) {
                        if (GtSetting.getcanOpenMenu()) {
                            mFloatMenu.show();
                        }
                    } else {
                        mFloatMenu.hide();
                    }
                } else {
                    if (!loadFinish) {
                        showOnFinish = FtMenuWrapper.show;
                    } else {
                        buildMenu(FtMenuWrapper.show);
                    }
                }
            }
        });
    }
}
