/*
 * Builds the folder rename dialog and applies its result to the folder held in
 * launcher.pendingFolderInfo. createDialog must run before applyRename, because it assigns
 * nameInput. Every applyRename ends in resetRenameState, whether or not a name was entered.
 */
package com.nd.android.smarthome.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.android.moborobo.launcher.R;

final class FolderRenameDialog
{
  EditText nameInput;
  final Launcher launcher;

  FolderRenameDialog(Launcher launcher)
  {
    this.launcher = launcher;
  }

  /**
   * Dismisses dialog id 2 and clears the launcher's waiting flag and pending folder.
   */
  final void resetRenameState()
  {
    launcher.dismissDialog(2);
    launcher.waitingForResult = false;
    launcher.pendingFolderInfo = null;
  }

  /** Stores the entered folder name and refreshes the folder icon or reloads the model. */
  final void applyRename()
  {
    String name = nameInput.getText().toString();
    if (!TextUtils.isEmpty(name))
    {
      // Re-reads the folder from the static Launcher.folders map by itemId, so the new title is
      // written to the instance held in that map.
      launcher.pendingFolderInfo = (FolderTitleInfo) Launcher.folders.get(launcher.pendingFolderInfo.itemId);
      launcher.pendingFolderInfo.title = name;
      LauncherModel.updateItem(launcher, launcher.pendingFolderInfo);
      // While the launcher is restoring, workspace views are not edited directly; the loader is
      // restarted instead.
      if (launcher.restoring)
      {
        launcher.model.startLoader(launcher, false, false);
      }
      else
      {
        BubbleTextView folderIcon = (BubbleTextView) launcher.workspace.getViewForTag(launcher.pendingFolderInfo);
        if (folderIcon != null)
        {
          folderIcon.setText(name);
          launcher.getWorkspace().requestLayout();
        }
        else
        {
          // No workspace view has this folder as its tag, so the workspace is marked loading and
          // reloaded from the model.
          Launcher.markWorkspaceLoading(launcher);
          launcher.model.startLoader(launcher, false, false);
        }
      }
    }
    resetRenameState();
  }

  final Dialog createDialog()
  {
    View view = View.inflate(launcher, R.layout.rename_folder, null);
    nameInput = ((EditText)view.findViewById(R.id.folder_name));
    AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
    builder.setIcon(0);
    builder.setTitle(launcher.getString(R.string.rename_folder_title));
    builder.setCancelable(true);
    builder.setOnCancelListener(new DialogCancelListener(this));
    builder.setNegativeButton(launcher.getString(R.string.cancel_action), new DialogPositiveListener(this));
    builder.setPositiveButton(launcher.getString(R.string.rename_action), new DialogDismissListener(this));
    builder.setView(view);
    AlertDialog dialog = builder.create();
    dialog.setOnShowListener(new DialogShowListener(this));
    return dialog;
  }
}
