/*
 * Holds the settings for one text figure as plain fields, with writing, balance and line-break
 * modes kept as strings that FigureText compares by value to choose its layout path. The defaults
 * give black horizontal text with normal balance and normal line break, left and centre alignment,
 * line spacing 3 and underside placement. The public constants name label regions and conversion
 * modes, and textName is matched against the zip names to enable zip mode. clone yields a separate
 * holder whose fields can be reassigned without touching the source.
 */
package jp.co.gartalin.fgj.figures;

import java.awt.Color;
import java.awt.Font;

/**
 * テキスト要素の属性を保持する。
 * 
 * @see jp.co.gartalin.fgj.figures.IFigureInner
 * @see jp.co.gartalin.fgj.figures.FigureText
 */
public class FigureTextInner implements IFigureInner, Cloneable {
	/**フォント**/
	protected Font font = FigureText.defaultFont;
	/**色**/
	protected Color color = Color.black;
	/**文字列**/
	protected String text = "";
	/**水平方向の位置指定**/
	protected double alignX = 0.0;
	/**垂直方向の位置指定**/
	protected double alignY = 0.0;
	/**領域名**/
	public static final String TEXT_NAME_NONE = "none";
	/**
	 * The seven per-digit zip names on each side fit the pattern FigureText uses to enable zip
	 * mode; rightside_from_zip does not.
	 */
	public static final String TEXT_NAME_R_TO_ADRS = "rightside_to_address";
	public static final String TEXT_NAME_R_TO_NAME = "rightside_to_name";
	public static final String TEXT_NAME_R_TO_ZIP1 = "rightside_to_zip1";
	public static final String TEXT_NAME_R_TO_ZIP2 = "rightside_to_zip2";
	public static final String TEXT_NAME_R_TO_ZIP3 = "rightside_to_zip3";
	public static final String TEXT_NAME_R_TO_ZIP4 = "rightside_to_zip4";
	public static final String TEXT_NAME_R_TO_ZIP5 = "rightside_to_zip5";
	public static final String TEXT_NAME_R_TO_ZIP6 = "rightside_to_zip6";
	public static final String TEXT_NAME_R_TO_ZIP7 = "rightside_to_zip7";
	public static final String TEXT_NAME_R_TO_CAMP = "rightside_to_campany";
	public static final String TEXT_NAME_R_FRM_ZIP = "rightside_from_zip";
	public static final String TEXT_NAME_R_FRM_ZIP1 = "rightside_from_zip1";
	public static final String TEXT_NAME_R_FRM_ZIP2 = "rightside_from_zip2";
	public static final String TEXT_NAME_R_FRM_ZIP3 = "rightside_from_zip3";
	public static final String TEXT_NAME_R_FRM_ZIP4 = "rightside_from_zip4";
	public static final String TEXT_NAME_R_FRM_ZIP5 = "rightside_from_zip5";
	public static final String TEXT_NAME_R_FRM_ZIP6 = "rightside_from_zip6";
	public static final String TEXT_NAME_R_FRM_ZIP7 = "rightside_from_zip7";
	public static final String TEXT_NAME_R_FRM_ADRS = "rightside_from_address";
	public static final String TEXT_NAME_R_FRM_NAME = "rightside_from_name";
	public static final String TEXT_NAME_R_FRM_INFO = "rightside_from_info";
	
	/**組文字モード**/
	public static final boolean KUMIMOJI_MODE_ON = true;
	/**
	 * Values for the kumimoji field, which FigureText passes to Culculator as the kumimoji mode.
	 */
	public static final boolean KUMIMOJI_MODE_OFF = false;
	
	/**文字置き換え**/
	public static final String CONVERTMODE_NONE = "none";	//なし
	/**
	 * convertMode is kept apart from the convertKanji and convertZenkaku flags, which are the ones
	 * FigureText passes to Culculator.
	 */
	public static final String CONVERTMODE_KANJI = "kanji";	//漢数字
	public static final String CONVERTMODE_ZENKAKU = "zenkaku";	//全角
	
	/**領域名**/
	protected String textName = "none";
	/**行間**/
	protected double lineSpace = 3.0;
	/**印字方向**/
	protected String writeMode = "horizontal";
	/**均等割付**/
	protected String balanceMode = "normal";
	/**行替え**/
	protected String lineBreak = "normal";
	/**水平方向の整列**/
	protected String align = "left";
	/**垂直方向の整列**/
	protected String valign = "center";
	/**偶数・奇数**/
	protected String even = "none";
	/**組文字**/
	protected boolean kumimoji = KUMIMOJI_MODE_OFF;
	/**文字置き換え**/
	protected String convertMode = CONVERTMODE_NONE;
	/**上書き側**/
	protected String side = "underside";
	/** 漢数字置き換え */
	protected boolean convertKanji = false;
	/** 全角化 */
	protected boolean convertZenkaku = false;

	/**
	 * フィギャを作成する。
	 */
	public FigureTextInner(Font font, String text, Color color, double angle, double alignX, double alignY, 
											double lineSpace, String writeMode, String balanceMode, String even, String lineBreak, String align, String valign,
											boolean convertKanji, boolean convertZenkaku, boolean kumimoji, String textName, String side) {
		
		// The mode strings must not be null, since FigureText.draw and drawchar call equals on
		// them; convertMode keeps its default.
		this.font = font;
		this.text = text;
		this.color = color;
		this.alignX = alignX;
		this.alignY = alignY;
		
		this.lineSpace = lineSpace;
		this.writeMode = writeMode; 
		this.balanceMode = balanceMode;
		this.even = even; 
		this.lineBreak = lineBreak;
		this.align = align;
		this.valign = valign;
		this.convertKanji = convertKanji;
		this.convertZenkaku = convertZenkaku;
		this.kumimoji = kumimoji;
		this.textName = textName;
		this.side = side;
	}
	
	
	
	/**
	 * フィギャを作成する。
	 */
	public FigureTextInner(Font font, String text, Color color) {
		// Only font, text and colour are set; every other field keeps its declared default.
		this.font = font;
		this.text = text;
		this.color = color;
	}
	/**
	 * フィギャを作成する。
	 */
	public FigureTextInner(Font font, String text, Color color, double angle, double alignX, double alignY) {
		// alignX is the fraction of spare line width used by the measurer path in FigureText.draw,
		// from 0 at the left to 1 at the right.
		this.font = font;
		this.text = text;
		this.color = color;
		this.alignX = alignX;
		this.alignY = alignY;
	}

	/**
	 * Every field keeps its declared default, including the font from FigureText.defaultFont.
	 */
	public FigureTextInner() {
	}
	
		/** 
		 * @see jp.co.gartalin.fgj.figures.IFigureInner#isEmpty()
		 */
		public boolean isEmpty() {
			// Null or zero-length text counts as empty; text made only of a newline does not.
			if (text == null || text.length() == 0) {
				return true;
			}
			return false;
		}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}
	
	/**
	 * テキストの色を返却します。
	 */
	public Color getTextColor(){
		return color;
	}
	
	/**
	 * テキストの色を変更します。
	 * @param color
	 */
	public void setTextColor(Color color){
		this.color = color;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public double getAlignX() {
		return alignX;
	}

	public void setAlignX(double alignX) {
		this.alignX = alignX;
	}

	public double getAlignY() {
		return alignY;
	}

	public void setAlignY(double alignY) {
		this.alignY = alignY;
	}
	
	public String getBalanceMode(){
		return this.balanceMode;
	}
	
	public void setBalanceMode(String balanceMode){
		this.balanceMode = balanceMode;
	}
	
	/**
	 * With horizontal writing and normal balance, the value auto selects the measurer path in
	 * FigureText.draw; any other value uses Culculator.
	 */
	public String getLineBreak(){
		return this.lineBreak;
	}
	
	public void setLineBreak(String lineBreak){
		this.lineBreak = lineBreak;
	}
	
	/**
	 * FigureText acts on horizontal and vertical, and vertical also turns zenkaku conversion on
	 * when the layout is built.
	 */
	public String getWriteMode(){
		return this.writeMode;
	}
	
	public void setWriteMode(String writeMode){
		this.writeMode = writeMode;
	}
	
	public String getAlign(){
		return this.align;
	}
	
	public void setAlign(String align){
		this.align = align;
	}
	
	public String getValign(){
		return this.valign;
	}
	
	public void setValign(String valign){
		this.valign = valign;
	}
	
	public double getLineSpace(){
		return this.lineSpace;
	}
	
	public void setLineSpace(double lineSpace){
		this.lineSpace = lineSpace;
	}
	
	public String getEven() {
		return even;
	}

	public void setEven(String even){
		this.even = even;
	}
	
	public boolean getKumimoji() {
		return kumimoji;
	}

	public void setKumimoji(boolean kumimoji){
		this.kumimoji = kumimoji;
	}
	
	public String getConvertMode() {
		return this.convertMode;
	}
	
	public void setConvertMode(String convertMode){
		this.convertMode = convertMode;
	}

	/**
	 * 漢数字指定
	 * @param convertKanji trueなら漢数字に置き換え falseなら置き換えない
	 */
	public void setConvertKanji(boolean convertKanji) {
		this.convertKanji = convertKanji;
	}

	/**
	 * 漢数字指定
	 * @return 漢数字を指定しているときはtrue
	 */
	public boolean getConvertKanji() {
		return this.convertKanji;
	}
	
	/**
	 * 全角化指定
	 * @param convertZenkaku trueなら全角に置き換え falseなら置き換えない
	 */
	public void setConvertZenkaku(boolean convertZenkaku) {
		this.convertZenkaku = convertZenkaku;
	}

	/**
	 * 全角化指定
	 * @return 全角化を指定しているときはtrue
	 */
	public boolean getConvertZenkaku() {
		return this.convertZenkaku;
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	/**
	 * With empty text, underside makes FigureText.draw show the placeholder icon.
	 */
	public String getSide() {
		return this.side;
	}
	
	public void setSide(String side) {
		this.side = side;
	}
	
	public String getTextName() {
		return this.textName;
	}
	
	public void setTextName(String textName) {
		this.textName = textName;
	}
	
			/**
			 * Object.clone already copies every field, so these setter calls reassign the same
			 * references; the Font object is shared with the source, and side and convertMode
			 * reach the copy through super.clone alone.
			 */
			public synchronized Object clone() {
			try {
				FigureTextInner o = (FigureTextInner) super.clone();
				o.setFont(font);
				o.setTextColor(color);
				o.setText(text);
				o.setAlignX(alignX);
				o.setAlignY(alignY);
				o.setBalanceMode(balanceMode);
				o.setLineBreak(lineBreak);
				o.setWriteMode(writeMode);
				o.setAlign(align);
				o.setValign(valign);
				o.setLineSpace(lineSpace);
				o.setEven(even);
				o.setKumimoji(kumimoji);
				o.setConvertKanji(convertKanji);
				o.setConvertZenkaku(convertZenkaku);
				o.setColor(color);
				o.setTextName(textName);
				return o;
			} catch (CloneNotSupportedException e) {
				// Reached only if super.clone refuses, which Cloneable rules out for this class.
				throw new InternalError();
			}
	
	
		}	
}
