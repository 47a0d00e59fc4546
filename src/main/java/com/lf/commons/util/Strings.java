package com.lf.commons.util;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Strings
{
	/**
	 * Every match of regex in text, in order; none for null text.
	 */
	public static Vector<String> findMatches(String text, String regex)
	{
		Vector<String> v = new Vector<String>(0);
		if (text != null)
			for (Matcher m = Pattern.compile(regex).matcher(text); m.find();)
				v.addElement(m.group());
		return v;
	}
}
