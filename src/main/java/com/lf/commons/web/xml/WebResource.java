package com.lf.commons.web.xml;

import com.lf.commons.core.Log;

import java.io.Reader;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.xml.sax.InputSource;

/**
 * An XML document validated against a DTD, and read with XPath. It is available once a document
 * with the expected root has loaded.
 */
public class WebResource
{
	final URL dtd;
	final String rootName;
	Document document;

	public WebResource(URL dtd, String rootName)
	{
		this.dtd = dtd;
		this.rootName = rootName;
	}
	/**
	 * Parses the document against this resource's DTD, whatever system id its DOCTYPE names.
	 * Returns whether it is now available.
	 */
	public boolean load(Reader reader)
	{
		document = null;
		try
		{
			SAXBuilder builder = new SAXBuilder(true);
			builder.setEntityResolver((publicId, systemId) -> new InputSource(dtd.toString()));
			Document d = builder.build(reader);
			if (d.getRootElement().getName().equals(rootName))
				document = d;
		}
		catch (Exception e)
		{
			Log.log(Level.WARNING, e.toString());
		}
		return isAvailable();
	}
	public boolean isAvailable()
	{
		return document != null;
	}
	public Document getDocument()
	{
		return document;
	}
	public List<Element> selectNodes(String xpath) throws JDOMException
	{
		return XPath.selectNodes(document, xpath);
	}
	public String selectValue(String xpath) throws JDOMException
	{
		return XPath.newInstance(xpath).valueOf(document);
	}
}
