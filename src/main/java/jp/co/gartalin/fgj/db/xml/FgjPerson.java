/*
 * Holds the four string attributes of a Person XML element and converts them between DOM, parsed
 * XML sources and XML text. Every input path ends in init: a file, URI string, URL, stream,
 * InputSource or Reader is parsed by UJAXP into a Document whose root element is read, while
 * RStack input pops its top element. Output goes to DOM through makeElement or to text through
 * three makeTextElement overloads that write the same markup to different sinks. The static
 * isMatch methods check the element's name and emptiness, and isMatchHungry also pops a match from
 * the stack.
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

/**
 * Mutable value object without validation; a null field means the matching attribute is omitted on
 * output.
 */
public class FgjPerson implements Serializable,Cloneable {

  /**
   * The fields map one to one onto attributes with the same names: fullname, fullnamereading, term
   * and maidenname.
   */
  private String fullname_;
  private String fullnamereading_;
  private String term_;
  private String maidenname_;

  public FgjPerson() {
  }

  public FgjPerson(FgjPerson source) {
    setup(source);
  }

  /**
   * Takes its data from the stack's top element and removes it, leaving the stack one element
   * shorter.
   */
  public FgjPerson(final RStack stack) {
    setup(stack);
  }

  public FgjPerson(final Document doc) {
    setup(doc.getDocumentElement());
  }

  public FgjPerson(final Element element) {
    setup(element);
  }

  public FgjPerson(final File file) throws IOException, SAXException, ParserConfigurationException {
    setup(file);
  }

  public FgjPerson(final String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
  }

  public FgjPerson(final URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(url);
  }

  public FgjPerson(final InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(in);
  }

  public FgjPerson(final InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(is);
  }

  public FgjPerson(final Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
  }

  /**
   * Overwrites all four fields with the source's values, including nulls.
   */
  public void setup(final FgjPerson source) {
    setFullname(source.getFullname());
    setFullnamereading(source.getFullnamereading());
    setTerm(source.getTerm());
    setMaidenname(source.getMaidenname());
  }

  public void setup(final Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(final Element element) {
    init(element);
  }

  public void setup(final RStack stack) {
    init(stack.popElement());
  }

  /**
   * Assigns every field from the element, so earlier values never survive a second setup call.
   */
  private void init(final Element element) {
    final RStack stack = new RStack(element);

    fullname_ = URelaxer.getAttributePropertyAsString(element, "fullname");
    fullnamereading_ = URelaxer.getAttributePropertyAsString(element, "fullnamereading");
    term_ = URelaxer.getAttributePropertyAsString(element, "term");
    maidenname_ = URelaxer.getAttributePropertyAsString(element, "maidenname");
  }

  public Object clone() {
    return new FgjPerson(this);
  }

  /**
   * Appends a new Person element as the last child of parent; repeated calls add more elements
   * rather than replacing one.
   */
  public void makeElement(final Node parent) {
    final Document doc;
    // A Document has no owner document, so it must be used directly to create the element.
    if (parent instanceof Document) {
      doc = (Document) parent;
    } else {
      doc = parent.getOwnerDocument();
    }
    // Attributes follow for non-null fields only; a Person with just fullname set gets a single
    // attribute.
    final Element element = doc.createElement("Person");

    if (fullname_ != null) {
      URelaxer.setAttributePropertyByString(element, "fullname", fullname_);
    }
    if (fullnamereading_ != null) {
      URelaxer.setAttributePropertyByString(element, "fullnamereading", fullnamereading_);
    }
    if (term_ != null) {
      URelaxer.setAttributePropertyByString(element, "term", term_);
    }
    if (maidenname_ != null) {
      URelaxer.setAttributePropertyByString(element, "maidenname", maidenname_);
    }

    // When parent is a Document, this makes the Person element the document's root, as
    // makeDocument relies on.
    parent.appendChild(element);
  }

  /**
   * Converts the path through URI to get a well-formed file URL before parsing; parse and I/O
   * errors propagate.
   */
  public void setup(final File file) throws IOException, SAXException, ParserConfigurationException {
    final URI uri = file.toURI();
    setup(uri.toURL());
  }

  /**
   * The argument is treated as a URI to load, not as inline XML text.
   */
  public void setup(final String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(uri, 0));
  }

  public void setup(final URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
  }

  public void setup(final InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(in, 0));
  }

  public void setup(final InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }

  public void setup(final Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
  }

  /**
   * Returns a new document holding only this Person element as root.
   */
  public Document makeDocument() throws ParserConfigurationException {
    final Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }

  public final String getFullname() {
    return fullname_;
  }

  public final void setFullname(final String fullname) {
    fullname_ = fullname;
  }

  public final String getFullnamereading() {
    return fullnamereading_;
  }

  public final void setFullnamereading(final String fullnamereading) {
    fullnamereading_ = fullnamereading;
  }

  public final String getTerm() {
    return term_;
  }

  public final void setTerm(final String term) {
    term_ = term;
  }

  public final String getMaidenname() {
    return maidenname_;
  }

  public final void setMaidenname(final String maidenname) {
    maidenname_ = maidenname;
  }

  /**
   * Collects the StringBuffer output into a String; no XML declaration is added.
   */
  public String makeTextDocument() {
    final StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  /**
   * Attributes appear in the fixed order fullname, fullnamereading, term, maidenname, each value
   * run through URelaxer.getString and escapeAttrQuot.
   */
  public void makeTextElement(final StringBuffer buffer) {
    buffer.append("<Person");

    if (fullname_ != null) {
      buffer.append(" fullname=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getFullname())));
      buffer.append("\"");
    }
    if (fullnamereading_ != null) {
      buffer.append(" fullnamereading=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getFullnamereading())));
      buffer.append("\"");
    }
    if (term_ != null) {
      buffer.append(" term=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getTerm())));
      buffer.append("\"");
    }
    if (maidenname_ != null) {
      buffer.append(" maidenname=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getMaidenname())));
      buffer.append("\"");
    }
    // No content is ever written between the tags, so an all-null Person yields <Person></Person>.
    buffer.append(">");

    buffer.append("</Person>");
  }

  /**
   * Writes the same markup as the StringBuffer form; an IOException can leave a partial element in
   * the writer.
   */
  public void makeTextElement(final Writer buffer) throws IOException {
    buffer.write("<Person");

    if (fullname_ != null) {
      buffer.write(" fullname=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getFullname())));
      buffer.write("\"");
    }
    if (fullnamereading_ != null) {
      buffer.write(" fullnamereading=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getFullnamereading())));
      buffer.write("\"");
    }
    if (term_ != null) {
      buffer.write(" term=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getTerm())));
      buffer.write("\"");
    }
    if (maidenname_ != null) {
      buffer.write(" maidenname=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getMaidenname())));
      buffer.write("\"");
    }
    buffer.write(">");

    buffer.write("</Person>");
  }

  /**
   * Errors are not thrown here, as PrintWriter hides them; check the writer's error state after
   * calling.
   */
  public void makeTextElement(final PrintWriter buffer) {
    buffer.print("<Person");

    if (fullname_ != null) {
      buffer.print(" fullname=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getFullname())));
      buffer.print("\"");
    }
    if (fullnamereading_ != null) {
      buffer.print(" fullnamereading=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getFullnamereading())));
      buffer.print("\"");
    }
    if (term_ != null) {
      buffer.print(" term=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getTerm())));
      buffer.print("\"");
    }
    if (maidenname_ != null) {
      buffer.print(" maidenname=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getMaidenname())));
      buffer.print("\"");
    }
    buffer.print(">");

    buffer.print("</Person>");
  }

  // StringBuffer
  public void makeTextAttribute(StringBuffer buffer) {
    // nop
  }

  // Writer
  public void makeTextAttribute(Writer buffer) throws IOException {
    // nop
  }

  // PrintWriter
  public void makeTextAttribute(PrintWriter buffer) {
    // nop
  }

  /**
   * Each AsString getter passes the raw field through URelaxer.getString, the same conversion the
   * text writers apply.
   */
  public String getFullnameAsString() {
    return URelaxer.getString(getFullname());
  }

  public String getFullnamereadingAsString() {
    return URelaxer.getString(getFullnamereading());
  }

  public String getTermAsString() {
    return URelaxer.getString(getTerm());
  }

  public String getMaidennameAsString() {
    return URelaxer.getString(getMaidenname());
  }

  /**
   * ByString setters store the string unchanged, exactly like the plain setters.
   */
  public void setFullnameByString(final String string) {
    setFullname(string);
  }

  public void setFullnamereadingByString(final String string) {
    setFullnamereading(string);
  }

  public void setTermByString(final String string) {
    setTerm(string);
  }

  public void setMaidennameByString(final String string) {
    setMaidenname(string);
  }

  /**
   * Falls back to Object's default text if building the markup throws, discarding the exception.
   */
  public String toString() {
    try {
      return makeTextDocument();
    } catch (Exception e) {
    }
    return super.toString();
  }

  /**
   * Requires both the Person name check and an empty element according to RStack; attribute values
   * play no part.
   */
  public static boolean isMatch(final Element element) {
    if (!URelaxer.isTargetElement(element, "Person")) {
      return false;
    }

    final RStack target = new RStack(element);

    boolean $match$ = false;

    // Empty Element
    if (!target.isEmptyElement()) {
      return false;
    }

    return true;
  }

  /**
   * Peeks without removing; false when the stack has no top element.
   */
  public static boolean isMatch(final RStack stack) {
    final Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    return isMatch(element);
  }

  /**
   * Like isMatch(RStack), but a match is consumed from the stack.
   */
  public static boolean isMatchHungry(final RStack stack) {
    final Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    if (FgjPerson.isMatch(element)) {
      // Only a successful match advances the stack, so a failed test leaves it ready for trying
      // another element type.
      stack.popElement();
      return true;
    }
    return false;
  }
}
