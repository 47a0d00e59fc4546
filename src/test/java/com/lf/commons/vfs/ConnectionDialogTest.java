/*
 * Drives ConnectionDialog through its package fields without showing it. Each test gets a fresh
 * instance, so each starts from the connections b then a and a dialog over them. Tests click with
 * doClick and check the caller's list, the editor and the message bar. Check and Browse finish on
 * other threads, so waitFor polls up to 300 times at 100 ms, about 30 s; on timeout it just
 * returns and the assertion that follows fails. The browse test replaces the platform's chooser
 * through Log.setPlatform.
 */
package com.lf.commons.vfs;

import static org.junit.Assert.*;

import com.lf.commons.chooser.FileChooser;
import com.lf.commons.core.Log;
import com.lf.commons.core.Platform;
import com.lf.commons.chooser.FileChooserFactory;
import com.lf.commons.task.TaskDialogs;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.junit.Test;

public class ConnectionDialogTest
{
	final List<VFSConnection> connections = new Vector<VFSConnection>();
	final ConnectionDialog dialog;

	public ConnectionDialogTest()
	{
		connections.add(connection("b", "/"));
		connections.add(connection("a", "/"));
		dialog = new ConnectionDialog(null, connections, new TaskDialogs());
	}
	static VFSConnection connection(String name, String path)
	{
		VFSConnection c = new VFSConnection();
		c.getCache().put("VAR_NAME", name);
		c.getCache().put("PARAM_PATH", path);
		return c;
	}
	String names()
	{
		// The connection names in list order, joined by spaces, for example "b a".
		return connections.stream().map(c -> c.getName("")).collect(Collectors.joining(" "));
	}
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
	}
	@Test
	public void editsTheList()
	{
		dialog.buttonAdd_I18N.doClick();
		// Add appends the new connection and makes it the edited one.
		assertSame(connections.get(2), dialog.connectionEditor);
		dialog.textFieldName.setText("c");
		// The expected names show that the typed name c reached both the new connection and its
		// copy.
		dialog.buttonClone_I18N.doClick();
		assertEquals("b a c c", names());
		dialog.listConnections_I18N.setSelectedIndex(1);
		dialog.buttonUp_I18N.doClick();
		assertEquals("a b c c", names());
		// Up swaps a and b, and the selection follows the moved row to index 0.
		assertEquals(0, dialog.listConnections_I18N.getSelectedIndex());
		dialog.buttonDown_I18N.doClick();
		assertEquals("b a c c", names());
		dialog.listConnections_I18N.setSelectedIndices(new int[]{2, 3});
		dialog.buttonRemove_I18N.doClick();
		assertEquals("b a", names());
		dialog.toggleButtonSort_I18N.doClick();
		// Sort reorders connections in place, so turning it off again leaves a b. The refresh
		// clears the selection, which disables Remove.
		dialog.toggleButtonSort_I18N.doClick();
		assertEquals("a b", names());
		assertFalse(dialog.buttonRemove_I18N.isEnabled());
	}
	@Test
	public void protocolChangeResetsPortAndReadOnly()
	{
		dialog.listConnections_I18N.setSelectedIndex(0);
		dialog.checkBoxReadOnly_I18N.setSelected(true);
		// The expected state after switching to sftp is port 22, read-only cleared and host
		// enabled. Returning to file keeps the port and disables host.
		dialog.comboBoxProtocols_I18N.setSelectedItem("sftp");
		assertEquals("22", dialog.textFieldPort.getText());
		assertFalse(dialog.checkBoxReadOnly_I18N.isSelected());
		assertTrue(dialog.textFieldHost.isEnabled());
		dialog.comboBoxProtocols_I18N.setSelectedItem("file");
		assertEquals("22", dialog.textFieldPort.getText());
		assertFalse(dialog.textFieldHost.isEnabled());
	}
	@Test
	public void okAndConnectCommitAndSetTheResult()
	{
		dialog.listConnections_I18N.setSelectedIndex(0);
		dialog.textFieldName.setText("x");
		dialog.buttonOK_I18N.doClick();
		assertEquals("x a", names());
		assertEquals(1, dialog.getResult());
		dialog.buttonConnect_I18N.doClick();
		assertEquals(2, dialog.getResult());
	}
	@Test
	public void checkReportsOkAndFailure() throws Exception
	{
		dialog.listConnections_I18N.setSelectedIndex(0);
		dialog.textFieldPath.setText(Files.createTempDirectory("check").toString());
		dialog.buttonCheck_I18N.doClick();
		// checkDialog returns to null when the check ends; only then is the message bar text
		// final.
		waitFor(() -> dialog.checkDialog == null);
		assertEquals("Connection b is OK.", dialog.messageBar.getText());
		dialog.textFieldPath.setText("/missing/folder");
		dialog.buttonCheck_I18N.doClick();
		waitFor(() -> dialog.checkDialog == null);
		// The failure text is read from the same bundle the dialog uses, so the test does not
		// depend on its wording.
		assertEquals(Log.getString(ConnectionDialog.class, "MESSAGE_CHECK_FAILED"), dialog.messageBar.getText());
	}
	@Test
	public void browseSetsTheChosenPath() throws Exception
	{
		File folder = Files.createTempDirectory("browse").toFile();
		new File(folder, "sub").mkdir();
		// Connection b now points at a temporary folder holding sub. refreshList below makes the
		// list show it.
		connections.set(0, connection("b", folder.getPath()));
		Log.setPlatform(new Platform()
		{
			@Override
			public FileChooserFactory getFileChooserFactory()
			{
				return () -> new FileChooser()
				{
					@Override
					public FileObject showDialog(Window owner, String title, FileObject start) throws FileSystemException
					{
						// Returns the start folder's child sub without showing any window.
						return start.getChild("sub");
					}
				};
			}
		});
		dialog.refreshList();
		dialog.listConnections_I18N.setSelectedIndex(0);
		dialog.buttonBrowse_I18N.doClick();
		String sub = new File(folder, "sub").getPath();
		// The path reaches the editor later on the Swing thread, so the test waits until the field
		// shows sub.
		waitFor(() -> dialog.textFieldPath.getText().equals(sub));
		assertEquals(sub, connections.get(0).getCache().getString("PARAM_PATH", ""));
	}
}
