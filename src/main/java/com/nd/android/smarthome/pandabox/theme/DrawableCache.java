/*
 * Process-wide cache of the drawables used for panda box category headers and app badges.
 * getInstance keeps the context from its first call only. Each instance getter loads its drawable
 * from that context once and reuses it afterwards. The two header getters wrap cached pieces in a
 * fresh StateListDrawable per call, one for pressed and one for not pressed. The lightbar getters
 * are static and read from ThemeResourceFactory instead of this cache.
 */
package com.nd.android.smarthome.pandabox.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DrawableCache {
	/**
	 * Every drawable loaded through loadDrawable is appended here, and this class never removes
	 * any.
	 */
	private static List drawables = new ArrayList();
	
	/**
	 * This is set only by the first getInstance call, and later calls' contexts are ignored. Every
	 * instance getter dereferences it, so it must be non-null by then.
	 */
	private static Context context;
	
	private static DrawableCache instance = null;
	
	private Drawable headerOverBackground;
	private Drawable headerBackground;
	private Drawable expandIcon;
	private Drawable shrinkIcon;
	private Drawable addIcon;
	private Drawable selectIcon;
	private Drawable selectedIcon;
	private Drawable lockedIcon;
	private Drawable headerAcceptDragBackground;
	private Drawable headerDragOverBackground;

	private DrawableCache() {
		
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	synchronized public static DrawableCache getInstance(Context c) {
		if (instance == null) {
			context = c;
			instance = new DrawableCache();
		}
		
		return instance;
	}
	
	private static Drawable loadDrawable(Context context, int id) {
		Resources res = context.getResources();
		Drawable drawable = res.getDrawable(id);
		
		// While the local drawable variable still refers to the object, get() returns it, so both
		// the list add and the return see the loaded drawable.
		WeakReference reference = new WeakReference(drawable);
		Object r = reference.get();
		
		if (r instanceof Drawable) {
			drawables.add((Drawable) r);	
		}

		return (Drawable) reference.get();
	}
	
	public static Drawable getLightbarLeftDrawable() {
		// The drawable is looked up by a fixed index in ThemeConstants.themeResKeys, and the
		// callers in this package cast it to BitmapDrawable.
		return ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[21]);
	}
	
	public static Drawable getLightbarRightDrawable() {
		return ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[22]);
	}
	
	public final Drawable getHeaderBackground() {
		// A new StateListDrawable is built on each call, while its two child drawables are shared
		// across calls and views.
		StateListDrawable background = new StateListDrawable();
		
		int[] focused = { android.R.attr.state_pressed };
		if (headerOverBackground == null) {
			headerOverBackground = loadDrawable(context, R.drawable.panda_box_category_item_header_over_background);
		}
		background.addState(focused, headerOverBackground);
		
		// The negated attribute matches any state where pressed is false. Because it is added
		// after the pressed entry, it acts as the fallback.
		int[] normal = { -android.R.attr.state_pressed };
		if (headerBackground == null) {
			headerBackground = loadDrawable(context, R.drawable.panda_box_category_item_header_background);
		}
		background.addState(normal, headerBackground);
		
		return background;
	}
	
	public final Drawable getShrinkIcon() {
		if (shrinkIcon == null) {
			shrinkIcon = loadDrawable(context, R.drawable.panda_box_category_item_shrink_icon);
		}
		return shrinkIcon;
	}

	public final Drawable getExpandIcon() {
		if (expandIcon == null) {
			expandIcon = loadDrawable(context, R.drawable.panda_box_category_item_expand_icon);
		}
		return expandIcon;
	}

	public final Drawable getAddIcon() {
		if (addIcon == null) {
			addIcon = loadDrawable(context, R.drawable.panda_box_app_add);
		}
		return addIcon;
	}

	public final Drawable getSelectIcon() {
		if (selectIcon == null) {
			selectIcon = loadDrawable(context, R.drawable.panda_box_app_select_icon);
		}
		return selectIcon;
	}
	
	public final Drawable getSelectedIcon() {
		if (selectedIcon == null) {
			selectedIcon = loadDrawable(context, R.drawable.panda_box_app_selected_icon);
		}
		return selectedIcon;
	}
	
	public final Drawable getLockedIcon() {
		if (lockedIcon == null) {
			lockedIcon = loadDrawable(context, R.drawable.panda_box_app_locked_icon);
		}
		return lockedIcon;
	}
	
	public final Drawable getDragHeaderBackground() {
		// Same structure as getHeaderBackground, but with the drag-over piece for pressed and the
		// accept-drag piece otherwise.
		StateListDrawable background = new StateListDrawable();
		
		int[] focused = { android.R.attr.state_pressed };
		if (headerDragOverBackground == null) {
			headerDragOverBackground = loadDrawable(context, R.drawable.panda_box_category_item_header_drag_over_background);
		}
		background.addState(focused, headerDragOverBackground);
		
		int[] normal = { -android.R.attr.state_pressed };
		if (headerAcceptDragBackground == null) {
			headerAcceptDragBackground = loadDrawable(context, R.drawable.panda_box_category_item_header_accept_drag_background);
		}
		background.addState(normal, headerAcceptDragBackground);
		
		return background;
	}
}
