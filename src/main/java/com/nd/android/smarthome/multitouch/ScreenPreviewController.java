/*
 * Builds and manages a grid of workspace screen previews laid over the launcher's drag layer.
 * showPreview hides the workspace layer and dock, inflates the preview root and calls
 * initPreviews, which makes one cell per workspace screen at column j % 3 and row j / 3, plus an
 * add-screen cell while fewer than nine screens exist. The click listeners held here call back
 * into setHomeScreen, addScreen, addAddScreenButton and hidePreview, and locate a screen by its
 * LauncherItemInfo's index in previewItems. hidePreview, reached directly or through onAction on
 * the back key, undoes the visibility and scroll changes and detaches the root.
 */
package com.nd.android.smarthome.multitouch;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.launcher.CellLayout;
import com.nd.android.smarthome.launcher.DragLayer;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherItemInfo;
import com.nd.android.smarthome.launcher.Workspace;
import com.nd.android.smarthome.multitouch.cache.PreviewCache;
import com.nd.android.smarthome.multitouch.view.PreviewCellLayout;
import com.nd.android.smarthome.multitouch.view.PreviewDragLayer;
import com.nd.android.smarthome.multitouch.view.PreviewImageView;
import com.nd.android.smarthome.multitouch.view.PreviewWorkspace;
import com.nd.android.smarthome.ui.ActionListener;
import com.nd.android.smarthome.utils.AnimationFactory;

import java.util.ArrayList;

/**
 * Controller class work like coordinator, it will coordinate among all views.
 * 
 */
public final class ScreenPreviewController implements ActionListener
{

	/** launcher */
	Launcher launcher;

	private final int previewStyle = 1;

	/** drag layer */
	private DragLayer dragLayer;

	/**
	 * Paged container of the preview cells; the home-screen and delete logic read the page at
	 * child index 1.
	 */
	PreviewWorkspace previewWorkspace;

	private View previewRoot;

	private PreviewDragLayer previewDragLayer;

	/** workspace */
	public Workspace workspace;

	/** preview home screen index */
	private int homeScreenIndex;

	private ImageButton homeButton;

	private ImageButton deleteButton;

	public boolean previewShown = false;

	private LayoutInflater inflater;

	/**
	 * Shared PreviewCache instance; the preview workspace registers as its listener, and cells
	 * that are deleted or consumed are removed from it by item.
	 */
	PreviewCache touchController;

	/**
	 * Item of the most recently added add-screen cell, marked itemType 1 so setHomeScreen leaves
	 * it alone.
	 */
	public LauncherItemInfo addScreenItem = null;

	/**
	 * Cell size of the first preview page, captured in initPreviews and given to the add-screen
	 * cell's image.
	 */
	private int previewCellWidth;

	private int previewCellHeight;

	/**
	 * One LauncherItemInfo per preview cell in workspace order, with the add-screen item, when
	 * present, last, so a cell's index here is its workspace screen index. Rebuilt by each
	 * initPreviews and set to null by onAction.
	 */
	public ArrayList previewItems;

	private View.OnClickListener homeClickListener = new HomeButtonClickListener( this );

	private View.OnClickListener deleteClickListener = new DeleteScreenClickListener( this );

	private View.OnClickListener selectClickListener = new PreviewSelectListener( this );

	/**
	 * Number of real screens shown, excluding the add-screen cell; static, so every controller and
	 * the listeners share it. It is also the grid slot for the next cell added.
	 */
	public static int screenCount;

	/**
	 * Constructor
	 * 
	 * @param launcher
	 */
	public ScreenPreviewController( Launcher launcher )
	{
		this.launcher = launcher;
		this.dragLayer = this.launcher.getDragLayer();
		this.workspace = this.launcher.getWorkspace();
		this.inflater = this.launcher.getLayoutInflater();
		this.touchController = PreviewCache.getInstance( this.launcher );
	}

	/**
	 * set the specific view as default home screen
	 */
	final void setHomeScreen( View button, int viewIndex )
	{
		// Resets every cell on preview page 1 that has a home button, except the add-screen item
		// (itemType 1), to itemType 0 and the normal button look; callers set itemType 2 on the
		// new home item after this returns.
		PreviewCellLayout layout = (PreviewCellLayout) previewWorkspace.getChildAt( 1 );
		int childCount = layout.getChildCount();

		for ( int j = 0; j < childCount; j++ )
		{
			View view = layout.getChildAt( j );
			View btn = view.findViewById( R.id.homebtn );
			LauncherItemInfo info = (LauncherItemInfo) view.getTag();

			if ( ( btn == null ) || ( info.itemType == 1 ) )
				continue;

			info.itemType = 0;
			btn.setBackgroundResource( R.drawable.preview_home_btn_selector );
		}

		// Only the chosen button is lit; its index is then saved as the default screen, made the
		// workspace's current screen and kept in homeScreenIndex.
		button.setBackgroundResource( R.drawable.preview_home_btn_light );
		ConfigPrefs.getInstance();
		ConfigPrefs.setDefaultScreen( viewIndex );
		workspace.setCurrentScreen( viewIndex );
		homeScreenIndex = viewIndex;
	}

	/**
	 * load the workspace of preview
	 */
	private void initPreviews()
	{
		// Links the preview drag layer, workspace and cache to each other before any cell exists,
		// then adds one inflated page.
		previewDragLayer = (PreviewDragLayer) previewRoot.findViewById( R.id.drag_layer );

		previewWorkspace = (PreviewWorkspace) previewRoot.findViewById( R.id.workspace );
		PreviewCellLayout focusedPanel = (PreviewCellLayout) inflater.inflate( R.layout.preview_screen, null );
		previewDragLayer.setWorkspace( previewWorkspace );
		previewWorkspace.setDragLayer( previewDragLayer );
		previewWorkspace.setTouchController( touchController );
		previewWorkspace.setPreviewListener( this );
		previewWorkspace.addView( focusedPanel );
		touchController.addListener( previewWorkspace );
		// Read before the loop so the matching cell is lit and marked itemType 2.
		homeScreenIndex = workspace.getHomeScreen();

		if ( previewWorkspace.getChildAt( 0 ) == null )
			previewWorkspace.addDefaultScreen();

		// The cell size is measured on page 0 once a default page is ensured.
		focusedPanel = (PreviewCellLayout) previewWorkspace.getChildAt( 0 );
		previewCellWidth = focusedPanel.getCellWidth();
		previewCellHeight = focusedPanel.getCellHeight();

		previewItems = new ArrayList();
		int childCount = workspace.getChildCount();

		// One preview per workspace screen, in order, so cell j stands for screen j; the current
		// screen gets the light border.
		for ( int j = 0; j < childCount; j++ )
		{
			CellLayout cellLayout = workspace.getCellLayout( j );
			View previewView = this.inflater.inflate( R.layout.preview_layout, null, false );
			( (PreviewImageView) previewView.findViewById( R.id.screenpreview ) )
					.setCellLayout( cellLayout );

			if ( workspace.getCurrentScreen() == j )
			{
				previewView.setBackgroundResource( R.drawable.preview_border_light );
			}
			else
			{
				previewView.setBackgroundResource( R.drawable.preview_border );
			}

			previewView.setOnClickListener( this.selectClickListener );

			// These fields are overwritten for each cell and end up holding the last cell's
			// buttons; the listeners reach their own cell through getParent instead.
			this.deleteButton = ( (ImageButton) previewView.findViewById( R.id.delbtn ) );
			this.deleteButton.setBackgroundResource( R.drawable.preview_del_btn_selector );

			this.deleteButton.setOnClickListener( this.deleteClickListener );

			LauncherItemInfo item = new LauncherItemInfo();
			// Slots run three columns wide: screen 5 gets cellX 2 and cellY 1, and 5 / 9 + 1 = 1
			// as the addPreviewView argument.
			item.cellX = ( j % 3 );
			item.cellY = ( j / 3 );
			item.spanX = 1;
			item.spanY = 1;
			this.homeButton = ( (ImageButton) previewView.findViewById( R.id.homebtn ) );

			this.homeButton.setOnClickListener( this.homeClickListener );
			if ( j == homeScreenIndex )
			{
				this.homeButton.setBackgroundResource( R.drawable.preview_home_btn_light );
				item.itemType = 2;
			}
			else
			{
				this.homeButton.setBackgroundResource( R.drawable.preview_home_btn_selector );
			}

			this.previewItems.add( item );

			previewView.setTag( item );

			previewWorkspace
					.addPreviewView( previewView, j / 9 + 1, item.cellX,
							item.cellY );
		}

		// Counted before the add-screen item is appended, so screenCount excludes it; at nine or
		// more screens no add cell is made.
		screenCount = this.previewItems.size();
		if ( screenCount < 9 )
		{
			addAddScreenButton();
		}

		previewWorkspace.requestLayout();
		previewWorkspace.refreshLayout();
	}

	/**
	 * Show preview
	 */
	public final void showPreview()
	{

		// Calls made while the preview is already shown do nothing; the flag is raised before any
		// view work.
		if ( previewShown )
		{
			return;
		}

		previewShown = true;

		if ( workspace == null )
		{
			return;
		}

		// Puts the workspace into preview mode with scrolling locked, then hides the workspace
		// layer and the dock's parent view behind the preview.
		workspace.enterPreviewMode();
		workspace.lockScroll();

		launcher.workspaceLayer.setVisibility( View.INVISIBLE );
		( (View) launcher.dockbar.getParent() ).setVisibility( View.INVISIBLE );

		// previewClosed stays false while the preview is shown. hidePreview sets it back to true.
		com.nd.android.smarthome.core2.AppEnvironment.previewClosed = false;
		com.nd.android.smarthome.core2.AppEnvironment.init( launcher );

		previewRoot = inflater.inflate( R.layout.preview_home, null );
		ColorDrawable background = new ColorDrawable( -1342177280 );
		previewRoot.setBackgroundDrawable( background );

		// If building the cells runs out of memory, hidePreview runs its full path because
		// previewShown is already true, restoring visibility and scrolling, and the root is never
		// added to the drag layer.
		try
		{
			initPreviews();
		}
		catch ( OutOfMemoryError e )
		{
			Log.e( "com.nd.android.smarthome", "load wallpaper failed." );
			hidePreview();
			return;
		}

		dragLayer.addView( previewRoot );

		// The animation arguments come from the current screen's slot in the 3x3 grid: screen 5
		// gives 0.5 * 2 = 1.0 and 0.5 * 1 = 0.5; screen 11 wraps to slot 2, giving 1.0 and 0.0.
		int slot = workspace.getCurrentScreen() % 9;
		this.previewRoot.startAnimation( AnimationFactory.createScaleFadeAnimation( 3.0F, 3.0F, 0.5F * ( slot % 3 ),
				0.5F * ( slot / 3 ), 400, null ) );
	}

	@Override
	public final boolean onAction( int actionCode )
	{
		boolean bConsumed = false;

		// The back key is consumed only while the preview is shown.
		if ( ( actionCode == KeyEvent.KEYCODE_BACK ) && ( this.previewShown ) )
		{
			hidePreview();
			workspace.setSmoothScroll( true );

			// Clamps the target to the last screen when the current index is past the end: current
			// 5 with 4 screens snaps to 3.
			if ( workspace.getCurrentScreen() >= workspace.getChildCount() )
				workspace.snapToScreen( workspace.getChildCount() - 1, true );
			else
				workspace.snapToScreen( workspace.getCurrentScreen(), true );

			// The list is dropped here; the next showPreview rebuilds it in initPreviews.
			previewItems = null;
			bConsumed = true;
		}
		return bConsumed;
	}

	/**
	 * Hide preview
	 */
	public final void hidePreview()
	{
		// Does nothing unless the preview is shown, so repeated calls have no further effect.
		if ( !previewShown )
		{
			return;
		}

		previewShown = false;

		int i;
		// Turns off drawing caches on every workspace screen, then reverses showPreview: leaves
		// preview mode, unlocks scrolling, resets the scroller state to 0 and shows the dock and
		// workspace layer again.
		for ( i = 0; i < workspace.getChildCount(); i++ )
		{
			workspace.getCellLayout( i ).setDrawingCacheEnabled( false );
		}

		workspace.exitPreviewMode();
		workspace.unlockScroll();
		workspace.scroller.state = 0;

		( (View) launcher.dockbar.getParent() ).setVisibility( View.VISIBLE );

		launcher.workspaceLayer.setVisibility( View.VISIBLE );

		com.nd.android.smarthome.core2.AppEnvironment.previewClosed = true;

		if ( previewRoot != null )
		{
			dragLayer.removeView( previewRoot );
			previewRoot.clearAnimation();
		}

		// Clears the background drawable of each preview image on every page, so the detached
		// preview views no longer hold them.
		if ( previewWorkspace != null )
		{
			i = previewWorkspace.getChildCount();

			for ( int j = 0; j < i; j++ )
			{
				PreviewCellLayout page = (PreviewCellLayout) previewWorkspace.getChildAt( j );

				for ( int k = 0; k < page.getChildCount(); k++ )
				{
					page.getChildAt( k ).findViewById( R.id.screenpreview )
							.setBackgroundDrawable( null );
				}
			}

		}
	}

	public final void addScreen()
	{
		// Builds a plain cell for a newly added screen, never lit or marked home; previewItems
		// must be non-null, as it is between showPreview and onAction.
		View previewView = this.inflater.inflate( R.layout.preview_layout, null, false );

		previewView.setBackgroundResource( R.drawable.preview_border );

		previewView.setOnClickListener( this.selectClickListener );

		this.homeButton = ( (ImageButton) previewView.findViewById( R.id.homebtn ) );
		this.homeButton.setBackgroundResource( R.drawable.preview_home_btn_selector );

		this.homeButton.setOnClickListener( this.homeClickListener );

		this.deleteButton = ( (ImageButton) previewView.findViewById( R.id.delbtn ) );
		this.deleteButton.setBackgroundResource( R.drawable.preview_del_btn_selector );

		this.deleteButton.setOnClickListener( this.deleteClickListener );

		// Placed at slot screenCount, which the caller has not yet incremented, so it takes the
		// slot the add-screen cell held.
		LauncherItemInfo item = new LauncherItemInfo();
		item.cellX = ( screenCount % 3 );
		item.cellY = ( screenCount / 3 );
		item.spanX = 1;
		item.spanY = 1;

		this.previewItems.add( item );

		previewView.setTag( item );

		previewWorkspace.addPreviewView( previewView, screenCount / 9 + 1, item.cellX,
				item.cellY );
	}

	public final void addAddScreenButton()
	{
		View previewView = this.inflater.inflate( R.layout.preview_layout, null, false );

		View preview = previewView.findViewById( R.id.screenpreview );
		// The image is given the cell size measured in initPreviews.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( this.previewCellWidth,
				this.previewCellHeight );

		preview.setLayoutParams( params );

		previewView.setBackgroundResource( R.drawable.preview_addscreen_port_selector );

		previewView.setOnClickListener( new AddScreenClickListener( this ) );

		// Appended last in previewItems at slot screenCount, so with 8 screens it lands at cellX 2
		// and cellY 2; itemType 1 keeps setHomeScreen from resetting it.
		this.addScreenItem = new LauncherItemInfo();
		this.addScreenItem.cellX = ( screenCount % 3 );
		this.addScreenItem.cellY = ( screenCount / 3 );
		this.addScreenItem.spanX = 1;
		this.addScreenItem.spanY = 1;
		this.addScreenItem.itemType = 1;

		this.previewItems.add( this.addScreenItem );

		previewView.setTag( this.addScreenItem );

		previewWorkspace.addPreviewView( previewView, screenCount / 9 + 1, this.addScreenItem.cellX,
				this.addScreenItem.cellY );
	}

}
