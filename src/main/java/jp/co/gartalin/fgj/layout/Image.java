/*
 * Models an XML element named "Image" that carries three string attributes: id, src and flip.
 * Input from a file, file name, URL, stream, InputSource or Reader is parsed by UJAXP into a
 * Document. That path then goes through setup(Document) and setup(Element) into init, which reads
 * the three attributes into fields. Output goes the other way: makeElement appends a DOM element,
 * and the makeTextElement variants write markup text, omitting each attribute whose field is null.
 * isMatch checks that an element is an empty Image, and isMatchHungry also pops it from an RStack.
 */
package jp.co.gartalin.fgj.layout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**************************************************
 * Image
 *
 *
 *
 **************************************************/
public class Image implements			Serializable, Cloneable,
								IItemChoice	{
	// ここからスキーマ定義順 

	/**********************************************
	 * スキーマ定義順 
	 *
	 *
	 **********************************************/

	// ❶ 属性 
	private java.lang.String			id_;
	private java.lang.String			src_;
	private java.lang.String			flip_;

	/**********************************************
	 * インスタンスの生成とセットアップ 
	 *
	 *
	 **********************************************/

	// ❶ インスタンスの生成
	public Image() {
		// Only id_ starts as an empty string; src_ and flip_ stay null. A fresh Image therefore
		// writes an id attribute but no src or flip attribute.
		id_ = "";
	}

	// ❷ インスタンスの拡張的な生成 
	public Image(Image org) {
		// Copies through the three setters; the strings are immutable, so sharing them with org is
		// harmless.
		setup(org);
	}

	public Image(RStack rstack) {
		// Consumes the element on top of the stack, so the caller's stack moves past it.
		setup(rstack);
	}

	public Image(Document doc) {
		setup(doc.getDocumentElement());
	}

	public Image(Element element) {
		setup(element);
	}

	public Image(File file) throws  IOException, SAXException, ParserConfigurationException {
		setup(file);
	}

	public Image(String filename) throws  IOException, SAXException, ParserConfigurationException {
		setup(filename);
	}

	public Image(URL uri) throws  IOException, SAXException, ParserConfigurationException {
		setup(uri);
	}

	public Image(InputStream in) throws  IOException, SAXException, ParserConfigurationException {
		setup(in);
	}

	public Image(InputSource in) throws  IOException, SAXException, ParserConfigurationException {
		setup(in);
	}

	public Image(java.io.Reader reader) throws  IOException, SAXException, ParserConfigurationException {
		setup(reader);
	}

	// ❸ インスタンスの再設定

	public void setup(Image org) {
		// Nulls are copied as they are, so the copy omits the same attributes on output.
		setId(org.getId());
		setSrc(org.getSrc());
		setFlip(org.getFlip());
	}

	public void setup(Document doc) {
		setup(doc.getDocumentElement());
	}

	public void setup(Element element) {
		init(element);
	}

	public void setup(RStack rstack) {
		// Unlike isMatch(RStack), this pops the element instead of only peeking at it.
		init(rstack.popElement());
	}

	private void init(Element element) {
		RStack rstack_ = (RStack)null;

		/* マッチした要素以下 */
		rstack_ = new RStack(element);

		// All three fields are overwritten, so a reused instance keeps nothing from its previous
		// setup; each value is stored exactly as URelaxer returns it for that attribute.
		id_ = (java.lang.String)URelaxer.getAttributePropertyAsString(element, "id");
		src_ = (java.lang.String)URelaxer.getAttributePropertyAsString(element, "src");
		flip_ = (java.lang.String)URelaxer.getAttributePropertyAsString(element, "flip");
	}

	// ❹ 複製

	public Object clone() {
		// Goes through the copy constructor rather than super.clone(), so no
		// CloneNotSupportedException can arise.
		return new Image(this);
	}

	// ❺ 外部形式への変換

	public void makeElement(Node parent) {
		Document doc = null;
		// A Document parent is the root case that makeDocument relies on; any other node lends its
		// owner document to create the element.
		if (parent instanceof Document) {
			doc = (Document)parent;	
		}
		else {
			doc = parent.getOwnerDocument();
		}

		Element element = null;

		/* マッチさせる要素を設定 */
		element = doc.createElement("Image");

		// A null field adds no attribute, while an empty string still adds one.
		if (id_ != null) {
			URelaxer.setAttributePropertyByString(element, "id", id_);
		}
		if (src_ != null) {
			URelaxer.setAttributePropertyByString(element, "src", src_);
		}
		if (flip_ != null) {
			URelaxer.setAttributePropertyByString(element, "flip", flip_);
		}
		// The new element becomes the last child of parent.
		parent.appendChild(element);
	}

	/**********************************************
	 * 逆変換式 
	 *
	 *
	 **********************************************/


	public void setup(File file) throws  IOException, SAXException,
									ParserConfigurationException {
		// Converts the file to a URL so that file input shares the URL parsing path.
		java.net.URI uri = file.toURI();
		setup(uri.toURL());
	}

	public void setup(String filename) throws  IOException, SAXException,
									ParserConfigurationException {
		Document doc = UJAXP.getDocument(filename, 0);
		// The parsed document's root element is read as the Image, whatever its name.
		setup((Document)doc);
	}

	public void setup(URL uri) throws  IOException, SAXException,
									ParserConfigurationException {
		Document doc = UJAXP.getDocument(uri, 0);
		setup((Document)doc);
	}

	public void setup(InputStream in) throws  IOException, SAXException,
									ParserConfigurationException {
		Document doc = UJAXP.getDocument(in, 0);
		setup((Document)doc);
	}

	public void setup(InputSource in) throws  IOException, SAXException,
									ParserConfigurationException {
		Document doc = UJAXP.getDocument(in, 0);
		setup((Document)doc);
	}

	public void setup(java.io.Reader reader) throws  IOException, SAXException,
									ParserConfigurationException {
		Document doc = UJAXP.getDocument(reader, 0);
		setup((Document)doc);
	}

	public Document makeDocument() throws  ParserConfigurationException {
		// The fresh document gets the Image element as its root.
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	public final java.lang.String getId() {
		return id_;
	}
	public final void setId(java.lang.String aValue) {
		id_ = aValue;
	}
	public final java.lang.String getSrc() {
		return src_;
	}
	public final void setSrc(java.lang.String aValue) {
		src_ = aValue;
	}
	public final java.lang.String getFlip() {
		return flip_;
	}
	public final void setFlip(java.lang.String aValue) {
		flip_ = aValue;
	}

	/**********************************************
	 * 外部形式への変換 
	 *
	 *
	 **********************************************/
	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	public void makeTextElement(StringBuffer buffer) {
		// The element is always written with an explicit closing tag, never self-closed, and its
		// attributes appear in the fixed order id, src, flip.
		buffer.append("<Image");
		if (id_ != null) {
			buffer.append(" id=\"");
			// The value passes through URelaxer.getString and then escapeAttrQuot before it goes
			// inside the double quotes.
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.append("\"");
		}
		if (src_ != null) {
			buffer.append(" src=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getSrc())));
			buffer.append("\"");
		}
		if (flip_ != null) {
			buffer.append(" flip=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getFlip())));
			buffer.append("\"");
		}
		buffer.append(">");
		buffer.append("</Image>");
	}

	/**
	 * Produces the same text as the StringBuffer variant; any IOException from the Writer
	 * propagates to the caller.
	 */
	public void makeTextElement(Writer buffer) throws IOException {
		buffer.write("<Image");
		if (id_ != null) {
			buffer.write(" id=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.write("\"");
		}
		if (src_ != null) {
			buffer.write(" src=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getSrc())));
			buffer.write("\"");
		}
		if (flip_ != null) {
			buffer.write(" flip=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getFlip())));
			buffer.write("\"");
		}
		buffer.write(">");
		buffer.write("</Image>");
	}

	/**
	 * PrintWriter does not throw IOException, so write failures show up only through its
	 * checkError.
	 */
	public void makeTextElement(PrintWriter buffer) {
		buffer.print("<Image");
		if (id_ != null) {
			buffer.print(" id=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.print("\"");
		}
		if (src_ != null) {
			buffer.print(" src=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getSrc())));
			buffer.print("\"");
		}
		if (flip_ != null) {
			buffer.print(" flip=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getFlip())));
			buffer.print("\"");
		}
		buffer.print(">");
		buffer.print("</Image>");
	}

	public void makeTextAttribute(StringBuffer buffer) {
	}

	public void makeTextAttribute(Writer buffer) throws IOException {
	}

	public void makeTextAttribute(PrintWriter buffer) {
	}

	/**********************************************
	 * 文字列での取得と設定 
	 *
	 *
	 **********************************************/
	public String getIdAsString() {
		// Delegates to URelaxer.getString, so the result may differ from getId() when the field is
		// null.
		return URelaxer.getString(getId());
	}

	public String getSrcAsString() {
		return URelaxer.getString(getSrc());
	}

	public String getFlipAsString() {
		return URelaxer.getString(getFlip());
	}

	public void setIdByString(String aValue) {
		// The field is already a String, so the value is stored with no conversion.
		setId(aValue);
	}

	public void setSrcByString(String aValue) {
		setSrc(aValue);
	}

	public void setFlipByString(String aValue) {
		setFlip(aValue);
	}

	/**********************************************
	 * toString 
	 *
	 *
	 **********************************************/
	public String toString() {
		try {
			// Falls back to Object's default text if building the markup throws.
			return makeTextDocument();
		}
		catch (Exception ex) {
			return super.toString();
		}
	}

	/**********************************************
	 * パ タ ー ン マ ッ チ
	 *
	 *
	 **********************************************/

	public static	boolean		isMatch(Element element)
	{
		// A wrong element name fails at once, before any RStack is built.
		if (URelaxer.isTargetElement(element, "Image") == false) {
			return false;
		}

		RStack		target_ = new RStack(element);
		boolean		bmatch_ = false;


		// The element also has to be reported empty by an RStack built over it, so an Image
		// element with content does not match.
		if (target_.isEmptyElement() == false) {
			return false;
		}

		return true;
	}


	public static	boolean		isMatch(RStack rstack)
	{
		// Only peeks, so the stack is left unchanged; a null top, meaning nothing is left, is no
		// match.
		Element element = rstack.peekElement();

		if (element == null) {
			return false;
		}

		return isMatch(element);
	}


	public static	boolean		isMatchHungry(RStack rstack)
	{

		Element element = rstack.peekElement();

		if (element == null) {
			return false;
		}

		if (isMatch(element) != true) {
			return false;
		}

		// Pops only after a successful match, so a failed check leaves the stack exactly as it
		// was.
		rstack.popElement();
		return true;
	}

}
