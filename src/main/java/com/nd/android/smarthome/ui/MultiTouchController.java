package com.nd.android.smarthome.ui;

import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Gesture state machine that turns pointer movement into a target's translation, scale and
 * rotation. Multi-pointer data is read through reflection, so the class also runs where
 * MotionEvent only reports a single pointer.
 */
public final class MultiTouchController {
    // 0: idle, 1: one pointer tracked, 2: multi-pointer gesture.
    public int state;

    // Centroid jumps larger than this, in pixels, reset the gesture baseline
    // instead of moving the target.
    final float ACCEPTABLE_POS_JITTER_PX = 30f;
    // As above, but for half the change of a pointer span.
    final float ACCEPTABLE_SIZE_JITTER_PX = 40f;
    // Time after a baseline reset during which the transform is not applied, in ms.
    final long TRANSFORM_COMMIT_DELAY = 20L;
    /**
     * Event time in ms before which samples re-capture the baseline instead of committing a
     * transform.
     */
    private long holdUntil;
    private float baseCentroidX;
    private float baseCentroidY;
    private float baseSpanX;
    private float baseSpanY;
    private float baseSpanZ;
    private float baseAngle;
    private float offsetX;
    private float offsetY;
    private float scaleX;
    private float scaleY;
    private float scaleZ;
    private float angleDelta;
    private Object trackedTarget;
    private TransformState transform;
    private TouchPointTracker current;
    private TouchPointTracker previous;
    private TransformableTarget listener;
    private long downTime;
    private boolean moved;
    private static Method findPointerIndexMethod;
    private static Method getPressureMethod;
    private static Method getHistoricalXMethod;
    private static Method getHistoricalYMethod;
    private static Method getHistoricalPressureMethod;
    private static Method getXMethod;
    private static Method getYMethod;
    /**
     * Static scratch buffers shared by every instance and refilled for each sample. They hold at
     * most 10 pointers.
     */
    private static final float xValues[] = new float[10];
    private static final float yValues[] = new float[10];
    private static final float pressureValues[] = new float[10];
    private static final int pointerIds[] = new int[10];
    private static boolean hasMultiTouch;
    /**
     * Fallback values used when the platform constants below cannot be read.
     */
    private static int actionPointerUp = 6;
    private static int actionPointerIndexShift = 8;

    static {
        // If any lookup fails, hasMultiTouch stays false and every event is handled as one
        // pointer.
        boolean flag;
        try {
            @SuppressWarnings({"RawUseOfParameterizedType"})
			Class clazz = MotionEvent.class;
            @SuppressWarnings({"unchecked"})
			Method	method = clazz.getMethod("findPointerIndex", new Class[] {
                Integer.TYPE
            });
            findPointerIndexMethod = method;

            @SuppressWarnings({"unchecked"})
			Method  method1 = clazz.getMethod("getPressure", new Class[] {
                Integer.TYPE
            });
            getPressureMethod = method1;

            @SuppressWarnings({"unchecked"})
			Method  method2 = clazz.getMethod("getHistoricalX", new Class[] {
                Integer.TYPE, Integer.TYPE
            });
            getHistoricalXMethod = method2;

            @SuppressWarnings({"unchecked"})
			Method  method3 = clazz.getMethod("getHistoricalY", new Class[] {
                Integer.TYPE, Integer.TYPE
            });
            getHistoricalYMethod = method3;

            @SuppressWarnings({"unchecked"})
			Method  method4 = clazz.getMethod("getHistoricalPressure", new Class[] {
                Integer.TYPE, Integer.TYPE
            });
            getHistoricalPressureMethod = method4;

            @SuppressWarnings({"unchecked"})
			Method  method5 = clazz.getMethod("getX", new Class[] {
                Integer.TYPE
            });
            getXMethod = method5;
            
            @SuppressWarnings({"unchecked"})
            Method  method6 = clazz.getMethod("getY", new Class[] {
                Integer.TYPE
            });
            getYMethod = method6;
            flag = true;
        } catch (Exception exception) {
            Log.e("MultiTouchController", "static initializer failed", exception);
            flag = false;
        }
        hasMultiTouch = flag;
        if (flag) {
            try {
                @SuppressWarnings({"RawUseOfParameterizedType"})
                Class clazz1 = MotionEvent.class;
                Field field = clazz1.getField("ACTION_POINTER_UP");
                actionPointerUp = field.getInt(null);
                field = clazz1.getField("ACTION_POINTER_INDEX_SHIFT");
                actionPointerIndexShift = field.getInt(null);
            }
            catch (Exception exception1) { }
        }
    }

    /**
     * The listener supplies the object under the touch and receives every transform. The
     * controller starts idle.
     */
    public MultiTouchController(TransformableTarget transformableTarget) {
        state = 0;
        trackedTarget = null;
        transform = new TransformState();
        current = new TouchPointTracker();
        previous = new TouchPointTracker();
        moved = false;
        listener = transformableTarget;
    }

    /**
     * The floors keep every span above zero, so the divisions in beginTransform stay finite. Angle
     * is tracked only when mirroredY is set; otherwise it is 0 and rotation passes through
     * unchanged.
     */
    private void captureBaseline() {
        baseCentroidX = current.getCenterX();
        baseCentroidY = current.getCenterY();
        baseSpanX = Math.max(21.3f, !transform.scaleIgnored ? 0.0f : current.getSpanDistance());
        baseSpanY = Math.max(30.0f, !transform.mirroredX ? 0.0f : current.getSpanX());
        baseSpanZ = Math.max(30.0f, !transform.mirroredX ? 0.0f : current.getSpanY());
        baseAngle = !transform.mirroredY ? 0.0f : current.getAngle();
    }

    /**
     * Loads the target's current transform and stores it relative to the new baseline, so a commit
     * at the same baseline reproduces it exactly. Does nothing while no target is tracked.
     */
    private void beginTransform() {
        if (trackedTarget != null) {
            listener.applyTransform(transform);
            // Offsets are stored in target units. Example: centroid 200, translateX 100, scale 2
            // gives offsetX 50. A later centroid of 260 commits translateX 260 - 50*2 = 160.
            float f = transform.scaleIgnored ? (transform.scaleX == 0.0f ? 1.0f : transform.scaleX) : 1.0f;
            float f8 = 1.0f / f;
            captureBaseline();
            offsetX = (baseCentroidX - transform.translateX) * f8;
            offsetY = (baseCentroidY - transform.translateY) * f8;
            // Scale per pixel of span. Example: scale 1 at span 100 gives 0.01, so a span of 150
            // later commits scale 1.5.
            scaleX = transform.scaleX / baseSpanX;
            scaleY = transform.scaleY / baseSpanY;
            scaleZ = transform.scaleZ / baseSpanZ;
            angleDelta = transform.rotation - baseAngle;
        }
    }

    /**
     * Rebuilds the transform from the new baseline and the stored ratios, then hands it to the
     * listener.
     */
    private void commitTransform() {
        if (trackedTarget != null) {
            float f = transform.scaleIgnored ? (transform.scaleX == 0.0f ? 1.0f : transform.scaleX) : 1.0f;
            captureBaseline();
            float f1 = baseCentroidX - offsetX * f;
            float f2 = baseCentroidY - offsetY * f;
            float f3 = baseSpanX * scaleX;
            float f4 = baseSpanY * scaleY;
            float f5 = baseSpanZ * scaleZ;
            float f6 = baseAngle + angleDelta;
            transform.setTransform(f1, f2, f3, f4, f5, f6);
            listener.acceptsTransform(transform);
        }
    }

    public final boolean onTouchEvent(MotionEvent motionevent) {
    	boolean flag = false;
    	try {	
	        // Without reflected multi-touch support, the pointer count is taken as 1.
	        int i = !hasMultiTouch ? 1 : motionevent.getPointerCount();
	        // Idle, single pointer and no movement seen: the event is left unconsumed.
	        if (state == 0 && !moved && i == 1)  {
	        	return flag;
	        }else {
		        int j = motionevent.getAction();
		
		        // Samples 0 to l are replayed in order. k < l reads history sample k; k == l reads
		        // the current values.
		        int l = motionevent.getHistorySize();
		        int k = 0;
		        if ((k <= l)) {
			        boolean isHistory;
			        while ((k <= l)) {
				         isHistory = k < l;
				         int action;
				         boolean pressed;
				        if (hasMultiTouch && i != 1) {
				        	
				            // Pointers beyond the 10 buffer slots are ignored.
				            int l2 = Math.min(i, 10);
				            
				            for (int i2 = 0; i2 < l2; i2++) {
				            	// The pointer id at the loop counter is looked up. The returned index
				            	// is what the getters below read.
				            	final int index = (Integer) findPointerIndexMethod.invoke(motionevent, Integer.valueOf(motionevent.getPointerId(i2)));
				            	pointerIds[i2] = index;
				                xValues[i2] = (Float) (isHistory ? getHistoricalXMethod.invoke(motionevent, new Object[] {
				                        pointerIds[i2], Integer.valueOf(k)
				                    }) : getXMethod.invoke(motionevent, pointerIds[i2]));
	
				                yValues[i2] = (Float) (isHistory ? getHistoricalYMethod.invoke(motionevent, new Object[] {
				                        pointerIds[i2], Integer.valueOf(k)
				                    }) : getYMethod.invoke(motionevent, pointerIds[i2]));
	
				                pressureValues[i2] = (Float) (isHistory ? getHistoricalPressureMethod.invoke(motionevent, new Object[] {
				                        pointerIds[i2], Integer.valueOf(k)
				                    }) : getPressureMethod.invoke(motionevent, pointerIds[i2]));
				            }
				
				            // Historical samples are treated as moves (2); only the last sample
				            // carries the event's real action.
				            action = k == l ? j : 2;
				            // The last sample counts as released on up (1), cancel (3) or a masked
				            // pointer-up. With shift 8 the mask is 0xFF, so 0x106 masks to 6.
				            pressed = k != l || (j != 1 && (j & ((1 << actionPointerIndexShift) - 1)) != actionPointerUp && j != 3);
				        } else {
				            xValues[0] = !isHistory ? motionevent.getX() : motionevent.getHistoricalX(k);
				            yValues[0] = !isHistory ? motionevent.getY() : motionevent.getHistoricalY(k);
				            pressureValues[0] = !isHistory ? motionevent.getPressure() : motionevent.getHistoricalPressure(k);
				            action = isHistory ? 2 : j;
				            pressed = isHistory || (j != 1 && (j & ((1 << actionPointerIndexShift) - 1)) != actionPointerUp && j != 3);
				        }
				        long eventTime2 = !isHistory ? motionevent.getEventTime() : motionevent.getHistoricalEventTime(k);
				        // The two trackers are swapped rather than reallocated. previous keeps the
				        // prior sample for the jitter checks in state 2.
				        TouchPointTracker touchpointtracker = previous;
				        previous = current;
				        current = touchpointtracker;
				        
				        TouchPointTracker.update(current, i, xValues, yValues, pressureValues, pointerIds, action, pressed, eventTime2);
				        switch (state) {
				        	case 0:
					            if (current.isPressed()) {
					                // A touch becomes a gesture only if the listener reports an
					                // object under it.
					                Object t = listener.getAttachedObject();
					                trackedTarget =t;
					                if (trackedTarget != null) {
					                    state = 1;
					                    listener.clearTransform();
					                    beginTransform();
					                    // holdUntil equals the down time, so single-pointer
					                    // movement commits from the next sample on.
					                    downTime = holdUntil = current.getEventTime();
					                }
					            }
				            	break;
				            	
				        	case 1:
					            if (!current.isPressed()) {
					                state = 0;
					                trackedTarget = null;
					                listener.clearTransform();
					            } else {
					                // When a second pointer arrives, the baseline is re-captured
					                // and commits wait 20 ms so the new centroid and span can
					                // settle.
					                if (current.isMultiTouch()) {
					                    state = 2;
					                    beginTransform();
					                    downTime = current.getEventTime();
					                    holdUntil = downTime + TRANSFORM_COMMIT_DELAY;
					                } else if (current.getEventTime() < holdUntil) {
					                    beginTransform();
					                } else {
					                    commitTransform();
					                }
					            }
					            break;
					            
				        	case 2:
					            // Each check compares against the previous sample. Example: a 35
					            // px centroid jump exceeds 30 and restarts the baseline and hold.
					            boolean flag7 = Math.abs(current.getCenterX() - previous.getCenterX()) > ACCEPTABLE_POS_JITTER_PX;
					            boolean flag8 = Math.abs(current.getCenterY() - previous.getCenterY()) > ACCEPTABLE_POS_JITTER_PX;
					            // Example: a span going from 100 to 190 gives 45, which exceeds
					            // 40.
					            boolean flag9 = (Math.abs(current.getSpanX() - previous.getSpanX()) * 0.5f) > ACCEPTABLE_SIZE_JITTER_PX;
					            boolean flag10 = (Math.abs(current.getSpanY() - previous.getSpanY()) * 0.5f) > ACCEPTABLE_SIZE_JITTER_PX;
					            // With no pointers left the gesture ends. If one remains, it drops
					            // to single-pointer tracking with a fresh baseline and hold.
					            if (!current.isMultiTouch() || !current.isPressed()) {
					                if (!current.isPressed()) {
					                    state = 0;
					                    trackedTarget = null;
					                    listener.clearTransform();
					                } else {
					                    state = 1;
					                    beginTransform();
					                    downTime = current.getEventTime();
					                    holdUntil = downTime + TRANSFORM_COMMIT_DELAY;
					                }
					            } else {
					                if (!flag7 && !flag8 && !flag9 && !flag10) {
					                    if (current.eventTime < holdUntil) {
					                        beginTransform();
					                    } else {
					                        commitTransform();
					                    }
					                } else {
					                    beginTransform();
					                    downTime = current.getEventTime();
					                    holdUntil = downTime + TRANSFORM_COMMIT_DELAY;
					                }
					            }
					            break;
					            
					       	default:
					       		break;
				        }
				        k++;
			        }
		
		     		// Any event that reaches sample replay is reported as consumed.
		     		return true;
		        }
	        }	
        } catch (Exception e) {
        	// Reflection or listener failures are logged, and the event is reported as not
        	// consumed.
        	Log.e("MultiTouchController", "onTouchEvent() failed", e);
        }
     
		return flag;
    }

}
