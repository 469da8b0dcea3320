/*
 * Defines the contract for the alternatives of an address choice: building the DOM element or
 * markup text, loading from a Document, Element, RStack or one of several parse sources, cloning,
 * and producing a whole document or its text.
 */
package jp.co.gartalin.fgj.db.xml;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * An implementing class must provide every listed setup overload, so adding an input type here
 * means adding it in each implementation.
 */
public interface IFgjAddressChoice {

  public void makeElement(final org.w3c.dom.Node parent) ;

  public void makeTextElement(final StringBuffer buffer) ;

  public void makeTextElement(final Writer buffer) throws java.io.IOException ;

  public void makeTextElement(final java.io.PrintWriter buffer) ;

  /**
   * These write only the attribute part into the buffer, kept separate from makeTextElement, which
   * writes the whole element.
   */
  public void makeTextAttribute( final StringBuffer buffer ) ;

  public void makeTextAttribute( final Writer buffer ) throws IOException ;

  public void makeTextAttribute( final PrintWriter buffer ) ;

  public void setup(final org.w3c.dom.Document doc) ;

  public void setup(final org.w3c.dom.Element element) ;

  public void setup(final jp.co.gartalin.fgj.db.xml.RStack src) ;

  /**
   * Redeclared as public so callers holding only this interface type can clone without a cast to
   * the concrete class.
   */
  public Object clone() ;

  public void setup(final java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException;

  public void setup(final java.lang.String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException;

  public void setup(final java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException;

  public void setup(final java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException;

  public void setup(final org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException;

  public void setup(final java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException;

  public Document makeDocument() throws ParserConfigurationException;

  public String makeTextDocument();

  public String toString() ;
}
