/*
 * Converts a JointSignature XML element to and from an object that holds an optional integer
 * order_no attribute, an optional boolean display attribute and one nested person read by
 * FgjPerson. Reading works the same way for a file, URI string, URL, stream, InputSource or
 * Reader: UJAXP parses the source into a DOM Document, and its root element goes to init. init
 * reads both attributes and lets FgjPerson consume its part through an RStack built on that
 * element. Writing either builds DOM nodes with makeElement or emits markup text with
 * makeTextElement, and both need person_ to be set. The static isMatch methods check whether an
 * element has this shape without building an object.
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

public class FgjJointSignature implements Serializable, Cloneable {

    /**
     * Null means order_no is absent, so the attribute is left out of both DOM and text output.
     */
    private Integer orderNo_;
    private Boolean display_;

    /**
     * makeElement and makeTextElement use this without a null check, so an object made by the
     * no-argument constructor needs setPerson before it is written.
     */
    private FgjPerson person_;

    /**
     * All fields stay null.
     */
    public FgjJointSignature() {
    }
    public FgjJointSignature(FgjJointSignature source) {
        setup(source);
    }
    public FgjJointSignature(RStack stack) {
        setup(stack);
    }
    public FgjJointSignature(Document doc) {
        setup(doc.getDocumentElement());
    }
    public FgjJointSignature(Element element) {
        setup(element);
    }
    public FgjJointSignature(File file)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(file);
    }
    public FgjJointSignature(String uri)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(uri);
    }
    public FgjJointSignature(URL url)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(url);
    }
    public FgjJointSignature(InputStream in)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(in);
    }
    public FgjJointSignature(InputSource is)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(is);
    }
    public FgjJointSignature(Reader reader)
        throws IOException, SAXException, ParserConfigurationException
    {
        setup(reader);
    }
    /**
     * The boxed order and display values are shared, since both types are immutable. The person is
     * copied through clone, so later edits to the copy do not reach the source. If the source has
     * no person, this object's person_ is kept as it was, not cleared.
     */
    public void setup(FgjJointSignature source) {
        setOrderNo(source.getOrderNoAsInteger());
        setDisplay(source.getDisplayAsBoolean());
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
     * Pops the element from the caller's stack, so that stack moves past this element once it is
     * consumed.
     */
    public void setup(RStack stack) {
        init(stack.popElement());
    }
    /**
     * A new RStack is built on this element, so FgjPerson reads from inside it rather than from
     * the caller's stack.
     */
    private void init(Element element) {
        RStack stack = new RStack(element);
        orderNo_ = URelaxer.getAttributePropertyAsIntObject(element, "order_no");
        display_ = URelaxer.getAttributePropertyAsBooleanObject(element, "display");
        setPerson(new FgjPerson(stack));
    }

    /**
     * Deep copy through the copy constructor; see setup(FgjJointSignature).
     */
    @Override
    public Object clone() {
        return new FgjJointSignature(this);
    }

    /**
     * Works when parent is the Document itself, where the new element becomes the root, and when
     * parent is a node inside a document, whose owner document then creates the element.
     */
    public void makeElement(Node parent) {
        Document doc;
        if (parent instanceof Document) {
            doc = ((Document)parent);
        } else {
            doc = parent.getOwnerDocument();
        }
        // Element
        Element element = doc.createElement("JointSignature");
        // attribute
        if (orderNo_ != null) {
            URelaxer.setAttributePropertyByInt(element, "order_no", orderNo_);
        }
        if (display_ != null) {
            URelaxer.setAttributePropertyByBoolean(element, "display", display_);
        }
        // The person's nodes are added under the new element before that element is attached to
        // parent.
        person_.makeElement(element);
        
        // append
        parent.appendChild(element);
    }

    /**
     * Goes through URI to URL, so file parsing uses the same path as setup(URL).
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
    /**
     * Returns -1 when order_no is absent, which looks the same as a stored -1; checkOrderNo tells
     * the two apart.
     */
    public int getOrderNo() {
        if (orderNo_ == null) return -1;
        return orderNo_.intValue();
    }
    /**
     * The caller picks the fallback: getOrderNo(0) gives 0 when order_no is absent and 5 when
     * order_no is 5.
     */
    public int getOrderNo(int orderNo) {
        if (orderNo_ == null) return orderNo;
        return orderNo_.intValue();
    }
    public Integer getOrderNoAsInteger() {
        return orderNo_;
    }
    public boolean checkOrderNo() {
        if (orderNo_ != null) return true;
        return false;
    }
    public void setOrderNo(int orderNo) {
        orderNo_ = new Integer(orderNo);
    }
    public void setOrderNo(Integer orderNo) {
        orderNo_ = orderNo;
    }
    /**
     * An absent display reads as false, the same as an explicit false; checkDisplay tells them
     * apart.
     */
    public boolean getDisplay() {
        if (display_ == null) return false;
        return display_.booleanValue();
    }
    public boolean getDisplay(boolean display) {
        if (display_ == null) return display;
        return display_.booleanValue();
    }
    public Boolean getDisplayAsBoolean() {
        return display_;
    }
    public boolean checkDisplay() {
        if (display_ != null) return true;
        return false;
    }
    public void setDisplay(boolean display) {
        display_ = new Boolean(display);
    }
    public void setDisplay(Boolean display) {
        display_ = display;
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
     * Writes the order_no attribute and then the display attribute, each only when it is non-null.
     * With orderNo_ 2 and display_ null, the opening tag carries only order_no before the person's
     * text and the closing tag.
     */
    public void makeTextElement(StringBuffer buffer)
    {
        // begin
        buffer.append("<JointSignature");
        // make attribute
        if (orderNo_ != null) {
            buffer.append(" order_no=\"");
            buffer.append(URelaxer.getString(getOrderNo()));
            buffer.append("\"");
        }
        if (display_ != null) {
            buffer.append(" display=\"");
            buffer.append(URelaxer.getString(getDisplay()));
            buffer.append("\"");
        }
        buffer.append(">");
        // make elements
        person_.makeTextElement(buffer);
        // close
        buffer.append("</JointSignature>");
    }
    /**
     * Same output as the StringBuffer version; any IOException from the Writer passes to the
     * caller.
     */
    public void makeTextElement(Writer buffer)
        throws IOException
    {
        // begin
        buffer.write("<JointSignature");
        // make attribute
        if (orderNo_ != null) {
            buffer.write(" order_no=\"");
            buffer.write(URelaxer.getString(getOrderNo()));
            buffer.write("\"");
        }
        if (display_ != null) {
            buffer.write(" display=\"");
            buffer.write(URelaxer.getString(getDisplay()));
            buffer.write("\"");
        }
        buffer.write(">");
        // make elements
        person_.makeTextElement(buffer);
        // close
        buffer.write("</JointSignature>");
    }
    /**
     * Same output again; PrintWriter does not throw on write errors, so failures show up only
     * through its checkError.
     */
    public void makeTextElement(PrintWriter buffer)
    {
        // begin
        buffer.print("<JointSignature");
        // make attribute
        if (orderNo_ != null) {
            buffer.print(" order_no=\"");
            buffer.print(URelaxer.getString(getOrderNo()));
            buffer.print("\"");
        }
        if (display_ != null) {
            buffer.print(" display=\"");
            buffer.print(URelaxer.getString(getDisplay()));
            buffer.print("\"");
        }
        buffer.print(">");
        // make elements
        person_.makeTextElement(buffer);
        // close
        buffer.print("</JointSignature>");
    }
    /**
     * Left empty; attributes are written inside makeTextElement.
     */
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
    public String getOrderNoAsString() {
        return URelaxer.getString(getOrderNo());
    }
    public String getDisplayAsString() {
        return URelaxer.getString(getDisplay());
    }
    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text, and orderNo_
     * then stays unchanged.
     */
    public void setOrderNoByString(String string) {
        setOrderNo(Integer.parseInt(string));
    }
    /**
     * new Boolean(String) gives true only for "true" in any letter case; any other text, or null,
     * sets false and never throws.
     */
    public void setDisplayByString(String string) {
        setDisplay(new Boolean(string).booleanValue());
    }
    /**
     * If building the text throws, for example with a NullPointerException when person_ is null,
     * this falls back to Object's default string.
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
     * Accepts only an element named JointSignature whose RStack holds one FgjPerson match and
     * nothing after it. Attributes are not checked here.
     */
    static public boolean isMatch(Element element) {
        if (! URelaxer.isTargetElement(element, "JointSignature")) return false;
        RStack target = new RStack(element);
        boolean matched=false;
        if (! FgjPerson.isMatchHungry(target)) return false;
        matched=true;
        if (! target.isEmptyElement()) return false;
        // Match
        return true;
    }
    /**
     * Peeks without removing, so the stack is unchanged whatever the result.
     */
    static public boolean isMatch(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) return false;
        return isMatch(element);
    }
    /**
     * On a match the element is popped, so the caller's stack moves past it; on no match the stack
     * is left as it was.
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
