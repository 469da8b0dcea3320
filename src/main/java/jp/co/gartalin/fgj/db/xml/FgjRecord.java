/*
 * Maps one XML Record element, with its attributes and its Name and Address children, to and from
 * a Java object. It is filled by parsing (File, URI string, URL, stream, InputSource or Reader are
 * turned into a DOM Document, whose root element reaches init) or by deep copy from another
 * record. It is written back out either as DOM nodes through makeElement or as markup text through
 * the three makeTextElement overloads. The static isMatch methods check that an element has the
 * expected shape, and the Hungry variant consumes it from an RStack on success.
 */
package jp.co.gartalin.fgj.db.xml;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FgjRecord implements Serializable
, Cloneable
{

  /**
   * Primitive, so it is 0 until set, and record_id is always written on output.
   */
  private long recordId_;
  /**
   * The four timestamps and senderType may be null, and a null value leaves its attribute out of
   * both DOM and text output.
   */
  private java.sql.Timestamp createDate_;
  private java.sql.Timestamp updateDate_;
  private java.sql.Timestamp accessDate_;
  private java.sql.Timestamp synchroDate_;
  private String senderType_;
  private FgjName name_;
  /**
   * Raw List holding only FgjAddress objects; the casts in the getters and in the output loops
   * depend on that, and list order is output order.
   */
  private List address_ = new ArrayList();

  public FgjRecord(){
  }

  public FgjRecord(final FgjRecord src) {
    setup( src ) ;
  }

  public FgjRecord(final jp.co.gartalin.fgj.db.xml.RStack src) {
    setup( src ) ;
  }

  public FgjRecord(final org.w3c.dom.Document doc) {
    setup(doc.getDocumentElement());
  }

  public FgjRecord(final org.w3c.dom.Element element) {
    setup(element);
  }

  public FgjRecord(final java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(file);
  }

  public FgjRecord(final java.lang.String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(uri);
  }

  public FgjRecord(final java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(url);
  }

  public FgjRecord(final java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(in);
  }

  public FgjRecord(final org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(is);
  }

  public FgjRecord(final java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(reader);
  }

  /**
   * Deep copy: the name and each address are cloned, so the two records share no FgjAddress or
   * FgjName objects, while the Timestamp and String references are assigned as is. When src has no
   * name, this record's current name_ is kept rather than cleared.
   */
  public void setup(final FgjRecord src) {
    setRecordId( src.getRecordId());
    setCreateDate( src.getCreateDate());
    setUpdateDate( src.getUpdateDate());
    setAccessDate( src.getAccessDate());
    setSynchroDate( src.getSynchroDate());
    setSenderType( src.getSenderType());
    if ( src.name_ != null ) {
      setName( (FgjName)src.getName().clone() ) ;
    }
    // Cleared first so that setting up an already filled record replaces its addresses instead of
    // appending to them.
    address_.clear() ;
    final int d1 = src.address_.size() ;
    for ( int i = 0 ; i < d1 ; ++i ) {
      addAddress( (FgjAddress)src.getAddress( i ).clone() ) ;
    }
  }

  /**
   * Pops the next element off src and loads from it, so a caller walking siblings with one RStack
   * advances past this Record.
   */
  public void setup(final jp.co.gartalin.fgj.db.xml.RStack src) {
    init(src.popElement());
  }

  public void setup(final org.w3c.dom.Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(final org.w3c.dom.Element element) {
    init(element);
  }

  /**
   * Attributes are read straight from the element, while child content is consumed in order from a
   * fresh RStack over it: exactly one FgjName first, then as many FgjAddress entries as match in a
   * row, the same order isMatch accepts.
   */
  private void init(final Element element) {
    jp.co.gartalin.fgj.db.xml.RStack src = new jp.co.gartalin.fgj.db.xml.RStack( element ) ;
    recordId_ = jp.co.gartalin.fgj.db.xml.URelaxer.getAttributePropertyAsLong(element, "record_id");
    createDate_ = jp.co.gartalin.fgj.db.xml.URelaxer.getAttributePropertyAsSQLTimestamp(element, "create_date");
    updateDate_ = jp.co.gartalin.fgj.db.xml.URelaxer.getAttributePropertyAsSQLTimestamp(element, "update_date");
    accessDate_ = jp.co.gartalin.fgj.db.xml.URelaxer.getAttributePropertyAsSQLTimestamp(element, "access_date");
    synchroDate_ = jp.co.gartalin.fgj.db.xml.URelaxer.getAttributePropertyAsSQLTimestamp(element, "synchro_date");
    senderType_ = jp.co.gartalin.fgj.db.xml.URelaxer.getAttributePropertyAsString(element, "sender_type");
    setName( new FgjName( src ));
    // Needed because setup can be called on a record that already holds addresses.
    address_.clear() ;
    while ( FgjAddress.isMatch( src ) ) {
      addAddress( new FgjAddress( src ) ) ;
    }
  }

  /**
   * Goes through the copy constructor rather than Object.clone, so the clone gets its own address
   * list and cloned children.
   */
  public Object clone() {
    return new FgjRecord(this) ;
  }

  /**
   * Appends a new Record element as the last child of parent. name_ must be non-null here since it
   * is dereferenced without a check.
   */
  public void makeElement(final org.w3c.dom.Node parent) {
    Document doc;
    // A Document has no owner document, so it must act as its own factory; any other node supplies
    // its owner.
    if (parent instanceof Document) {
      doc = (Document) parent;
    } else {
      doc = parent.getOwnerDocument();
    }
    Element element = doc.createElement("Record");
    jp.co.gartalin.fgj.db.xml.URelaxer.setAttributePropertyByLong(element, "record_id", recordId_);
    if ( createDate_ != null ) {
      jp.co.gartalin.fgj.db.xml.URelaxer.setAttributePropertyBySQLTimestamp(element, "create_date" , createDate_ );
    }
    if ( updateDate_ != null ) {
      jp.co.gartalin.fgj.db.xml.URelaxer.setAttributePropertyBySQLTimestamp(element, "update_date" , updateDate_ );
    }
    if ( accessDate_ != null ) {
      jp.co.gartalin.fgj.db.xml.URelaxer.setAttributePropertyBySQLTimestamp(element, "access_date" , accessDate_ );
    }
    if ( synchroDate_ != null ) {
      jp.co.gartalin.fgj.db.xml.URelaxer.setAttributePropertyBySQLTimestamp(element, "synchro_date" , synchroDate_ );
    }
    if ( senderType_ != null ) {
      jp.co.gartalin.fgj.db.xml.URelaxer.setAttributePropertyByString(element, "sender_type" , senderType_ );
    }
    // Children go out as the name followed by the addresses in list order, the order init and
    // isMatch expect when reading back.
    name_.makeElement(element);
    final int d1 = address_.size() ;
    for ( int i = 0 ; i < d1 ; ++i ) {
      FgjAddress value = (FgjAddress)address_.get( i ) ;
      value.makeElement( element ) ;
    }
    // Appended only after all attributes and children are built, so parent never holds a
    // half-built element.
    parent.appendChild(element);
  }

  /**
   * Converted to a URL through its URI and parsed by the URL overload.
   */
  public void setup(final java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    URI uri = file.toURI() ;
    setup( uri.toURL() ) ;
  }

  public void setup(final java.lang.String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(jp.co.gartalin.fgj.db.xml.UJAXP.getDocument(uri  , 0));
  }

  public void setup(final java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(jp.co.gartalin.fgj.db.xml.UJAXP.getDocument(url  , 0));
  }

  public void setup(final java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
    setup(jp.co.gartalin.fgj.db.xml.UJAXP.getDocument(in   , 0));
  }

  public void setup(final org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(jp.co.gartalin.fgj.db.xml.UJAXP.getDocument(is   , 0));
  }

  public void setup(final java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException{
    setup(jp.co.gartalin.fgj.db.xml.UJAXP.getDocument(reader , 0));
  }

  /**
   * Creates an empty document and makes the Record its root element; fails like makeElement when
   * name_ is null.
   */
  public Document makeDocument() throws ParserConfigurationException {
    Document doc = jp.co.gartalin.fgj.db.xml.UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }

   public final long getRecordId() {
    return recordId_;
     }

   public final void setRecordId(final long recordId) {
    recordId_ = recordId;
     }

   public final java.sql.Timestamp getCreateDate() {
    return createDate_;
     }

   public final void setCreateDate(final java.sql.Timestamp createDate) {
    createDate_ = createDate;
     }

   public final java.sql.Timestamp getUpdateDate() {
    return updateDate_;
     }

   public final void setUpdateDate(final java.sql.Timestamp updateDate) {
    updateDate_ = updateDate;
     }

   public final java.sql.Timestamp getAccessDate() {
    return accessDate_;
     }

   public final void setAccessDate(final java.sql.Timestamp accessDate) {
    accessDate_ = accessDate;
     }

   public final java.sql.Timestamp getSynchroDate() {
    return synchroDate_;
     }

   public final void setSynchroDate(final java.sql.Timestamp synchroDate) {
    synchroDate_ = synchroDate;
     }

   public final String getSenderType() {
    return senderType_;
     }

   public final void setSenderType(final String senderType) {
    senderType_ = senderType;
     }

  public final FgjName getName() { 
    return name_ ;
   } 

  public final void setName(final FgjName name) { 
    name_ = name ;
   } 

  /**
   * Returns a new array sized to the list, so changing the array does not change the record,
   * though the FgjAddress objects inside are shared.
   */
  public final FgjAddress[] getAddress() { 
    FgjAddress[] array = new FgjAddress[ address_.size()] ;
    return (FgjAddress[]) address_.toArray(array) ;
   } 

  /**
   * Replaces the whole list; an empty array leaves the record with no addresses.
   */
  public final void setAddress(final FgjAddress[] address) { 
    address_.clear() ;
    for ( int i = 0 ; i < address.length ; ++i ) {
      addAddress( address[i] ) ;
    }
   } 

  /**
   * Replaces the whole list with this single address.
   */
  public final void setAddress(final FgjAddress address) { 
    address_.clear() ;
    addAddress( address ) ;
   } 

  public final void addAddress( final FgjAddress address ) { 
    address_.add( address ) ;
   } 

  public final void addAddress( final FgjAddress[] address ) { 
    for ( int i = 0 ; i < address.length ; ++i ) {
      addAddress( address[i] ) ;
    }
   } 

  public final int sizeAddress() { 
    return address_.size() ;
   } 

  public final FgjAddress getAddress( final int index) { 
    return (FgjAddress) address_.get( index ) ;
   } 

  public final void setAddress( final int index, final FgjAddress address) { 
    address_.set( index , address ) ;
   } 

  /**
   * Inserts at index and shifts later addresses one place toward the end; index may equal
   * sizeAddress() to append.
   */
  public final void addAddress( final int index, final FgjAddress address) { 
    address_.add( index , address ) ;
   } 

  /**
   * Removes by position; the overload below removes the first entry equal to the argument, so the
   * argument's static type picks which one runs.
   */
  public final void removeAddress( final int index) { 
    address_.remove( index ) ;
   } 

  public final void removeAddress( final FgjAddress address) {
    address_.remove( address ) ;
   } 

  public final void clearAddress() { 
    address_.clear() ;
   } 

  /**
   * Text form of makeTextElement, built in a StringBuffer and returned as one String.
   */
  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  /**
   * Writes the same markup that makeElement builds as DOM. Only sender_type passes through
   * escapeAttrQuot; the record_id and date values are written as getString returns them. The three
   * makeTextElement overloads must stay identical in output, so a change to one has to be repeated
   * in the others.
   */
  public void makeTextElement(final StringBuffer buffer) {
    buffer.append("<Record");
    buffer.append(" record_id=\"");
    buffer.append(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getRecordId()));
    buffer.append("\"") ;
    if ( createDate_ != null ) {
      buffer.append(" create_date=\"");
      buffer.append(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getCreateDate()));
      buffer.append("\"") ;
    }
    if ( updateDate_ != null ) {
      buffer.append(" update_date=\"");
      buffer.append(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getUpdateDate()));
      buffer.append("\"") ;
    }
    if ( accessDate_ != null ) {
      buffer.append(" access_date=\"");
      buffer.append(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getAccessDate()));
      buffer.append("\"") ;
    }
    if ( synchroDate_ != null ) {
      buffer.append(" synchro_date=\"");
      buffer.append(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getSynchroDate()));
      buffer.append("\"") ;
    }
    if ( senderType_ != null ) {
      buffer.append(" sender_type=\"");
      buffer.append(jp.co.gartalin.fgj.db.xml.URelaxer.escapeAttrQuot(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getSenderType())));
      buffer.append("\"") ;
    }
    // The start tag is closed before the children, so all attributes must be written above this
    // point.
    buffer.append( ">" ) ;
    name_.makeTextElement( buffer ) ;
    final int d1 = address_.size() ;
    for ( int i = 0 ; i < d1 ; ++i ) {
      FgjAddress value = (FgjAddress)address_.get( i ) ;
      value.makeTextElement( buffer ) ;
    }
    buffer.append( "</Record>" ) ;
  }

  /**
   * Writer version of the StringBuffer overload; any IOException from the writer goes straight to
   * the caller.
   */
  public void makeTextElement(final Writer buffer) throws IOException {
    buffer.write("<Record");
    buffer.write(" record_id=\"");
    buffer.write(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getRecordId()));
    buffer.write("\"") ;
    if ( createDate_ != null ) {
      buffer.write(" create_date=\"");
      buffer.write(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getCreateDate()));
      buffer.write("\"") ;
    }
    if ( updateDate_ != null ) {
      buffer.write(" update_date=\"");
      buffer.write(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getUpdateDate()));
      buffer.write("\"") ;
    }
    if ( accessDate_ != null ) {
      buffer.write(" access_date=\"");
      buffer.write(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getAccessDate()));
      buffer.write("\"") ;
    }
    if ( synchroDate_ != null ) {
      buffer.write(" synchro_date=\"");
      buffer.write(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getSynchroDate()));
      buffer.write("\"") ;
    }
    if ( senderType_ != null ) {
      buffer.write(" sender_type=\"");
      buffer.write(jp.co.gartalin.fgj.db.xml.URelaxer.escapeAttrQuot(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getSenderType())));
      buffer.write("\"") ;
    }
    buffer.write( ">" ) ;
    name_.makeTextElement( buffer ) ;
    final int d1 = address_.size() ;
    for ( int i = 0 ; i < d1 ; ++i ) {
      FgjAddress value = (FgjAddress)address_.get( i ) ;
      value.makeTextElement( buffer ) ;
    }
    buffer.write( "</Record>" ) ;
  }

  /**
   * PrintWriter version; PrintWriter does not throw IOException, so unlike the Writer overload
   * this one declares nothing.
   */
  public void makeTextElement(final PrintWriter buffer) {
    buffer.print("<Record");
    buffer.print(" record_id=\"");
    buffer.print(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getRecordId()));
    buffer.print("\"") ;
    if ( createDate_ != null ) {
      buffer.print(" create_date=\"");
      buffer.print(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getCreateDate()));
      buffer.print("\"") ;
    }
    if ( updateDate_ != null ) {
      buffer.print(" update_date=\"");
      buffer.print(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getUpdateDate()));
      buffer.print("\"") ;
    }
    if ( accessDate_ != null ) {
      buffer.print(" access_date=\"");
      buffer.print(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getAccessDate()));
      buffer.print("\"") ;
    }
    if ( synchroDate_ != null ) {
      buffer.print(" synchro_date=\"");
      buffer.print(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getSynchroDate()));
      buffer.print("\"") ;
    }
    if ( senderType_ != null ) {
      buffer.print(" sender_type=\"");
      buffer.print(jp.co.gartalin.fgj.db.xml.URelaxer.escapeAttrQuot(jp.co.gartalin.fgj.db.xml.URelaxer.getString(getSenderType())));
      buffer.print("\"") ;
    }
    buffer.print( ">" ) ;
    name_.makeTextElement( buffer ) ;
    final int d1 = address_.size() ;
    for ( int i = 0 ; i < d1 ; ++i ) {
      FgjAddress value = (FgjAddress)address_.get( i ) ;
      value.makeTextElement( buffer ) ;
    }
    buffer.print( "</Record>" ) ;
  }

  /**
   * Writes nothing: all of Record's attributes are emitted inside makeTextElement itself.
   */
  public void makeTextAttribute(final StringBuffer buffer) {
  }

  public void makeTextAttribute(final Writer buffer) throws IOException {
  }

  public void makeTextAttribute(final PrintWriter buffer) {
  }

   public String getRecordIdAsString() {
    return jp.co.gartalin.fgj.db.xml.URelaxer.getString(getRecordId());
     }

   public String getCreateDateAsString() {
    return jp.co.gartalin.fgj.db.xml.URelaxer.getString(getCreateDate());
     }

   public String getUpdateDateAsString() {
    return jp.co.gartalin.fgj.db.xml.URelaxer.getString(getUpdateDate());
     }

   public String getAccessDateAsString() {
    return jp.co.gartalin.fgj.db.xml.URelaxer.getString(getAccessDate());
     }

   public String getSynchroDateAsString() {
    return jp.co.gartalin.fgj.db.xml.URelaxer.getString(getSynchroDate());
     }

   public String getSenderTypeAsString() {
    return jp.co.gartalin.fgj.db.xml.URelaxer.getString(getSenderType());
     }

   /**
    * Long.parseLong throws NumberFormatException for null, empty or non-numeric text, and the
    * stored id is left unchanged in that case.
    */
   public void setRecordIdByString(final String string) {
    setRecordId(Long.parseLong(string));
     }

   public void setCreateDateByString(final String string) {
    setCreateDate(jp.co.gartalin.fgj.db.xml.URelaxer.getSQLTimestamp(string));
     }

   public void setUpdateDateByString(final String string) {
    setUpdateDate(jp.co.gartalin.fgj.db.xml.URelaxer.getSQLTimestamp(string));
     }

   public void setAccessDateByString(final String string) {
    setAccessDate(jp.co.gartalin.fgj.db.xml.URelaxer.getSQLTimestamp(string));
     }

   public void setSynchroDateByString(final String string) {
    setSynchroDate(jp.co.gartalin.fgj.db.xml.URelaxer.getSQLTimestamp(string));
     }

   /**
    * Stored without conversion, unlike the other ByString setters.
    */
   public void setSenderTypeByString(final String string) {
    setSenderType(string);
     }

  /**
   * Any exception while building the text, such as a NullPointerException from a record with no
   * name, falls back to Object's default string instead of escaping toString.
   */
  public String toString() {
    try {
      return makeTextDocument();
    } catch (final Exception e) {
      return super.toString();
    }
  }

  /**
   * Accepts a Record element whose content is exactly one Name followed by zero or more Addresses.
   * Each Hungry check consumes what it matches from target, so for Name, Address, Address the loop
   * stops after two addresses and target is then empty, giving true. An Address with no Name
   * before it returns false at once, and any element left over after the addresses makes
   * isEmptyElement fail.
   */
  public static boolean isMatch(final org.w3c.dom.Element element) {
    if ( ! jp.co.gartalin.fgj.db.xml.URelaxer.isTargetElement( element , "Record" ) ) {
      return false ;
    }
    jp.co.gartalin.fgj.db.xml.RStack target = new jp.co.gartalin.fgj.db.xml.RStack( element ) ;
    boolean $match$ = false ;
    if ( ! FgjName.isMatchHungry( target )) {
      return false ; // missing -- name
    }
    $match$ = true ;
    for ( ; ; ) {
      if ( ! FgjAddress.isMatchHungry( target )) {
        break ;
      } 
      $match$ = true ;
    }
    if ( ! target.isEmptyElement() ) {
      return false ;
    }
    return true ;
  }

  /**
   * Peeks without consuming, so target is unchanged whatever the result; an exhausted stack gives
   * false.
   */
  public static boolean isMatch(final jp.co.gartalin.fgj.db.xml.RStack target ) {
    final org.w3c.dom.Element element = target.peekElement() ;
    if ( element == null ) {
      return false ;
    }
    return isMatch( element ) ;
  }

  /**
   * Like isMatch but pops the element when it matches, letting a caller test and advance through
   * one RStack; on no match target is left as it was.
   */
  public static boolean isMatchHungry(final jp.co.gartalin.fgj.db.xml.RStack target ) {
    final org.w3c.dom.Element element = target.peekElement() ;
    if ( element == null ) {
      return false ;
    }
    if ( isMatch( element )) {
      target.popElement() ;
      return true ;
    }
    return false ;
  }

}
