/*
 * Task events; onStart runs on the task thread, onFinish through finish.
 */
package com.lf.commons.task;

public interface TaskListener
{
	void onStart(Task task);

	void onUpdate(Task task);

	void onFinish(Task task);
}
