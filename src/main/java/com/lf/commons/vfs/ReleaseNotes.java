/*
 * Wraps an XML release-notes document, built on the release_notes.dtd resource, and reads its
 * products, entries, categories and editions as Properties objects or id/name pairs.
 * importReleaseNotes merges entries from another ReleaseNotes into this one. Each active entry is
 * filtered by title, exclusion list and date range, then matched to one of this document's
 * products by date. It is then detached from the source document and inserted under that product
 * in date order. The readers return null when the document is unavailable or a query throws. Type
 * names come from localized strings, not from the document.
 */
package com.lf.commons.vfs;

import com.lf.commons.core.Log;
import com.lf.commons.i18n.Locale;
import com.lf.commons.util.Collections;
import com.lf.commons.util.Strings;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.web.xml.WebResource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import org.jdom.Attribute;
import org.jdom.Element;

public class ReleaseNotes extends WebResource
{
	/**
	 * This is a relative resource name, so Class.getResource resolves it in ResourceLocator's
	 * package.
	 */
	public static final String DTD_NAME = "release_notes.dtd";

	public static final String ROOT_NAME = "release_notes";

	/**
	 * These type ids are paired with localized names by getTypes.
	 */
	public static final String TYPE_NEW = "new";

	public static final String TYPE_ENHANCEMENT = "enhancement";

	public static final String TYPE_BUGFIX = "bugfix";

	public static final String TYPE_SECURITY = "security";

	public static final String TYPE_MISC = "misc";

	public ReleaseNotes()
	{		
		super(ResourceLocator.class.getResource(DTD_NAME), ROOT_NAME);
	}
	/**
	 * Returns how many entries were inserted. An entry of rne is kept only if it has a non-blank
	 * title, is absent from exclusionIds and has a yyyy-MM-dd date. The date must also lie from
	 * dateStart to dateEnd inclusive, and a null bound leaves that side open.
	 */
	public int importReleaseNotes(ReleaseNotes rne, Date dateStart, Date dateEnd,	String categoryId, String categoryName, String[] exclusionIds)
	{
		// Returns 0 without touching either document when this one is unavailable.
		if (!isAvailable())
			return 0;
		int imported = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Add the import category
		if (categoryId != null && categoryName != null)
		{
			// The import category element is appended once per call, before any entry is examined,
			// whether or not any entry is later imported.
			Element thisRoot = getDocument().getRootElement();
			Element el = new Element("category");
			el.setAttribute("id", categoryId);
			el.setText(categoryName);
			thisRoot.addContent(el);
		}
		try
		{
			// Passing true drops entries marked active="false". Any exception in the loop ends the
			// import and returns the count reached so far.
			for (Properties nep: rne.getEntries(null, true))
			{
				String id = nep.getProperty("id", "");
				// filter blank title
				String title = nep.getProperty("title", "").trim();
				if (title.isEmpty())
				{
					String msg = "Library release note " + id + " (" + categoryId + ") filtered (empty title)";
					Log.log(Level.CONFIG, msg);
					continue;
				}
				// filter exclusion
				if (exclusionIds != null && Collections.contains(id, exclusionIds))
				{
					String msg = "Library release note " + id + " (" + categoryId + ") filtered (excludes)";
					Log.log(Level.CONFIG, msg);
					continue;
				}
				// filter no date
				Date dateLibrary = null;
				// A missing date makes parse throw and a malformed one fails it, both leaving
				// dateLibrary null.
				try {dateLibrary = sdf.parse(nep.getProperty("date"));} catch (Exception e) {}
				if (dateLibrary == null)
				{
					String msg = "Library release note " + id + " (" + categoryId + ") filtered (no date)";
					Log.log(Level.CONFIG, msg);
					continue;
				}
				// filter before
				try
				{
				if (dateStart != null && dateLibrary.before(dateStart))
				{
					String msg = "Library release note " + id + " (" + categoryId + ") filtered (before start " + dateStart + ')';
					Log.log(Level.CONFIG, msg);
					continue;
				}
				}
				catch (Exception e) {}
				// filter after
				try
				{
				if (dateEnd != null && dateLibrary.after(dateEnd))
				{
					String msg = "Library release note " + id + " (" + categoryId + ") filtered (after end " + dateEnd + ')';
					Log.log(Level.CONFIG, msg);
					continue;
				}
				}
				catch (Exception e) {}
				Element elProduct = null;
				// Find the product by date, starting with the last one
				Vector<Properties> pl = getProducts();
				// Products are scanned from the last one backwards, and the first whose date is on
				// or after the entry's date is taken. Example: with products dated 2022-01-01,
				// 2021-01-01 and 2020-01-01 in document order, an entry of 2020-06-01 skips
				// 2020-01-01 and lands under 2021-01-01. Undated products are skipped, except that
				// an undated first product is used when nothing else matched.
				for (int i = pl.size() - 1; i >= 0; i--)
				{
					Properties pp = pl.elementAt(i);
					Date datePlatform = null;
					try {datePlatform = sdf.parse(pp.getProperty("date"));} catch (Exception e) {}
					if (datePlatform == null)
					{
						// No product date: use the first product
						if (i == 0)
							elProduct = findProduct(pp.getProperty("id", ""));
						continue;
					}
					if (dateLibrary.before(datePlatform) || dateLibrary.equals(datePlatform))
					{
						elProduct = findProduct(pp.getProperty("id", ""));
						break;
					}
				}
				if (elProduct == null)
				{
					String msg = "Library release note " + id + " (" + categoryId + ") filtered (no product found)";
					Log.log(Level.CONFIG, msg);
					continue;
				}
				// insertEntry detaches the entry from rne, so later lookups in rne no longer find
				// it.
				if (insertEntry(rne, elProduct, nep, sdf, categoryId))
					imported++;
			}
		}
		catch (Exception e) {e.printStackTrace();}
		return imported;
	}

	/**
	 * Moves rne's entry with this id under elProduct, clearing its editions and appending
	 * categoryId to its categories. Category definitions it uses that this document lacks are
	 * copied over. Returns false when rne has no such entry or any step throws.
	 */
	private boolean insertEntry(ReleaseNotes rne,	Element elProduct, Properties nep, SimpleDateFormat sdf, String categoryId)
	{
		String id = nep.getProperty("id", "");
		try
		{
			Element thisEntry = rne.findEntry(id);
			if (thisEntry == null)
			{
				String msg = "Library release note " + id + " (" + categoryId + ") filtered (no element found)";
				Log.log(Level.CONFIG, msg);
				return false;
			}
			// A JDOM element can have only one parent, so the entry must be removed from rne
			// before addContent can accept it here.
			thisEntry.getParentElement().removeContent(thisEntry);
			// The editions attribute is set to the empty string.
			thisEntry.setAttribute(new Attribute("editions", ""));
			// Save categories - used for category map
			Vector<String> categories = Strings.findMatches(thisEntry.getAttributeValue("categories"), "([a-zA-Z0-9]+)");
			// Add the import category id to the entry
			if (categoryId != null)
			{
				// An entry without a categories attribute stays without one. An empty value
				// becomes just categoryId; otherwise, for example, "ui,net" with categoryId "imp"
				// becomes "ui,net,imp".
				String thisCategories = thisEntry.getAttributeValue("categories");
				if (thisCategories != null)
				{
					if (thisCategories.trim().isEmpty())
						thisEntry.setAttribute("categories", categoryId);
					else
						thisEntry.setAttribute("categories", thisCategories + ',' + categoryId);
				}
			}
			// Add categories for library note if they don't exist
			Hashtable<String, String> categoryMap = rne.getCategoryMap();
			// This loop uses the ids read before categoryId was appended. Each id not yet defined
			// here gets a category element named from rne's map, or named by its own id when rne
			// has no name for it.
			for (String catId: categories)
			{
				// The category map is re-read on each pass, so an id added earlier in this loop is
				// not added a second time.
				if (getCategoryMap().containsKey(catId))
					continue;
				String name = categoryMap.get(catId);
				Element thisRoot = getDocument().getRootElement();
				Element el = new Element("category");
				el.setAttribute("id", catId);
				el.setText(name == null ? catId : name);
				thisRoot.addContent(el);
			}
			// Insert with date, later dates first.
			Date dateEntry = null;
			try
			{
				dateEntry = sdf.parse(nep.getProperty("date"));
			}
			catch (Exception e) {}
			if (dateEntry != null)
			{
				Vector<Element> his = new Vector<Element>(0);
				// This is a snapshot of the child elements. Positions are still taken with
				// elProduct.indexOf at insert time, because getChildren counts only elements while
				// addContent indexes all content, including text.
				for (Element historyEntry: (Iterable<? extends Element>)elProduct.getChildren())
					his.addElement(historyEntry);
				// Scanning from the last child backwards finds the last child dated on or after
				// the entry and inserts the entry just after it. Example: children dated
				// 2022-03-01, 2022-02-01 and 2022-01-01 with an entry of 2022-02-15 skip the two
				// older ones, match 2022-03-01 and place the entry before 2022-02-01.
				for (int i = his.size() - 1; i >= 0; i--)
				{
					Element el = his.elementAt(i);
					Date datePlatform = null;
					try {datePlatform = sdf.parse(el.getAttributeValue("date"));} catch (Exception e) {}
					// Skip undated or older entries
					if (datePlatform == null || !dateEntry.before(datePlatform) && !dateEntry.equals(datePlatform))
						continue;
					// Insert after this entry
					if (i + 1 < his.size())
					{
						// Inserting at the next snapshot sibling's content index puts the entry
						// directly after the matched child.
						elProduct.addContent(elProduct.indexOf(his.elementAt(i + 1)), thisEntry);
						return true;
					}
					elProduct.addContent(thisEntry);
					return true;
				}
				// Later than every dated entry: first
				elProduct.addContent(0, thisEntry);
				return true;
			}
			// Append an undated entry
			elProduct.addContent(thisEntry);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String msg = "Library release note " + id + " (" + categoryId + ") filtered (unknown reason)";
			Log.log(Level.CONFIG, msg);
			return false;
		}
	}

	/**
	 * Builds one Properties per product element with id, name and date, each set to the empty
	 * string when its attribute is missing.
	 */
	public Vector<Properties> getProducts()
	{
		if (!isAvailable())
			return null;
		Vector<Properties> v = new Vector<Properties>(0);
		try
		{
			List<Element> products = selectNodes("/release_notes/product");
			if (products == null)
				return null;
			for (Element ep: products)
			{
				Properties p = new Properties();
				Attribute attr = ep.getAttribute("id");
				p.setProperty("id", attr != null ? attr.getValue() : "");
				attr = ep.getAttribute("name");
				p.setProperty("name", attr != null ? attr.getValue() : "");
				attr = ep.getAttribute("date");
				p.setProperty("date", attr != null ? attr.getValue() : "");
				v.addElement(p);
			}
		}
		catch (Exception e)
		{
			v.removeAllElements();
			v = null;
		}
		return v;
	}

	/**
	 * Returns the first product element whose id attribute equals id, or null when none matches,
	 * the document is unavailable or the query throws.
	 */
	public Element findProduct(String id)
	{
		if (!isAvailable())
			return null;
		try
		{
			List products = selectNodes("/release_notes/product");
			if (products == null)
				return null;
			for (Iterator it = products.iterator(); it.hasNext();)
			{
				Element ep = (Element)it.next();
				String idp = ep.getAttributeValue("id");
				if (idp != null)
					if (idp.equals(id))
						return ep;
			}
		}
		catch (Exception e) {}
		return null;
	}
	/**
	 * Searches the entries of every product and returns the first whose id equals id, with the
	 * same null cases as findProduct.
	 */
	public Element findEntry(String id)
	{
		if (!isAvailable())
			return null;
		try
		{
			List entries = selectNodes("/release_notes/product/entry");
			if (entries == null)
				return null;
			for (Iterator it = entries.iterator(); it.hasNext();)
			{
				Element ep = (Element)it.next();
				String idp = ep.getAttributeValue("id");
				if (idp != null)
					if (idp.equals(id))
						return ep;
			}
		}
		catch (Exception e) {}
		return null;
	}
	/**
	 * A null id reads the entries of every product; otherwise only the entries of products with
	 * that id are read. With active true, entries whose active attribute is exactly "false" are
	 * skipped. Any exception discards the partial list and returns null.
	 */
	public Vector<Properties> getEntries(String id, boolean active)
	{
		if (!isAvailable())
			return null;
		Vector<Properties> v = new Vector<Properties>(0);
		try
		{
			List<Element> entries = null;
			if (id != null)
			{
				// Quote the id with a character it does not contain, so it cannot alter the query
				if (id.indexOf('"') >= 0 && id.indexOf('\'') >= 0)
					return null;
				// The id is wrapped in whichever quote it lacks, so an id such as a"b becomes
				// 'a"b' inside the predicate.
				String quote = id.indexOf('"') < 0 ? "\"" : "'";
				entries = selectNodes("/release_notes/product[@id=" + quote + id + quote + "]/entry");
			}
			else
				entries = selectNodes("/release_notes/product/entry");
			if (entries == null)
				return null;
			for (Element ep: entries)
			{
				Properties p = new Properties();
				Attribute attr = ep.getAttribute("id");
				p.setProperty("id", attr != null ? attr.getValue() : "");
				attr = ep.getAttribute("date");
				p.setProperty("date", attr != null ? attr.getValue() : "");
				attr = ep.getAttribute("active");
				// Optionally remove inactive entries
				if (active && attr != null && attr.getValue().equals("false"))
					continue;
				p.setProperty("active", attr != null ? attr.getValue() : "");
				attr = ep.getAttribute("change");
				p.setProperty("change", attr != null ? attr.getValue() : "");
				attr = ep.getAttribute("categories");
				p.setProperty("categories", attr != null ? attr.getValue() : "");
				attr = ep.getAttribute("editions");
				p.setProperty("editions", attr != null ? attr.getValue() : "");
				String title = ep.getChildText("title");
				p.setProperty("title", title != null ? title : "");
				// Get text
				StringBuilder sb = new StringBuilder(0);
				Element el = ep.getChild("text");
				if (el != null)
				{
					if (el.getChildren("line") != null)
					{
						for (Element elt: (Iterable<? extends Element>)el.getChildren("line"))
						{
							String lineText = elt.getText();
							if (lineText != null)
								sb.append(lineText + '\n');
						}
					}
				}
				p.setProperty("text", sb.toString());
				// Get links
				if (ep.getChildren("link") != null)
				{
					// Links are numbered from 1 in document order as link_name_N and link_url_N,
					// with an empty string for a missing name or url.
					int nLink = 1;
					for (Element elt: (Iterable<? extends Element>)ep.getChildren("link"))
					{
						String linkName = elt.getText();
						p.setProperty("link_name_" + nLink, linkName != null ? linkName : "");
						Attribute elta = elt.getAttribute("url");
						p.setProperty("link_url_" + nLink, elta != null ? elta.getValue() : "");
						nLink++;
					}
				}
				v.addElement(p);
			}
		}
		catch (Exception e)
		{
			v.removeAllElements();
			v = null;
		}
		return v;
	}
	/**
	 * Returns id/text pairs in document order, with an empty string standing in for a missing id
	 * or text.
	 */
	public Vector<String[]> getCategories()
	{
		if (!isAvailable())
			return null;
		Vector<String[]> v = new Vector<String[]>(0);
		try
		{
			List categories = selectNodes("/release_notes/category");
			if (categories == null)
				return null;
			for (Iterator it = categories.iterator(); it.hasNext();)
			{
				Element ep = (Element)it.next();
				Attribute attr = ep.getAttribute("id");
				String id = attr != null ? attr.getValue() : "";
				String value = ep.getText();
				if (value == null)
					value = "";
				v.addElement(new String[]{id, value});
			}
		}
		catch (Exception e)
		{
			v.removeAllElements();
			v = null;
		}
		return v;
	}

	/**
	 * Maps each category id to its name. A later category with the same id overwrites an earlier
	 * one, and the result is null when getCategories returns null.
	 */
	public Hashtable<String, String> getCategoryMap()
	{
		Vector<String[]> v = getCategories();
		if (v == null)
			return null;
		Hashtable<String, String> h = new Hashtable<String, String>(0);
		for (String[] ss: v)
			h.put(ss[0], ss[1]);
		return h;
	}

	/**
	 * Reads edition elements the same way getCategories reads categories, returning id/text pairs.
	 */
	public Vector<String[]> getEditions()
	{
		if (!isAvailable())
			return null;
		Vector<String[]> v = new Vector<String[]>(0);
		try
		{
			List editions = selectNodes("/release_notes/edition");
			if (editions == null)
				return null;
			for (Iterator it = editions.iterator(); it.hasNext();)
			{
				Element ep = (Element)it.next();
				Attribute attr = ep.getAttribute("id");
				String id = attr != null ? attr.getValue() : "";
				String value = ep.getText();
				if (value == null)
					value = "";
				v.addElement(new String[]{id, value});
			}
		}
		catch (Exception e)
		{
			v.removeAllElements();
			v = null;
		}
		return v;
	}


	/**
	 * Maps each edition id to its name, with later duplicate ids overwriting earlier ones.
	 */
	public Hashtable<String, String> getEditionMap()
	{
		Vector<String[]> v = getEditions();
		if (v == null)
			return null;
		Hashtable<String, String> h = new Hashtable<String, String>(0);
		for (String[] ss: v)
			h.put(ss[0], ss[1]);
		return h;
	}


	/**
	 * Gets the locale of the release notes.
	 * @return Locale, or null if it cannot be read
	 */
	public Locale getLocale()
	{
		try
		{
			return Locale.parse(selectValue("/release_notes/@locale"));
		}
		catch (Exception e) {}
		return null;
	}

	/**
	 * Splits idList on commas and spaces and replaces each id with its name from names, keeping
	 * ids that have no name. For example, "a, b" with a mapped to Alpha gives "Alpha, b". An empty
	 * idList gives an empty string.
	 */
	public String translateNames(String idList, Hashtable<String, String> names)
	{
		String sNames = "";
		for (StringTokenizer st = new StringTokenizer(idList, ", "); st.hasMoreTokens();)
		{
			String id = st.nextToken();
			String name = names.get(id);
			if (name == null)
				name = id;
			sNames += name;
			// Add delimiter if not last
			if (st.hasMoreTokens())
				sNames += ", ";
		}
		return sNames;
	}

	/**
	 * Returns the five type ids in a fixed order, each paired with the name looked up under
	 * ReleaseNoteType, without reading the document.
	 */
	public Vector<String[]> getTypes()
	{
		Vector<String[]> v = new Vector<String[]>(0);
		v.addElement(new String[]{TYPE_NEW, Log.getString(ReleaseNoteType.class, "TYPE_NEW")});
		v.addElement(new String[]{TYPE_ENHANCEMENT, Log.getString(ReleaseNoteType.class, "TYPE_ENHANCEMENT")});
		v.addElement(new String[]{TYPE_BUGFIX, Log.getString(ReleaseNoteType.class, "TYPE_BUGFIX")});
		v.addElement(new String[]{TYPE_SECURITY, Log.getString(ReleaseNoteType.class, "TYPE_SECURITY")});
		v.addElement(new String[]{TYPE_MISC, Log.getString(ReleaseNoteType.class, "TYPE_MISC")});
		return v;
	}

	/**
	 * Maps each type id to its localized name.
	 */
	public Hashtable<String, String> getTypeMap()
	{
		Vector<String[]> v = getTypes();
		if (v == null)
			return null;
		Hashtable<String, String> h = new Hashtable<String, String>(0);
		for (String[] ss: v)
			h.put(ss[0], ss[1]);
		return h;
	}
}
