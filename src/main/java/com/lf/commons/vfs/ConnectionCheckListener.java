/*
 * Reports the outcome of a connection check in the connection dialog's message bar once the check
 * task finishes. The listener is registered by ConnectionDialogAction when Check is pressed. It
 * reads the result from the dialog's shared checkDialog field, then clears that field, refreshes
 * the buttons and unregisters itself from the dialog's task dialogs. Each check therefore adds one
 * listener and takes it away again when the task ends.
 */
package com.lf.commons.vfs;

import com.lf.commons.core.Log;
import com.lf.commons.gui.message.MessageType;
import com.lf.commons.task.Task;
import com.lf.commons.task.TaskDialog;
import com.lf.commons.task.TaskListener;
import com.lf.vfslib.net.VFSConnection;

class ConnectionCheckListener implements TaskListener
{
	final VFSConnection connection;
	final ConnectionDialogAction handler;
	
	ConnectionCheckListener(ConnectionDialogAction h, VFSConnection vc)
	{
		handler = h;
		connection = vc;
	}
	@Override
	public void onStart(Task task) 
	{
	}
	@Override
	public void onUpdate(Task task) 
	{
	}
	@Override
	public void onFinish(Task task)
	{
		// Report the check result, then release the check dialog and this listener
		if (handler.dialog.checkDialog != null)
		{
			int result = handler.dialog.checkDialog.getResult();
			// Anything but finished or cancelled is shown as a failure for 10 seconds instead of 5.
			if (result == TaskDialog.RESULT_FINISHED)
			{
				String message = Log.getFormattedString(ConnectionDialog.class, "MESSAGE_CHECK_OK", new String[]{"(%name%)"}, new String[]{connection.getName("")});
				handler.dialog.messageBar.show(message, MessageType.INFO, 5000);
			}
			else if (result == TaskDialog.RESULT_CANCELLED)
			{
				String message = Log.getString(ConnectionDialog.class, "MESSAGE_CHECK_CANCELLED");
				handler.dialog.messageBar.show(message, MessageType.INFO, 5000);
			}
			else
			{
				String message = Log.getString(ConnectionDialog.class, "MESSAGE_CHECK_FAILED");
				handler.dialog.messageBar.show(message, MessageType.ERROR, 10000);
			}
		}
		// The Check action returns early while checkDialog is non-null, so clearing it here is
		// what allows another check to be started.
		handler.dialog.checkDialog = null;
		handler.dialog.updateButtons();
		// Removing itself keeps later tasks shown through the same task dialogs from triggering
		// this report again.
		handler.dialog.taskDialogs.getListeners().remove(this);
	}
}
