/*
 * Shows the app groups as a vertical stack of expandable category panels, followed by an add
 * button, and keeps their order, titles and contents in step with the group table. After inflation
 * it reads the groups from the database, builds one cached panel per group id and lists user
 * groups before system groups. Panel buttons call back into the move, menu and edit methods. These
 * either rewrite positions in the database directly or start other activities, whose results come
 * back through onActivityResult under fixed request codes. A drag controller passed in later
 * through setTouchHelper handles all touches.
 */
package com.nd.android.smarthome.pandabox.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.sql.GroupSql;
import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.pandabox.theme.DrawableCache;
import com.nd.android.smarthome.pandabox.view.helper.DragController;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.pandabox.activity.AddAppsActivity;
import com.nd.android.smarthome.pandabox.activity.AddOrRenameCategoryActivity;
import com.nd.android.smarthome.pandabox.activity.CategoryManagerActivity;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryView extends RelativeLayout implements IndexChosenCallback, CategoryScrollListener {
	Context context;
	Activity activity;
	ListView listView;
	AlertDialog dialog;
	/**
	 * Panels in display order; after each rebuild, categoryContainer holds the same panels in the
	 * same order with the add button last.
	 */
	List items = new ArrayList();
 	CategoryPopupAdapter categoryAdapter;
	CategoryItemView lastAddedItem;
	/**
	 * Static and shared; editCategory and the rename and delete result branches read the panel it
	 * points to, so it must be set before those run.
	 */
	public static CategoryItemView editingItem;

	private DragController touchHelper;
	private CategoryScrollView scrollView;
	private LinearLayout categoryContainer;
	private LinearLayout addButton;
	/**
	 * Panels keyed by autoboxed group id, so a group is inflated at most once while its entry
	 * stays here.
	 */
	private Map itemCache = new HashMap();
	/**
	 * Group ids read from activity results; -1 means none.
	 */
	private int movingCategoryId = -1;
	private int targetCategoryId = -1;
	/**
	 * One-shot flag set when a group is added and consumed by onCategoryScrolled to scroll to
	 * lastAddedItem.
	 */
	boolean scrollPending = false;
	private DrawableCache backgroundManager;
	
	private OnClickListener headerClickListener = new CategoryExpandClickListener(this);
	private OnLongClickListener headerLongClickListener = new CategoryLongClickListener(this);
	private OnClickListener moveUpButtonListener = new CategoryOptionsClickListener(this);
	private OnClickListener moreButtonListener = new CategoryTagClickListener(this);
	private OnClickListener moveDownButtonListener = new CategoryMenuButtonListener(this);
	private OnClickListener editButtonListener = new CategoryItemClickListener(this);
	private OnClickListener deleteButtonListener = new DeleteCategoryClickListener(this);
	AdapterView.OnItemClickListener dialogItemClickListener = new CategoryMenuItemListener(this);
	
	LayoutInflater inflater;

	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		context = getContext();
		backgroundManager = DrawableCache.getInstance(context);
		categoryContainer = (LinearLayout) findViewById(R.id.category_items_view);
		scrollView = (CategoryScrollView) findViewById(R.id.category_scroll_view);
		scrollView.setLayoutListener(this);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loading needs categoryContainer and inflater, so it runs after they are set.
		loadCategories();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Relies on setTouchHelper having been called before the view is attached.
		touchHelper.setWindowToken(getWindowToken());
	}
	private void loadCategories() {
		DBUtil dbUtil = null;
		try {
			dbUtil = new DBUtil(context);
			List systemItems = new ArrayList();
			Cursor cursor = dbUtil.query("select id, group_name, pos, icon_key from GroupTable where in_use = 1 order by pos");
			final int idIndex = cursor.getColumnIndexOrThrow("id");
			final int nameIndex = cursor.getColumnIndexOrThrow("group_name");
			final int iconIndex = cursor.getColumnIndexOrThrow("icon_key");
			final int posIndex = cursor.getColumnIndexOrThrow("pos");
			List userItems = new ArrayList();
			while (cursor.moveToNext()) {
				int id = cursor.getInt(idIndex);
				// groups 5 and 6 are not listed here
				if (id == 5 || id == 6) {
					continue;
				}
				SortableItem item = new SortableItem();
				item.sortIndex = id;
				item.label = cursor.getString(nameIndex);
				item.packageName = cursor.getString(iconIndex);
				item.position = cursor.getInt(posIndex);
				if (GroupManager.isSystemGroup(item.sortIndex)) {
					systemItems.add(item);
				} else {
					userItems.add(item);
				}
			}
			cursor.close();
			// User groups come first, then system groups, each keeping pos order; ids user 7,
			// system 1, user 8 in pos order display as 7, 8, 1.
			userItems.addAll(systemItems);
			for (Iterator it = userItems.iterator();it.hasNext();){
				SortableItem item = (SortableItem) it.next();
				CategoryItemView itemView = createCategoryItem(item.sortIndex, item.position, "C", item.label, item.packageName);
				items.add(itemView);
				categoryContainer.addView(itemView);
			}
		} finally {
			if (dbUtil != null) {
				dbUtil.close();
			}
		}
		// Added after the panels so the add button is always the last child.
		addAddButton();
	}

	private void addAddButton() {
		addButton = (LinearLayout) inflater.inflate(R.layout.panda_box_add_category_item, null);
		addButton.setBackgroundDrawable(backgroundManager.getHeaderBackground());
		addButton.setOnClickListener(new CategoryAddClickListener(this));
		categoryContainer.addView(addButton);
	}
	/**
	 * Returns the cached panel for a group id unchanged, ignoring the other arguments; otherwise
	 * inflates one, wires every button to this view's listeners and caches it.
	 */
	private CategoryItemView createCategoryItem(int sortIndex, int position, String type, String label, String iconName) {
		CategoryItemView item;
		if (itemCache.get(sortIndex) != null) {
			item = (CategoryItemView) itemCache.get(sortIndex);
		} else {
			item = (CategoryItemView) inflater.inflate(R.layout.panda_box_category_item, null);
			// After these two calls getPosition() returns the group id and getSortIndex() returns
			// the stored pos value; the rest of the class relies on that split.
			item.setPosition(sortIndex);  // don't mix up the indexes.
			item.setSortIndex(position);
			item.setCategoryType(type);
			item.setTitle(label);
			item.setIconName(iconName);
			item.getHeaderLayout().setOnClickListener(this.headerClickListener);
			item.getHeaderLayout().setOnLongClickListener(this.headerLongClickListener);
			item.getContentLayout().setGridSize(4, 3);
			item.getContentLayout().setClickListener(this);
			item.getEditButton().setOnClickListener(editButtonListener);
			item.getDeleteButton().setOnClickListener(deleteButtonListener);
			item.getUpButton().setOnClickListener(moveUpButtonListener);
			item.getDownButton().setOnClickListener(moveDownButtonListener);
			item.getMoreButton().setOnClickListener(moreButtonListener);
			// System groups get a gray title, a visible edit button and no more button.
			if (GroupManager.isSystemGroup(sortIndex)) {
				item.setTitleGray();
				item.getEditButton().setVisibility(VISIBLE);
				item.getMoreButton().setVisibility(GONE);
			}
			itemCache.put(sortIndex, item);
		}
		return item;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both touch paths are delegated entirely to the drag controller.
		return touchHelper.interceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchHelper.handleTouchEvent(ev);
	}

	/**
	 * Swaps two adjacent panels in the database, in memory and on screen; firstIndex must be the
	 * index of highlightItem in items.
	 */
	private void swapCategories(int firstIndex, int secondIndex, CategoryItemView highlightItem) {
		CategoryItemView other = (CategoryItemView) items.get(secondIndex);
		DBUtil dbUtil = null;
		try {
			dbUtil = new DBUtil(mContext);
			// Each group id receives the other's pos value in one batch, and the database is
			// closed even if it fails.
			dbUtil.execSqlBatch(new String[] {
				GroupSql.updateGroupPosition(highlightItem.getPosition(), other.getSortIndex()),
				GroupSql.updateGroupPosition(other.getPosition(), highlightItem.getSortIndex())
			});
		} finally {
			if (dbUtil != null) {
				dbUtil.close();
			}
		}
		// Swaps the in-memory pos values to match what was just written.
		int temp = other.getSortIndex();
		other.setSortIndex(highlightItem.getSortIndex());
		highlightItem.setSortIndex(temp);
		// For [A,B,C], moving B up (1 to 0) removes it to give [A,C], then inserts at 0 to give
		// [B,A,C]; moving down (1 to 2) gives [A,C,B].
		items.remove(firstIndex);
		items.add(secondIndex, highlightItem);
		// The container is rebuilt from items, and addAddButton inflates a fresh add button to go
		// last.
		categoryContainer.removeAllViews();
		for (Iterator it = items.iterator();it.hasNext();) {
			CategoryItemView item = (CategoryItemView) it.next();
			categoryContainer.addView(item);
		}
		addAddButton();
		((CategoryManagerActivity)activity).categoryChanged = true;
	}

	void moveCategoryUp(View v) {
		// The tag is the panel itself, compared by identity; the first panel cannot move up and
		// shows a toast instead.
		if (items.get(0) != v.getTag()) {
			int index = -1;
			for (int i = 0;i < items.size();i++) {
				if (items.get(i) == v.getTag()) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				// index is at least 1 here because the first panel was excluded above.
				swapCategories(index, index - 1, (CategoryItemView) v.getTag());
			}
			BehaviorLogger.log(2005, null);
			return;
		}
		AppUtils2.showToast(mContext, R.string.category_up_unavaiable);
	}

	void moveCategoryDown(View v) {
		// The last panel cannot move down; since the add button is not in items, it never counts
		// as last.
		if (items.get(items.size() - 1) != v.getTag()) {
			int index = -1;
			for (int i = 0;i < items.size();i++) {
				if (items.get(i) == v.getTag()) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				swapCategories(index, index + 1, (CategoryItemView) v.getTag());
			}
			BehaviorLogger.log(2005, null);
			return;
		}
		AppUtils2.showToast(mContext, R.string.category_down_unavaiable);
	}

	/**
	 * The dialog, list and adapter are created on first use and reused; the builder's title only
	 * matters when the dialog is first created, so later calls set the title and icon directly on
	 * the dialog.
	 */
	void showCategoryMenu(CategoryItemView item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(item.getTitle());
		builder.setInverseBackgroundForced(true);
		if (dialog == null) {
			dialog = builder.create();
		}
		if (listView == null) {
			listView = new ListView(context);
		}
		if (categoryAdapter == null) {
			categoryAdapter = new CategoryPopupAdapter(this, context);
		}
		listView.setDrawingCacheBackgroundColor(-1);
		listView.setCacheColorHint(0);
		listView.setAdapter(categoryAdapter);
		listView.setOnItemClickListener(dialogItemClickListener);
		dialog.setIcon(ThemeResourceFactory.getInstance().getDrawable(item.getIconName()));
		dialog.setTitle(item.getTitle());
		dialog.setView(listView, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Only "C" panels can be renamed; the intent is filled from the static editingItem, not from
	 * the parameter.
	 */
	void editCategory(CategoryItemView item) {
		if ("C".equals(item.getCategoryType())) {
			this.setVisibility(INVISIBLE);
			Intent intent = new Intent();
			intent.setClass(context, AddOrRenameCategoryActivity.class);
			intent.putExtra("categoryId", editingItem.getPosition());
			intent.putExtra("categoryTitle", editingItem.getTitle());
			intent.putExtra("categoryHeaderIconName", editingItem.getIconName());
			// The result comes back to the 75910504 branch of onActivityResult.
			activity.startActivityForResult(intent, 75910504);
		}
	}

	void markScrollPending() {
		scrollPending = true;
	}
	
	@Override
	public final void onIndexChosen(int btnIndex) {
		if (btnIndex == -1) {
			Log.e("SmartHomeBox", "CategoryView OnAddItemClick() categoryId == -1!!!");
			return;
		}
		else {
			this.setVisibility(INVISIBLE);
			Intent intent = new Intent();
			intent.setClass(activity, AddAppsActivity.class);
			// btnIndex即categoryId
			intent.putExtra("categoryId", btnIndex);
			activity.startActivityForResult(intent, 14410504);
		}
	}
	
	/**
	 * Dispatches on the request codes used by this class and by the dialogs it starts; any result
	 * other than RESULT_OK, or one without data, changes nothing except the add button background
	 * in the first branch.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从选择要移动的图标的页面返回
		if (requestCode == 50950504) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					// Both the source and target groups are reloaded from the database, each with
					// its own DBUtil, while every header background is reset.
					movingCategoryId = data.getIntExtra("categoryId", -1);
					targetCategoryId = data.getIntExtra("targetCategoryId", -1);
					for (int i = 0;i < items.size();i++) {
						CategoryItemView view = (CategoryItemView) items.get(i);
						view.resetHeaderBackground();
						if (view.getPosition() == movingCategoryId || view.getPosition() == targetCategoryId) {
							DBUtil dbUtil = new DBUtil(context);
							view.getContentLayout().setItems(AppGroupLoader.getGroupAppsWithIcons(view.getPosition(), dbUtil, ((LauncherApplication)activity.getApplication()).iconCache));
							dbUtil.close();
						}
					}
					// Cleared so later branches start from none.
					movingCategoryId = -1;
					targetCategoryId = -1;
					BehaviorLogger.log(2007, null);
				}
				break;
			default:
				break;
			}
			// Runs for any result code of this request.
			addButton.setBackgroundDrawable(backgroundManager.getHeaderBackground());
		}
		//从选择要添加的图标的页面返回
		else if (requestCode == 14410504) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					// Only the target group is reloaded; the others just have their dirty state
					// cleared.
					targetCategoryId = data.getIntExtra("targetCategoryId", -1);
					for (int i = 0;i < items.size();i++) {
						CategoryItemView view = (CategoryItemView) items.get(i);
						//更改后正在显示的文件夹
						if (view.getPosition() == targetCategoryId) {
							DBUtil dbUtil = new DBUtil(context);
							view.getContentLayout().setItems(AppGroupLoader.getGroupAppsWithIcons(view.getPosition(), dbUtil, ((LauncherApplication)activity.getApplication()).iconCache));
							dbUtil.close();
						}
						//其它文件夹
						else {
							view.getContentLayout().clearDirty();
						}
					}
					targetCategoryId = -1;
					BehaviorLogger.log(2007, null);
				}
				break;
			default:
				break;
			}
		}
		//从添加文件夹的页面返回
		else if (requestCode == 14430504) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					//获取用户所选的文件夹的Header Icon资源名称
					String headerIconName = data.getStringExtra("categoryHeaderIconName");
					String title = data.getStringExtra("categoryTitle");
					if (!FormatUtil.isEmptyText(headerIconName) && !FormatUtil.isEmptyText(title)) {
						//为新的文件夹分配id和pos
						int[] ids = AppGroupOperator.insertGroup(context, new ArrayList(), title, headerIconName);
						
						// The add button is taken out and put back after the new panel so it stays
						// last.
						if (addButton != null) {
							categoryContainer.removeView(addButton);
						}
						CategoryItemView item = createCategoryItem(ids[0], ids[1], "C", title, headerIconName);
						item.setActivity(activity);
						// The new panel becomes a drag target only if a controller is already set.
						if (touchHelper != null) {
							item.getContentLayout().setDragListener(touchHelper);
							touchHelper.addTarget(item);
						}
						lastAddedItem = item;
						// onCategoryScrolled will scroll to the new panel at the next scroll-view
						// layout.
						scrollPending = true;
						items.add(item);
						categoryContainer.addView(item);
						if (addButton != null) {
							categoryContainer.addView(addButton);
							addButton.setBackgroundDrawable(backgroundManager.getHeaderBackground());
						}
						
						for (int i = 0;i < items.size();i++) {
							((CategoryItemView)items.get(i)).resetHeaderBackground();
						}
						BehaviorLogger.log(2002, null);
					}
				}
				break;
			default:
				break;
			}
		}
		//从文件夹重命名的页面返回
		else if (requestCode == 75910504) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					//获取用户所选的文件夹的Header Icon资源名称
					String headerIconName = data.getStringExtra("categoryHeaderIconName");
					String title = data.getStringExtra("categoryTitle");
					if (!FormatUtil.isEmptyText(headerIconName) && !FormatUtil.isEmptyText(title)) {
						// The database row is found by group id; the panel is updated only if the
						// write succeeded, but the event is logged either way.
						boolean updated = AppGroupOperator.updateGroupInfo(context, title, headerIconName, editingItem.getPosition());
						if (updated) {
							editingItem.setIconName(headerIconName);
							editingItem.setTitle(title);
						}
						BehaviorLogger.log(2004, null);
					}
				}
				break;
			default:
				break;
			}
		}
		//点击删除文件夹弹出的AlertDialog页面返回
		else if (requestCode == 45950504) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					movingCategoryId = data.getIntExtra("categoryId", -1);
					targetCategoryId = data.getIntExtra("targetCategoryId", -1);
					
					// Moves the deleted group's apps into the target group before the panel is
					// dropped from the drag targets, the cache, items and the container.
					GroupManager.replaceGroupItems(context, movingCategoryId, targetCategoryId);
					if (touchHelper != null) {
						touchHelper.removeTarget(editingItem);
					}
					// Boxed to Integer to match the autoboxed key used by put.
					itemCache.remove(Integer.valueOf(editingItem.getPosition()));
					items.remove(editingItem);
					categoryContainer.removeView(editingItem);					
					for (int i = 0;i < items.size();i++) {
						CategoryItemView view = (CategoryItemView) items.get(i);
						//更改后正在显示的文件夹
						if (view.getPosition() == targetCategoryId) {
							// The target reloads now only if its content is visible; otherwise it
							// is marked clean.
							if (view.getContentLayout().isShown()) {
								DBUtil dbUtil = new DBUtil(context);
								view.getContentLayout().setItems(AppGroupLoader.getGroupAppsWithIcons(view.getPosition(), dbUtil, ((LauncherApplication)activity.getApplication()).iconCache));
								dbUtil.close();
							} else {
								view.getContentLayout().clearDirty();
							}
						}
					}
					BehaviorLogger.log(2003, null);
				}
				break;
			default:
				break;
			}
		}
	
	}
	

	/**
	 * Panels added later get the activity in the add-group branch instead.
	 */
	public final void setActivity(Activity activity) {
		this.activity = activity;
		for (int i = 0;i < items.size();i++) {
			CategoryItemView item = (CategoryItemView) items.get(i);
			item.setActivity(activity);
		}
	}
	@Override
	public final void onCategoryScrolled(CategoryScrollView scrollView) {
		if (scrollPending && lastAddedItem != null) {
			scrollView.scrollTo(lastAddedItem.getLeft(), lastAddedItem.getTop());
		}
		scrollPending = false;
		lastAddedItem = null;
	}
	
	/**
	 * Links the controller to the inner scroll view in both directions, then registers the current
	 * panels as drop targets.
	 */
	public final void setTouchHelper(DragController touchHelper) {
		this.touchHelper = touchHelper;
		this.touchHelper.setScrollParent(scrollView);
		this.touchHelper.setScrollListener(scrollView);
		scrollView.setDragController(this.touchHelper);
		if (touchHelper != null) {
			for (int i = 0;i < items.size();i++) {
				CategoryItemView item = (CategoryItemView) items.get(i);
				// Groups 5 and 6 are never registered as drag targets.
				if (item.getPosition() != 5 
						&& item.getPosition() != 6) {
					item.getContentLayout().setDragListener(touchHelper);
					touchHelper.addTarget(item);
				}
			}
		}
	}
}
