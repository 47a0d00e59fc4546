package com.lf.commons.util;

import java.util.Arrays;
import java.util.List;

public class Collections
{
	/**
	 * Swaps o with the element before it; nothing happens when o is first or missing.
	 */
	public static <T> void moveUp(List<T> list, T o)
	{
		int i = list.indexOf(o);
		if (i > 0)
			list.add(i - 1, list.remove(i));
	}
	/**
	 * Swaps o with the element after it; nothing happens when o is last or missing.
	 */
	public static <T> void moveDown(List<T> list, T o)
	{
		int i = list.indexOf(o);
		if (i >= 0 && i < list.size() - 1)
			list.add(i + 1, list.remove(i));
	}
	public static boolean contains(String s, String[] array)
	{
		return Arrays.asList(array).contains(s);
	}
}
