package com.lf.commons.i18n;

import java.util.Arrays;

/**
 * A locale read from text such as "en", "en_US" or "en-US".
 */
public class Locale
{
	final java.util.Locale locale;

	Locale(java.util.Locale locale)
	{
		this.locale = locale;
	}
	/**
	 * Returns null when the text does not start with an ISO 639 language.
	 */
	public static Locale parse(String s)
	{
		java.util.Locale l = java.util.Locale.forLanguageTag(s.replace('_', '-'));
		return Arrays.asList(java.util.Locale.getISOLanguages()).contains(l.getLanguage()) ? new Locale(l) : null;
	}
	@Override
	public String toString()
	{
		return locale.toString();
	}
}
