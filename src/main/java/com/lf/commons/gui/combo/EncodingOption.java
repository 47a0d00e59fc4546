package com.lf.commons.gui.combo;

/**
 * A character set offered by name in a combo box.
 */
public class EncodingOption
{
	final String name;

	public EncodingOption(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	@Override
	public String toString()
	{
		return name;
	}
}
