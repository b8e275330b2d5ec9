package com.nd.android.smarthome.multitouch;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

	/**
	 * Only the add-screen cell uses itemType 1; setHomeScreen skips it.
	 */
	private final int previewStyle = 1;

	/** drag layer */
	private DragLayer dragLayer;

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

	PreviewCache touchController;

	public LauncherItemInfo addScreenItem = null;

	private int previewCellWidth;

	private int previewCellHeight;

	/**
	 * One item per preview cell, in workspace screen order. When fewer than 9 screens exist, the
	 * add-screen item (itemType 1) comes last. Set to null when the preview is closed by action 4,
	 * and rebuilt by initPreviews.
	 */
	public ArrayList previewItems;

	private View.OnClickListener homeClickListener = new HomeButtonClickListener( this );

	private View.OnClickListener deleteClickListener = new DeleteScreenClickListener( this );

	private View.OnClickListener selectClickListener = new PreviewSelectListener( this );

	/**
	 * Number of real screens in the preview, shared by all instances. The add-screen cell always
	 * sits at slot screenCount.
	 */
	public static int screenCount;

	/**
	 * Constructor
	 * 
	 * @param paramLauncher
	 */
	public ScreenPreviewController( Launcher paramLauncher )
	{
		this.launcher = paramLauncher;
		this.dragLayer = this.launcher.getDragLayer();
		this.workspace = this.launcher.getWorkspace();
		this.inflater = this.launcher.getLayoutInflater();
		this.touchController = PreviewCache.getInstance( this.launcher );
	}

	/**
	 * set the specific view as default home screen
	 */
	final void setHomeScreen( View paramView, int viewIndex )
	{
		// Preview cells go to page j / 9 + 1. With at most 9 screens they all sit in child 1.
		PreviewCellLayout layout = (PreviewCellLayout) previewWorkspace.getChildAt( 1 );
		int i = layout.getChildCount();

		for ( int j = 0; j < i; j++ )
		{
			View view = layout.getChildAt( j );
			View btn = view.findViewById( R.id.homebtn );
			LauncherItemInfo info = (LauncherItemInfo) view.getTag();

			// Skips the add-screen cell. Every other cell loses its home mark so only one home
			// remains.
			if ( ( btn == null ) || ( info.itemType == 1 ) )
				continue;

			info.itemType = 0;
			btn.setBackgroundResource( R.drawable.preview_home_btn_selector );
		}

		paramView.setBackgroundResource( R.drawable.preview_home_btn_light );
		ConfigPrefs.getInstance();
		// Stores the new default screen and moves the workspace to it.
		ConfigPrefs.setDefaultScreen( viewIndex );
		workspace.setCurrentScreen( viewIndex );
		homeScreenIndex = viewIndex;
	}

	/**
	 * load the workspace of preview
	 */
	private void initPreviews()
	{
		previewDragLayer = (PreviewDragLayer) previewRoot.findViewById( R.id.drag_layer );

		previewWorkspace = (PreviewWorkspace) previewRoot.findViewById( R.id.workspace );
		PreviewCellLayout focusedPanel = (PreviewCellLayout) inflater.inflate( R.layout.preview_screen, null );
		previewDragLayer.setWorkspace( previewWorkspace );
		previewWorkspace.setDragLayer( previewDragLayer );
		previewWorkspace.setTouchController( touchController );
		previewWorkspace.setPreviewListener( this );
		previewWorkspace.addView( focusedPanel );
		touchController.addListener( previewWorkspace );
		homeScreenIndex = workspace.getHomeScreen();

		// Child 0 must exist, because the cell size used for the add-screen button is read from
		// it.
		if ( (ViewGroup) previewWorkspace.getChildAt( 0 ) == null )
			previewWorkspace.addDefaultScreen();

		focusedPanel = (PreviewCellLayout) previewWorkspace.getChildAt( 0 );
		previewCellWidth = focusedPanel.getCellWidth();
		previewCellHeight = focusedPanel.getCellHeight();

		previewItems = new ArrayList();
		int i = workspace.getChildCount();

		// Previews are laid out three per row. Screen 4 gets cellX 1, cellY 1 on page 1.
		for ( int j = 0; j < i; j++ )
		{
			CellLayout localObject2 = workspace.getCellLayout( j );
			View localView = this.inflater.inflate( R.layout.preview_layout, null, false );
			( (PreviewImageView) localView.findViewById( R.id.screenpreview ) )
					.setCellLayout( (CellLayout) localObject2 );

			if ( workspace.getCurrentScreen() == j )
			{
				localView.setBackgroundResource( R.drawable.preview_border_light );
			}
			else
			{
				localView.setBackgroundResource( R.drawable.preview_border );
			}

			localView.setOnClickListener( this.selectClickListener );

			this.deleteButton = ( (ImageButton) localView.findViewById( R.id.delbtn ) );
			this.deleteButton.setBackgroundResource( R.drawable.preview_del_btn_selector );

			this.deleteButton.setOnClickListener( this.deleteClickListener );

			LauncherItemInfo localObject3 = new LauncherItemInfo();
			( (LauncherItemInfo) localObject3 ).cellX = ( j % 3 );
			( (LauncherItemInfo) localObject3 ).cellY = ( j / 3 );
			( (LauncherItemInfo) localObject3 ).spanX = 1;
			( (LauncherItemInfo) localObject3 ).spanY = 1;
			this.homeButton = ( (ImageButton) localView.findViewById( R.id.homebtn ) );

			this.homeButton.setOnClickListener( this.homeClickListener );
			// The home screen's item is marked itemType 2 so deletion can move the home mark.
			if ( j == homeScreenIndex )
			{
				this.homeButton.setBackgroundResource( R.drawable.preview_home_btn_light );
				( (LauncherItemInfo) localObject3 ).itemType = 2;
			}
			else
			{
				this.homeButton.setBackgroundResource( R.drawable.preview_home_btn_selector );
			}

			this.previewItems.add( localObject3 );

			localView.setTag( localObject3 );

			previewWorkspace
					.addPreviewView( localView, j / 9 + 1, ( (LauncherItemInfo) localObject3 ).cellX,
							( (LauncherItemInfo) localObject3 ).cellY );
		}

		screenCount = this.previewItems.size();
		// The add-screen button is shown only below the 9-screen limit.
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

		// Repeated calls are ignored while the preview is shown.
		if ( previewShown )
		{
			return;
		}

		previewShown = true;

		if ( workspace == null )
		{
			return;
		}

		workspace.enterPreviewMode();
		workspace.lockScroll();

		launcher.workspaceLayer.setVisibility( View.INVISIBLE );
		( (View) launcher.dockbar.getParent() ).setVisibility( View.INVISIBLE );

		// flagW stays false while the preview is shown. hidePreview sets it back to true.
		com.nd.android.smarthome.core2.AppEnvironment.flagW = false;
		com.nd.android.smarthome.core2.AppEnvironment.init( launcher );

		previewRoot = inflater.inflate( R.layout.preview_home, null );
		ColorDrawable localColorDrawable = new ColorDrawable( -1342177280 );
		previewRoot.setBackgroundDrawable( localColorDrawable );

		try
		{
			initPreviews();
		}
		catch ( OutOfMemoryError localOutOfMemoryError )
		{
			Log.e( "com.nd.android.smarthome", "load wallpaper failed." );
			hidePreview();
			return;
		}

		dragLayer.addView( previewRoot );

		// The scale pivot is chosen from the current screen's column and row, 0, 0.5 or 1 on each
		// axis. Screen 5 gives the pivot (1.0, 0.5).
		int m = workspace.getCurrentScreen() % 9;
		this.previewRoot.startAnimation( AnimationFactory.createScaleFadeAnimation( 3.0F, 3.0F, 0.5F * ( m % 3 ),
				0.5F * ( m / 3 ), 400, null ) );
	}

	@Override
	public final boolean onAction( int actionCode )
	{
		boolean bConsumed = false;

		// Action code 4 is consumed only while the preview is shown.
		if ( ( actionCode == 4 ) && ( this.previewShown ) )
		{
			hidePreview();
			workspace.setSmoothScroll( true );

			// Deletions can leave the current screen index past the end. It is clamped to the last
			// screen.
			if ( workspace.getCurrentScreen() >= workspace.getChildCount() )
				workspace.snapToScreen( workspace.getChildCount() - 1, true );
			else
				workspace.snapToScreen( workspace.getCurrentScreen(), true );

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
		// Returns at once when the preview is not shown, so repeated calls are harmless.
		if ( !previewShown )
		{
			return;
		}

		previewShown = false;

		int i;
		// Drawing caches are disabled on every screen when leaving the preview.
		for ( i = 0; i < workspace.getChildCount(); i++ )
		{
			workspace.getCellLayout( i ).setDrawingCacheEnabled( false );
		}

		workspace.exitPreviewMode();
		workspace.unlockScroll();
		workspace.scroller.state = 0;

		( (View) launcher.dockbar.getParent() ).setVisibility( 0 );

		launcher.workspaceLayer.setVisibility( View.VISIBLE );

		com.nd.android.smarthome.core2.AppEnvironment.flagW = true;

		// previewRoot is null if the preview was never built.
		if ( previewRoot != null )
		{
			dragLayer.removeView( previewRoot );
			previewRoot.clearAnimation();
		}

		if ( previewWorkspace != null )
		{
			i = previewWorkspace.getChildCount();

			for ( int j = 0; j < i; j++ )
			{
				PreviewCellLayout localPreviewCellLayout = (PreviewCellLayout) previewWorkspace.getChildAt( j );

				// Clears each preview image's background so the preview no longer holds those
				// drawables.
				for ( int k = 0; k < localPreviewCellLayout.getChildCount(); k++ )
				{
					localPreviewCellLayout.getChildAt( k ).findViewById( R.id.screenpreview )
							.setBackgroundDrawable( null );
				}
			}

		}
	}

	/**
	 * Appends a preview cell for a new screen at slot screenCount. The caller increments
	 * screenCount afterwards.
	 */
	public final void addScreen()
	{
		View localView = this.inflater.inflate( R.layout.preview_layout, null, false );

		localView.setBackgroundResource( R.drawable.preview_border );

		localView.setOnClickListener( this.selectClickListener );

		this.homeButton = ( (ImageButton) localView.findViewById( R.id.homebtn ) );
		this.homeButton.setBackgroundResource( R.drawable.preview_home_btn_selector );

		this.homeButton.setOnClickListener( this.homeClickListener );

		this.deleteButton = ( (ImageButton) localView.findViewById( R.id.delbtn ) );
		this.deleteButton.setBackgroundResource( R.drawable.preview_del_btn_selector );

		this.deleteButton.setOnClickListener( this.deleteClickListener );

		LauncherItemInfo localObject1 = new LauncherItemInfo();
		( (LauncherItemInfo) localObject1 ).cellX = ( screenCount % 3 );
		( (LauncherItemInfo) localObject1 ).cellY = ( screenCount / 3 );
		( (LauncherItemInfo) localObject1 ).spanX = 1;
		( (LauncherItemInfo) localObject1 ).spanY = 1;

		this.previewItems.add( localObject1 );

		localView.setTag( localObject1 );

		previewWorkspace.addPreviewView( localView, screenCount / 9 + 1, ( (LauncherItemInfo) localObject1 ).cellX,
				( (LauncherItemInfo) localObject1 ).cellY );
	}

	/**
	 * Adds the add-screen cell at slot screenCount, sized to the cell size read in initPreviews.
	 * addScreenItem then refers to this new cell.
	 */
	public final void addAddScreenButton()
	{
		View localView = this.inflater.inflate( R.layout.preview_layout, null, false );

		View localObject2 = localView.findViewById( R.id.screenpreview );
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams( this.previewCellWidth,
				this.previewCellHeight );

		( (View) localObject2 ).setLayoutParams( localLayoutParams );

		localView.setBackgroundResource( R.drawable.preview_addscreen_port_selector );

		localView.setOnClickListener( new AddScreenClickListener( this ) );

		this.addScreenItem = new LauncherItemInfo();
		this.addScreenItem.cellX = ( screenCount % 3 );
		this.addScreenItem.cellY = ( screenCount / 3 );
		this.addScreenItem.spanX = 1;
		this.addScreenItem.spanY = 1;
		this.addScreenItem.itemType = 1;

		this.previewItems.add( this.addScreenItem );

		localView.setTag( this.addScreenItem );

		previewWorkspace.addPreviewView( localView, screenCount / 9 + 1, this.addScreenItem.cellX,
				this.addScreenItem.cellY );
	}

}
