/*
 * A draggable image button placed over the activity's root view. onLayout keeps it inside the root
 * view, inset by MARGIN, and builds RangeFloat limits for x and y. The touch listener moves it
 * within those limits. A release within 5 pixels of the press counts as a click; any longer drag
 * snaps it to the nearest side. A click plays a shrink animation, then hides the button and starts
 * MenuActivity. playShowAnim, show and hide bring it back or fade it out, and the fading flag
 * blocks clicks while an animation runs.
 */
package ixrelio.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import ixrelio.activity.MenuActivity;
import ixrelio.common.AndroidUtility;
import ixrelio.common.GtLog;

public class GtFloatingButton extends ImageButton {
    /**
     * Inset in pixels kept between the button and the root view's edges.
     */
    private static float MARGIN = 1;
    /**
     * Icon size in density-independent pixels, before adjustImage scales it.
     */
    private static final float sizeDP = 60;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; each move offsets from these, not from
     * the previous event.
     */
    private float oriRawX, oriRawY;
    /**
     * Set by onLayout; the touch listener and DockToEdge read them, so they rely on layout having
     * run.
     */
    private RangeFloat fX = null, fY = null;
    /**
     * True from the start of scaleAnim or alphaAnim until that animation ends.
     */
    private boolean fading = false;
    private Activity activity = null;

    public GtFloatingButton(Context context) {
        this(context, null);
    }

    public GtFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GtFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener is bound once here, in the constructor the other two delegate to.
        this.bindEvent();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        View v = getRootView();
        // For example, a root 1080 wide, a button 150 wide and MARGIN 1 give x in [1, 929].
        float vMaxX = v.getWidth() - getWidth() - MARGIN;
        float vMaxY = v.getHeight() - getHeight() - MARGIN;
        float vMinX = MARGIN;
        float vMinY = MARGIN;

        if (getX() < vMinX) {
            setX(vMinX);
        } else if (getX() > vMaxX) {
            setX(vMaxX);
        }

        if (getY() < vMinY) {
            setY(vMinY);
        } else if (getY() > vMaxY) {
            setY(vMaxY);
        }

        // Rebuilt on every layout, so the drag limits follow size changes of the root view.
        this.fX = new RangeFloat(vMinX, vMaxX);
        this.fY = new RangeFloat(vMinY, vMaxY);
    }

    public void attach( final Activity activity, String imgPath, boolean visibility) {
        GtLog.d("Gtv3","***** attach: visible "+ visibility);
        this.activity = activity;
        // Starts at the left edge, centered vertically.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        this.adjustImage(imgPath);
        this.setVisibility(visibility?VISIBLE:INVISIBLE);

        // runOnUiThread lets attach be called off the UI thread; the image and visibility are set
        // before the view is added.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Adds to the root view above the content view, so the button floats over the
                // whole window content.
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();

                viewGroup.addView(GtFloatingButton.this);
                GtFloatingButton.this.bringToFront();
            }
        });
    }

    private void adjustImage(String imgPath) {
        Bitmap icon = BitmapFactory.decodeFile(imgPath);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int scaleW = dm.widthPixels;
        int scaleH = dm.heightPixels;
        int dpi = getResources().getDisplayMetrics().densityDpi;//160為基準
        // This branch runs unless half the screen width or height in pixels equals densityDpi.
        // small / 320 is integer division: small 1080 gives 3, so px = (int)(3 * 60 + 0.5) = 180.
        if( (scaleW/2 - dpi) != 0 && (scaleH/2 - dpi) != 0 ) {
            int small = (scaleW<=scaleH) ? scaleW : scaleH; // 選較小值
            int px = (int)((small / 320) * sizeDP + 0.5f);//320為基準
            icon = AndroidUtility.maxBitmap(icon, px, px);
        } else {
            float scale = getContext().getResources().getDisplayMetrics().density;
            // For example, density 3.0 gives (int)(60 * 3 + 0.5) = 180 px.
            int px = (int) (sizeDP * scale + 0.5f);
            icon = AndroidUtility.maxBitmap(icon, px, px);
        }
        setImageBitmap(icon);
    }

    public void detach(Activity activity) {
        ViewGroup vg = null;
        // Any exception while finding the root or removing the view is only logged, so detach
        // never throws.
        try {
            vg = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
            vg.removeView(this);
        } catch (Exception e) {
            GtLog.d("Gtv3","detach: Floating Button" + e.getMessage());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindEvent() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the press point and the view's current position as the origin
                        // for both axes, which also resets distance to 0.
                        oriRawX = event.getRawX();
                        oriRawY = event.getRawY();
                        fX.setOri(v.getX());
                        fY.setOri(v.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        // The offset is total finger movement since the press, clamped to the
                        // range, e.g. origin x 100 plus 900 with max 929 gives 929.
                        fX.offset(rawX - oriRawX);
                        fY.offset(rawY - oriRawY);
                        v.setX(fX.getCur());
                        v.setY(fY.getCur());
                        v.refreshDrawableState();
                        v.bringToFront();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Distance is taken after clamping. Pressing at the right limit and
                        // dragging further right leaves distance 0, so it counts as a click.
                        if (Math.abs(fX.distance()) < 5 && Math.abs(fY.distance()) < 5) {
                            asClick();
                        } else {
                            DockToEdge();
                        }
                        break;
                    default:
                        // Other actions, such as ACTION_CANCEL, are not consumed and leave the
                        // button where it was dragged, without docking.
                        return false;
                }
                return true;
            }
        });
    }

    private void DockToEdge() {
        // Snaps along the axis whose nearer bound is closer as a fraction of that axis's range;
        // ties go to x. For example, x 100 in [1,929] gives 0.107 and y 800 in [1,1700] gives
        // 0.47, so x snaps to 1.
        if (fX.getShorterBound() <= fY.getShorterBound()) {
            setX(fX.calcBound());
        } else {
            setY(fY.calcBound());
        }
        refreshDrawableState();
        bringToFront();
    }

    private void asClick() {
        // Clicks are ignored while any scale or alpha animation is running.
        if (fading) {
            return;
        }
        // Shrinks to zero over 100 ms; the menu opens only when that animation ends.
        scaleAnim(1, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showMenu();
            }
        });
    }

    private void showMenu() {
        // The button stays invisible while the menu is shown; playShowAnim or show makes it
        // visible again.
        setVisibility(INVISIBLE);
        Intent intent = new Intent();
        intent.setClass(activity, MenuActivity.class);
        activity.startActivity(intent);
    }

    public void playShowAnim() {
        setVisibility(VISIBLE);
        // Grows back from scale 0 to 1 after setting VISIBLE.
        scaleAnim(0, 1, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                refreshDrawableState();
                bringToFront();
            }
        });
    }

    public void setShowable(boolean visibility) {
        GtLog.d("Gtv3","***** setShowable: visible "+ visibility +" Icon Visible : "+ getVisibility());
        if (visibility) {
            show();
        } else if( !visibility && GtFloatingButton.this.getVisibility() == VISIBLE) {
            hide();
        }

    }

    /**
     * Unlike hide, this is posted to the UI thread, and it restarts the fade from alpha 0 even
     * when already visible.
     */
    private void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                refreshDrawableState();
                bringToFront();
                alphaAnim(0, 1, null);
            }
        });
    }


    private void hide() {
        // The view becomes INVISIBLE only after the 500 ms fade-out ends.
        alphaAnim(1, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                GtFloatingButton.this.setVisibility(INVISIBLE);
            }
        });
    }

    private void scaleAnim(float from, float to, AnimatorListenerAdapter callback) {
        fading = true;
        List<Animator> anims = new ArrayList<Animator>();
        // Alpha is held at 1, so a half-faded button shows fully while it scales.
        Animator a = ObjectAnimator.ofPropertyValuesHolder(this,
                AnimatorUtils.scaleX(from, to),
                AnimatorUtils.scaleY(from, to),
                AnimatorUtils.alpha(1, 1));
        // Added before the caller's callback, so fading is already false when that callback runs.
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fading = false;
            }
        });
        if (callback != null) {
            a.addListener(callback);
        }
        a.setInterpolator(new AccelerateInterpolator());
        a.setDuration(100);
        anims.add(a);

        // The set holds one animator, so playSequentially just plays it.
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(anims);
        as.start();
    }

    private void alphaAnim(float from, float to, AnimatorListenerAdapter callback) {
        fading = true;
        List<Animator> anims = new ArrayList<Animator>();
        // Scale is held at 1, so a button shrunk by scaleAnim reappears at full size when it fades
        // in.
        Animator a = ObjectAnimator.ofPropertyValuesHolder(this,
                AnimatorUtils.alpha(from, to),
                AnimatorUtils.scaleX(1, 1),
                AnimatorUtils.scaleY(1, 1));
        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(500);
        anims.add(a);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fading = false;
            }
        });

        if (callback != null) {
            a.addListener(callback);
        }

        AnimatorSet as = new AnimatorSet();
        as.playSequentially(anims);
        as.start();
    }

}
