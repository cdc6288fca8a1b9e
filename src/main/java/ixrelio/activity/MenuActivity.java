/*
 * Shows a radial menu built from a static MenuList that the caller sets before launch. onCreate
 * turns each MenuItem into a button type chosen by its option and adds it to an ArcLayout; the
 * layout stays hidden until the window first gains focus. Then the buttons fly out one after
 * another from the center item, and hiding shrinks them all back at once before finishing. The
 * static ins field lets hideInstance close whichever menu is showing. Without content the activity
 * finishes at once.
 */
package ixrelio.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ogaclejapan.arclayout.ArcLayout;

import java.util.ArrayList;
import java.util.List;

import ixrelio.gtlib.R;
import ixrelio.protocol.MenuItem;
import ixrelio.protocol.MenuList;
import ixrelio.ui.AnimatorUtils;
import ixrelio.ui.GtMenuButtonBase;
import ixrelio.ui.GtMenuButtonCloseMenu;
import ixrelio.ui.GtMenuButtonFB;
import ixrelio.ui.GtMenuButtonInnerURL;
import ixrelio.ui.GtMenuButtonOuterURL;
import ixrelio.ui.GtButtonOption;

public class MenuActivity extends PreventDisposeActivity {

    /**
     * Menu currently shown, set in onCreate and cleared in onDestroy, so hideInstance can reach
     * it.
     */
    static private MenuActivity ins;
    /**
     * Static content that stays set after the activity ends, so a later launch reuses it unless
     * replaced.
     */
    static private MenuList menuList;

    public static void setMenuContent(MenuList menuList) {
        MenuActivity.menuList = menuList;
    }

    /**
     * Does nothing when no menu instance is alive.
     */
    public static void hideInstance(boolean animateFloatingButton) {
        if (null != ins) {
            ins.hideMenu(animateFloatingButton);
        }
    }

    private View centerItem;
    private ArcLayout arcLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkStatus("MenuActivity")) {
            return;
        }

        setContentView(R.layout.gt_menu);
        ins = this;
        arcLayout = findViewById(R.id.arc_layout);
        // Both views start invisible; onWindowFocusChanged uses the arc layout's visibility as a
        // flag so the show animation runs only once.
        arcLayout.setVisibility(View.INVISIBLE);
        // Tapping the backdrop closes the menu with its animation.
        arcLayout.setOnClickListener(view -> hideMenu(true));

        centerItem = findViewById(R.id.center_item);
        centerItem.setVisibility(View.INVISIBLE);

        if (null != menuList) {
            loadMenuContent();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // hideMenu finishes the activity when its animation ends.
        hideMenu(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer menu may already have replaced ins, so only this instance clears it.
        if (ins == this) {
            ins = null;
        }
    }

    private void loadMenuContent() {
        // One icon size applies to every button.
        int _size = menuList.getIconSize();

        for (MenuItem _item : menuList) {
            GtMenuButtonBase _button = null;

            // option: 1 close, 2 facebook, 3 inner url, 4 outer url
            switch (_item.getOption()) {
                case GtButtonOption.OPEN_FB:
                    _button = new GtMenuButtonFB(this, null, R.style.Item_Large, _item, _size);
                    break;
                case GtButtonOption.HIDE_MENU:
                    _button = new GtMenuButtonCloseMenu(this, null, R.style.Item_Large, _item, _size);
                    break;
                case GtButtonOption.OPEN_INNER_URL:
                    _button = new GtMenuButtonInnerURL(this, null, R.style.Item_Large, _item, _size);
                    break;
                case GtButtonOption.OPEN_OUTER_URL:
                    _button = new GtMenuButtonOuterURL(this, null, R.style.Item_Large, _item, _size);
                    break;
                default:
                    break;
            }
            // Items with an unrecognized option create no button and are left out.
            if (null != _button) {
                arcLayout.addView(_button);
            }
        }

    }

    private void showMenu() {
        arcLayout.setVisibility(View.VISIBLE);
        List<Animator> animList = new ArrayList<>();

        //calculate radius
        int dpi = getResources().getDisplayMetrics().densityDpi;
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Radius is changed only when neither half width nor half height equals densityDpi.
        // Example: 1080x1920 at 480 dpi gives 60 and 480, size 1080, radius int(0.45*1080)=486 and
        // axis radius int(486*0.65)=315.
        if (((width / 2) - dpi) != 0 && ((height / 2) - dpi) != 0) {
            double _range = 0.45;
            double _size = width <= height ? width : height;
            int _radius = (int) (_range * _size);
            arcLayout.setAxisRadius((int) (_radius * 0.65));
            arcLayout.setRadius(_radius);
        }

        //assign animator
        int childCount = arcLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Offsets come from getX/getY, so this runs after layout, on window focus.
            animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
        }

        //set animation
        AnimatorSet _set = new AnimatorSet();
        // Sequential play at 50 ms each; with four buttons they appear one by one over 200 ms.
        _set.playSequentially(animList);
        _set.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Invisible only before the first show, so focus regained later does not replay it.
            if (arcLayout.getVisibility() == View.INVISIBLE) {
                showMenu();
            }
        }
    }

    private Animator createShowItemAnimator(View item) {

        // Offset from the item to the center; the item starts at the center and moves back to its
        // own place.
        float dx = centerItem.getX() - item.getX();
        float dy = centerItem.getY() - item.getY();

        // The start state is set at once, so items waiting their turn in the sequence stay
        // invisible at the center.
        item.setScaleX(0f);
        item.setScaleY(0f);
        item.setTranslationX(dx);
        item.setTranslationY(dy);

        Animator _anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.scaleX(0f, 1f),
                AnimatorUtils.scaleY(0f, 1f),
                AnimatorUtils.translationX(dx, 0f),
                AnimatorUtils.translationY(dy, 0f));
        _anim.setInterpolator(new DecelerateInterpolator());
        _anim.setDuration(50);

        return _anim;
    }

    /**
     * Runs the reverse of the show animation, with every item shrinking toward the center before
     * the activity finishes.
     */
    private void hideMenu(final boolean animateFloatingButton) {
        List<Animator> animList = new ArrayList<>();
        int childCount = arcLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            animList.add(createHideItemAnimator(arcLayout.getChildAt(i)));
        }

        // With no buttons there is nothing to animate, so the menu closes at once. All hide
        // animations run together for 100 ms, so the last one ending means all have ended.
        if (animList.isEmpty()) {
            finish();
            return;
        }
        animList.get(animList.size() - 1).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();
    }

    private Animator createHideItemAnimator(final View item) {
        // Same offset as when showing, now used as the end translation, so items move into the
        // center.
        float dx = centerItem.getX() - item.getX();
        float dy = centerItem.getY() - item.getY();

        Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.scaleX(1f, 0f),
                AnimatorUtils.scaleY(1f, 0f),
                AnimatorUtils.translationX(0f, dx),
                AnimatorUtils.translationY(0f, dy));

        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(100);

        return anim;
    }
}
