/*
 * Lists the image files in the pictures directory in a Gallery, with a large ImageSwitcher
 * preview, and lets the user set or delete the selected picture. onCreate scans the directory into
 * the shared list WallpaperXmlParser.items, which wallpapers then refers to. Each selection
 * updates the position indicator and starts a BitmapLoadTask, cancelling any load still running.
 * Set goes through DisplayUtils.setWallpaper and then brings the Launcher forward; Delete asks for
 * confirmation and hands the work to DeleteWallpaperClickListener.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.ScreenInfo;
import com.nd.android.smarthome.utils.WallpaperXmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StaticWallpaperActivity extends Activity implements	View.OnClickListener,
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory
{
	Context context;

	/**
	 * Same list object as WallpaperXmlParser.items, so changes made through either are seen by
	 * both, and it stays null when onCreate skips the scan for lack of an SD card.
	 */
	List wallpapers;

	Gallery gallery;

	TextView indicator;
	
	ImageSwitcher switcher;

	/**
	 * Blocks repeated Set taps. It is cleared in onResume and after a failed attempt.
	 */
	private boolean applying;
	
	TextView noWallpaperHint;
	
	/**
	 * The loader for the latest selection; onItemSelected cancels a running one before starting
	 * another, and onDestroy cancels it outright.
	 */
	BitmapLoadTask loadTask;
	
	// 按屏幕一半的尺寸加载壁纸图片
	static Drawable loadWallpaperDrawable( Uri uri, Context context )
	{
		int[] screenSize = ScreenInfo.getInstance().getSmallSize();
		return ImageUtils.loadDrawable( uri, context, screenSize[0] / 2, screenSize[1] / 2 );
	}
	
	// 显示当前壁纸序号, 如 "2/5"
	static void refreshIndicator( StaticWallpaperActivity activity )
	{
		activity.indicator.setText( String.valueOf( activity.gallery.getSelectedItemPosition() + 1 ) + "/"
				+ activity.wallpapers.size() );
	}
	
	/**
	 * ImageSwitcher calls this for each child it creates, and the black background with fit-center
	 * scaling letterboxes pictures whose shape differs from the view.
	 */
	public View makeView()
	{
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor( Color.BLACK );
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER );
		imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		return imageView;
	}

	public void onClick(View v)
	{
		// An empty list stops both Set and Delete before either reads a gallery position.
		if( this.wallpapers == null || this.wallpapers.size() == 0 )
		{
			Toast.makeText( this.context, R.string.toast_no_wallpaper, Toast.LENGTH_SHORT ).show();
			return;
		}
		
		switch (v.getId())
		{
			case R.id.set:
				int position = this.gallery.getSelectedItemPosition();
				if (!this.applying)
				{
					this.applying = true;

					try
					{
						Uri uri = ( ( WallpaperItem ) this.wallpapers.get( position ) )
								.getImageUri();
						// Content URIs are opened as streams, while the plain paths built in
						// onCreate parse with no scheme and take the string branch.
						if( "content".equals( uri.getScheme() ) )
						{
							DisplayUtils.setWallpaper(this,
									this.getContentResolver().openInputStream(
											uri), this
											.getContentResolver()
											.openInputStream(uri));
						}
						else
						{
							DisplayUtils.setWallpaper( this, uri.toString() );
						}

						setResult(RESULT_OK);

						Intent intent = new Intent();
						intent.setClass( context, Launcher.class );
						this.context.startActivity( intent );
						// On success this returns RESULT_OK, brings the Launcher forward and
						// closes. An exception is logged and reported, and Set becomes usable again.
						finish();
					}
					catch (Exception e)
					{
						Log.e( "PandaHomePro.StaticWallpaperActivity",
										"Failed to set wallpaper: " + e);
						Toast.makeText( this.context, "Failed to set wallpaper", Toast.LENGTH_SHORT ).show();
						this.applying = false;
					}
				}
				break;
			case R.id.delete_static_wallpaper :
				// 删除一个壁纸
				final int pos = this.gallery.getSelectedItemPosition();
				
				AlertDialog alert = new AlertDialog.Builder(this.context)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle( R.string.alert_dialog_confirm_del_wallpaper )
						.setPositiveButton( R.string.common_button_confirm,
								new DeleteWallpaperClickListener(this,pos))
						.setNegativeButton( R.string.common_button_cancel,
								new EmptyDialogClickListener(this) ).create();
				
				alert.show();
				break;
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.static_wallpaper_activity );

		this.context = this;
		
		this.indicator = (TextView) findViewById( R.id.indicator );
		
		this.switcher = (ImageSwitcher) findViewById( R.id.wallpaper );
		this.switcher.setFactory( this );
		this.switcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));  
		this.switcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));  
		this.noWallpaperHint = (TextView) this.findViewById( R.id.no_wallpaper_hint );
		
		if( ! NetworkUtils.isSdcardAvailable() )
		{
			this.findViewById( R.id.no_wallpaper_hint ).setVisibility( View.VISIBLE );
			(( TextView )this.findViewById( R.id.no_wallpaper_hint )).setText( R.string.hint_no_sdcard );
			
			this.findViewById( R.id.set ).setOnClickListener( new NoSdcardHintListener(this) );
			this.findViewById( R.id.delete_static_wallpaper ).setOnClickListener( new NoSdcardClickListener(this) );
		}
		else
		{
			//取sdcard的壁纸
			File[] files = FileUtils.listFiles( AppEnvironment.picturesDir, FileUtils.fileFilter );
			// Each onCreate replaces the shared static list with a new one rather than appending
			// to the old one.
			WallpaperXmlParser.items = new ArrayList();
			if( files != null )
			{
				for ( int i = 0; i < files.length; i++ )
				{
					String name = FileUtils.getFileName( files[i].getAbsolutePath(), false );
					WallpaperItem item = new WallpaperItem();
					item.setName(name);
					// Parsing a plain absolute path gives a URI with no scheme, which the content
					// check in onClick relies on.
					item.setImageUri( Uri.parse( files[i].getAbsolutePath() ) );
					WallpaperXmlParser.items.add(item);
				}
			}
			
			this.wallpapers = WallpaperXmlParser.items;

			if( this.wallpapers.size() > 0 )
			{
				this.indicator.setText( "1/" + this.wallpapers.size() );
			}
			else
			{
				// With no files the preview is emptied and the hint shown, yet the gallery below
				// still gets its adapter.
				this.switcher.removeAllViews();
				this.noWallpaperHint.setVisibility( View.VISIBLE );
			}
			
			this.gallery = (Gallery) this.findViewById( R.id.gallery );
			this.gallery.setAdapter( new StaticWallpaperAdapter(this, this) );
			this.gallery.setOnItemSelectedListener( this );
			// Selection callbacks wait until a fling settles, so no load starts for each picture
			// flung past.
			this.gallery.setCallbackDuringFling( false );

			this.findViewById( R.id.set ).setOnClickListener(this);
			this.findViewById( R.id.delete_static_wallpaper ).setOnClickListener(this);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Only a task that has not finished is cancelled, and cancel(true) may also interrupt its
		// worker thread.
		if( this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED )
		{
			this.loadTask.cancel( true );
			loadTask = null;
		}
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id)
	{
		// A position outside the list, such as -1 after the list shrinks, clears the preview and
		// shows the hint instead of loading.
		if( position < 0 || this.wallpapers == null || position >= this.wallpapers.size() )
		{
			switcher.removeAllViews();
			this.noWallpaperHint.setVisibility( View.VISIBLE );
			return;
		}
		
		if( this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED )
		{
			// The running load is stopped through the task's own cancelLoad before a new one
			// starts, so a stale picture does not replace the new selection.
			this.loadTask.cancelLoad();
		}
		
		this.indicator.setText(String.valueOf(position + 1) + "/"
				+ this.wallpapers.size() );

		this.loadTask = ( BitmapLoadTask ) new BitmapLoadTask(this)
				.execute(position);
	}

	public void onNothingSelected(AdapterView parent)
	{
	}

	protected void onResume()
	{
		super.onResume();
		// Resetting the flag lets Set work again when the user comes back to this screen.
		this.applying = false;
	}
}
