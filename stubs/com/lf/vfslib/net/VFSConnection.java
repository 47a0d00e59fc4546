// Small replacement for the maker's VFS library, handing on to Commons VFS.
package com.lf.vfslib.net;

import com.lf.commons.cache.Cache;
import com.lf.commons.task.Task;

import java.io.FileNotFoundException;
import java.time.Duration;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

/**
 * A connection whose settings lie in its Cache. Running it as a Task checks that its folder can be
 * reached.
 */
public class VFSConnection implements Task
{
	final Cache cache = new Cache();
	FileSystemOptions options;

	public Cache getCache()
	{
		return cache;
	}
	@Override
	public String getName(String def)
	{
		return cache.getString("VAR_NAME", def);
	}
	public int getMaxWaitSeconds(int def)
	{
		return cache.getBoolean("VAR_MAX_WAIT") ? cache.getInt("PARAM_MAX_WAIT", def) : def;
	}
	public static FileSystemOptions getDefaultFileSystemOptions(String protocol, String encoding)
	{
		FileSystemOptions o = new FileSystemOptions();
		if ("sftp".equals(protocol))
			SftpFileSystemConfigBuilder.getInstance().setFileNameEncoding(o, encoding);
		else if ("ftp".equals(protocol) || "ftps".equals(protocol))
		{
			ftpBuilder(protocol).setControlEncoding(o, encoding);
			ftpBuilder(protocol).setPassiveMode(o, true);
		}
		return o;
	}
	static FtpFileSystemConfigBuilder ftpBuilder(String protocol)
	{
		return protocol.equals("ftps") ? FtpsFileSystemConfigBuilder.getInstance() : FtpFileSystemConfigBuilder.getInstance();
	}
	public void setFileSystemOptions(FileSystemOptions o)
	{
		options = o;
	}
	/**
	 * protocol://user:password@host:port/path, leaving out what is not set.
	 */
	public String getURL()
	{
		String user = cache.getString("PARAM_USER", "");
		String password = cache.getString("PARAM_PASSWORD", "");
		int port = cache.getInt("PARAM_PORT", -1);
		String path = cache.getString("PARAM_PATH", "");
		return cache.getString("VAR_PROTOCOL", "file") + "://" + (user.isEmpty() ? "" : user + (password.isEmpty() ? "" : ':' + password) + '@') + cache.getString("PARAM_HOST", "") + (port > 0 ? ":" + port : "") + (path.startsWith("/") ? path : '/' + path);
	}
	/**
	 * The connection's folder, with its file system options, or the defaults for its protocol
	 * and encoding when none are set; keep-alive applies to ftp and ftps.
	 */
	public FileObject resolve() throws FileSystemException
	{
		String protocol = cache.getString("VAR_PROTOCOL", "file");
		FileSystemOptions o = options != null ? (FileSystemOptions)options.clone() : getDefaultFileSystemOptions(protocol, cache.getString("VAR_ENCODING", "UTF-8"));
		if (protocol.startsWith("ftp") && cache.getBoolean("VAR_KEEP_ALIVE"))
			ftpBuilder(protocol).setControlKeepAliveTimeout(o, Duration.ofSeconds(cache.getInt("PARAM_KEEP_ALIVE", 60)));
		return VFS.getManager().resolveFile(getURL(), o);
	}
	@Override
	public void run() throws Exception
	{
		FileObject folder = resolve();
		try
		{
			if (!folder.isFolder())
				throw new FileNotFoundException(getURL());
		}
		finally
		{
			VFS.getManager().closeFileSystem(folder.getFileSystem());
		}
	}
	@Override
	public String toString()
	{
		return getName("") + " (" + cache.getString("VAR_PROTOCOL", "file") + ')';
	}
}
