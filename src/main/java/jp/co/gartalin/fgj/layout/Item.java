/*
 * Models one layout item that is read from and written to an XML element named Item. It holds
 * position and size values with unit strings, border settings, an angle, an order, a display flag
 * and one content object. Every parse route (file, URI string, URL, stream, reader, DOM document
 * or RStack) ends in init, which copies attributes with URelaxer helpers and picks the content by
 * trying TextBox before Image. Output goes the other way, through makeElement for DOM trees or the
 * three makeTextElement variants for text, and each writes only the attributes that are set before
 * handing the inner markup to the content. Optional numbers are held as wrapper objects so that
 * null means absent, while x is a primitive. The static isMatch methods let a parent check, and
 * optionally consume, an Item element on an RStack before building one.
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

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Cloning goes through the copy constructor rather than Object.clone. Java serialization also
 * needs the content object held in content_ to be serializable at runtime for a whole item to
 * serialize.
 */
public class Item implements Serializable, Cloneable {
  static private final String UNIT_MM = "mm";
  static private final String UNIT_INCH = "inch";
  static private final String UNIT_PT = "pt";
  static private final String UNIT_PER = "per";
  /**
   * Unit fields are filled only from attributes or setters, so a missing unit attribute leaves
   * null rather than one of these constants.
   */
  static public final String XUNIT_MM = UNIT_MM;
  static public final String YUNIT_MM = UNIT_MM;
  static public final String WIDTHUNIT_MM = UNIT_MM;
  static public final String HEIGHTUNIT_MM = UNIT_MM;
  static public final String BORDERWIDTHUNIT_MM = UNIT_MM;

  /**
   * Leaves id and name as empty strings rather than null, so both are written out as empty
   * attributes. Every other field keeps its default: x is 0.0, the optional values are null and no
   * content is set.
   */
  public Item() {
    this.id_ = "";
    this.name_ = "";
  }

  /**
   * Copies another item through setup(Item); clone relies on this constructor.
   */
  public Item(Item source) {
    setup(source);
  }

  /**
   * Consumes the top element of the stack, so the caller's stack moves past this item.
   */
  public Item(RStack stack) {
    setup(stack);
  }

  /**
   * Treats the root element as the item; init reads attributes from it without checking the
   * element's name.
   */
  public Item(Document doc) {
    setup(doc.getDocumentElement());
  }

  public Item(Element element) {
    setup(element);
  }

  /**
   * Each parsing constructor builds a DOM document through the matching setup overload and then
   * reads its root. Parse, configuration and I/O failures propagate to the caller.
   */
  public Item(File file)
    throws IOException, SAXException, ParserConfigurationException {
    setup(file);
  }

  public Item(String uri)
    throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
  }

  public Item(URL url)
    throws IOException, SAXException, ParserConfigurationException {
    setup(url);
  }

  public Item(InputStream is)
    throws IOException, SAXException, ParserConfigurationException {
    setup(is);
  }

  public Item(InputSource is)
    throws IOException, SAXException, ParserConfigurationException {
    setup(is);
  }

  public Item(Reader reader)
    throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
  }

  /**
   * Copies field by field through the getters. The wrapper getters such as getYAsFloat keep an
   * absent value absent: with the source's y unset, getYAsFloat gives null and setY(Float) stores
   * null, whereas getY would have given NaN and made y present in the copy. Strings and boxed
   * numbers are immutable, so sharing them needs no copy.
   */
  public void setup(Item source) {
    setId(source.getId());
    setName(source.getName());
    setX(source.getX());
    setXUnit(source.getXUnit());
    setY(source.getYAsFloat());
    setYUnit(source.getYUnit());
    setWidth(source.getWidthAsFloat());
    setWidthUnit(source.getWidthUnit());
    setHeight(source.getHeightAsFloat());
    setHeightUnit(source.getHeightUnit());
    setBorderWidth(source.getBorderWidth());
    setBorderWidthUnit(source.getBorderWidthUnit());
    setBorderColor(source.getBorderColor());
    setBorderStyle(source.getBorderStyle());
    setAngle(source.getAngleAsFloat());
    setOrder(source.getOrderAsInteger());
    setDisplay(source.getDisplayAsBoolean());

    // Only the content is deep-copied, through its own clone. When the source has no content, this
    // item's existing content is left as it was, not cleared.
    if (source.content_ != null) {
      setContent((IItemChoice) source.getContent().clone());
    }
  }

  public void setup(Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(Element element) {
    init(element);
  }

  /**
   * popElement removes the element from the shared stack, and init does not check the element's
   * name. Callers therefore normally confirm the top is an Item with isMatch(RStack) first.
   */
  public void setup(RStack stack) {
    init(stack.popElement());
  }

  /**
   * Reads every attribute from the element, then chooses the content by testing an RStack built
   * from that same element.
   */
  private void init(Element element) {
    RStack stack = new RStack(element);

    this.id_ = URelaxer.getAttributePropertyAsString(element, "id"
        );
    this.name_ = URelaxer.getAttributePropertyAsString(element, "name"
        );
    // x is read as a primitive float. The other numbers come back as wrapper objects, so a missing
    // attribute can be held as null.
    this.x_ = URelaxer.getAttributePropertyAsFloat(element, "x"
        );
    this.xUnit_ = URelaxer.getAttributePropertyAsString(element, "xUnit"
        );
    this.y_ = URelaxer.getAttributePropertyAsFloatObject(element, "y"
        );
    this.yUnit_ = URelaxer.getAttributePropertyAsString(element, "yUnit"
        );
    this.width_ = URelaxer.getAttributePropertyAsFloatObject(element,
        "width");
    this.widthUnit_ = URelaxer.getAttributePropertyAsString(element, "widthUnit"
        );
    this.height_ = URelaxer.getAttributePropertyAsFloatObject(element,
        "height");
    this.heightUnit_ = URelaxer.getAttributePropertyAsString(element, "heightUnit"
        );
    this.borderWidth_ = URelaxer.getAttributePropertyAsString(element, "borderWidth"
        );
    this.borderWidthUnit_ = URelaxer.getAttributePropertyAsString(element, "borderWidthUnit"
        );
    this.borderColor_ = URelaxer.getAttributePropertyAsString(element, "borderColor"
        );
    this.borderStyle_ = URelaxer.getAttributePropertyAsString(element, "borderStyle"
        );
    this.angle_ = URelaxer.getAttributePropertyAsFloatObject(element,
        "angle");
    this.order_ = URelaxer.getAttributePropertyAsIntObject(element, "order"
        );
    this.display_ = URelaxer.getAttributePropertyAsBooleanObject(element, "display"
        );

    // TextBox is tried first, so an element that would satisfy both matchers becomes a TextBox.
    // The attributes are already assigned before this test, so when neither matches, the
    // IllegalArgumentException leaves this object with the new attribute values but its previous
    // content.
    if (TextBox.isMatch(stack)) {
      setContent(new TextBox(stack));
    } else if (Image.isMatch(stack)) {
      setContent(new Image(stack));
    } else {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public Object clone() {
    return new Item(this);
  }

  /**
   * Builds an Item element and appends it to parent, which may be the Document itself or any node
   * inside one.
   */
  public void makeElement(Node parent) {
    Document doc;

    // Under DOM, a Document's getOwnerDocument returns null, so a document parent has to be used
    // directly as the element factory.
    if (parent instanceof Document) {
      doc = (Document) parent;
    } else {
      doc = parent.getOwnerDocument();
    }

    Element element = doc.createElement("Item");

    // An attribute appears only when its field is non-null. x is a primitive, so it is always
    // written, 0.0 included.
    if (this.id_ != null) {
      URelaxer.setAttributePropertyByString(element, "id", this.id_);
    }
    if (this.name_ != null) {
      URelaxer.setAttributePropertyByString(element, "name", this.name_);
    }
    URelaxer.setAttributePropertyByFloat(element, "x", this.x_);
    if (this.xUnit_ != null) {
      URelaxer.setAttributePropertyByString(element, "xUnit", this.xUnit_);
    }
    if (this.y_ != null) {
      URelaxer.setAttributePropertyByFloat(element, "y", this.y_);
    }
    if (this.yUnit_ != null) {
      URelaxer.setAttributePropertyByString(element, "yUnit", this.yUnit_);
    }
    if (this.width_ != null) {
      URelaxer.setAttributePropertyByFloat(element, "width", this.width_);
    }
    if (this.widthUnit_ != null) {
      URelaxer.setAttributePropertyByString(element, "widthUnit", this.widthUnit_);
    }
    if (this.height_ != null) {
      URelaxer.setAttributePropertyByFloat(element, "height", this.height_);
    }
    if (this.heightUnit_ != null) {
      URelaxer.setAttributePropertyByString(element, "heightUnit", this.heightUnit_);
    }
    if (this.borderWidth_ != null) {
      URelaxer.setAttributePropertyByString(element, "borderWidth", this.borderWidth_);
    }
    if (this.borderWidthUnit_ != null) {
      URelaxer.setAttributePropertyByString(element, "borderWidthUnit", this.borderWidthUnit_);
    }
    if (this.borderColor_ != null) {
      URelaxer.setAttributePropertyByString(element, "borderColor", this.borderColor_);
    }
    if (this.borderStyle_ != null) {
      URelaxer.setAttributePropertyByString(element, "borderStyle", this.borderStyle_);
    }
    if (this.angle_ != null) {
      URelaxer.setAttributePropertyByFloat(element, "angle", this.angle_);
    }
    if (this.order_ != null) {
      URelaxer.setAttributePropertyByInt(element, "order", this.order_);
    }
    if (this.display_ != null) {
      URelaxer.setAttributePropertyByBoolean(element, "display", this.display_);
    }
    // The content writes its own nodes into the new element before that element is attached to the
    // parent. content_ is used without a null check, so an item must have content before it is
    // serialized.
    this.content_.makeElement(element);
    parent.appendChild(element);
  }

  public void setup(File file)
    throws IOException, SAXException, ParserConfigurationException {
    // File.toURI gives an absolute file URI with special characters escaped; the URL route then
    // does the parsing.
    URI uri = file.toURI();

    setup(uri.toURL());
  }

  public void setup(String uri)
    throws IOException, SAXException, ParserConfigurationException {
    // Parses the whole document first, then reads its root element through setup(Document).
    setup(UJAXP.getDocument(uri, 0));
  }

  public void setup(URL url)
    throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
  }

  public void setup(InputStream is)
    throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }

  public void setup(InputSource is)
    throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }

  public void setup(Reader reader)
    throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
  }

  public Document makeDocument()
    throws ParserConfigurationException {
    // Creates an empty document and makes this item its root element, with the content nested
    // inside it.
    Document doc = UJAXP.makeDocument();

    makeElement(doc);
    return doc;
  }

  public final String getId() {
    return this.id_;
  }

  public final void setId(String id) {
    this.id_ = id;
  }

  public final String getName() {
    return this.name_;
  }

  public final void setName(String name) {
    this.name_ = name;
  }

  public final float getX() {
    return this.x_;
  }

  public final void setX(float x) {
    this.x_ = x;
  }

  public final String getXUnit() {
    return this.xUnit_;
  }

  public final void setXUnit(String xUnit) {
    this.xUnit_ = xUnit;
  }

  /**
   * An absent y is reported as NaN. NaN never equals itself, so test for presence with checkY
   * rather than by comparing the result.
   */
  public float getY() {
    if (this.y_ == null) {
      return Float.NaN;
    }
    return this.y_;
  }

  /**
   * Fallback form: with y unset, getY(5f) returns 5; with y set to 2, it returns 2 whatever the
   * argument.
   */
  public float getY(float y) {
    if (this.y_ == null) {
      return y;
    }
    return this.y_;
  }

  /**
   * Returns the raw wrapper, which is null when absent; this is the form setup(Item) copies.
   */
  public Float getYAsFloat() {
    return this.y_;
  }

  public boolean checkY() {
    if (this.y_ != null) {
      return true;
    }
    return false;
  }

  /**
   * Boxing makes the value present, so after setY(0f) checkY is true and y is written out.
   * setY((Float) null) makes it absent again.
   */
  public void setY(float y) {
    this.y_ = new Float(y);
  }

  public void setY(Float y) {
    this.y_ = y;
  }

  public final String getYUnit() {
    return this.yUnit_;
  }

  public final void setYUnit(String yUnit) {
    this.yUnit_ = yUnit;
  }

  /**
   * Follows the same absent-as-NaN rule as getY; use checkWidth to test for presence.
   */
  public float getWidth() {
    if (this.width_ == null) {
      return Float.NaN;
    }
    return this.width_;
  }

  public float getWidth(float width) {
    if (this.width_ == null) {
      return width;
    }
    return this.width_;
  }

  public Float getWidthAsFloat() {
    return this.width_;
  }

  public boolean checkWidth() {
    if (this.width_ != null) {
      return true;
    }
    return false;
  }

  public void setWidth(float width) {
    this.width_ = new Float(width);
  }

  public void setWidth(Float width) {
    this.width_ = width;
  }

  public final String getWidthUnit() {
    return this.widthUnit_;
  }

  public final void setWidthUnit(String widthUnit) {
    this.widthUnit_ = widthUnit;
  }

  /**
   * Follows the same absent-as-NaN rule as getY; use checkHeight to test for presence.
   */
  public float getHeight() {
    if (this.height_ == null) {
      return Float.NaN;
    }
    return this.height_;
  }

  public float getHeight(float height) {
    if (this.height_ == null) {
      return height;
    }
    return this.height_;
  }

  public Float getHeightAsFloat() {
    return this.height_;
  }

  public boolean checkHeight() {
    if (this.height_ != null) {
      return true;
    }
    return false;
  }

  public void setHeight(float height) {
    this.height_ = new Float(height);
  }

  public void setHeight(Float height) {
    this.height_ = height;
  }

  public final String getHeightUnit() {
    return this.heightUnit_;
  }

  public final void setHeightUnit(String heightUnit) {
    this.heightUnit_ = heightUnit;
  }

  public final String getBorderWidth() {
    return this.borderWidth_;
  }

  public final void setBorderWidth(String borderWidth) {
    this.borderWidth_ = borderWidth;
  }

  public final String getBorderWidthUnit() {
    return this.borderWidthUnit_;
  }

  public final void setBorderWidthUnit(String borderWidthUnit) {
    this.borderWidthUnit_ = borderWidthUnit;
  }

  public final String getBorderColor() {
    return this.borderColor_;
  }

  public final void setBorderColor(String borderColor) {
    this.borderColor_ = borderColor;
  }

  public final String getBorderStyle() {
    return this.borderStyle_;
  }

  public final void setBorderStyle(String borderStyle) {
    this.borderStyle_ = borderStyle;
  }

  /**
   * An absent angle is reported as -1, so an explicit angle of -1 and no angle look the same here.
   * checkAngle or getAngleAsFloat tell them apart.
   */
  public float getAngle() {
    if (this.angle_ == null) {
      return -1.0F;
    }
    return this.angle_;
  }

  public float getAngle(float angle) {
    if (this.angle_ == null) {
      return angle;
    }
    return this.angle_;
  }

  public Float getAngleAsFloat() {
    return this.angle_;
  }

  public boolean checkAngle() {
    if (this.angle_ != null) {
      return true;
    }
    return false;
  }

  public void setAngle(float angle) {
    this.angle_ = new Float(angle);
  }

  public void setAngle(Float angle) {
    this.angle_ = angle;
  }

  /**
   * A missing order also reads as -1, so an order of -1 set on purpose cannot be told apart
   * through this method.
   */
  public int getOrder() {
    if (this.order_ == null) {
      return -1;
    }
    return this.order_;
  }

  public int getOrder(int order) {
    if (this.order_ == null) {
      return order;
    }
    return this.order_;
  }

  public Integer getOrderAsInteger() {
    return this.order_;
  }

  public boolean checkOrder() {
    if (this.order_ != null) {
      return true;
    }
    return false;
  }

  public void setOrder(int order) {
    this.order_ = new Integer(order);
  }

  public void setOrder(Integer order) {
    this.order_ = order;
  }

  /**
   * A missing display flag reads as false, so getDisplay returns true only when display was
   * explicitly set true.
   */
  public boolean getDisplay() {
    if (this.display_ == null) {
      return false;
    }
    return this.display_.booleanValue();
  }

  public boolean getDisplay(boolean display) {
    if (this.display_ == null) {
      return display;
    }
    return this.display_.booleanValue();
  }

  public Boolean getDisplayAsBoolean() {
    return this.display_;
  }

  public boolean checkDisplay() {
    if (this.display_ != null) {
      return true;
    }
    return false;
  }

  public void setDisplay(boolean display) {
    this.display_ = new Boolean(display);
  }

  public void setDisplay(Boolean display) {
    this.display_ = display;
  }

  public final IItemChoice getContent() {
    return this.content_;
  }

  /**
   * Stores the given object without copying, so the caller and this item share it until one of
   * them is cloned.
   */
  public final void setContent(IItemChoice content) {
    this.content_ = content;
  }

  /**
   * Renders the item as XML text by filling a StringBuffer through makeTextElement.
   */
  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();

    makeTextElement(buffer);
    return new String(buffer);
  }

  /**
   * Writes the start tag with each set attribute in a fixed order, lets the content add attributes
   * to that tag, closes it, then writes the content's markup and the end tag. String values are
   * escaped for a double-quoted attribute by escapeAttrQuot; numbers and booleans go out
   * unescaped. For example, an item whose id is null, name is "n" and y is unset begins <Item
   * name="n" x=" and carries no y attribute.
   */
  public void makeTextElement(StringBuffer buffer) {
    buffer.append("<Item");
    if (this.id_ != null) {
      buffer.append(" id=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
      buffer.append("\"");
    }
    if (this.name_ != null) {
      buffer.append(" name=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
      buffer.append("\"");
    }
    buffer.append(" x=\"");
    buffer.append(URelaxer.getString(getX()));
    buffer.append("\"");
    if (this.xUnit_ != null) {
      buffer.append(" xUnit=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getXUnit())));
      buffer.append("\"");
    }
    if (this.y_ != null) {
      buffer.append(" y=\"");
      buffer.append(URelaxer.getString(getY()));
      buffer.append("\"");
    }
    if (this.yUnit_ != null) {
      buffer.append(" yUnit=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getYUnit())));
      buffer.append("\"");
    }
    if (this.width_ != null) {
      buffer.append(" width=\"");
      buffer.append(URelaxer.getString(getWidth()));
      buffer.append("\"");
    }
    if (this.widthUnit_ != null) {
      buffer.append(" widthUnit=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getWidthUnit())));
      buffer.append("\"");
    }
    if (this.height_ != null) {
      buffer.append(" height=\"");
      buffer.append(URelaxer.getString(getHeight()));
      buffer.append("\"");
    }
    if (this.heightUnit_ != null) {
      buffer.append(" heightUnit=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getHeightUnit())));
      buffer.append("\"");
    }
    if (this.borderWidth_ != null) {
      buffer.append(" borderWidth=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderWidth())));
      buffer.append("\"");
    }
    if (this.borderWidthUnit_ != null) {
      buffer.append(" borderWidthUnit=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderWidthUnit())));
      buffer.append("\"");
    }
    if (this.borderColor_ != null) {
      buffer.append(" borderColor=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderColor())));
      buffer.append("\"");
    }
    if (this.borderStyle_ != null) {
      buffer.append(" borderStyle=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderStyle())));
      buffer.append("\"");
    }
    if (this.angle_ != null) {
      buffer.append(" angle=\"");
      buffer.append(URelaxer.getString(getAngle()));
      buffer.append("\"");
    }
    if (this.order_ != null) {
      buffer.append(" order=\"");
      buffer.append(URelaxer.getString(getOrder()));
      buffer.append("\"");
    }
    if (this.display_ != null) {
      buffer.append(" display=\"");
      buffer.append(URelaxer.getString(getDisplay()));
      buffer.append("\"");
    }
    // makeTextAttribute has to run before the > so that its output lands inside the start tag
    // rather than in the body.
    this.content_.makeTextAttribute(buffer);
    buffer.append(">");
    this.content_.makeTextElement(buffer);
    buffer.append("</Item>");
  }

  /**
   * Produces the same text as the StringBuffer version but writes straight to the Writer. The
   * three variants have to stay in step, or the output will depend on which sink is used. Writer
   * failures propagate as IOException.
   */
  public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<Item");
    if (this.id_ != null) {
      buffer.write(" id=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
      buffer.write("\"");
    }
    if (this.name_ != null) {
      buffer.write(" name=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
      buffer.write("\"");
    }
    buffer.write(" x=\"");
    buffer.write(URelaxer.getString(getX()));
    buffer.write("\"");
    if (this.xUnit_ != null) {
      buffer.write(" xUnit=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getXUnit())));
      buffer.write("\"");
    }
    if (this.y_ != null) {
      buffer.write(" y=\"");
      buffer.write(URelaxer.getString(getY()));
      buffer.write("\"");
    }
    if (this.yUnit_ != null) {
      buffer.write(" yUnit=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getYUnit())));
      buffer.write("\"");
    }
    if (this.width_ != null) {
      buffer.write(" width=\"");
      buffer.write(URelaxer.getString(getWidth()));
      buffer.write("\"");
    }
    if (this.widthUnit_ != null) {
      buffer.write(" widthUnit=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getWidthUnit())));
      buffer.write("\"");
    }
    if (this.height_ != null) {
      buffer.write(" height=\"");
      buffer.write(URelaxer.getString(getHeight()));
      buffer.write("\"");
    }
    if (this.heightUnit_ != null) {
      buffer.write(" heightUnit=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getHeightUnit())));
      buffer.write("\"");
    }
    if (this.borderWidth_ != null) {
      buffer.write(" borderWidth=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderWidth())));
      buffer.write("\"");
    }
    if (this.borderWidthUnit_ != null) {
      buffer.write(" borderWidthUnit=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderWidthUnit())));
      buffer.write("\"");
    }
    if (this.borderColor_ != null) {
      buffer.write(" borderColor=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderColor())));
      buffer.write("\"");
    }
    if (this.borderStyle_ != null) {
      buffer.write(" borderStyle=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderStyle())));
      buffer.write("\"");
    }
    if (this.angle_ != null) {
      buffer.write(" angle=\"");
      buffer.write(URelaxer.getString(getAngle()));
      buffer.write("\"");
    }
    if (this.order_ != null) {
      buffer.write(" order=\"");
      buffer.write(URelaxer.getString(getOrder()));
      buffer.write("\"");
    }
    if (this.display_ != null) {
      buffer.write(" display=\"");
      buffer.write(URelaxer.getString(getDisplay()));
      buffer.write("\"");
    }
    this.content_.makeTextAttribute(buffer);
    buffer.write(">");
    this.content_.makeTextElement(buffer);
    buffer.write("</Item>");
  }

  /**
   * PrintWriter form of the same output. PrintWriter does not throw on write errors; it reports
   * them through checkError.
   */
  public void makeTextElement(PrintWriter buffer) {
    buffer.print("<Item");
    if (this.id_ != null) {
      buffer.print(" id=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
      buffer.print("\"");
    }
    if (this.name_ != null) {
      buffer.print(" name=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
      buffer.print("\"");
    }
    buffer.print(" x=\"");
    buffer.print(URelaxer.getString(getX()));
    buffer.print("\"");
    if (this.xUnit_ != null) {
      buffer.print(" xUnit=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getXUnit())));
      buffer.print("\"");
    }
    if (this.y_ != null) {
      buffer.print(" y=\"");
      buffer.print(URelaxer.getString(getY()));
      buffer.print("\"");
    }
    if (this.yUnit_ != null) {
      buffer.print(" yUnit=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getYUnit())));
      buffer.print("\"");
    }
    if (this.width_ != null) {
      buffer.print(" width=\"");
      buffer.print(URelaxer.getString(getWidth()));
      buffer.print("\"");
    }
    if (this.widthUnit_ != null) {
      buffer.print(" widthUnit=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getWidthUnit())));
      buffer.print("\"");
    }
    if (this.height_ != null) {
      buffer.print(" height=\"");
      buffer.print(URelaxer.getString(getHeight()));
      buffer.print("\"");
    }
    if (this.heightUnit_ != null) {
      buffer.print(" heightUnit=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getHeightUnit())));
      buffer.print("\"");
    }
    if (this.borderWidth_ != null) {
      buffer.print(" borderWidth=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderWidth())));
      buffer.print("\"");
    }
    if (this.borderWidthUnit_ != null) {
      buffer.print(" borderWidthUnit=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderWidthUnit())));
      buffer.print("\"");
    }
    if (this.borderColor_ != null) {
      buffer.print(" borderColor=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderColor())));
      buffer.print("\"");
    }
    if (this.borderStyle_ != null) {
      buffer.print(" borderStyle=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getBorderStyle())));
      buffer.print("\"");
    }
    if (this.angle_ != null) {
      buffer.print(" angle=\"");
      buffer.print(URelaxer.getString(getAngle()));
      buffer.print("\"");
    }
    if (this.order_ != null) {
      buffer.print(" order=\"");
      buffer.print(URelaxer.getString(getOrder()));
      buffer.print("\"");
    }
    if (this.display_ != null) {
      buffer.print(" display=\"");
      buffer.print(URelaxer.getString(getDisplay()));
      buffer.print("\"");
    }
    this.content_.makeTextAttribute(buffer);
    buffer.print(">");
    this.content_.makeTextElement(buffer);
    buffer.print("</Item>");
  }

  /**
   * Item adds no attributes to an enclosing element's start tag, so these three hooks write
   * nothing.
   */
  public void makeTextAttribute(StringBuffer buffer) {
  }

  public void makeTextAttribute(Writer buffer) throws IOException {
  }

  public void makeTextAttribute(PrintWriter buffer) {
  }

  public String getIdAsString() {
    return URelaxer.getString(getId());
  }

  public String getNameAsString() {
    return URelaxer.getString(getName());
  }

  public String getXAsString() {
    return URelaxer.getString(getX());
  }

  public String getXUnitAsString() {
    return URelaxer.getString(getXUnit());
  }

  /**
   * When y is unset, this passes NaN to URelaxer.getString, whereas the text writers leave the y
   * attribute out.
   */
  public String getYAsString() {
    return URelaxer.getString(getY());
  }

  public String getYUnitAsString() {
    return URelaxer.getString(getYUnit());
  }

  public String getWidthAsString() {
    return URelaxer.getString(getWidth());
  }

  public String getWidthUnitAsString() {
    return URelaxer.getString(getWidthUnit());
  }

  public String getHeightAsString() {
    return URelaxer.getString(getHeight());
  }

  public String getHeightUnitAsString() {
    return URelaxer.getString(getHeightUnit());
  }

  public String getBorderWidthAsString() {
    return URelaxer.getString(getBorderWidth());
  }

  public String getBorderWidthUnitAsString() {
    return URelaxer.getString(getBorderWidthUnit());
  }

  public String getBorderColorAsString() {
    return URelaxer.getString(getBorderColor());
  }

  public String getBorderStyleAsString() {
    return URelaxer.getString(getBorderStyle());
  }

  /**
   * An unset angle is rendered from the -1 sentinel, not left empty.
   */
  public String getAngleAsString() {
    return URelaxer.getString(getAngle());
  }

  /**
   * An unset order is likewise rendered from -1.
   */
  public String getOrderAsString() {
    return URelaxer.getString(getOrder());
  }

  public String getDisplayAsString() {
    return URelaxer.getString(getDisplay());
  }

  public void setIdByString(String value) {
    setId(value);
  }

  public void setNameByString(String value) {
    setName(value);
  }

  /**
   * Float.parseFloat throws NumberFormatException for non-numeric text and NullPointerException
   * for null. Either way the exception comes before setX, so the field is left unchanged.
   */
  public void setXByString(String value) {
    setX(Float.parseFloat(value));
  }

  public void setXUnitByString(String value) {
    setXUnit(value);
  }

  public void setYByString(String value) {
    setY(Float.parseFloat(value));
  }

  public void setYUnitByString(String value) {
    setYUnit(value);
  }

  public void setWidthByString(String value) {
    setWidth(Float.parseFloat(value));
  }

  public void setWidthUnitByString(String value) {
    setWidthUnit(value);
  }

  public void setHeightByString(String value) {
    setHeight(Float.parseFloat(value));
  }

  public void setHeightUnitByString(String value) {
    setHeightUnit(value);
  }

  public void setBorderWidthByString(String value) {
    setBorderWidth(value);
  }

  public void setBorderWidthUnitByString(String value) {
    setBorderWidthUnit(value);
  }

  public void setBorderColorByString(String value) {
    setBorderColor(value);
  }

  public void setBorderStyleByString(String value) {
    setBorderStyle(value);
  }

  public void setAngleByString(String value) {
    setAngle(Float.parseFloat(value));
  }

  /**
   * Integer.parseInt throws NumberFormatException for null or for non-integer text such as "1.5",
   * leaving order unchanged.
   */
  public void setOrderByString(String value) {
    setOrder(Integer.parseInt(value));
  }

  /**
   * new Boolean(String) is true only for "true" in any letter case. null, "yes" or "1" all store
   * an explicit false, which still counts as present and is written out.
   */
  public void setDisplayByString(String value) {
    setDisplay(new Boolean(value).booleanValue());
  }

  /**
   * If text rendering throws any exception, for example on an item with no content, this falls
   * back to Object.toString instead of failing.
   */
  @Override
  public String toString() {
    try {
      return makeTextDocument();
    } catch (Exception exception) {
    }
    return super.toString();
  }

  /**
   * Accepts an element only when URelaxer.isTargetElement finds it is an Item, a hungry TextBox or
   * Image match succeeds on an RStack built from it, and that match leaves the stack empty.
   * TextBox is tried first, in the same order as init.
   */
  public static boolean isMatch(Element element) {
    if (! URelaxer.isTargetElement(element, "Item")) {
      return false;
    }

    RStack target = new RStack(element);
    boolean matched = false;

    if (TextBox.isMatchHungry(target)) {
      matched = true;
    } else if (Image.isMatchHungry(target)) {
      matched = true;
    } else {
      return false;
    }

    // If anything remains on the stack after the content match, the element is rejected.
    if (! target.isEmptyElement()) {
      return false;
    }
    return true;
  }

  /**
   * Peeks without removing, so the stack is unchanged whatever the result. An empty stack yields
   * null here and therefore false.
   */
  public static boolean isMatch(RStack stack) {
    Element element = stack.peekElement();

    if (element == null) {
      return false;
    }

    return isMatch(element);
  }

  /**
   * Pops only after a full match, so on false the stack is untouched and the caller can try
   * another type.
   */
  public static boolean isMatchHungry(RStack stack) {
    Element element = stack.peekElement();

    if (element == null) {
      return false;
    }

    if (isMatch(element)) {
      stack.popElement();
      return true;
    }
    return false;
  }

  /**
   * The no-argument constructor sets id_ and name_ to empty strings. Every other reference field
   * starts as null, meaning absent.
   */
  private String id_;
  private String name_;
  private float x_;
  private String xUnit_;
  /**
   * Wrapper-typed fields use null for an attribute that was not present. Their plain getters map
   * null to NaN, -1 or false, depending on the field.
   */
  private Float y_;
  private String yUnit_;
  private Float width_;
  private String widthUnit_;
  private Float height_;
  private String heightUnit_;
  /**
   * Border width is kept as text rather than a number, so it is read, copied and written verbatim
   * and never parsed.
   */
  private String borderWidth_;
  private String borderWidthUnit_;
  private String borderColor_;
  private String borderStyle_;
  private Float angle_;
  private Integer order_;
  private Boolean display_;
  /**
   * The single content object, which init sets to either a TextBox or an Image. setContent accepts
   * any IItemChoice.
   */
  private IItemChoice content_;
}
