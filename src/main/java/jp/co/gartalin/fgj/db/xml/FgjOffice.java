/*
 * Holds the eight string attributes of an Office XML element and converts them between DOM, parsed
 * XML sources and XML text. Every input path ends in init: a file, URI string, URL, stream,
 * InputSource or Reader is parsed by UJAXP into a Document, whose root element is then read, while
 * RStack input pops its top element instead. Output goes either to DOM through makeElement, which
 * adds an Office child to a given node, or to text through the three makeTextElement overloads,
 * which write the same markup to different sinks. The static isMatch methods check only the
 * element's name and that it is empty; isMatchHungry also pops a matching element from the stack.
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
 * Mutable value object with no validation: any field may be null, and null means the attribute is
 * left out when writing DOM or text.
 */
public class FgjOffice implements Serializable,Cloneable,IFgjAddressChoice {

  /**
   * Each field mirrors one attribute; note that campanynameReading_ maps to the attribute spelled
   * campanyname_reading, with an underscore, in init, makeElement and all text writers.
   */
  private String campanyname_;
  private String campanynameReading_;
  private String section1_;
  private String section1Chk_;
  private String section2_;
  private String section2Chk_;
  private String title_;
  private String titleChk_;

  public FgjOffice() {
  }

  public FgjOffice(FgjOffice source) {
    setup(source);
  }

  /**
   * Consumes the top element of the stack through setup(RStack), so the stack is one element
   * shorter afterwards.
   */
  public FgjOffice(final RStack stack) {
    setup(stack);
  }

  public FgjOffice(final Document doc) {
    setup(doc.getDocumentElement());
  }

  public FgjOffice(final Element element) {
    setup(element);
  }

  /**
   * Checked exceptions from parsing propagate unchanged, so a malformed file leaves no half-built
   * object in the caller's hands.
   */
  public FgjOffice(final File file) throws IOException, SAXException, ParserConfigurationException {
    setup(file);
  }

  public FgjOffice(final String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
  }

  public FgjOffice(final URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(url);
  }

  public FgjOffice(final InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(in);
  }

  public FgjOffice(final InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(is);
  }

  public FgjOffice(final Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
  }

  /**
   * Copies all eight fields through the setters, nulls included, so any value already held here is
   * overwritten, not merged.
   */
  public void setup(final FgjOffice source) {
    setCampanyname(source.getCampanyname());
    setCampanynameReading(source.getCampanynameReading());
    setSection1(source.getSection1());
    setSection1Chk(source.getSection1Chk());
    setSection2(source.getSection2());
    setSection2Chk(source.getSection2Chk());
    setTitle(source.getTitle());
    setTitleChk(source.getTitleChk());
  }

  /**
   * The root element must itself be the Office element, because init reads attributes from exactly
   * the element it is given.
   */
  public void setup(final Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(final Element element) {
    init(element);
  }

  /**
   * Uses popElement, unlike isMatch(RStack) which only peeks; calling isMatchHungry first and then
   * this method would read the element after the matched one.
   */
  public void setup(final RStack stack) {
    init(stack.popElement());
  }

  /**
   * Replaces all eight fields with whatever the attribute lookup returns, so repeated setup calls
   * never leave values from an earlier element behind.
   */
  private void init(final Element element) {
    final RStack stack = new RStack(element);

    campanyname_ = URelaxer.getAttributePropertyAsString(element, "campanyname");
    campanynameReading_ = URelaxer.getAttributePropertyAsString(element, "campanyname_reading");
    section1_ = URelaxer.getAttributePropertyAsString(element, "section1");
    section1Chk_ = URelaxer.getAttributePropertyAsString(element, "section1Chk");
    section2_ = URelaxer.getAttributePropertyAsString(element, "section2");
    section2Chk_ = URelaxer.getAttributePropertyAsString(element, "section2Chk");
    title_ = URelaxer.getAttributePropertyAsString(element, "title");
    titleChk_ = URelaxer.getAttributePropertyAsString(element, "titleChk");
  }

  /**
   * Builds the copy through the copy constructor; sharing the String references is enough because
   * String is immutable.
   */
  public Object clone() {
    return new FgjOffice(this);
  }

  /**
   * The new element is appended as the last child of parent, so calling this twice adds two Office
   * elements.
   */
  public void makeElement(final Node parent) {
    final Document doc;
    // A Document node has no owner document (getOwnerDocument returns null for it), so the
    // document itself must be used to create the element.
    if (parent instanceof Document) {
      doc = (Document) parent;
    } else {
      doc = parent.getOwnerDocument();
    }
    final Element element = doc.createElement("Office");

    // Attributes are set only for non-null fields; with only campanyname and title set, the
    // element carries exactly those two attributes.
    if (campanyname_ != null) {
      URelaxer.setAttributePropertyByString(element, "campanyname", campanyname_);
    }
    if (campanynameReading_ != null) {
      URelaxer.setAttributePropertyByString(element, "campanyname_reading", campanynameReading_);
    }
    if (section1_ != null) {
      URelaxer.setAttributePropertyByString(element, "section1", section1_);
    }
    if (section1Chk_ != null) {
      URelaxer.setAttributePropertyByString(element, "section1Chk", section1Chk_);
    }
    if (section2_ != null) {
      URelaxer.setAttributePropertyByString(element, "section2", section2_);
    }
    if (section2Chk_ != null) {
      URelaxer.setAttributePropertyByString(element, "section2Chk", section2Chk_);
    }
    if (title_ != null) {
      URelaxer.setAttributePropertyByString(element, "title", title_);
    }
    if (titleChk_ != null) {
      URelaxer.setAttributePropertyByString(element, "titleChk", titleChk_);
    }

    // Appending a Document-created element directly to a Document makes it the root, which is how
    // makeDocument builds its result.
    parent.appendChild(element);
  }

  /**
   * Goes through URI first so the file path becomes a properly encoded file URL before parsing.
   */
  public void setup(final File file) throws IOException, SAXException, ParserConfigurationException {
    final URI uri = file.toURI();
    setup(uri.toURL());
  }

  /**
   * The string is handed to UJAXP as a URI to parse, not as XML text; raw markup should go through
   * the Reader or InputSource overloads instead.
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
   * Produces a fresh document whose only child is this object's Office element, via the Document
   * branch of makeElement.
   */
  public Document makeDocument() throws ParserConfigurationException {
    final Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }

  public final String getCampanyname() {
    return campanyname_;
  }

  public final void setCampanyname(final String campanyname) {
    campanyname_ = campanyname;
  }

  public final String getCampanynameReading() {
    return campanynameReading_;
  }

  public final void setCampanynameReading(final String campanynameReading) {
    campanynameReading_ = campanynameReading;
  }

  public final String getSection1() {
    return section1_;
  }

  public final void setSection1(final String section1) {
    section1_ = section1;
  }

  public final String getSection1Chk() {
    return section1Chk_;
  }

  public final void setSection1Chk(final String section1Chk) {
    section1Chk_ = section1Chk;
  }

  public final String getSection2() {
    return section2_;
  }

  public final void setSection2(final String section2) {
    section2_ = section2;
  }

  public final String getSection2Chk() {
    return section2Chk_;
  }

  public final void setSection2Chk(final String section2Chk) {
    section2Chk_ = section2Chk;
  }

  public final String getTitle() {
    return title_;
  }

  public final void setTitle(final String title) {
    title_ = title;
  }

  public final String getTitleChk() {
    return titleChk_;
  }

  public final void setTitleChk(final String titleChk) {
    titleChk_ = titleChk;
  }

  /**
   * Wraps the StringBuffer writer; the result is a single element with no XML declaration.
   */
  public String makeTextDocument() {
    final StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  /**
   * Attributes are written in a fixed order, campanyname first and titleChk last, each value
   * passed through URelaxer.getString and escapeAttrQuot before being quoted.
   */
  public void makeTextElement(final StringBuffer buffer) {
    buffer.append("<Office");

    if (campanyname_ != null) {
      buffer.append(" campanyname=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getCampanyname())));
      buffer.append("\"");
    }
    if (campanynameReading_ != null) {
      buffer.append(" campanyname_reading=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getCampanynameReading())));
      buffer.append("\"");
    }
    if (section1_ != null) {
      buffer.append(" section1=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getSection1())));
      buffer.append("\"");
    }
    if (section1Chk_ != null) {
      buffer.append(" section1Chk=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getSection1Chk())));
      buffer.append("\"");
    }
    if (section2_ != null) {
      buffer.append(" section2=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getSection2())));
      buffer.append("\"");
    }
    if (section2Chk_ != null) {
      buffer.append(" section2Chk=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getSection2Chk())));
      buffer.append("\"");
    }
    if (title_ != null) {
      buffer.append(" title=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getTitle())));
      buffer.append("\"");
    }
    if (titleChk_ != null) {
      buffer.append(" titleChk=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getTitleChk())));
      buffer.append("\"");
    }
    // The element is always written as a separate open and close tag with no content, so with
    // every field null the output is exactly <Office></Office>.
    buffer.append(">");

    buffer.append("</Office>");
  }

  /**
   * Same markup as the StringBuffer version; any IOException from the writer stops output midway
   * and is passed to the caller.
   */
  public void makeTextElement(final Writer buffer) throws IOException {
    buffer.write("<Office");

    if (campanyname_ != null) {
      buffer.write(" campanyname=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getCampanyname())));
      buffer.write("\"");
    }
    if (campanynameReading_ != null) {
      buffer.write(" campanyname_reading=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getCampanynameReading())));
      buffer.write("\"");
    }
    if (section1_ != null) {
      buffer.write(" section1=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getSection1())));
      buffer.write("\"");
    }
    if (section1Chk_ != null) {
      buffer.write(" section1Chk=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getSection1Chk())));
      buffer.write("\"");
    }
    if (section2_ != null) {
      buffer.write(" section2=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getSection2())));
      buffer.write("\"");
    }
    if (section2Chk_ != null) {
      buffer.write(" section2Chk=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getSection2Chk())));
      buffer.write("\"");
    }
    if (title_ != null) {
      buffer.write(" title=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getTitle())));
      buffer.write("\"");
    }
    if (titleChk_ != null) {
      buffer.write(" titleChk=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getTitleChk())));
      buffer.write("\"");
    }
    buffer.write(">");

    buffer.write("</Office>");
  }

  /**
   * PrintWriter methods do not throw IOException, so write errors here show up only through the
   * writer's checkError.
   */
  public void makeTextElement(final PrintWriter buffer) {
    buffer.print("<Office");

    if (campanyname_ != null) {
      buffer.print(" campanyname=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getCampanyname())));
      buffer.print("\"");
    }
    if (campanynameReading_ != null) {
      buffer.print(" campanyname_reading=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getCampanynameReading())));
      buffer.print("\"");
    }
    if (section1_ != null) {
      buffer.print(" section1=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getSection1())));
      buffer.print("\"");
    }
    if (section1Chk_ != null) {
      buffer.print(" section1Chk=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getSection1Chk())));
      buffer.print("\"");
    }
    if (section2_ != null) {
      buffer.print(" section2=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getSection2())));
      buffer.print("\"");
    }
    if (section2Chk_ != null) {
      buffer.print(" section2Chk=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getSection2Chk())));
      buffer.print("\"");
    }
    if (title_ != null) {
      buffer.print(" title=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getTitle())));
      buffer.print("\"");
    }
    if (titleChk_ != null) {
      buffer.print(" titleChk=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getTitleChk())));
      buffer.print("\"");
    }
    buffer.print(">");

    buffer.print("</Office>");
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
   * Only campanyname, campanynameReading, section1, section2 and title have these AsString and
   * ByString forms; the three Chk fields are reached only through their plain getters and setters.
   */
  public String getCampanynameAsString() {
    return URelaxer.getString(getCampanyname());
  }

  public String getCampanynameReadingAsString() {
    return URelaxer.getString(getCampanynameReading());
  }

  public String getSection1AsString() {
    return URelaxer.getString(getSection1());
  }

  public String getSection2AsString() {
    return URelaxer.getString(getSection2());
  }

  public String getTitleAsString() {
    return URelaxer.getString(getTitle());
  }

  /**
   * Stores the string as given with no conversion, the same as setCampanyname.
   */
  public void setCampanynameByString(final String string) {
    setCampanyname(string);
  }

  public void setCampanynameReadingByString(final String string) {
    setCampanynameReading(string);
  }

  public void setSection1ByString(final String string) {
    setSection1(string);
  }

  public void setSection2ByString(final String string) {
    setSection2(string);
  }

  public void setTitleByString(final String string) {
    setTitle(string);
  }

  /**
   * Any exception from building the text is discarded and Object's default string is returned
   * instead, so toString itself never throws.
   */
  public String toString() {
    try {
      return makeTextDocument();
    } catch (Exception e) {
    }
    return super.toString();
  }

  /**
   * Returns true only when the element passes the Office name check and RStack reports it as
   * empty; attribute values are not examined.
   */
  public static boolean isMatch(final Element element) {
    if (!URelaxer.isTargetElement(element, "Office")) {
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
   * Looks at the stack's top element without removing it; an empty stack, where peekElement gives
   * null, yields false.
   */
  public static boolean isMatch(final RStack stack) {
    final Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    return isMatch(element);
  }

  /**
   * Same test as isMatch(RStack), but on success the element is popped so the caller moves past
   * it; on failure the stack is left unchanged.
   */
  public static boolean isMatchHungry(final RStack stack) {
    final Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    if (FgjOffice.isMatch(element)) {
      stack.popElement();
      return true;
    }
    return false;
  }
}
