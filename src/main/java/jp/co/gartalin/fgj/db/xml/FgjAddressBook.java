/*
 * Holds an AddressBook XML element as an optional id attribute plus an ordered list of FgjRecord
 * children, and converts it in both directions. Every input form (file, URL, stream, reader, DOM
 * node) passes through the setup overloads down to init. init reads the id, then pulls consecutive
 * record elements from an RStack for as long as FgjRecord.isMatch accepts them. Output goes either
 * to DOM through makeElement, where each record appends its own child, or to text through the
 * three makeTextElement variants, which write the same markup.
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
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public
class FgjAddressBook implements Serializable, Cloneable
{
  /**
   * The empty id differs from null: it is still written, so a fresh instance serializes as
   * <AddressBook id="">.
   */
  public FgjAddressBook()
  {
    id_ = "";
  }


  public FgjAddressBook(FgjAddressBook source)
  {
    setup(source);
  }

    
  public FgjAddressBook(RStack source)
  {
    setup(source);
  }


  public FgjAddressBook(Document source)
  {
    setup(source.getDocumentElement());
  }


  public FgjAddressBook(Element source)
  {
    setup(source);
  }


  public FgjAddressBook(File source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjAddressBook(String source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjAddressBook(URL source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjAddressBook(InputStream source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjAddressBook(InputSource source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjAddressBook(Reader source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  /**
   * Shares the immutable id String and clones every record, so editing records in the copy leaves
   * the source's records alone. The list is cleared first because setup can run on an instance
   * that already holds records, which would otherwise stay in front of the copies.
   */
  public void setup(FgjAddressBook source)
  {
    setId(source.getId());

    record_.clear();
    for (int i = 0, size = source.record_.size(); i < size; i++)
      addRecord((FgjRecord)(source.getRecord(i)).clone());
  }


  public void setup(Document source)
  {
    setup(source.getDocumentElement());
  }


  public void setup(Element source)
  {
    init(source);
  }


  /**
   * Reads from source.popElement(), the same element that isMatchHungry would consume, so the
   * caller's stack moves past this AddressBook.
   */
  public void setup(RStack source)
  {

    init(source.popElement());
  }


  /**
   * Replaces all earlier state: id_ is overwritten and the record list is cleared before reading.
   */
  private void init(Element source)
  {
    RStack e = new RStack(source);

    id_ = URelaxer.getAttributePropertyAsString(source, "id");

    record_.clear();
    // Stops at the first child that FgjRecord.isMatch rejects, so any later children are not read.
    // The loop also ends only if each new FgjRecord(e) moves e past the element it read.
    while (FgjRecord.isMatch(e))
      addRecord(new FgjRecord(e));
  }


  public Object clone()
  {
    return (java.lang.Object)new FgjAddressBook(this);
  }


  public void makeElement(Node dest)
  {
    Document document = null;
    // Under DOM, getOwnerDocument() returns null for a Document node, so when dest is itself the
    // Document it has to be used directly to create elements.
    if (dest instanceof Document)
      document = (Document)dest;
    else
      document = dest.getOwnerDocument();

    Element	e_parent = document.createElement("AddressBook");

    // A null id leaves the attribute out entirely, while the empty string set by the no-arg
    // constructor still writes id="".
    if (id_ != null)
      URelaxer.setAttributePropertyByString(e_parent, "id", id_);


    //  ce: operation=iterate record FgjRecord

    for (int i = 0, size = record_.size(); i < size; i++)
    {
      FgjRecord v = (FgjRecord) record_.get(i);
      v.makeElement(e_parent);
    }


    // Attached only after all records are built under it. DOM allows one root element, so passing
    // a Document that already has a root fails; makeDocument passes a fresh one.
    dest.appendChild(e_parent);
  }


  public void setup(File source)
      throws IOException, SAXException, ParserConfigurationException
    {
    URI	uri = source.toURI();
    URL	url = uri.toURL();
    setup(url);
    }


  public void setup(String source)
      throws IOException, SAXException, ParserConfigurationException
    {
    Document dsource = UJAXP.getDocument(source, 0);
    setup(dsource);
    }


  public void setup(URL source)
      throws IOException, SAXException, ParserConfigurationException
    {
    Document dsource = UJAXP.getDocument(source, 0);
    setup(dsource);
    }


  public void setup(InputStream source)
      throws IOException, SAXException, ParserConfigurationException
    {
    Document dsource = UJAXP.getDocument(source, 0);
    setup(dsource);
    }


  public void setup(InputSource source)
      throws IOException, SAXException, ParserConfigurationException
    {
    Document dsource = UJAXP.getDocument(source, 0);
    setup(dsource);
    }


  public void setup(Reader source)
      throws IOException, SAXException, ParserConfigurationException
    {
    Document dsource = UJAXP.getDocument(source, 0);
    setup(dsource);
    }


  public Document makeDocument()
    throws ParserConfigurationException
  {
    Document document = UJAXP.makeDocument();

    makeElement(document);

    return document;
  }


  public final String getId()
  {
    return id_;
  }


  public final void setId(String valueOf_)
  {
    id_ = valueOf_;
  }


  private java.lang.String id_;


  /**
   * The array is new, so replacing its slots does not change this book, but the FgjRecord objects
   * in it are the live ones.
   */
  public final FgjRecord[] getRecord()
  {
    FgjRecord	aString[] = new FgjRecord[record_.size()];
    return (FgjRecord[])record_.toArray(aString);
  }


  /**
   * Stores elements by reference, without cloning. A null array throws from aString.length after
   * the list has already been cleared, leaving the book empty.
   */
  public final void setRecord(FgjRecord[] aString)
  {
    record_.clear();
    for (int i = 0; i < aString.length; i++)
      addRecord(aString[i]);
  }


  public final void setRecord(FgjRecord aString)
  {
    record_.clear();
    addRecord(aString);
  }


  public final void addRecord(FgjRecord aString)
  {
    record_.add(aString);
  }


  public final void addRecord(FgjRecord[] aString)
  {
    for (int i = 0; i < aString.length; i++)
      addRecord(aString[i]);
  }


  public final int sizeRecord()
  {
    return record_.size();
  }


  public final FgjRecord getRecord(int i)
  {
    return (FgjRecord)record_.get(i);
  }


  public final void setRecord(int i, FgjRecord aString)
  {
    record_.set(i, aString);
  }


  public final void addRecord(int i, FgjRecord aString)
  {
    record_.add(i, aString);
  }


  public final void removeRecord(int i)
  {
    record_.remove(i);
  }


  /**
   * Removes only the first entry equal to aString by its equals method, and does nothing if none
   * matches.
   */
  public final void removeRecord(FgjRecord aString)
  {
    record_.remove(aString);
  }


  public final void clearRecord()
  {
    record_.clear();
  }


  private List record_ = new ArrayList();

  public String makeTextDocument()
  {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return (new String(buffer));
  }


  /**
   * The id is escaped for attribute quotes before it is written, and the record markup comes
   * entirely from FgjRecord.makeTextElement. For example, an id of 7 with two records gives
   * <AddressBook id="7">, then both records' text, then </AddressBook>.
   */
  public void makeTextElement(StringBuffer buffer)
  {
    buffer.append("<AddressBook");

    if (id_ != null)
    {
      buffer.append(" id=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
      buffer.append("\"");
    }
    buffer.append(">");

    //  ce: operation=iterate record FgjRecord

    for (int i = 0, size = record_.size(); i < size; i++)
    {
      FgjRecord v = (FgjRecord) record_.get(i);
      v.makeTextElement(buffer);
    }

    buffer.append("</AddressBook>");
  }


  /**
   * Writes the same text as the StringBuffer variant, but an IOException from the writer
   * propagates partway through and leaves partial output.
   */
  public void makeTextElement(Writer buffer)
    throws IOException
  {
    buffer.write("<AddressBook");

    if (id_ != null)
    {
      buffer.write(" id=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
      buffer.write("\"");
    }
    buffer.write(">");

    //  ce: operation=iterate record FgjRecord

    for (int i = 0, size = record_.size(); i < size; i++)
    {
      FgjRecord v = (FgjRecord) record_.get(i);
      v.makeTextElement(buffer);
    }

    buffer.write("</AddressBook>");
  }


  /**
   * PrintWriter does not throw on write errors, so no IOException is declared; a caller finds
   * failure with buffer.checkError().
   */
  public void makeTextElement(PrintWriter buffer)
  {
    buffer.print("<AddressBook");

    if (id_ != null)
    {
      buffer.print(" id=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
      buffer.print("\"");
    }
    buffer.print(">");

    //  ce: operation=iterate record FgjRecord

    for (int i = 0, size = record_.size(); i < size; i++)
    {
      FgjRecord v = (FgjRecord) record_.get(i);
      v.makeTextElement(buffer);
    }

    buffer.print("</AddressBook>");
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


  public String getIdAsString()
  {
    return (URelaxer.getString(getId()));
  }


  public void setIdByString(String valueOf_)
  {
    setId(valueOf_);
  }


  /**
   * Any exception while building the text falls back to Object.toString instead of propagating.
   * One example is a NullPointerException from a null record stored through addRecord.
   */
  public String toString()
  {
    try
    {
      return makeTextDocument();
    }
    catch (Exception e)
    {
      return super.toString();
    }
  }


  /**
   * True only if the tag matches and e.isEmptyElement() holds after the record loop. With no
   * children it matches. With two records followed by some other element, the loop stops at the
   * third element and the check decides the result.
   */
  public static boolean isMatch(Element source)
  {
    if (!URelaxer.isTargetElement(source, "AddressBook"))
      return false;

    RStack	e = new RStack(source);
    boolean	closure = false;

    //
    // A member %(operation=record): %(quantifier=multiple):[0..*]
    //		record	FgjRecord
    //

    while (FgjRecord.isMatchHungry(e))
      closure = true;

    if (!e.isEmptyElement())
      return false;
    return true;
  }


  public static boolean isMatch(RStack source)
  {
    Element element = source.peekElement();
    if (element == null)
      return false;
    return isMatch(element);
  }


  /**
   * Consumes the element only on a match. On a mismatch or an empty stack, the stack is left as it
   * was, so a caller can loop while this returns true.
   */
  public static boolean isMatchHungry(RStack source)
  {
    Element element = source.peekElement();
    if (element == null)
      return false;

    if (isMatch(element))
    {
      source.popElement();
      return true;
    }
    return false;
  }
}
