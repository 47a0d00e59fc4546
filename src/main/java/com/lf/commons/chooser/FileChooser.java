/*
 * Lets the user walk a Commons VFS folder tree in a modal dialog and pick one folder. showDialog
 * builds the window, calls open on the start folder, and blocks in setVisible. Each button click
 * reaches actionPerformed, which either moves to another folder through open or sets chosen and
 * hides the window. showDialog then disposes the window and returns chosen. folder always names
 * the folder whose children the list shows.
 */
package com.lf.commons.chooser;

import com.lf.commons.core.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * Chooses a folder of a Commons VFS file system: Open goes into the selected folder, Up to the
 * parent, and Choose returns the selected folder, or the one shown when none is selected.
 */
public class FileChooser implements ActionListener
{
	final JList<FileObject> list = new JList<FileObject>();
	final JLabel labelFolder = new JLabel();
	final JButton buttonUp = new JButton(Log.getString("CHOOSER_UP"));
	final JButton buttonOpen = new JButton(Log.getString("CHOOSER_OPEN"));
	final JButton buttonChoose = new JButton(Log.getString("CHOOSER_CHOOSE"));
	final JButton buttonCancel = new JButton(Log.getString("BUTTON_CANCEL"));
	JDialog dialog;
	FileObject folder;
	/**
	 * chosen stays null unless Choose is pressed, which is how cancel and close turn into a null
	 * result.
	 */
	FileObject chosen;

	/**
	 * Blocks until the user chooses, and returns null when the dialog is cancelled or closed.
	 */
	public FileObject showDialog(Window owner, String title, FileObject start) throws FileSystemException
	{
		dialog = new JDialog(owner, title, ModalityType.APPLICATION_MODAL);
		list.setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus)
			{
				// Each row shows only the base name instead of the full path. The cast requires
				// the list to hold nothing but FileObjects.
				return super.getListCellRendererComponent(l, ((FileObject)value).getName().getBaseName(), index, selected, focus);
			}
		});
		JPanel buttons = new JPanel();
		for (JButton b: new JButton[]{buttonUp, buttonOpen, buttonChoose, buttonCancel})
		{
			b.addActionListener(this);
			buttons.add(b);
		}
		dialog.add(labelFolder, BorderLayout.NORTH);
		dialog.add(new JScrollPane(list));
		dialog.add(buttons, BorderLayout.SOUTH);
		open(start);
		dialog.setSize(450, 350);
		dialog.setLocationRelativeTo(owner);
		// The modality makes this call block until actionPerformed hides the dialog or the user
		// closes it.
		dialog.setVisible(true);
		dialog.dispose();
		return chosen;
	}
	void open(FileObject f) throws FileSystemException
	{
		folder = f;
		labelFolder.setText(f.getName().getPath());
		// The children include files as well as folders. Open and Choose ignore a selected file.
		list.setListData(f.getChildren());
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		FileObject selected = list.getSelectedValue();
		try
		{
			// getParent is null at the root, so Up does nothing there.
			if (e.getSource() == buttonUp && folder.getParent() != null)
				open(folder.getParent());
			else if (e.getSource() == buttonOpen && selected != null && selected.isFolder())
				open(selected);
			else if (e.getSource() == buttonChoose)
			{
				// A selected folder wins over the folder shown. For example, with /home shown and
				// the file notes.txt selected, Choose returns /home.
				chosen = selected != null && selected.isFolder() ? selected : folder;
				dialog.setVisible(false);
			}
			else if (e.getSource() == buttonCancel)
				dialog.setVisible(false);
		}
		catch (FileSystemException ex)
		{
			// A folder that cannot be read puts the error text in the path label, and the dialog
			// stays open.
			labelFolder.setText(ex.getMessage());
		}
	}
}
