package ixrelio.floatmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar that FloatLogoMenu opens beside its logo: one cell per item (icon, title as its
 * description), then an end image at the far side. Item 0 sits under the logo.
 */
public class FloatMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void dismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    private List<View> cells = new ArrayList<View>();
    private ImageView endView;
    private Bitmap leftEnd, rightEnd;

    FloatMenuView(Context context, List<FloatItem> items, int backColor, boolean drawRedPointNum,
                  Bitmap leftEnd, Bitmap rightEnd,
                  final OnMenuClickListener menuListener, final OnItemClickListener itemListener) {
        super(context);
        this.leftEnd = leftEnd;
        this.rightEnd = rightEnd;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(backColor);

        // MenuSize gives the cell in dp.
        float density = getResources().getDisplayMetrics().density;
        int h = Math.round(MenuSize.getmItemHeight() * density);
        int w = Math.round(MenuSize.getmItemWidth() * density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final FloatItem item = items.get(i);
            FrameLayout cell = new FrameLayout(context);
            cell.setBackgroundColor(item.bgColor);
            cell.setContentDescription(item.title);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setImageBitmap(item.icon);
            cell.addView(icon, new FrameLayout.LayoutParams(w, h));
            if (drawRedPointNum && !item.text.isEmpty()) {
                TextView point = new TextView(context);
                point.setText(item.text);
                point.setTextColor(Color.WHITE);
                point.setBackgroundColor(Color.RED);
                cell.addView(point, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(v);
                    menuListener.onItemClick(position, item.title);
                }
            });
            cells.add(cell);
        }
        endView = new ImageView(context);
        setLeft(true);
    }

    /**
     * Lays the cells out from the logo side: left to right with the right end image when the
     * logo is at the left edge, mirrored when it is at the right edge.
     */
    void setLeft(boolean left) {
        removeAllViews();
        endView.setImageBitmap(left ? rightEnd : leftEnd);
        if (!left) {
            addView(endView);
        }
        for (int i = 0; i < cells.size(); i++) {
            addView(cells.get(left ? i : cells.size() - 1 - i));
        }
        if (left) {
            addView(endView);
        }
    }
}
