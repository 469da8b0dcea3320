/*
 * Converts a Name element, which has no attributes and wraps a single FgjPerson, to and from an
 * object. Every source (file, URI string, URL, stream, InputSource, Reader) is parsed by UJAXP
 * into a Document, and its root element reaches init, which lets FgjPerson read from an RStack on
 * that element. Output is either DOM nodes from makeElement or markup text from makeTextElement,
 * and both need person_ to be set. The static isMatch methods check the element's shape without
 * building an object.
 */
package jp.co.gartalin.fgj.db.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URI;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FgjName implements Serializable, Cloneable {

    /**
     * Output methods use this without a null check, so it must be set before writing.
     */
    private FgjPerson person_;

    public FgjName() {
    }
    public FgjName(FgjName source) {
        setup(source);
    }
    public FgjName(RStack stack) {
        setup(stack);
    }
    public FgjName(Document doc) {
        setup(doc.getDocumentElement());
    }
    public FgjName(Element element) {
        setup(element);
    }
    public FgjName(File file)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(file);
    }
    public FgjName(String uri)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(uri);
    }
    public FgjName(URL url)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(url);
    }
    public FgjName(InputStream in)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(in);
    }
    public FgjName(InputSource is)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(is);
    }
    public FgjName(Reader reader)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(reader);
    }
    /**
     * The person is copied through clone; if the source has none, this object's person_ is kept as
     * it was.
     */
    public void setup(FgjName source) {
        if (source.person_ != null) {
            setPerson((FgjPerson)source.getPerson().clone());
        }
    }
    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }
    public void setup(Element element) {
        init(element);
    }
    /**
     * Pops the element, so the caller's stack moves past it.
     */
    public void setup(RStack stack) {
        init(stack.popElement());
    }
    /**
     * FgjPerson reads from a new stack on this element, not from the caller's stack.
     */
    private void init(Element element) {
        RStack stack = new RStack(element);
        setPerson(new FgjPerson(stack));
    }

    @Override
    public Object clone() {
        return new FgjName(this);
    }

    /**
     * parent may be the Document, where Name becomes the root, or a node whose owner document
     * creates the element. The person's nodes are added before Name is attached.
     */
    public void makeElement(Node parent) {
        Document doc;
        if (parent instanceof Document) {
            doc = ((Document)parent);
        } else {
            doc = parent.getOwnerDocument();
        }
        // Element
        Element element = doc.createElement("Name");
        person_.makeElement(element);
        
        // append
        parent.appendChild(element);
    }

    /**
     * Goes through URI to URL, so it shares the URL parsing path.
     */
    public void setup(File file)
        throws IOException, SAXException, ParserConfigurationException
    {
        URI uri = file.toURI();
        setup(uri.toURL());
    }
    public void setup(String uri)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(UJAXP.getDocument(uri, 0));
    }
    public void setup(URL url)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(UJAXP.getDocument(url, 0));
    }
    public void setup(InputStream in)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(UJAXP.getDocument(in, 0));
    }
    public void setup(InputSource is)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(UJAXP.getDocument(is, 0));
    }
    public void setup(Reader reader)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(UJAXP.getDocument(reader, 0));
    }
    public Document makeDocument()
        throws ParserConfigurationException
    {
        // document
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }
    public final FgjPerson getPerson() {
        return person_;
    }
    public final void setPerson(FgjPerson person) {
        person_ = person;
    }
    public String makeTextDocument()
    {
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }
    /**
     * With no attributes, the opening tag closes at once; the output is the Name tag, the person's
     * text and the closing tag.
     */
    public void makeTextElement(StringBuffer buffer)
    {
        // begin
        buffer.append("<Name");
        buffer.append(">");
        // make elements
        person_.makeTextElement(buffer);
        // close
        buffer.append("</Name>");
    }
    /**
     * IOException from the Writer passes to the caller.
     */
    public void makeTextElement(Writer buffer)
        throws IOException
    {
        // begin
        buffer.write("<Name");
        buffer.write(">");
        // make elements
        person_.makeTextElement(buffer);
        // close
        buffer.write("</Name>");
    }
    public void makeTextElement(PrintWriter buffer)
    {
        // begin
        buffer.print("<Name");
        buffer.print(">");
        // make elements
        person_.makeTextElement(buffer);
        // close
        buffer.print("</Name>");
    }
    public void makeTextAttribute(StringBuffer buffer)
    {
    }
    public void makeTextAttribute(Writer buffer)
        throws IOException
    {
    }
    public void makeTextAttribute(PrintWriter buffer)
    {
    }
    /**
     * Falls back to Object's default string if building the text throws, for example when person_
     * is null.
     */
    @Override
    public String toString() {
        try {
            return makeTextDocument();
        } catch (Exception e) {
        }
        return super.toString();
    }
    /**
     * Accepts only an element named Name whose RStack holds exactly one FgjPerson match and
     * nothing after it.
     */
    static public boolean isMatch(Element element) {
        if (! URelaxer.isTargetElement(element, "Name")) return false;
        RStack target = new RStack(element);
        boolean matched=false;
        if (! FgjPerson.isMatchHungry(target)) return false;
        matched=true;
        if (! target.isEmptyElement()) return false;
        // Match
        return true;
    }
    static public boolean isMatch(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) return false;
        return isMatch(element);
    }
    /**
     * Pops the element only on a match; otherwise the stack is unchanged.
     */
    static public boolean isMatchHungry(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) return false;
        if (isMatch(element)) {
            stack.popElement();
            return true;
        }
        return false;
    }
}
