package com.lf.commons.task;

import com.lf.commons.core.Log;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Shows a running task, titled by its name, with Help and Cancel. Its result is RESULT_FINISHED,
 * RESULT_CANCELLED, or RESULT_FAILED when the task threw or ran longer than its maximum wait.
 */
public class TaskDialog extends JDialog implements ActionListener
{
	public static final int RESULT_FAILED = 1;

	public static final int RESULT_FINISHED = 2;

	public static final int RESULT_CANCELLED = 6;

	final Task task;
	final String helpId;
	final Timer timer;
	final JButton buttonHelp = new JButton(Log.getString("BUTTON_HELP"));
	final JButton buttonCancel = new JButton(Log.getString("BUTTON_CANCEL"));
	TaskDialogs taskDialogs;
	int result;

	TaskDialog(Window owner, String helpId, Task task, int maxWaitSeconds, boolean modal, int progressMaximum, boolean cancelable)
	{
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		// Stays usable while a modal dialog, such as the one that started the task, is shown
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		this.task = task;
		this.helpId = helpId;
		timer = new Timer(maxWaitSeconds * 1000, e -> finish(RESULT_FAILED));
		timer.setRepeats(false);
		JProgressBar progressBar = new JProgressBar(0, Math.max(progressMaximum, 0));
		progressBar.setIndeterminate(progressMaximum < 0);
		buttonCancel.setEnabled(cancelable);
		buttonHelp.addActionListener(this);
		buttonCancel.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(buttonHelp);
		buttons.add(buttonCancel);
		add(progressBar);
		add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
	}
	public int getResult()
	{
		return result;
	}
	public String getRole()
	{
		return task.getName("");
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == buttonHelp)
			Log.showHelp(helpId);
		else
			finish(RESULT_CANCELLED);
	}
	/**
	 * Keeps the first result only, closes the dialog and tells the listeners; on the Swing thread.
	 */
	void finish(int r)
	{
		if (result != 0)
			return;
		result = r;
		timer.stop();
		dispose();
		taskDialogs.finished(task);
	}
}
