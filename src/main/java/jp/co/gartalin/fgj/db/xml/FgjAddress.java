/*
 * Maps one "Address" XML element to a Java object and writes it back out again. Reading starts
 * from a file, URL, stream, reader, system id, Document or Element, and each path ends in init.
 * init copies sixteen string attributes and a printable flag into fields, then picks the child
 * content: office first, family second, and anything else is rejected. Writing rebuilds the same
 * element, either as DOM nodes through makeElement or as hand-built text into a StringBuffer,
 * Writer or PrintWriter. In both forms only non-null fields become attributes, and the content
 * object adds its own part. The static isMatch methods test whether an element has this shape
 * without building an object.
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
 * Copies are made through the copy constructor rather than Object.clone, so clone gets the same
 * field-by-field copy as new FgjAddress(node).
 */
public  class  FgjAddress  implements Serializable, Cloneable {

	public static final String
		TYPE_FAMILY	=	"family"	,

		TYPE_OFFICE	=	"office"	;


	/**
	 * Each string field below holds the attribute with the same name, and a null value makes every
	 * writer leave that attribute out.
	 */
	private	String	type_	;

	private	String	zipcode_	;

	private	String	prefecture_	;

	private	String	address1_	;

	private	String	address2_	;

	private	String	addressOther_	;

	private	String	tel_	;

	private	String	telChk_	;

	private	String	fax_	;

	private	String	faxChk_	;

	private	String	mobile_	;

	private	String	mobileChk_	;

	private	String	mail_	;

	private	String	mailChk_	;

	private	String	uri_	;

	private	String	uriChk_	;

	/**
	 * Kept as an object so that "absent" (null) stays apart from false; getPrintable folds null
	 * into false, while checkPrintable reports whether the attribute is present at all.
	 */
	private	Boolean	printable_	;

	/**
	 * init fills this with either an FgjOffice or an FgjFamily. makeElement and all three
	 * makeTextElement overloads call it without a null check, so it must be set before the object
	 * is written.
	 */
	private	IFgjAddressChoice	content_	;

	/**
	 * Leaves every field null, content included, so setContent must be called before makeElement
	 * or makeTextElement.
	 */
	public 				FgjAddress	(){
		super();
	}

	public 				FgjAddress
					(FgjAddress	node){
		super();

		setup( node );
	}

	/**
	 * Consumes one element from the caller's stack, because setup(RStack) pops it; the stack is
	 * left pointing at the next element.
	 */
	public 				FgjAddress
					(RStack	rstack){
		super();

		setup( rstack );
	}

	public 				FgjAddress
					(Document	document){
		super();

		setup( document );
	}

	public 				FgjAddress
					(Element	element){
		super();

		setup( element );
	}

	/**
	 * The File, String, URL, InputStream, InputSource and Reader constructors each parse a whole
	 * document through the matching setup and read its root element. Parse and I/O failures reach
	 * the caller as the declared exceptions.
	 */
	public 				FgjAddress
					(File	file)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{
		super();

		setup( file );
	}

	public 				FgjAddress
					(String	systemId)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{
		super();

		setup( systemId );
	}

	public 				FgjAddress
					(URL	url)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{
		super();

		setup( url );
	}

	public 				FgjAddress
					(InputStream	inputStream)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{
		super();

		setup( inputStream );
	}

	public 				FgjAddress
					(InputSource	inputSource)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{
		super();

		setup( inputSource );
	}

	public 				FgjAddress
					(Reader	reader)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{
		super();

		setup( reader );
	}

	/**
	 * Overwrites every field of this object with the source's values. Strings and the Boolean are
	 * immutable, so they are shared. The content is cloned, so editing the copy's child leaves the
	 * source untouched.
	 */
	public void			setup

					(FgjAddress	node){

		setType					( node.getType() );

		setZipcode					( node.getZipcode() );

		setPrefecture				( node.getPrefecture() );

		setAddress1				( node.getAddress1() );

		setAddress2				( node.getAddress2() );

		setAddressOther				( node.getAddressOther() );


		setTel					( node.getTel() );

		setTelChk				( node.getTelChk() );

		setFax					( node.getFax() );

		setFaxChk				( node.getFaxChk() );

		setMobile				( node.getMobile() );

		setMobileChk				( node.getMobileChk() );

		setMail					( node.getMail() );

		setMailChk				( node.getMailChk() );

		setUri					( node.getUri() );

		setUriChk				( node.getUriChk() );


		setPrintable				( node.getPrintableAsBoolean() );

		// When the source has no content, this object keeps whatever content it already had,
		// rather than having it reset to null.
		if( node.content_ != null )
			setContent((IFgjAddressChoice)	node.getContent()
										.clone() );
	}

	public void			setup
					(Document	document){

		// Only the root element is read; anything outside it in the document is ignored.
		setup		( document.getDocumentElement() );
	}

	public void			setup
					(Element	element){

		init				( element );
	}

	/**
	 * Pops rather than peeks, so the element is taken off the caller's stack. The isMatch methods
	 * only peek.
	 */
	public void			setup
					(RStack	rstack){
		Element		element	= rstack.popElement();

		init				( element );
	}

	private void		init
					(Element	element){

		// A new stack over this element gives the content constructors their own view of its
		// children, kept apart from any stack the caller holds.
		RStack	rstack	= new RStack	( element );

		type_	= URelaxer.getAttributePropertyAsString	( element, "type" );

		zipcode_	= URelaxer.getAttributePropertyAsString	( element, "zipcode" );

		prefecture_	= URelaxer.getAttributePropertyAsString	( element, "prefecture" );

		address1_	= URelaxer.getAttributePropertyAsString	( element, "address1" );

		address2_	= URelaxer.getAttributePropertyAsString	( element, "address2" );

		addressOther_	= URelaxer.getAttributePropertyAsString	( element, "addressOther" );

		tel_	= URelaxer.getAttributePropertyAsString	( element, "tel" );

		telChk_	= URelaxer.getAttributePropertyAsString	( element, "telChk" );

		fax_	= URelaxer.getAttributePropertyAsString	( element, "fax" );

		faxChk_	= URelaxer.getAttributePropertyAsString	( element, "faxChk" );

		mobile_	= URelaxer.getAttributePropertyAsString	( element, "mobile" );

		mobileChk_	= URelaxer.getAttributePropertyAsString	( element, "mobileChk" );

		mail_	= URelaxer.getAttributePropertyAsString	( element, "mail" );

		mailChk_	= URelaxer.getAttributePropertyAsString	( element, "mailChk" );

		uri_	= URelaxer.getAttributePropertyAsString	( element, "uri" );

		uriChk_	= URelaxer.getAttributePropertyAsString	( element, "uriChk" );


		printable_	= URelaxer.getAttributePropertyAsBooleanObject	( element, "printable" );

		// Office is tested before family, so an element that fits both becomes an FgjOffice. The
		// isMatch call only tests, and the constructor given the same rstack is what reads the
		// child.
		if(	FgjOffice.isMatch( rstack )){

			setContent			( new FgjOffice					( rstack ) );
		}
		else if(	FgjFamily.isMatch( rstack )){

			setContent			( new FgjFamily					( rstack ) );
		}
		else{

			// Reached when the element's children fit neither content form, so no Address object
			// is built from them.
			throw new IllegalArgumentException();
		}
	}

	public Object		clone
					(){

		// Goes through setup(FgjAddress), so the result has its own cloned content but shares the
		// immutable field values.
		return				new FgjAddress	( this );
	}

	/**
	 * Builds the element from this object and attaches it to parent. parent may be a Document,
	 * which yields a root element, or any node that belongs to one.
	 */
	public void			makeElement
					(Node	parent){
		Document	document;

		// A Document's getOwnerDocument returns null under DOM, so a Document parent must be used
		// directly to create the element.
		if( parent instanceof Document ){

			document	= (Document)	 parent;
		}
		else{

			document	= parent.getOwnerDocument();
		}

		Element		element	= document.createElement	( "Address" );

		// Attributes are set in a fixed order that matches the text writers, and each is set only
		// when its field is non-null.
		if( type_	!= null )
			URelaxer.setAttributePropertyByString	( element, "type", type_ );

		if( zipcode_	!= null )
			URelaxer.setAttributePropertyByString	( element, "zipcode", zipcode_ );

		if( prefecture_	!= null )
			URelaxer.setAttributePropertyByString	( element, "prefecture", prefecture_ );

		if( address1_	!= null )
			URelaxer.setAttributePropertyByString	( element, "address1", address1_ );

		if( address2_	!= null )
			URelaxer.setAttributePropertyByString	( element, "address2", address2_ );

		if( addressOther_	!= null )
			URelaxer.setAttributePropertyByString	( element, "addressOther", addressOther_ );

		if( tel_	!= null )
			URelaxer.setAttributePropertyByString	( element, "tel", tel_ );

		if( telChk_	!= null )
			URelaxer.setAttributePropertyByString	( element, "telChk", telChk_ );

		if( fax_	!= null )
			URelaxer.setAttributePropertyByString	( element, "fax", fax_ );

		if( faxChk_	!= null )
			URelaxer.setAttributePropertyByString	( element, "faxChk", faxChk_ );

		if( mobile_	!= null )
			URelaxer.setAttributePropertyByString	( element, "mobile", mobile_ );

		if( mobileChk_	!= null )
			URelaxer.setAttributePropertyByString	( element, "mobileChk", mobileChk_ );

		if( mail_	!= null )
			URelaxer.setAttributePropertyByString	( element, "mail", mail_ );

		if( mailChk_	!= null )
			URelaxer.setAttributePropertyByString	( element, "mailChk", mailChk_ );

		if( uri_	!= null )
			URelaxer.setAttributePropertyByString	( element, "uri", uri_ );

		if( uriChk_	!= null )
			URelaxer.setAttributePropertyByString	( element, "uriChk", uriChk_ );


		if( printable_	!= null )
			URelaxer.setAttributePropertyByBoolean	( element, "printable", printable_ );

		// The content writes into the new element while it is still detached. This throws
		// NullPointerException if no content was ever set.
		content_.makeElement(element);

		// Attached last, so parent only ever receives a finished element.
		parent.appendChild	( element );
	}

	public void			setup
					(File	file)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{
		// Turns the path into a file URL so that parsing goes through the URL overload.
		URI		uri	= file.toURI();

		setup		( uri.toURL() );
	}

	public void			setup
					(String	systemId)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{

		// Each of these parsing overloads builds a Document and passes it to setup(Document), so
		// every one of them ends in init on the root element.
		setup		( UJAXP.getDocument( systemId , 0 ) );
	}

	public void			setup
					(URL	url)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{

		setup		( UJAXP.getDocument( url  , 0 ) );
	}

	public void			setup
					(InputStream	inputStream)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{

		setup		( UJAXP.getDocument( inputStream  , 0 ) );
	}

	public void			setup
					(InputSource	inputSource)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{

		setup		( UJAXP.getDocument( inputSource , 0 ) );
	}

	public void			setup
					(Reader	reader)
					throws	IOException	, 
					SAXException	, 
					ParserConfigurationException{

		setup		( UJAXP.getDocument( reader , 0 ) );
	}

	/**
	 * Produces a new Document whose root element is this Address; ParserConfigurationException
	 * comes from creating the empty document.
	 */
	public Document		makeDocument
					()
					throws	ParserConfigurationException{
		Document	document	= UJAXP.makeDocument();

		makeElement		( document );

		return				document;
	}

	public final String
					getType								(){

		return				type_;
	}

	public final void		setType
					(String	type){

		type_				= type;
	}

	public final String
					getZipcode								(){

		return				zipcode_;
	}

	public final void		setZipcode
					(String	zipcode){

		zipcode_				= zipcode;
	}

	public final String
					getPrefecture								(){

		return				prefecture_;
	}

	public final void		setPrefecture
					(String	prefecture){

		prefecture_				= prefecture;
	}

	public final String
					getAddress1								(){

		return				address1_;
	}

	public final void		setAddress1
					(String	address1){

		address1_				= address1;
	}

	public final String
					getAddress2								(){

		return				address2_;
	}

	public final void		setAddress2
					(String	address2){

		address2_				= address2;
	}

	public final String
					getAddressOther								(){

		return				addressOther_;
	}

	public final void		setAddressOther
					(String	addressOther){

		addressOther_				= addressOther;
	}

	public final String
					getTel								(){

		return				tel_;
	}

	public final void		setTel
					(String	tel){

		tel_				= tel;
	}

	public final String
					getTelChk								(){

		return				telChk_;
	}

	public final void		setTelChk
					(String	telChk){

		telChk_				= telChk;
	}

	public final String
					getFax								(){

		return				fax_;
	}

	public final void		setFax
					(String	fax){

		fax_				= fax;
	}

	public final String
					getFaxChk								(){

		return				faxChk_;
	}

	public final void		setFaxChk
					(String	faxChk){

		faxChk_				= faxChk;
	}

	public final String
					getMobile								(){

		return				mobile_;
	}

	public final void		setMobile
					(String	mobile){

		mobile_				= mobile;
	}

	public final String
					getMobileChk								(){

		return				mobileChk_;
	}

	public final void		setMobileChk
					(String	mobileChk){

		mobileChk_				= mobileChk;
	}

	public final String
					getMail								(){

		return				mail_;
	}

	public final void		setMail
					(String	mail){

		mail_				= mail;
	}

	public final String
					getMailChk								(){

		return				mailChk_;
	}

	public final void		setMailChk
					(String	mailChk){

		mailChk_				= mailChk;
	}

	public final String
					getUri								(){

		return				uri_;
	}

	public final void		setUri
					(String	uri){

		uri_				= uri;
	}

	public final String
					getUriChk								(){

		return				uriChk_;
	}

	public final void		setUriChk
					(String	uriChk){

		uriChk_				= uriChk;
	}

	/**
	 * An absent attribute reads as false, so a missing flag and printable="false" return the same
	 * value here.
	 */
	public boolean		getPrintable							(){
		if(		printable_	== null )
			return false;

		return				printable_.booleanValue();
	}

	/**
	 * Returns defaultValue only when the attribute is absent; a stored false still returns false.
	 */
	public boolean		getPrintable						(boolean	defaultValue){
		if(		printable_	== null )
			return				defaultValue;

		return				printable_.booleanValue();
	}

	public Boolean		getPrintableAsBoolean					(){
		return				printable_;
	}

	/**
	 * Tests presence only, not value: a stored false gives true here.
	 */
	public boolean		checkPrintable						(){
		if(		printable_	!= null )
			return				true;

		return				false;
	}

	public void			setPrintable
					(boolean	printable){

		printable_				= new Boolean	( printable );
	}

	public void			setPrintable
					(Boolean	printable){

		printable_				= printable;
	}

	public final IFgjAddressChoice	getContent						(){

		return				content_;
	}

	public final void		setContent
					(IFgjAddressChoice	content){

		content_				= content;
	}

	/**
	 * Returns just the element's markup, with no XML declaration, built by the StringBuffer
	 * overload.
	 */
	public String		makeTextDocument
					(){
		StringBuffer	stringBufferClient	= new StringBuffer();

		makeTextElement	( stringBufferClient );

		return				new String( stringBufferClient );
	}

	/**
	 * Writes the same element as makeElement, in the same attribute order, as text. Each string
	 * value goes through escapeAttrQuot, so a quote inside a value cannot end the attribute early.
	 * For example, type "office" and zipcode "100" give <Address type="office" zipcode="100", then
	 * the content's attributes, then >, the body and </Address>.
	 */
	public void			makeTextElement
					(StringBuffer	stringBufferClient){

		stringBufferClient.append	("<Address");

		if( type_	!= null ){
		stringBufferClient.append	(" type=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getType() ) ) );

		stringBufferClient.append	("\"");

	}

		if( zipcode_	!= null ){
		stringBufferClient.append	(" zipcode=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getZipcode() ) ) );

		stringBufferClient.append	("\"");

	}

		if( prefecture_	!= null ){
		stringBufferClient.append	(" prefecture=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getPrefecture() ) ) );

		stringBufferClient.append	("\"");

	}

		if( address1_	!= null ){
		stringBufferClient.append	(" address1=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getAddress1() ) ) );

		stringBufferClient.append	("\"");

	}

		if( address2_	!= null ){
		stringBufferClient.append	(" address2=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getAddress2() ) ) );

		stringBufferClient.append	("\"");

	}

		if( addressOther_	!= null ){
		stringBufferClient.append	(" addressOther=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getAddressOther() ) ) );

		stringBufferClient.append	("\"");

	}

		if( tel_	!= null ){
		stringBufferClient.append	(" tel=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getTel() ) ) );

		stringBufferClient.append	("\"");

	}

		if( telChk_	!= null ){
		stringBufferClient.append	(" telChk=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getTelChk() ) ) );

		stringBufferClient.append	("\"");

	}

		if( fax_	!= null ){
		stringBufferClient.append	(" fax=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getFax() ) ) );

		stringBufferClient.append	("\"");

	}

		if( faxChk_	!= null ){
		stringBufferClient.append	(" faxChk=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getFaxChk() ) ) );

		stringBufferClient.append	("\"");

	}

		if( mobile_	!= null ){
		stringBufferClient.append	(" mobile=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getMobile() ) ) );

		stringBufferClient.append	("\"");

	}

		if( mobileChk_	!= null ){
		stringBufferClient.append	(" mobileChk=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getMobileChk() ) ) );

		stringBufferClient.append	("\"");

	}

		if( mail_	!= null ){
		stringBufferClient.append	(" mail=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getMail() ) ) );

		stringBufferClient.append	("\"");

	}

		if( mailChk_	!= null ){
		stringBufferClient.append	(" mailChk=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getMailChk() ) ) );

		stringBufferClient.append	("\"");

	}

		if( uri_	!= null ){
		stringBufferClient.append	(" uri=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getUri() ) ) );

		stringBufferClient.append	("\"");

	}

		if( uriChk_	!= null ){
		stringBufferClient.append	(" uriChk=\"");

		stringBufferClient.append	(URelaxer.escapeAttrQuot(URelaxer.getString	( getUriChk() ) ) );

		stringBufferClient.append	("\"");

	}


		// printable is written through getPrintable, which is not null inside this guard because
		// the field was just checked. The value comes from a boolean, so it is not escaped.
		if( printable_	!= null ){
		stringBufferClient.append	(" printable=\"");

		stringBufferClient.append	(URelaxer.getString( getPrintable() ));

		stringBufferClient.append	("\"");

	}
		content_.makeTextAttribute( stringBufferClient );

		stringBufferClient.append	(">");

		// The element always gets a separate closing tag, even when the content writes no body.
		content_.makeTextElement( stringBufferClient );

		stringBufferClient.append	("</Address>");

	}

	/**
	 * Follows the same sequence as the StringBuffer overload. If the Writer throws partway, the
	 * IOException reaches the caller and the output already written stays in the Writer, so it may
	 * end mid-tag.
	 */
	public void			makeTextElement
					(Writer	w)
					throws	IOException{

		w.write		("<Address");

		if( type_	!= null ){
		w.write		(" type=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getType() ) ) );

		w.write		("\"");

	}

		if( zipcode_	!= null ){
		w.write		(" zipcode=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getZipcode() ) ) );

		w.write		("\"");

	}

		if( prefecture_	!= null ){
		w.write		(" prefecture=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getPrefecture() ) ) );

		w.write		("\"");

	}

		if( address1_	!= null ){
		w.write		(" address1=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getAddress1() ) ) );

		w.write		("\"");

	}

		if( address2_	!= null ){
		w.write		(" address2=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getAddress2() ) ) );

		w.write		("\"");

	}

		if( addressOther_	!= null ){
		w.write		(" addressOther=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getAddressOther() ) ) );

		w.write		("\"");

	}

		if( tel_	!= null ){
		w.write		(" tel=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getTel() ) ) );

		w.write		("\"");

	}

		if( telChk_	!= null ){
		w.write		(" telChk=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getTelChk() ) ) );

		w.write		("\"");

	}

		if( fax_	!= null ){
		w.write		(" fax=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getFax() ) ) );

		w.write		("\"");

	}

		if( faxChk_	!= null ){
		w.write		(" faxChk=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getFaxChk() ) ) );

		w.write		("\"");

	}

		if( mobile_	!= null ){
		w.write		(" mobile=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getMobile() ) ) );

		w.write		("\"");

	}

		if( mobileChk_	!= null ){
		w.write		(" mobileChk=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getMobileChk() ) ) );

		w.write		("\"");

	}

		if( mail_	!= null ){
		w.write		(" mail=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getMail() ) ) );

		w.write		("\"");

	}

		if( mailChk_	!= null ){
		w.write		(" mailChk=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getMailChk() ) ) );

		w.write		("\"");

	}

		if( uri_	!= null ){
		w.write		(" uri=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getUri() ) ) );

		w.write		("\"");

	}

		if( uriChk_	!= null ){
		w.write		(" uriChk=\"");

		w.write		(URelaxer.escapeAttrQuot(URelaxer.getString	( getUriChk() ) ) );

		w.write		("\"");

	}


		if( printable_	!= null ){
		w.write		(" printable=\"");

		w.write		(URelaxer.getString( getPrintable() ));

		w.write		("\"");

	}
		content_.makeTextAttribute( w );

		w.write		(">");

		content_.makeTextElement( w );

		w.write		("</Address>");

	}

	/**
	 * Follows the same sequence again. PrintWriter.print never throws IOException; it records
	 * errors for checkError instead, so this overload declares nothing.
	 */
	public void			makeTextElement
					(PrintWriter	printWriterClient){

		printWriterClient.print	("<Address");

		if( type_	!= null ){
		printWriterClient.print	(" type=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getType() ) ) );

		printWriterClient.print	("\"");

	}

		if( zipcode_	!= null ){
		printWriterClient.print	(" zipcode=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getZipcode() ) ) );

		printWriterClient.print	("\"");

	}

		if( prefecture_	!= null ){
		printWriterClient.print	(" prefecture=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getPrefecture() ) ) );

		printWriterClient.print	("\"");

	}

		if( address1_	!= null ){
		printWriterClient.print	(" address1=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getAddress1() ) ) );

		printWriterClient.print	("\"");

	}

		if( address2_	!= null ){
		printWriterClient.print	(" address2=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getAddress2() ) ) );

		printWriterClient.print	("\"");

	}

		if( addressOther_	!= null ){
		printWriterClient.print	(" addressOther=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getAddressOther() ) ) );

		printWriterClient.print	("\"");

	}

		if( tel_	!= null ){
		printWriterClient.print	(" tel=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getTel() ) ) );

		printWriterClient.print	("\"");

	}

		if( telChk_	!= null ){
		printWriterClient.print	(" telChk=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getTelChk() ) ) );

		printWriterClient.print	("\"");

	}

		if( fax_	!= null ){
		printWriterClient.print	(" fax=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getFax() ) ) );

		printWriterClient.print	("\"");

	}

		if( faxChk_	!= null ){
		printWriterClient.print	(" faxChk=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getFaxChk() ) ) );

		printWriterClient.print	("\"");

	}

		if( mobile_	!= null ){
		printWriterClient.print	(" mobile=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getMobile() ) ) );

		printWriterClient.print	("\"");

	}

		if( mobileChk_	!= null ){
		printWriterClient.print	(" mobileChk=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getMobileChk() ) ) );

		printWriterClient.print	("\"");

	}

		if( mail_	!= null ){
		printWriterClient.print	(" mail=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getMail() ) ) );

		printWriterClient.print	("\"");

	}

		if( mailChk_	!= null ){
		printWriterClient.print	(" mailChk=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getMailChk() ) ) );

		printWriterClient.print	("\"");

	}

		if( uri_	!= null ){
		printWriterClient.print	(" uri=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getUri() ) ) );

		printWriterClient.print	("\"");

	}

		if( uriChk_	!= null ){
		printWriterClient.print	(" uriChk=\"");

		printWriterClient.print	(URelaxer.escapeAttrQuot(URelaxer.getString	( getUriChk() ) ) );

		printWriterClient.print	("\"");

	}


		if( printable_	!= null ){
		printWriterClient.print	(" printable=\"");

		printWriterClient.print	(URelaxer.getString( getPrintable() ));

		printWriterClient.print	("\"");

	}
		content_.makeTextAttribute( printWriterClient );

		printWriterClient.print	(">");

		content_.makeTextElement( printWriterClient );

		printWriterClient.print	("</Address>");

	}

	/**
	 * Emits nothing. The Address attributes are written by makeTextElement inside its own start
	 * tag, and the same holds for the Writer and PrintWriter overloads below.
	 */
	public void			makeTextAttribute
					(StringBuffer	stringBufferClient){

	}

	public void			makeTextAttribute
					(Writer	w)
					throws	IOException{

	}

	public void			makeTextAttribute
					(PrintWriter	printWriterClient){

	}

	/**
	 * Each AsString getter passes its raw field value through URelaxer.getString.
	 */
	public String		getTypeAsString					(){

		return				URelaxer.getString( getType() );
	}

	public String		getZipcodeAsString					(){

		return				URelaxer.getString( getZipcode() );
	}

	public String		getPrefectureAsString					(){

		return				URelaxer.getString( getPrefecture() );
	}

	public String		getAddress2AsString					(){

		return				URelaxer.getString( getAddress2() );
	}

	public String		getAddressOtherAsString					(){

		return				URelaxer.getString( getAddressOther() );
	}

	public String		getTelAsString					(){

		return				URelaxer.getString( getTel() );
	}

	public String		getFaxAsString					(){

		return				URelaxer.getString( getFax() );
	}

	public String		getMobileAsString					(){

		return				URelaxer.getString( getMobile() );
	}

	public String		getMailAsString					(){

		return				URelaxer.getString( getMail() );
	}

	public String		getUriAsString					(){

		return				URelaxer.getString( getUri() );
	}


	/**
	 * Goes through getPrintable, so an absent attribute is turned into the string form of false.
	 */
	public String		getPrintableAsString					(){

		return				URelaxer.getString( getPrintable() );
	}

	/**
	 * Each ByString setter stores its string unchanged through the plain setter.
	 */
	public void			setTypeByString
					(String	string){

		setType			( string );
	}

	public void			setZipcodeByString
					(String	string){

		setZipcode			( string );
	}

	public void			setPrefectureByString
					(String	string){

		setPrefecture			( string );
	}

	public void			setTelByString
					(String	string){

		setTel			( string );
	}

	public void			setFaxByString
					(String	string){

		setFax			( string );
	}

	public void			setMobileByString
					(String	string){

		setMobile			( string );
	}

	public void			setMailByString
					(String	string){

		setMail			( string );
	}

	public void			setUriByString
					(String	string){

		setUri			( string );
	}

	public void			setPrintableByString
					(String	string){

		// new Boolean(String) is true only for "true" in any letter case, and false for anything
		// else, null included. For example "TRUE" gives true and "yes" gives false. The field is
		// always non-null afterwards, so checkPrintable returns true.
		setPrintable			( new Boolean		( string ).booleanValue() );
	}


	/**
	 * Returns the element's text form. Any exception on the way, such as the NullPointerException
	 * from a missing content, falls back to Object.toString, so this method never throws.
	 */
	public String		toString
					(){
		try{

			return		makeTextDocument();
		}catch(Exception	e){

			return		super.toString();
		}
	}

	/**
	 * Checks the element name first. It then needs one content form to consume a child from a new
	 * stack, office before family as in init, and finally requires that nothing is left on the
	 * stack. For example, an Address with an office child plus one extra element returns false.
	 */
	public static boolean	isMatch
					(Element	element){

		if(!			URelaxer.isTargetElement	( element, "Address" ))
			return		false;

		RStack	rstack	= new RStack	( element );

		boolean	$match$	= false;

		if(		FgjOffice.isMatchHungry( rstack ))

			$match$	= true;

		else if(	FgjFamily.isMatchHungry( rstack ))

			$match$	= true;

		else
			$match$	= false;

		if ( ! $match$	)
			return false;

		if(	!	rstack.isEmptyElement())
			return		false;

		return	true;
	}

	/**
	 * Peeks without popping, so the caller's stack is unchanged whatever the result. An exhausted
	 * stack, where peekElement gives null, returns false.
	 */
	public static boolean	isMatch
					(RStack	rstack){

		Element		element	= rstack.peekElement();

		if( element == null )
			return		false;

		return				isMatch( element );
	}

	/**
	 * Pops the element only when it matches, so on failure the stack is untouched and the caller
	 * can try another alternative. isMatch(Element) relies on this when it tries FgjOffice and
	 * then FgjFamily.
	 */
	public static boolean	isMatchHungry
					(RStack	rstack){

		Element		element	= rstack.peekElement();

		if( element == null )
			return		false;

		if( isMatch( element ) ){

			rstack.popElement();

			return			true;
		}

		return				false;
	}

}
