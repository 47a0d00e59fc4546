/*
 * Carries out one action event against the connection dialog, choosing the branch by the event's
 * source component; removal also matches on the action command. Most branches call the dialog's
 * own editing methods. Reordering captures the selection before refreshList and restores it
 * afterwards. Check stores a task dialog in the dialog's checkDialog field and registers a
 * ConnectionCheckListener that later clears it. Browse hands its work to a BrowseTask on a new
 * thread. OK and Connect commit edits and set result 1 or 2 before hiding the dialog.
 */
package com.lf.commons.vfs;

import com.lf.commons.cache.Cache;
import com.lf.commons.core.Log;
import com.lf.commons.gui.ListSelection;
import com.lf.commons.gui.combo.EncodingOption;
import com.lf.commons.util.Collections;
import com.lf.commons.chooser.FileChooser;
import com.lf.commons.task.TaskDialogs;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.ActionEvent;

class ConnectionDialogAction implements Runnable
{
	final ActionEvent ae;
	final ConnectionDialog dialog;
	
	ConnectionDialogAction(ConnectionDialog d, final ActionEvent e)
	{
		dialog = d;
		this.ae = e;
	}
	@Override
	public void run()
	{
		Object o = ae.getSource();
		String action = ae.getActionCommand();
		if (o == dialog.getRootPane()) // escape
			dialog.setVisible(false);
		else if (o == dialog.buttonAdd_I18N)
		{
			dialog.commitEdits();
			dialog.editNew();
		}
		else if (o == dialog.buttonRemove_I18N || action.equals(dialog.buttonRemove_I18N.getActionCommand()))
			dialog.removeSelected();
		else if (o == dialog.buttonClone_I18N)
		{
			dialog.commitEdits();
			dialog.cloneSelected();
		}
		else if (o == dialog.buttonUp_I18N)
		{
			Object[] selected = dialog.listConnections_I18N.getSelectedValues();
			// moveUp is given only the lead selected value, but all selected values are captured
			// first so restoreSelection can reselect them once refreshList has rebuilt the list.
			Collections.moveUp(dialog.connections, dialog.listConnections_I18N.getSelectedValue());
			dialog.refreshList();
			if (selected != null && selected.length >= 1)
				ListSelection.restoreSelection(dialog.listConnections_I18N, dialog.connections, selected);
		}
		else if (o == dialog.buttonDown_I18N)
		{
			Object[] selected = dialog.listConnections_I18N.getSelectedValues();
			Collections.moveDown(dialog.connections, dialog.listConnections_I18N.getSelectedValue());
			dialog.refreshList();
			if (selected != null && selected.length >= 1)
				ListSelection.restoreSelection(dialog.listConnections_I18N, dialog.connections, selected);
		}
		else if (o == dialog.buttonCheck_I18N)
		{
			// No task dialogs, cannot run check
			if (dialog.taskDialogs == null)
				return;
			// Already running
			if (dialog.checkDialog != null)
				return;
			Object[] selected = dialog.listConnections_I18N.getSelectedValues();
			// Check needs exactly one selected connection; with none or several selected, it does
			// nothing.
			if (selected.length != 1)
				return;
			final VFSConnection connectionCheck = (VFSConnection)selected[0];
			int maxWaitSeconds = connectionCheck.getMaxWaitSeconds(30);
			String helpId = Log.getString("COMMONS_HELP_ID_TASK_DIALOG_VFS_CONNECTION_CHECK");
			// Setting checkDialog before the listener is registered and the dialog is shown means
			// a second press during the check stops at the guard above.
			dialog.checkDialog = TaskDialogs.create(null, helpId, connectionCheck, maxWaitSeconds, false, -1, true);
			dialog.updateButtons();
			dialog.taskDialogs.getListeners().add(new ConnectionCheckListener(this, connectionCheck));
			dialog.taskDialogs.show(dialog.checkDialog, dialog.checkDialog.getRole(), "Commons_VFSConnectionCheckTaskDialog", null);
		}
		else if (o == dialog.buttonBrowse_I18N)
		{
			// No task dialogs, cannot browse
			if (dialog.taskDialogs == null)
				return;
			Object[] selected = dialog.listConnections_I18N.getSelectedValues();
			if (selected.length != 1)
				return;
			final VFSConnection connection = (VFSConnection)selected[0];
			String title = Log.getString(ConnectionDialog.class, "ADD_CHOOSER_TITLE");
			FileChooser chooser = Log.getPlatform().getFileChooserFactory().create();
			// Browsing runs on its own named thread, so run returns at once; the title and chooser
			// are prepared here and passed to the task.
			Thread t = new Thread(new BrowseTask(this, connection, title, chooser), "[commons] VFS Browser");
			t.start();
		}
		else if (o == dialog.buttonOK_I18N)
		{
			dialog.commitEdits();
			// The result 1 marks OK and 2 marks Connect for code reading the dialog after it is
			// hidden; Cancel and escape leave result as it was.
			dialog.result = 1;
			dialog.setVisible(false);
		}
		else if (o == dialog.buttonConnect_I18N)
		{
			dialog.commitEdits();
			dialog.result = 2;
			dialog.setVisible(false);
		}
		else if (o == dialog.buttonCancel_I18N)
			dialog.setVisible(false);
		else if (o == dialog.helpButton)
			Log.showHelp(dialog.helpId);
		else if (o == dialog.checkBoxKeepAlive_I18N)
			dialog.updateFields();
		else if (o == dialog.checkBoxMaxWait_I18N)
			dialog.updateFields();
		else if (o == dialog.comboBoxProtocols_I18N)
		{
			// So information can be save if connection is currently selected
			if (dialog.connectionEditor != null)
			{
				// Changing the protocol rewrites the edited connection's cached protocol and its
				// default port. The port is written only when VFSUtils reports one other than -1.
				// The read-only flag and the file system options are also reset.
				String protocol = dialog.getSelectedProtocol();
				Cache cache = dialog.connectionEditor.getCache();
				if (protocol != null)
				{
					cache.put("VAR_PROTOCOL", protocol);
					int iPort = VFSUtils.getDefaultPort(protocol);
					if (iPort != -1)
						cache.put("PARAM_PORT", iPort);
				}
				// Always default to read-write
				cache.putBoolean("VAR_READONLY", false);
				String encoding = ((EncodingOption)dialog.comboBoxEncoding_I18N.getSelectedItem()).getName();
				// The file system options are rebuilt from the chosen protocol together with the
				// encoding currently selected in the encoding combo box.
				dialog.connectionEditor.setFileSystemOptions(VFSConnection.getDefaultFileSystemOptions(protocol, encoding));
				dialog.listConnections_I18N.repaint();
				dialog.updateOptions();
			}
		}
		else if (o == dialog.toggleButtonSort_I18N)
		{
			dialog.updateButtons();
			// The list is rebuilt only when sorting is switched on, and the earlier selection is
			// restored afterwards; switching sorting off just updates the buttons.
			if (dialog.toggleButtonSort_I18N.isSelected())
			{
				Object[] selected = dialog.listConnections_I18N.getSelectedValues();
				dialog.refreshList();
				if (selected != null && selected.length >= 1)
					ListSelection.restoreSelection(dialog.listConnections_I18N, dialog.connections, selected);
			}
		}
	}
}
