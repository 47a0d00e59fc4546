/*
 * Makes file choosers; Platform's default creates a plain FileChooser.
 */
package com.lf.commons.chooser;

public interface FileChooserFactory
{
	FileChooser create();
}
