/*
 * Models an XML "Area" element as nullable attribute fields (id, name, x/y position, width/height
 * size with unit strings, angle, order, display) plus an ordered list of Item children. Parsing
 * overloads for File, URL, String, streams and readers all parse through UJAXP, take the root
 * Element, and pass it to init. init reads each attribute through URelaxer, then takes Item
 * children one by one from an RStack. Output goes back to a DOM node or to text in three sinks. In
 * every output path a null field means the attribute is absent and is skipped. The static isMatch
 * methods test whether an element has the Area shape without building an object.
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

public class Area implements Serializable, Cloneable {
	/**
	 * Allowed unit strings for the matching fields: mm, inch and pt for all four; width and height
	 * also allow "per". No code in this class checks the unit fields against these constants.
	 */
	public static final	String  XUNIT_MM = "mm";
	public static final	String  XUNIT_INCH = "inch";
	public static final	String  XUNIT_PT = "pt";
	public static final	String  YUNIT_MM = "mm";
	public static final	String  YUNIT_INCH = "inch";
	public static final	String  YUNIT_PT = "pt";
	public static final	String  WIDTHUNIT_MM = "mm";
	public static final	String  WIDTHUNIT_INCH = "inch";
	public static final	String  WIDTHUNIT_PT = "pt";
	public static final	String  WIDTHUNIT_PER = "per";
	public static final	String  HEIGHTUNIT_MM = "mm";
	public static final	String  HEIGHTUNIT_INCH = "inch";
	public static final	String  HEIGHTUNIT_PT = "pt";
	public static final	String  HEIGHTUNIT_PER = "per";
	
	/**
	 * Every field is optional. In makeElement and in each makeTextElement, null means the
	 * attribute is left out, so setting a field to null removes that attribute from the output.
	 */
	private String id_; // optional
	private String name_; // optional
	private Float x_; // optional
	private String xUnit_; // optional
	private Float y_; // optional
	private String yUnit_; // optional
	private Float width_; // optional
	private String widthUnit_; // optional
	private Float height_; // optional
	private String heightUnit_; // optional
	private Float angle_; // optional
	private Integer order_; // optional
	private Boolean display_; // optional
	/**
	 * Raw List holding Item objects in document order. Every constructor creates it before calling
	 * setup, because each setup path calls clear on it.
	 */
	private List	item_; // array

	public Area()
	{
		// id and name start as empty strings rather than null, so a fresh Area writes id and name
		// attributes even though they are empty.
		item_ = new ArrayList();
		id_ = "";
		name_ = "";
	}

	/**
	 * Copies all attribute fields from source. Each Item is cloned, so the new Area's list is
	 * independent of the source's list.
	 */
	public Area( Area source )
	{
		item_ = new ArrayList();
		setup( source );
	}

	/**
	 * Pops the next element off the caller's stack and initialises from it. The caller's stack
	 * therefore advances by one element.
	 */
	public Area( RStack stack )
	{
		item_ = new ArrayList();
		setup( stack );
	}

	public Area( Document doc )
	{
		item_ = new ArrayList();
		setup( doc );
	}

	public Area( Element element )
	{
		item_ = new ArrayList();
		setup( element );
	}

	public Area( File file ) throws IOException, SAXException, ParserConfigurationException
	{
		item_ = new ArrayList();
		setup( file );
	}

	public Area( String uri ) throws IOException, SAXException, ParserConfigurationException
	{
		item_ = new ArrayList();
		setup( uri );
	}

	public Area( URL url ) throws IOException, SAXException, ParserConfigurationException
	{
		item_ = new ArrayList();
		setup( url );
	}

	public Area( InputStream is ) throws IOException, SAXException, ParserConfigurationException
	{
		item_ = new ArrayList();
		setup( is );
	}

	public Area( InputSource is ) throws IOException, SAXException, ParserConfigurationException
	{
		item_ = new ArrayList();
		setup( is );
	}

	public Area( Reader reader ) throws IOException, SAXException, ParserConfigurationException
	{
		item_ = new ArrayList();
		setup( reader );
	}

	/**
	 * Boxed Float, Integer and Boolean values are shared with source; these types are immutable.
	 * Items are cloned one by one, so edits to one Area's items don't reach the other. Any items
	 * already in this Area are dropped first.
	 */
	public void setup( Area source )
	{
		setId( source.getId() );
		setName( source.getName() );
		setX( source.getXAsFloat() );
		setXUnit( source.getXUnit() );
		setY( source.getYAsFloat() );
		setYUnit( source.getYUnit() );
		setWidth( source.getWidthAsFloat() );
		setWidthUnit( source.getWidthUnit() );
		setHeight( source.getHeightAsFloat() );
		setHeightUnit( source.getHeightUnit() );
		setAngle( source.getAngleAsFloat() );
		setOrder( source.getOrderAsInteger() );
		setDisplay( source.getDisplayAsBoolean() );
		item_.clear();
		int len = source.item_.size();
		for( int i = 0; i < len; i++ )
		{
			addItem(  (Item) ((Item) source.getItem( i )).clone() );
		}
	}

	/**
	 * Only the root element of the document is read.
	 */
	public void setup( Document doc )
	{
		setup( doc.getDocumentElement() );
	}

	public void setup( Element element )
	{
		init( element );
	}

	public void setup( RStack stack )
	{
		init( stack.popElement() );
	}

	/**
	 * Every attribute field is overwritten with whatever URelaxer returns for that attribute, so
	 * values set earlier on this object do not survive a re-setup.
	 */
	private void init( Element element )
	{
		// The RStack is built over the element's children. Items are taken from it in order.
		RStack stack = new RStack( element );
		id_ = URelaxer.getAttributePropertyAsString( element, "id" );
		name_ = URelaxer.getAttributePropertyAsString( element, "name" );
		x_ = URelaxer.getAttributePropertyAsFloatObject( element, "x" );
		xUnit_ = URelaxer.getAttributePropertyAsString( element, "xUnit" );
		y_ = URelaxer.getAttributePropertyAsFloatObject( element, "y" );
		yUnit_ = URelaxer.getAttributePropertyAsString( element, "yUnit" );
		width_ = URelaxer.getAttributePropertyAsFloatObject( element, "width" );
		widthUnit_ = URelaxer.getAttributePropertyAsString( element, "widthUnit" );
		height_ = URelaxer.getAttributePropertyAsFloatObject( element, "height" );
		heightUnit_ = URelaxer.getAttributePropertyAsString( element, "heightUnit" );
		angle_ = URelaxer.getAttributePropertyAsFloatObject( element, "angle" );
		order_ = URelaxer.getAttributePropertyAsIntObject( element, "order" );
		display_ = URelaxer.getAttributePropertyAsBooleanObject( element, "display" );
		item_.clear();
		// Collects consecutive leading Item children and stops at the first child that does not
		// match. The loop relies on new Item(stack) advancing the stack past the matched element;
		// otherwise isMatch would keep seeing the same child.
		while( Item.isMatch( stack ) )
		{
			addItem( new Item( stack ) );
		}
	}

	/**
	 * Deep copy through the copy constructor: attribute values are shared immutable boxes and
	 * items are cloned.
	 */
	public Object clone()
	{
		Area ret = new Area( this );
		return ret;
	}

	/**
	 * Builds an Area element and appends it to parent. If parent is a Document, the element
	 * becomes its root.
	 */
	public void makeElement(  Node parent )
	{
		Document doc;
		if( parent instanceof Document )
		{
			doc = (Document) parent;
		}
		else
		{
			doc = parent.getOwnerDocument();
		}

		// Attributes are written in a fixed order: id, name, x, xUnit, y, yUnit, width, widthUnit,
		// height, heightUnit, angle, order, display. Only non-null fields are written.
		Element element = doc.createElement( "Area" );
		if( id_ != null )
		{
			URelaxer.setAttributePropertyByString( element, "id", id_ );
		}

		if( name_ != null )
		{
			URelaxer.setAttributePropertyByString( element, "name", name_ );
		}

		if( x_ != null )
		{
			URelaxer.setAttributePropertyByFloat( element, "x", x_ );
		}

		if( xUnit_ != null )
		{
			URelaxer.setAttributePropertyByString( element, "xUnit", xUnit_ );
		}

		if( y_ != null )
		{
			URelaxer.setAttributePropertyByFloat( element, "y", y_ );
		}

		if( yUnit_ != null )
		{
			URelaxer.setAttributePropertyByString( element, "yUnit", yUnit_ );
		}

		if( width_ != null )
		{
			URelaxer.setAttributePropertyByFloat( element, "width", width_ );
		}

		if( widthUnit_ != null )
		{
			URelaxer.setAttributePropertyByString( element, "widthUnit", widthUnit_ );
		}

		if( height_ != null )
		{
			URelaxer.setAttributePropertyByFloat( element, "height", height_ );
		}

		if( heightUnit_ != null )
		{
			URelaxer.setAttributePropertyByString( element, "heightUnit", heightUnit_ );
		}

		if( angle_ != null )
		{
			URelaxer.setAttributePropertyByFloat( element, "angle", angle_ );
		}

		if( order_ != null )
		{
			URelaxer.setAttributePropertyByInt( element, "order", order_ );
		}

		if( display_ != null )
		{
			URelaxer.setAttributePropertyByBoolean( element, "display", display_ );
		}

		// Children are built inside the new element before it is attached. Each Item appends
		// itself to element.
		int len = item_.size();
		for( int i = 0; i < len; i++ )
		{
			Item child = (Item) item_.get( i );
			child.makeElement( element );
		}

		// The element is attached last, so parent only ever receives a complete subtree.
		parent.appendChild( element );
	}

	/**
	 * Goes from File to URI to URL so that file input follows the same parsing path as the URL
	 * overload.
	 */
	public void setup( File file ) throws IOException,SAXException,ParserConfigurationException
	{
		URI uri = file.toURI();
		setup( uri.toURL() );
	}

	public void setup( String uri ) throws IOException,SAXException,ParserConfigurationException
	{
		Document doc = UJAXP.getDocument( uri, 0 );
		setup( doc );
	}

	public void setup( URL url ) throws IOException,SAXException,ParserConfigurationException
	{
		Document doc = UJAXP.getDocument( url, 0 );
		setup( doc );
	}

	public void setup( InputStream is ) throws IOException,SAXException,ParserConfigurationException
	{
		Document doc = UJAXP.getDocument( is, 0 );
		setup( doc );
	}

	public void setup( InputSource is ) throws IOException,SAXException,ParserConfigurationException
	{
		Document doc = UJAXP.getDocument( is, 0 );
		setup( doc );
	}

	public void setup( Reader reader ) throws IOException,SAXException,ParserConfigurationException
	{
		Document doc = UJAXP.getDocument( reader, 0 );
		setup( doc );
	}

	/**
	 * Creates an empty document and makes this Area its root element.
	 */
	public Document makeDocument() throws ParserConfigurationException
	{
		Document doc = UJAXP.makeDocument();
		makeElement( doc );
		return doc;
	}

	public final String getId()
	{
		return id_;
	}

	public final void setId( String id )
	{
		id_ = id;
	}

	public final String getName()
	{
		return name_;
	}

	public final void setName( String name )
	{
		name_ = name;
	}

	/**
	 * Returns NaN when x is absent. Use checkX or getX(float) to tell absence apart from a stored
	 * value.
	 */
	public float getX()
	{
		if( x_ == null ) return Float.NaN;
		return x_.floatValue();
	}

	public float getX( float dfault )
	{
		if( x_ == null ) return dfault;
		return x_.floatValue();
	}

	public Float getXAsFloat()
	{
		return x_;
	}

	public boolean checkX()
	{
		if( x_ != null ) return true;
		return false;
	}

	/**
	 * Boxes the primitive. The Float overload below accepts null, which clears the attribute.
	 */
	public void setX( float x )
	{
		x_ = new Float( x );
	}

	public void setX( Float x )
	{
		x_ = x;
	}

	public final String getXUnit()
	{
		return xUnit_;
	}

	public final void setXUnit( String xUnit )
	{
		xUnit_ = xUnit;
	}

	public float getY()
	{
		if( y_ == null ) return Float.NaN;
		return y_.floatValue();
	}

	public float getY( float dfault )
	{
		if( y_ == null ) return dfault;
		return y_.floatValue();
	}

	public Float getYAsFloat()
	{
		return y_;
	}

	public boolean checkY()
	{
		if( y_ != null ) return true;
		return false;
	}

	public void setY( float y )
	{
		y_ = new Float( y );
	}

	public void setY( Float y )
	{
		y_ = y;
	}

	public final String getYUnit()
	{
		return yUnit_;
	}

	public final void setYUnit( String yUnit )
	{
		yUnit_ = yUnit;
	}

	public float getWidth()
	{
		if( width_ == null ) return Float.NaN;
		return width_.floatValue();
	}

	public float getWidth( float dfault )
	{
		if( width_ == null ) return dfault;
		return width_.floatValue();
	}

	public Float getWidthAsFloat()
	{
		return width_;
	}

	public boolean checkWidth()
	{
		if( width_ != null ) return true;
		return false;
	}

	public void setWidth( float width )
	{
		width_ = new Float( width );
	}

	public void setWidth( Float width )
	{
		width_ = width;
	}

	public final String getWidthUnit()
	{
		return widthUnit_;
	}

	public final void setWidthUnit( String widthUnit )
	{
		widthUnit_ = widthUnit;
	}

	public float getHeight()
	{
		if( height_ == null ) return Float.NaN;
		return height_.floatValue();
	}

	public float getHeight( float dfault )
	{
		if( height_ == null ) return dfault;
		return height_.floatValue();
	}

	public Float getHeightAsFloat()
	{
		return height_;
	}

	public boolean checkHeight()
	{
		if( height_ != null ) return true;
		return false;
	}

	public void setHeight( float height )
	{
		height_ = new Float( height );
	}

	public void setHeight( Float height )
	{
		height_ = height;
	}

	public final String getHeightUnit()
	{
		return heightUnit_;
	}

	public final void setHeightUnit( String heightUnit )
	{
		heightUnit_ = heightUnit;
	}

	/**
	 * Unlike the coordinate getters, an absent angle gives -1.0f rather than NaN, so a stored -1
	 * reads the same as no angle; checkAngle tells the two apart.
	 */
	public float getAngle()
	{
		if( angle_ == null ) return -1.0f;
		return angle_.floatValue();
	}

	public float getAngle( float dfault )
	{
		if( angle_ == null ) return dfault;
		return angle_.floatValue();
	}

	public Float getAngleAsFloat()
	{
		return angle_;
	}

	public boolean checkAngle()
	{
		if( angle_ != null ) return true;
		return false;
	}

	public void setAngle( float angle )
	{
		angle_ = new Float( angle );
	}

	public void setAngle( Float angle )
	{
		angle_ = angle;
	}

	/**
	 * An absent order gives -1, which reads the same as a stored -1; checkOrder tells the two
	 * apart.
	 */
	public int getOrder()
	{
		if( order_ == null ) return -1;
		return order_.intValue();
	}

	public int getOrder( int dfault )
	{
		if( order_ == null ) return dfault;
		return order_.intValue();
	}

	public Integer getOrderAsInteger()
	{
		return order_;
	}

	public boolean checkOrder()
	{
		if( order_ != null ) return true;
		return false;
	}

	public void setOrder( int order )
	{
		order_ = new Integer( order );
	}

	public void setOrder( Integer order )
	{
		order_ = order;
	}

	/**
	 * An absent display reads as false, the same as an explicit false.
	 */
	public boolean getDisplay()
	{
		if( display_ == null ) return false;
		return display_.booleanValue();
	}

	public boolean getDisplay( boolean dfault )
	{
		if( display_ == null ) return dfault;
		return display_.booleanValue();
	}

	public Boolean getDisplayAsBoolean()
	{
		return display_;
	}

	public boolean checkDisplay()
	{
		if( display_ != null ) return true;
		return false;
	}

	public void setDisplay( boolean display )
	{
		display_ = new Boolean( display );
	}

	public void setDisplay( Boolean display )
	{
		display_ = display;
	}

	/**
	 * Returns a new array, so resizing it doesn't touch the list, but the Item objects in it are
	 * the same ones this Area holds.
	 */
	public final Item[] getItem()
	{
		Item[] array = new Item[item_.size()];
		return (Item[]) item_.toArray( array );
	}

	/**
	 * The list is cleared before the array is read, so a null array throws only after the existing
	 * items are gone.
	 */
	public final void setItem( Item[] item )
	{
		item_.clear();
		for( int i = 0; i < item.length; i++ )
		{
			addItem( item[i] );
		}
	}

	/**
	 * Replaces all items with this single one. The ArrayList accepts null, so a null item is
	 * stored as an entry.
	 */
	public final void setItem( Item item )
	{
		item_.clear();
		addItem( item );
	}

	/**
	 * Appends at the end. Output order follows list order.
	 */
	public final void addItem( Item item )
	{
		item_.add( item );
	}

	public final void addItem( Item[] item )
	{
		for( int i = 0; i < item.length; i++ )
		{
			addItem( item[i] );
		}
	}

	public final int sizeItem()
	{
		return item_.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to sizeItem() minus 1.
	 */
	public final Item getItem( int index )
	{
		return (Item) item_.get( index );
	}

	public final void setItem( int index, Item item )
	{
		item_.set( index, item );
	}

	/**
	 * Inserts at index and shifts later items up. index may equal sizeItem() to append.
	 */
	public final void addItem( int index, Item item )
	{
		item_.add( index, item );
	}

	public final void removeItem( int index )
	{
		item_.remove( index );
	}

	/**
	 * Removes only the first entry equal to item by equals. Because Item is not an Integer, this
	 * overload never clashes with removeItem(int).
	 */
	public final void removeItem( Item item )
	{
		item_.remove( item );
	}

	public final void clearItem()
	{
		item_.clear();
	}

	/**
	 * Returns only the element markup, with no XML declaration.
	 */
	public String makeTextDocument()
	{
		StringBuffer buffer = new StringBuffer();
		makeTextElement( buffer );
		return new String( buffer );
	}

	/**
	 * String attributes go through escapeAttrQuot so that quotes inside values can't end the
	 * attribute. Numbers and booleans are written without escaping. Example: a new Area() with no
	 * items produces <Area id="" name=""></Area>, because the open and close tags are always
	 * written.
	 */
	public void makeTextElement( StringBuffer buffer )
	{
		buffer.append( "<Area" );
		if( id_ != null )
		{
			buffer.append( " id=\"" );
			buffer.append( URelaxer.escapeAttrQuot( URelaxer.getString( getId() ) ) );
			buffer.append( "\"" );
		}

		if( name_ != null )
		{
			buffer.append( " name=\"" );
			buffer.append( URelaxer.escapeAttrQuot( URelaxer.getString( getName() ) ) );
			buffer.append( "\"" );
		}

		if( x_ != null )
		{
			buffer.append( " x=\"" );
			// The null check above means getX returns the stored value here, never the NaN
			// default. The same holds for the other numeric attributes below.
			buffer.append( URelaxer.getString( getX() ) );
			buffer.append( "\"" );
		}

		if( xUnit_ != null )
		{
			buffer.append( " xUnit=\"" );
			buffer.append( URelaxer.escapeAttrQuot( URelaxer.getString( getXUnit() ) ) );
			buffer.append( "\"" );
		}

		if( y_ != null )
		{
			buffer.append( " y=\"" );
			buffer.append( URelaxer.getString( getY() ) );
			buffer.append( "\"" );
		}

		if( yUnit_ != null )
		{
			buffer.append( " yUnit=\"" );
			buffer.append( URelaxer.escapeAttrQuot( URelaxer.getString( getYUnit() ) ) );
			buffer.append( "\"" );
		}

		if( width_ != null )
		{
			buffer.append( " width=\"" );
			buffer.append( URelaxer.getString( getWidth() ) );
			buffer.append( "\"" );
		}

		if( widthUnit_ != null )
		{
			buffer.append( " widthUnit=\"" );
			buffer.append( URelaxer.escapeAttrQuot( URelaxer.getString( getWidthUnit() ) ) );
			buffer.append( "\"" );
		}

		if( height_ != null )
		{
			buffer.append( " height=\"" );
			buffer.append( URelaxer.getString( getHeight() ) );
			buffer.append( "\"" );
		}

		if( heightUnit_ != null )
		{
			buffer.append( " heightUnit=\"" );
			buffer.append( URelaxer.escapeAttrQuot( URelaxer.getString( getHeightUnit() ) ) );
			buffer.append( "\"" );
		}

		if( angle_ != null )
		{
			buffer.append( " angle=\"" );
			buffer.append( URelaxer.getString( getAngle() ) );
			buffer.append( "\"" );
		}

		if( order_ != null )
		{
			buffer.append( " order=\"" );
			buffer.append( URelaxer.getString( getOrder() ) );
			buffer.append( "\"" );
		}

		if( display_ != null )
		{
			buffer.append( " display=\"" );
			buffer.append( URelaxer.getString( getDisplay() ) );
			buffer.append( "\"" );
		}

		// Children are written between the tags in list order, each appending its own markup to
		// the same buffer.
		buffer.append( ">" );
		int len = item_.size();
		for( int i = 0; i < len; i++ )
		{
			Item child = (Item) item_.get( i );
			child.makeTextElement( buffer );
		}

		buffer.append( "</Area>" );
	}

	/**
	 * Same output as the StringBuffer version. An IOException from the writer propagates
	 * mid-element, and whatever was already written stays in the writer.
	 */
	public void makeTextElement( Writer buffer ) throws IOException
	{
		buffer.write( "<Area" );
		if( id_ != null )
		{
			buffer.write( " id=\"" );
			buffer.write( URelaxer.escapeAttrQuot( URelaxer.getString( getId() ) ) );
			buffer.write( "\"" );
		}

		if( name_ != null )
		{
			buffer.write( " name=\"" );
			buffer.write( URelaxer.escapeAttrQuot( URelaxer.getString( getName() ) ) );
			buffer.write( "\"" );
		}

		if( x_ != null )
		{
			buffer.write( " x=\"" );
			buffer.write( URelaxer.getString( getX() ) );
			buffer.write( "\"" );
		}

		if( xUnit_ != null )
		{
			buffer.write( " xUnit=\"" );
			buffer.write( URelaxer.escapeAttrQuot( URelaxer.getString( getXUnit() ) ) );
			buffer.write( "\"" );
		}

		if( y_ != null )
		{
			buffer.write( " y=\"" );
			buffer.write( URelaxer.getString( getY() ) );
			buffer.write( "\"" );
		}

		if( yUnit_ != null )
		{
			buffer.write( " yUnit=\"" );
			buffer.write( URelaxer.escapeAttrQuot( URelaxer.getString( getYUnit() ) ) );
			buffer.write( "\"" );
		}

		if( width_ != null )
		{
			buffer.write( " width=\"" );
			buffer.write( URelaxer.getString( getWidth() ) );
			buffer.write( "\"" );
		}

		if( widthUnit_ != null )
		{
			buffer.write( " widthUnit=\"" );
			buffer.write( URelaxer.escapeAttrQuot( URelaxer.getString( getWidthUnit() ) ) );
			buffer.write( "\"" );
		}

		if( height_ != null )
		{
			buffer.write( " height=\"" );
			buffer.write( URelaxer.getString( getHeight() ) );
			buffer.write( "\"" );
		}

		if( heightUnit_ != null )
		{
			buffer.write( " heightUnit=\"" );
			buffer.write( URelaxer.escapeAttrQuot( URelaxer.getString( getHeightUnit() ) ) );
			buffer.write( "\"" );
		}

		if( angle_ != null )
		{
			buffer.write( " angle=\"" );
			buffer.write( URelaxer.getString( getAngle() ) );
			buffer.write( "\"" );
		}

		if( order_ != null )
		{
			buffer.write( " order=\"" );
			buffer.write( URelaxer.getString( getOrder() ) );
			buffer.write( "\"" );
		}

		if( display_ != null )
		{
			buffer.write( " display=\"" );
			buffer.write( URelaxer.getString( getDisplay() ) );
			buffer.write( "\"" );
		}

		buffer.write( ">" );
		int len = item_.size();
		for( int i = 0; i < len; i++ )
		{
			Item child = (Item) item_.get( i );
			child.makeTextElement( buffer );
		}

		buffer.write( "</Area>" );
	}

	/**
	 * Same output again. PrintWriter does not throw on I/O failure; the caller must use checkError
	 * to detect one.
	 */
	public void makeTextElement( PrintWriter buffer )
	{
		buffer.print( "<Area" );
		if( id_ != null )
		{
			buffer.print( " id=\"" );
			buffer.print( URelaxer.escapeAttrQuot( URelaxer.getString( getId() ) ) );
			buffer.print( "\"" );
		}

		if( name_ != null )
		{
			buffer.print( " name=\"" );
			buffer.print( URelaxer.escapeAttrQuot( URelaxer.getString( getName() ) ) );
			buffer.print( "\"" );
		}

		if( x_ != null )
		{
			buffer.print( " x=\"" );
			buffer.print( URelaxer.getString( getX() ) );
			buffer.print( "\"" );
		}

		if( xUnit_ != null )
		{
			buffer.print( " xUnit=\"" );
			buffer.print( URelaxer.escapeAttrQuot( URelaxer.getString( getXUnit() ) ) );
			buffer.print( "\"" );
		}

		if( y_ != null )
		{
			buffer.print( " y=\"" );
			buffer.print( URelaxer.getString( getY() ) );
			buffer.print( "\"" );
		}

		if( yUnit_ != null )
		{
			buffer.print( " yUnit=\"" );
			buffer.print( URelaxer.escapeAttrQuot( URelaxer.getString( getYUnit() ) ) );
			buffer.print( "\"" );
		}

		if( width_ != null )
		{
			buffer.print( " width=\"" );
			buffer.print( URelaxer.getString( getWidth() ) );
			buffer.print( "\"" );
		}

		if( widthUnit_ != null )
		{
			buffer.print( " widthUnit=\"" );
			buffer.print( URelaxer.escapeAttrQuot( URelaxer.getString( getWidthUnit() ) ) );
			buffer.print( "\"" );
		}

		if( height_ != null )
		{
			buffer.print( " height=\"" );
			buffer.print( URelaxer.getString( getHeight() ) );
			buffer.print( "\"" );
		}

		if( heightUnit_ != null )
		{
			buffer.print( " heightUnit=\"" );
			buffer.print( URelaxer.escapeAttrQuot( URelaxer.getString( getHeightUnit() ) ) );
			buffer.print( "\"" );
		}

		if( angle_ != null )
		{
			buffer.print( " angle=\"" );
			buffer.print( URelaxer.getString( getAngle() ) );
			buffer.print( "\"" );
		}

		if( order_ != null )
		{
			buffer.print( " order=\"" );
			buffer.print( URelaxer.getString( getOrder() ) );
			buffer.print( "\"" );
		}

		if( display_ != null )
		{
			buffer.print( " display=\"" );
			buffer.print( URelaxer.getString( getDisplay() ) );
			buffer.print( "\"" );
		}

		buffer.print( ">" );
		int len = item_.size();
		for( int i = 0; i < len; i++ )
		{
			Item child = (Item) item_.get( i );
			child.makeTextElement( buffer );
		}

		buffer.print( "</Area>" );
	}

	public void makeTextAttribute( StringBuffer buffer )
	{
	}

	public void makeTextAttribute( Writer buffer ) throws IOException
	{
	}

	public void makeTextAttribute( PrintWriter buffer )
	{
	}

	/**
	 * The AsString getters go through the defaulting getters, so absent values are converted from
	 * the default, not reported as missing: NaN for x, y, width and height, -1 for angle and
	 * order, false for display.
	 */
	public String getIdAsString()
	{
		return URelaxer.getString( getId() );
	}

	public String getNameAsString()
	{
		return URelaxer.getString( getName() );
	}

	public String getXAsString()
	{
		return URelaxer.getString( getX() );
	}

	public String getXUnitAsString()
	{
		return URelaxer.getString( getXUnit() );
	}

	public String getYAsString()
	{
		return URelaxer.getString( getY() );
	}

	public String getYUnitAsString()
	{
		return URelaxer.getString( getYUnit() );
	}

	public String getWidthAsString()
	{
		return URelaxer.getString( getWidth() );
	}

	public String getWidthUnitAsString()
	{
		return URelaxer.getString( getWidthUnit() );
	}

	public String getHeightAsString()
	{
		return URelaxer.getString( getHeight() );
	}

	public String getHeightUnitAsString()
	{
		return URelaxer.getString( getHeightUnit() );
	}

	public String getAngleAsString()
	{
		return URelaxer.getString( getAngle() );
	}

	public String getOrderAsString()
	{
		return URelaxer.getString( getOrder() );
	}

	public String getDisplayAsString()
	{
		return URelaxer.getString( getDisplay() );
	}

	public void setIdByString( String string )
	{
		setId( string );
	}

	public void setNameByString( String string )
	{
		setName( string );
	}

	/**
	 * Float.parseFloat throws NumberFormatException on malformed text and NullPointerException on
	 * null. Either way, x keeps its previous value.
	 */
	public void setXByString( String string )
	{
		setX( Float.parseFloat( string ) );
	}

	public void setXUnitByString( String string )
	{
		setXUnit( string );
	}

	public void setYByString( String string )
	{
		setY( Float.parseFloat( string ) );
	}

	public void setYUnitByString( String string )
	{
		setYUnit( string );
	}

	public void setWidthByString( String string )
	{
		setWidth( Float.parseFloat( string ) );
	}

	public void setWidthUnitByString( String string )
	{
		setWidthUnit( string );
	}

	public void setHeightByString( String string )
	{
		setHeight( Float.parseFloat( string ) );
	}

	public void setHeightUnitByString( String string )
	{
		setHeightUnit( string );
	}

	public void setAngleByString( String string )
	{
		setAngle( Float.parseFloat( string ) );
	}

	public void setOrderByString( String string )
	{
		// Integer.parseInt throws NumberFormatException on null or non-integer text such as "1.5".
		setOrder( Integer.parseInt( string ) );
	}

	public void setDisplayByString( String string )
	{
		// new Boolean(string) is true only for "true" in any letter case. Every other text, and
		// null, sets display to false rather than failing.
		setDisplay( new Boolean( string ).booleanValue() );
	}

	/**
	 * Any exception while building the text falls back to Object's default form instead of
	 * propagating out of toString.
	 */
	public String toString()
	{
        try
        {
			return makeTextDocument();
        }
        catch( Exception e )
        {
			return super.toString();
        }
	}

	/**
	 * Checks shape only: the element must be an Area, then leading Item children are consumed
	 * greedily from a fresh stack, and the stack must report no content left. Zero items is
	 * accepted. Example: an Area with two Item children consumes both and matches; an Area with
	 * one Item followed by another element stops at that element, the stack is not empty, and the
	 * result is false.
	 */
	static public boolean isMatch( Element element )
	{
		if( ! URelaxer.isTargetElement( element, "Area" ) )
		{
			return false;
		}
		boolean $match$;
		RStack target;

		target = new RStack( element );
		$match$ = false;
		for( ; ; )
		{
			if( Item.isMatchHungry( target ) )
			{
				$match$ = true;
				continue;
			}
			break;
		}

		if( ! target.isEmptyElement() )
		{
			return false;
		}

		return true;
	}

	/**
	 * Peeks without popping, so a caller can test before deciding to build an Area from the stack.
	 * An empty stack gives false.
	 */
	public static boolean isMatch( RStack stack )
	{
		Element element = stack.peekElement();
		if( element == null )
		{
			return false;
		}
		return isMatch( element );
	}

	/**
	 * Pops the element only when it matches, so a failed test leaves the stack as it was for the
	 * next candidate.
	 */
	public static boolean isMatchHungry( RStack stack )
	{
		Element element = stack.peekElement();
		if( element == null )
		{
			return false;
		}
		if( isMatch( element ) )
		{
			stack.popElement();
			return true;
		}
		return false;
	}

}
