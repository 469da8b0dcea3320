/*
 * Page maps one Page element: its id, name, side, width and height with their units, direction,
 * paper name and paper id, plus an ordered list of Area children. Every parsing path (File, URI
 * string, URL, stream, InputSource, Reader, Document or RStack) ends in init. init reads the
 * attributes through URelaxer and then takes Area children off an RStack. Output runs the other
 * way: makeElement builds DOM nodes and the makeTextElement overloads write the same markup as
 * text, each handing children to Area. The static isMatch methods let a caller test the next
 * element before building a Page from it.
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

/*******************************************************************************
	<b><font color="#4169e1">Page</font></b>
		id, name, side, width, widthUnit(mm), height, heightUnit(mm), direction, paperName, paperId objects.

*******************************************************************************/
public class Page implements Serializable, Cloneable {

	/**
	 * Values for the side attribute, matching the fixed list in the side field's schema comment;
	 * setSide does not check against them.
	 */
	public static final String	SIDE_UNDERSIDE = "underside";
	public static final String	SIDE_RIGHTSIDE = "rightside";

	/**
	 * Values for the direction attribute; setDirection accepts any string, so these are a
	 * convention rather than an enforced range.
	 */
	public static final String	DIRECTION_PORTRAIT = "portrait";
	public static final String	DIRECTION_LANDSCAPE = "landscape";


	private static final String	UNIT_MM = "mm";
	private static final String	UNIT_INCH = "inch";
	private static final String	UNIT_PT = "pt";
	private static final String	UNIT_PER = "per";


	/**
	 * Width and height units both alias "mm", the only fixed value the widthUnit and heightUnit
	 * schema comments allow.
	 */
	public static final String	WIDTHUNIT_MM = UNIT_MM;

	public static final String	HEIGHTUNIT_MM = UNIT_MM;

	// <attribute name="id" fixed="" required="" list="" get="URelaxer.getString" set="" />
	private String				id_;

	// <attribute name="name" fixed="" required="" list="" get="URelaxer.getString" set="" />
	private String				name_;

	// <attribute name="side" fixed="underside rightside" required="" list="" get="URelaxer.getString" set="" />
	private String				side_;

	// <attribute name="width" fixed="" required="true" list="" get="URelaxer.getString" set="Float.parseFloat" />
	private float				width_;

	// <attribute name="widthUnit" fixed="mm" required="" list="" get="URelaxer.getString" set="" />
	private String				widthUnit_;

	// <attribute name="height" fixed="" required="true" list="" get="URelaxer.getString" set="Float.parseFloat" />
	private float				height_;

	// <attribute name="heightUnit" fixed="mm" required="" list="" get="URelaxer.getString" set="" />
	private String				heightUnit_;

	// <attribute name="direction" fixed="portrait landscape" required="" list="" get="URelaxer.getString" set="" />
	private String				direction_;

	// <attribute name="paperName" fixed="" required="" list="" get="URelaxer.getString" set="" />
	private String				paperName_;

	// <attribute name="paperId" fixed="" required="" list="" get="URelaxer.getString" set="" />
	private String				paperId_;


	/**
	 * Raw list holding Area objects in document order; setup and init clear it before refilling,
	 * so calling setup again replaces the children rather than appending to them.
	 */
	private List	area_ = new ArrayList();

	/**
	 * Five string fields become empty strings, but direction, paperName and paperId stay null.
	 * Serialising a fresh Page therefore writes id="" and the like, omits those three attributes,
	 * and writes width and height as 0.0.
	 */
	public Page() {
		id_ = "";
		name_ = "";
		side_ = "";
		widthUnit_ = "";
		heightUnit_ = "";
	}
	/**
	 * Deep copy: the Area children are cloned, so editing the copy's areas does not touch the
	 * source.
	 */
	public Page(Page value) {
		setup(value);
	}
	/**
	 * Consumes the top element of the caller's stack; check it first with isMatch(RStack), because
	 * this constructor does not check the tag.
	 */
	public Page(RStack stack) {
		setup(stack);
	}
	public Page(Document doc) {
		setup(doc.getDocumentElement());
	}
	public Page(Element elem) {
		setup(elem);
	}
	public Page(File file)
				throws IOException, SAXException, ParserConfigurationException {
		setup(file);
	}
	public Page(String uri)
				throws IOException, SAXException, ParserConfigurationException {
		setup(uri);
	}
	public Page(URL url)
				throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}
	public Page(InputStream istream)
				throws IOException, SAXException, ParserConfigurationException {
		setup(istream);
	}
	public Page(InputSource isource)
				throws IOException, SAXException, ParserConfigurationException {
		setup(isource);
	}
	public Page(Reader reader)
				throws IOException, SAXException, ParserConfigurationException {
		setup(reader);
	}


	/**
	 * Strings are shared, which is harmless because they are immutable; each Area is cloned so the
	 * two Pages never share child objects. Clearing first makes this a replace, not a merge.
	 */
	public void setup(Page src) {
		setId(src.getId());
		setName(src.getName());
		setSide(src.getSide());
		setWidth(src.getWidth());
		setWidthUnit(src.getWidthUnit());
		setHeight(src.getHeight());
		setHeightUnit(src.getHeightUnit());
		setDirection(src.getDirection());
		setPaperName(src.getPaperName());
		setPaperId(src.getPaperId());

		area_.clear();
		int max = src.area_.size();	for (int i=0; i<max; i++) {
			addArea((Area)(src.getArea(i).clone()));
		}
	}
	public void setup(Document doc) {
		setup(doc.getDocumentElement());
	}
	public void setup(Element elem) {
		init(elem);
	}
	/**
	 * popElement removes the element, so the caller's stack moves on to the next sibling once this
	 * Page is read.
	 */
	public void setup(RStack stack) {
		init(stack.popElement());
	}
	/**
	 * The new RStack walks elem's own children, separate from any stack the caller holds. The
	 * attribute values come straight from URelaxer with no check against the fixed lists.
	 */
	private void init(Element elem) {
		RStack stack = new RStack(elem);

		String tmp_id;
		tmp_id = URelaxer.getAttributePropertyAsString(elem, "id");
		id_ = tmp_id;

		String tmp_name;
		tmp_name = URelaxer.getAttributePropertyAsString(elem, "name");
		name_ = tmp_name;

		String tmp_side;
		tmp_side = URelaxer.getAttributePropertyAsString(elem, "side");
		side_ = tmp_side;

		float tmp_width;
		tmp_width = URelaxer.getAttributePropertyAsFloat(elem, "width");
		width_ = tmp_width;

		String tmp_widthUnit;
		tmp_widthUnit = URelaxer.getAttributePropertyAsString(elem, "widthUnit");
		widthUnit_ = tmp_widthUnit;

		float tmp_height;
		tmp_height = URelaxer.getAttributePropertyAsFloat(elem, "height");
		height_ = tmp_height;

		String tmp_heightUnit;
		tmp_heightUnit = URelaxer.getAttributePropertyAsString(elem, "heightUnit");
		heightUnit_ = tmp_heightUnit;

		String tmp_direction;
		tmp_direction = URelaxer.getAttributePropertyAsString(elem, "direction");
		direction_ = tmp_direction;

		String tmp_paperName;
		tmp_paperName = URelaxer.getAttributePropertyAsString(elem, "paperName");
		paperName_ = tmp_paperName;

		String tmp_paperId;
		tmp_paperId = URelaxer.getAttributePropertyAsString(elem, "paperId");
		paperId_ = tmp_paperId;

		// Reads Area children in order and stops at the first child that does not match Area; init
		// reads nothing after that point.
		area_.clear();
		while (Area.isMatch(stack)) {
			Area bean = new Area(stack);
			addArea(bean);
		}
	}
	/**
	 * Uses the copy constructor instead of Object.clone, so the area list and its Area objects are
	 * duplicated, not shared.
	 */
	public Object clone() {
		return new Page(this);
	}
	/**
	 * If the parent is itself a Document, new nodes are created from it directly, because
	 * getOwnerDocument returns null for a Document. Null string fields are left out; width and
	 * height are primitives, so they are always written.
	 */
	public void makeElement(Node parent_node) {
		Document doc;
		if (parent_node instanceof Document) {
			doc = (Document)parent_node;
		} else {
			doc = parent_node.getOwnerDocument();
		}

		Element elem = doc.createElement("Page");

		if (id_ != null) {
			URelaxer.setAttributePropertyByString(elem, "id", id_);
		}

		if (name_ != null) {
			URelaxer.setAttributePropertyByString(elem, "name", name_);
		}

		if (side_ != null) {
			URelaxer.setAttributePropertyByString(elem, "side", side_);
		}

		URelaxer.setAttributePropertyByFloat(elem, "width", width_);

		if (widthUnit_ != null) {
			URelaxer.setAttributePropertyByString(elem, "widthUnit", widthUnit_);
		}

		URelaxer.setAttributePropertyByFloat(elem, "height", height_);

		if (heightUnit_ != null) {
			URelaxer.setAttributePropertyByString(elem, "heightUnit", heightUnit_);
		}

		if (direction_ != null) {
			URelaxer.setAttributePropertyByString(elem, "direction", direction_);
		}

		if (paperName_ != null) {
			URelaxer.setAttributePropertyByString(elem, "paperName", paperName_);
		}

		if (paperId_ != null) {
			URelaxer.setAttributePropertyByString(elem, "paperId", paperId_);
		}

		// Children are added under elem before elem is attached, so Areas keep their list order in
		// the output.
		int max = area_.size();	for (int i=0; i<max; i++) {
			Area value = (Area)area_.get(i);
			value.makeElement(elem);
		}

		parent_node.appendChild(elem);
	}
	public void setup(File file)
				throws IOException, SAXException, ParserConfigurationException {
		// A File goes through its URI to a URL, so it is parsed by the same URL path as
		// setup(URL).
		URI uri = file.toURI();
		setup(uri.toURL());
	}
	public void setup(String uri)
				throws IOException, SAXException, ParserConfigurationException {
		// Each stream-style overload parses into a Document with UJAXP and passes on to
		// setup(Document), which reads the root element.
		setup(UJAXP.getDocument(uri, 0));
	}
	public void setup(URL url)
				throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}
	public void setup(InputStream istream)
				throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(istream, 0));
	}
	public void setup(InputSource isource)
				throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(isource, 0));
	}
	public void setup(Reader reader)
				throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}
	/**
	 * Builds a new Document whose root element is this Page.
	 */
	public Document makeDocument()
								throws ParserConfigurationException {
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}
	public final String getId() {
		return id_;
	}
	public final void setId(String id) {
		id_ = id;
	}
	public final String getName() {
		return name_;
	}
	public final void setName(String name) {
		name_ = name;
	}
	public final String getSide() {
		return side_;
	}
	public final void setSide(String side) {
		side_ = side;
	}
	public final float getWidth() {
		return width_;
	}
	public final void setWidth(float width) {
		width_ = width;
	}
	public final String getWidthUnit() {
		return widthUnit_;
	}
	public final void setWidthUnit(String widthUnit) {
		widthUnit_ = widthUnit;
	}
	public final float getHeight() {
		return height_;
	}
	public final void setHeight(float height) {
		height_ = height;
	}
	public final String getHeightUnit() {
		return heightUnit_;
	}
	public final void setHeightUnit(String heightUnit) {
		heightUnit_ = heightUnit;
	}
	public final String getDirection() {
		return direction_;
	}
	public final void setDirection(String direction) {
		direction_ = direction;
	}
	public final String getPaperName() {
		return paperName_;
	}
	public final void setPaperName(String paperName) {
		paperName_ = paperName;
	}
	public final String getPaperId() {
		return paperId_;
	}
	public final void setPaperId(String paperId) {
		paperId_ = paperId;
	}
	/**
	 * Returns a new array on each call, so resizing it has no effect here; the Area objects in it
	 * are the live children.
	 */
	public final Area[] getArea() {
		Area[] a = new Area[area_.size()];
		return (Area[])area_.toArray(a);
	}
	/**
	 * Replaces all children; a null array throws NullPointerException at value.length after the
	 * list has already been cleared.
	 */
	public final void setArea(Area[] value) {
		area_.clear();
		for (int i=0; i<value.length; i++) {
			addArea(value[i]);
		}
	}
	/**
	 * Leaves exactly one child; a null argument is stored as is, and later serialisation would
	 * fail on it.
	 */
	public final void setArea(Area value) {
		area_.clear();
		addArea(value);
	}
	public final void addArea(Area value) {
		area_.add(value);
	}
	public final void addArea(Area[] value) {
		for (int i=0; i<value.length; i++) {
			addArea(value[i]);
		}
	}
	public final int sizeArea() {
		return area_.size();
	}
	public final Area getArea(int i) {
		return (Area)area_.get(i);
	}
	/**
	 * Index-based methods pass the index straight to List and throw IndexOutOfBoundsException
	 * outside 0..sizeArea()-1 (addArea(int, Area) also accepts sizeArea()).
	 */
	public final void setArea(int i, Area value) {
		area_.set(i, value);
	}
	public final void addArea(int i, Area value) {
		area_.add(i, value);
	}
	public final void removeArea(int i) {
		area_.remove(i);
	}
	/**
	 * Removes only the first element equal to value by Area.equals; it does nothing if there is no
	 * such element.
	 */
	public final void removeArea(Area value) {
		area_.remove(value);
	}
	public final void clearArea() {
		area_.clear();
	}
	/**
	 * Builds the whole subtree as one string in memory; toString relies on this.
	 */
	public String makeTextDocument() {
		StringBuffer strbuf = new StringBuffer();
		makeTextElement(strbuf);
		return new String(strbuf);
	}
	/**
	 * Attribute order and null-skipping match makeElement. String values pass through
	 * escapeAttrQuot, while width and height are written unescaped as numbers. An explicit close
	 * tag is always written, even with no areas, e.g. <Page width="210.0" height="297.0"></Page>
	 * when the five empty strings are present too.
	 */
	public void makeTextElement(StringBuffer strbuf) {
		strbuf.append("<Page");
		if (id_ != null) {
			strbuf.append(" id=\"");
			strbuf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			strbuf.append("\"");
		}
		if (name_ != null) {
			strbuf.append(" name=\"");
			strbuf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
			strbuf.append("\"");
		}
		if (side_ != null) {
			strbuf.append(" side=\"");
			strbuf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getSide())));
			strbuf.append("\"");
		}
		strbuf.append(" width=\"");
		strbuf.append(URelaxer.getString(getWidth()));
		strbuf.append("\"");
		if (widthUnit_ != null) {
			strbuf.append(" widthUnit=\"");
			strbuf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getWidthUnit())));
			strbuf.append("\"");
		}
		strbuf.append(" height=\"");
		strbuf.append(URelaxer.getString(getHeight()));
		strbuf.append("\"");
		if (heightUnit_ != null) {
			strbuf.append(" heightUnit=\"");
			strbuf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getHeightUnit())));
			strbuf.append("\"");
		}
		if (direction_ != null) {
			strbuf.append(" direction=\"");
			strbuf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getDirection())));
			strbuf.append("\"");
		}
		if (paperName_ != null) {
			strbuf.append(" paperName=\"");
			strbuf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getPaperName())));
			strbuf.append("\"");
		}
		if (paperId_ != null) {
			strbuf.append(" paperId=\"");
			strbuf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getPaperId())));
			strbuf.append("\"");
		}

		strbuf.append(">");

		int max = area_.size();
		for (int i=0; i<max; i++) {
			Area value = (Area)area_.get(i);
			value.makeTextElement(strbuf);
		}

		strbuf.append("</Page>");
	}
	/**
	 * Writes the same text as the StringBuffer version; an IOException stops output part-way,
	 * leaving a partial element in the writer.
	 */
	public void makeTextElement(Writer writer) throws IOException {
		writer.write("<Page");
		if (id_ != null) {
			writer.write(" id=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			writer.write("\"");
		}
		if (name_ != null) {
			writer.write(" name=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
			writer.write("\"");
		}
		if (side_ != null) {
			writer.write(" side=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getSide())));
			writer.write("\"");
		}
		writer.write(" width=\"");
		writer.write(URelaxer.getString(getWidth()));
		writer.write("\"");
		if (widthUnit_ != null) {
			writer.write(" widthUnit=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getWidthUnit())));
			writer.write("\"");
		}
		writer.write(" height=\"");
		writer.write(URelaxer.getString(getHeight()));
		writer.write("\"");
		if (heightUnit_ != null) {
			writer.write(" heightUnit=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getHeightUnit())));
			writer.write("\"");
		}
		if (direction_ != null) {
			writer.write(" direction=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getDirection())));
			writer.write("\"");
		}
		if (paperName_ != null) {
			writer.write(" paperName=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getPaperName())));
			writer.write("\"");
		}
		if (paperId_ != null) {
			writer.write(" paperId=\"");
			writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getPaperId())));
			writer.write("\"");
		}

		writer.write(">");

		int max = area_.size();
		for (int i=0; i<max; i++) {
			Area value = (Area)area_.get(i);
			value.makeTextElement(writer);
		}

		writer.write("</Page>");
	}
	/**
	 * Same output again; PrintWriter methods do not throw IOException, so write failures show up
	 * only through pwr.checkError().
	 */
	public void makeTextElement(PrintWriter pwr) {
		pwr.print("<Page");
		if (id_ != null) {
			pwr.print(" id=\"");
			pwr.print(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			pwr.print("\"");
		}
		if (name_ != null) {
			pwr.print(" name=\"");
			pwr.print(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
			pwr.print("\"");
		}
		if (side_ != null) {
			pwr.print(" side=\"");
			pwr.print(URelaxer.escapeAttrQuot(URelaxer.getString(getSide())));
			pwr.print("\"");
		}
		pwr.print(" width=\"");
		pwr.print(URelaxer.getString(getWidth()));
		pwr.print("\"");
		if (widthUnit_ != null) {
			pwr.print(" widthUnit=\"");
			pwr.print(URelaxer.escapeAttrQuot(URelaxer.getString(getWidthUnit())));
			pwr.print("\"");
		}
		pwr.print(" height=\"");
		pwr.print(URelaxer.getString(getHeight()));
		pwr.print("\"");
		if (heightUnit_ != null) {
			pwr.print(" heightUnit=\"");
			pwr.print(URelaxer.escapeAttrQuot(URelaxer.getString(getHeightUnit())));
			pwr.print("\"");
		}
		if (direction_ != null) {
			pwr.print(" direction=\"");
			pwr.print(URelaxer.escapeAttrQuot(URelaxer.getString(getDirection())));
			pwr.print("\"");
		}
		if (paperName_ != null) {
			pwr.print(" paperName=\"");
			pwr.print(URelaxer.escapeAttrQuot(URelaxer.getString(getPaperName())));
			pwr.print("\"");
		}
		if (paperId_ != null) {
			pwr.print(" paperId=\"");
			pwr.print(URelaxer.escapeAttrQuot(URelaxer.getString(getPaperId())));
			pwr.print("\"");
		}

		pwr.print(">");

		int max = area_.size();
		for (int i=0; i<max; i++) {
			Area value = (Area)area_.get(i);
			value.makeTextElement(pwr);
		}

		pwr.print("</Page>");
	}
	public void makeTextAttribute(StringBuffer strbuf) {
	}
	public void makeTextAttribute(Writer writer) throws IOException {
	}
	public void makeTextAttribute(PrintWriter pwr) {
	}
	/**
	 * Text views go through URelaxer.getString, the same conversion the text serialisers use, so
	 * the values match the written attributes.
	 */
	public String getIdAsString() {
		return URelaxer.getString(getId());
	}
	public String getNameAsString() {
		return URelaxer.getString(getName());
	}
	public String getSideAsString() {
		return URelaxer.getString(getSide());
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
	public String getDirectionAsString() {
		return URelaxer.getString(getDirection());
	}
	public String getPaperNameAsString() {
		return URelaxer.getString(getPaperName());
	}
	public String getPaperIdAsString() {
		return URelaxer.getString(getPaperId());
	}

	public void setIdByString(String str) {
		setId(str);
	}
	public void setNameByString(String str) {
		setName(str);
	}
	public void setSideByString(String str) {
		setSide(str);
	}
	/**
	 * Float.parseFloat throws NumberFormatException for text such as "210mm", and
	 * NullPointerException for null; the width stays unchanged in either case.
	 */
	public void setWidthByString(String str) {
		setWidth(Float.parseFloat(str));
	}
	public void setWidthUnitByString(String str) {
		setWidthUnit(str);
	}
	/**
	 * Same parsing rules as setWidthByString: the text must be a bare number, e.g. "297" gives
	 * 297.0.
	 */
	public void setHeightByString(String str) {
		setHeight(Float.parseFloat(str));
	}
	public void setHeightUnitByString(String str) {
		setHeightUnit(str);
	}
	public void setDirectionByString(String str) {
		setDirection(str);
	}
	public void setPaperNameByString(String str) {
		setPaperName(str);
	}
	public void setPaperIdByString(String str) {
		setPaperId(str);
	}
	/**
	 * If serialising fails, for example when a null Area is in the list, this falls back to the
	 * default Object form instead of throwing.
	 */
	public String toString() {
		try {
			return(makeTextDocument());
		} catch (Exception ex) {
			return(super.toString());
		}
	}
	/**
	 * Checks the tag name, then uses up every leading Area child. The element matches only if no
	 * child element is left, so a Page with any other child, or an Area after a foreign child, is
	 * rejected. Attributes are not checked.
	 */
	public static boolean isMatch(Element elem) {
		if (!URelaxer.isTargetElement(elem, "Page"))
			return(false);
		RStack stack = new RStack(elem);

			boolean mul = false;
			while (Area.isMatchHungry(stack)) { mul=true; }

		if (!stack.isEmptyElement())
			return(false);
		return(true);
	}
	/**
	 * peekElement leaves the stack as it is; false when the stack has no element left.
	 */
	public static boolean isMatch(RStack stack) {
		Element elem = stack.peekElement();
		if (elem == null) {
			return(false);
		}
		return(isMatch(elem));
	}
	/**
	 * Pops the element only on a match, so a failed test leaves the caller's stack unchanged for
	 * the next candidate type.
	 */
	public static boolean isMatchHungry(RStack stack) {
		Element elem = stack.peekElement();
		if (elem == null) {
			return(false);
		} else if (isMatch(elem)) {
			stack.popElement();
			return(true);
		} else {
			return(false);
		}
	}
}
