/*
 * Draws a rectangular figure's text using one of two layout paths on each draw. Horizontal text
 * with normal balance and auto line break is wrapped with LineBreakMeasurer to the box width. All
 * other text is handed to Culculator, whose CharLayoutCollection drawchar paints one glyph at a
 * time inside a clip rotated by the figure's angle. Text attributes live in the FigureTextInner
 * held in property, which some constructors adopt as given and duplicate clones. Fill and outline
 * come from FigureRectangle and are painted before and after the text.
 */
package jp.co.gartalin.fgj.figures;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import jp.co.gartalin.fgj.figures.editor.BorderEditor;
import jp.co.gartalin.fgj.layout.CharLayout;
import jp.co.gartalin.fgj.layout.CharLayoutCollection;
import jp.co.gartalin.fgj.layout.Culculator;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * テキストを扱うＦｉｇｕｒｅ
 * 
 * @see jp.co.gartalin.fgj.figures.IFigure
 * @see jp.co.gartalin.fgj.figures.FigureText
 */

public class FigureText
	extends
		FigureRectangle
	implements
		IFigure,
		IHaveFigureInner {

	/**
	 * Holds font, text, colour and layout modes; the constructors taking an inner object and
	 * setProperty store the caller's instance itself, so changes made through either reference are
	 * seen by both.
	 */
	protected FigureTextInner property = new FigureTextInner();
	/**
	 * Used by drawFrame; draw does not paint the frame itself.
	 */
	private final Color frameColor = FgColor.slateBlue;
	/**
	 * Defaults to shown; duplicate passes the current value into the copy's constructor.
	 */
	private boolean isFrameVisible = true;
	/**
	 * Per-draw character layout: makeCharLayoutCollection replaces it on the Culculator path and
	 * draw sets it to null at the end, so it is rebuilt on every draw and holds nothing between
	 * calls.
	 */
	private CharLayoutCollection collection = new CharLayoutCollection();

	/**
	 * 描画色の初期値
	 */
	public static final Color defaultDrawColor = FgColor.transparent;

	/**
	 * 背景色の初期値
	 */
	public static final Color defaultFillColor = FgColor.transparent;

	/**
	 * ストロークの初期値
	 */
	public static final Stroke defaultStroke = null;

	/**
	 * These constructors either fill font, text and colour into the default FigureTextInner or
	 * adopt a given inner object; those without draw, fill and stroke arguments use transparent
	 * colours and no stroke.
	 */
	public FigureText(double x1, double y1, double x2, double y2,
		double angle, Color draw, Color fill, Stroke stroke,
		Font font, String text, Color textColor, boolean isEditable,
		boolean isSelected, boolean isSelectable, boolean isRemovable) {
		super(x1, y1, x2, y2, angle, draw, fill, stroke,  isEditable, isSelected, isSelectable, isRemovable);

		this.property.font = font;
		this.property.text = text;
		this.property.color = textColor;
	}

	public FigureText(double x1, double y1, double x2, double y2,
		double angle, Color draw, Color fill, Stroke stroke,
		Font font, String text, Color textColor) {
		super(x1, y1, x2, y2, angle, draw, fill, stroke);

		this.property.font = font;
		this.property.text = text;
		this.property.color = textColor;
	}

	public FigureText(double x1, double y1, double x2, double y2,
		double angle, Color draw, Color fill, Stroke stroke,
		FigureTextInner inner) {
		super(x1, y1, x2, y2, angle, draw, fill, stroke);
		this.property = inner;
	}

	/**
	 * Used by duplicate: it takes every flag, including frame visibility, so a copy keeps the
	 * source's state.
	 */
	public FigureText(double x1, double y1, double x2, double y2, 
		double angle, Color draw, Color fill, Stroke stroke,
		FigureTextInner inner, boolean isEditable, boolean isSelected,
		boolean isSelectable, boolean isRemovable, boolean isFrameVisible) {
		super(x1, y1, x2, y2, angle, draw, fill, stroke, isEditable, isSelected, isSelectable, isRemovable);
		this.property = inner;
		this.setFrameVisible(isFrameVisible);
	}
		

	public FigureText(double x1, double y1, double x2, double y2,
		double angle, Font font, String text, Color textColor) {
		super(x1, y1, x2, y2, angle, FgColor.transparent, defaultFillColor, defaultStroke);

		this.property.font = font;
		this.property.text = text;
		this.property.color = textColor;
	}

	public FigureText(double x1, double y1, double x2, double y2, 
		double angle, FigureTextInner inner) {
		super(x1, y1, x2, y2, angle, FgColor.transparent, defaultFillColor, defaultStroke);
		this.property = inner;
	}

	/**
	 * Chains to the flag-only constructor below, which builds the transparent rectangle, then sets
	 * the text attributes on the default inner object.
	 */
	public FigureText(double x1, double y1, double x2, double y2, 
		double angle, Font font, String text, Color textColor, boolean isEditable, boolean isSelected, boolean isSelectable, boolean isRemovable) {
		this(x1, y1, x2, y2, angle, isEditable, isSelected, isSelectable, isRemovable);
		this.property.font = font;
		this.property.text = text;
		this.property.color = textColor;
	}

	public FigureText(double x1, double y1, double x2, double y2,
		double angle, FigureTextInner inner, boolean isEditable, boolean isSelected,  boolean isSelectable, boolean isRemovable) {
		this(x1, y1, x2, y2, angle, isEditable, isSelected, isSelectable, isRemovable);
		this.property = inner;
	}

	public FigureText(double x1, double y1, double x2, double y2,
		double angle, boolean isEditable, boolean isSelected, boolean isSelectable, boolean isRemovable) {
		super(x1, y1, x2, y2, angle, FgColor.transparent, defaultFillColor, defaultStroke, isEditable, isSelected, isSelectable, isRemovable);
	}

	public FigureText(double x1, double y1, double x2, double y2, double angle) {
		super(x1, y1, x2, y2, angle, FgColor.transparent, defaultFillColor, defaultStroke);
	}

	/**
	 * Sets only the region name and text; the region name later decides in
	 * makeCharLayoutCollection whether zip mode is turned on.
	 */
	public FigureText(double x1, double y1, double x2, double y2, double angle,
		String textName, String str) {
		super(x1, y1, x2, y2, angle, FgColor.transparent, defaultFillColor, defaultStroke);
		this.property.textName = textName;
		this.property.text = str;
	}

	/**
	 * Default 150 by 150 box at the origin with default text attributes.
	 */
	public FigureText() {
		super(0.0, 0.0, 150.0, 150.0, 0.0, FgColor.transparent, defaultFillColor, defaultStroke);
	}

	/**
	 * クローン
	 */
	public IFigure duplicate() {
		// The inner object is cloned so the copy's text settings can be changed without affecting
		// this figure.
		FigureText figure = new FigureText(x1, y1, x2, y2, angle,
			drawColor, fillColor, this.stroke, (FigureTextInner) property.clone(), isEditable, isSelected, isSelectable, isRemovable, isFrameVisible);
		figure.setSelected(this.isSelected());
		return figure;
	}

	/**
	 * 枠線の表示／非表示を設定する。
	 * 
	 * @param isFrameVisible
	 *            trueなら表示する。
	 */
	public void setFrameVisible(boolean isFrameVisible) {
		this.isFrameVisible = isFrameVisible;
	}

	/**
	 * 枠線の表示状態をチェックする。
	 * 
	 * @return 枠線が表示されていればtrue
	 */
	public boolean isFrameVisible() {
		return isFrameVisible;
	}

	/**
	 * テキストボックスの枠線を描画する。
	 * 
	 * @param g
	 */
	public void drawFrame(Graphics2D g) {
		g.setColor(frameColor);
		Shape shape = this.getShape();
		g.draw(shape);
	}

	/**
	 * テキストボックスの背景色を描画する。
	 * 
	 * @param g
	 */
	public void drawBackground(Graphics2D g, Color color) {
		g.setColor(color);
		Shape shape = this.getShape();
		g.fill(shape);
	}

	/**
	 * テキストボックスを描画する。
	 * 
	 * @param g2
	 * @param multi
	 * @see jp.co.gartalin.fgj.figures.IFigure#draw(java.awt.Graphics2D, double)
	 */
	public void draw(Graphics2D g2, double multi) {
		// Scales about the origin, draws at unit scale, then restores the saved transform so the
		// caller's graphics state is unchanged; multi 2 doubles both the position and the size of
		// the box.
		AffineTransform afSave = g2.getTransform();
		g2.scale(multi, multi);
		this.draw(g2);
		g2.setTransform(afSave);
	}

	public void draw(Graphics2D g2) {
		// The fill goes first so the text paints over it, and the outline is drawn last, after the
		// clip is restored.
		super.fillShape(g2);
		// Saved because the Culculator path narrows the clip to the box, and it must be put back
		// before the outline is drawn.
		Shape clip = g2.getClip();
		this.setRenderingHints();
		g2.setRenderingHints(renderHints);
		g2.setColor(property.color);
		if (!property.isEmpty()) {
			AffineTransform afSave = g2.getTransform();
			// The measurer path needs all three modes to match; since lineBreak defaults to
			// normal, a default inner object takes the Culculator path.
			if (property.writeMode.equals("horizontal")
				&& property.balanceMode.equals("normal")
				&& property.lineBreak.equals("auto")) {
				float formatWidth = (float) this.getWidth();
				float drawPosX;
				float drawPosY = (float) y1;
				TextLayout layout;
				HashMap<TextAttribute, Font> map = new HashMap<TextAttribute, Font>();
				map.put(TextAttribute.FONT, property.font);

				// Newlines split the text into paragraphs; StringTokenizer returns no empty
				// tokens, so consecutive newlines produce no blank line.
				StringTokenizer tok = new StringTokenizer(property.text, "\n");
				while (tok.hasMoreTokens()) {
					AttributedString attrStr = new AttributedString(tok
						.nextToken(), map);
					AttributedCharacterIterator line = attrStr
						.getIterator();
					int start = line.getBeginIndex();
					int end = line.getEndIndex();
					
					// Each paragraph is wrapped to the box width using a render context with no
					// transform, antialiasing or fractional metrics, independent of g2's hints.
					LineBreakMeasurer lineMeasurer = 
						new LineBreakMeasurer(line, new FontRenderContext(null, false, false));
					lineMeasurer.setPosition(start);
					
					while(lineMeasurer.getPosition() < end){ 
						
						layout = lineMeasurer.nextLayout(formatWidth);
						Rectangle2D rec = layout.getBounds();
						
						// drawPosY starts at the box top; the bounds height is added before
						// drawing to place the baseline, and descent plus leading after, so lines
						// with height 14, descent 3 and leading 1 advance 18 units each.
						drawPosY += rec.getHeight();
						// alignX is a fraction of the free width, taken against the bounds of the
						// current line. For example, x1=10, x2=210, line width 80 and alignX 0.5
						// give 10 + (200−80)×0.5 = 70.
						drawPosX = (float) (this.x1 + ((this.x2 - x1) - rec.getWidth()) * property.alignX); 
						layout.draw(g2, drawPosX, drawPosY);
						drawPosY += layout.getDescent() + layout.getLeading();
					}
					lineMeasurer = null;
				}
				
				map = null;
				tok = null;
			} else {
				g2.setFont(property.font);

				// g2 carries the property font when it is passed to Culculator as its graphics.
				makeCharLayoutCollection(g2);
				Iterator it = collection.iterator();

				g2.clip(clip);
				AffineTransform af = new AffineTransform();
				if (angle != 0.0) {
					af.rotate(Math.toRadians(angle), x1
						+ getWidth() / 2.0, y1 + getHeight()
						/ 2.0);
					g2.transform(af);
				}
				// The box clip is added after the rotation, so characters are cut at the rotated
				// box edges; angle 90 turns the box about its centre.
				g2.clip(new Rectangle2D.Double(x1, y1, getWidth(),
					getHeight()));
				while (it.hasNext()) {
					CharLayout chly = (CharLayout) it.next();
					this.drawchar(g2, chly);
				}
			}
			g2.setTransform(afSave);
		} else if (property.getSide().equals("underside")) {
			// Placeholder shown only for empty text on the underside, centred in the box: x1=10,
			// x2=210 and a 32-pixel-wide icon give x = 10 + 100 − 16 = 94.
			ImageIcon img = (ImageIcon) ResourceLoader.getIcon("/resources/blank_text.gif");
			if (img != null) {
				int w = img.getIconWidth();
				int h = img.getIconHeight();
				int xx = (int) ((x2 - x1) / 2);
				int yy = (int) ((y2 - y1) / 2);
				g2.drawImage(img.getImage(), (int) (x1 + xx - (w / 2)), (int) (y1
																	+ yy - (h / 2)), w, h, null);
			}
		}
		g2.setClip(clip);
		super.drawShape(g2);
		this.collection = null;
	}

	/**
	 * Layout coordinates are relative to the box, so x1 and y1 are added; the font is derived per
	 * character from the property font, with a transform chosen by writing mode, angle, flip and
	 * kumimoji state.
	 */
	private void drawchar(Graphics2D g2, CharLayout cl) {
		char[] ca = { cl.getCharacter() };
		double chx = cl.getX();
		double chy = cl.getY();
		double charWidth = cl.getWidth();
		double charHeight = cl.getHeight();
		double angle = cl.getAngle();
		double fontAdjust = cl.getFontAdjust();
		boolean flip = cl.getFlip();
		boolean kumimoji = false;
		double fontSize = cl.getFontSize();
		if (cl.getKumimojiNo() > 0) {
			kumimoji = true;
		}
		boolean debug = false;
		Font orgFont = g2.getFont();
		Font transFont = new Font(orgFont.getFamily(), orgFont.getStyle(),
			orgFont.getSize());

		// Branches are tested in order: 90 degrees and not flipped, flipped at any angle,
		// kumimoji, width-adjusted at angle 0, then plain size.
		if (property.writeMode.equals("vertical")) {
			if (angle == 90.0 && !flip) {
				Font resfont = property.font.deriveFont((float) fontSize);
				g2.setFont(resfont);
				AffineTransform at = new AffineTransform();
				at.rotate(Math.toRadians(90.0));
				if (fontAdjust != 1.0) {
					at.scale(fontAdjust, 1.0);
				}
				g2.setFont(g2.getFont().deriveFont(at));
			} else if (flip) {
				Font resfont = property.font.deriveFont((float) fontSize);
				g2.setFont(resfont);
				AffineTransform at = new AffineTransform();
				// The glyph is mirrored in x, then rotated 90 degrees; a fontAdjust of 0.5 halves
				// its extent along its own x axis.
				at.setTransform(new AffineTransform(-1.0, 0.0, 0.0, 1.0, 0.0,
					0.0));
				at.rotate(Math.toRadians(90.0));
				if (fontAdjust != 1.0) {
					at.scale(fontAdjust, 1.0);
				}
				g2.setFont(g2.getFont().deriveFont(at));
			} else if (kumimoji) {
				// Kumimoji are sized from the cell height but never above the layout's font size,
				// so a 30-unit cell with font size 24 uses 24.
				if (charHeight > fontSize) {
					charHeight = fontSize;
				}
				Font resfont = property.font
					.deriveFont((float) charHeight);
				g2.setFont(resfont);
				AffineTransform at = new AffineTransform();
				// 組文字の縦方向の倍率を調整
				at.scale(1.0, fontAdjust);
				g2.setFont(g2.getFont().deriveFont(at));
			} else if (fontAdjust != 1.0 && angle == 0.0 && !flip) {
				// 縦書き90度以外の、英・数文字の幅を調整
				Font resfont = property.font.deriveFont((float) fontSize);
				g2.setFont(resfont);
				AffineTransform at = new AffineTransform();
				at.scale(1.0, fontAdjust);
				g2.setFont(g2.getFont().deriveFont(at));
			} else {
				Font resfont = property.font.deriveFont((float) fontSize);
				g2.setFont(resfont);
			}
			chx += x1;
			chy += y1;
			g2.setColor(property.color);
			GlyphVector gv = g2.getFont().createGlyphVector(
				g2.getFontRenderContext(), new String(ca));
			g2.drawGlyphVector(gv, (float) chx, (float) chy);
			if (debug) {
				FontMetrics fm = g2.getFontMetrics(orgFont);
				if (flip) {
					g2
						.draw(getAngledBounds(chx
							+ fm.getMaxDescent(), chy, chx
							- charHeight + fm.getMaxDescent(),
							chy + charWidth, getCentre(), 0.0));
				} else if (angle != 0.0) {
					g2
						.draw(getAngledBounds(chx
							- fm.getMaxDescent(), chy, chx
							+ charHeight - fm.getMaxDescent(),
							chy + charWidth, getCentre(), 0.0));
				} else {
					g2.draw(getAngledBounds(chx, chy
						+ fm.getMaxDescent(), chx + charWidth, chy
						+ fm.getMaxDescent() - charHeight,
						getCentre(), 0.0));
				}
			}
			// transFont has the original family, style and size but no transform, so the rotation
			// or scale set above does not carry over to the next character.
			g2.setFont(transFont);
		} else if (property.writeMode.equals("horizontal")) {
			chx += x1;
			// Horizontal characters sit 2 units below their layout y and are sized by cell height
			// rather than the layout's font size.
			chy = chy + y1 + 2.0;
			Font resfont = property.font.deriveFont((float) charHeight);
			g2.setFont(resfont);
			g2.setColor(property.color);
			g2.drawString(new String(ca), (float) chx, (float) chy);
			if (debug) {
				g2.draw(getAngledBounds(chx, chy, chx + charWidth, chy
					- charHeight, getCentre(), 0.0));
			}
			g2.setFont(orgFont);
		}
	}

	/**
	 * フォントを返します。
	 * 
	 * @return font
	 */
	public Font getFont() {
		return property.font;
	}

	/**
	 * フォントを設定します。
	 * 
	 * @param family:
	 *            フォントファミリ
	 * @param style:
	 *            スタイル
	 * @param size:
	 *            サイズ
	 */
	public void setFont(String family, int style, int size) {
		// Replaces the font in the inner object, so any other holder of that same object sees the
		// new font.
		property.font = new Font(family, style, size);
	}

	/**
	 * テキストの色を返却します。
	 */
	public Color getTextColor() {
		return property.color;
	}

	/**
	 * テキストの色を変更します。
	 * 
	 * @param color
	 */
	public void setTextColor(Color color) {
		property.color = color;
	}

	public String getText() {
		try {
			return property.text;
		} catch (NullPointerException e) {
			// 本来このメソッドを呼び出すときは、
			// property!=nullである必要があるが、万が一呼ばれたときの予防線
			return "";
		}
	}

	public void setText(String text) {
		// A null argument makes the String constructor throw NullPointerException.
		property.text = new String(text);
	}

	/**
	 * 選択状態を強制的に（編集可能かどうかに関わらず）切り替える。主に選択状態の保存に使用する。
	 * 
	 * @param isSelected
	 */
	public void setSelected(boolean isSelected, boolean doForceSelect) {
		// With doForceSelect the field is set directly, bypassing the one-argument setSelected.
		if (doForceSelect)
			this.isSelected = isSelected;
		else
			this.setSelected(isSelected);
	}

	/**
	 * テキストボックスを変更します。 座標・書式・属性は引き継ぎます。
	 * 
	 * @param shape
	 *            The newShape to set.
	 */
	public void setTextBox(FigureText shape) {
		// Takes the other figure's shape, font and text; this figure's colour and layout modes
		// stay as they are.
		this.setShape(shape);
		this.property.font = shape.property.font;
		this.property.text = shape.property.text;
	}

	public IFigureInner getProperty() {
		return this.property;
	}

	/**
	 * テキストの属性を変更します。
	 * @param property
	 */
	public void setProperty(IFigureInner property) {
		// Any IFigureInner other than FigureTextInner throws ClassCastException here.
		this.property = (FigureTextInner) property;
	}
	
	/**
	 * 印字方向を指定します。
	 * @param writeMode
	 */
	public void setWriteMode(String writeMode) {
		property.writeMode = writeMode;
	}

	/**
	 * Passes every layout setting to a new Culculator, calls setup once all settings are in place,
	 * and then keeps the collection it produces for draw.
	 */
	private void makeCharLayoutCollection(Graphics2D g) {
		Culculator pclc = new Culculator();
		// This sets zenkaku conversion on the property itself, so it stays on after the mode goes
		// back to horizontal, until it is set off again.
		if (property.writeMode.equals("vertical")) {
			property.convertZenkaku = true;
		}
		pclc.setWriteMode(property.writeMode);
		pclc.setBalanceMode(property.balanceMode);
		pclc.setAreaWidth(this.getWidth());
		pclc.setAreaHeight(this.getHeight());
		pclc.setString(property.text);
		pclc.setLineSize(this.getWidth());
		pclc.setFont(property.font);
		pclc.setAlign(property.align);
		pclc.setValign(property.valign);
		pclc.setEven(property.even);
		pclc.setLineSpace(property.lineSpace);
		pclc.setKumimojiMode(property.kumimoji);
		pclc.setConvertKanji(property.convertKanji);
		pclc.setConvertZenkaku(property.convertZenkaku);
		pclc.setGraphics(g);
		pclc.setTextName(property.textName);
		pclc.setSide(property.side);
		// matches needs the whole name to fit, so rightside_to_zip3 and rightside_from_zip7 enable
		// zip mode, while rightside_from_zip, which has no digit, does not.
		if (property.textName.matches("(rightside_)((to)|(from))(_zip)[1-7]{1}")) {
			pclc.setZipMode(true);
		}
		pclc.setup();
		collection = pclc.getCharLayoutCollection();
		pclc = null;
	}

	/**
	 * テキストボックス編集ダイアログを表示する。
	 * 
	 * @return IFigure
	 */
	public IFigure edit(Component parent) {
		return BorderEditor.showDialog(parent, "領域設定", this);
	}

	/**
	 * テキストを変換します。
	 * @param transform 変形
	 * @param param 引数（変形に応じて値は異なる）
	 */
	public void transform(int transform, Object[] param) {
		// Code 10 adds 90 degrees and 11 subtracts 90, keeping the angle in [0, 360): 270 + 90
		// wraps to 0, and 0 − 90 becomes 270. Any other code leaves the figure unchanged.
		switch (transform) {
		case 10:
			this.angle += 90.0;
			if (this.angle >= 360.0) {
				this.angle = this.angle % 360.0;
			} else if (this.angle < 0.0) {
				this.angle += 360.0;
			}
			break;
		case 11:
			this.angle -= 90.0;
			if (this.angle >= 360.0) {
				this.angle = this.angle % 360.0;
			} else if (this.angle < 0.0) {
				this.angle += 360.0;
			}
			break;
		default:

		}
	}
}
