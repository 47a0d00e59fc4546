package com.lf.commons.task;

/**
 * Work that a task dialog runs on its own thread; run fails by throwing.
 */
public interface Task
{
	String getName(String def);

	void run() throws Exception;
}
