/*
 * Queries a live folder's content URI on a background thread, sorted by name, and binds the
 * resulting cursor to the folder through a LiveFolderAdapter. The folder is held by a weak
 * reference, so the task does not keep it alive. A cursor that is not handed to an adapter is
 * closed, whether the task was cancelled or the folder has gone.
 */
package com.nd.android.smarthome.launcher;

import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

final class LiveFolderQueryTask extends AsyncTask
{
  private final WeakReference folderRef;
  private LiveFolderInfo request;

  LiveFolderQueryTask(LiveFolder folder)
  {
    this.folderRef = new WeakReference(folder);
  }

  private Cursor queryCursor(LiveFolderInfo[] requests)
  {
    LiveFolder folder = (LiveFolder)this.folderRef.get();
    if (folder != null)
    {
      // Only the first request is used. It is stored in a field because onPostExecute needs it to
      // build the adapter.
      this.request = requests[0];
      try
      {
        return folder.launcher.getContentResolver().query(this.request.uri, null, null, null, "name ASC");
      }
      catch (Exception e)
      {
        // A failed query is logged and yields null, which onPostExecute treats as nothing to bind.
        e.printStackTrace();
      }
    }
    return null;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    LiveFolderInfo[] requests = (LiveFolderInfo[])params;
    return queryCursor(requests);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Cursor cursor = (Cursor)result;
    if (!isCancelled())
    {
      if (cursor != null)
      {
        LiveFolder folder = (LiveFolder)this.folderRef.get();
        if (folder != null)
        {
          Launcher launcher = folder.launcher;
          LiveFolderAdapter adapter = new LiveFolderAdapter(launcher, this.request, cursor);
          folder.bind(adapter);
        }
        else
        {
          // The folder was collected while the query ran, so the cursor has no owner and must be
          // closed here.
          cursor.close();
        }
      }
    }
    else if (cursor != null)
    {
      cursor.close();
    }
  }

  @Override
  protected final void onCancelled(Object result)
  {
    Cursor cursor = (Cursor)result;
    if (cursor != null)
    {
      cursor.close();
    }
  }
}
