/*
 * Contract for a component attached to a launcher and workspace that reports activity and can be
 * reset or detached.
 */
package com.nd.android.smarthome.launcher;

public abstract interface LauncherStateListener
{
  public abstract void detach();
  
  public abstract boolean isActive();
  
  public abstract void attachWorkspace(Workspace2 workspace);
  
  public abstract void attachLauncher(Launcher launcher);
  
  public abstract void reset();
}
