/*
 * Runs drag and drop between registered drop targets. interceptTouchEvent records the touch-down
 * point and sets enabled. startDrag then snapshots the pressed view, and startDragWithBitmap shows
 * the snapshot as a floating CategoryDragView. handleTouchEvent moves the image, tracks the target
 * under the finger and auto-scrolls near the scroll parent's edges; on release, dropAt hands the
 * payload over and reset() ends the drag. The location array and hitRect are scratch buffers
 * reused across calls, and scrollState is shared with AutoScroller.
 */
package com.nd.android.smarthome.pandabox.view.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.launcher.ViewStateListener;
import com.nd.android.smarthome.launcher.Workspace2;
import com.nd.android.smarthome.pandabox.theme.DrawableCache;
import com.nd.android.smarthome.pandabox.view.CategoryItemView;

import java.util.ArrayList;
import java.util.Iterator;

public final class DragController extends Workspace2 {
	private InputMethodManager inputMethodManager;
	private IBinder windowToken;
	private CategoryDragView dragView;
	private boolean dragging;
	private float downX;
	private float downY;
	private float offsetX;
	private float offsetY;
	private Object dragInfo;
	private ViewStateListener dropListener;
	private Rect hitRect;
	/**
	 * Scratch buffer for screen positions; findTargetAt leaves the hit point relative to the
	 * target in it.
	 */
	private final int[] location;
	/**
	 * Targets are tested from last added to first, so later ones win where hit areas overlap.
	 */
	private ArrayList targets;
	private View focusParent;
	private View scrollParent;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private View dragSourceView;
	private DropTarget hoverTarget;
	/**
	 * Values for startDrag's hideOnDrop; only HIDE_ON_DROP is tested.
	 */
	private static int HIDE_ON_DROP = 0;
	private static int KEEP_VISIBLE = 1;
	/**
	 * Set to 1 when an edge scroll is posted and back to 0 by AutoScroller after each step or when
	 * the finger leaves the edge band.
	 */
	int scrollState = 0;
	ScrollListener scrollListener;
	private AutoScroller autoScroller;
	private RectF scrollBounds;
	/**
	 * Set on ACTION_DOWN and cleared by reset(); startDrag does nothing while it is false.
	 */
	public boolean enabled = false;
	private Context context;
	private Handler handler;

	public DragController(Context context) {
		super(context);
		this.hitRect = new Rect();
		this.location = new int[2];
		autoScroller = new AutoScroller(this);
		this.targets = new ArrayList();
		this.context = context;
		handler = new Handler();
	}

	/**
	 * Keeps x within [0, upper - 1]; e.g. with upper 480, -5 becomes 0 and 500 becomes 479.
	 */
	private static int clamp(int x, int upper) {
		if (x < 0) {
			return 0;
		}
		if (x >= upper) {
			return upper - 1;
		}
		return x;
	}

	/**
	 * Moves each hit rectangle from parent coordinates to screen coordinates by removing
	 * getLeft/getTop and adding the screen location. On a hit, location holds the point relative
	 * to the target, e.g. a target at screen y 300 hit at y 320 leaves location[1] = 20. On a miss
	 * it returns null.
	 */
	private DropTarget findTargetAt(int x, int y, int[] location) {
		Rect rect = this.hitRect;
		ArrayList targets = this.targets;
		for (int index = targets.size() - 1; index >= 0; index--) {
			DropTarget target = (DropTarget) targets.get(index);
			target.getHitRect(rect);
			target.getLocationOnScreen(location);
			rect.offset(location[0] - target.getLeft(), location[1]
					- target.getTop());
			if (rect.contains(x, y)) {
				location[0] = x - location[0];
				location[1] = y - location[1];
				return target;
			}
		}
		return null;
	}

	/**
	 * Returns true whenever a target lies under the point, accepted or not. onDragExit first
	 * clears the target's hover state. onDragDrop runs only for an accepting CategoryItemView
	 * whose content layout is not shown and a LauncherApplicationInfo payload. The listener learns
	 * the outcome either way.
	 */
	private boolean dropAt(float x, float y) {
		int[] location = this.location;
		DropTarget target = findTargetAt((int) x, (int) y, location);
		if (target != null) {
			target.onDragExit();
			if (target.acceptDrag(dropListener)) {
				if ((target instanceof CategoryItemView)
						&& (!((CategoryItemView) target).getContentLayout()
								.isShown())
						&& (dragInfo instanceof LauncherApplicationInfo)) {
					target.onDragDrop(dropListener, dragInfo);
				}
				dropListener.onViewStateChanged((View) target, true);
			} else {
				dropListener.onViewStateChanged((View) target, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * Makes the source view visible again, removes the floating view and restores every category
	 * header. Each step is null-checked, so it can run when no drag began.
	 */
	private void reset() {
		enabled = false;
		if (dragging) {
			dragging = false;
		}
		if(dragSourceView != null){
			dragSourceView.setVisibility(View.VISIBLE);
		}
			if(this.dragView != null){
				this.dragView.remove();
				this.dragView = null;
			}
		
		Iterator iterator = this.targets.iterator();
		while (iterator.hasNext()) {
			DropTarget target = (DropTarget) iterator.next();
			if (target instanceof CategoryItemView) {
				((CategoryItemView) target).resetHeaderBackground();
			}
		}
	}

	/**
	 * (x, y) is the source view's screen position and downX/downY the touch-down point, so
	 * viewOffsetX/Y is the touch point inside the view. E.g. down at (150, 420) on a view at (100,
	 * 400) gives (50, 20).
	 */
	@Override
	public final void startDragWithBitmap(Bitmap bitmap, int x, int y, int w, int h,
			ViewStateListener listener, Object obj) {
		// The input method manager is fetched once, and the keyboard is hidden before the drag
		// window appears.
		if (this.inputMethodManager == null) {
			this.inputMethodManager = (InputMethodManager) this.context
					.getSystemService("input_method");
		}
		this.inputMethodManager.hideSoftInputFromWindow(this.windowToken,
				0);
		int viewOffsetX = (int) this.downX - x;
		int viewOffsetY = (int) this.downY - y;
		this.offsetX = (this.downX - x);
		this.offsetY = (this.downY - y);
		this.dragging = true;
		this.dropListener = listener;
		this.dragInfo = obj;
		this.dragView = new CategoryDragView(this.context, bitmap, viewOffsetX, viewOffsetY, w, h);
		this.dragView.show(this.windowToken, (int) this.downX,
				(int) this.downY);
	}

	@Override
	public final void setScrollBounds(RectF bounds) {
		scrollBounds = bounds;
	}

	@Override
	public final void setWindowToken(IBinder windowToken) {
		this.windowToken = windowToken;
	}

	@Override
	public final void setFocusParent(View focusParent) {
		this.focusParent = focusParent;
	}

	/**
	 * Snapshots the view through its drawing cache. Caching is forced on with a transparent
	 * background, and both settings are restored whether or not a bitmap was produced. Nothing
	 * happens if enabled is false or the cache is null.
	 */
	@Override
	public final void startDrag(View view, ViewStateListener listener,
			Object obj, int hideOnDrop) {
		if (enabled) {
			this.dragSourceView = view;
			view.clearFocus();
			view.setPressed(false);
			boolean willNotCache = view.willNotCacheDrawing();
			view.setWillNotCacheDrawing(false);
			int backgroundColor = view.getDrawingCacheBackgroundColor();
			view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
			// A cache built with a non-transparent background is discarded so the rebuild uses the
			// transparent one.
			if (backgroundColor != 0) {
				view.destroyDrawingCache();
			}
			view.buildDrawingCache();
			Bitmap originalBitmap = view.getDrawingCache();
			
			Bitmap destBitmap;
			if (originalBitmap == null) {
				Log.e("SmartHomeBox",
						"failed getViewBitmap(" + view + ")",
						new RuntimeException());
				destBitmap = null;
				view.setWillNotCacheDrawing(willNotCache);
				view.setDrawingCacheBackgroundColor(backgroundColor);
			} else {
				// The cache bitmap is copied because destroyDrawingCache releases it.
				destBitmap = Bitmap.createBitmap(originalBitmap);
				view.destroyDrawingCache();
				view.setWillNotCacheDrawing(willNotCache);
				view.setDrawingCacheBackgroundColor(backgroundColor);
			}

			if (destBitmap != null) {
				int[] location = this.location;
				view.getLocationOnScreen(location);
				startDragWithBitmap(destBitmap, location[0], location[1],
						destBitmap.getWidth(), destBitmap.getHeight(),
						listener, obj);
				// CategoryDragView has already built its own scaled bitmap from this copy, so the
				// copy can be freed here.
				destBitmap.recycle();
				if (hideOnDrop == HIDE_ON_DROP) {
					view.setVisibility(View.GONE);
					// When an app is dragged, each category that does not already hold it gets the
					// drag header background until reset().
					if (obj instanceof LauncherApplicationInfo) {
						Iterator iterator = this.targets.iterator();
						while (iterator.hasNext()) {
							DropTarget target = (DropTarget) iterator.next();
							if ((target instanceof CategoryItemView)
									&& (!(((CategoryItemView) target)
											.getContentLayout()
											.getItems().contains(obj)))) {
								((CategoryItemView) target)
										.getHeaderLayout()
										.setBackgroundDrawable(
												DrawableCache
														.getInstance(this.context)
														.getDragHeaderBackground());
							}
						}
					}
				}
				if (hideOnDrop == HIDE_ON_DROP) {
					view.setVisibility(View.GONE);
				}
				view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		}
	}

	public final void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public final void addTarget(DropTarget target) {
		targets.add(target);
	}

	@Override
	public final boolean isDragging() {
		return dragging;
	}

	/**
	 * Returns true only while a drag runs, so later events can be sent to handleTouchEvent.
	 * Display metrics are read on each ACTION_DOWN and bound the clamped coordinates.
	 */
	@Override
	public final boolean interceptTouchEvent(MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			((WindowManager) this.context.getSystemService("window"))
					.getDefaultDisplay().getMetrics(displayMetrics);
		}
		int x = clamp((int) motionEvent.getRawX(), displayMetrics.widthPixels);
		int y = clamp((int) motionEvent.getRawY(),
				displayMetrics.heightPixels);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.downX = x;
			this.downY = y;
			this.hoverTarget = null;
			this.enabled = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release seen here still drops at the clamped point before resetting.
			if (dragging) {
				dropAt(x, y);
			}
			reset();
			break;
		}
		return dragging;
	}

	/**
	 * Passes unhandled focus moves to focusParent; returns false when none is set.
	 */
	@Override
	public final boolean dispatchUnhandledMove(View view, int direction) {
		return (focusParent != null)
				&& (focusParent.dispatchUnhandledMove(view, direction));
	}

	@Override
	public final void cancelDrag() {
		reset();
	}

	@Override
	public final void setScrollParent(View scrollParent) {
		this.scrollParent = scrollParent;
	}

	public final void removeTarget(DropTarget target) {
		targets.remove(target);
	}

	/**
	 * Consumes every event while dragging and none otherwise. Hit tests use clamped coordinates,
	 * but the floating view follows the raw position.
	 */
	@Override
	public final boolean handleTouchEvent(MotionEvent motionEvent) {
		View scrollParent = this.scrollParent;
		if (!dragging)
			return false;
		else {
			int action = motionEvent.getAction();
			int x = clamp((int) motionEvent.getRawX(), displayMetrics.widthPixels);
			int y = clamp((int) motionEvent.getRawY(), displayMetrics.heightPixels);
			int[] location = this.location;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.downX = x;
				this.downY = y;
				// scrollParent must be set before a drag. A down within 20 pixels of its top or
				// bottom edge posts the scroller immediately.
				this.scrollParent.getLocationOnScreen(location);
				if ((y < location[1] + 20)
						|| (y > location[1] + scrollParent.getHeight() - 20)) {
					this.scrollState = 1;
					handler.postDelayed(this.autoScroller, 0L);
				} else {
					this.scrollState = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Pending scroll steps are cancelled before the drop.
				handler.removeCallbacks(this.autoScroller);
				if (dragging) {
					dropAt(x, y);
				}
				reset();
				break;
			case MotionEvent.ACTION_MOVE:
				this.dragView.moveTo((int) motionEvent.getRawX(),
						(int) motionEvent.getRawY());
				DropTarget target = findTargetAt(x, y, location);
				if (target != null) {
					// On the same target, a category header is shown pressed once getHoverRatio
					// exceeds 0.2. On a new target, the old one exits before the new one enters.
					if (this.hoverTarget == target) {
						if ((target.getHoverRatio() > 0.2F)
								&& (target instanceof CategoryItemView)) {
							((CategoryItemView) target).setHeaderPressed();
						}
					} else {
						if (this.hoverTarget != null) {
							this.hoverTarget.onDragExit();
						}
						target.onDragEnter();
					}
				} else {
					if (this.hoverTarget != null) {
						this.hoverTarget.onDragExit();
					}
				}
				// Null when nothing is under the finger, so the next hit counts as an entry.
				this.hoverTarget = target;
				
				boolean inScrollBounds = false;
				// Points inside scrollBounds never auto-scroll, even near an edge.
				if (this.scrollBounds != null) {
					inScrollBounds = this.scrollBounds.contains(x, y); 
				}
				// Auto-scroll while dragging within 20 pixels of the scroll parent's top or bottom edge
				this.scrollParent.getLocationOnScreen(location);
				// scrollState 0 prevents a second post. Example: with the parent's top at screen y
				// 200, a move above y 220 scrolls up.
				if ((!inScrollBounds) && (y < location[1] + 20)) {
					if (this.scrollState == 0) {
						this.scrollState = 1;
						this.autoScroller.setDirection(0);
						handler.postDelayed(this.autoScroller, 0L);
					}
				} else if ((!inScrollBounds) && (y > location[1]
								+ scrollParent.getHeight() - 20)) {
					if (this.scrollState == 0) {
						this.scrollState = 1;
						this.autoScroller.setDirection(1);
						handler.postDelayed(this.autoScroller, 0L);
					}
				} else if (this.scrollState == 1) {
					this.scrollState = 0;
					this.autoScroller.setDirection(1);
					handler.removeCallbacks(this.autoScroller);
				}
				break;
			// A cancel resets without dropping.
			case MotionEvent.ACTION_CANCEL:
				reset();
				break;
			}
			return true;
		}
	}
}
