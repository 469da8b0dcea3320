/*
 * Reads and writes a Book XML element: its id, version and name attributes plus an ordered list of
 * Page children. Every file, URI string, URL, stream, InputSource and Reader input is parsed by
 * UJAXP.getDocument and then handed to init, which reads the three attributes and builds Page
 * objects from the children. Output goes either into a DOM tree through makeElement or as text
 * through the makeTextElement overloads; each overload writes the attributes and then has each
 * page write itself in list order. The static isMatch methods test whether an element has the Book
 * shape without building an object.
 */
package jp.co.gartalin.fgj.layout;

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

public class Book implements Serializable,Cloneable {

	private String id_;

	private String version_;

	private String name_;

	/**
	 * List order is the order in which pages are written back out. addPage appends without
	 * checking, so duplicates are kept.
	 */
	private List<Page> page_ = new ArrayList<Page>();

	/**
	 * A new Book starts with empty strings rather than null. Because of this, the null checks in
	 * makeElement and makeTextElement still emit all three attributes until a setter stores null.
	 */
	public Book(){

		this.id_ = "";
		this.version_ = "";
		this.name_ = "";


	}

	/**
	 * Produces a copy through setup(Book): each page is replaced by its clone rather than shared
	 * with the source.
	 */
	public Book(Book source){
		setup(source);
	}

	/**
	 * Consumes the next element from the caller's stack, so the caller moves past this Book.
	 */
	public Book(RStack stack){
		setup(stack);
	}

	public Book(Document doc){
		setup(doc.getDocumentElement());
	}

	public Book(Element element){
		setup(element);
	}

	public Book(File file)
		throws IOException, SAXException, ParserConfigurationException {

		setup(file);
	}

	public Book(String uri)
		throws IOException, SAXException, ParserConfigurationException {
		setup(uri);
	}

	public Book(URL url)
		throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}

	public Book(InputStream in)
		throws IOException, SAXException, ParserConfigurationException {
		setup(in);
	}

	public Book(InputSource is)
		throws IOException, SAXException, ParserConfigurationException {
		setup(is);
	}

	public Book(Reader reader)
		throws IOException, SAXException, ParserConfigurationException {
		setup(reader);
	}

	public void setup(Book source){
		setId(source.getId());
		setVersion(source.getVersion());
		setName(source.getName());
		// The list is cleared before copying, so any earlier pages are replaced rather than added
		// to.
		page_.clear();
		int size = source.page_.size();
		for(int i = 0; i < size; i++){
			addPage((Page)source.getPage(i).clone());
		}
	}

	public void setup(Document doc){
		setup(doc.getDocumentElement());
	}

	public void setup(Element element){
		init(element);
	}

	public void setup(RStack stack){
		init(stack.popElement());
	}

	/**
	 * A fresh RStack is built over this element's children. Page.isMatch only checks the next
	 * child, while the Page constructor consumes it. The loop stops at the first child that is not
	 * a Page, and any later children are not read here.
	 */
	private void init(Element element){
		RStack stack = new RStack(element);

		this.id_ = URelaxer.getAttributePropertyAsString(element,"id");

		this.version_ = URelaxer.getAttributePropertyAsString(element,"version");

		this.name_ = URelaxer.getAttributePropertyAsString(element,"name");

		// Clearing lets setup be called again on an existing Book without keeping the old pages.
		this.page_.clear();
		while(Page.isMatch(stack)){
			addPage(new Page(stack));
		}

	}

	public Object clone(){
		return new Book(this);
	}

	/**
	 * Accepts either a Document, in which case the Book becomes its root, or any node that belongs
	 * to a document. In the second case the new element is created through the node's owner
	 * document.
	 */
	public void makeElement(Node parent){

		Document doc;
		if(parent instanceof Document){
			doc = (Document)parent;
		} else {
			doc = parent.getOwnerDocument();
		}

		Element element = doc.createElement("Book");


		if(this.id_ != null){
			URelaxer.setAttributePropertyByString(element,"id", this.id_);
		}


		if(this.version_ != null){
			URelaxer.setAttributePropertyByString(element,"version", this.version_);
		}


		if(this.name_ != null){
			URelaxer.setAttributePropertyByString(element,"name", this.name_);
		}

		int size = page_.size();
		for(int i = 0; i < size; i++){
			Page value = page_.get(i);
			value.makeElement(element);
		}

		// The element is attached only after its attributes and pages are filled in.
		parent.appendChild(element);

	}

	public void setup(File file)
		throws IOException, SAXException, ParserConfigurationException {
		// A file is turned into a URL so that it goes through the same parsing path as setup(URL).
		URI uri = file.toURI();
		setup(uri.toURL());
	}

	public void setup(String uri)
		throws IOException, SAXException, ParserConfigurationException {

		setup(UJAXP.getDocument(uri, 0));

	}

	public void setup(URL url)
		throws IOException, SAXException, ParserConfigurationException {

		setup(UJAXP.getDocument(url, 0));

	}

	public void setup(InputStream in)
		throws IOException, SAXException, ParserConfigurationException {

		setup(UJAXP.getDocument(in, 0));

	}

	public void setup(InputSource is)
		throws IOException, SAXException, ParserConfigurationException {

		setup(UJAXP.getDocument(is, 0));

	}

	public void setup(Reader reader)
		throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}

	/**
	 * Creates a new document whose only top-level element is this Book.
	 */
	public Document makeDocument()
		throws ParserConfigurationException {

				Document doc = UJAXP.makeDocument();
				makeElement(doc);
				return doc;

	}

	public final String getId(){
		return this.id_;
	}

	public final void setId(String id){
		this.id_ = id;
	}

	public final String getVersion(){
		return this.version_;
	}

	public final void setVersion(String version){
		this.version_ = version;
	}

	public final String getName(){
		return this.name_;
	}

	public final void setName(String name){
		this.name_ = name;
	}

	/**
	 * Returns a new array, so changing the array does not change the book. The Page objects in it
	 * are the same instances as those in the list.
	 */
	public final Page[] getPage(){
		Page[] array = new Page[this.page_.size()];
		return this.page_.toArray(array);
	}

	/**
	 * The list is cleared before the loop runs. A null array therefore throws NullPointerException
	 * after the old pages are already gone.
	 */
	public final void setPage(Page[] page){
		this.page_.clear();
		for(int i = 0; i < page.length; i++){
			this.addPage(page[i]);
		}
	}

	/**
	 * Replaces the whole list with this single page.
	 */
	public final void setPage(Page page){
		this.page_.clear();
		this.addPage(page);
	}

	public final void addPage(Page page){
		this.page_.add(page);
	}

	public final void addPage(Page[] page){
		for(int i = 0; i < page.length; i++){
			this.addPage(page[i]);
		}
	}

	public final int sizePage(){
		return this.page_.size();
	}

	/**
	 * The index must be between 0 and sizePage() - 1; otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public final Page getPage(int index){
		return this.page_.get(index);
	}

	public final void setPage(int index, Page page){
		this.page_.set(index, page);
	}

	/**
	 * Inserts at the index and shifts later pages one place right. The index may equal sizePage(),
	 * which appends.
	 */
	public final void addPage(int index, Page page){
		this.page_.add(index, page);
	}

	public final void removePage(int index){
		this.page_.remove(index);
	}

	/**
	 * Removes only the first page that is equal to the argument. Nothing changes if no page
	 * matches.
	 */
	public final void removePage(Page page){
		this.page_.remove(page);
	}

	public final void clearPage(){
		this.page_.clear();
	}

	/**
	 * The result is the bare element text with no XML declaration in front.
	 */
	public String makeTextDocument(){

		StringBuffer buffer = new StringBuffer();

		makeTextElement(buffer);

		return new String(buffer);

	}

	/**
	 * Writes the start tag with id, version and name in that order. Each value is escaped and
	 * wrapped in double quotes, and any null value is left out. The pages follow, then the end
	 * tag, which is written even when there are no pages.
	 */
	public void makeTextElement(StringBuffer buffer){

		buffer.append("<Book");

		if(this.id_ != null){

			buffer.append(" id=\"");

			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));

			buffer.append('"');
		}

		if(this.version_ != null){

			buffer.append(" version=\"");

			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));

			buffer.append('"');
		}

		if(this.name_ != null){

			buffer.append(" name=\"");

			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));

			buffer.append('"');
		}

		buffer.append('>');

		int size = this.page_.size();
		for(int i = 0; i < size; i++){
			Page value = this.page_.get(i);
			value.makeTextElement(buffer);
		}

		buffer.append("</Book>");

	}

	/**
	 * Produces the same character sequence as the StringBuffer version. Any IOException from the
	 * writer ends the output partway through.
	 */
	public void makeTextElement(Writer buffer)
		throws IOException{

		buffer.write("<Book");

		if(this.id_ != null){

			buffer.write(" id=\"");

			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));

			buffer.write('"');
		}

		if(this.version_ != null){

			buffer.write(" version=\"");

			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));

			buffer.write('"');
		}

		if(this.name_ != null){

			buffer.write(" name=\"");

			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));

			buffer.write('"');
		}

		buffer.write('>');

		int size = this.page_.size();
		for(int i = 0; i < size; i++){
			Page value = this.page_.get(i);
			value.makeTextElement(buffer);
		}

		buffer.write("</Book>");

	}

	/**
	 * Produces the same sequence again. PrintWriter records errors instead of throwing them, so
	 * this overload declares no exception.
	 */
	public void makeTextElement(PrintWriter buffer){

		buffer.print("<Book");

		if(this.id_ != null){

			buffer.print(" id=\"");

			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));

			buffer.print('"');
		}

		if(this.version_ != null){

			buffer.print(" version=\"");

			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));

			buffer.print('"');
		}

		if(this.name_ != null){

			buffer.print(" name=\"");

			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));

			buffer.print('"');
		}

		buffer.print('>');

		int size = this.page_.size();
		for(int i = 0; i < size; i++){
			Page value = this.page_.get(i);
			value.makeTextElement(buffer);
		}

		buffer.print("</Book>");

	}

	public void makeTextAttribute(StringBuffer buffer){
	}

	public void makeTextAttribute(Writer buffer)
		throws IOException{
	}

	public void makeTextAttribute(PrintWriter buffer){
	}

	public String getIdAsString(){
		return URelaxer.getString(this.getId());
	}

	public String getVersionAsString(){
		return URelaxer.getString(this.getVersion());
	}

	public String getNameAsString(){
		return URelaxer.getString(this.getName());
	}

	public void setIdByString(String string){
		this.setId(string);
	}

	public void setVersionByString(String string){
		this.setVersion(string);
	}

	public void setNameByString(String string){
		this.setName(string);
	}

	/**
	 * If building the text throws any exception, for example from a page's writer, this falls back
	 * to Object's default string.
	 */
	public String toString(){
		try{
			return makeTextDocument();
		} catch(Exception exception){
			return super.toString();
		}
	}

	/**
	 * Passes only if the element is named Book and, once Page children have been greedily
	 * consumed, nothing else is left. The loop may run zero times, so a Book with no pages can
	 * still match.
	 */
	public static boolean isMatch(Element element){

		if(URelaxer.isTargetElement(element,"Book") == false){
			return false;
		}

		RStack target = new RStack(element);
		boolean matched = false;

		while(Page.isMatchHungry(target)){
			matched = true;
		}

		if(target.isEmptyElement() == false){
			return false;
		}

		return true;
	}

	/**
	 * Only peeks at the stack, so the stack is left unchanged. An empty stack yields null and the
	 * method returns false.
	 */
	public static boolean isMatch(RStack stack){
		Element element = stack.peekElement();
		if(element == null){
			return false;
		}
		return isMatch(element);
	}

	/**
	 * Pops the element only when it matches, so a failed test leaves the stack as it was.
	 */
	public static boolean isMatchHungry(RStack stack){
		Element element = stack.peekElement();
		if(element == null){
			return false;
		}
		if(isMatch(element)){
			stack.popElement();
			return true;
		}
		return false;
	}

}
