/*
 * Runs a drag on the home screen. startDrag snapshots a view into a bitmap, and
 * startDragWithBitmap floats it as a DragView on the move target. The move target's touch events
 * reach interceptTouchEvent and handleTouchEvent, which move the image, tell drop targets when it
 * enters, hovers over or leaves them, and page the scroll view near its edges. On release the
 * target under the finger gets the drop and the source hears the outcome. endDrag then shows the
 * source view again, removes the image and calls the drag listener.
 */
package com.nd.android.smarthome.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * The desktop's drag controller. Coordinates are screen coordinates, worked out from the events the
 * move target (the drag layer) receives and its position on screen.
 */
public final class DragHelper extends Workspace2 {
	/**
	 * Width of the strips at the left and right edge of the scroll view that page it.
	 */
	private static final int SCROLL_ZONE = 20;
	/**
	 * Milliseconds a dragged item must rest in an edge strip before the scroll view pages;
	 * checkScroll posts scrollRunnable with this delay.
	 */
	private static final long SCROLL_DELAY = 600L;

	/**
	 * True from the start of a drag until it ends, whichever controller instance runs it.
	 */
	static boolean isDragging;

	private final Launcher launcher;
	private final Handler handler = new Handler();
	/**
	 * Posted by checkScroll to page the view, and removed when the finger leaves the strip, lifts,
	 * or the drag ends.
	 */
	private final ScrollRunnable scrollRunnable = new ScrollRunnable(this);
	/**
	 * Kept in the order added; findDropTarget walks it backwards so that later additions win.
	 */
	private final ArrayList dropTargets = new ArrayList();
	/**
	 * Scratch array shared by every getLocationOnScreen call, so its contents hold only until the
	 * next such call.
	 */
	private final int[] location = new int[2];
	private final Rect hitRect = new Rect();
	private ResultCallback dragListener;
	private View moveTarget;
	private View scrollView;
	private View focusParent;
	private RectF scrollBounds;
	private IBinder windowToken;
	private boolean dragging;
	/**
	 * Screen point of the last down event; startDragWithBitmap subtracts the image origin from it
	 * to get the grip offset.
	 */
	private float downX;
	private float downY;
	/**
	 * Where the finger sits inside the dragged image, kept fixed so the image follows the finger
	 * without jumping; a down at (130, 410) on an image drawn at (100, 380) gives (30, 30).
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	private View sourceView;
	private ViewStateListener dragSource;
	private Object dragInfo;
	private DragView dragView;
	/**
	 * Target under the finger at the previous move, used to pair enter and exit calls; null when
	 * over none.
	 */
	private DropTarget lastTarget;

	public DragHelper(Launcher launcher) {
		super(launcher);
		this.launcher = launcher;
	}

	public final void setDragScroller(DragScroller dragScroller) {
		scroller = dragScroller;
	}

	public final void setDragListener(ResultCallback listener) {
		dragListener = listener;
	}

	public final void setMoveTarget(View view) {
		moveTarget = view;
	}

	public final void setScrollView(View view) {
		scrollView = view;
	}

	public final void addDropTarget(DropTarget target) {
		dropTargets.add(target);
	}

	public final void removeDropTarget(DropTarget target) {
		dropTargets.remove(target);
	}

	@Override
	public final void setScrollParent(View view) {
		// Writes the same field as setScrollView, so the last of the two calls wins.
		scrollView = view;
	}

	@Override
	public final void setScrollBounds(RectF bounds) {
		scrollBounds = bounds;
	}

	@Override
	public final void setWindowToken(IBinder token) {
		windowToken = token;
	}

	@Override
	public final void setFocusParent(View view) {
		focusParent = view;
	}

	@Override
	public final boolean isDragging() {
		return dragging;
	}

	/**
	 * Takes a picture of the view and drags it from where the view sits on screen.
	 */
	@Override
	public final void startDrag(View view, ViewStateListener source, Object info, int dragAction) {
		// A view with no drawing cache and zero width or height yields no bitmap, and then no drag
		// starts.
		Bitmap bitmap = getViewBitmap(view);
		if (bitmap == null) {
			return;
		}
		// The image starts exactly over the view, so the drag appears to lift it off its place.
		view.getLocationOnScreen(location);
		sourceView = view;
		startDragWithBitmap(bitmap, location[0], location[1], bitmap.getWidth(),
				bitmap.getHeight(), source, info);
		// Only with DRAG_ACTION is the original hidden while its image moves; endDrag makes
		// sourceView visible again either way.
		if (dragAction == DRAG_ACTION) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public final void startDragWithBitmap(Bitmap bitmap, int x, int y, int width, int height,
			ViewStateListener source, Object info) {
		if (windowToken != null) {
			((InputMethodManager) launcher.getSystemService("input_method"))
					.hideSoftInputFromWindow(windowToken, 0);
		}
		// The listener hears the start before the drag state is set, so isDragging is still false
		// during onStart.
		if (dragListener != null) {
			dragListener.onStart();
		}
		// The grip offset only makes sense if a down event reached interceptTouchEvent before this
		// drag started.
		touchOffsetX = downX - x;
		touchOffsetY = downY - y;
		dragging = true;
		isDragging = true;
		dragSource = source;
		dragInfo = info;
		// No target has been entered yet, so the first move over one sends onDragEnter.
		lastTarget = null;
		moveTarget.getLocationOnScreen(location);
		dragView = new DragView(launcher, bitmap);
		// DragView margins are relative to the move target, so the screen position is shifted by
		// the move target's own screen location.
		dragView.show((android.view.ViewGroup) moveTarget, x - location[0], y - location[1]);
	}

	/**
	 * Forces caching on and clears the cache background so the copy keeps transparency, destroying
	 * any cache built with a colour first. When no cache can be built, the view is drawn straight
	 * into a new ARGB bitmap. The copy outlives the cache, which is destroyed, and the view's
	 * cache settings are restored before returning.
	 */
	private static Bitmap getViewBitmap(View view) {
		view.clearFocus();
		view.setPressed(false);
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cache = view.getDrawingCache();
		Bitmap bitmap = null;
		if (cache != null) {
			bitmap = Bitmap.createBitmap(cache);
		} else if (view.getWidth() > 0 && view.getHeight() > 0) {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new android.graphics.Canvas(bitmap));
		}
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);
		return bitmap;
	}

	/**
	 * Converts an event of the move target into screen coordinates.
	 */
	private float[] screenPoint(MotionEvent event) {
		moveTarget.getLocationOnScreen(location);
		return new float[] { event.getX() + location[0], event.getY() + location[1] };
	}

	/**
	 * Records the down point for a drag that may start later, and finishes a drag on up or cancel.
	 * Returning dragging makes the layer take the rest of the stream once a drag runs.
	 */
	@Override
	public final boolean interceptTouchEvent(MotionEvent event) {
		float[] p = screenPoint(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = p[0];
			downY = p[1];
			lastTarget = null;
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				drop(p[0], p[1]);
			}
			// With no drag running this only clears pending scrolls.
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		default:
			break;
		}
		return dragging;
	}

	/**
	 * Consumes every event while dragging and none otherwise.
	 */
	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		if (!dragging) {
			return false;
		}
		float[] p = screenPoint(event);
		int x = (int) p[0];
		int y = (int) p[1];
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The image's corner is the finger minus the grip offset, converted with the location
			// screenPoint just read; finger (200, 500), grip (30, 30) and move target at (0, 50)
			// give margins (170, 420).
			dragView.move((int) (x - touchOffsetX) - location[0], (int) (y - touchOffsetY) - location[1]);
			int[] local = new int[2];
			DropTarget target = findDropTarget(x, y, local);
			if (target != null) {
				// Staying on the same target sends onDragOver with target-relative coordinates; a
				// new target first exits the old one.
				if (lastTarget == target) {
					target.onDragOver(local[0], local[1], dragInfo);
				} else {
					if (lastTarget != null) {
						lastTarget.onDragExit(dragView);
					}
					target.onDragEnter(dragView, dragInfo);
				}
			} else if (lastTarget != null) {
				lastTarget.onDragExit(dragView);
			}
			// Updated on every move, null included, so returning to a target later sends
			// onDragEnter again.
			lastTarget = target;
			checkScroll(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// A pending page turn is dropped so the view does not page after release.
			handler.removeCallbacks(scrollRunnable);
			drop(x, y);
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Resting in the left or right strip of the scroll view pages it after a short delay.
	 */
	private void checkScroll(int x, int y) {
		// Points inside scrollBounds never scroll, even near the edges.
		if (scrollView == null || (scrollBounds != null && scrollBounds.contains(x, y))) {
			return;
		}
		scrollView.getLocationOnScreen(location);
		int left = location[0];
		int right = left + scrollView.getWidth();
		// A scroll view spanning x=0 to 480 gives strips at x<20 and x>460.
		if (x < left + SCROLL_ZONE || x > right - SCROLL_ZONE) {
			// scrollState 1 marks a posted scroll, so lingering in the strip posts it only once;
			// moving out of the strip cancels it.
			if (scrollState == 0) {
				scrollState = 1;
				scrollRunnable.setDirection(x < left + SCROLL_ZONE ? 0 : 1);
				handler.postDelayed(scrollRunnable, SCROLL_DELAY);
			}
		} else if (scrollState == 1) {
			scrollState = 0;
			handler.removeCallbacks(scrollRunnable);
		}
	}

	/**
	 * The last added target wins where targets overlap. On a hit, local receives the point
	 * relative to the target.
	 */
	private DropTarget findDropTarget(int x, int y, int[] local) {
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = (DropTarget) dropTargets.get(i);
			// Targets that are views not currently shown are skipped.
			if (target instanceof View && !((View) target).isShown()) {
				continue;
			}
			target.getHitRect(hitRect);
			target.getLocationOnScreen(local);
			// getHitRect is in parent coordinates; shifting by screen location minus left and top
			// turns it into screen coordinates.
			hitRect.offset(local[0] - target.getLeft(), local[1] - target.getTop());
			if (hitRect.contains(x, y)) {
				local[0] = x - local[0];
				local[1] = y - local[1];
				return target;
			}
		}
		return null;
	}

	/**
	 * The source hears whether the target under the point took the item.
	 */
	private boolean drop(float x, float y) {
		// Missing every target counts as a failed drop for the source. A hit target gets
		// onDragExit first so its hover state ends. Returns whether any target was hit, accepted
		// or not.
		int[] local = new int[2];
		DropTarget target = findDropTarget((int) x, (int) y, local);
		if (target == null) {
			dragSource.onViewStateChanged(null, false);
			return false;
		}
		target.onDragExit(dragView);
		if (target.acceptsDrop(dragInfo)) {
			// The grip offset goes to the target as xOffset and yOffset.
			target.onDrop(dragSource, local[0], local[1], (int) touchOffsetX, (int) touchOffsetY,
					dragInfo);
			dragSource.onViewStateChanged((View) target, true);
		} else {
			dragSource.onViewStateChanged((View) target, false);
		}
		return true;
	}

	@Override
	public final void cancelDrag() {
		cancelDrag(true);
	}

	/**
	 * notifySource tells the source the drag failed, so it puts the item back.
	 */
	public final void cancelDrag(boolean notifySource) {
		// A drag that never started sends nothing to the source.
		if (dragging && notifySource) {
			dragSource.onViewStateChanged(null, false);
		}
		endDrag();
	}

	/**
	 * Scroll callbacks are cleared even without a drag; the rest runs once per drag because
	 * dragging is reset first. The listener is called last, after the image is gone.
	 */
	public final void endDrag() {
		handler.removeCallbacks(scrollRunnable);
		scrollState = 0;
		if (!dragging) {
			return;
		}
		dragging = false;
		isDragging = false;
		if (sourceView != null) {
			sourceView.setVisibility(View.VISIBLE);
			sourceView = null;
		}
		if (dragView != null) {
			// remove also recycles the bitmap, so the image cannot be shown again.
			dragView.remove();
			dragView = null;
		}
		if (dragListener != null) {
			dragListener.onResult(dragInfo);
		}
	}

	@Override
	public final boolean dispatchUnhandledMove(View view, int direction) {
		// Hands focus moves to the focus parent; false when none is set.
		return focusParent != null && focusParent.dispatchUnhandledMove(view, direction);
	}
}
