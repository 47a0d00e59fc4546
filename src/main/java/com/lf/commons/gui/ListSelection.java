package com.lf.commons.gui;

import java.util.List;
import javax.swing.JList;

public class ListSelection
{
	/**
	 * Selects in list the rows at which data now holds the selected values.
	 */
	public static void restoreSelection(JList list, List data, Object[] selected)
	{
		int[] indices = new int[selected.length];
		for (int i = 0; i < selected.length; i++)
			indices[i] = data.indexOf(selected[i]);
		list.setSelectedIndices(indices);
	}
}
