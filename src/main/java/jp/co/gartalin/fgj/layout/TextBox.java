/*
 * Holds the settings of one text box and moves them between Java objects and an XML element named
 * TextBox. The settings are its text content plus font, spacing, colour, alignment, shadow,
 * conversion and writing-mode options. Input from a File, URL, string, stream, InputSource or
 * Reader is parsed by UJAXP into a DOM Document. Its root element, or an element popped from an
 * RStack, goes to init, which reads the content and thirty named attributes through URelaxer into
 * nullable fields. Output goes the other way: makeElement builds a DOM element, and
 * makeTextElement writes the same data as markup to a StringBuffer, Writer or PrintWriter, leaving
 * out any attribute whose field is null. The static isMatch methods test an element, or the head
 * of an RStack, for the TextBox name before a caller builds from it.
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
 * Every attribute field is a String or a boxed number or flag, so null can mean "not specified". A
 * round trip through XML therefore keeps unset attributes unset instead of turning them into 0 or
 * false. The primitive getters fill that gap with a sentinel or a caller default, the boxed
 * AsFloat, AsBoolean, AsInteger and AsDouble getters expose the null itself, and the check methods
 * report whether a value is stored.
 */
public class TextBox
    implements Serializable, Cloneable, IItemChoice {

    // Content
    private String content_; 

    /**
     * Nothing in this class reads these unit constants. init and the setters store whatever string
     * they are given, so these are values for callers to pass in or compare against, not a check
     * on input. The unit groups share the same three strings, so a font size unit of "mm" compares
     * equal to a padding unit of "mm".
     */
    public static final String FONTSIZEUNIT_MM           = "mm";    //MilliMeter
    public static final String FONTSIZEUNIT_INCH         = "inch";  //inch
    public static final String FONTSIZEUNIT_PT           = "pt";    //point 
    public static final String WORDSPACINGUNIT_MM        = "mm";    //MilliMeter
    public static final String WORDSPACINGUNIT_INCH      = "inch";  //inch
    public static final String WORDSPACINGUNIT_PT        = "pt";    //point 
    public static final String LETTERSPACINGUNIT_MM      = "mm";    //MilliMeter
    public static final String LETTERSPACINGUNIT_INCH    = "inch";  //inch
    public static final String LETTERSPACINGUNIT_PT      = "pt";    //point 
    public static final String LINEHEIGHTUNIT_MM         = "mm";    //MilliMeter
    public static final String LINEHEIGHTUNIT_INCH       = "inch";  //inch
    public static final String LINEHEIGHTUNIT_PT         = "pt";    //point 
    /**
     * Decoration values are also never enforced here. setDecoration and init keep any string, and
     * makeElement and makeTextElement write it back out unchanged apart from quote escaping.
     */
    public static final String DECORATION_NONE           = "none";
    public static final String DECORATION_UNDERLINE      = "underline";
    public static final String DECORATION_OVERLINE       = "overline";
    public static final String DECORATION_STRIKE         = "strike";
    public static final String PADDINGUNIT_MM            = "mm";    //MilliMeter
    public static final String PADDINGUNIT_INCH          = "inch";  //inch
    public static final String PADDINGUNIT_PT            = "pt";    //point 
    /**
     * ALIGN_CENTER and VALIGN_CENTER hold the same text. A value compared against one also matches
     * the other, so the field it came from, align_ or valign_, is what tells horizontal from
     * vertical.
     */
    public static final String ALIGN_CENTER              = "center";
    public static final String ALIGN_RIGHT               = "right";
    public static final String ALIGN_LEFT                = "left";
    public static final String VALIGN_CENTER             = "center";
    public static final String VALIGN_TOP                = "top";
    public static final String VALIGN_BOTTOM             = "bottom";
    /**
     * EVEN_NONE and DECORATION_NONE are the same string. Like every constant here, they are plain
     * values for even_ and decoration_, with no lookup or validation in this class.
     */
    public static final String EVEN_NONE                 = "none";
    public static final String EVEN_SPACE                = "space";
    public static final String EVEN_LETTER               = "letter";
    /**
     * The balance mode names are stored and written back verbatim, so a caller must pass exactly
     * these spellings for a comparison against the constants to succeed; setBalanceMode accepts
     * any other text just as readily.
     */
    public static final String BALANCEMODE_NORMAL        = "normal";
    public static final String BALANCEMODE_ADDRESS       = "address";
    public static final String BALANCEMODE_NAME          = "name";
    public static final String BALANCEMODE_INFO          = "info";
    public static final String BALANCEMODE_CAMPANY       = "campanyName";
    public static final String BALANCEMODE_FROMFAMILY    = "fromFamily";
    public static final String BALANCEMODE_FROMCAMPANY   = "fromCampany";
    /**
     * BALANCEMODE_NORMAL and LINEBREAK_NORMAL share the same text. Only the field that holds the
     * value says which option it belongs to.
     */
    public static final String LINEBREAK_NORMAL          = "normal";
    public static final String LINEBREAK_NOWRAP          = "nowrap";
    public static final String LINEBREAK_AUTO            = "auto";
    public static final String LINEBREAK_STRICT          = "strict";
    /**
     * The write mode strings are kept as text in writeMode_. No branch in this class depends on
     * them; they only travel through parsing, copying and serialising.
     */
    public static final String WRITEMODE_HORIZONTAL      = "horizontal";
    public static final String WRITEMODE_VERTICAL        = "vertical";

    // Id
    private String id_ = ""; 

    // Family
    private String family_ = null;

    // FontSize
    private Float fontSize_ = null;

    // FontSizeUnit
    private String fontSizeUnit_ = null;

    // Bold
    private Boolean bold_ = null;

    // Italic
    private Boolean italic_ = null;

    // FontColor
    private String fontColor_ = null;

    // SizeAdjust
    private Float sizeAdjust_ = null;

    // WordSpacing
    private Float wordSpacing_ = null;

    // WordSpacingUnit
    private String wordSpacingUnit_ = null;

    // LetterSpacing
    private Float letterSpacing_ = null;

    // LetterSpacingUnit
    private String letterSpacingUnit_ = null;

    // LineHeight
    private Double lineHeight_ = null;

    // LineHeightUnit
    private String lineHeightUnit_ = null;

    // Decoration
    private String decoration_ = null;

    // BackgroundColor
    private String backgroundColor_ = null;

    // Padding
    private String padding_ = null;

    // PaddingUnit
    private String paddingUnit_ = null;

    // Align
    private String align_ = null;

    // Valign
    private String valign_ = null;

    // Even
    private String even_ = null;

    // ShadowStrength
    private Integer shadowStrength_ = null;

    // ShadowColor
    private String shadowColor_ = null;

    // ConvertHand
    private Boolean convertHand_ = null;

    // ConvertZenkaku
    private Boolean convertZenkaku_ = null;

    // ConvertKanji
    private Boolean convertKanji_ = null;

    // BalanceMode
    private String balanceMode_ = null;

    // LineBreak
    private String lineBreak_ = null;

    // WriteMode
    private String writeMode_ = null;

    // FontAngle
    private Integer fontAngle_ = null;

    // Constructor
    public TextBox() {
    }

    // Copy Constructor
    public TextBox(TextBox source) {
        // Copies through setup(TextBox), which reads the source only through its public getters.
        // The boxed getters are used so an attribute unset in the source stays null here, instead
        // of becoming NaN, false or -1 and then being written out.
        setup(source);
    }

    // RStack Constructor
    public TextBox(RStack stack) {
        // Consumes the stack's current element, because setup(RStack) pops it. After construction
        // the stack's head has moved past this TextBox. A caller that only wants to test the head
        // should use isMatch(RStack), which peeks.
        setup(stack);
    }

    // Document Constructor
    public TextBox(Document doc) { 
        // Only the root element is read, and init reads attributes by name without checking the
        // tag. Test a document with isMatch(doc.getDocumentElement()) before building if its root
        // might not be a TextBox.
        setup(doc.getDocumentElement()); 
    }

    // Element Constructor
    public TextBox(Element element) { 
        // A fresh instance starts with id_ set to the empty string and every other field null.
        // init then overwrites each of them from the element, so none of those starting values
        // survives construction.
        setup(element); 
    }

    // File Constructor
    public TextBox(File file)
            throws IOException, SAXException, ParserConfigurationException { 
        // The file goes through setup(File) to the URL overload. Any parse or I/O failure leaves
        // the constructor as one of the three declared checked exceptions, so the caller never
        // receives a partly filled TextBox.
        setup(file); 
    }

    // URI(String) Constructor
    public TextBox(String uri)
            throws IOException, SAXException, ParserConfigurationException { 
        // The string goes to UJAXP.getDocument as given, and what kinds of location it accepts is
        // decided there. Failures propagate as the declared exceptions.
        setup(uri); 
    }

    // URL Constructor
    public TextBox(URL url)
            throws IOException, SAXException, ParserConfigurationException { 
        // Reads the whole resource behind the URL through UJAXP and then the root element, the
        // same path the File constructor reaches after converting its path.
        setup(url); 
    }

    // InputStream Constructor
    public TextBox(InputStream in)
            throws IOException, SAXException, ParserConfigurationException { 
        // The stream is handed to UJAXP as it is. Nothing in this class closes it, so the caller
        // keeps ownership of the stream after construction.
        setup(in); 
    }

    // InputSource Constructor
    public TextBox(InputSource is)
            throws IOException, SAXException, ParserConfigurationException { 
        // An InputSource lets the caller choose the byte stream, character stream or system id,
        // and the encoding. This class passes it on untouched.
        setup(is); 
    }

    // Reader Constructor
    public TextBox(Reader reader)
            throws IOException, SAXException, ParserConfigurationException { 
        // A Reader supplies characters that are already decoded, so no encoding detection is
        // involved on this path. The reader is not closed by this class.
        setup(reader); 
    }

    // copy method
    public void setup(TextBox source) {
        // Setters are used instead of direct field writes, so copying follows the same assignment
        // path as callers do. The getter on the first line is evaluated before any setter runs, so
        // a null source throws NullPointerException before any field here changes.
        setContent(source.getContent());
        setId(source.getId());
        setFamily(source.getFamily());
        // Overload resolution picks setFontSize(Float) because the argument is a Float, so a null
        // copies as null. Using getFontSize() here would pick the float overload, and an unset
        // size would become a stored NaN that later gets written out.
        setFontSize(source.getFontSizeAsFloat());
        setFontSizeUnit(source.getFontSizeUnit());
        // getBoldAsBoolean keeps null. getBold() would turn an unset flag into a stored false, and
        // the copy would then emit bold="false" where the source emitted nothing.
        setBold(source.getBoldAsBoolean());
        setItalic(source.getItalicAsBoolean());
        setFontColor(source.getFontColor());
        setSizeAdjust(source.getSizeAdjustAsFloat());
        setWordSpacing(source.getWordSpacingAsFloat());
        setWordSpacingUnit(source.getWordSpacingUnit());
        setLetterSpacing(source.getLetterSpacingAsFloat());
        setLetterSpacingUnit(source.getLetterSpacingUnit());
        // lineHeight_ is the only Double field, so its boxed getter and setter use Double. Mixing
        // in the Float overloads would not compile without a conversion.
        setLineHeight(source.getLineHeightAsDouble());
        setLineHeightUnit(source.getLineHeightUnit());
        setDecoration(source.getDecoration());
        setBackgroundColor(source.getBackgroundColor());
        setPadding(source.getPadding());
        setPaddingUnit(source.getPaddingUnit());
        setAlign(source.getAlign());
        setValign(source.getValign());
        setEven(source.getEven());
        // The Integer overload keeps absence. getShadowStrength() would turn an unset strength
        // into a stored -1 that the copy would then serialise.
        setShadowStrength(source.getShadowStrengthAsInteger());
        setShadowColor(source.getShadowColor());
        setConvertHand(source.getConvertHandAsBoolean());
        setConvertZenkaku(source.getConvertZenkakuAsBoolean());
        setConvertKanji(source.getConvertKanjiAsBoolean());
        setBalanceMode(source.getBalanceMode());
        setLineBreak(source.getLineBreak());
        setWriteMode(source.getWriteMode());
        // Copying ends here. Content and id are copied with everything else, so a clone has the
        // same id as its source unless the caller changes it afterwards.
        setFontAngle(source.getFontAngleAsInteger());
    }

    // W3C Document setup method
    public void setup(Document doc) { 
        // Reads the root element only, the same as the Document constructor.
        setup(doc.getDocumentElement()); 
    }

    // W3C Element setup method
    public void setup(Element element) { 
        // Every field is reassigned from the element. Calling setup on an existing TextBox
        // therefore replaces all earlier values. An attribute missing from the element gets
        // whatever URelaxer returns for it, and the old value is not kept.
        init(element); 
    }

    // PushBack RStack setup method
    public void setup(RStack stack) { 
        // popElement removes the head element from the shared stack, so this call advances it for
        // every later reader. Call isMatch(stack) first if the head might not be a TextBox.
        init(stack.popElement()); 
    }

    // Parsing and setup Attributes and Contents
    private void init(Element element) {

        new RStack(element);

        // Process Content
        content_ = URelaxer.getElementPropertyAsString(element);
        // Process Id
        id_ = URelaxer.getAttributePropertyAsString(element, "id");
        // Process Family
        family_ = URelaxer.getAttributePropertyAsString(element, "family");
        // Process FontSize
        fontSize_ = URelaxer.getAttributePropertyAsFloatObject(element, "fontSize");
        // Process FontSizeUnit
        fontSizeUnit_ = URelaxer.getAttributePropertyAsString(element, "fontSizeUnit");
        // Process Bold
        bold_ = URelaxer.getAttributePropertyAsBooleanObject(element, "bold");
        // Process Italic
        italic_ = URelaxer.getAttributePropertyAsBooleanObject(element, "italic");
        // Process FontColor
        fontColor_ = URelaxer.getAttributePropertyAsString(element, "fontColor");
        // Process SizeAdjust
        sizeAdjust_ = URelaxer.getAttributePropertyAsFloatObject(element, "sizeAdjust");
        // Process WordSpacing
        wordSpacing_ = URelaxer.getAttributePropertyAsFloatObject(element, "wordSpacing");
        // Process WordSpacingUnit
        wordSpacingUnit_ = URelaxer.getAttributePropertyAsString(element, "wordSpacingUnit");
        // Process LetterSpacing
        letterSpacing_ = URelaxer.getAttributePropertyAsFloatObject(element, "letterSpacing");
        // Process LetterSpacingUnit
        letterSpacingUnit_ = URelaxer.getAttributePropertyAsString(element, "letterSpacingUnit");
        // Process LineHeight
        lineHeight_ = URelaxer.getAttributePropertyAsDoubleObject(element, "lineHeight");
        // Process LineHeightUnit
        lineHeightUnit_ = URelaxer.getAttributePropertyAsString(element, "lineHeightUnit");
        // Process Decoration
        decoration_ = URelaxer.getAttributePropertyAsString(element, "decoration");
        // Process BackgroundColor
        backgroundColor_ = URelaxer.getAttributePropertyAsString(element, "backgroundColor");
        // Process Padding
        padding_ = URelaxer.getAttributePropertyAsString(element, "padding");
        // Process PaddingUnit
        paddingUnit_ = URelaxer.getAttributePropertyAsString(element, "paddingUnit");
        // Process Align
        align_ = URelaxer.getAttributePropertyAsString(element, "align");
        // Process Valign
        valign_ = URelaxer.getAttributePropertyAsString(element, "valign");
        // Process Even
        even_ = URelaxer.getAttributePropertyAsString(element, "even");
        // Process ShadowStrength
        shadowStrength_ = URelaxer.getAttributePropertyAsIntObject(element, "shadowStrength");
        // Process ShadowColor
        shadowColor_ = URelaxer.getAttributePropertyAsString(element, "shadowColor");
        // Process ConvertHand
        convertHand_ = URelaxer.getAttributePropertyAsBooleanObject(element, "convertHand");
        // Process ConvertZenkaku
        convertZenkaku_ = URelaxer.getAttributePropertyAsBooleanObject(element, "convertZenkaku");
        // Process ConvertKanji
        convertKanji_ = URelaxer.getAttributePropertyAsBooleanObject(element, "convertKanji");
        // Process BalanceMode
        balanceMode_ = URelaxer.getAttributePropertyAsString(element, "balanceMode");
        // Process LineBreak
        lineBreak_ = URelaxer.getAttributePropertyAsString(element, "lineBreak");
        // Process WriteMode
        writeMode_ = URelaxer.getAttributePropertyAsString(element, "writeMode");
        // Process FontAngle
        fontAngle_ = URelaxer.getAttributePropertyAsIntObject(element, "fontAngle");

    }

    // clone
    public Object clone() {
        // Builds the copy through the copy constructor instead of Object.clone, so there is no
        // CloneNotSupportedException path. The fields are Strings and boxed values, which are
        // immutable, so sharing them between the two instances cannot let one change the other.
        return new TextBox(this);
    }

    // W3C Document makeElement method
    public void makeElement(Node parent) {

        Document doc;
        // Under DOM, getOwnerDocument on a Document returns null, so a Document parent must be
        // used directly. Any other node gives its owner document. Either way a Document is needed,
        // because createElement is a Document method.
        if (parent instanceof Document) {
            doc = (Document)parent;
        } else {
            doc = parent.getOwnerDocument();
        }
        // The tag name is written literally here, in isMatch and in the three makeTextElement
        // overloads. A rename has to change all of them together, or parsing and matching will
        // stop agreeing with output.
        Element element = doc.createElement("TextBox");
        // Make contents
        URelaxer.setElementPropertyByString(element, content_);
        // id_ starts as an empty string, not null, so a TextBox from the no-argument constructor
        // passes this check and writes an id attribute. Only a null id, for example after
        // setId(null), leaves the attribute out.
        if ( id_ != null) {
            URelaxer.setAttributePropertyByString(element, "id", id_);
        }
        if ( family_ != null) {
            URelaxer.setAttributePropertyByString(element, "family", family_);
        }
        // Numbers and flags go through typed URelaxer setters that take the boxed field. The null
        // guard in front of each one is the only thing keeping unset values out of the element.
        // Without a guard, null would reach the setter.
        if ( fontSize_ != null) {
            URelaxer.setAttributePropertyByFloat(element, "fontSize", fontSize_);
        }
        if ( fontSizeUnit_ != null) {
            URelaxer.setAttributePropertyByString(element, "fontSizeUnit", fontSizeUnit_);
        }
        if ( bold_ != null) {
            URelaxer.setAttributePropertyByBoolean(element, "bold", bold_);
        }
        if ( italic_ != null) {
            URelaxer.setAttributePropertyByBoolean(element, "italic", italic_);
        }
        if ( fontColor_ != null) {
            URelaxer.setAttributePropertyByString(element, "fontColor", fontColor_);
        }
        if ( sizeAdjust_ != null) {
            URelaxer.setAttributePropertyByFloat(element, "sizeAdjust", sizeAdjust_);
        }
        if ( wordSpacing_ != null) {
            URelaxer.setAttributePropertyByFloat(element, "wordSpacing", wordSpacing_);
        }
        if ( wordSpacingUnit_ != null) {
            URelaxer.setAttributePropertyByString(element, "wordSpacingUnit", wordSpacingUnit_);
        }
        if ( letterSpacing_ != null) {
            URelaxer.setAttributePropertyByFloat(element, "letterSpacing", letterSpacing_);
        }
        if ( letterSpacingUnit_ != null) {
            URelaxer.setAttributePropertyByString(element, "letterSpacingUnit", letterSpacingUnit_);
        }
        // lineHeight_ uses the Double setter, while the other measures use the Float one. Changing
        // the field's type means changing this call, init, the copy and the parser in
        // setLineHeightByString together.
        if ( lineHeight_ != null) {
            URelaxer.setAttributePropertyByDouble(element, "lineHeight", lineHeight_);
        }
        if ( lineHeightUnit_ != null) {
            URelaxer.setAttributePropertyByString(element, "lineHeightUnit", lineHeightUnit_);
        }
        if ( decoration_ != null) {
            URelaxer.setAttributePropertyByString(element, "decoration", decoration_);
        }
        if ( backgroundColor_ != null) {
            URelaxer.setAttributePropertyByString(element, "backgroundColor", backgroundColor_);
        }
        if ( padding_ != null) {
            URelaxer.setAttributePropertyByString(element, "padding", padding_);
        }
        if ( paddingUnit_ != null) {
            URelaxer.setAttributePropertyByString(element, "paddingUnit", paddingUnit_);
        }
        if ( align_ != null) {
            URelaxer.setAttributePropertyByString(element, "align", align_);
        }
        if ( valign_ != null) {
            URelaxer.setAttributePropertyByString(element, "valign", valign_);
        }
        if ( even_ != null) {
            URelaxer.setAttributePropertyByString(element, "even", even_);
        }
        // shadowStrength_ and fontAngle_ are the two Integer fields. They are written through the
        // int setter only after the null check, so the -1 sentinel of the primitive getters never
        // reaches the element.
        if ( shadowStrength_ != null) {
            URelaxer.setAttributePropertyByInt(element, "shadowStrength", shadowStrength_);
        }
        if ( shadowColor_ != null) {
            URelaxer.setAttributePropertyByString(element, "shadowColor", shadowColor_);
        }
        if ( convertHand_ != null) {
            URelaxer.setAttributePropertyByBoolean(element, "convertHand", convertHand_);
        }
        if ( convertZenkaku_ != null) {
            URelaxer.setAttributePropertyByBoolean(element, "convertZenkaku", convertZenkaku_);
        }
        if ( convertKanji_ != null) {
            URelaxer.setAttributePropertyByBoolean(element, "convertKanji", convertKanji_);
        }
        if ( balanceMode_ != null) {
            URelaxer.setAttributePropertyByString(element, "balanceMode", balanceMode_);
        }
        if ( lineBreak_ != null) {
            URelaxer.setAttributePropertyByString(element, "lineBreak", lineBreak_);
        }
        if ( writeMode_ != null) {
            URelaxer.setAttributePropertyByString(element, "writeMode", writeMode_);
        }
        if ( fontAngle_ != null) {
            URelaxer.setAttributePropertyByInt(element, "fontAngle", fontAngle_);
        }
        // The element is appended only after all its attributes are set. Appended to a Document,
        // it becomes the document element. Under DOM, a Document that already has a document
        // element rejects a second one with a DOMException.
        parent.appendChild(element);
    }

    // Setup method using File
    public void setup(File file) 
            throws IOException, SAXException, ParserConfigurationException {
        // The File goes to a URI and then a URL, so parsing shares the URL path. toURI makes the
        // path absolute and escapes characters such as spaces, which a URL built from the path by
        // hand would not.
        URI uri = file.toURI();
        setup(uri.toURL());
    }

    // Setup method using URI
    public void setup(String uri)
            throws IOException, SAXException, ParserConfigurationException {
        // The string is read as a file system path, not as a URI.
        setup(UJAXP.getDocument(uri, 0));
    }

    // Setup method using URL
    public void setup(URL url)
            throws IOException, SAXException, ParserConfigurationException {
        // Every getDocument call in this class passes the same 0 as its second argument. Keep the
        // overloads in step if one of them changes.
        setup(UJAXP.getDocument(url, 0));
    }

    // Setup method using InputStream
    public void setup(InputStream in)
            throws IOException, SAXException, ParserConfigurationException {
        // The stream is parsed to a Document and then its root element goes to init. Any exception
        // from parsing leaves every field as it was, because no setter has run yet.
        setup(UJAXP.getDocument(in, 0));
    }

    // Setup method using InputSource
    public void setup(InputSource is)
            throws IOException, SAXException, ParserConfigurationException {
        // Same two-step flow as the other source overloads: parse fully, then read the root
        // element. A failure part way through parsing changes no fields.
        setup(UJAXP.getDocument(is, 0));
    }

    // Setup method using Reader
    public void setup(Reader reader)
            throws IOException, SAXException, ParserConfigurationException {
        // Parsing finishes before any field is assigned, so a malformed document does not leave
        // this instance half overwritten.
        setup(UJAXP.getDocument(reader, 0));
    }

    // W3C Document makeDocument method
    public Document makeDocument() throws ParserConfigurationException {
        // The new document gets this TextBox as its root, because makeElement appends directly to
        // a Document parent. The element is created by that same document, so it does not need
        // importing.
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    // Content property accessor
    public final String getContent() {
        return content_;
    }

    // Content property accessor
    public final void setContent(String content) {
        this.content_ = content;
    }

    // Id attribute accessor
    public final String getId() {
        return id_;
    }

    // Id attribute accessor
    public final void setId(String id) {
        this.id_ = id;
    }

    // Family property accessor
    public final String getFamily() {
        return family_;
    }

    // Family property accessor
    public final void setFamily(String family) {
        this.family_ = family;
    }

    // FontSize property accessor
    public float getFontSize() {
        // An unset size reads as Float.NaN, which is unequal to everything, itself included. For
        // example, getFontSize() == getFontSize() is false when unset. Test with checkFontSize or
        // Float.isNaN instead of comparing.
        if (fontSize_ == null) return Float.NaN;
        return fontSize_.floatValue();
    }

    // FontSize property accessor
    public float getFontSize(float fontSize) {
        // Caller-supplied fallback. With nothing stored, getFontSize(12f) returns 12f; with 10.5
        // stored it returns 10.5 and ignores the argument.
        if (fontSize_ == null) return fontSize;
        return fontSize_.floatValue();
    }

    // FontSize property accessor
    public Float getFontSizeAsFloat() {
        // Returns the field itself, null when unset. setup(TextBox) relies on this to copy
        // absence.
        return fontSize_;
    }

    // FontSize property accessor
    public boolean checkFontSize() {
        // True whenever a value is stored, including a stored NaN, which getFontSize alone could
        // not tell apart from unset.
        if (fontSize_ != null) return true;
        return false;
    }

    // FontSize property accessor
    public void setFontSize(float fontSize) {
        // Always stores a non-null value. After this call the attribute is written out, even if
        // the value is 0 or NaN.
        this.fontSize_ = new Float(fontSize);
    }

    /**
     * Passing null unsets the size so it drops out of all output. This is the setter that can
     * clear it; setup can also clear it when the source lacks the attribute.
     */
    public void setFontSize(Float fontSize) {
        this.fontSize_ = fontSize;
    }

    // FontSizeUnit attribute accessor
    public final String getFontSizeUnit() {
        return fontSizeUnit_;
    }

    // FontSizeUnit attribute accessor
    public final void setFontSizeUnit(String fontSizeUnit) {
        this.fontSizeUnit_ = fontSizeUnit;
    }

    // Bold property accessor
    public boolean getBold() {
        // Unset reads as false, so getBold() alone cannot tell "not bold" from "not specified".
        // checkBold and getBoldAsBoolean keep that difference. The text writers call this only
        // after their null check.
        if (bold_ == null) return false;
        return bold_.booleanValue();
    }

    // Bold property accessor
    public boolean getBold(boolean bold) {
        // getBold(true) returns true when nothing is stored, which lets a caller supply its own
        // default. A stored false still wins over the argument.
        if (bold_ == null) return bold;
        return bold_.booleanValue();
    }

    // Bold property accessor
    public Boolean getBoldAsBoolean() {
        return bold_;
    }

    // Bold property accessor
    public boolean checkBold() {
        if (bold_ != null) return true;
        return false;
    }

    // Bold property accessor
    public void setBold(boolean bold) {
        // Stores a non-null flag, so even false is then written as bold="false" by makeElement and
        // the text writers.
        this.bold_ = new Boolean(bold);
    }

    /**
     * null clears the flag, and the bold attribute is then omitted from output.
     */
    public void setBold(Boolean bold) {
        this.bold_ = bold;
    }

    // Italic property accessor
    public boolean getItalic() {
        // Same rule as bold: an unset italic flag reads as false. Use checkItalic to tell "not
        // italic" from "not specified".
        if (italic_ == null) return false;
        return italic_.booleanValue();
    }

    // Italic property accessor
    public boolean getItalic(boolean italic) {
        if (italic_ == null) return italic;
        return italic_.booleanValue();
    }

    // Italic property accessor
    public Boolean getItalicAsBoolean() {
        return italic_;
    }

    // Italic property accessor
    public boolean checkItalic() {
        if (italic_ != null) return true;
        return false;
    }

    // Italic property accessor
    public void setItalic(boolean italic) {
        this.italic_ = new Boolean(italic);
    }

    public void setItalic(Boolean italic) {
        this.italic_ = italic;
    }

    // FontColor property accessor
    public final String getFontColor() {
        return fontColor_;
    }

    // FontColor property accessor
    public final void setFontColor(String fontColor) {
        this.fontColor_ = fontColor;
    }

    // SizeAdjust property accessor
    public float getSizeAdjust() {
        // Unset reads as Float.NaN, as for the other Float measures. Arithmetic on the result then
        // gives NaN, so check with checkSizeAdjust before using it.
        if (sizeAdjust_ == null) return Float.NaN;
        return sizeAdjust_.floatValue();
    }

    // SizeAdjust property accessor
    public float getSizeAdjust(float sizeAdjust) {
        if (sizeAdjust_ == null) return sizeAdjust;
        return sizeAdjust_.floatValue();
    }

    // SizeAdjust property accessor
    public Float getSizeAdjustAsFloat() {
        return sizeAdjust_;
    }

    // SizeAdjust property accessor
    public boolean checkSizeAdjust() {
        if (sizeAdjust_ != null) return true;
        return false;
    }

    // SizeAdjust property accessor
    public void setSizeAdjust(float sizeAdjust) {
        this.sizeAdjust_ = new Float(sizeAdjust);
    }

    public void setSizeAdjust(Float sizeAdjust) {
        this.sizeAdjust_ = sizeAdjust;
    }

    // WordSpacing property accessor
    public float getWordSpacing() {
        // Unset word spacing reads as Float.NaN. The one-argument overload below lets a caller
        // pick a usable default such as 0f instead.
        if (wordSpacing_ == null) return Float.NaN;
        return wordSpacing_.floatValue();
    }

    // WordSpacing property accessor
    public float getWordSpacing(float wordSpacing) {
        if (wordSpacing_ == null) return wordSpacing;
        return wordSpacing_.floatValue();
    }

    // WordSpacing property accessor
    public Float getWordSpacingAsFloat() {
        return wordSpacing_;
    }

    // WordSpacing property accessor
    public boolean checkWordSpacing() {
        if (wordSpacing_ != null) return true;
        return false;
    }

    // WordSpacing property accessor
    public void setWordSpacing(float wordSpacing) {
        this.wordSpacing_ = new Float(wordSpacing);
    }

    public void setWordSpacing(Float wordSpacing) {
        this.wordSpacing_ = wordSpacing;
    }

    // WordSpacingUnit attribute accessor
    public final String getWordSpacingUnit() {
        return wordSpacingUnit_;
    }

    // WordSpacingUnit attribute accessor
    public final void setWordSpacingUnit(String wordSpacingUnit) {
        this.wordSpacingUnit_ = wordSpacingUnit;
    }

    // LetterSpacing property accessor
    public float getLetterSpacing() {
        // Unset letter spacing reads as Float.NaN. checkLetterSpacing is the way to tell a stored
        // value apart from absence.
        if (letterSpacing_ == null) return Float.NaN;
        return letterSpacing_.floatValue();
    }

    // LetterSpacing property accessor
    public float getLetterSpacing(float letterSpacing) {
        if (letterSpacing_ == null) return letterSpacing;
        return letterSpacing_.floatValue();
    }

    // LetterSpacing property accessor
    public Float getLetterSpacingAsFloat() {
        return letterSpacing_;
    }

    // LetterSpacing property accessor
    public boolean checkLetterSpacing() {
        if (letterSpacing_ != null) return true;
        return false;
    }

    // LetterSpacing property accessor
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing_ = new Float(letterSpacing);
    }

    public void setLetterSpacing(Float letterSpacing) {
        this.letterSpacing_ = letterSpacing;
    }

    // LetterSpacingUnit attribute accessor
    public final String getLetterSpacingUnit() {
        return letterSpacingUnit_;
    }

    // LetterSpacingUnit attribute accessor
    public final void setLetterSpacingUnit(String letterSpacingUnit) {
        this.letterSpacingUnit_ = letterSpacingUnit;
    }

    // LineHeight property accessor
    public double getLineHeight() {
        // Line height is the one measure held as a Double, so its sentinel is Double.NaN rather
        // than Float.NaN. Its string parser is Double.parseDouble.
        if (lineHeight_ == null) return Double.NaN;
        return lineHeight_.doubleValue();
    }

    // LineHeight property accessor
    public double getLineHeight(double lineHeight) {
        if (lineHeight_ == null) return lineHeight;
        return lineHeight_.doubleValue();
    }

    // LineHeight property accessor
    public Double getLineHeightAsDouble() {
        return lineHeight_;
    }

    // LineHeight property accessor
    public boolean checkLineHeight() {
        if (lineHeight_ != null) return true;
        return false;
    }

    // LineHeight property accessor
    public void setLineHeight(double lineHeight) {
        this.lineHeight_ = new Double(lineHeight);
    }

    public void setLineHeight(Double lineHeight) {
        this.lineHeight_ = lineHeight;
    }

    // LineHeightUnit attribute accessor
    public final String getLineHeightUnit() {
        return lineHeightUnit_;
    }

    // LineHeightUnit attribute accessor
    public final void setLineHeightUnit(String lineHeightUnit) {
        this.lineHeightUnit_ = lineHeightUnit;
    }

    // Decoration property accessor
    public final String getDecoration() {
        return decoration_;
    }

    // Decoration property accessor
    public final void setDecoration(String decoration) {
        this.decoration_ = decoration;
    }

    // BackgroundColor property accessor
    public final String getBackgroundColor() {
        return backgroundColor_;
    }

    // BackgroundColor property accessor
    public final void setBackgroundColor(String backgroundColor) {
        this.backgroundColor_ = backgroundColor;
    }

    // Padding attribute accessor
    public final String getPadding() {
        return padding_;
    }

    // Padding attribute accessor
    public final void setPadding(String padding) {
        this.padding_ = padding;
    }

    // PaddingUnit attribute accessor
    public final String getPaddingUnit() {
        return paddingUnit_;
    }

    // PaddingUnit attribute accessor
    public final void setPaddingUnit(String paddingUnit) {
        this.paddingUnit_ = paddingUnit;
    }

    // Align property accessor
    public final String getAlign() {
        return align_;
    }

    // Align property accessor
    public final void setAlign(String align) {
        this.align_ = align;
    }

    // Valign property accessor
    public final String getValign() {
        return valign_;
    }

    // Valign property accessor
    public final void setValign(String valign) {
        this.valign_ = valign;
    }

    // Even property accessor
    public final String getEven() {
        return even_;
    }

    // Even property accessor
    public final void setEven(String even) {
        this.even_ = even;
    }

    // ShadowStrength property accessor
    public int getShadowStrength() {
        // Unset strength reads as -1, but -1 can also be stored. After setShadowStrength(-1),
        // getShadowStrength() returns the same -1, so only checkShadowStrength tells the two
        // apart.
        if (shadowStrength_ == null) return -1;
        return shadowStrength_.intValue();
    }

    // ShadowStrength property accessor
    public int getShadowStrength(int shadowStrength) {
        // getShadowStrength(0) returns 0 when nothing is stored and the stored value otherwise,
        // for example 3 if the element held shadowStrength="3".
        if (shadowStrength_ == null) return shadowStrength;
        return shadowStrength_.intValue();
    }

    // ShadowStrength property accessor
    public Integer getShadowStrengthAsInteger() {
        return shadowStrength_;
    }

    // ShadowStrength property accessor
    public boolean checkShadowStrength() {
        if (shadowStrength_ != null) return true;
        return false;
    }

    // ShadowStrength property accessor
    public void setShadowStrength(int shadowStrength) {
        this.shadowStrength_ = new Integer(shadowStrength);
    }

    public void setShadowStrength(Integer shadowStrength) {
        this.shadowStrength_ = shadowStrength;
    }

    // ShadowColor property accessor
    public final String getShadowColor() {
        return shadowColor_;
    }

    // ShadowColor property accessor
    public final void setShadowColor(String shadowColor) {
        this.shadowColor_ = shadowColor;
    }

    // ConvertHand property accessor
    public boolean getConvertHand() {
        // Unset reads as false, the same as the other flags. The conversion flags can still be
        // told apart from absence with checkConvertHand.
        if (convertHand_ == null) return false;
        return convertHand_.booleanValue();
    }

    // ConvertHand property accessor
    public boolean getConvertHand(boolean convertHand) {
        if (convertHand_ == null) return convertHand;
        return convertHand_.booleanValue();
    }

    // ConvertHand property accessor
    public Boolean getConvertHandAsBoolean() {
        return convertHand_;
    }

    // ConvertHand property accessor
    public boolean checkConvertHand() {
        if (convertHand_ != null) return true;
        return false;
    }

    // ConvertHand property accessor
    public void setConvertHand(boolean convertHand) {
        this.convertHand_ = new Boolean(convertHand);
    }

    public void setConvertHand(Boolean convertHand) {
        this.convertHand_ = convertHand;
    }

    // ConvertZenkaku property accessor
    public boolean getConvertZenkaku() {
        // Unset reads as false. A caller wanting a different default for an unset flag should use
        // getConvertZenkaku(boolean).
        if (convertZenkaku_ == null) return false;
        return convertZenkaku_.booleanValue();
    }

    // ConvertZenkaku property accessor
    public boolean getConvertZenkaku(boolean convertZenkaku) {
        if (convertZenkaku_ == null) return convertZenkaku;
        return convertZenkaku_.booleanValue();
    }

    // ConvertZenkaku property accessor
    public Boolean getConvertZenkakuAsBoolean() {
        return convertZenkaku_;
    }

    // ConvertZenkaku property accessor
    public boolean checkConvertZenkaku() {
        if (convertZenkaku_ != null) return true;
        return false;
    }

    // ConvertZenkaku property accessor
    public void setConvertZenkaku(boolean convertZenkaku) {
        this.convertZenkaku_ = new Boolean(convertZenkaku);
    }

    public void setConvertZenkaku(Boolean convertZenkaku) {
        this.convertZenkaku_ = convertZenkaku;
    }

    // ConvertKanji property accessor
    public boolean getConvertKanji() {
        // Unset reads as false. Only checkConvertKanji or the boxed getter shows whether the
        // element carried the attribute at all.
        if (convertKanji_ == null) return false;
        return convertKanji_.booleanValue();
    }

    // ConvertKanji property accessor
    public boolean getConvertKanji(boolean convertKanji) {
        if (convertKanji_ == null) return convertKanji;
        return convertKanji_.booleanValue();
    }

    // ConvertKanji property accessor
    public Boolean getConvertKanjiAsBoolean() {
        return convertKanji_;
    }

    // ConvertKanji property accessor
    public boolean checkConvertKanji() {
        if (convertKanji_ != null) return true;
        return false;
    }

    // ConvertKanji property accessor
    public void setConvertKanji(boolean convertKanji) {
        this.convertKanji_ = new Boolean(convertKanji);
    }

    public void setConvertKanji(Boolean convertKanji) {
        this.convertKanji_ = convertKanji;
    }

    // BalanceMode property accessor
    public final String getBalanceMode() {
        return balanceMode_;
    }

    // BalanceMode property accessor
    public final void setBalanceMode(String balanceMode) {
        this.balanceMode_ = balanceMode;
    }

    // LineBreak property accessor
    public final String getLineBreak() {
        return lineBreak_;
    }

    // LineBreak property accessor
    public final void setLineBreak(String lineBreak) {
        this.lineBreak_ = lineBreak;
    }

    // WriteMode property accessor
    public final String getWriteMode() {
        return writeMode_;
    }

    // WriteMode property accessor
    public final void setWriteMode(String writeMode) {
        this.writeMode_ = writeMode;
    }

    // FontAngle property accessor
    public int getFontAngle() {
        // Like shadow strength, -1 is both the unset sentinel and a storable angle, so
        // checkFontAngle is needed to tell them apart.
        if (fontAngle_ == null) return -1;
        return fontAngle_.intValue();
    }

    // FontAngle property accessor
    public int getFontAngle(int fontAngle) {
        if (fontAngle_ == null) return fontAngle;
        return fontAngle_.intValue();
    }

    // FontAngle property accessor
    public Integer getFontAngleAsInteger() {
        return fontAngle_;
    }

    // FontAngle property accessor
    public boolean checkFontAngle() {
        if (fontAngle_ != null) return true;
        return false;
    }

    // FontAngle property accessor
    public void setFontAngle(int fontAngle) {
        this.fontAngle_ = new Integer(fontAngle);
    }

    public void setFontAngle(Integer fontAngle) {
        this.fontAngle_ = fontAngle;
    }

    /**
     * TextDocumentを作成
     * @return TextDocument
     */
    public String makeTextDocument() {
        // Builds the whole element into a StringBuffer and returns it as a String. Unlike
        // makeDocument it needs no parser, and the output is only the TextBox element, with no XML
        // declaration in front.
        StringBuffer builder = new StringBuffer();
        makeTextElement(builder);
        return new String(builder);
    }

    /**
     * TextElementを作成
     * @param builder StringBuffer
     */
    public void makeTextElement(StringBuffer builder) {
        // Attributes appear in a fixed field order, each only when its field is non-null, matching
        // makeElement's guards. The three makeTextElement overloads differ only in the sink they
        // write to, so a change to one has to be repeated in the others.
        builder.append("<TextBox");
        if ( id_ != null) {
            // String values pass through escapeAttrQuot because they sit inside double quotes. The
            // numeric and flag values below are written without escaping.
            builder.append(" id=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getId())) + "\"");
        }
        if ( family_ != null) {
            builder.append(" family=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getFamily())) + "\"");
        }
        if ( fontSize_ != null) {
            // The primitive getter is used only after the null guard, so the NaN fallback is never
            // formatted here. What gets written is URelaxer's text for the stored float.
            builder.append(" fontSize=" + "\""+ URelaxer.getString(this.getFontSize()) + "\"");
        }
        if ( fontSizeUnit_ != null) {
            builder.append(" fontSizeUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getFontSizeUnit())) + "\"");
        }
        if ( bold_ != null) {
            // The guard proves bold_ is set, so getBold cannot fall back to false. A stored false
            // is written as its own value.
            builder.append(" bold=" + "\""+ URelaxer.getString(this.getBold()) + "\"");
        }
        if ( italic_ != null) {
            builder.append(" italic=" + "\""+ URelaxer.getString(this.getItalic()) + "\"");
        }
        if ( fontColor_ != null) {
            builder.append(" fontColor=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getFontColor())) + "\"");
        }
        if ( sizeAdjust_ != null) {
            builder.append(" sizeAdjust=" + "\""+ URelaxer.getString(this.getSizeAdjust()) + "\"");
        }
        if ( wordSpacing_ != null) {
            builder.append(" wordSpacing=" + "\""+ URelaxer.getString(this.getWordSpacing()) + "\"");
        }
        if ( wordSpacingUnit_ != null) {
            builder.append(" wordSpacingUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getWordSpacingUnit())) + "\"");
        }
        if ( letterSpacing_ != null) {
            builder.append(" letterSpacing=" + "\""+ URelaxer.getString(this.getLetterSpacing()) + "\"");
        }
        if ( letterSpacingUnit_ != null) {
            builder.append(" letterSpacingUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getLetterSpacingUnit())) + "\"");
        }
        if ( lineHeight_ != null) {
            builder.append(" lineHeight=" + "\""+ URelaxer.getString(this.getLineHeight()) + "\"");
        }
        if ( lineHeightUnit_ != null) {
            builder.append(" lineHeightUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getLineHeightUnit())) + "\"");
        }
        if ( decoration_ != null) {
            builder.append(" decoration=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getDecoration())) + "\"");
        }
        if ( backgroundColor_ != null) {
            builder.append(" backgroundColor=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getBackgroundColor())) + "\"");
        }
        if ( padding_ != null) {
            builder.append(" padding=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getPadding())) + "\"");
        }
        if ( paddingUnit_ != null) {
            builder.append(" paddingUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getPaddingUnit())) + "\"");
        }
        if ( align_ != null) {
            builder.append(" align=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getAlign())) + "\"");
        }
        if ( valign_ != null) {
            builder.append(" valign=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getValign())) + "\"");
        }
        if ( even_ != null) {
            builder.append(" even=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getEven())) + "\"");
        }
        if ( shadowStrength_ != null) {
            // The -1 fallback of getShadowStrength cannot appear here, because this branch runs
            // only when a strength is stored.
            builder.append(" shadowStrength=" + "\""+ URelaxer.getString(this.getShadowStrength()) + "\"");
        }
        if ( shadowColor_ != null) {
            builder.append(" shadowColor=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getShadowColor())) + "\"");
        }
        if ( convertHand_ != null) {
            builder.append(" convertHand=" + "\""+ URelaxer.getString(this.getConvertHand()) + "\"");
        }
        if ( convertZenkaku_ != null) {
            builder.append(" convertZenkaku=" + "\""+ URelaxer.getString(this.getConvertZenkaku()) + "\"");
        }
        if ( convertKanji_ != null) {
            builder.append(" convertKanji=" + "\""+ URelaxer.getString(this.getConvertKanji()) + "\"");
        }
        if ( balanceMode_ != null) {
            builder.append(" balanceMode=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getBalanceMode())) + "\"");
        }
        if ( lineBreak_ != null) {
            builder.append(" lineBreak=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getLineBreak())) + "\"");
        }
        if ( writeMode_ != null) {
            builder.append(" writeMode=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getWriteMode())) + "\"");
        }
        if ( fontAngle_ != null) {
            builder.append(" fontAngle=" + "\""+ URelaxer.getString(this.getFontAngle()) + "\"");
        }
        // The start tag is always closed and followed by an end tag, even when there is no
        // content, so the output is never a self-closing element. Content between the tags uses
        // escapeCharData, not escapeAttrQuot, because it is not inside a quoted attribute.
        builder.append(">");
        // Make contents
        builder.append(URelaxer.escapeCharData(URelaxer.getString(this.getContent())));
        builder.append("</TextBox>");
    }

    /**
     * TextElementを作成
     * @param writer Writer
     */
    public void makeTextElement(Writer writer) throws IOException {
        // Writes the same markup as the StringBuffer overload, piece by piece, straight to the
        // writer. An IOException part way through leaves a partial element in the writer. Nothing
        // here flushes or closes it.
        writer.write("<TextBox");
        if ( id_ != null) {
            writer.write(" id=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getId())) + "\"");
        }
        if ( family_ != null) {
            writer.write(" family=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getFamily())) + "\"");
        }
        if ( fontSize_ != null) {
            writer.write(" fontSize=" + "\""+ URelaxer.getString(this.getFontSize()) + "\"");
        }
        if ( fontSizeUnit_ != null) {
            writer.write(" fontSizeUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getFontSizeUnit())) + "\"");
        }
        if ( bold_ != null) {
            writer.write(" bold=" + "\""+ URelaxer.getString(this.getBold()) + "\"");
        }
        if ( italic_ != null) {
            writer.write(" italic=" + "\""+ URelaxer.getString(this.getItalic()) + "\"");
        }
        if ( fontColor_ != null) {
            writer.write(" fontColor=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getFontColor())) + "\"");
        }
        if ( sizeAdjust_ != null) {
            writer.write(" sizeAdjust=" + "\""+ URelaxer.getString(this.getSizeAdjust()) + "\"");
        }
        if ( wordSpacing_ != null) {
            writer.write(" wordSpacing=" + "\""+ URelaxer.getString(this.getWordSpacing()) + "\"");
        }
        if ( wordSpacingUnit_ != null) {
            writer.write(" wordSpacingUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getWordSpacingUnit())) + "\"");
        }
        if ( letterSpacing_ != null) {
            writer.write(" letterSpacing=" + "\""+ URelaxer.getString(this.getLetterSpacing()) + "\"");
        }
        if ( letterSpacingUnit_ != null) {
            writer.write(" letterSpacingUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getLetterSpacingUnit())) + "\"");
        }
        if ( lineHeight_ != null) {
            writer.write(" lineHeight=" + "\""+ URelaxer.getString(this.getLineHeight()) + "\"");
        }
        if ( lineHeightUnit_ != null) {
            writer.write(" lineHeightUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getLineHeightUnit())) + "\"");
        }
        if ( decoration_ != null) {
            writer.write(" decoration=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getDecoration())) + "\"");
        }
        if ( backgroundColor_ != null) {
            writer.write(" backgroundColor=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getBackgroundColor())) + "\"");
        }
        if ( padding_ != null) {
            writer.write(" padding=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getPadding())) + "\"");
        }
        if ( paddingUnit_ != null) {
            writer.write(" paddingUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getPaddingUnit())) + "\"");
        }
        if ( align_ != null) {
            writer.write(" align=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getAlign())) + "\"");
        }
        if ( valign_ != null) {
            writer.write(" valign=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getValign())) + "\"");
        }
        if ( even_ != null) {
            writer.write(" even=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getEven())) + "\"");
        }
        if ( shadowStrength_ != null) {
            writer.write(" shadowStrength=" + "\""+ URelaxer.getString(this.getShadowStrength()) + "\"");
        }
        if ( shadowColor_ != null) {
            writer.write(" shadowColor=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getShadowColor())) + "\"");
        }
        if ( convertHand_ != null) {
            writer.write(" convertHand=" + "\""+ URelaxer.getString(this.getConvertHand()) + "\"");
        }
        if ( convertZenkaku_ != null) {
            writer.write(" convertZenkaku=" + "\""+ URelaxer.getString(this.getConvertZenkaku()) + "\"");
        }
        if ( convertKanji_ != null) {
            writer.write(" convertKanji=" + "\""+ URelaxer.getString(this.getConvertKanji()) + "\"");
        }
        if ( balanceMode_ != null) {
            writer.write(" balanceMode=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getBalanceMode())) + "\"");
        }
        if ( lineBreak_ != null) {
            writer.write(" lineBreak=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getLineBreak())) + "\"");
        }
        if ( writeMode_ != null) {
            writer.write(" writeMode=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getWriteMode())) + "\"");
        }
        if ( fontAngle_ != null) {
            writer.write(" fontAngle=" + "\""+ URelaxer.getString(this.getFontAngle()) + "\"");
        }
        writer.write(">");
        // Make contents
        writer.write(URelaxer.escapeCharData(URelaxer.getString(this.getContent())));
        writer.write("</TextBox>");
    }

    /**
     * TextElementを作成
     * @param writer PrintWriter
     */
    public void makeTextElement(PrintWriter writer) {
        // PrintWriter never throws IOException; it records errors, which the caller reads with
        // checkError. A failed write here therefore returns normally.
        writer.print("<TextBox");
        if ( id_ != null) {
            writer.print(" id=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getId())) + "\"");
        }
        if ( family_ != null) {
            writer.print(" family=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getFamily())) + "\"");
        }
        if ( fontSize_ != null) {
            writer.print(" fontSize=" + "\""+ URelaxer.getString(this.getFontSize()) + "\"");
        }
        if ( fontSizeUnit_ != null) {
            writer.print(" fontSizeUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getFontSizeUnit())) + "\"");
        }
        if ( bold_ != null) {
            writer.print(" bold=" + "\""+ URelaxer.getString(this.getBold()) + "\"");
        }
        if ( italic_ != null) {
            writer.print(" italic=" + "\""+ URelaxer.getString(this.getItalic()) + "\"");
        }
        if ( fontColor_ != null) {
            writer.print(" fontColor=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getFontColor())) + "\"");
        }
        if ( sizeAdjust_ != null) {
            writer.print(" sizeAdjust=" + "\""+ URelaxer.getString(this.getSizeAdjust()) + "\"");
        }
        if ( wordSpacing_ != null) {
            writer.print(" wordSpacing=" + "\""+ URelaxer.getString(this.getWordSpacing()) + "\"");
        }
        if ( wordSpacingUnit_ != null) {
            writer.print(" wordSpacingUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getWordSpacingUnit())) + "\"");
        }
        if ( letterSpacing_ != null) {
            writer.print(" letterSpacing=" + "\""+ URelaxer.getString(this.getLetterSpacing()) + "\"");
        }
        if ( letterSpacingUnit_ != null) {
            writer.print(" letterSpacingUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getLetterSpacingUnit())) + "\"");
        }
        if ( lineHeight_ != null) {
            writer.print(" lineHeight=" + "\""+ URelaxer.getString(this.getLineHeight()) + "\"");
        }
        if ( lineHeightUnit_ != null) {
            writer.print(" lineHeightUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getLineHeightUnit())) + "\"");
        }
        if ( decoration_ != null) {
            writer.print(" decoration=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getDecoration())) + "\"");
        }
        if ( backgroundColor_ != null) {
            writer.print(" backgroundColor=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getBackgroundColor())) + "\"");
        }
        if ( padding_ != null) {
            writer.print(" padding=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getPadding())) + "\"");
        }
        if ( paddingUnit_ != null) {
            writer.print(" paddingUnit=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getPaddingUnit())) + "\"");
        }
        if ( align_ != null) {
            writer.print(" align=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getAlign())) + "\"");
        }
        if ( valign_ != null) {
            writer.print(" valign=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getValign())) + "\"");
        }
        if ( even_ != null) {
            writer.print(" even=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getEven())) + "\"");
        }
        if ( shadowStrength_ != null) {
            writer.print(" shadowStrength=" + "\""+ URelaxer.getString(this.getShadowStrength()) + "\"");
        }
        if ( shadowColor_ != null) {
            writer.print(" shadowColor=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getShadowColor())) + "\"");
        }
        if ( convertHand_ != null) {
            writer.print(" convertHand=" + "\""+ URelaxer.getString(this.getConvertHand()) + "\"");
        }
        if ( convertZenkaku_ != null) {
            writer.print(" convertZenkaku=" + "\""+ URelaxer.getString(this.getConvertZenkaku()) + "\"");
        }
        if ( convertKanji_ != null) {
            writer.print(" convertKanji=" + "\""+ URelaxer.getString(this.getConvertKanji()) + "\"");
        }
        if ( balanceMode_ != null) {
            writer.print(" balanceMode=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getBalanceMode())) + "\"");
        }
        if ( lineBreak_ != null) {
            writer.print(" lineBreak=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getLineBreak())) + "\"");
        }
        if ( writeMode_ != null) {
            writer.print(" writeMode=" + "\""+ URelaxer.escapeAttrQuot(URelaxer.getString(this.getWriteMode())) + "\"");
        }
        if ( fontAngle_ != null) {
            writer.print(" fontAngle=" + "\""+ URelaxer.getString(this.getFontAngle()) + "\"");
        }
        writer.print(">");
        // Make contents
        writer.print(URelaxer.escapeCharData(URelaxer.getString(this.getContent())));
        writer.print("</TextBox>");
    }

    /**
     * TextAttributeを作成
     * @param builder StringBuffer
     */
    public void makeTextAttribute(StringBuffer builder) {
    }

    /**
     * TextAttributeを作成
     * @param writer Writer
     */
    public void makeTextAttribute(Writer writer) throws IOException {
    }

    /**
     * TextAttributeを作成
     * @param writer PrintWriter
     */
    public void makeTextAttribute(PrintWriter writer) {
    }

    // Content property accessor
    public String getContentAsString() { 
        // Content goes through URelaxer.getString, which also decides what a null content becomes.
        // The same call wraps the content in every text writer.
        return URelaxer.getString(getContent()); 
    }

    // Id Attribute accessor
    public String getIdAsString() { 
        // Returns URelaxer's text for the id. A fresh instance's empty id goes through unchanged,
        // since no default is applied here.
        return URelaxer.getString(getId()); 
    }

    // Family Attribute accessor
    public String getFamilyAsString() { 
        return URelaxer.getString(getFamily()); 
    }

    // FontSize Attribute accessor
    public String getFontSizeAsString() { 
        // Goes through the primitive getter, so an unset size is formatted from Float.NaN instead
        // of being reported as absent. Call checkFontSize first when the difference matters.
        return URelaxer.getString(getFontSize()); 
    }

    // FontSizeUnit Attribute accessor
    public String getFontSizeUnitAsString() { 
        return URelaxer.getString(getFontSizeUnit()); 
    }

    // Bold Attribute accessor
    public String getBoldAsString() { 
        // An unset flag is formatted from false here. The XML writers omit it instead, so this
        // string and the serialised element can disagree for the same instance.
        return URelaxer.getString(getBold()); 
    }

    // Italic Attribute accessor
    public String getItalicAsString() { 
        return URelaxer.getString(getItalic()); 
    }

    // FontColor Attribute accessor
    public String getFontColorAsString() { 
        return URelaxer.getString(getFontColor()); 
    }

    // SizeAdjust Attribute accessor
    public String getSizeAdjustAsString() { 
        return URelaxer.getString(getSizeAdjust()); 
    }

    // WordSpacing Attribute accessor
    public String getWordSpacingAsString() { 
        return URelaxer.getString(getWordSpacing()); 
    }

    // WordSpacingUnit Attribute accessor
    public String getWordSpacingUnitAsString() { 
        return URelaxer.getString(getWordSpacingUnit()); 
    }

    // LetterSpacing Attribute accessor
    public String getLetterSpacingAsString() { 
        return URelaxer.getString(getLetterSpacing()); 
    }

    // LetterSpacingUnit Attribute accessor
    public String getLetterSpacingUnitAsString() { 
        return URelaxer.getString(getLetterSpacingUnit()); 
    }

    // LineHeight Attribute accessor
    public String getLineHeightAsString() { 
        // An unset line height is formatted from Double.NaN, through the double overload of
        // URelaxer.getString.
        return URelaxer.getString(getLineHeight()); 
    }

    // LineHeightUnit Attribute accessor
    public String getLineHeightUnitAsString() { 
        return URelaxer.getString(getLineHeightUnit()); 
    }

    // Decoration Attribute accessor
    public String getDecorationAsString() { 
        return URelaxer.getString(getDecoration()); 
    }

    // BackgroundColor Attribute accessor
    public String getBackgroundColorAsString() { 
        return URelaxer.getString(getBackgroundColor()); 
    }

    // Padding Attribute accessor
    public String getPaddingAsString() { 
        return URelaxer.getString(getPadding()); 
    }

    // PaddingUnit Attribute accessor
    public String getPaddingUnitAsString() { 
        return URelaxer.getString(getPaddingUnit()); 
    }

    // Align Attribute accessor
    public String getAlignAsString() { 
        return URelaxer.getString(getAlign()); 
    }

    // Valign Attribute accessor
    public String getValignAsString() { 
        return URelaxer.getString(getValign()); 
    }

    // Even Attribute accessor
    public String getEvenAsString() { 
        return URelaxer.getString(getEven()); 
    }

    // ShadowStrength Attribute accessor
    public String getShadowStrengthAsString() { 
        // An unset shadow strength is formatted from the -1 sentinel, the same text a stored -1
        // would give.
        return URelaxer.getString(getShadowStrength()); 
    }

    // ShadowColor Attribute accessor
    public String getShadowColorAsString() { 
        return URelaxer.getString(getShadowColor()); 
    }

    // ConvertHand Attribute accessor
    public String getConvertHandAsString() { 
        return URelaxer.getString(getConvertHand()); 
    }

    // ConvertZenkaku Attribute accessor
    public String getConvertZenkakuAsString() { 
        return URelaxer.getString(getConvertZenkaku()); 
    }

    // ConvertKanji Attribute accessor
    public String getConvertKanjiAsString() { 
        return URelaxer.getString(getConvertKanji()); 
    }

    // BalanceMode Attribute accessor
    public String getBalanceModeAsString() { 
        return URelaxer.getString(getBalanceMode()); 
    }

    // LineBreak Attribute accessor
    public String getLineBreakAsString() { 
        return URelaxer.getString(getLineBreak()); 
    }

    // WriteMode Attribute accessor
    public String getWriteModeAsString() { 
        return URelaxer.getString(getWriteMode()); 
    }

    // FontAngle Attribute accessor
    public String getFontAngleAsString() { 
        // An unset font angle is formatted from -1, indistinguishable from a stored angle of -1.
        return URelaxer.getString(getFontAngle()); 
    }

    // Content property accessor
    public void setContentByString(String string) { 
        setContent(string);
    }

    // Id Attribute accessor
    public void setIdByString(String string) { 
        // The String-valued ByString setters pass text through unchanged, with no check against
        // the constants above. Passing null clears the attribute.
        setId(string);
    }

    // Family Attribute accessor
    public void setFamilyByString(String string) { 
        setFamily(string);
    }

    // FontSize Attribute accessor
    public void setFontSizeByString(String string) { 
        // Float.parseFloat trims surrounding whitespace, so " 10.5 " stores 10.5. Text such as
        // "12pt" throws NumberFormatException, and null throws NullPointerException. When it
        // throws, the setter never runs and the old value stays.
        setFontSize(Float.parseFloat(string));
    }

    // FontSizeUnit Attribute accessor
    public void setFontSizeUnitByString(String string) { 
        setFontSizeUnit(string);
    }

    // Bold Attribute accessor
    public void setBoldByString(String string) { 
        // new Boolean(string) is true only for "true" in any letter case. "yes", "1" and null all
        // give false. A non-null false is stored, so the attribute is then written out as false.
        setBold(new Boolean(string).booleanValue());
    }

    // Italic Attribute accessor
    public void setItalicByString(String string) { 
        setItalic(new Boolean(string).booleanValue());
    }

    // FontColor Attribute accessor
    public void setFontColorByString(String string) { 
        setFontColor(string);
    }

    // SizeAdjust Attribute accessor
    public void setSizeAdjustByString(String string) { 
        // Same parsing rules as font size. A failure leaves sizeAdjust_ unchanged, and success
        // always stores a non-null value.
        setSizeAdjust(Float.parseFloat(string));
    }

    // WordSpacing Attribute accessor
    public void setWordSpacingByString(String string) { 
        setWordSpacing(Float.parseFloat(string));
    }

    // WordSpacingUnit Attribute accessor
    public void setWordSpacingUnitByString(String string) { 
        setWordSpacingUnit(string);
    }

    // LetterSpacing Attribute accessor
    public void setLetterSpacingByString(String string) { 
        setLetterSpacing(Float.parseFloat(string));
    }

    // LetterSpacingUnit Attribute accessor
    public void setLetterSpacingUnitByString(String string) { 
        setLetterSpacingUnit(string);
    }

    // LineHeight Attribute accessor
    public void setLineHeightByString(String string) { 
        // Double.parseDouble keeps the full double precision that the lineHeight_ field holds, for
        // example "1.15" stored as the double nearest 1.15.
        setLineHeight(Double.parseDouble(string));
    }

    // LineHeightUnit Attribute accessor
    public void setLineHeightUnitByString(String string) { 
        setLineHeightUnit(string);
    }

    // Decoration Attribute accessor
    public void setDecorationByString(String string) { 
        setDecoration(string);
    }

    // BackgroundColor Attribute accessor
    public void setBackgroundColorByString(String string) { 
        setBackgroundColor(string);
    }

    // Padding Attribute accessor
    public void setPaddingByString(String string) { 
        setPadding(string);
    }

    // PaddingUnit Attribute accessor
    public void setPaddingUnitByString(String string) { 
        setPaddingUnit(string);
    }

    // Align Attribute accessor
    public void setAlignByString(String string) { 
        setAlign(string);
    }

    // Valign Attribute accessor
    public void setValignByString(String string) { 
        setValign(string);
    }

    // Even Attribute accessor
    public void setEvenByString(String string) { 
        setEven(string);
    }

    // ShadowStrength Attribute accessor
    public void setShadowStrengthByString(String string) { 
        // Integer.parseInt takes only a plain decimal integer with an optional sign and no
        // surrounding spaces. " 3" and "3.0" throw NumberFormatException, and so does null.
        setShadowStrength(Integer.parseInt(string));
    }

    // ShadowColor Attribute accessor
    public void setShadowColorByString(String string) { 
        setShadowColor(string);
    }

    // ConvertHand Attribute accessor
    public void setConvertHandByString(String string) { 
        // Any text other than a case-insensitive "true" stores false here rather than leaving the
        // flag unset.
        setConvertHand(new Boolean(string).booleanValue());
    }

    // ConvertZenkaku Attribute accessor
    public void setConvertZenkakuByString(String string) { 
        setConvertZenkaku(new Boolean(string).booleanValue());
    }

    // ConvertKanji Attribute accessor
    public void setConvertKanjiByString(String string) { 
        setConvertKanji(new Boolean(string).booleanValue());
    }

    // BalanceMode Attribute accessor
    public void setBalanceModeByString(String string) { 
        setBalanceMode(string);
    }

    // LineBreak Attribute accessor
    public void setLineBreakByString(String string) { 
        setLineBreak(string);
    }

    // WriteMode Attribute accessor
    public void setWriteModeByString(String string) { 
        setWriteMode(string);
    }

    // FontAngle Attribute accessor
    public void setFontAngleByString(String string) { 
        // Same rules as shadow strength. For example, "-90" stores -90 and "90deg" throws
        // NumberFormatException without changing the field.
        setFontAngle(Integer.parseInt(string));
    }

    // Stringで取得
    public String toString() {
        // Any exception while building the markup falls back to Object.toString, the class name
        // followed by the hash code in hex. Printing a TextBox therefore does not throw from this
        // method.
        try {
            return makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }

    // Element 存在チェック
    public static boolean isMatch(Element element) {

        // The name test runs first. An element with any other name returns false without an RStack
        // being built over it.
        if ( ! URelaxer.isTargetElement(element, "TextBox")) {
            return false;
        }

        RStack stack_ = new RStack(element);
        boolean result = false;

        // An element with the right name matches only when the RStack built over it reports
        // isEmptyElement. Otherwise it is rejected.
        if ( ! stack_.isEmptyElement()) {
            return false;
        }

        return true;
    }

    // Element 存在チェック
    public static boolean isMatch(RStack stack) {
        // Peeks without removing, so the stack is unchanged whatever the result. A null head gives
        // a non-match rather than an exception.
        Element element = stack.peekElement();
        if (element == null) return false;
        return isMatch(element);
    }

    // Element 存在チェック
    public static boolean isMatchHungry(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) return false;
        // Pops only on a match, so a failed test leaves the head in place for other candidates. A
        // match consumes the element without building a TextBox from it, unlike setup(RStack).
        if (isMatch(element)) { stack.popElement(); return true; }
        return false;
    }

}
