package com.lf.commons.task;

import java.awt.Window;
import java.util.Vector;
import javax.swing.SwingUtilities;

/**
 * Shows task dialogs and tells its listeners when their tasks start and finish.
 */
public class TaskDialogs
{
	final Vector<TaskListener> listeners = new Vector<TaskListener>(0);

	/**
	 * A dialog for task that counts as failed after maxWaitSeconds. A negative progressMaximum
	 * shows a progress bar that runs without a value.
	 */
	public static TaskDialog create(Window owner, String helpId, Task task, int maxWaitSeconds, boolean modal, int progressMaximum, boolean cancelable)
	{
		return new TaskDialog(owner, helpId, task, maxWaitSeconds, modal, progressMaximum, cancelable);
	}
	public Vector<TaskListener> getListeners()
	{
		return listeners;
	}
	/**
	 * Runs the dialog's task on its own thread while the dialog is shown, titled by its role.
	 */
	public void show(TaskDialog dialog, String role, String name, Window owner)
	{
		dialog.setTitle(role);
		dialog.setName(name);
		dialog.setLocationRelativeTo(owner);
		dialog.taskDialogs = this;
		new Thread(() ->
		{
			for (TaskListener l: new Vector<TaskListener>(listeners))
				l.onStart(dialog.task);
			int result = TaskDialog.RESULT_FINISHED;
			try
			{
				dialog.task.run();
			}
			catch (Exception e)
			{
				result = TaskDialog.RESULT_FAILED;
			}
			int r = result;
			SwingUtilities.invokeLater(() -> dialog.finish(r));
		}, name).start();
		dialog.timer.start();
		dialog.setVisible(true);
	}
	void finished(Task task)
	{
		for (TaskListener l: new Vector<TaskListener>(listeners))
			l.onFinish(task);
	}
}
