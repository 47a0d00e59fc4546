// Small replacement for the maker's VFS library, handing on to Commons VFS.
package com.lf.vfslib.net;

import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.provider.GenericFileName;

public class VFSUtils
{
	/**
	 * The port that Commons VFS uses for protocol when a URL names none, or -1.
	 */
	public static int getDefaultPort(String protocol)
	{
		try
		{
			FileName name = VFS.getManager().resolveURI(protocol + "://localhost/");
			if (name instanceof GenericFileName)
				return ((GenericFileName)name).getDefaultPort();
		}
		catch (FileSystemException e) {}
		return -1;
	}
}
