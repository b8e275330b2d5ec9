/*
 * Builds and manages the list of app-group categories. On inflation it reads the in-use groups
 * from the database, creates one CategoryItemView per group, and appends an "add category" button
 * as the last child. categoryItems keeps the items in display order and itemCache maps each group
 * id to its view, so any change must update both. moveItem, onActivityResult and the delete path
 * rewrite the database first and then adjust the views. setDragHelper must run before the view is
 * attached or touched, because onAttachedToWindow and both touch handlers use dragHelper without a
 * null check.
 */
package com.nd.android.moborobo.home.pandabox.view;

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

import com.nd.android.moborobo.home.data.AppGroupDb;
import com.nd.android.moborobo.home.data.dao.IconDbWriter;
import com.nd.android.moborobo.home.data.group.AppGroupManager;
import com.nd.android.moborobo.home.data.group.AppIconLoader;
import com.nd.android.moborobo.home.data.model.SmartItemInfo;
import com.nd.android.moborobo.home.data.sql.GroupSql;
import com.nd.android.moborobo.home.launcher.LauncherApplication;
import com.nd.android.moborobo.home.pandabox.activity.AddAppsActivity;
import com.nd.android.moborobo.home.pandabox.activity.AddOrRenameCategoryActivity;
import com.nd.android.moborobo.home.pandabox.activity.CategoryManagerActivity;
import com.nd.android.moborobo.home.pandabox.skin.BackgroundProvider;
import com.nd.android.moborobo.home.pandabox.util.AppInstallUtils;
import com.nd.android.moborobo.home.pandabox.view.helper.DragHelper;
import com.nd.android.moborobo.home.pandabox.view.helper.DragScroller;
import com.nd.android.moborobo.home.pandabox.view.helper.DropTarget;
import com.nd.android.moborobo.home.theme.IconCache;
import com.nd.android.moborobo.home.utils.ToastUtil;
import com.nd.android.moborobo.home.webconnect.StatsReporter;
import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives add-item clicks from each item's content grid as OnCategoryAddListener, and
 * scroll-restore callbacks from CategoryScrollView as OnCategoryScrollListener.
 */
public class CategoryView extends RelativeLayout implements
        OnCategoryAddListener, OnCategoryScrollListener {

    /**
     * 当前操作的分类项
     */
    public static CategoryItemView selectedItem;

    /**
     * Filled from getContext() in onFinishInflate, so it is null until inflation finishes.
     */
    Context context;

    /**
     * Set only through setActivity. onAddItemClick, startRename and onActivityResult dereference
     * it, and moveItem casts it to CategoryManagerActivity.
     */
    Activity activity;

    /**
     * 储存已生成的分类项的列表
     */
    List categoryItems = new ArrayList();

    /**
     * 分类项部件排布的容器
     */
    private LinearLayout itemsContainer;

    /**
     * “添加分组”按钮
     */
    private LinearLayout addButtonView;

    /**
     * 扩展了拖拽动作的 ScrollView
     */
    private CategoryScrollView scrollView;

    /**
     * 拖拽支持方法的集合
     */
    private DragHelper dragHelper;

    /**
     * 缓存已经创建的分类按钮 Key为分类的id Value为按钮的ui组件
     */
    private Map itemCache = new HashMap();

    /**
     * 选中的分类id
     */
    private int selectedCategoryId = -1;

    /**
     * 应用移动的目标分类id
     */
    private int targetCategoryId = -1;

    /**
     * Supplies the add button's background, which is applied again each time the button is
     * re-added or a result comes back.
     */
    private BackgroundProvider backgroundProvider;

    LayoutInflater inflater;

    /**
     * 分类菜单对话框及其列表
     */
    ListView menuListView;

    CategoryMenuAdapter menuAdapter;

    AlertDialog menuDialog;

    /**
     * needsScroll and newlyAddedItem are both set by the add-category result and consumed once by
     * restoreScrollPosition.
     */
    boolean needsScroll = false;
    CategoryItemView newlyAddedItem;

    /**
     * Each listener is created once per CategoryView and shared by every item that
     * createCategoryItem builds.
     */
    private android.view.View.OnClickListener itemClickListener = new HeaderClickListener(this);

    private android.view.View.OnLongClickListener itemLongClickListener = new HeaderLongClickListener(this);

    private android.view.View.OnClickListener moveUpListener = new MoveUpClickListener(this);

    private android.view.View.OnClickListener renameListener = new RenameClickListener(this);

    private android.view.View.OnClickListener moveDownListener = new MoveDownClickListener(this);

    private android.view.View.OnClickListener deleteListener = new DeleteClickListener(this);

    private android.view.View.OnClickListener moveToListener = new MoveToClickListener(this);

    /**
     * Attached to the menu list again on every showMenuDialog call.
     */
    AdapterView.OnItemClickListener menuItemClickListener = new CategoryMenuItemClickListener(this);

    /**
     * Only forwards to super; the child views looked up by id exist only after inflation, so setup
     * happens in onFinishInflate.
     */
    public CategoryView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        context = getContext();

        backgroundProvider = BackgroundProvider.getInstance(context);

        itemsContainer = (LinearLayout) findViewById(R.id.category_items_view);

        scrollView = (CategoryScrollView) findViewById(R.id.category_scroll_view);
        scrollView.setScrollListener(this);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AppGroupDb db = null;
        try {
            db = new AppGroupDb(context);
            List groupAppDrawerView = new ArrayList();
            // Only rows with in_use = 1 are read, ordered by pos, so each of the two lists below
            // stays in pos order.
            Cursor cursor = db
                    .query("select id, group_name, pos, icon_key from GroupTable where in_use = 1 order by pos");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int nameIndex = cursor.getColumnIndexOrThrow("group_name");
            int iconIndex = cursor.getColumnIndexOrThrow("icon_key");
            int posIndex = cursor.getColumnIndexOrThrow("pos");
            List noGroupAppDrawerView = new ArrayList();
            SmartItemInfo appInfo;
            do {
                if (!cursor.moveToNext()) {
                    break;
                }
                int id = cursor.getInt(idIndex);
                // Groups with id 5 or 6 are skipped and never get a view; setDragHelper skips the
                // same two ids.
                if (id != 5 && id != 6) {
                    SmartItemInfo tmpInfo = new SmartItemInfo();
                    tmpInfo.id = id;
                    tmpInfo.title = cursor.getString(nameIndex);
                    tmpInfo.iconKey = cursor.getString(iconIndex);
                    tmpInfo.pos = cursor.getInt(posIndex);
                    // Splits system groups from user groups so they can be placed after them.
                    if (AppGroupManager.isSystemGroup(tmpInfo.id)) {
                        groupAppDrawerView.add(tmpInfo);
                    } else {
                        noGroupAppDrawerView.add(tmpInfo);
                    }
                }
            } while (true);
            cursor.close();
            // User groups come first and system groups follow. Example: rows in pos order [system
            // S1, user A, system S2, user B] give [A, B, S1, S2].
            noGroupAppDrawerView.addAll(groupAppDrawerView);
            CategoryItemView categoryItemView;
            // 在方框内添加行
            for (Iterator iterator = noGroupAppDrawerView.iterator(); iterator
                    .hasNext(); itemsContainer.addView(categoryItemView)) {
                appInfo = (SmartItemInfo) iterator.next();
                // The for-update clause adds each view to the container after its body runs, so
                // container order matches categoryItems order.
                categoryItemView = createCategoryItem(appInfo.id, appInfo.pos,
                        "C", appInfo.title, appInfo.iconKey);
                categoryItems.add(categoryItemView);
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // The add button is appended after every item, so it ends up as the container's last
        // child.
        addAddButton();
    }

    /**
     * Returns the cached view for id if there is one, and in that case pos, categoryType,
     * groupName and iconKey are ignored. Otherwise it inflates a new item, stores the group id as
     * its position and pos as its sort index, wires the shared listeners, and caches it under id.
     */
    private CategoryItemView createCategoryItem(int id, int pos,
            String categoryType, String groupName, String iconKey) {
        CategoryItemView categoryItemView;
        // Keys are autoboxed Integers, so the delete branch must remove with Integer.valueOf of
        // the same id.
        if (itemCache.get(id) != null) {
            categoryItemView = (CategoryItemView) itemCache.get(id);
        } else {
            categoryItemView = (CategoryItemView) inflater.inflate(
                    R.layout.panda_box_category_item, null);
            categoryItemView.setPosition(id);
            categoryItemView.setSortIndex(pos);
            categoryItemView.setCategoryType(categoryType);
            categoryItemView.setTitle(groupName);
            categoryItemView.setCategoryIcon(iconKey);
            categoryItemView.getHeaderLayout()
                    .setOnClickListener(itemClickListener);
            categoryItemView.getHeaderLayout().setOnLongClickListener(
                    itemLongClickListener);
            categoryItemView.getContentView().setGridSize(4, 3);
            // The content grid's add-item click comes back to onAddItemClick with this category's
            // id.
            categoryItemView.getContentView().setOnAddItemClickListener(this);
            categoryItemView.getEditButton().setOnClickListener(deleteListener);
            categoryItemView.getDeleteButton().setOnClickListener(
                    moveToListener);
            categoryItemView.getUpButton().setOnClickListener(moveUpListener);
            categoryItemView.getDownButton().setOnClickListener(
                    moveDownListener);
            categoryItemView.getMoreButton().setOnClickListener(renameListener);
            // System groups get the inactive title color, a visible edit button and a hidden more
            // button.
            if (AppGroupManager.isSystemGroup(id)) {
                categoryItemView.setInactiveTextColor();
                categoryItemView.getEditButton().setVisibility(
                        View.VISIBLE);
                categoryItemView.getMoreButton().setVisibility(View.GONE);
            }
            itemCache.put(id, categoryItemView);
        }
        return categoryItemView;
    }

    /**
     * Inflates a new button on every call and overwrites addButtonView, which is what moveItem
     * relies on after removeAllViews.
     */
    private void addAddButton() {
        addButtonView = (LinearLayout) inflater.inflate(
                R.layout.panda_box_add_category_item, null);
        addButtonView.setBackgroundDrawable(backgroundProvider.getItemBackground());
        addButtonView.setOnClickListener(new AddCategoryClickListener(this));
        itemsContainer.addView(addButtonView);
    }

    /**
     * Rejects -1 with a log entry. Otherwise it hides this view and starts AddAppsActivity with
     * request 14410504; onActivityResult handles that result by reloading the target category.
     */
    @Override
    public final void onAddItemClick(int categoryId) {
        if (categoryId == -1) {
            Log.e("SmartHomeBox", "CategoryView OnAddItemClick() categoryId == -1!!!");
            return;
        }
        setVisibility(View.INVISIBLE);
        Intent intent = new Intent();
        intent.setClass(activity, AddAppsActivity.class);
        intent.putExtra("categoryId", categoryId);
        activity.startActivityForResult(intent, 14410504);
    }

    /**
     * 设置拖拽支持，并把各分类项注册到其中
     * 
     * @param dragHelper 拖拽支持方法集
     */
    public final void setDragHelper(DragHelper dragHelper) {
        // Uses the scroll view as both the drag container and the auto-scroller, and lets the
        // scroll view pass drag events to the helper. scrollView exists only after
        // onFinishInflate.
        this.dragHelper = dragHelper;
        this.dragHelper.setDragContainer(scrollView);
        this.dragHelper.setDragScroller((DragScroller) scrollView);
        scrollView.setDragListener(dragHelper);

        if (dragHelper != null) {
            // Registers every existing item except ids 5 and 6 as a drop target. Items added later
            // are registered in the add-category result branch.
            for (Iterator iterator = categoryItems.iterator(); iterator.hasNext();) {
                CategoryItemView categoryItemView = (CategoryItemView) iterator.next();
                if (categoryItemView.getPosition() != 5
                        && categoryItemView.getPosition() != 6) {
                    categoryItemView.getContentView().setDragHelper(dragHelper);
                    dragHelper.addDropTarget((DropTarget) categoryItemView);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        // Touch handling is fully delegated, so dragHelper must be set before the first touch
        // event.
        return dragHelper.interceptTouchEvent(motionevent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        return dragHelper.handleTouchEvent(motionevent);
    }

    /**
     * Swaps two list entries: newPosition's item takes oldItem's sort index and the other way
     * round, in the database and in memory. The list and the container are then rebuilt. Callers
     * pass adjacent positions.
     */
    private void moveItem(int oldPosition, int newPosition,
            CategoryItemView oldItem) {
        CategoryItemView newItem = (CategoryItemView) categoryItems
                .get(newPosition);
        AppGroupDb db = null;
        try {
            db = new AppGroupDb(mContext);
            // Both pos updates go in one batch, keyed by group id (getPosition) with the other
            // item's sort index. Example: A(id 7, sort 3) and B(id 9, sort 4) give id 7 → pos 4
            // and id 9 → pos 3.
            db.executeBatch(
                    new String[] {
                            GroupSql.updatePosition(oldItem.getPosition(),
                                    newItem.getSortIndex()),
                            GroupSql.updatePosition(newItem.getPosition(),
                                    oldItem.getSortIndex())
                    });
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Mirrors the database swap on the views so later moves read current values.
        int sortIndex = newItem.getSortIndex();
        newItem.setSortIndex(oldItem.getSortIndex());
        oldItem.setSortIndex(sortIndex);
        // Removing at oldPosition and inserting at newPosition swaps two adjacent entries.
        // Example: [X, A, B] with old 1 and new 2 becomes [X, B, A].
        categoryItems.remove(oldPosition);
        categoryItems.add(newPosition, oldItem);
        // removeAllViews also drops the add button, so addAddButton must run after the items to
        // put a new one last.
        itemsContainer.removeAllViews();
        for (Iterator iterator = categoryItems.iterator(); iterator.hasNext(); itemsContainer
                .addView((CategoryItemView) iterator.next()))
            ;
        // Also sets resultChanged on the manager activity so it can tell that the order changed.
        addAddButton();
        ((CategoryManagerActivity) activity).resultChanged = true;
    }

    /**
     * 返回按钮所属分类项在列表中的位置，找不到时为 -1
     */
    private int indexOfItem(View button) {
        // Compares by identity with the button's tag, so each button's tag must be the
        // CategoryItemView it belongs to.
        for (int i = 0; i < categoryItems.size(); i++) {
            if (categoryItems.get(i) == button.getTag()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将按钮所属的分类项上移一位
     */
    void moveUp(View button) {
        // The first item cannot move up; a toast is shown instead.
        if (categoryItems.get(0) != button.getTag()) {
            int index = indexOfItem(button);
            if (index != -1) {
                moveItem(index, index - 1, (CategoryItemView) button.getTag());
            }
            // Reported whenever the tagged item is not first, even when indexOfItem finds nothing.
            StatsReporter.report(2005, null);
            return;
        }
        ToastUtil.show(mContext, R.string.category_up_unavaiable);
    }

    /**
     * 将按钮所属的分类项下移一位
     */
    void moveDown(View button) {
        // The last item cannot move down; the add button is not in categoryItems, so it does not
        // count as last.
        if (categoryItems.get(categoryItems.size() - 1) != button.getTag()) {
            int index = indexOfItem(button);
            if (index != -1) {
                moveItem(index, index + 1, (CategoryItemView) button.getTag());
            }
            StatsReporter.report(2005, null);
            return;
        }
        ToastUtil.show(mContext, R.string.category_down_unavaiable);
    }

    /**
     * 显示分类项的操作菜单
     */
    void showMenuDialog(CategoryItemView item) {
        // The builder's title is used only when the dialog is first created; later calls set the
        // title and icon on the reused dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(item.getTitle());
        builder.setInverseBackgroundForced(true);
        // The dialog, list and adapter are created once and reused for every item.
        if (menuDialog == null) {
            menuDialog = builder.create();
        }
        if (menuListView == null) {
            menuListView = new ListView(context);
        }
        if (menuAdapter == null) {
            menuAdapter = new CategoryMenuAdapter(this, context);
        }
        menuListView.setDrawingCacheBackgroundColor(-1);
        menuListView.setCacheColorHint(0);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(menuItemClickListener);
        menuDialog.setIcon(IconCache.getInstance().getDrawable(item.getCategoryIcon()));
        menuDialog.setTitle(item.getTitle());
        // Zero spacing around the list inside the dialog.
        menuDialog.setView(menuListView, 0, 0, 0, 0);
        menuDialog.show();
    }

    /**
     * 打开修改分类名称&图标的界面
     */
    void startRename(CategoryItemView item) {
        // Only category type "C" can be renamed, and every item created here uses "C". The extras
        // come from the static selectedItem, not from item, so selectedItem must already point at
        // the item.
        if ("C".equals(item.getCategoryType())) {
            setVisibility(View.INVISIBLE);
            Intent intent = new Intent();
            intent.setClass(context, AddOrRenameCategoryActivity.class);
            intent.putExtra("categoryId", selectedItem.getPosition());
            intent.putExtra("categoryTitle", selectedItem.getTitle());
            intent.putExtra("categoryHeaderIconName", selectedItem.getCategoryIcon());
            // The result comes back to the 75910504 branch of onActivityResult.
            activity.startActivityForResult(intent, 75910504);
        }
    }

    /**
     * Sets only the flag; restoreScrollPosition scrolls only when newlyAddedItem is also set.
     */
    void markNeedsScroll() {
        needsScroll = true;
    }

    /**
     * Dispatches on the request code. For each branch except 50950504, a non-OK result or null
     * data leaves everything unchanged. Item ids are matched against getPosition, which holds the
     * group id.
     */
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == 50950504) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        // The ids are kept in fields only for the loop below and reset to -1
                        // afterwards.
                        selectedCategoryId = data.getIntExtra("categoryId", -1);
                        targetCategoryId = data.getIntExtra(
                                "targetCategoryId", -1);
                        for (int i = 0; i < categoryItems.size(); i++) {
                            CategoryItemView itemView = (CategoryItemView) categoryItems
                                    .get(i);
                            // Every header background is reset, but only the source and target
                            // categories reload their apps.
                            itemView.resetHeaderBackground();
                            if (itemView.getPosition() == selectedCategoryId
                                    || itemView.getPosition() == targetCategoryId) {
                                // A fresh database handle per reload, closed right after loading.
                                AppGroupDb db = new AppGroupDb(context);
                                itemView.getContentView().setItems(
                                        AppIconLoader.loadGroupApps(
                                                itemView.getPosition(),
                                                db,
                                                ((LauncherApplication) activity
                                                        .getApplication()).iconCache));
                                db.close();
                            }
                        }
                        selectedCategoryId = -1;
                        targetCategoryId = -1;
                        StatsReporter.report(2007, null);
                    }
                    break;
                default:
                    break;
            }
            // Runs for every result code of this request.
            addButtonView.setBackgroundDrawable(backgroundProvider.getItemBackground());
            return;
        } else if (requestCode == 14410504) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        // Result of onAddItemClick: the target grid reloads now and every other
                        // grid is only marked dirty.
                        targetCategoryId = data.getIntExtra("targetCategoryId",
                                -1);
                        for (int i = 0; i < categoryItems.size(); i++) {
                            CategoryItemView itemView = (CategoryItemView) categoryItems
                                    .get(i);
                            if (itemView.getPosition() == targetCategoryId) {
                                AppGroupDb db = new AppGroupDb(context);
                                itemView.getContentView().setItems(
                                        AppIconLoader.loadGroupApps(
                                                itemView.getPosition(),
                                                db,
                                                ((LauncherApplication) activity
                                                        .getApplication()).iconCache));
                                db.close();
                            } else {
                                itemView.getContentView()
                                        .markDirty();
                            }
                        }
                        targetCategoryId = -1;
                        StatsReporter.report(2007, null);
                    }
                    break;
                default:
                    break;
            }
            // 添加分类
        } else if (requestCode == 14430504) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        String categoryHeaderIconName = data
                                .getStringExtra("categoryHeaderIconName");
                        String categoryTitle = data
                                .getStringExtra("categoryTitle");
                        // Both the icon name and the title are required; if either is empty,
                        // nothing is added.
                        if (AppInstallUtils
                                .isEmpty((CharSequence) categoryHeaderIconName)
                                || AppInstallUtils.isEmpty((CharSequence) categoryTitle)) {
                            break;
                        }
                        // ids[0] is used as the new group id and ids[1] as its pos, matching
                        // createCategoryItem's id and pos parameters.
                        int ids[] = IconDbWriter.addGroup(context,
                                new ArrayList(), categoryTitle,
                                categoryHeaderIconName);
                        // The add button is taken out and re-added after the new item so it stays
                        // the last child.
                        if (addButtonView != null) {
                            itemsContainer.removeView(addButtonView);
                        }
                        CategoryItemView categoryItemView = createCategoryItem(
                                ids[0], ids[1], "C", categoryTitle,
                                categoryHeaderIconName);
                        // setActivity only covered items that existed when it ran, so a new item
                        // needs the activity set here.
                        categoryItemView.setManagerActivity(activity);
                        if (dragHelper != null) {
                            categoryItemView.getContentView().setDragHelper(
                                    dragHelper);
                            dragHelper.addDropTarget((DropTarget) categoryItemView);
                        }
                        // Makes the next restoreScrollPosition call scroll to the new item.
                        newlyAddedItem = categoryItemView;
                        needsScroll = true;
                        categoryItems.add(categoryItemView);
                        itemsContainer.addView(categoryItemView);
                        if (addButtonView != null) {
                            itemsContainer.addView(addButtonView);
                            addButtonView.setBackgroundDrawable(backgroundProvider
                                    .getItemBackground());
                        }
                        // Header backgrounds of all items are reset after the list grows.
                        Iterator iterator1 = categoryItems.iterator();
                        while (iterator1.hasNext()) {
                            CategoryItemView categoryItemItem = (CategoryItemView) iterator1
                                    .next();
                            categoryItemItem.resetHeaderBackground();
                        }
                        StatsReporter.report(2002, null);
                    }
                    break;
                default:
                    break;
            }
            // 修改分类名称&图标
        } else if (requestCode == 75910504) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        String categoryHeaderIconName = data
                                .getStringExtra("categoryHeaderIconName");
                        String categoryTitle = data
                                .getStringExtra("categoryTitle");
                        if (AppInstallUtils
                                .isEmpty((CharSequence) categoryHeaderIconName)
                                || AppInstallUtils.isEmpty((CharSequence) categoryTitle)) {
                            break;
                        }
                        // Updates the group whose id is held by selectedItem. The view changes
                        // only when updateGroup returns true, but the stat is reported either way.
                        boolean isInserted = IconDbWriter.updateGroup(context,
                                categoryTitle, categoryHeaderIconName,
                                selectedItem.getPosition());
                        if (isInserted) {
                            selectedItem
                                    .setCategoryIcon(categoryHeaderIconName);
                            selectedItem.setTitle(categoryTitle);
                        }
                        StatsReporter.report(2004, null);
                    }
                    break;
                default:
                    break;
            }
            // 删除分类
        } else if (requestCode == 45950504) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        selectedCategoryId = data.getIntExtra("categoryId", -1);
                        targetCategoryId = data.getIntExtra(
                                "targetCategoryId", -1);
                        // Removes the selected group from the database, passing the target id as
                        // well.
                        AppGroupManager.removeGroup(context,
                                selectedCategoryId, targetCategoryId);
                        if (dragHelper != null) {
                            // selectedItem must be the deleted item; it is removed from drop
                            // targets, the cache, the list and the container in turn.
                            dragHelper.removeDropTarget((DropTarget) selectedItem);
                        }
                        itemCache.remove(Integer
                                .valueOf(selectedItem.getPosition()));
                        categoryItems.remove(selectedItem);
                        itemsContainer.removeView(selectedItem);
                        for (int i = 0; i < categoryItems.size(); i++) {
                            CategoryItemView itemView = (CategoryItemView) categoryItems
                                    .get(i);
                            if (itemView.getPosition() == targetCategoryId) {
                                // The target grid reloads only if it is on screen; otherwise it is
                                // marked dirty.
                                if (itemView.getContentView().isShown()) {
                                    AppGroupDb db = new AppGroupDb(context);
                                    itemView.getContentView().setItems(
                                            AppIconLoader.loadGroupApps(
                                                    itemView.getPosition(),
                                                    db,
                                                    ((LauncherApplication) activity
                                                            .getApplication()).iconCache));
                                    db.close();
                                } else {
                                    itemView.getContentView()
                                            .markDirty();
                                }
                            }
                        }
                        StatsReporter.report(2003, null);
                        // This break is inside the null check; with null data, control falls
                        // through to default, which also breaks.
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Passes the activity to each existing item; items added later get it in the add-category
     * branch.
     */
    public final void setActivity(Activity activity) {
        this.activity = activity;
        for (int i = 0; i < categoryItems.size(); i++) {
            ((CategoryItemView) categoryItems.get(i))
                    .setManagerActivity(activity);
        }
    }

    /**
     * Scrolls to the newly added item's left/top, then clears both flags in every case, so each
     * add scrolls at most once.
     */
    @Override
    public final void restoreScrollPosition(CategoryScrollView scrollView) {
        if (needsScroll && newlyAddedItem != null) {
            scrollView
                    .scrollTo(newlyAddedItem.getLeft(),
                            newlyAddedItem.getTop());
        }
        needsScroll = false;
        newlyAddedItem = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The helper needs the window token, so setDragHelper must run before the view is
        // attached.
        dragHelper.setWindowToken(getWindowToken());
    }
}
