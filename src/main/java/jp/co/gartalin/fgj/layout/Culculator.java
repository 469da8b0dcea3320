/*
 * Lays a text string out as individually positioned characters inside a rectangular area, in
 * horizontal rows or in vertical columns that run from right to left, and collects the result in a
 * CharLayoutCollection. A caller sets the text, area, font, Graphics2D and mode strings through
 * the setters and then calls setup. setup normalises the text, splits it into lines, shrinks the
 * font until the lines fit, and hands off to a layout builder chosen by balanceMode. All methods
 * share mutable fields such as string, lineElems, font, fm, lineSize, lineSpace, fontAdjust and
 * the area sizes. The composite builders overwrite the string and area for each part, build a
 * partial collection, and merge the parts at the end.
 */
package jp.co.gartalin.fgj.layout;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.gartalin.fgj.FgGlobalSetting;
import jp.co.gartalin.fgj.util.StringToolkit;

public class Culculator {

	/**
	 * Text to lay out. setup rewrites it in place: tabs become spaces, and the width and kanji
	 * conversions are applied to it.
	 */
	private String string = "";

	private double areaWidth = 0.0;

	private double areaHeight = 0.0;

	private double lineSpace = 0.0;

	private double lineSize = 0.0;

	/**
	 * Compared against "horizontal" and "vertical"; any other value produces no character layouts
	 * in makeCharLayout.
	 */
	private String writeMode = "horizontal";

	/**
	 * Values tested in this class are "normal", "address", "name", "campanyName", "info",
	 * "fromCampany" and "fromFamily"; builders reassign it while they run, which changes how line
	 * offsets are computed.
	 */
	private String balanceMode = "normal";

	/**
	 * "letter" spreads the leftover length between characters and "space" also adds it before and
	 * after the line; any other value adds no gap.
	 */
	private String even = "none";

	/**
	 * "center" and "right" are handled; any other value leaves each line at its start.
	 */
	private String align = "left";

	/**
	 * "center" and "bottom" shift the block of lines; any other value, such as "top", gives no
	 * shift.
	 */
	private String valign = "center";

	private boolean kumimojiMode = false;

	/**
	 * Smallest stretch factor allowed along a vertical line; once squeezing would go below it, the
	 * font size shrinks instead.
	 */
	private double minFontAdjust = 0.8;

	private Font font;

	private Graphics2D g;

	/**
	 * "underside" raises the address line cap to 100, and "rightside" is one of the conditions for
	 * the kanji number conversion in setup.
	 */
	private String side = "underside";

	private boolean convertKanji = false;

	private boolean convertZenkaku = false;

	private boolean zipmode = false;

	private String textName = "";

	/**
	 * Number of font heights that consecutive address lines may share along the line in
	 * adjustOverlapCoor.
	 */
	private final int overlap = 3;

	private final String newLineCode = "\n";

	/**
	 * Maximum number of address lines; any extra lines are folded into the last allowed line.
	 */
	private int maxAddressLine = 3;

	/**
	 * Characters per address line before it wraps; also the trim length for company-name items.
	 */
	private int charsLimit = 30;

	private final int maxFirstLen = 15;

	private final int maxLastLen = 15;

	private final int maxHonorLen = 7;

	/**
	 * Largest name font size, as a fraction of the across-lines dimension of the area.
	 */
	private double maxNameFontSizeRate = 0.55;

	/**
	 * Largest address font size, as a fraction of the across-lines dimension; zip mode and the
	 * info builders replace it.
	 */
	private double maxAddressFontSizeRate = 0.45;

	/**
	 * The factors ending in 4OSX multiply the font size only when the text already fits without
	 * shrinking.
	 */
	private final double addressSizeAdjust4OSX = 0.86;

	private final double nameSizeAdjust4OSX_V = 0.94;

	private final double nameSizeAdjust4OSX_H = 0.93;

	private final double infoSizeAdjust4OSX_V = 0.86;

	private final double infoSizeAdjust4OSX_H = 0.82;

	/**
	 * Prototype that every new character entry is cloned from.
	 */
	private CharLayout charLay = new CharLayout();

	/**
	 * Result of the layout; composite builders swap it out for each part and merge the parts back
	 * at the end.
	 */
	private CharLayoutCollection collection = new CharLayoutCollection();

	/**
	 * Metrics of the current font; updateFontSize must refresh it after every size change, because
	 * every measuring helper reads it.
	 */
	private FontMetrics fm;

	private ArrayList<String> lineElems = new ArrayList<String>();

	/**
	 * Digit runs taken out of vertical address text in order of appearance; entry n-1 belongs to
	 * the tab with kumimojiNo n.
	 */
	private ArrayList<String> kumiElems;

	private ArrayList<String> FirstElems;

	private ArrayList<String> LastElems;

	private ArrayList<String> HonorElems;

	/**
	 * Width of the widest cross-line extent; the vertical layout uses it as the column width when
	 * placing the first column.
	 */
	private double maxFontSize = 0.0;

	/**
	 * Amount by which the stacked lines exceed the area; it is set only when that amount is
	 * positive.
	 */
	private double overLine = 0.0;

	/**
	 * Stretch factor for character advances along a vertical line, between minFontAdjust and 1.0
	 * after shrinking.
	 */
	private double fontAdjust = 1.0;

	private double reduction = 1.0;

	private double areaSize = 0.0;

	/**
	 * Ratio of line spacing to line size, kept so the spacing can be rescaled whenever the font
	 * size changes.
	 */
	private double lineSpaceRate = 0.0;

	private double orgAreaSize = 0.0;

	/**
	 * データ配置計算機Culculatorを生成
	 */
	public Culculator() {
	}

	/**
	 * Requires string, font, Graphics2D, area sizes, lineSize and lineSpace to be set first. The
	 * steps run in order: normalise the text, read the font metrics, split the text into lines,
	 * build the layout, then clear the working state.
	 */
	public void setup() {

		// An empty string leaves the collection empty and every field unchanged.
		if (this.string.equals("")) {

			return;

		}

		String kanjimode = FgGlobalSetting.getEnvironment("AddressNumberDisplayMode");

		// Kanji number conversion is turned on only when the environment setting is "true" (case
		// ignored) and the text is vertical, on the right side and named as one of the two
		// right-side address texts.
		if (kanjimode != null && this.writeMode.equals("vertical") && this.side.equals("rightside")
				&& (this.textName.equals("rightside_from_address") || this.textName.equals("rightside_to_address"))) {
			kanjimode = kanjimode.toLowerCase();
			if (kanjimode.equals("true")) {
				this.convertKanji = true;
			}
		}

		// Tabs are reserved as placeholders for digit runs in vertical address text and as
		// separators in makeFromInfoCharLayout, so literal tabs must not reach the builders.
		this.string = this.string.replace('\t', ' ');

		// Zip mode forces centred, horizontal address splitting with no font size cap relative to
		// the area height.
		if (this.zipmode) {
			this.maxAddressFontSizeRate = 1.0;
			this.align = "center";
			this.valign = "center";
			this.writeMode = "horizontal";
			this.balanceMode = "address";

		} else if (this.balanceMode.equals("normal")) {

			this.valign = "top";

		} else if (this.balanceMode.equals("address")) {

			this.valign = "center";

		} else if (this.balanceMode.equals("name")) {

			this.valign = "center";

		} else if (this.balanceMode.equals("campanyName")) {

			this.valign = "center";

		}

		// The metrics have to exist before the line splitting, because getCharWidth and
		// getFontHeight read fm.
		this.fm = g.getFontMetrics(this.font);

		if (this.convertZenkaku) {
			this.string = StringToolkit.hankakuToZenkaku(this.string);
			this.string = StringToolkit.halfSymbolToFullSymbol(this.string);
		}

		// This runs after the full-width conversion, so it sees the digits that conversion
		// produced.
		if (this.convertKanji) {
			this.string = StringToolkit.zenNumToHanNum(this.string);
			this.string = StringToolkit.arabicToKanji(this.string);
		}

		// Only the address and normal modes split lines here; the name and company builders parse
		// the string themselves.
		if (this.balanceMode.equals("address")) {
			makeAddressLineElements();
		} else if (this.balanceMode.equals("normal")) {
			makeNormalLineElements();
		}

		// After the address-style splitting, zip text is laid out as normal lines, so it uses
		// align and even instead of staggered overlap offsets.
		if (this.zipmode) {
			this.balanceMode = "normal";
		}

		if (this.balanceMode.equals("campanyName")) {
			makeCompanyNameCharLayout();
		} else if (this.balanceMode.equals("info") || this.balanceMode.equals("fromCampany")) {
			makeInfoCharLayout(0.0, 0.0, 0.4);
		} else if (this.balanceMode.equals("name")) {
			makeNameCharLayout();
		} else {

			double charIndent = 0.0;
			double lineIndent = 0.0;
			if (this.zipmode) {
				// Zip lines are pushed across by one scaled descent.
				lineIndent = getDescent();
			}
			makeCharLayout(lineIndent, charIndent);

		}

		this.font.deriveFont((float) getFontHeight());
		// After this the font and the collection stay readable through the getters, but fm and the
		// line lists are null.
		deleteTempVar();

	}

	/**
	 * Wraps each source line by measured length, adds every piece to lineElems, and records any
	 * overflow across lines in overLine.
	 */
	private void makeNormalLineElements() {

		this.maxFontSize = 0.0;
		boolean noNewLine = false;

		while (!noNewLine) {
			// StringTokenizer skips empty tokens, so a space is put between consecutive newlines
			// to keep blank lines: "a\n\nb" becomes "a\n \nb".
			this.string = this.string.replaceAll("\n\n", "\n \n");
			if (!this.string.matches("\n\n")) {
				noNewLine = true;
			}
		}

		StringTokenizer st = new StringTokenizer(this.string, this.newLineCode);

		while (st.hasMoreTokens()) {
			String text = st.nextToken();
			String str1 = "";
			double strHeight = 0.0;

			double charHeight = 0.0;
			double charWidth = 0.0;

			this.lineSpaceRate = this.lineSpace / this.lineSize;

			for (int i = 0; i < text.length(); i++) {

				char[] chs = { text.charAt(i) };
				String sc = new String(chs);

				// Half-width and special characters are drawn rotated in vertical text, so their
				// width advances along the column and the font height becomes their cross-column
				// size; other characters do the opposite.
				if (this.writeMode.equals("vertical")) {

					if (StringToolkit.matchSpecialMbChar(sc) || StringToolkit.matchHankaku(sc)) {

						charHeight = getCharWidth(text.charAt(i));
						charWidth = getFontHeight();

					} else {

						charHeight = getFontHeight();
						charWidth = getCharWidth(text.charAt(i));

					}

					strHeight += charHeight;

					// A character that would pass the area height starts the next line. With
					// height 30 and 10 per character, the first three fit exactly (30 is not
					// greater than 30) and the fourth starts a new line.
					if (strHeight > this.areaHeight) {
						this.lineElems.add(str1);
						str1 = "";
						str1 = str1 + text.charAt(i);
						strHeight = charHeight;
					} else {
						str1 = str1 + text.charAt(i);
					}

					// The widest cross-column size seen becomes maxFontSize, which is later used
					// as the column width.
					if (this.maxFontSize < charWidth) {
						this.maxFontSize = charWidth;
					}
				} else {

					strHeight += getCharWidth(text.charAt(i));

					// Horizontal text wraps on the sum of character widths against areaWidth.
					if (strHeight > this.areaWidth) {
						this.lineElems.add(str1);
						str1 = "";
						str1 = str1 + text.charAt(i);
						strHeight = getCharWidth(text.charAt(i));
					} else {
						str1 = str1 + text.charAt(i);
					}
				}
			}
			this.lineElems.add(str1);
		}

		// Example: three lines of size 10 with spacing 2 take 34; in a 30-high area overLine
		// becomes 4.
		double over = 0.0;

		if (this.writeMode.equals("vertical")) {

			// For vertical text the line size is the widest character found above, not the
			// configured lineSize.
			this.lineSize = this.maxFontSize;

			over = (this.lineSize * this.lineElems.size() + this.lineSpace * (this.lineElems.size() - 1))
					- this.areaWidth;

		} else {

			this.lineSize = getFontHeight();

			over = (this.lineSize * this.lineElems.size() + this.lineSpace * (this.lineElems.size() - 1))
					- this.areaHeight;

		}

		if (over > 0.0) {
			this.overLine = over;
		}

	}

	/**
	 * Splits the text into lines of at most charsLimit characters and caps the count at
	 * maxAddressLine. It then picks a font size so the longest line fits, squeezing vertical
	 * advances through fontAdjust before shrinking the font.
	 */
	private void makeAddressLineElements() {

		this.reduction = 1.0;
		this.lineElems = new ArrayList<String>();

		// Applied here as well, because makeFromInfoCharLayout reaches this method without going
		// through setup.
		if (this.convertZenkaku) {
			this.string = StringToolkit.hankakuToZenkaku(this.string);
		}

		if (this.side.equals("underside")) {
			this.maxAddressLine = 100;
		}

		StringTokenizer st = new StringTokenizer(this.string, this.newLineCode);
		this.kumiElems = new ArrayList<String>();

		while (st.hasMoreTokens()) {

			String text = st.nextToken();
			String str1 = "";
			int strLen = 0;

			// Each run of two to four digits, full- or half-width, is stored in kumiElems and
			// replaced by one tab, so the run takes one character cell. Example: "1-23" gives
			// "1-\t" and kumiElems ["23"]. kumiElems is created once per call, so numbering
			// continues across source lines.
			if (this.kumimojiMode && this.writeMode.equals("vertical")) {

				String numRegex = "[０１２３４５６７８９0123456789]{2,4}";

				Pattern p = Pattern.compile(numRegex);
				Matcher m = p.matcher(text);

				while (m.find()) {
					String mt = m.group();
					this.kumiElems.add(mt);
				}

				text = m.replaceAll("\t");

			}

			for (int i = 0; i < text.length(); i++) {

				// Breaks after exactly charsLimit characters: with a limit of 30, a 65-character
				// line becomes 30, 30 and 5.
				if (strLen == this.charsLimit) {
					this.lineElems.add(str1);
					str1 = "";
					strLen = 1;
					str1 = str1 + text.charAt(i);
				} else {
					str1 = str1 + text.charAt(i);
					strLen++;
				}

			}

			this.lineElems.add(str1);

		}

		if (this.lineElems.size() > this.maxAddressLine) {

			String lastLine = this.lineElems.get(this.maxAddressLine - 1);
			int elmsNum = this.lineElems.size();

			for (int i = this.maxAddressLine; i < elmsNum; i++) {

				lastLine += this.lineElems.get(this.maxAddressLine);
				this.lineElems.remove(this.maxAddressLine);

			}

			lastLine = StringToolkit.strTrim(this.charsLimit, lastLine);
			this.lineElems.remove(this.maxAddressLine - 1);
			this.lineElems.add(this.maxAddressLine - 1, lastLine);

		}

		// Taken from the configured values before lineSize and lineSpace are overwritten below; a
		// lineSize of zero makes this ratio non-finite.
		this.lineSpaceRate = this.lineSpace / this.lineSize;

		double fontSize = this.lineSize = decideLineSize(this.lineElems.size());

		if (getMaxAddressFontSize() < fontSize) {
			fontSize = this.lineSize = getMaxAddressFontSize();
		}

		double strHeight = 0.0;
		int maxStrNo = 0;

		// getStrHeight measures with fm, so the font must be set to the candidate size before the
		// longest line is found.
		updateFontSize(fontSize);

		for (int i = 0; i < this.lineElems.size(); i++) {

			double preStrHeight = getStrHeight(this.lineElems.get(i));

			if (strHeight < preStrHeight) {
				strHeight = preStrHeight;
				maxStrNo = i;
			}

		}

		if (this.writeMode.equals("vertical")) {

			if (strHeight > this.areaHeight) {

				double preFontAdjust = this.areaHeight / strHeight;

				if (preFontAdjust < this.minFontAdjust) {

					this.fontAdjust = this.minFontAdjust;
					strHeight *= this.fontAdjust;
					this.reduction = this.areaHeight / strHeight;
					fontSize *= this.reduction;
					this.lineSize = fontSize;
					strHeight *= this.reduction;

				} else {

					this.fontAdjust = preFontAdjust;

				}

			} else {

				// When the text fits, the size is still scaled by the constant. If the longest
				// line is the third or later, one line gap is also subtracted: size 20 with rate
				// 0.2 gives 20*0.86 - 4 = 13.2.
				this.reduction *= this.addressSizeAdjust4OSX;
				if (maxStrNo > 1) {
					fontSize = fontSize * this.reduction - fontSize * this.lineSpaceRate;
					this.lineSize = fontSize;
				} else {
					fontSize *= this.reduction;
					this.lineSize = fontSize;
				}

				strHeight *= this.reduction;

			}
		} else {

			if (strHeight > this.areaWidth) {

				// Horizontal text is not squeezed; the font shrinks in proportion, for example
				// width 100 against 125 gives 0.8.
				this.reduction = this.areaWidth / strHeight;
				fontSize *= this.reduction;
				this.lineSize = fontSize;

			} else {

				this.reduction *= this.infoSizeAdjust4OSX_H;

				if (maxStrNo > 1) {
					fontSize = fontSize * this.reduction - fontSize * this.lineSpaceRate;
					this.lineSize = fontSize;
				} else {
					fontSize *= this.reduction;
					this.lineSize = fontSize;
				}

			}

		}

		if (getMaxAddressFontSize() < fontSize) {
			fontSize = this.lineSize = getMaxAddressFontSize();
		}

		this.maxFontSize = fontSize;
		// Spacing is rescaled to the new size so the ratio to lineSize stays the same.
		this.lineSpace = this.lineSize * this.lineSpaceRate;

		updateFontSize(fontSize);

		// Re-measures with the real metrics of the new size and shrinks once more if the longest
		// line still overflows; an empty line list skips this.
		if (this.lineElems.size() > 0) {

			if (this.writeMode.equals("horizontal")) {

				if (getStrHeight(this.lineElems.get(maxStrNo)) > this.areaWidth) {
					fontSize *= this.areaWidth / getStrHeight(this.lineElems.get(maxStrNo));
					this.lineSize = fontSize;
				}

			} else {

				if (getStrHeight(this.lineElems.get(maxStrNo)) > this.areaHeight) {
					fontSize *= this.areaHeight / getStrHeight(this.lineElems.get(maxStrNo));
					this.lineSize = fontSize;
				}

			}
		}

		this.lineSpace = this.lineSize * this.lineSpaceRate;

		updateFontSize(fontSize);

	}

	/**
	 * Lays out lineElems with no extra offsets; used by the fallback paths.
	 */
	private void makeCharLayout() {

		makeCharLayout(0.0, 0.0);

	}

	/**
	 * lineIndent shifts whole lines across the area and charIndent shifts characters along each
	 * line. The result is added to the shared collection.
	 */
	private void makeCharLayout(double lineIndent, double charIndent) {

		double valignAdjuster = 0.0;
		valignAdjuster = adjustValignCoor(this.valign);

		if (this.writeMode.equals("vertical")) {

			// The vertical offset is negated because columns are placed from the right edge toward
			// the left, so a positive centring offset must move them left.
			this.collection.combineCollection(
					makeVerticalCharLayout(-valignAdjuster + lineIndent, charIndent, this.align, this.even));

			// Digit runs are expanded only here, because only vertical address splitting replaced
			// them with tabs.
			if (this.kumimojiMode && this.balanceMode.equals("address")) {
				makeKumimojiCollection();
			}

		} else if (this.writeMode.equals("horizontal")) {

			this.collection.combineCollection(
					makeHorizontalCharLayout(valignAdjuster + lineIndent, charIndent, this.align, this.even));

		}

	}

	private void makeNameCharLayout() {

		makeNameCharLayout(0.0, 0.0);

	}

	/**
	 * Expects groups of three newline-terminated lines per entry (first part, last part,
	 * honorific), for example "A\nB\nC\n". It gives each part its own slot along the line, sized
	 * from its longest entry, and lays the parts out in order with centred, evenly spaced
	 * characters. Text in any other shape falls back to normal top-aligned layout.
	 */
	private void makeNameCharLayout(double lineIndent, double charIndent) {

		String dataRegex = "([^\n]*\n[^\n]*\n[^\n]*\n)+";
		String lineRegex = "([^\n]*)\n([^\n]*)\n([^\n]*)\n";

		if (this.string.matches(dataRegex)) {

			this.FirstElems = new ArrayList<String>();
			this.LastElems = new ArrayList<String>();
			this.HonorElems = new ArrayList<String>();

			Pattern p = Pattern.compile(lineRegex);
			Matcher m = p.matcher(this.string);

			int count = 0;

			while (m.find()) {

				if (m.group(1) == null) {
					this.FirstElems.add(count, null);
				} else {
					// Each part is trimmed to its own fixed maximum length.
					this.FirstElems.add(count, StringToolkit.strTrim(maxFirstLen, m.group(1)));
				}
				if (m.group(2) == null) {
					this.LastElems.add(count, null);
				} else {
					this.LastElems.add(count, StringToolkit.strTrim(maxLastLen, m.group(2)));
				}
				if (m.group(3) == null) {
					this.HonorElems.add(count, null);
				} else {
					this.HonorElems.add(count, StringToolkit.strTrim(maxHonorLen, m.group(3)));
				}

				count++;

			}

			this.lineSpaceRate = this.lineSpace / this.lineSize;

			if (this.writeMode.equals("vertical")) {

				// The whole across-lines dimension is used as the starting size, so decideLineSize
				// divides it among the entries: 60 wide with one entry stays 60, and with two
				// entries and no spacing it becomes 30.
				this.lineSize = this.areaWidth;

			} else {

				this.lineSize = this.areaHeight;

			}

			double fontSize = this.lineSize = decideLineSize(count);

			// The name cap does not apply to company-name layout.
			if (fontSize > getMaxNameFontSize() && !this.balanceMode.equals("campanyName")) {
				fontSize = getMaxNameFontSize();
			}

			this.font = this.font.deriveFont((float) fontSize);
			g.setFont(this.font);
			this.fm = g.getFontMetrics();

			int maxFirstNo = 0;
			int maxLastNo = 0;
			int maxHonorNo = 0;

			double spaceRate = 1.0;

			double maxFirstHeight = 0.0;
			double maxLastHeight = 0.0;
			double maxHonorHeight = 0.0;
			double totalHeight = 0.0;

			double reduction = 1.0;

			// For each part the longest entry is found; its length sets that part's slot and its
			// index is used for the emptiness tests below.
			for (int i = 0; i < this.FirstElems.size(); i++) {
				double strheight = getStrHeight(this.FirstElems.get(i));
				if (maxFirstHeight < strheight) {
					maxFirstHeight = strheight;
					maxFirstNo = i;
				}
			}

			for (int i = 0; i < this.LastElems.size(); i++) {
				double strheight = getStrHeight(this.LastElems.get(i));
				if (maxLastHeight < strheight) {
					maxLastHeight = strheight;
					maxLastNo = i;
				}
			}

			for (int i = 0; i < this.HonorElems.size(); i++) {
				double strheight = getStrHeight(this.HonorElems.get(i));
				if (maxHonorHeight < strheight) {
					maxHonorHeight = strheight;
					maxHonorNo = i;
				}
			}

			// Counts the gaps between non-empty parts: three non-empty parts give 2 gaps, one
			// gives 0.
			int space = 0;

			if (!this.FirstElems.get(maxFirstNo).equals("")) {
				space++;
			}

			if (!this.LastElems.get(maxLastNo).equals("")) {
				space++;
			}

			if (!this.HonorElems.get(maxHonorNo).equals("")) {
				space++;
			}

			if (space > 0) {
				space--;
			}

			if (this.writeMode.equals("vertical")) {

				totalHeight = (maxFirstHeight + maxLastHeight) + maxHonorHeight + (getFontHeight() * space);

				if (totalHeight > this.areaHeight) {

					// Gaps shrink by the overflow divided by the total gap size, clamped to
					// between half and full. Example: parts 90 and two gaps of 10 give 110 in an
					// area of 100, so spaceRate is 10/20 = 0.5 and the total becomes 100.
					spaceRate = (totalHeight - this.areaHeight) / (getFontHeight() * space);

					if (spaceRate < 0.5) {
						spaceRate = 0.5;
					} else if (spaceRate > 1.0) {
						spaceRate = 1.0;
					}

					totalHeight = (maxFirstHeight + maxLastHeight) + maxHonorHeight + (getFontHeight() * space * spaceRate);

					double preFontAdjust = this.areaHeight / totalHeight;

					// Same rule as for addresses: squeeze advances down to minFontAdjust, then
					// shrink the font for whatever remains.
					if (preFontAdjust < this.minFontAdjust) {

						this.fontAdjust = this.minFontAdjust ;
						maxFirstHeight *= this.fontAdjust;
						maxLastHeight *= this.fontAdjust;
						maxHonorHeight *= this.fontAdjust;
						totalHeight = (maxFirstHeight + maxLastHeight) + maxHonorHeight + (getFontHeight() * space * spaceRate);
						reduction = this.areaHeight / totalHeight;
						fontSize *= reduction;
						totalHeight *= reduction;

					} else {

						this.fontAdjust = preFontAdjust;
						maxFirstHeight *= this.fontAdjust;
						maxLastHeight *= this.fontAdjust;
						maxHonorHeight *= this.fontAdjust;
						totalHeight = (maxFirstHeight + maxLastHeight) + maxHonorHeight + (getFontHeight() * space * spaceRate);

					}

				} else {

					reduction *= this.nameSizeAdjust4OSX_V;
					fontSize *= reduction;
					totalHeight *= reduction;

				}

			} else {

				// Horizontal gaps are one maximum character width each, and the text is only
				// shrunk, never squeezed.
				totalHeight = (maxFirstHeight + maxLastHeight) + maxHonorHeight + (space * getMaxFontWidth());

				if (totalHeight > this.areaWidth) {

					spaceRate = (totalHeight - this.areaWidth) / (getMaxFontWidth() * space);

					if (spaceRate < 0.5) {
						spaceRate = 0.5;
					} else if (spaceRate > 1.0) {
						spaceRate = 1.0;
					}

					totalHeight = (maxFirstHeight + maxLastHeight) + maxHonorHeight
							+ (space * getMaxFontWidth() * spaceRate);

					if (totalHeight > this.areaWidth) {
						reduction = this.areaWidth / totalHeight;
						fontSize *= reduction;
						totalHeight *= reduction;
					}

				} else {

					reduction *= this.nameSizeAdjust4OSX_H;
					fontSize *= reduction;
					totalHeight *= reduction;

				}

				// Horizontal names are made smaller by a fixed 0.060 after scaling.
				fontSize -= 0.060;

			}

			// Slot lengths follow the same reduction as the font, so the slots match the glyph
			// sizes.
			maxFirstHeight *= reduction;
			maxLastHeight *= reduction;
			maxHonorHeight *= reduction;

			this.font = this.font.deriveFont((float) fontSize);
			g.setFont(this.font);
			this.fm = g.getFontMetrics();

			this.lineSize = fontSize;
			this.lineSpace = this.lineSize * this.lineSpaceRate;
			this.maxFontSize = getMaxFontWidth();

			CharLayoutCollection tmpColl = new CharLayoutCollection();

			double indent = 0.0;

			double charAdjuster = charIndent;
			double valignAdjuster = 0.0;

			double orgAreaHeight = this.areaHeight;
			double orgAreaWidth = this.areaWidth;
			double orgRate;

			if (this.writeMode.equals("vertical")) {

				// orgRate stretches every slot so the total fills the original length. Example:
				// area 100, total 80 and parts 40, 20, 10 become 50, 25 and 12.5 after multiplying
				// by 1.25.
				orgRate = (orgAreaHeight / totalHeight);

				if (this.textName.equals("rightside_from_name")) {
					// For the right-side sender name, all parts are pushed along the line by the
					// unused length divided by 1.1.
					charAdjuster += (orgAreaHeight - (maxFirstHeight + maxLastHeight + maxHonorHeight) * orgRate) / 1.1;
				}

				// areaHeight is narrowed to each slot in turn, so the centring and even spacing
				// inside makeVerticalCharLayout work within that slot.
				this.areaHeight = maxFirstHeight * orgRate;
				this.lineElems = this.FirstElems;

				valignAdjuster = adjustValignCoor(this.valign) + lineIndent;
				tmpColl = makeVerticalCharLayout(-valignAdjuster, charAdjuster, "center", "space");
				this.collection.combineCollection(tmpColl);

				if (!this.LastElems.get(maxLastNo).equals("")) {

					// Each later part moves down by the slot lengths before it, plus one squeezed
					// gap when the part before it is non-empty.
					indent = this.areaHeight;

					if (!this.FirstElems.get(maxFirstNo).equals("")) {
						indent += getFontHeight() * this.fontAdjust * spaceRate;
					}

					this.areaHeight = maxLastHeight * orgRate;
					this.lineElems = this.LastElems;

					tmpColl = makeVerticalCharLayout(-valignAdjuster, charAdjuster, "center", "space");
					this.collection.combineCollection(moveYIndent(indent, tmpColl));

				}

				if (!this.HonorElems.get(maxHonorNo).equals("")) {

					indent += this.areaHeight;

					if (!this.LastElems.get(maxLastNo).equals("")) {
						indent += getFontHeight() * this.fontAdjust * spaceRate;
					}

					this.areaHeight = maxHonorHeight * orgRate;
					this.lineElems = this.HonorElems;

					tmpColl = makeVerticalCharLayout(-valignAdjuster, charAdjuster, "center", "space");
					this.collection.combineCollection(moveYIndent(indent, tmpColl));

				}

			} else { // Horizontal

				orgRate = (orgAreaWidth / totalHeight);

				if (this.textName.equals("rightside_from_name")) {
					charAdjuster += (orgAreaWidth - (maxFirstHeight + maxLastHeight + maxHonorHeight) * orgRate) / 1.0;
				}

				this.areaWidth = maxFirstHeight * orgRate;
				this.lineElems = this.FirstElems;
				valignAdjuster = adjustValignCoor(this.valign) + lineIndent;

				tmpColl = makeHorizontalCharLayout(valignAdjuster, charAdjuster, "center", "space");
				this.collection.combineCollection(tmpColl);

				if (!this.LastElems.get(maxLastNo).equals("")) {

					indent = this.areaWidth;

					if (!this.FirstElems.get(maxFirstNo).equals("")) {
						indent += getMaxFontWidth() * spaceRate;
					}

					this.areaWidth = maxLastHeight * orgRate;
					this.lineElems = this.LastElems;

					tmpColl = makeHorizontalCharLayout(valignAdjuster, charAdjuster, "center", "space");
					this.collection.combineCollection(moveXIndent(indent, tmpColl));

				}

				// In horizontal text the honorific part is placed only for the right-side
				// recipient name.
				if (this.textName.equals("rightside_to_name")) {

					if (!this.HonorElems.get(maxHonorNo).equals("")) {

						indent += this.areaWidth;

						if (!this.LastElems.get(maxLastNo).equals("")) {
							indent += getMaxFontWidth() * spaceRate;
						}

						this.areaWidth = maxHonorHeight * orgRate;
						this.lineElems = this.HonorElems;

						tmpColl = makeHorizontalCharLayout(valignAdjuster, charAdjuster, "center", "space");
						this.collection.combineCollection(moveXIndent(indent, tmpColl));

					}

				}

			}

			tmpColl = null;
			// lineElems pointed at one of the part lists, so it is cleared rather than left
			// sharing that list.
			this.lineElems = null;

		} else {

			// Fallback for text that does not match the three-line groups.
			this.balanceMode = "normal";
			this.valign = "top";
			makeNormalLineElements();
			makeCharLayout();

		}
	}

	/**
	 * Lays out the current string as centred normal lines with address-style sizing and a font cap
	 * of the full area.
	 */
	public void makeInfoCharLayout() {

		makeInfoCharLayout(0.0, 0.0);

	}

	private void makeInfoCharLayout(double lineIndent, double charIndent) {

		makeInfoCharLayout(lineIndent, charIndent, 1.0);

	}

	/**
	 * Splits lines with the address rules (no digit runs, up to 100 lines, font cap set to
	 * maxFontSizeRateOrder of the across-lines size), then lays them out as centred normal lines.
	 * setup passes 0.4 for the info modes; the overloads pass 1.0.
	 */
	private void makeInfoCharLayout(double lineIndent, double charIndent, double maxFontSizeRateOrder) {

		this.kumimojiMode = false;
		this.maxAddressLine = 100;
		this.maxAddressFontSizeRate = maxFontSizeRateOrder;

		makeAddressLineElements();

		this.balanceMode = "normal";
		this.valign = "center";

		makeCharLayout(lineIndent, charIndent);
		// Resets the stretch factor and line list so the next part starts fresh when a builder
		// lays out several parts in a row.
		this.fontAdjust = 1.0;
		this.lineElems = new ArrayList<String>();

	}

	/**
	 * Expects "%%next%%"-separated sender address, name and info, and stacks the non-empty parts
	 * across the area in equal slots. Each part is built into its own collection, and they are
	 * merged in the order address, name, info. Other input falls back to normal layout. This
	 * method does not go through setup.
	 */
	public void makeFromInfoCharLayout() {

		this.string = this.string.replaceAll("%%next%%", "\t");

		String orgBalanceMode = this.balanceMode;
		// Each part excludes tabs, so the whole string must contain exactly two separators; empty
		// parts are allowed.
		String dataRegex = "([^\t]*)\t([^\t]*)\t([^\t]*)";

		if (this.string.matches(dataRegex)) {

			String fromAddress = "";
			String fromName = "";
			String fromInfo = "";

			CharLayoutCollection adcl = new CharLayoutCollection();
			CharLayoutCollection nmcl = new CharLayoutCollection();
			CharLayoutCollection ifcl = new CharLayoutCollection();

			double lineIndent = 0.0;
			double orgAreaHeight = this.areaHeight;
			double orgAreaWidth = this.areaWidth;

			Pattern p = Pattern.compile(dataRegex);
			Matcher m = p.matcher(this.string);

			while (m.find()) {

				fromAddress = m.group(1);
				fromName = m.group(2);
				fromInfo = m.group(3);

			}

			int elementCount = 0;

			if (!fromAddress.equals("")) {
				elementCount++;
			}
			if (!fromName.equals("")) {
				elementCount++;
			}
			if (!fromInfo.equals("")) {
				elementCount++;
			}

			// The across-lines size is split evenly among the non-empty parts: width 90 with three
			// parts gives slots of 30.
			if (elementCount != 0) {
				if (this.writeMode.equals("vertical")) {
					this.areaWidth = orgAreaWidth / elementCount;
				} else {
					this.areaHeight = orgAreaHeight / elementCount;
				}
			}

			this.valign = "center";

			if (!fromAddress.equals("")) {

				this.string = fromAddress;

				if (this.writeMode.equals("vertical") && elementCount > 0) {
					// In vertical text the address takes the rightmost slot: with three parts of
					// width 30 its lines are shifted by 60.
					lineIndent = (elementCount - 1) * this.areaWidth;
				} else {
					lineIndent = 0.0;
				}

				this.balanceMode = "address";
				makeAddressLineElements();
				makeCharLayout(lineIndent, 0.0);

				adcl = this.collection;
				this.collection = new CharLayoutCollection();
				this.fontAdjust = 1.0;
				this.lineElems = new ArrayList<String>();

			}

			if (!fromName.equals("")) {

				this.string = fromName;

				if (this.writeMode.equals("vertical") && elementCount > 1) {
					this.areaWidth = orgAreaWidth / elementCount;
					this.areaHeight = orgAreaHeight;
					// The name goes in the next slot to the left: with an address and three parts
					// the shift is (3-2)*30 = 30, and without an address it is (3-1)*30 = 60.
					lineIndent = (elementCount - (fromAddress.equals("") ? 1 : 2)) * this.areaWidth;
				} else {
					// In horizontal text the name sits one slot below the address; the negative
					// value turns into a downward shift when it is negated in the calls below.
					lineIndent = fromAddress.equals("") ? 0.0 : -this.areaHeight;
					this.areaHeight = orgAreaHeight / elementCount;
					this.areaWidth = orgAreaWidth;
				}

				this.balanceMode = orgBalanceMode;

				// The mode saved on entry decides the builder: "fromFamily" uses the three-part
				// name layout, and anything else uses the seven-line company layout.
				if (this.balanceMode.equals("fromFamily")) {
					this.balanceMode = "normal";
					makeNameCharLayout(-lineIndent, 0.0);
				} else {
					this.balanceMode = "normal";
					makeCompanyNameCharLayout(-lineIndent, 0.0);
				}

				nmcl = this.collection;
				this.collection = new CharLayoutCollection();
				this.fontAdjust = 1.0;
				this.lineElems = new ArrayList<String>();

			}

			if (!fromInfo.equals("")) {

				lineIndent = 0.0;

				if (this.writeMode.equals("vertical")) {

					this.areaWidth = orgAreaWidth / elementCount;
					this.areaHeight = orgAreaHeight;

				} else {

					this.areaHeight = orgAreaHeight / elementCount;
					this.areaWidth = orgAreaWidth;
					// Horizontal info takes the last slot at the bottom; vertical info stays at
					// offset 0, the leftmost slot.
					lineIndent = (elementCount - 1) * this.areaHeight;

				}

				this.string = fromInfo;
				this.kumimojiMode = false;

				makeAddressLineElements();
				this.balanceMode = "normal";
				makeCharLayout(lineIndent, 0.0);
				ifcl = this.collection;
				this.collection = new CharLayoutCollection();
				this.fontAdjust = 1.0;
				this.lineElems = new ArrayList<String>();

			}

			// The part collections are merged into a fresh collection.
			this.collection.combineCollection(adcl);
			this.collection.combineCollection(nmcl);
			this.collection.combineCollection(ifcl);

		} else {

			this.balanceMode = "normal";
			this.valign = "top";
			makeNormalLineElements();
			makeCharLayout();

		}

	}

	public void makeCompanyNameCharLayout() {

		makeCompanyNameCharLayout(0.0, 0.0);

	}

	/**
	 * Expects exactly seven lines, the last without a trailing newline. Items 0 to 3 become info
	 * lines, except that an item 3 of at most four characters becomes a short title beside the
	 * name. Items 4 to 6 are passed to the three-part name layout. The area is shared by giving
	 * the info infoCount shares and the name two shares of the across-lines size. Other input
	 * falls back to normal layout.
	 */
	public void makeCompanyNameCharLayout(double lineIndent0, double charIndent0) {

		String dataRegex = "([^\n]*)\n([^\n]*)\n([^\n]*)\n([^\n]*)\n([^\n]*)\n([^\n]*)\n([^\n]*)";

		if (this.string.matches(dataRegex)) {

			ArrayList<String> dal = new ArrayList<String>();

			Pattern p = Pattern.compile(dataRegex);
			Matcher m = p.matcher(this.string);

			while (m.find()) {

				if (m.group(1).equals("")) {
					dal.add("");
				} else {
					// Every non-empty item is trimmed to charsLimit.
					dal.add(StringToolkit.strTrim(this.charsLimit, m.group(1)));
				}
				if (m.group(2).equals("")) {
					dal.add("");
				} else {
					dal.add(StringToolkit.strTrim(this.charsLimit, m.group(2)));
				}
				if (m.group(3).equals("")) {
					dal.add("");
				} else {
					dal.add(StringToolkit.strTrim(this.charsLimit, m.group(3)));
				}
				if (m.group(4).equals("")) {
					dal.add("");
				} else {
					dal.add(StringToolkit.strTrim(this.charsLimit, m.group(4)));
				}
				if (m.group(5).equals("")) {
					dal.add("");
				} else {
					dal.add(StringToolkit.strTrim(this.charsLimit, m.group(5)));
				}
				if (m.group(6).equals("")) {
					dal.add("");
				} else {
					dal.add(StringToolkit.strTrim(this.charsLimit, m.group(6)));
				}
				if (m.group(7).equals("")) {
					dal.add("");
				} else {
					dal.add(StringToolkit.strTrim(this.charsLimit, m.group(7)));
				}

			}

			double orgAreaHeight = this.areaHeight;
			double orgAreaWidth = this.areaWidth;

			double areaWSize = 0.0;
			double areaHSize = 0.0;

			// areaWSize is the size across lines and areaHSize is the length along a line,
			// whichever the write mode.
			if (this.writeMode.equals("vertical")) {

				areaWSize = this.areaWidth;
				areaHSize = this.areaHeight;

			} else {

				areaWSize = this.areaHeight;
				areaHSize = this.areaWidth;

			}

			int infoCount = 0;

			if (!dal.get(0).equals(" ") || (!dal.get(0).equals(""))) {
				infoCount++;
			}
			if (!dal.get(1).equals("")) {
				infoCount++;
			}
			if (!dal.get(2).equals("")) {
				infoCount++;
			}
			// Item 3 counts as an info line only when it is longer than four characters; shorter
			// values become the title.
			if (!dal.get(3).equals("")) {
				if (dal.get(3).length() > 4) {
					infoCount++;
				}
			}

			double ajastName = 1.0;
			double ajastInfo = 1.0;

			if (!dal.get(3).equals("")) {

				if (dal.get(3).length() < 5) {
					ajastName = 1.15;
					// A short title gives the name 1.15 times its share and the info 0.85 times.
					ajastInfo = 2.0 - ajastName;
				}

			}

			// Example: areaWSize 120 and infoCount 2 give info 60 and name 60; with a short title
			// they become 51 and 69.
			double infoArea = ((areaWSize * infoCount) / (infoCount + 2)) * ajastInfo;
			double nameArea = ((areaWSize * 2) / (infoCount + 2)) * ajastName;

			double titleIndent = 0.0;
			double lineIndent = 0.0;

			CharLayoutCollection titleCol = new CharLayoutCollection();

			if (!dal.get(3).equals("")) {

				if (dal.get(3).length() < 5) {

					// The title's length along the line is a fraction of the area length that
					// depends on the title: 17% for three characters, 20% for four, 15% otherwise.
					if (dal.get(3).length() == 3) {
						titleIndent = areaHSize * 0.17;
					} else if (dal.get(3).length() == 4) {
						titleIndent = areaHSize * 0.20;
					} else {
						titleIndent = areaHSize * 0.15;
					}

					// The title is 40% of the name slot across lines and is centred in that slot
					// by (nameArea - titleArea) / 2.
					double titleArea = nameArea * 0.4;
					this.string = dal.get(3) + " ";

					if (this.writeMode.equals("horizontal")) {

						this.areaHeight = titleArea;
						this.areaWidth = titleIndent;
						lineIndent = infoArea;

					} else {

						this.areaWidth = titleArea;
						this.areaHeight = titleIndent;

					}

					if (infoArea != 0.0) {
						this.maxAddressFontSizeRate = 1.0;
					}

					makeInfoCharLayout(lineIndent + (nameArea - titleArea) / 2.0, 0.0);

					titleCol = this.collection;
					this.collection = new CharLayoutCollection();

				}

			}

			// The name items are rebuilt into three newline-terminated lines so they match the
			// pattern makeNameCharLayout expects.
			this.string = dal.get(4) + "\n" + dal.get(5) + "\n" + dal.get(6) + "\n";

			if (this.writeMode.equals("horizontal")) {

				this.areaHeight = nameArea;
				this.areaWidth = (orgAreaWidth - infoArea) - titleIndent;
				lineIndent = infoArea;

			} else {

				this.areaWidth = nameArea;
				this.areaHeight = (orgAreaHeight - infoArea) - titleIndent;

			}

			// titleIndent is passed as the character offset, so the name starts after the title
			// along the line.
			makeNameCharLayout(lineIndent, titleIndent);

			CharLayoutCollection nameCol = new CharLayoutCollection();

			nameCol = this.collection;
			this.collection = new CharLayoutCollection();
			CharLayoutCollection infoCol = new CharLayoutCollection();

			lineIndent = 0.0;

			this.string = "";
			boolean firstElement = true;
			String newline = "";

			// Info lines are built from item 0 (unless it is a single space), items 1 and 2, and a
			// long item 3. Each later item goes on a new line and is prefixed with a full-width
			// space.
			if (!dal.get(0).equals(" ")) {
				if (!dal.get(0).equals("")) {
					String string = this.string;
					this.string = string + dal.get(0);
					firstElement = false;
				}
			}
			if (!dal.get(1).equals("")) {
				if (!firstElement) {
					newline = "\n";
				}
				String string = this.string;
				this.string = string + newline + "　" + dal.get(1);
				firstElement = false;
			}
			if (!dal.get(2).equals("")) {
				if (!firstElement) {
					newline = "\n";
				}
				String string = this.string;
				this.string = string + newline + "　" + dal.get(2);
				firstElement = false;
			}
			if (!dal.get(3).equals("")) {
				if (dal.get(3).length() > 4) {
					if (!firstElement) {
						newline = "\n";
					}
					String string = this.string;
					this.string = string + newline + "　" + dal.get(3);
				}
			}

			if (this.writeMode.equals("horizontal")) {
				this.areaHeight = infoArea;
				this.areaWidth = orgAreaWidth;
			} else {
				this.areaWidth = infoArea * ajastInfo;
				this.areaHeight = orgAreaHeight;
				// In vertical text the info columns are shifted by the name slot, which puts them
				// to the right of the name.
				lineIndent = nameArea;
			}

			makeInfoCharLayout(lineIndent, 0.0);

			infoCol = this.collection;
			this.collection = new CharLayoutCollection();

			// The title, name and info collections are merged in that order into the fresh
			// collection.
			this.collection.combineCollection(titleCol);
			this.collection.combineCollection(nameCol);
			this.collection.combineCollection(infoCol);

			titleCol = null;
			nameCol = null;
			infoCol = null;
			dal = null;

		} else {

			this.balanceMode = "normal";
			this.valign = "top";
			makeNormalLineElements();
			makeCharLayout();

		}
	}

	/**
	 * Places each line at top offset lineAdjuster plus i*(font height + spacing), with the
	 * baseline one ascent lower. Characters advance by their width plus the even gap, which is
	 * added before every character except the first. Address lines use staggered overlap offsets
	 * instead of align and even.
	 */
	private CharLayoutCollection makeHorizontalCharLayout(double lineAdjuster, double charAdjuster, String align,
			String even) {

		CharLayoutCollection[] clct = new CharLayoutCollection[this.lineElems.size()];
		double[] overlaps = new double[this.lineElems.size()];
		double initLineCoor = lineAdjuster;
		double lineCoor = 0.0;
		double overlapAdjuster = 0.0;

		for (int i = 0; i < this.lineElems.size(); i++) {

			clct[i] = new CharLayoutCollection();

			double charHeight = getFontHeight();
			double charAscent = getAscent();

			double fontSize = this.font.getSize();

			lineCoor = initLineCoor + ((charHeight + this.lineSpace) * i);

			String eachLine = (String) this.lineElems.get(i);

			double alignAdjuster = 0.0;
			double evenAdjuster = 0.0;

			if (this.balanceMode.equals("address")) {
				overlaps[i] = overlapAdjuster = adjustOverlapCoor(eachLine, i, overlapAdjuster);
			} else {
				// A non-zero even gap takes priority, and alignment is used only when there is
				// none.
				evenAdjuster = adjustEvenCoor(eachLine, even);
				if (evenAdjuster == 0.0) {
					alignAdjuster = adjustAlignCoor(eachLine, align);
				}
			}

			double charCoor = 0.0;
			double preCharCoor = alignAdjuster + charAdjuster + overlapAdjuster;

			for (int j = 0; j < eachLine.length(); j++) {

				CharLayout cl = (CharLayout) this.charLay.clone();
				cl.setCharacter(eachLine.charAt(j));

				double charWidth = getCharWidth(eachLine.charAt(j));

				charCoor = preCharCoor + ((j == 0) ? 0.0 : evenAdjuster);

				cl.setFontSize(fontSize);
				cl.setWidth(charWidth);
				cl.setHeight(charHeight);
				cl.setX(charCoor);
				cl.setY(lineCoor + charAscent);

				preCharCoor = charCoor + charWidth;

				clct[i].addCharLayout(cl);

			}

		}

		return reOverlapAdjust(clct, overlaps);

	}

	/**
	 * Columns start at areaWidth - maxFontSize + lineAdjuster and step left by maxFontWidth +
	 * spacing. Example: width 100, column 20, spacing 5 put columns at 80, 55 and 30. Within a
	 * column, each character's y and advance depend on its character class, and the advances along
	 * the column are scaled by fontAdjust.
	 */
	private CharLayoutCollection makeVerticalCharLayout(double lineAdjuster, double charAdjuster, String align,
			String even) {

		CharLayoutCollection[] clct = new CharLayoutCollection[this.lineElems.size()];
		double[] overlaps = new double[this.lineElems.size()];
		double maxFontWidth = getMaxFontWidth();
		double initLineCoor = (this.areaWidth - this.maxFontSize) + lineAdjuster;
		double lineCoor = 0.0;
		double overlapAdjuster = 0.0;
		// Numbered across all columns starting at 1, matching the order in which
		// makeAddressLineElements filled kumiElems.
		int kumimojiNo = 1;

		for (int i = 0; i < this.lineElems.size(); i++) {

			clct[i] = new CharLayoutCollection();

			lineCoor = initLineCoor - ((maxFontWidth + this.lineSpace) * i);

			String eachLine = (String) this.lineElems.get(i);

			double alignAdjuster = 0.0;
			double evenAdjuster = 0.0;

			if (this.balanceMode.equals("address")) {
				overlaps[i] = overlapAdjuster = adjustOverlapCoor(eachLine, i, overlapAdjuster);
			} else {
				evenAdjuster = adjustEvenCoor(eachLine, even);
				if (evenAdjuster == 0.0) {
					alignAdjuster = adjustAlignCoor(eachLine, align);
				}
			}

			double charCoor = 0.0;
			double preCharCoor = charAdjuster + alignAdjuster + overlapAdjuster;

			double charHeight = getFontHeight();
			double charAscent = getAscent();
			double charDescent = getDescent();
			double charCoorAd = 0.0;

			double fontSize = this.font.getSize();

			for (int j = 0; j < eachLine.length(); j++) {

				char[] chs = { eachLine.charAt(j) };
				String sc = new String(chs);

				charCoorAd = (j == 0) ? 0.0 : evenAdjuster;

				CharLayout cl = (CharLayout) this.charLay.clone();
				cl.setCharacter(eachLine.charAt(j));
				cl.setFontAdjust(this.fontAdjust);
				cl.setFontSize(fontSize);

				if (sc.equals("\t")) {
					cl.setKumimojiNo(kumimojiNo);
					kumimojiNo++;
				}

				double charWidth = getCharWidth(eachLine.charAt(j));

				// Half-width characters are rotated 90 degrees, centred across the column using
				// the descent, and advance by their width times fontAdjust.
				if (StringToolkit.matchHankaku(sc)) {

					// Font names paired by index with the multipliers below; the first name equal
					// to the current font replaces x with lineCoor times its multiplier, not an
					// added offset.
					String[] angle90_AdjustFont = { "YentiEG-Medium-SJIS", "ShonanGyoshotai", "SeichoShonanGyosho",
							"Arisawa-BoldKaisho", "Arisawa-Gyosho", "Arisawa-Kaisho", "HiraKakuPro-W6",
							"HiraKakuProN-W6", "HiraKakuStd-W8", "HiraKakuStdN-W8", "HiraMaruPro-W4",
							"HiraMaruProN-W4", "HiraMinPro-W6", "HiraMinProN-W6", "HiraKakuProN-W3", "HiraKakuPro-W3",
							"HiraMinPro-W3", "HiraMinProN-W3", "HiraginoSans-W0", "HiraginoSans-W1", "HiraginoSans-W2",
							"HiraginoSans-W3", "HiraginoSans-W4", "HiraginoSans-W5", "HiraginoSans-W6",
							"HiraginoSans-W7", "HiraginoSans-W8", "HiraginoSans-W9", "Dialog", };

					double[] angle90_AdjustVal = { 1.12, 1.030, 1.030, 1.040, 0.960, 0.960, 1.115, 1.115, 1.120, 1.120,
							1.120, 1.120, 1.115, 1.115, 1.135, 1.135, 1.115, 1.115, 1.138, 1.135, 1.135, 1.135, 1.135,
							1.135, 1.115, 1.115, 1.115, 1.115, 1.115 };

					charCoor = preCharCoor + charCoorAd;

					cl.setWidth(charWidth);
					cl.setHeight(charHeight * this.fontAdjust);
					cl.setX(lineCoor + (((maxFontWidth - charHeight) / 2.0) + charDescent));

					for (int k = 0; angle90_AdjustFont.length > k; k++) {

						if (this.font.getFontName().equals(angle90_AdjustFont[k])) {
							cl.setX(lineCoor * angle90_AdjustVal[k]);
							break;
						}

					}

					cl.setY(charCoor);
					cl.setAngle(90);

					preCharCoor = charCoor + (charWidth * this.fontAdjust);

				} else if (StringToolkit.matchSpecialMbChar(sc)) {

					charCoor = preCharCoor + charCoorAd;

					cl.setWidth(charWidth);
					cl.setHeight(charHeight * this.fontAdjust);
					cl.setX(lineCoor + (((maxFontWidth - charHeight) / 2.0) + charDescent));
					cl.setY(charCoor);
					cl.setAngle(90);

					preCharCoor = charCoor + (charWidth * this.fontAdjust);

				} else if (StringToolkit.matchFlipMbChar(sc)) {

					charCoor = preCharCoor + charCoorAd;

					cl.setWidth(charWidth);
					cl.setHeight(charHeight * this.fontAdjust);
					// Flipped characters are rotated and mirrored, so they are offset by the
					// ascent instead of the descent.
					cl.setX(lineCoor + (((maxFontWidth - charHeight) / 2.0) + charAscent));
					cl.setY(charCoor);
					cl.setAngle(90);
					cl.setFlip(true);

					preCharCoor = charCoor + (charWidth * this.fontAdjust);

				} else if (StringToolkit.matchSmallJPChar(sc)) {

					// Small characters sit one fifth of a column to the right and are raised by
					// one fifth of the height. Example: with ascent 8, descent 2, height 10 and
					// fontAdjust 1, the baseline is at +6 and the next character starts 8 later,
					// where a normal character would have baseline +8 and an advance of 10.
					double alignRate = 5.0;
					double valignRate = 5.0;

					charCoor = (preCharCoor + (getAscent() * this.fontAdjust))
							- (charHeight / valignRate) + charCoorAd;

					cl.setWidth(charWidth);
					cl.setHeight(charHeight * this.fontAdjust);
					cl.setX(lineCoor + (maxFontWidth / alignRate));
					cl.setY(charCoor);

					preCharCoor = charCoor + (charHeight / valignRate);

				} else if (StringToolkit.matchPunctJpChar(sc)) {

					// Punctuation uses the same scheme with the baseline raised by half the height
					// (+3 in the example above) and is shifted right by maxFontWidth/1.8.
					double alignRate = 1.8;
					double valignRate = 2.0;

					charCoor = (preCharCoor + (getAscent() * this.fontAdjust))
							- (charHeight / valignRate) + charCoorAd;

					cl.setWidth(charWidth);
					cl.setHeight(charHeight * this.fontAdjust);
					cl.setX(lineCoor + (maxFontWidth / alignRate));
					cl.setY(charCoor);

					preCharCoor = charCoor + (charHeight / valignRate);

				} else {

					// Upright characters are centred across the column, with y at the baseline;
					// the next character starts after the scaled descent, so the advance is
					// (ascent + descent) * fontAdjust.
					charCoor = preCharCoor + (getAscent() * this.fontAdjust) + charCoorAd;

					cl.setWidth(charWidth);
					cl.setHeight(charHeight * this.fontAdjust);
					cl.setX(lineCoor + ((maxFontWidth - charWidth) / 2.0));
					cl.setY(charCoor);

					preCharCoor = charCoor + (charDescent * this.fontAdjust);

				}

				clct[i].addCharLayout(cl);

			}

		}

		return reOverlapAdjust(clct, overlaps);

	}

	private CharLayoutCollection reOverlapAdjust(CharLayoutCollection[] clct, double[] overlaps) {

		CharLayoutCollection reCollection = new CharLayoutCollection();

		if (this.balanceMode.equals("address") && this.lineElems.size() > 0) {

			reCollection.combineCollection(clct[0]);

			if (this.lineElems.size() > 0) {

				for (int i = overlaps.length - 1; i > 0; i--) {

					if (overlaps[i] < overlaps[i - 1]) {

						Iterator it = clct[i - 1].iterator();

						while (it.hasNext()) {

							CharLayout cl = (CharLayout) it.next();

							if (this.writeMode.equals("vertical")) {
								cl.setY(cl.getY() - (overlaps[i - 1] - overlaps[i]));
							} else {
								cl.setX(cl.getX() - (overlaps[i - 1] - overlaps[i]));
							}

						}

						overlaps[i - 1] = overlaps[i];

					}

					reCollection.combineCollection(clct[i]);

				}

			}

		} else {

			for (int i = 0; i < this.lineElems.size(); i++) {
				reCollection.combineCollection(clct[i]);
			}

		}

		return reCollection;

	}

	/**
	 * Replaces each tab entry with the first digit of its run and adds one cloned entry for each
	 * further digit. The digits sit side by side across the column, each maxFontWidth/length wide,
	 * and are stretched along the column to fill one character cell. Example: column 20 and "123"
	 * give 6.67 per digit. The clones are added after all existing entries.
	 */
	private void makeKumimojiCollection() {

		Iterator it = this.collection.iterator();
		CharLayoutCollection tmpc = new CharLayoutCollection();

		while (it.hasNext()) {

			CharLayout cl = (CharLayout) it.next();

			if (cl.getCharacter() == '\t') {

				int kumiNo = cl.getKumimojiNo();
				String replaceStr = this.kumiElems.get(kumiNo - 1);

				double chFontSize = getMaxFontWidth() / replaceStr.length();
				double chFontAdjust = (getFontHeight() * this.fontAdjust) / chFontSize;
				double chX = cl.getX() - (getMaxFontWidth() / 4.7);

				// Font names starting with this prefix use a larger left shift.
				if (this.font.getFontName().startsWith("Hira")) {
					chX = cl.getX() - (getMaxFontWidth() / 2.7);
				}

				for (int i = 0; i < replaceStr.length(); i++) {

					if (i == 0) {

						cl.setX(chX);
						cl.setFontAdjust(chFontAdjust);
						cl.setCharacter(replaceStr.charAt(0));
						cl.setWidth(chFontSize);
						cl.setHeight(chFontSize);

					} else {

						CharLayout chly = (CharLayout) cl.clone();

						chly.setCharacter(replaceStr.charAt(i));
						chly.setX(chly.getX() + (chFontSize * i));

						tmpc.addCharLayout(chly);

					}

				}

			}

		}

		this.collection.combineCollection(tmpc);

	}

	private double adjustOverlapCoor(String line, int lineNo, double adjuster) {

		double adjustValue = 0.0;

		if (lineNo > 0) {

			double cureHeight = 0.0;
			double prevHeight = 0.0;
			double combHeight = 0.0;
			double overHeight = 0.0;
			double fontHeight = 0.0;

			if (this.writeMode.equals("vertical")) {
				fontHeight = (double) getFontHeight() * getFontAdjust();
				overHeight = this.overlap * fontHeight;
			} else {
				fontHeight = getMaxFontWidth();
				overHeight = this.overlap * fontHeight;
			}

			cureHeight = getStrHeight(this.lineElems.get(lineNo));
			prevHeight = getStrHeight(this.lineElems.get(lineNo - 1));
			combHeight = cureHeight + prevHeight;
			// If the two lines cannot fit in the remaining length (less one font height), the
			// current line is right-aligned to the original area length and the remaining budget
			// drops to 0.
			if (combHeight - fontHeight > this.areaSize) {

				adjustValue = this.orgAreaSize - cureHeight;
				this.areaSize = 0.0;

			} else {

				if (prevHeight < overHeight) {
					overHeight = prevHeight;
				}

				if (cureHeight < overHeight) {
					overHeight = cureHeight;
				}

				adjustValue = (prevHeight - overHeight) + adjuster;
				this.areaSize -= adjustValue;

			}

		} else {

			if (this.writeMode.equals("vertical")) {
				this.areaSize = this.areaHeight;
				this.orgAreaSize = this.areaSize;
			} else {
				this.areaSize = this.areaWidth;
				this.orgAreaSize = this.areaSize;
			}

		}

		if (adjustValue < 0.0) {
			adjustValue = 0.0;
		}

		return adjustValue;

	}

	/**
	 * Returns half the leftover length for "center", all of it for "right", and 0 otherwise; the
	 * result is negative when the line is longer than the area.
	 */
	private double adjustAlignCoor(String line, String align) {

		double adjustValue = 0.0;
		double strHeight = 0.0;

		strHeight = getStrHeight(line);

		if (this.writeMode.equals("vertical")) {

			if (align.equals("center")) {
				adjustValue = (double) (this.areaHeight - strHeight) / 2.0;
			} else if (align.equals("right")) {
				adjustValue = this.areaHeight - strHeight;
			}

		} else {

			if (align.equals("center")) {
				adjustValue = (double) (this.areaWidth - strHeight) / 2.0;
			} else if (align.equals("right")) {
				adjustValue = this.areaWidth - strHeight;
			}

		}

		return adjustValue;

	}

	/**
	 * Example: area 100 and three lines of 20 with spacing 5 form a block of 70, so "center" gives
	 * 15 and "bottom" gives 30.
	 */
	private double adjustValignCoor(String valign) {

		double adjusterValue = 0.0;

		if (this.writeMode.equals("vertical")) {

			if (valign.equals("bottom")) {
				adjusterValue = this.areaWidth
						- ((this.lineElems.size() * this.lineSize) + (this.lineElems.size() - 1) * this.lineSpace);
			} else if (valign.equals("center")) {
				adjusterValue = (this.areaWidth
						- ((this.lineElems.size() * this.lineSize) + (this.lineElems.size() - 1) * this.lineSpace))
						/ 2.0;
			}

		} else {

			if (valign.equals("bottom")) {
				adjusterValue = (this.areaHeight
						- ((this.lineElems.size() * this.lineSize) + (this.lineElems.size() - 1) * this.lineSpace));
			} else if (valign.equals("center")) {
				adjusterValue = (this.areaHeight
						- ((this.lineElems.size() * this.lineSize) + (this.lineElems.size() - 1) * this.lineSpace))
						/ 2.0;
			}

		}

		return adjusterValue;

	}

	/**
	 * Example: area 100, line length 70 and three characters give a gap of 15 with "letter"
	 * (divided by n-1) and 7.5 with "space" (divided by n+1). "letter" needs at least two
	 * characters.
	 */
	private double adjustEvenCoor(String line, String even) {

		double adjusterValue = 0.0;
		double strHeight = getStrHeight(line);

		if (this.writeMode.equals("vertical")) {

			if (even.equals("letter")) {
				if (line.length() > 1) {
					adjusterValue = (double) (this.areaHeight - strHeight) / (line.length() - 1);
				}
			} else if (even.equals("space")) {
				adjusterValue = (double) (this.areaHeight - strHeight) / (line.length() + 1);
			}
		} else {

			if (even.equals("letter")) {
				if (line.length() > 1) {
					adjusterValue = (double) (this.areaWidth - strHeight) / (line.length() - 1);
				}
			} else if (even.equals("space")) {
				adjusterValue = (double) (this.areaWidth - strHeight) / (line.length() + 1);
			}
		}

		return adjusterValue;

	}

	/**
	 * Shifts the given entries in place and returns the same collection.
	 */
	private CharLayoutCollection moveXIndent(double indent, CharLayoutCollection cls) {

		Iterator it = cls.iterator();

		while (it.hasNext()) {
			CharLayout chly = (CharLayout) it.next();
			chly.setX(chly.getX() + indent);
		}

		return cls;

	}

	private CharLayoutCollection moveYIndent(double indent, CharLayoutCollection cls) {

		Iterator it = cls.iterator();

		while (it.hasNext()) {
			CharLayout chly = (CharLayout) it.next();
			chly.setY(chly.getY() + indent);
		}

		return cls;

	}

	/**
	 * Scales lineSize and lineSpace together so that lineNum lines fit across the area. When they
	 * already fit it returns the block size divided by the line count, which includes a share of
	 * the spacing: size 10, spacing 2 and three lines in 50 give 34/3 = 11.33. Example of the
	 * shrinking case: 34 against an area of 17 halves both values.
	 */
	private double decideLineSize(int lineNum) {

		double lineSize = 0.0;
		double areaSize;

		if (this.writeMode.equals("vertical")) {
			areaSize = this.areaWidth;
		} else {
			areaSize = this.areaHeight;
		}

		double preSize = (this.lineSize * lineNum) + this.lineSpace * (lineNum - 1);

		if (areaSize < preSize) {
			lineSize = (this.lineSize * areaSize) / preSize;
			this.lineSpace = (this.lineSpace * areaSize) / preSize;
		} else {
			lineSize = (preSize / lineNum);
		}

		return lineSize;

	}

	/**
	 * Length of a string along the line: in vertical text rotated characters count their width and
	 * upright ones the font height, both times fontAdjust; in horizontal text it is the sum of the
	 * widths.
	 */
	private double getStrHeight(String str) {

		double strHeight = 0.0;

		for (int i = 0; i < str.length(); i++) {

			char[] chs = { str.charAt(i) };
			String cs = new String(chs);

			if (this.writeMode.equals("vertical")) {
				if (StringToolkit.matchHankaku(cs) || StringToolkit.matchSpecialMbChar(cs)
						|| StringToolkit.matchFlipMbChar(cs)) {
					strHeight += (getCharWidth(str.charAt(i)) * this.fontAdjust);
				} else {
					strHeight += (getFontHeight() * this.fontAdjust);
				}
			} else {
				strHeight += getCharWidth(str.charAt(i));
			}

		}

		return strHeight;

	}

	/**
	 * Width of the largest glyph bounds, capped at the font height and made positive.
	 */
	private double getMaxFontWidth() {

		double fontSize = this.fm.getMaxCharBounds(g).getWidth();

		if (fontSize > getFontHeight()) {
			return getFontHeight();
		}

		if (fontSize < 0.0) {
			fontSize *= -1.0;
		}

		return fontSize;

	}

	/**
	 * Integer advance from the metrics, capped at the font height.
	 */
	private double getCharWidth(char c) {

		double charSize = this.fm.charWidth(c);

		if (charSize > getFontHeight()) {
			return getFontHeight();
		}

		return charSize;

	}

	/**
	 * Maximum ascent plus descent, capped at the point size.
	 */
	private double getFontHeight() {

		double fontHeight = this.fm.getMaxAscent() + this.fm.getMaxDescent();

		if (fontHeight > this.font.getSize()) {
			return this.font.getSize();
		}

		return fontHeight;

	}

	private double getAscent() {

		double ascent = 0.0;

		// When the cap applies, the ascent is scaled so that ascent and descent add up to the
		// capped height: ascent 9, descent 3 and size 10 give 7.5 and 2.5.
		if (this.fm.getMaxAscent() + this.fm.getMaxDescent() > getFontHeight()) {

			double rate = getFontHeight() / (this.fm.getMaxAscent() + this.fm.getMaxDescent());

			ascent = this.fm.getMaxAscent() * rate;

		} else {

			ascent = this.fm.getMaxAscent();

		}

		return ascent;

	}

	private double getDescent() {

		double descent = 0.0;

		if (this.fm.getMaxAscent() + this.fm.getMaxDescent() > getFontHeight()) {

			double rate = getFontHeight() / (this.fm.getMaxAscent() + this.fm.getMaxDescent());

			descent = this.fm.getMaxDescent() * rate;

		} else {

			descent = this.fm.getMaxDescent();

		}

		return descent;

	}

	/**
	 * Every change to the font size must go through here, because all measurements read fm from
	 * the Graphics2D font.
	 */
	private void updateFontSize(double fontSize) {

		this.font = this.font.deriveFont((float) fontSize);
		g.setFont(this.font);
		this.fm = g.getFontMetrics();

	}

	/**
	 * Clears the working state at the end of setup; the collection, font and string are kept.
	 */
	private void deleteTempVar() {

		this.fm = null;
		this.lineElems = null;
		this.kumiElems = null;
		this.FirstElems = null;
		this.LastElems = null;
		this.HonorElems = null;

	}

	/**
	 * Example: horizontal, areaHeight 50 and rate 0.45 give a cap of 22.5.
	 */
	private double getMaxAddressFontSize() {
		if (this.writeMode.equals("vertical")) {
			return this.areaWidth * this.maxAddressFontSizeRate;
		} else {
			return this.areaHeight * this.maxAddressFontSizeRate;
		}
	}

	private double getMaxNameFontSize() {
		if (this.writeMode.equals("vertical")) {
			return this.areaWidth * this.maxNameFontSizeRate;
		} else {
			return this.areaHeight * this.maxNameFontSizeRate;
		}
	}

	public void setAreaWidth(double areaWidth) {
		this.areaWidth = areaWidth;
	}

	public void setAreaHeight(double areaHeight) {
		this.areaHeight = areaHeight;
	}

	public void setLineSpace(double lineSpace) {
		this.lineSpace = lineSpace;
	}

	/**
	 * Starting line size; it is also the divisor of lineSpaceRate, so a value of zero makes that
	 * ratio non-finite.
	 */
	public void setLineSize(double lineSize) {
		this.lineSize = lineSize;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setString(String string) {
		this.string = string;
	}

	public void setGraphics(Graphics2D g2) {
		this.g = g2;
	}

	public void setWriteMode(String writeMode) {
		this.writeMode = writeMode;
	}

	public void setBalanceMode(String balanceMode) {
		this.balanceMode = balanceMode;
	}

	public void setEven(String even) {
		this.even = even;
	}

	public void setCharsLimit(int limit) {
		this.charsLimit = limit;
	}

	public void setConvertKanji(boolean convertKanji) {
		this.convertKanji = convertKanji;
	}

	public void setConvertZenkaku(boolean convertZenkaku) {
		this.convertZenkaku = convertZenkaku;
	}

	public void setSide(String side) {
		this.side = side;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public void setValign(String valign) {
		this.valign = valign;
	}

	public void setKumimojiMode(boolean kumimojiMode) {
		this.kumimojiMode = kumimojiMode;
	}

	public void setZipMode(boolean zipmode) {
		this.zipmode = zipmode;
	}

	public void setTextName(String textname) {
		this.textName = textname;
	}

	/**
	 * Stays 0.0 unless the normal line splitting overflowed the area.
	 */
	public double getOverLine() {
		return this.overLine;
	}

	public Graphics2D getGraphics() {
		return this.g;
	}

	public CharLayoutCollection getCharLayoutCollection() {
		return this.collection;
	}

	public Font getFont() {
		return this.font;
	}

	public double getFontAdjust() {
		return this.fontAdjust;
	}

	/**
	 * Prints every character entry of the current collection, followed by a blank line.
	 */
	public void showThisCollection() {

		Iterator it = this.collection.iterator();

		while (it.hasNext()) {
			CharLayout cl = (CharLayout) it.next();
			cl.showCharacterInformation();
		}

		System.out.println();

	}

	/**
	 * After setup this returns the converted text, or the last part a builder assigned to it.
	 */
	public String getString() {
		return this.string;
	}

}
