package com.lf.commons.cache;

import java.util.Properties;

/**
 * Named settings kept as text; the typed getters return the default when a value is missing or
 * does not parse.
 */
public class Cache
{
	final Properties values = new Properties();

	public void put(String key, String value)
	{
		values.setProperty(key, value);
	}
	public void put(String key, int value)
	{
		put(key, String.valueOf(value));
	}
	public void putBoolean(String key, boolean value)
	{
		put(key, String.valueOf(value));
	}
	public void putAll(Cache cache)
	{
		values.putAll(cache.values);
	}
	public String getString(String key, String def)
	{
		return values.getProperty(key, def);
	}
	public int getInt(String key, int def)
	{
		try
		{
			return Integer.parseInt(getString(key, "").trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}
	public boolean getBoolean(String key)
	{
		return Boolean.parseBoolean(getString(key, ""));
	}
}
