/*
 * Maps a Family XML element, which carries no attributes, to an ordered list of FgjJointSignature
 * children, and implements IFgjAddressChoice. Every parsing input reduces to a DOM Element that
 * init walks with an RStack, adding a FgjJointSignature while FgjJointSignature.isMatch accepts
 * the next child. makeElement and the makeTextElement overloads write a Family element whose
 * children are emitted by each signature in list order. isMatch and isMatchHungry let an enclosing
 * parser recognise or consume a Family from its own stack.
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
class FgjFamily implements Serializable, Cloneable, IFgjAddressChoice
{
  /**
   * Starts with no signatures, so it serializes as <Family></Family>.
   */
  public FgjFamily()
  {
  }


  public FgjFamily(FgjFamily source)
  {
    setup(source);
  }

    
  public FgjFamily(RStack source)
  {
    setup(source);
  }


  public FgjFamily(Document source)
  {
    setup(source.getDocumentElement());
  }


  public FgjFamily(Element source)
  {
    setup(source);
  }


  public FgjFamily(File source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjFamily(String source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjFamily(URL source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjFamily(InputStream source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjFamily(InputSource source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  public FgjFamily(Reader source)
      throws IOException, SAXException, ParserConfigurationException
    {
    setup(source);
    }


  /**
   * Clears the list, then refills it with a clone of each of the source's signatures, so the two
   * instances share no FgjJointSignature objects afterwards.
   */
  public void setup(FgjFamily source)
  {
    jointSignature_.clear();
    for (int i = 0, size = source.jointSignature_.size(); i < size; i++)
      addJointSignature((FgjJointSignature)(source.getJointSignature(i)).clone());
  }


  public void setup(Document source)
  {
    setup(source.getDocumentElement());
  }


  public void setup(Element source)
  {
    init(source);
  }


  public void setup(RStack source)
  {

    init(source.popElement());
  }


  private void init(Element source)
  {
    RStack e = new RStack(source);

    jointSignature_.clear();
    // Children after the first one that is rejected are not read. The loop ends only if the
    // FgjJointSignature(RStack) constructor moves e forward.
    while (FgjJointSignature.isMatch(e))
      addJointSignature(new FgjJointSignature(e));
  }


  public Object clone()
  {
    return (java.lang.Object)new FgjFamily(this);
  }


  public void makeElement(Node dest)
  {
    Document document = null;
    // A Document node has a null owner document, hence the instanceof check before creating
    // elements.
    if (dest instanceof Document)
      document = (Document)dest;
    else
      document = dest.getOwnerDocument();

    Element	e_parent = document.createElement("Family");

    //  ce: operation=iterate record FgjJointSignature

    for (int i = 0, size = jointSignature_.size(); i < size; i++)
    {
      FgjJointSignature v = (FgjJointSignature) jointSignature_.get(i);
      v.makeElement(e_parent);
    }


    // Added last, after all signature children are built. DOM permits one root, so a Document that
    // already has a root element fails here.
    dest.appendChild(e_parent);
  }


  public void setup(File source)
      throws IOException, SAXException, ParserConfigurationException
    {
    // Turns the File into a file: URL through File.toURI, which percent-encodes the path, so local
    // files share the URL parsing path.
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


  /**
   * A new array is returned, but its elements are the live FgjJointSignature objects held in this
   * list.
   */
  public final FgjJointSignature[] getJointSignature()
  {
    FgjJointSignature	aString[] = new FgjJointSignature[jointSignature_.size()];
    return (FgjJointSignature[])jointSignature_.toArray(aString);
  }


  /**
   * Clears first, then adds each element by reference; an empty array leaves the list empty.
   */
  public final void setJointSignature(FgjJointSignature[] aString)
  {
    jointSignature_.clear();
    for (int i = 0; i < aString.length; i++)
      addJointSignature(aString[i]);
  }


  public final void setJointSignature(FgjJointSignature aString)
  {
    jointSignature_.clear();
    addJointSignature(aString);
  }


  public final void addJointSignature(FgjJointSignature aString)
  {
    jointSignature_.add(aString);
  }


  public final void addJointSignature(FgjJointSignature[] aString)
  {
    for (int i = 0; i < aString.length; i++)
      addJointSignature(aString[i]);
  }


  public final int sizeJointSignature()
  {
    return jointSignature_.size();
  }


  public final FgjJointSignature getJointSignature(int i)
  {
    return (FgjJointSignature)jointSignature_.get(i);
  }


  /**
   * The index must lie between 0 and size-1 or List.set throws IndexOutOfBoundsException. The
   * add(i, ...) overload below also accepts i equal to size, which appends.
   */
  public final void setJointSignature(int i, FgjJointSignature aString)
  {
    jointSignature_.set(i, aString);
  }


  public final void addJointSignature(int i, FgjJointSignature aString)
  {
    jointSignature_.add(i, aString);
  }


  public final void removeJointSignature(int i)
  {
    jointSignature_.remove(i);
  }


  /**
   * Only the first equal entry goes; if a signature was added twice, one copy stays.
   */
  public final void removeJointSignature(FgjJointSignature aString)
  {
    jointSignature_.remove(aString);
  }


  public final void clearJointSignature()
  {
    jointSignature_.clear();
  }


  /**
   * The order of this list is the order of children on output.
   */
  private List jointSignature_ = new ArrayList();

  public String makeTextDocument()
  {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return (new String(buffer));
  }


  /**
   * There are no attributes, so the opening tag is closed at once. For example, two signatures
   * give <Family>, then each signature's text, then </Family>.
   */
  public void makeTextElement(StringBuffer buffer)
  {
    buffer.append("<Family");

    buffer.append(">");

    //  ce: operation=iterate record FgjJointSignature

    for (int i = 0, size = jointSignature_.size(); i < size; i++)
    {
      FgjJointSignature v = (FgjJointSignature) jointSignature_.get(i);
      v.makeTextElement(buffer);
    }

    buffer.append("</Family>");
  }


  /**
   * An IOException from the writer stops output midway and propagates to the caller.
   */
  public void makeTextElement(Writer buffer)
    throws IOException
  {
    buffer.write("<Family");

    buffer.write(">");

    //  ce: operation=iterate record FgjJointSignature

    for (int i = 0, size = jointSignature_.size(); i < size; i++)
    {
      FgjJointSignature v = (FgjJointSignature) jointSignature_.get(i);
      v.makeTextElement(buffer);
    }

    buffer.write("</Family>");
  }


  /**
   * PrintWriter does not throw on write errors, so callers must use checkError() to detect them.
   */
  public void makeTextElement(PrintWriter buffer)
  {
    buffer.print("<Family");

    buffer.print(">");

    //  ce: operation=iterate record FgjJointSignature

    for (int i = 0, size = jointSignature_.size(); i < size; i++)
    {
      FgjJointSignature v = (FgjJointSignature) jointSignature_.get(i);
      v.makeTextElement(buffer);
    }

    buffer.print("</Family>");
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
   * Falls back to Object.toString if building the text throws, for example when a null signature
   * was stored through addJointSignature.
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
   * True only if the tag matches and e.isEmptyElement() holds once the signature loop stops. A
   * Family with no children matches.
   */
  public static boolean isMatch(Element source)
  {
    if (!URelaxer.isTargetElement(source, "Family"))
      return false;

    RStack	e = new RStack(source);
    boolean	closure = false;

    //
    // A member %(operation=record): %(quantifier=multiple):[0..*]
    //		record	FgjJointSignature
    //

    while (FgjJointSignature.isMatchHungry(e))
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
   * A successful match pops the element, so repeated calls walk through consecutive Family
   * siblings; a failure leaves the stack untouched.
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
