package com.lf.commons.core;

import com.lf.commons.chooser.FileChooser;
import com.lf.commons.chooser.FileChooserFactory;

/**
 * What the library takes from the platform it runs on; a caller may set its own through Log.
 */
public class Platform
{
	public FileChooserFactory getFileChooserFactory()
	{
		return FileChooser::new;
	}
}
