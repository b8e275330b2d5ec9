/*
 * Holds a snapshot of up to 10 touch pointers and derives gesture values from it. The static
 * update copies an event's pointers in and computes the center and x/y span. It uses the first two
 * pointers, or the only one when there is a single pointer, and clears the caches. getSpanDistance
 * and getAngle compute their results lazily and keep them until the next update. Only pointers 0
 * and 1 feed the derived values, and multiTouch is set once two or more pointers are present.
 */
package com.nd.android.smarthome.ui;

public final class TouchPointTracker {
    float[] xs;
    float[] ys;
    float[] sizes;
    int[] ids;
    long eventTime;
    int action;
    int pointerCount;
    float centerX;
    float centerY;
    float centerSize;
    float spanX;
    float spanY;
    boolean pressed;
    boolean multiTouch;

    private float angle;
    boolean angleCached;

    boolean spanDistanceCached;
    boolean spanSquaredCached;
    private float spanDistance;
    private float spanDistanceSquared;

    public TouchPointTracker() {
        // Fixed capacity of 10; an update with pointerCount above 10 throws
        // ArrayIndexOutOfBoundsException.
        xs = new float[10];
        ys = new float[10];
        sizes = new float[10];
        ids = new int[10];
    }

    /**
     * The input arrays must hold at least one entry even when pointerCount is 0, because index 0
     * is read for the center. With pointers (100,200) and (160,120), the center is (130,160),
     * spanX is 60 and spanY is 80.
     */
    static void update(TouchPointTracker tracker, int pointerCount, float[] xs, float[] ys, float[] sizes,
            int[] ids, int action, boolean pressed, long eventTime) {
        tracker.eventTime = eventTime;
        tracker.action = action;
        tracker.pointerCount = pointerCount;
        for (int i = 0; i < pointerCount; i++) {
            tracker.xs[i] = xs[i];
            tracker.ys[i] = ys[i];
            tracker.sizes[i] = sizes[i];
            tracker.ids[i] = ids[i];
        }
        tracker.pressed = pressed;
        tracker.multiTouch = pointerCount >= 2;
        if (tracker.multiTouch) {
            tracker.centerX = (xs[0] + xs[1]) * 0.5f;
            tracker.centerY = (ys[0] + ys[1]) * 0.5f;
            tracker.centerSize = (sizes[0] + sizes[1]) * 0.5f;
            tracker.spanX = Math.abs(xs[1] - xs[0]);
            tracker.spanY = Math.abs(ys[1] - ys[0]);
        } else {
            tracker.centerX = xs[0];
            tracker.centerY = ys[0];
            tracker.centerSize = sizes[0];
            tracker.spanY = 0.0f;
            tracker.spanX = 0.0f;
        }
        // Clearing the three flags makes the next call to getAngle and getSpanDistance recompute
        // from the new pointers.
        tracker.angleCached = false;
        tracker.spanDistanceCached = false;
        tracker.spanSquaredCached = false;
    }

    public final boolean isMultiTouch() {
        return multiTouch;
    }

    /**
     * For a single pointer, update has already zeroed the spans; the check here returns 0 as well.
     */
    public final float getSpanX() {
        return multiTouch ? spanX : 0.0f;
    }
    public final float getSpanY() {
        return multiTouch ? spanY : 0.0f;
    }

    /**
     * Returns the distance between pointers 0 and 1, or 0 with a single pointer. The value is
     * computed once per update.
     */
    public final float getSpanDistance() {
        if (!spanDistanceCached) {
            if (!multiTouch) {
                spanDistance = 0.0f;
            } else {
                if (!spanSquaredCached) {
                    spanDistanceSquared = multiTouch ? (spanX * spanX + spanY * spanY) : 0.0f;
                    spanSquaredCached = true;
                }

                float distance;

                float squared = spanDistanceSquared;
                if (squared != 0.0f) {
                    // Fixed-point integer square root: 8 fractional bits in, 4 out
                    int value = (int) (squared * 256.0f);
                    int shift = 15;
                    int bit = 32768;
                    int root = 0;

                    while (true) {
                        int nextShift = shift - 1;
                        // bit always equals 1 << shift, so trial is (2*root + bit) * bit, which is
                        // how much (root + bit) squared exceeds root squared; root keeps bit only
                        // when that fits in what remains of value.
                        int trial = ((root << 1) + bit) << shift;
                        if (value >= trial) {
                            value -= trial;
                            root += bit;
                        }

                        bit >>= 1;
                        // bit runs from 32768 down to 1, so the loop makes 16 passes and root
                        // holds the floor of the square root.
                        if (bit <= 0) {
                            distance = root / 16.0f;
                            break;
                        }
                        shift = nextShift;
                    }
                } else {
                    distance = 0;
                }

                spanDistance = distance;

                // The floor at the larger span offsets the truncation. For example, spanX 3.05
                // with spanY 0 gives a root of 48, that is 3.0, which is raised back to 3.05.
                if (spanDistance < spanX) {
                    spanDistance = spanX;
                }

                if (spanDistance < spanY) {
                    spanDistance = spanY;
                }
            }

            spanDistanceCached = true;
        }

        return spanDistance;
    }

    public final float getAngle() {
        if (!angleCached) {
            if (!multiTouch) {
                angle = 0.0f;
            } else {
                // atan2 gives radians in -π..π for the direction from pointer 0 to pointer 1 in
                // the event's coordinates; (0,0) to (10,10) gives π/4.
                angle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
            }

            angleCached = true;
        }

        return angle;
    }

    public final float getCenterX() {
        return centerX;
    }

    public final float getCenterY() {
        return centerY;
    }

    public final boolean isPressed() {
        return pressed;
    }

    public final long getEventTime() {
        return eventTime;
    }
}
