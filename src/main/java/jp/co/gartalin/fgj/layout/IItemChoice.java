/*
 * Declares the shared contract for an XML-bound item. It can be built from a parsed document, an
 * element, an RStack, or a file, URI, URL, stream, InputSource or Reader. It can be written back
 * as DOM nodes or as text, cloned, and given an id.
 */
package jp.co.gartalin.fgj.layout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public interface IItemChoice {

	public void makeElement(Node parent);

	public void makeTextElement(StringBuffer buffer);

	/**
	 * The Writer variants can throw IOException. The PrintWriter variants declare no exception
	 * because PrintWriter records errors internally.
	 */
	public void makeTextElement(Writer buffer)
		throws IOException;

	public void makeTextElement(PrintWriter buffer);

	public void makeTextAttribute(StringBuffer buffer);

	public void makeTextAttribute(Writer buffer)
		throws IOException;

	public void makeTextAttribute(PrintWriter buffer);

	public void setup(Document doc);

	public void setup(Element element);

	public void setup(RStack stack);

	/**
	 * clone is redeclared as public and returns Object. This lets callers copy an item through
	 * this interface, since Object's own clone is protected.
	 */
	public Object clone();

	public void setup(File file)
		throws IOException, SAXException, ParserConfigurationException;

	public void setup(String uri)
		throws IOException, SAXException, ParserConfigurationException;

	public void setup(URL url)
		throws IOException, SAXException, ParserConfigurationException;

	public void setup(InputStream in)
		throws IOException, SAXException, ParserConfigurationException;

	public void setup(InputSource is)
		throws IOException, SAXException, ParserConfigurationException;

	public void setup(Reader reader)
		throws IOException, SAXException, ParserConfigurationException;

	public Document makeDocument()
		throws ParserConfigurationException;

	/**
	 * Only the id accessors appear here, so callers working through this interface can reach no
	 * other attribute.
	 */
	public String getId();

	public void setId(String id);

	public String makeTextDocument();

	public String getIdAsString();

	public void setIdByString(String string);

	public String toString();

}
