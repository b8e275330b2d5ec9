/*
 * Turns raw MotionEvent samples into move, scale and rotate updates for whatever object the
 * TransformableTarget reports under the touch. A static initializer looks up the multi-touch
 * MotionEvent methods by reflection. Each event and each of its history samples is loaded into the
 * current TouchPointTracker, while the previous tracker keeps the sample before it. A three-state
 * machine (idle, one pointer, several pointers) then re-takes a baseline or applies the transform.
 * beginTransform reads the target's TransformState and records how it relates to the pointer
 * geometry. commitTransform applies that relation to the new geometry and hands the result back
 * through acceptsTransform.
 */
package com.nd.android.smarthome.ui;

import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
     * Event time before which samples only re-take the baseline (beginTransform) instead of moving
     * the target (commitTransform).
     */
    private long holdUntil;
    /**
     * Pointer geometry captured by captureBaseline from the current tracker; the span fields are
     * floored at 21.3 or 30, so they are never zero divisors in beginTransform.
     */
    private float baseCentroidX;
    private float baseCentroidY;
    private float baseSpanX;
    private float baseSpanY;
    private float baseSpanZ;
    private float baseAngle;
    /**
     * Relation between the baseline and the target's transform, written by beginTransform and read
     * back by commitTransform.
     */
    private float offsetX;
    private float offsetY;
    private float scaleX;
    private float scaleY;
    private float scaleZ;
    private float angleDelta;
    /**
     * Object returned by getAttachedObject when the press started; while null, beginTransform and
     * commitTransform do nothing.
     */
    private Object trackedTarget;
    private TransformState transform;
    /**
     * Two trackers swapped on every sample, so previous always holds the sample before current for
     * the jump checks in state 2.
     */
    private TouchPointTracker current;
    private TouchPointTracker previous;
    private TransformableTarget listener;
    private long downTime;
    private boolean moved;
    /**
     * Resolved once by reflection in the static initializer; they are invoked only when
     * hasMultiTouch is true.
     */
    private static Method findPointerIndexMethod;
    private static Method getPressureMethod;
    private static Method getHistoricalXMethod;
    private static Method getHistoricalYMethod;
    private static Method getHistoricalPressureMethod;
    private static Method getXMethod;
    private static Method getYMethod;
    /**
     * Static scratch buffers for up to 10 pointers, shared by every instance and refilled for each
     * sample before TouchPointTracker.update reads them.
     */
    private static final float xValues[] = new float[10];
    private static final float yValues[] = new float[10];
    private static final float pressureValues[] = new float[10];
    private static final int pointerIds[] = new int[10];
    private static boolean hasMultiTouch;
    /**
     * Default values, kept when the reflective field lookups below fail.
     */
    private static int actionPointerUp = 6;
    private static int actionPointerIndexShift = 8;

    static {
        boolean found;
        // Each lookup throws if the method is absent, so a single missing method sends every
        // instance down the single-pointer path.
        try {
            @SuppressWarnings({"RawUseOfParameterizedType"})
			Class clazz = MotionEvent.class;
            findPointerIndexMethod = clazz.getMethod("findPointerIndex", new Class[] {
                Integer.TYPE
            });

            getPressureMethod = clazz.getMethod("getPressure", new Class[] {
                Integer.TYPE
            });

            getHistoricalXMethod = clazz.getMethod("getHistoricalX", new Class[] {
                Integer.TYPE, Integer.TYPE
            });

            getHistoricalYMethod = clazz.getMethod("getHistoricalY", new Class[] {
                Integer.TYPE, Integer.TYPE
            });

            getHistoricalPressureMethod = clazz.getMethod("getHistoricalPressure", new Class[] {
                Integer.TYPE, Integer.TYPE
            });

            getXMethod = clazz.getMethod("getX", new Class[] {
                Integer.TYPE
            });
            
            getYMethod = clazz.getMethod("getY", new Class[] {
                Integer.TYPE
            });
            found = true;
        } catch (Exception exception) {
            Log.e("MultiTouchController", "static initializer failed", exception);
            found = false;
        }
        // True only when all seven getMethod calls above succeeded.
        hasMultiTouch = found;
        if (found) {
            try {
                @SuppressWarnings({"RawUseOfParameterizedType"})
                Class clazz = MotionEvent.class;
                // The empty catch leaves the defaults 6 and 8 in place if either field cannot be
                // read.
                Field field = clazz.getField("ACTION_POINTER_UP");
                actionPointerUp = field.getInt(null);
                field = clazz.getField("ACTION_POINTER_INDEX_SHIFT");
                actionPointerIndexShift = field.getInt(null);
            }
            catch (Exception e) { }
        }
    }

    /**
     * Starts idle with no target, and allocates the transform and both trackers once for reuse.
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
     * Spans and angle are read only when the matching transform flag is set, otherwise 0 before
     * the floor is applied; with scaleIgnored false, baseSpanX is max(21.3, 0) = 21.3.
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
     * Re-anchors the gesture without moving the target: it loads the target's state and stores
     * offsets and ratios that commitTransform inverts, so the next commit with unchanged pointers
     * gives back the same transform.
     */
    private void beginTransform() {
        if (trackedTarget != null) {
            listener.applyTransform(transform);
            // Offsets are measured in target units when scaleIgnored is set, using scaleX, or 1 if
            // scaleX is zero so the division stays finite; otherwise units are pixels.
            float scale = transform.scaleIgnored ? (transform.scaleX == 0.0f ? 1.0f : transform.scaleX) : 1.0f;
            float inverseScale = 1.0f / scale;
            captureBaseline();
            offsetX = (baseCentroidX - transform.translateX) * inverseScale;
            offsetY = (baseCentroidY - transform.translateY) * inverseScale;
            // Ratio of target scale to pointer span; for example, scaleX 2 over a span of 100
            // gives 0.02.
            scaleX = transform.scaleX / baseSpanX;
            scaleY = transform.scaleY / baseSpanY;
            scaleZ = transform.scaleZ / baseSpanZ;
            angleDelta = transform.rotation - baseAngle;
        }
    }

    /**
     * Rebuilds the transform from the fresh baseline: with an offset of 50, a centroid moving from
     * 150 to 170 moves translateX from 100 to 120; a ratio of 0.02 with a span growing to 150
     * gives scale 3.
     */
    private void commitTransform() {
        if (trackedTarget != null) {
            float scale = transform.scaleIgnored ? (transform.scaleX == 0.0f ? 1.0f : transform.scaleX) : 1.0f;
            captureBaseline();
            float newX = baseCentroidX - offsetX * scale;
            float newY = baseCentroidY - offsetY * scale;
            float newScaleX = baseSpanX * scaleX;
            float newScaleY = baseSpanY * scaleY;
            float newScaleZ = baseSpanZ * scaleZ;
            float newRotation = baseAngle + angleDelta;
            transform.setTransform(newX, newY, newScaleX, newScaleY, newScaleZ, newRotation);
            listener.acceptsTransform(transform);
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
    	boolean consumed = false;
    	try {	
	        // Without the reflected methods every event is treated as single-pointer.
	        int pointerCount = !hasMultiTouch ? 1 : event.getPointerCount();
	        // An idle controller with one pointer (moved is false here) returns false without
	        // touching any state.
	        if (state == 0 && !moved && pointerCount == 1)  {
	        	return consumed;
	        }else {
		        int eventAction = event.getAction();
		
		        // Samples 0 to historySize are replayed in order. sample < historySize reads that
		        // history sample; sample == historySize reads the current values.
		        int historySize = event.getHistorySize();
		        int sample = 0;
		        if ((sample <= historySize)) {
			        boolean isHistory;
			        while ((sample <= historySize)) {
				         isHistory = sample < historySize;
				         int action;
				         boolean pressed;
				        if (hasMultiTouch && pointerCount != 1) {
				        	
				            // Capped at 10, the length of the static buffers.
				            int trackedCount = Math.min(pointerCount, 10);
				            
				            for (int i = 0; i < trackedCount; i++) {
				            	// The pointer id at the loop counter is looked up. The returned index
				            	// is what the getters below read.
				            	final int index = (Integer) findPointerIndexMethod.invoke(event, Integer.valueOf(event.getPointerId(i)));
				            	pointerIds[i] = index;
				                xValues[i] = (Float) (isHistory ? getHistoricalXMethod.invoke(event, new Object[] {
				                        pointerIds[i], Integer.valueOf(sample)
				                    }) : getXMethod.invoke(event, pointerIds[i]));
	
				                yValues[i] = (Float) (isHistory ? getHistoricalYMethod.invoke(event, new Object[] {
				                        pointerIds[i], Integer.valueOf(sample)
				                    }) : getYMethod.invoke(event, pointerIds[i]));
	
				                pressureValues[i] = (Float) (isHistory ? getHistoricalPressureMethod.invoke(event, new Object[] {
				                        pointerIds[i], Integer.valueOf(sample)
				                    }) : getPressureMethod.invoke(event, pointerIds[i]));
				            }
				
				            // History samples are always replayed as moves; only the last sample
				            // carries the event's real action.
				            action = sample == historySize ? eventAction : MotionEvent.ACTION_MOVE;
				            // The mask keeps the low actionPointerIndexShift bits, 0xFF for the
				            // default shift of 8, so a pointer-up for any pointer index compares
				            // equal to actionPointerUp and counts as not pressed, like UP and
				            // CANCEL.
				            pressed = sample != historySize || (eventAction != MotionEvent.ACTION_UP && (eventAction & ((1 << actionPointerIndexShift) - 1)) != actionPointerUp && eventAction != MotionEvent.ACTION_CANCEL);
				        } else {
				            xValues[0] = !isHistory ? event.getX() : event.getHistoricalX(sample);
				            yValues[0] = !isHistory ? event.getY() : event.getHistoricalY(sample);
				            pressureValues[0] = !isHistory ? event.getPressure() : event.getHistoricalPressure(sample);
				            action = isHistory ? MotionEvent.ACTION_MOVE : eventAction;
				            pressed = isHistory || (eventAction != MotionEvent.ACTION_UP && (eventAction & ((1 << actionPointerIndexShift) - 1)) != actionPointerUp && eventAction != MotionEvent.ACTION_CANCEL);
				        }
				        // History samples use their own timestamps so that holdUntil is compared
				        // against the time of each sample.
				        long eventTime = !isHistory ? event.getEventTime() : event.getHistoricalEventTime(sample);
				        TouchPointTracker swap = previous;
				        previous = current;
				        current = swap;
				        
				        TouchPointTracker.update(current, pointerCount, xValues, yValues, pressureValues, pointerIds, action, pressed, eventTime);
				        // On entering state 1 from idle, holdUntil equals the press time, so the
				        // first later sample already commits.
				        switch (state) {
				        	case 0:
					            if (current.isPressed()) {
					                trackedTarget = listener.getAttachedObject();
					                if (trackedTarget != null) {
					                    state = 1;
					                    listener.clearTransform();
					                    beginTransform();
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
					                // A second pointer re-takes the baseline and starts a 20 ms
					                // window during which samples only re-anchor the gesture.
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
					            // Jumps are measured against the previous sample; for example, a
					            // 35 px centroid shift exceeds 30, and a span change of 90 gives
					            // 45, which exceeds 40.
					            boolean centerXJumped = Math.abs(current.getCenterX() - previous.getCenterX()) > ACCEPTABLE_POS_JITTER_PX;
					            boolean centerYJumped = Math.abs(current.getCenterY() - previous.getCenterY()) > ACCEPTABLE_POS_JITTER_PX;
					            boolean spanXJumped = (Math.abs(current.getSpanX() - previous.getSpanX()) * 0.5f) > ACCEPTABLE_SIZE_JITTER_PX;
					            boolean spanYJumped = (Math.abs(current.getSpanY() - previous.getSpanY()) * 0.5f) > ACCEPTABLE_SIZE_JITTER_PX;
					            // Release returns to idle and clears the transform; dropping to
					            // one pointer goes back to state 1 with a fresh baseline and hold
					            // window.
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
					                if (!centerXJumped && !centerYJumped && !spanXJumped && !spanYJumped) {
					                    if (current.eventTime < holdUntil) {
					                        beginTransform();
					                    } else {
					                        commitTransform();
					                    }
					                } else {
					                    // After a jump the target stays where it is and a new hold
					                    // window starts, so the jump is never applied as motion.
					                    beginTransform();
					                    downTime = current.getEventTime();
					                    holdUntil = downTime + TRANSFORM_COMMIT_DELAY;
					                }
					            }
					            break;
					            
					       	default:
					       		break;
				        }
				        sample++;
			        }
		
		     		// Any event that gets past the early return is reported as handled once all
		     		// samples are replayed.
		     		return true;
		        }
	        }	
        } catch (Exception e) {
        	// Reflection or cast failures end up here, and the event is then reported as not
        	// handled.
        	Log.e("MultiTouchController", "onTouchEvent() failed", e);
        }
     
		return consumed;
    }

}
