/*
 * Holds an element's name, attributes, text and child elements in a tree with a link to the
 * parent, and writes it back out as markup. toString writes the open tag with its attributes, then
 * the text, then each child in the order added, then the close tag. toUtf8Bytes encodes that
 * string.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Representation of an XML element
 * 
 */
public class XmlElement
{
	private String name;

	private StringBuffer text = null;

	/**
	 * Created on the first addChild and left null for a leaf, so getChildren returns null rather
	 * than an empty Vector.
	 */
	protected Vector children;

	private Hashtable attributes;
	private XmlElement parent;

	/**
	 * An element built without a name is called "unknown".
	 */
	public XmlElement()
	{
		this("unknown", null, null);
	}

	public XmlElement(XmlElement parent, Hashtable attributes)
	{
		this("unknown", parent, attributes);
	}

	/**
	 * The attribute table is kept by reference, not copied.
	 */
	public XmlElement(String name, XmlElement parent, Hashtable attributes)
	{
		this.parent = parent;
		this.attributes = attributes;
		this.name = name;
	}

	public final void addChild(XmlElement child)
	{
		if (children == null)
		{
			children = new Vector();
		}

		children.addElement(child);
	}

	/**
	 * Repeated calls concatenate; for example, "ab" followed by "c" gives "abc".
	 */
	public final void appendText(String ch)
	{
		if (text == null)
		{
			text = new StringBuffer();
		}

		text.append(ch);
	}

	public final XmlElement getParent()
	{
		return parent;
	}

	/**
	 * Falls back to the platform's default encoding if UTF-8 is not supported.
	 */
	public final byte[] toUtf8Bytes()
	{
		String xmlString = this.toString();
		byte[] utf8Bytes = null;

		try
		{
			utf8Bytes = xmlString.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			utf8Bytes = xmlString.getBytes();
		}
		return utf8Bytes;
	}

	public final String getText()
	{
		return text.toString();
	}

	public final String getAttribute(String key)
	{
		return (String) attributes.get(key);
	}

	/**
	 * A null key or value is ignored, and an existing key is overwritten.
	 */
	public final void setAttribute(String key, String value)
	{
		if (key != null && value != null)
		{
			if(attributes == null)
			{
				attributes = new Hashtable();
			}

			attributes.put(key, value);
		}
	}

	public final Vector getChildren()
	{
		return children;
	}

	/**
	 * For example, the name "msg" with attribute to="a" and text "hi" gives <msg to="a">hi</msg>.
	 * An empty element still gets separate open and close tags, as in <x></x>.
	 */
	public String toString()
	{
		StringBuffer open = new StringBuffer("<");

		open.append(this.getName());

		if (attributes != null)
		{
			appendAttributes(open);
		}
		open.append('>');

		String start = open.toString();

		StringBuffer xml = new StringBuffer(start);

		if (text != null)
		{
			xml.append(text.toString());
		}

		if (children != null)
		{
			Enumeration en = children.elements();

			while (en.hasMoreElements())
			{
				XmlElement child = (XmlElement) en.nextElement();
				xml.append(child.toString());
			}
		}

		StringBuffer close = new StringBuffer("</");
		close.append(getName());
		close.append('>');

		xml.append(close.toString());

		return xml.toString();
	}

	private void appendAttributes(StringBuffer buffer)
	{
		// Attributes appear in Hashtable enumeration order, which need not match the order they
		// were added.
		Enumeration en = attributes.keys();
		String key = null;
		String value = null;

		while (en.hasMoreElements())
		{
			key = (String) en.nextElement();
			value = (String) attributes.get(key);
			buffer.append(' ');
			buffer.append(key);
			buffer.append("=\"");
			buffer.append(value);
			buffer.append('"');
		}
	}

	public String getName()
	{
		return name;
	}
}
