/*
 * Message kinds; MessageBar shows ERROR in red, others black.
 */
package com.lf.commons.gui.message;

public enum MessageType
{
	INFO, ERROR
}
