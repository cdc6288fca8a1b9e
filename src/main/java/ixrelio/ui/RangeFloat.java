/*
 * Tracks one coordinate dragged between two bounds. setOri fixes the start, offset moves from it
 * with clamping, and distance, getShorterBound and calcBound report how far it moved and which
 * bound is nearer.
 */
package ixrelio.ui;

class RangeFloat {
    private float ori, cur, max, min;

    public RangeFloat(float a, float b) {
        // The arguments may come in either order; they are sorted into min and max.
        if (a >= b) {
            this.max = a;
            this.min = b;
        } else {
            this.max = b;
            this.min = a;
        }
    }

    public void setOri(float v) {
        this.ori = v;
        this.cur = v;
    }

    /**
     * For example, min 1, max 929, ori 900 and offset 50 give 929.
     */
    public float offset(float off) {
        cur = ori + off;
        if (cur > max) {
            cur = max;
        }

        if (cur < min) {
            cur = min;
        }
        return cur;
    }

    public float getCur() {
        return this.cur;
    }

    public float distance() {
        return this.cur - this.ori;
    }

    /**
     * Return the distance / range.
     */
    public float getShorterBound() {
        float a = cur - min;
        float b = max - cur;

        // Normalizing lets ranges of different lengths be compared: cur 100 in [1,929] gives 99 /
        // 928, about 0.107.
        if (a <= b) {
            // use a
            return a / (max-min);
        } else {
            // use b
            return b / (max-min);
        }
    }

    public float calcBound() {
        float a = cur - min;
        float b = max - cur;
        // An exact tie at the middle returns min.
        if (a <= b) {
            // use a
            return min;
        } else {
            // use b
            return max;
        }
    }
}
