/*
 * Handler that treats every message alike, ignoring its contents: it makes the workspace's
 * smart-groups container invisible and plays the workspace's hide animation on it.
 */
package com.nd.android.smarthome.launcher;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WorkspaceHideHandler extends Handler
{

	private Workspace workspace;

	WorkspaceHideHandler( Workspace workspace )
	{
		this.workspace = workspace;
	}

	@Override
	public final void handleMessage( Message msg )
	{
		this.workspace.smartGroupsContainer.setVisibility( View.INVISIBLE );
		this.workspace.smartGroupsContainer.startAnimation( this.workspace.hideAnimation );
	}

}
