package ixrelio.floatmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import ixrelio.common.GtLog;

/**
 * A draggable logo over the activity's window. A tap opens the bar of items (FloatMenuView)
 * beside it, or closes it again; a drag moves the logo and docks it to the nearer side edge.
 */
public class FloatLogoMenu {
    private Activity activity;
    private ImageView logoView;
    private FloatMenuView menuView;
    private FloatMenuView.OnMenuClickListener menuListener;
    private boolean left;
    private float downRawX, downRawY, downX, downY;

    private FloatLogoMenu(Builder b, FloatMenuView.OnMenuClickListener menuListener,
                          FloatMenuView.OnItemClickListener itemListener) {
        activity = b.activity;
        this.menuListener = menuListener;
        left = b.location == 0;

        logoView = new ImageView(activity);
        logoView.setImageBitmap(b.logo);
        if (b.drawCicleMenuBg) {
            logoView.setBackground(b.bgDrawable);
        }
        logoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, (left ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL));
        bindEvent();

        menuView = new FloatMenuView(activity, b.items, b.backMenuColor, b.drawRedPointNum,
                b.leftEnd, b.rightEnd, menuListener, itemListener);
        menuView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        menuView.setVisibility(View.GONE);

        // Added to the window's root view, above the content, as GtFloatingButton does.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
        root.addView(menuView);
        root.addView(logoView);
    }

    public void show() {
        logoView.setVisibility(View.VISIBLE);
        logoView.bringToFront();
    }

    public void hide() {
        closeMenu();
        logoView.setVisibility(View.GONE);
    }

    /**
     * DOWN records the start, MOVE follows the finger inside the root view, UP counts a move under
     * 5 px as a tap and otherwise docks the logo to the nearer side.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindEvent() {
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuView.getVisibility() == View.VISIBLE) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        logoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View root = v.getRootView();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downX = v.getX();
                        downY = v.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        closeMenu();
                        v.setX(Math.max(0, Math.min(root.getWidth() - v.getWidth(), downX + event.getRawX() - downRawX)));
                        v.setY(Math.max(0, Math.min(root.getHeight() - v.getHeight(), downY + event.getRawY() - downRawY)));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getRawX() - downRawX) < 5 && Math.abs(event.getRawY() - downRawY) < 5) {
                            v.performClick();
                        } else {
                            left = v.getX() + v.getWidth() / 2f < root.getWidth() / 2f;
                            v.setX(left ? 0 : root.getWidth() - v.getWidth());
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * The bar is centred on the logo's height; its first cell starts half a logo before the logo's
     * centre, so the logo covers it, and the other cells run away from the edge.
     */
    private void openMenu() {
        menuView.setLeft(left);
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float centerX = logoView.getX() + logoView.getWidth() / 2f;
        float centerY = logoView.getY() + logoView.getHeight() / 2f;
        int offset = MenuSize.getItemoffset();
        menuView.setX(left ? centerX - offset : centerX + offset - menuView.getMeasuredWidth());
        menuView.setY(centerY - menuView.getMeasuredHeight() / 2f);
        menuView.setVisibility(View.VISIBLE);
        logoView.bringToFront();
        GtLog.i("Gtv3", "float menu open, left: " + left);
    }

    private void closeMenu() {
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
            menuListener.dismiss();
        }
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean drawCicleMenuBg;
        private int backMenuColor;
        private Drawable bgDrawable;
        private List<FloatItem> items;
        private int location;
        private boolean drawRedPointNum;
        private Bitmap leftEnd, rightEnd;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        /**
         * true puts the background drawable behind the logo.
         */
        public Builder drawCicleMenuBg(boolean draw) {
            this.drawCicleMenuBg = draw;
            return this;
        }

        public Builder backMenuColor(int color) {
            this.backMenuColor = color;
            return this;
        }

        public Builder setBgDrawable(Drawable drawable) {
            this.bgDrawable = drawable;
            return this;
        }

        public Builder setFloatItems(List<FloatItem> items) {
            this.items = items;
            return this;
        }

        /**
         * 0 starts the logo at the left edge, anything else at the right edge.
         */
        public Builder defaultLocation(int location) {
            this.location = location;
            return this;
        }

        public Builder drawRedPointNum(boolean draw) {
            this.drawRedPointNum = draw;
            return this;
        }

        public Builder setLeft_endbg(Bitmap bmp) {
            this.leftEnd = bmp;
            return this;
        }

        public Builder setRight_endbg(Bitmap bmp) {
            this.rightEnd = bmp;
            return this;
        }

        /**
         * Builds the menu on the activity's window and shows the logo. Runs on the UI thread.
         */
        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener menuListener,
                                              FloatMenuView.OnItemClickListener itemListener) {
            FloatLogoMenu menu = new FloatLogoMenu(this, menuListener, itemListener);
            menu.show();
            return menu;
        }
    }
}
