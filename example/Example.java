/*
 * A small command-line demo with two modes. With one or more file arguments it loads release
 * notes, can import a second file into the first, and prints the locale and then each product with
 * its entries. With no arguments it builds two sample connections and shows the connection dialog
 * over them. It then prints the dialog's result, the selected connection, and each connection's
 * URL. load stops the run when a file fails to load, and connection fills a new connection's cache
 * with a name, protocol and path.
 */
import com.lf.commons.task.TaskDialogs;
import com.lf.commons.vfs.ConnectionDialog;
import com.lf.commons.vfs.ReleaseNotes;
import com.lf.vfslib.net.VFSConnection;

import java.io.FileReader;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * With release notes files, prints the first after importing the second into it; with none,
 * opens the connection dialog.
 */
public class Example
{
	/**
	 * The first argument is the notes to print and the optional second is the notes to import into
	 * them. Extra arguments are ignored.
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length == 0)
		{
			showDialog();
			return;
		}
		// load throws when the file is not valid, so main stops before printing anything.
		ReleaseNotes notes = load(args[0]);
		if (args.length > 1)
			System.out.println("Imported: " + notes.importReleaseNotes(load(args[1]), null, null, "imported", "Imported", null));
		// These maps turn stored codes into printed labels. A code missing from types prints as
		// null, because Hashtable.get returns null.
		Hashtable<String, String> types = notes.getTypeMap();
		Hashtable<String, String> categories = notes.getCategoryMap();
		System.out.println("Locale: " + notes.getLocale());
		for (Properties product: notes.getProducts())
		{
			System.out.println(product.getProperty("name") + " (" + product.getProperty("date") + ')');
			for (Properties entry: notes.getEntries(product.getProperty("id"), true))
				System.out.println("  " + entry.getProperty("date") + " [" + types.get(entry.getProperty("change")) + "] " + entry.getProperty("title") + " {" + notes.translateNames(entry.getProperty("categories"), categories) + '}');
		}
	}
	static ReleaseNotes load(String file) throws Exception
	{
		ReleaseNotes notes = new ReleaseNotes();
		// A false result becomes an exception, so callers never get notes that failed to load.
		if (!notes.load(new FileReader(file)))
			throw new IllegalArgumentException(file + " is not valid release notes");
		return notes;
	}
	static void showDialog()
	{
		List<VFSConnection> connections = new Vector<VFSConnection>();
		connections.add(connection("Home", "file", System.getProperty("user.home")));
		connections.add(connection("This machine", "sftp", "/"));
		// Index 1 is the sftp connection added just above. The int port is stored as the text "22"
		// by the Cache put overload.
		connections.get(1).getCache().put("PARAM_HOST", "localhost");
		connections.get(1).getCache().put("PARAM_PORT", 22);
		connections.get(1).getCache().put("PARAM_USER", System.getProperty("user.name"));
		// The dialog is application-modal, so setVisible blocks until the user closes it.
		ConnectionDialog dialog = new ConnectionDialog(null, connections, new TaskDialogs());
		dialog.setVisible(true);
		dialog.dispose();
		// The dialog edits the list in place, so this loop prints the connections as the user left
		// them.
		System.out.println("Result: " + dialog.getResult() + ", selected: " + dialog.getSelectedConnection());
		for (VFSConnection c: connections)
			System.out.println(c + " " + c.getURL());
	}
	static VFSConnection connection(String name, String protocol, String path)
	{
		VFSConnection c = new VFSConnection();
		c.getCache().put("VAR_NAME", name);
		c.getCache().put("VAR_PROTOCOL", protocol);
		c.getCache().put("PARAM_PATH", path);
		return c;
	}
}
