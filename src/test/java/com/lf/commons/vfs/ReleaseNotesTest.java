package com.lf.commons.vfs;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.Test;

public class ReleaseNotesTest
{
	static ReleaseNotes notes(String body)
	{
		ReleaseNotes notes = new ReleaseNotes();
		notes.load(new StringReader("<!DOCTYPE release_notes SYSTEM 'any.dtd'><release_notes" + body + "</release_notes>"));
		return notes;
	}
	static String ids(Vector<Properties> entries)
	{
		return entries.stream().map(p -> p.getProperty("id")).collect(Collectors.joining(" "));
	}
	@Test
	public void readsEveryValue()
	{
		ReleaseNotes notes = notes(" locale='de_CH'><product id='p' name='P 1' date='2026-02-01'><entry id='e' date='2026-01-05' change='new' categories='a,b' editions='pro'><title>T</title><text><line>one</line><line>two</line></text><link url='http://x'>X</link></entry><entry id='f' active='false'/></product><category id='a'>Alpha</category><edition id='pro'>Pro</edition>");
		Properties product = notes.getProducts().get(0);
		assertEquals("p P 1 2026-02-01", product.getProperty("id") + ' ' + product.getProperty("name") + ' ' + product.getProperty("date"));
		assertEquals("p", notes.findProduct("p").getAttributeValue("id"));
		assertEquals("f", notes.findEntry("f").getAttributeValue("id"));
		assertEquals("e", ids(notes.getEntries("p", true)));
		assertEquals("e f", ids(notes.getEntries(null, false)));
		Properties entry = notes.getEntries("p", true).get(0);
		assertEquals("2026-01-05||new|a,b|pro|T|one\ntwo\n|X|http://x", String.join("|", entry.getProperty("date"), entry.getProperty("active"), entry.getProperty("change"), entry.getProperty("categories"), entry.getProperty("editions"), entry.getProperty("title"), entry.getProperty("text"), entry.getProperty("link_name_1"), entry.getProperty("link_url_1")));
		assertNull(notes.getEntries("a\"b'", true));
		assertEquals("Alpha, b", notes.translateNames("a,b", notes.getCategoryMap()));
		assertEquals("Pro", notes.getEditionMap().get("pro"));
		assertEquals("de_CH", notes.getLocale().toString());
		assertEquals(5, notes.getTypes().size());
		assertEquals("Bug fix", notes.getTypeMap().get(ReleaseNotes.TYPE_BUGFIX));
		assertNull(notes("><product/>").getLocale());
		assertNull(notes(" locale='not a locale'>").getLocale());
		assertNull(notes("><unknown/>").getProducts());
	}
	@Test
	public void importsFilteredEntriesByDate() throws Exception
	{
		ReleaseNotes notes = notes("><product id='p2' date='2026-06-30'><entry id='e3' date='2026-06-01'/></product><product id='p1' date='2026-01-31'><entry id='e1' date='2026-01-10'/></product>");
		ReleaseNotes other = notes("><product id='lib'>"
			+ "<entry id='l1' date='2026-05-01' categories='net' editions='x'><title>a</title></entry>"
			+ "<entry id='l2' date='2026-01-20'><title>b</title></entry>"
			+ "<entry id='l3' date='2026-02-01'><title> </title></entry>"
			+ "<entry id='l4' date='2026-02-01'><title>excluded</title></entry>"
			+ "<entry id='l5'><title>no date</title></entry>"
			+ "<entry id='l6' date='2025-12-01'><title>before</title></entry>"
			+ "<entry id='l7' date='2026-07-15'><title>after</title></entry>"
			+ "<entry id='l8' date='2026-03-01' categories=''><title>c</title></entry>"
			+ "</product><category id='net'>Network</category>");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(3, notes.importReleaseNotes(other, sdf.parse("2026-01-01"), sdf.parse("2026-07-01"), "imp", "Imported", new String[]{"l4"}));
		assertEquals("e3 l1 l8", ids(notes.getEntries("p2", false)));
		assertEquals("l2 e1", ids(notes.getEntries("p1", false)));
		assertEquals("l3 l4 l5 l6 l7", ids(other.getEntries(null, false)));
		assertEquals("{imp=Imported, net=Network}", new java.util.TreeMap<String, String>(notes.getCategoryMap()).toString());
		Properties l1 = notes.getEntries("p2", false).get(1);
		assertEquals("net,imp|", l1.getProperty("categories") + '|' + l1.getProperty("editions"));
		assertEquals("imp", notes.getEntries("p2", false).get(2).getProperty("categories"));
	}
}
