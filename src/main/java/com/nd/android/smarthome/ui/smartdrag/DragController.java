/*
 * Runs a drag of an app out of a group grid. startDrag captures the pressed view into a floating
 * CategoryDragView, the host routes touch events through onInterceptTouch and onTouch, which move
 * that view, hit-test targets and drop or cancel, and endDrag resets every piece of drag state.
 * Targets sit in lists keyed by int, and only the LABELS list and the list under currentGroup are
 * searched. onInterceptTouch must see the ACTION_DOWN before startDrag runs, because that touch
 * point fixes where the floating view is grabbed.
 */
package com.nd.android.smarthome.ui.smartdrag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.android.smarthome.launcher.DragScroller;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.Workspace2;
import com.nd.android.smarthome.pandabox.view.helper.CategoryDragView;
import com.nd.android.smarthome.ui.ActionListener;
import com.nd.android.smarthome.ui.smartgroup.SmartGroupDropTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag of an app out of a group grid. Targets are kept per key: the cells of each group under the
 * group id, the labels under 9999. While dragging, the cells of the current group and the labels
 * are hit-tested; resting on a cell swaps the two items, dropping on a label hands the app to it.
 * Resting at the left or right edge of the group container pages the grid.
 */
public final class DragController implements ActionListener {
	/**
	 * Key of the label targets; findTarget searches this list before the current group's cells.
	 */
	public static final int LABELS = 9999;
	/**
	 * A cell must be hovered longer than this, measured by its getElapsedSeconds, before the two
	 * items swap.
	 */
	private static final float SWAP_SECONDS = 0.2F;
	/**
	 * Width in pixels of the strip at each side of the group container that starts paging.
	 */
	private static final int EDGE = 20;
	/**
	 * Delay in milliseconds before the first page turn and between later ones while the finger
	 * stays in an edge strip.
	 */
	private static final long SCROLL_DELAY = 600L;

	/**
	 * True from startDrag until the drop or cancel.
	 */
	public boolean dragging;

	private final Context context;
	private final ViewGroup dragLayer;
	private final Handler handler = new Handler();
	/**
	 * Maps each key to a List of targets; findIn casts every entry to View, so each registered
	 * DragSource must be a View.
	 */
	private final SparseArray targets = new SparseArray();
	private final SparseArray views = new SparseArray();
	private final List groupTargets = new ArrayList();
	private final List scrollers = new ArrayList();
	private final List visibilityListeners = new ArrayList();
	/**
	 * Scratch rectangle and location buffer shared by startDrag, findIn and updateScroll.
	 */
	private final Rect hitRect = new Rect();
	private final int[] location = new int[2];
	private LinearLayout groupContainer;
	private IBinder windowToken;
	/**
	 * Key into targets whose cells are hit-tested and may be swapped.
	 */
	private int currentGroup;

	/**
	 * Raw screen point of the last ACTION_DOWN, recorded in onInterceptTouch.
	 */
	private float downX;
	private float downY;
	private View sourceView;
	private SmartGroupDropTarget source;
	private Object item;
	private CategoryDragView dragView;
	/**
	 * Target the drag is over now; it gets onDragExit when the drag leaves it, drops or ends.
	 */
	private DragSource hoverTarget;
	/**
	 * -1 pages left, 1 pages right, 0 does not page.
	 */
	private int scrollDirection;
	/**
	 * Set by a swap so that endDrag saves the new order once.
	 */
	private boolean swapped;

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops a post that runs after the drag ended or the finger left the edge.
			if (!dragging || scrollDirection == 0)
				return;
			if (scrollDirection < 0)
				source.scrollLeft();
			else
				source.scrollRight();
			handler.postDelayed(this, SCROLL_DELAY);
		}
	};

	public DragController(Launcher launcher, ViewGroup dragLayer) {
		this.context = launcher;
		this.dragLayer = dragLayer;
	}

	public final void attachWindow(IBinder token) {
		windowToken = token;
	}

	public final void setGroupContainer(LinearLayout container) {
		groupContainer = container;
	}

	/**
	 * Keeps a view of the home screen under a key (the desktop workspace under 9998).
	 */
	public final void registerView(int key, View view) {
		views.put(key, view);
	}

	public final void setCurrentGroup(int group) {
		currentGroup = group;
	}

	public final void addGroupTarget(SmartGroupDropTarget target) {
		groupTargets.add(target);
	}

	public final void addDragScroller(DragScroller scroller) {
		scrollers.add(scroller);
	}

	public final void addVisibilityListener(DragVisibilityListener listener) {
		visibilityListeners.add(listener);
	}

	public final void addDropTarget(int key, DragSource target) {
		List list = (List) targets.get(key);
		if (list == null) {
			list = new ArrayList();
			targets.put(key, list);
		}
		// A target added twice under one key is kept once.
		if (!list.contains(target))
			list.add(target);
	}

	public final void removeDropTarget(int key, DragSource target) {
		List list = (List) targets.get(key);
		if (list != null)
			list.remove(target);
	}

	/**
	 * The grid's cells are rebuilt for the new row count, so a running drag ends.
	 */
	public final void onRowsChanged(boolean increased) {
		// The direction of the row change does not matter.
		if (dragging)
			endDrag();
	}

	/**
	 * Starts dragging item, shown by view, out of the group grid. A move (Workspace2.DRAG_ACTION)
	 * hides the view until the drag ends.
	 */
	public final void startDrag(View view, SmartGroupDropTarget group, Object item, int action) {
		sourceView = view;
		source = group;
		this.item = item;
		swapped = false;
		hoverTarget = null;
		dragging = true;
		view.setPressed(false);
		Bitmap bitmap = captureBitmap(view);
		// Without a bitmap (a view not laid out) or a window token no floating view is shown, but
		// the drag still runs; onTouch checks dragView for null.
		if (bitmap != null && windowToken != null) {
			view.getLocationOnScreen(location);
			// Grab offset: a touch at (300,500) on a view at (260,450) gives (40,50), so the image
			// keeps that point under the finger.
			dragView = new CategoryDragView(context, bitmap, (int) downX - location[0],
					(int) downY - location[1], bitmap.getWidth(), bitmap.getHeight());
			dragView.show(windowToken, (int) downX, (int) downY);
			bitmap.recycle();
		}
		// Only a move hides the source view; endDrag shows it again.
		if (action == Workspace2.DRAG_ACTION)
			view.setVisibility(View.INVISIBLE);
		view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		for (int i = 0; i < visibilityListeners.size(); i++)
			((DragVisibilityListener) visibilityListeners.get(i)).onDragStart();
	}

	private static Bitmap captureBitmap(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0)
			return null;
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
		view.buildDrawingCache();
		Bitmap cache = view.getDrawingCache();
		// The cache is copied because destroyDrawingCache runs next.
		Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		return bitmap;
	}

	public final boolean onInterceptTouch(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getRawX();
			downY = event.getRawY();
		} else if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			onTouch(event);
			return true;
		}
		return dragging;
	}

	public final boolean onTouch(MotionEvent event) {
		if (!dragging)
			return false;
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (dragView != null)
				dragView.moveTo(x, y);
			onDragOver(x, y);
			updateScroll(x);
			break;
		case MotionEvent.ACTION_UP:
			// drop runs before endDrag because it needs source, item and sourceView, which findIn
			// skips.
			drop(x, y);
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	private void onDragOver(int x, int y) {
		DragSource target = findTarget(x, y);
		// Enter and exit fire only when the target under the finger changes.
		if (target != hoverTarget) {
			if (hoverTarget != null)
				hoverTarget.onDragExit();
			hoverTarget = target;
			if (target != null)
				target.onDragEnter();
		} else if (target != null && isCell(target) && target.acceptsDrop(source)
				&& target.getElapsedSeconds() > SWAP_SECONDS) {
			// The two items trade places; the finger now rests over the hidden dragged view.
			source.onItemsSwapped((DragSource) sourceView, target);
			swapped = true;
			// Clearing hoverTarget makes the next move re-enter the cell, which restarts its
			// timer, so one rest swaps only once.
			target.onDragExit();
			hoverTarget = null;
		}
	}

	private void drop(int x, int y) {
		DragSource target = findTarget(x, y);
		// The old hover target gets onDragExit only if the finger is now over another target.
		if (hoverTarget != null && hoverTarget != target)
			hoverTarget.onDragExit();
		hoverTarget = null;
		if (target == null)
			return;
		target.onDragExit();
		// Dropping on nothing, or on a target that refuses, only ends the drag.
		if (target.acceptsDrop(source))
			target.onDrop(source, item);
	}

	private void endDrag() {
		// Paging stops before anything else so no page turn runs after the drag ends.
		handler.removeCallbacks(scrollRunnable);
		scrollDirection = 0;
		if (hoverTarget != null)
			hoverTarget.onDragExit();
		hoverTarget = null;
		if (dragView != null) {
			dragView.remove();
			dragView = null;
		}
		if (sourceView != null)
			sourceView.setVisibility(View.VISIBLE);
		dragging = false;
		// The order is saved only if a swap happened during this drag.
		if (swapped)
			source.saveAppPositions();
		swapped = false;
		sourceView = null;
		for (int i = 0; i < visibilityListeners.size(); i++)
			((DragVisibilityListener) visibilityListeners.get(i)).onDragEnd();
	}

	/**
	 * Labels are never swap candidates; only cells under currentGroup are.
	 */
	private boolean isCell(DragSource target) {
		List cells = (List) targets.get(currentGroup);
		return cells != null && cells.contains(target);
	}

	/**
	 * Labels are tried before the cells. Only views shown on screen count.
	 */
	private DragSource findTarget(int x, int y) {
		DragSource target = findIn((List) targets.get(LABELS), x, y);
		return target != null ? target : findIn((List) targets.get(currentGroup), x, y);
	}

	private DragSource findIn(List list, int x, int y) {
		if (list == null)
			return null;
		// Runs from the last added to the first, so when views overlap the one added later wins.
		for (int i = list.size() - 1; i >= 0; i--) {
			View view = (View) list.get(i);
			// The dragged view itself and views not shown are never hit.
			if (view == sourceView || !view.isShown())
				continue;
			view.getLocationOnScreen(location);
			hitRect.set(location[0], location[1], location[0] + view.getWidth(),
					location[1] + view.getHeight());
			if (hitRect.contains(x, y))
				return (DragSource) view;
		}
		return null;
	}

	private void updateScroll(int x) {
		int direction = 0;
		if (groupContainer != null) {
			groupContainer.getLocationOnScreen(location);
			// Example: a container at x=0 that is 480 wide pages left for x<20 and right for
			// x>460.
			if (x < location[0] + EDGE)
				direction = -1;
			else if (x > location[0] + groupContainer.getWidth() - EDGE)
				direction = 1;
		}
		// The runnable is reposted only when the direction changes, so small moves inside a strip
		// do not restart the 600 ms wait.
		if (direction != scrollDirection) {
			scrollDirection = direction;
			handler.removeCallbacks(scrollRunnable);
			if (direction != 0)
				handler.postDelayed(scrollRunnable, SCROLL_DELAY);
		}
	}

	/**
	 * The back key cancels a running drag.
	 */
	@Override
	public final boolean onAction(int action) {
		// Any other action, or back pressed when no drag runs, is left to other listeners.
		if (action == KeyEvent.KEYCODE_BACK && dragging) {
			endDrag();
			return true;
		}
		return false;
	}
}
