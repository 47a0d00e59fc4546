package com.lf.commons.vfs;

import com.lf.commons.chooser.FileChooser;
import com.lf.commons.gui.message.MessageType;
import com.lf.vfslib.net.VFSConnection;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Lets the user choose the connection's path in its own file system, and shows the choice in the
 * editor; an error goes to the message bar.
 */
class BrowseTask implements Runnable
{
	final ConnectionDialogAction handler;
	final VFSConnection connection;
	final String title;
	final FileChooser chooser;

	BrowseTask(ConnectionDialogAction h, VFSConnection vc, String title, FileChooser chooser)
	{
		handler = h;
		connection = vc;
		this.title = title;
		this.chooser = chooser;
	}
	@Override
	public void run()
	{
		try
		{
			FileObject folder = chooser.showDialog(handler.dialog, title, connection.resolve());
			if (folder != null)
				SwingUtilities.invokeLater(() ->
				{
					connection.getCache().put("PARAM_PATH", folder.getName().getPath());
					handler.dialog.updateOptions();
				});
		}
		catch (Exception e)
		{
			SwingUtilities.invokeLater(() -> handler.dialog.messageBar.show(e.getMessage(), MessageType.ERROR, 10000));
		}
	}
}
