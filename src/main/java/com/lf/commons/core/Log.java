package com.lf.commons.core;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import javax.swing.JOptionPane;

/**
 * The library's strings, log and help. A class's strings lie beside it in a properties file of
 * its name; the library's global strings lie in Log.properties.
 */
public class Log
{
	static Platform platform = new Platform();

	public static String getString(String key)
	{
		return getString(Log.class, key);
	}
	public static String getString(Class c, String key)
	{
		return ResourceBundle.getBundle(c.getName()).getString(key);
	}
	/**
	 * Replaces each regular expression of names by the value at its index.
	 */
	public static String getFormattedString(Class c, String key, String[] names, String[] values)
	{
		String s = getString(c, key);
		for (int i = 0; i < names.length; i++)
			s = s.replaceAll(names[i], Matcher.quoteReplacement(values[i]));
		return s;
	}
	public static void log(Level level, String message)
	{
		Logger.getLogger("com.lf.commons").log(level, message);
	}
	/**
	 * Shows the help text stored under helpId.
	 */
	public static void showHelp(String helpId)
	{
		JOptionPane.showMessageDialog(null, getString(helpId), getString("HELP_TITLE"), JOptionPane.INFORMATION_MESSAGE);
	}
	public static Platform getPlatform()
	{
		return platform;
	}
	public static void setPlatform(Platform p)
	{
		platform = p;
	}
}
