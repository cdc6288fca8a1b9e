/*
 * Shorthands that build float PropertyValuesHolders for a view's scale, alpha and translation.
 * Several of them can drive one animator at once. The values are keyframes from first to last.
 */
package ixrelio.ui;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Float PropertyValuesHolders for the view properties the menu animations change.
 */
public class AnimatorUtils {
    public static PropertyValuesHolder scaleX(float... values) {
        return PropertyValuesHolder.ofFloat(View.SCALE_X, values);
    }

    public static PropertyValuesHolder scaleY(float... values) {
        return PropertyValuesHolder.ofFloat(View.SCALE_Y, values);
    }

    public static PropertyValuesHolder alpha(float... values) {
        // Example: alpha(0f, 1f) fades a view in from transparent to opaque.
        return PropertyValuesHolder.ofFloat(View.ALPHA, values);
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat(View.TRANSLATION_X, values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, values);
    }
}
