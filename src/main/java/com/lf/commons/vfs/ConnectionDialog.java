/*
 * Shows the list of connections on the left and an editor of the selected connection's cache on
 * the right. The list shows a copy of connections, while add, remove, clone and sort change
 * connections itself and refreshList reads it again. Selecting a connection first writes the
 * editor fields back into the connection shown until then (commitEdits), then loads the new one's
 * cache (updateOptions). While the fields load, updating makes actionPerformed drop the events
 * that loading fires. Other events go to a new ConnectionDialogAction after any commit they need.
 */
package com.lf.commons.vfs;

import com.lf.commons.cache.Cache;
import com.lf.commons.core.Log;
import com.lf.commons.gui.combo.EncodingOption;
import com.lf.commons.gui.message.MessageBar;
import com.lf.commons.task.TaskDialog;
import com.lf.commons.task.TaskDialogs;
import com.lf.vfslib.net.VFSConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits the caller's list of connections in place. Once the modal dialog returns, getResult is 1
 * after OK, 2 after Connect, and stays 0 after Cancel or Escape. Without TaskDialogs, Check and
 * Browse are disabled.
 */
public class ConnectionDialog extends JDialog implements ActionListener, ListSelectionListener
{
	/**
	 * This array is parallel to textFields. The key at each index is read into and written from
	 * the field at the same index, so both arrays must change together.
	 */
	static final String[] TEXT_KEYS = {"VAR_NAME", "PARAM_HOST", "PARAM_PORT", "PARAM_USER", "PARAM_PASSWORD", "PARAM_PATH", "PARAM_KEEP_ALIVE", "PARAM_MAX_WAIT"};

	/**
	 * This array is parallel to checkBoxes, and the values are stored as the text true or false.
	 */
	static final String[] CHECK_KEYS = {"VAR_READONLY", "VAR_KEEP_ALIVE", "VAR_MAX_WAIT"};

	final JButton buttonAdd_I18N = new JButton(text("BUTTON_ADD"));
	final JButton buttonRemove_I18N = new JButton(text("BUTTON_REMOVE"));
	final JButton buttonClone_I18N = new JButton(text("BUTTON_CLONE"));
	final JButton buttonUp_I18N = new JButton(text("BUTTON_UP"));
	final JButton buttonDown_I18N = new JButton(text("BUTTON_DOWN"));
	final JToggleButton toggleButtonSort_I18N = new JToggleButton(text("BUTTON_SORT"));
	final JButton buttonCheck_I18N = new JButton(text("BUTTON_CHECK"));
	final JButton buttonBrowse_I18N = new JButton(text("BUTTON_BROWSE"));
	final JButton helpButton = new JButton(text("BUTTON_HELP"));
	final JButton buttonOK_I18N = new JButton(text("BUTTON_OK"));
	final JButton buttonConnect_I18N = new JButton(text("BUTTON_CONNECT"));
	final JButton buttonCancel_I18N = new JButton(text("BUTTON_CANCEL"));
	final JCheckBox checkBoxReadOnly_I18N = new JCheckBox(text("CHECKBOX_READONLY"));
	final JCheckBox checkBoxKeepAlive_I18N = new JCheckBox(text("CHECKBOX_KEEP_ALIVE"));
	final JCheckBox checkBoxMaxWait_I18N = new JCheckBox(text("CHECKBOX_MAX_WAIT"));
	/**
	 * The item "file" is the default protocol, and it disables remoteFields.
	 */
	final JComboBox<String> comboBoxProtocols_I18N = new JComboBox<String>(new String[]{"file", "ftp", "ftps", "sftp"});
	final JComboBox<EncodingOption> comboBoxEncoding_I18N = new JComboBox<EncodingOption>();
	final JList<VFSConnection> listConnections_I18N = new JList<VFSConnection>();
	final JTextField textFieldName = new JTextField(20);
	final JTextField textFieldHost = new JTextField();
	final JTextField textFieldPort = new JTextField();
	final JTextField textFieldUser = new JTextField();
	final JPasswordField passwordField = new JPasswordField();
	final JTextField textFieldPath = new JTextField();
	final JTextField textFieldKeepAlive = new JTextField();
	final JTextField textFieldMaxWait = new JTextField();
	final JTextField[] textFields = {textFieldName, textFieldHost, textFieldPort, textFieldUser, passwordField, textFieldPath, textFieldKeepAlive, textFieldMaxWait};
	final JCheckBox[] checkBoxes = {checkBoxReadOnly_I18N, checkBoxKeepAlive_I18N, checkBoxMaxWait_I18N};
	/**
	 * This order is the grid order, two cells per row. The first eight fields sit beside a label.
	 * The blank JLabel fills the cell next to read-only, so keep-alive and max-wait each share a
	 * row with their number field.
	 */
	final JComponent[] editorFields = {textFieldName, comboBoxProtocols_I18N, textFieldHost, textFieldPort, textFieldUser, passwordField, textFieldPath, comboBoxEncoding_I18N, checkBoxReadOnly_I18N, new JLabel(), checkBoxKeepAlive_I18N, textFieldKeepAlive, checkBoxMaxWait_I18N, textFieldMaxWait};
	final JComponent[] remoteFields = {textFieldHost, textFieldPort, textFieldUser, passwordField, checkBoxKeepAlive_I18N};
	final MessageBar messageBar = new MessageBar();
	final String helpId = Log.getString("COMMONS_HELP_ID_DIALOG_VFS_CONNECTIONS");
	final List<VFSConnection> connections;
	final TaskDialogs taskDialogs;
	/**
	 * This is the connection the editor shows and getSelectedConnection returns. It is null while
	 * nothing is selected.
	 */
	VFSConnection connectionEditor;
	/**
	 * Check stays disabled while this is non-null.
	 */
	TaskDialog checkDialog;
	int result;
	/**
	 * True only inside updateOptions, while it is loading fields.
	 */
	boolean updating;

	public ConnectionDialog(Window owner, List<VFSConnection> connections, TaskDialogs taskDialogs)
	{
		super(owner, text("TITLE"), ModalityType.APPLICATION_MODAL);
		this.connections = connections;
		this.taskDialogs = taskDialogs;
		// The options come in the sorted key order of the charset map.
		for (String name: Charset.availableCharsets().keySet())
			comboBoxEncoding_I18N.addItem(new EncodingOption(name));
		JPanel listButtons = new JPanel(new GridLayout(0, 1));
		JPanel buttons = new JPanel();
		// The first six buttons, Add through Sort, fill the list column, because listButtons holds
		// fewer than six until then. The rest go to the bottom row.
		for (AbstractButton b: new AbstractButton[]{buttonAdd_I18N, buttonRemove_I18N, buttonClone_I18N, buttonUp_I18N, buttonDown_I18N, toggleButtonSort_I18N, buttonCheck_I18N, buttonBrowse_I18N, helpButton, buttonOK_I18N, buttonConnect_I18N, buttonCancel_I18N})
		{
			(listButtons.getComponentCount() < 6 ? listButtons : buttons).add(b);
			b.addActionListener(this);
		}
		checkBoxKeepAlive_I18N.addActionListener(this);
		checkBoxMaxWait_I18N.addActionListener(this);
		comboBoxProtocols_I18N.addActionListener(this);
		comboBoxEncoding_I18N.addActionListener(this);
		listConnections_I18N.addListSelectionListener(this);
		// Delete in the focused list reaches actionPerformed with the list as source, carrying
		// Remove's action command.
		listConnections_I18N.registerKeyboardAction(this, buttonRemove_I18N.getActionCommand(), KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		// Escape anywhere in the window reaches actionPerformed with the root pane as source.
		getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(new JScrollPane(listConnections_I18N));
		listPanel.add(listButtons, BorderLayout.EAST);
		// Only the width counts, since BorderLayout stretches the WEST component's height.
		listPanel.setPreferredSize(new Dimension(360, 0));
		String[] labels = {"LABEL_NAME", "LABEL_PROTOCOL", "LABEL_HOST", "LABEL_PORT", "LABEL_USER", "LABEL_PASSWORD", "LABEL_PATH", "LABEL_ENCODING"};
		JPanel editor = new JPanel(new GridLayout(0, 2));
		for (int i = 0; i < editorFields.length; i++)
		{
			// labels holds eight keys, so the checkboxes and the fields after them get no label.
			if (i < labels.length)
				editor.add(new JLabel(text(labels[i])));
			editor.add(editorFields[i]);
		}
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons);
		south.add(messageBar, BorderLayout.SOUTH);
		add(listPanel, BorderLayout.WEST);
		add(editor);
		add(south, BorderLayout.SOUTH);
		refreshList();
		// connectionEditor is still null here, so the editor starts empty and disabled.
		updateOptions();
		pack();
		setLocationRelativeTo(owner);
	}
	static String text(String key)
	{
		return Log.getString(ConnectionDialog.class, key);
	}
	public int getResult()
	{
		return result;
	}
	public VFSConnection getSelectedConnection()
	{
		return connectionEditor;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (updating)
			return;
		// A protocol change, Check and Browse act on what the editor shows
		if (e.getSource() == comboBoxProtocols_I18N || e.getSource() == buttonCheck_I18N || e.getSource() == buttonBrowse_I18N)
			commitEdits();
		new ConnectionDialogAction(this, e).run();
	}
	/**
	 * Commits the edits to the connection that was shown, and shows the one now selected.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Skipping adjusting events makes one commit and one load per finished selection change.
		if (e.getValueIsAdjusting())
			return;
		// The commit must come before connectionEditor is reassigned; otherwise the typed edits
		// would be lost or written into the newly selected connection.
		commitEdits();
		connectionEditor = listConnections_I18N.getSelectedValue();
		updateOptions();
		updateButtons();
	}
	void commitEdits()
	{
		if (connectionEditor == null)
			return;
		Cache c = connectionEditor.getCache();
		for (int i = 0; i < textFields.length; i++)
			c.put(TEXT_KEYS[i], textFields[i].getText());
		for (int i = 0; i < checkBoxes.length; i++)
			c.putBoolean(CHECK_KEYS[i], checkBoxes[i].isSelected());
		c.put("VAR_PROTOCOL", getSelectedProtocol());
		c.put("VAR_ENCODING", ((EncodingOption)comboBoxEncoding_I18N.getSelectedItem()).getName());
		// The rows are painted from the connections, so they are repainted after their caches
		// change.
		listConnections_I18N.repaint();
	}
	void editNew()
	{
		VFSConnection c = new VFSConnection();
		c.getCache().put("VAR_NAME", text("NEW_CONNECTION"));
		connections.add(c);
		refreshList();
		// Selecting the new connection fires valueChanged, which commits the previous connection
		// and loads this one into the editor.
		listConnections_I18N.setSelectedValue(c, true);
	}
	void removeSelected()
	{
		// setListData in refreshList clears the selection, so valueChanged then empties the
		// editor.
		connections.removeAll(listConnections_I18N.getSelectedValuesList());
		refreshList();
	}
	/**
	 * Puts a copy of each selected connection right after it.
	 */
	void cloneSelected()
	{
		for (VFSConnection c: listConnections_I18N.getSelectedValuesList())
		{
			VFSConnection copy = new VFSConnection();
			copy.getCache().putAll(c.getCache());
			// Each copy goes right after its original, so selecting x and y in the list x y gives
			// x x' y y'. The copy receives the original's cache entries but keeps its own cache.
			connections.add(connections.indexOf(c) + 1, copy);
		}
		refreshList();
	}
	/**
	 * Shows connections, first sorted by name in place while Sort is on.
	 */
	void refreshList()
	{
		if (toggleButtonSort_I18N.isSelected())
			connections.sort(Comparator.comparing((VFSConnection c) -> c.getName(""), String.CASE_INSENSITIVE_ORDER));
		// The list gets its own Vector, so later changes to connections show only after the next
		// refresh.
		listConnections_I18N.setListData(new Vector<VFSConnection>(connections));
		updateButtons();
	}
	void updateButtons()
	{
		int n = listConnections_I18N.getSelectedIndices().length;
		// Up and Down act on the first selected index, and Sort turns both off.
		int i = listConnections_I18N.getSelectedIndex();
		boolean sorted = toggleButtonSort_I18N.isSelected();
		buttonRemove_I18N.setEnabled(n > 0);
		buttonClone_I18N.setEnabled(n > 0);
		buttonUp_I18N.setEnabled(!sorted && i > 0);
		buttonDown_I18N.setEnabled(!sorted && i >= 0 && i < connections.size() - 1);
		// Check needs exactly one selection and no check already running. Both Check and Browse
		// need taskDialogs.
		buttonCheck_I18N.setEnabled(taskDialogs != null && checkDialog == null && n == 1);
		buttonBrowse_I18N.setEnabled(taskDialogs != null && n == 1);
	}
	void updateFields()
	{
		// A number field is enabled only when its checkbox is both enabled and ticked. For
		// example, with the file protocol the keep-alive checkbox is disabled, so its field is
		// disabled even when ticked.
		textFieldKeepAlive.setEnabled(checkBoxKeepAlive_I18N.isEnabled() && checkBoxKeepAlive_I18N.isSelected());
		textFieldMaxWait.setEnabled(checkBoxMaxWait_I18N.isEnabled() && checkBoxMaxWait_I18N.isSelected());
	}
	/**
	 * Shows the cache of connectionEditor, and enables the fields that its protocol uses.
	 */
	void updateOptions()
	{
		// Selecting a combo item fires an action event, and actionPerformed drops it while
		// updating is true.
		updating = true;
		// With nothing shown, an empty cache clears every field and unticks every checkbox.
		Cache c = connectionEditor != null ? connectionEditor.getCache() : new Cache();
		for (int i = 0; i < textFields.length; i++)
			textFields[i].setText(c.getString(TEXT_KEYS[i], ""));
		for (int i = 0; i < checkBoxes.length; i++)
			checkBoxes[i].setSelected(c.getBoolean(CHECK_KEYS[i]));
		// A stored protocol missing from the list leaves the combo unchanged, because a
		// non-editable JComboBox only selects items it holds.
		comboBoxProtocols_I18N.setSelectedItem(c.getString("VAR_PROTOCOL", "file"));
		String encoding = c.getString("VAR_ENCODING", "UTF-8");
		// The match is exact, so utf-8 does not match UTF-8. With no match the previous selection
		// stays.
		for (int i = 0; i < comboBoxEncoding_I18N.getItemCount(); i++)
			if (comboBoxEncoding_I18N.getItemAt(i).getName().equals(encoding))
				comboBoxEncoding_I18N.setSelectedIndex(i);
		for (JComponent f: editorFields)
			f.setEnabled(connectionEditor != null);
		for (JComponent f: remoteFields)
			f.setEnabled(connectionEditor != null && !"file".equals(getSelectedProtocol()));
		updating = false;
		// This runs after the loading, because it reads the checkbox states just set.
		updateFields();
	}
	String getSelectedProtocol()
	{
		return (String)comboBoxProtocols_I18N.getSelectedItem();
	}
}
