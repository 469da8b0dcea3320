/*
 * Mutable record of how one character is laid out: its position, size, colour, font family, bold
 * and italic flags, decoration, rotation angle, flip flag, font adjust ratio, kumimoji number and
 * font size. The copy constructor and clone copy all fifteen fields. showCharacterInformation
 * prints a subset of them to standard output.
 */
package jp.co.gartalin.fgj.layout;

import java.io.Serializable;

/**
* レイアウトを文字単位に分解したオブジェクト<br>
*
*/
public class CharLayout implements Serializable, Cloneable{

	private char   character     = (char)0;
	private double ordinate      = 0.0d;
	private double abscissa      = 0.0d;
	private double width         = 0.0d;
	private double height        = 0.0d;
	private String color         = "";
	private String family        = "";
	private boolean bold         = false;
	private boolean italic       = false;
	/**
	 * Decoration starts as "none" and fontAdjust starts as 1, unlike the other strings, which
	 * start empty, and the other numbers, which start at zero.
	 */
	private String decoration    = "none";
	private double angle         = 0.0d;
	private boolean flip         = false;
	private double fontAdjust    = 1d;
	private int kumimojiNo       = 0;
	private double fontSize      = 0.0d;

	//------------------------------------------------------------------------
	// コンストラクタ
	//------------------------------------------------------------------------
	public CharLayout(){
	}

	/**
	 * Copies each field through its getter. The String fields end up sharing the same immutable
	 * instances as the source.
	 */
	public CharLayout(CharLayout source){

		this.character  = source.getCharacter();
		this.ordinate   = source.getX();
		this.abscissa   = source.getY();
		this.width      = source.getWidth();
		this.height     = source.getHeight();
		this.color      = source.getColor();
		this.family     = source.getFamily();
		this.bold       = source.getBold();
		this.italic     = source.getItalic();
		this.decoration = source.getDecoration();
		this.angle      = source.getAngle();
		this.flip       = source.getFlip();
		this.fontAdjust = source.getFontAdjust();
		this.kumimojiNo = source.getKumimojiNo();
		this.fontSize   = source.getFontSize();

	}

	/**
	 * Cloning uses the copy constructor instead of Object.clone, so no CloneNotSupportedException
	 * can occur here.
	 */
	public Object clone(){
		return new CharLayout(this);
	}

	//------------------------------------------------------------------------
	// メソッド
	//------------------------------------------------------------------------

	public void setCharacter(char c){
		this.character = c;
	}

	/**
	 * setX writes to ordinate and setY writes to abscissa. getX and getY read the same fields, so
	 * each setter and getter pair stays consistent.
	 */
	public void setX(double x){
		this.ordinate = x;
	}

	public void setY(double y){
		this.abscissa = y;
	}

	public void setWidth(double width){
		this.width = width;
	}

	public void setHeight(double height){
		this.height = height;
	}

	public void setColor(String color){
		this.color = color;
	}

	public void setFamily(String family){
		this.family = family;
	}

	public void setBold(boolean bold){
		this.bold = bold;
	}

	public void setItalic(boolean italic){
		this.italic = italic;
	}

	public void setDecoration(String decoration){
		this.decoration = decoration;
	}

	public void setAngle(double angle){
		this.angle = angle;
	}

	public void setFlip(boolean flip){
		this.flip = flip;
	}

	public void setFontAdjust(double fontAdjust){
		this.fontAdjust = fontAdjust;
	}


	public void setKumimojiNo(int no){
		this.kumimojiNo = no;
	}

	public void setFontSize(double size){
		this.fontSize = size;
	}

	public char getCharacter(){
		return this.character;
	}

	public double getX(){
		return this.ordinate;
	}

	public double getY(){
		return this.abscissa;
	}
	public double getWidth(){
		return this.width;
	}

	public double getHeight(){
		return this.height;
	}

	public String getColor(){
		return this.color;
	}

	public String getFamily(){
		return this.family;
	}

	public boolean getBold(){
		return this.bold;
	}

	public boolean getItalic(){
		return this.italic;
	}

	public String getDecoration(){
		return this.decoration;
	}

	public double getAngle(){
		return this.angle;
	}

	public boolean getFlip(){
		return this.flip;
	}

	public double getFontAdjust(){
		return this.fontAdjust;
	}

	public int getKumimojiNo(){
		return this.kumimojiNo;
	}

	public double getFontSize(){
		return this.fontSize;
	}

	/**
	 * Prints the character, X, Y, width, height, angle, flip and fontAdjust, followed by a blank
	 * line. Colour, family, bold, italic, decoration, kumimojiNo and fontSize are not printed.
	 */
	public void showCharacterInformation(){

		System.out.println("■文字[" + this.character + "]の情報");
		System.out.println("├X座標   ：" + this.ordinate);
		System.out.println("├Y座標   ：" + this.abscissa);
		System.out.println("├文字幅  ：" + this.width);
		System.out.println("├文字高  ：" + this.height);
		System.out.println("├回転　  ：" + this.angle);
		System.out.println("├反転　  ：" + this.flip);
		System.out.println("└長体率  ：" + this.fontAdjust);

		System.out.println("");
	}

}
