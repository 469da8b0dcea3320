/*
 * Builds the text for the right-side address block of a postcard layout and writes it into the
 * matching text figures on a canvas. Data comes in through setRightSideData (a field map) or the
 * individual setters. createData then turns it into name, company, zip-digit, spaced-zip and
 * contact strings held in fields. sendDataToFigure copies those strings into figures by text name
 * and swaps in a fallback font wherever the figure's font is not installed. It ends by nulling
 * most fields, so each instance serves one pass, and tab, checkbox and data-type settings must be
 * set before setRightSideData reads them.
 */
package jp.co.gartalin.fgj.layout;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.choosers.FontChooser;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.FigureTextInner;
import jp.co.gartalin.fgj.util.StringToolkit;

public class RightSideAddressDataFactory {

	// types of printing address
	public final static int DATA_TYPE_SENDER = 1;
	/**
	 * Only this value selects the "rightside_to_*" branch in sendDataToFigure; any other value,
	 * including 0 and DATA_TYPE_SENDER, selects the "rightside_from_*" branch.
	 */
	public final static int DATA_TYPE_RECEIVER = 2;

	/**
	 * A honor equal to this string is printed as a single full-width space instead.
	 */
	public final static String DEFAULT_EMPTY_DATA_STR = "(なし)"; //$NON-NLS-1$

	// types of fonts used for printing
	private static enum PriorityFont {
		/**
		 * Each constant holds a font name that is looked up in FontChooser's name list; the
		 * fallback methods test the constants in their own fixed order, not by ordinal.
		 */
		FONT1("SeichoShonanGyosho"), //清聴昭南行書体
		FONT2("ShonanGyoshotai"), //昭南行書体
		FONT3("HiraKakuPro-W3"), //ヒラギノ角ゴ Pro w3
		FONT4("Dialog");

		private final String font;

		private PriorityFont(String font) {
			this.font = font;
		}

		private String getString() {
			return this.font;
		}
	}

	/**
	 * Stays 0 when the Map constructor is used, which sendDataToFigure treats like a sender unless
	 * setDataTyep is called first.
	 */
	private int data_type = 0;
	private final String newLineCode = "\n"; //$NON-NLS-1$
	private final String whiteSpaceCode = " \u3000"; //半角スペース&全角スペース//$NON-NLS-1$
	/**
	 * Matches a run of non-space characters, one half- or full-width space, then the rest: "山田 太郎"
	 * gives group 1 "山田" and group 2 "太郎".
	 */
	private final String nameRegex = "([^" + whiteSpaceCode + "]+)[" + whiteSpaceCode + "](.+)"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * firstElems, lastElems and honorElems are parallel: index i in each describes the same
	 * person, and the output loops rely on all three having the same length.
	 */
	private ArrayList firstElems = new ArrayList();
	private ArrayList lastElems = new ArrayList();
	private ArrayList honorElems = new ArrayList();
	/**
	 * One single-character String per zip digit, filled by parseZipCode and read by the zip1 to
	 * zip7 slots.
	 */
	private ArrayList zipElems = new ArrayList();
	/**
	 * Raw List of Maps taken from the FAMILY_MEMBERS entry; it is read as-is, since that key is
	 * not among mapkeys.
	 */
	private ArrayList family_members = new ArrayList();

	/**
	 * Replaced with FontChooser's current list at the start of every sendDataToFigure call.
	 */
	private List<String> fontPSNameList = new ArrayList<String>();
	//実際の出力に使われる、設定したフォント
	private String efFont = "";

	private String campanyName = "";
	private String section1 = "";
	private String section2 = "";
	private String title = "";
	private String address = "";
	private String zipcode = "";
	private String renZip = "";
	private String tel = "";
	private String fax = "";
	private String mobile = "";
	private String mail = "";
	private String uri = "";
	//電話表示チェックボックス配列
	private boolean[] infoDisplay = new boolean[5];
	//会社表示チェックボックス配列
	private boolean[] campanyDisplay = new boolean[3];
	//会社情報表示チェックボックス配列
	private boolean[] cmpInfoDisplay = new boolean[5];
	//会社表示チェックボックスをクリックしたかどうか
	private boolean campanyCheckBoxFlag = false;
	//宛名印刷設定タブの選択状態
	private int tabselect = 1;

	/**
	 * Built by createData and only read by sendDataToFigure.
	 */
	private String nameData = "";
	private String campanyData = "";
	private String infoData = "";

	/**
	 * Keys that setRightSideData guarantees exist in the input map, so later casts read "" rather
	 * than a missing entry.
	 */
	private String[] mapkeys = { FgjFieldCode.FULLNAME.toString(),
			FgjFieldCode.TERM.toString(),
			FgjFieldCode.FAMILY_ZIPCODE.toString(),
			FgjFieldCode.FAMILY_PREFECTURE.toString(),
			FgjFieldCode.FAMILY_ADDRESS.toString(),
			FgjFieldCode.FAMILY_FAX.toString(),
			FgjFieldCode.FAMILY_TEL.toString(),
			FgjFieldCode.FAMILY_MOBILE.toString(),
			FgjFieldCode.FAMILY_MAIL.toString(),
			FgjFieldCode.FAMILY_URI.toString(),
			FgjFieldCode.OFFICE_COMPANYNAME.toString(),
			FgjFieldCode.OFFICE_SECTION1.toString(),
			FgjFieldCode.OFFICE_SECTION2.toString(),
			FgjFieldCode.OFFICE_TITLE.toString(),
			FgjFieldCode.OFFICE_ZIPCODE.toString(),
			FgjFieldCode.OFFICE_PREFECTURE.toString(),
			FgjFieldCode.OFFICE_ADDRESS.toString(),
			FgjFieldCode.OFFICE_FAX.toString(),
			FgjFieldCode.OFFICE_TEL.toString(),
			FgjFieldCode.OFFICE_MOBILE.toString(),
			FgjFieldCode.OFFICE_MAIL.toString(),
			FgjFieldCode.OFFICE_URI.toString() };

	public RightSideAddressDataFactory() {
		// Defaults to the recipient side.
		this(DATA_TYPE_RECEIVER);
	}

	public RightSideAddressDataFactory(int dataType) {
		this.data_type = dataType;
	}

	/**
	 * Reads the map and builds the strings at once, so data_type is 0, tabselect is 1 (personal
	 * data) and no company checkbox filter applies.
	 */
	public RightSideAddressDataFactory(Map map) {
		setRightSideData(map);
		createData();
	}

	/**
	 * 宛名、会社、郵便番号、連絡先の各データを作成し、一時格納。
	 */
	public void createData() {
		// Name data must be built first, because createToCampanyData reads index 0 of the lists
		// that createToNameData fills.
		nameData = createToNameData();
		campanyData = createToCampanyData();
		zipElems = parseZipCode(zipcode);
		renZip = createRenZip(zipcode);
		infoData = createInfoData();
	}

	/**
	 * データを各オブジェクトに送る
	 *
	 */
	public void sendDataToFigure(FgCanvas canvas) {

		// Only the first figure layer is scanned; figures on other layers are left untouched.
		ArrayList figures = canvas.getFigureLayer()[0].getLayer();
		fontPSNameList = FontChooser.getFontPSNameList();
		for (int i = 0; i < figures.size(); i++) {
			if (figures.get(i) instanceof FigureText) {
				// Every FigureText is assumed to carry a FigureTextInner property, and the
				// figure's text name decides which string it receives.
				FigureTextInner fti = (FigureTextInner) ((FigureText) figures
						.get(i)).getProperty();
				String textname = fti.getTextName();

				if (data_type == DATA_TYPE_RECEIVER) {//送り先
					if (textname.equals("rightside_to_name")) { //$NON-NLS-1$
						// Empty strings become a single space before use; the field itself is
						// changed, which also affects the sender branch check.
						if (campanyData.equals("")) { //$NON-NLS-1$
							campanyData = " ";
						}
						if (nameData.equals("")) { //$NON-NLS-1$
							nameData = " ";
						}
						// Tab 2 prints the company block (company, sections, title, first person);
						// any other value prints every selected member's name.
						if (tabselect == 2) {
							fti.setText(campanyData);
							fti.setBalanceMode("campanyName"); //$NON-NLS-1$
						} else {
							fti.setText(nameData);
							fti.setBalanceMode("name"); //$NON-NLS-1$
						}
						// If the figure's current font is not in the installed list, it is
						// replaced by a fallback with the same style and size; efFont keeps the
						// last fallback chosen.
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = toAddrSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_to_address")) { //$NON-NLS-1$
						// The address figure gets the combined prefecture and address text with
						// kumimoji and full-width conversion turned on.
						fti.setKumimoji(true);
						fti.setText(address);
						fti.setConvertZenkaku(true);
						fti.setBalanceMode("address"); //$NON-NLS-1$
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = toAddrSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_to_zip1")) { //$NON-NLS-1$
						// Slot n shows zip digit n-1 when that many digits exist, else a single
						// space; a 3-digit zip leaves slots 4 to 7 blank.
						if (zipElems.size() >= 1) {
							fti.setText((String) zipElems.get(0));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_to_zip2")) { //$NON-NLS-1$
						if (zipElems.size() >= 2) {
							fti.setText((String) zipElems.get(1));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_to_zip3")) { //$NON-NLS-1$
						if (zipElems.size() >= 3) {
							fti.setText((String) zipElems.get(2));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_to_zip4")) { //$NON-NLS-1$
						if (zipElems.size() >= 4) {
							fti.setText((String) zipElems.get(3));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_to_zip5")) { //$NON-NLS-1$
						if (zipElems.size() >= 5) {
							fti.setText((String) zipElems.get(4));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_to_zip6")) { //$NON-NLS-1$
						if (zipElems.size() >= 6) {
							fti.setText((String) zipElems.get(5));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_to_zip7")) { //$NON-NLS-1$
						if (zipElems.size() >= 7) {
							fti.setText((String) zipElems.get(6));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					}
				} else {// 差出人
					// Sender branch mirrors the recipient one but uses fromAddrSecondFont for name
					// and address.
					if (textname.equals("rightside_from_name")) { //$NON-NLS-1$
						if (campanyData.equals("")) { //$NON-NLS-1$
							campanyData = " "; //$NON-NLS-1$
						}
						if (nameData.equals("")) { //$NON-NLS-1$
							nameData = " "; //$NON-NLS-1$
						}
						if (tabselect == 2) {
							fti.setText(campanyData);
							fti.setBalanceMode("campanyName"); //$NON-NLS-1$
						} else {
							fti.setText(nameData);
							fti.setBalanceMode("name"); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = fromAddrSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_from_address")) { //$NON-NLS-1$
						fti.setKumimoji(true);
						fti.setText(address);
						fti.setConvertZenkaku(true);
						fti.setBalanceMode("address"); //$NON-NLS-1$
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = fromAddrSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_from_zip1")) { //$NON-NLS-1$
						if (zipElems.size() >= 1) {
							fti.setText((String) zipElems.get(0));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_from_zip2")) { //$NON-NLS-1$
						if (zipElems.size() >= 2) {
							fti.setText((String) zipElems.get(1));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_from_zip3")) { //$NON-NLS-1$
						if (zipElems.size() >= 3) {
							fti.setText((String) zipElems.get(2));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_from_zip4")) { //$NON-NLS-1$
						if (zipElems.size() >= 4) {
							fti.setText((String) zipElems.get(3));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_from_zip5")) { //$NON-NLS-1$
						if (zipElems.size() >= 5) {
							fti.setText((String) zipElems.get(4));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_from_zip6")) { //$NON-NLS-1$
						if (zipElems.size() >= 6) {
							fti.setText((String) zipElems.get(5));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
					} else if (textname.equals("rightside_from_zip7")) { //$NON-NLS-1$
						if (zipElems.size() >= 7) {
							fti.setText((String) zipElems.get(6));
						} else {
							fti.setText(" "); //$NON-NLS-1$
						}
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = zipSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}
						//差出人の電話など
					} else if (textname.equals("rightside_from_info")) { //$NON-NLS-1$
						// Only the sender side prints contact details, centred vertically and with
						// kanji conversion off.
						fti.setText(infoData);
						fti.setValign("center");
						fti.setConvertKanji(false);
						fti.setBalanceMode("info"); //$NON-NLS-1$
						if (!fontPSNameList.contains(fti.getFont().getName().toString())) {
							efFont = otherSecondFont(fontPSNameList);
							fti.setFont(new Font(efFont, fti.getFont()
									.getStyle(), fti.getFont().getSize()));
						}

						//差出人の郵便番号
					} else if (textname.equals("rightside_from_zip")) { //$NON-NLS-1$
						// The spaced zip string from createRenZip; unlike the other figures, its
						// font is never checked or replaced.
						fti.setText(renZip);
						fti.setValign("center");
						fti.setBalanceMode("address"); //$NON-NLS-1$
					}
				}
			}
		}
		// Runs after every figure is filled; afterwards createData or another sendDataToFigure
		// call would meet the nulled lists and strings.
		deleteTmpVar();
	}

	/**
	 * Tries FONT1, then FONT2, then FONT3, and returns FONT4 when none of them is installed.
	 */
	private String toAddrSecondFont(List<String> fontList) {
		String secondFont = PriorityFont.FONT4.getString();
		if (fontList.contains(PriorityFont.FONT1.getString())) {
			secondFont = PriorityFont.FONT1.getString();
		} else if (fontList.contains(PriorityFont.FONT2.getString())) {
			secondFont = PriorityFont.FONT2.getString();
		} else if (fontList.contains(PriorityFont.FONT3.getString())) {
			secondFont = PriorityFont.FONT3.getString();
		}

		return secondFont;
	}

	/**
	 * Same priority order as toAddrSecondFont, kept separate for the sender side.
	 */
	private String fromAddrSecondFont(List<String> fontList) {
		String secondFont = PriorityFont.FONT4.getString();
		if (fontList.contains(PriorityFont.FONT1.getString())) {
			secondFont = PriorityFont.FONT1.getString();
		} else if (fontList.contains(PriorityFont.FONT2.getString())) {
			secondFont = PriorityFont.FONT2.getString();
		} else if (fontList.contains(PriorityFont.FONT3.getString())) {
			secondFont = PriorityFont.FONT3.getString();
		}

		return secondFont;
	}

	/**
	 * Zip digits skip FONT1 and FONT2: FONT3 if installed, otherwise FONT4.
	 */
	private String zipSecondFont(List<String> fontList) {
		String secondFont = PriorityFont.FONT4.getString();
		if (fontList.contains(PriorityFont.FONT3.getString())) {
			secondFont = PriorityFont.FONT3.getString();
		}

		return secondFont;
	}

	/**
	 * Same choice as zipSecondFont, used for the contact-info block.
	 */
	private String otherSecondFont(List<String> fontList) {
		String secondFont = PriorityFont.FONT4.getString();
		if (fontList.contains(PriorityFont.FONT3.getString())) {
			secondFont = PriorityFont.FONT3.getString();
		}

		return secondFont;
	}
	/**
	 * 宛名、敬称の処理
	 *
	 * @return
	 */
	private String createToNameData() {

		// Appends each member whose printing flag is a Boolean true to the parallel lists, then
		// joins them three lines per person; members with an empty or null name add nothing.
		String toNameData = ""; //$NON-NLS-1$

		//Mapの配列であるfamily_membersをループで回す
		for (int i = 0; i < family_members.size(); i++) {
			Map family_member = (Map) family_members.get(i);

			//送り先の印刷チェックがONの場合
			if (family_member.get(FgjFieldCode.FAMILYMEMBER_PRINTING
					.toString()) != null
					&& family_member.get(FgjFieldCode.FAMILYMEMBER_PRINTING
							.toString()) instanceof Boolean
					&& (Boolean) family_member
							.get(FgjFieldCode.FAMILYMEMBER_PRINTING.toString())) {

				// NAME
				String fullname = (String) family_member
						.get(FgjFieldCode.FULLNAME.toString());

				// HONOR
				String honor = (String) family_member
						.get(FgjFieldCode.TERM.toString());

				//敬称が「(なし)」の場合または差出人印刷の場合は全角スペースを入れる
				if (honor != null) {
					// A sender always gets a full-width space as honor, whatever value was stored.
					if (honor.equals(DEFAULT_EMPTY_DATA_STR)
							|| data_type == DATA_TYPE_SENDER) {
						honor = "　"; //$NON-NLS-1$
					}
				}

				//取得した、宛名文字がnullまたは空でないなら
				if (fullname != null && !fullname.equals("")) { //$NON-NLS-1$
					// 半角または全角スペースで区切られたfullnameの名前をfirstName,lastNameそれぞれの配列に入れる
					if (fullname.matches(nameRegex)) {
						// The whole-string match above guarantees one find, splitting at the first
						// space only: "A B C" gives "A" and "B C".
						Pattern p = Pattern.compile(nameRegex);
						Matcher m = p.matcher(fullname);
						while (m.find()) {
							firstElems.add(m.group(1));
							lastElems.add(m.group(2));
						}
					} else {
						// 1つしか名前がないときにその前の人の名前と人数をそろえる
						if (firstElems.size() > 0) {
							// Aligns a one-word name with the first person: after "山田 太郎" (last[0]
							// is "太郎" and non-empty), "花子" goes to the last column with an empty
							// first column.
							if (((String) firstElems.get(0)).equals("") //$NON-NLS-1$
									|| !((String) lastElems.get(0)).equals("")) { //$NON-NLS-1$
								firstElems.add(""); //$NON-NLS-1$
								lastElems.add(fullname);
							} else {
								firstElems.add(fullname);
								lastElems.add(""); //$NON-NLS-1$
							}
						} else {
							firstElems.add(""); //$NON-NLS-1$
							lastElems.add(fullname);
						}
					}
					//敬称をarraylistに入れる
					if (honor != null) {
						// Added only inside the non-empty-name branch so honorElems stays the same
						// length as the name lists; a null honor becomes "".
						honorElems.add(honor);
					} else {
						honorElems.add(""); //$NON-NLS-1$
					}
				}
			}
		}

		//firstElemsの分だけ宛名印字buffer作る
		for (int i = 0; i < firstElems.size(); i++) {
			// Each person yields first, last and honor, each ending in a newline, so two people
			// give six lines.
			toNameData += ((String) firstElems.get(i)) + newLineCode;
			toNameData += ((String) lastElems.get(i)) + newLineCode;
			toNameData += ((String) honorElems.get(i)) + newLineCode;
		}
		return toNameData;
	}

	/**
	 * 相手先会社、肩書きの処理
	 *
	 * @return
	 */
	private String createToCampanyData() {
		// Produces seven lines: company, section1, section2, title, then the first person's first
		// name, last name and honor, with no trailing newline after the honor.
		String toCampanyData = ""; //$NON-NLS-1$

		String firstName = ""; //$NON-NLS-1$
		String lastName = ""; //$NON-NLS-1$
		String honor = ""; //$NON-NLS-1$

		//一番目の人だけを持ってくる
		if (firstElems.size() > 0) {
			// Only index 0 is used; any other members are ignored in company mode.
			firstName = (String) firstElems.get(0);
			lastName = (String) lastElems.get(0);
			honor = (String) honorElems.get(0);
		}

		if (campanyName.equals("")) { //$NON-NLS-1$
			// The field itself is set to a space, so the first line is never empty.
			campanyName = " "; //$NON-NLS-1$
		}

		toCampanyData += campanyName + newLineCode;
		toCampanyData += section1 + newLineCode;
		toCampanyData += section2 + newLineCode;
		toCampanyData += title + newLineCode;
		toCampanyData += firstName + newLineCode;
		toCampanyData += lastName + newLineCode;
		toCampanyData += honor;
		// 半角のデータが入っているので全角に変換
		toCampanyData = StringToolkit.hankakuToZenkaku(toCampanyData);
		return toCampanyData;
	}

	/**
	 * 送り先情報
	 * 電話、FAX、携帯、MAIL、URIが対象
	 *
	 */
	private String createInfoData() {
		// A local that shadows the infoData field; createData stores the return value into the
		// field.
		String infoData = ""; //$NON-NLS-1$

		// 全角のデータを半角に変換
		tel = StringToolkit.zenkakuToHankaku(tel);
		// These half-width conversions overwrite the fields themselves, not copies.
		fax = StringToolkit.zenkakuToHankaku(fax);
		mobile = StringToolkit.zenkakuToHankaku(mobile);
		mail = StringToolkit.zenkakuToHankaku(mail);
		uri = StringToolkit.zenkakuToHankaku(uri);

		//infoDisplay配列の引数0は電話、1はFAX、2は携帯、3はMAIL、4はURI

		if (!tel.equals("") && (infoDisplay[0] || cmpInfoDisplay[0])) { //$NON-NLS-1$
			// Each item prints when it is non-empty and either the personal or the company display
			// flag at the same index is set.
			infoData += tel + newLineCode;
		}

		if (!fax.equals("") && (infoDisplay[1] || cmpInfoDisplay[1])) { //$NON-NLS-1$
			infoData += fax + newLineCode;
		}

		if (!mobile.equals("") && (infoDisplay[2] || cmpInfoDisplay[2])) { //$NON-NLS-1$
			infoData += mobile + newLineCode;
		}

		if (!mail.equals("") && (infoDisplay[3] || cmpInfoDisplay[3])) { //$NON-NLS-1$
			infoData += mail + newLineCode;
		}

		if (!uri.equals("") && (infoDisplay[4] || cmpInfoDisplay[4])) { //$NON-NLS-1$
			infoData += uri + newLineCode;
		}
		//出力するデータがあるかどうか
		if (!infoData.equals("")) { //$NON-NLS-1$
			//最終行の改行コードを除去する
			infoData = StringToolkit.removeLastNewLineCode(infoData);
		} else {
			// With nothing to show, a single space is returned rather than "".
			infoData = " "; //$NON-NLS-1$
		}
		return infoData;
	}

	/**
	 * 郵便番号に"〒ハイフン、スペース"を付加
	 *
	 * @param zipcode
	 * @return
	 */
	private String createRenZip(String zipcode) {
		// Works on a full-width copy; the zipcode field itself is not changed.
		String renzip = ""; //$NON-NLS-1$

		if (!zipcode.equals("")) { //$NON-NLS-1$
			//半角の郵便番号のデータが入っているので全角に変換
			zipcode = StringToolkit.hankakuToZenkaku(zipcode);

			//頭の3文字の次でスペース、ハイフン、スペースを入れる
			if (zipcode.length() > 3) {
				StringBuffer sb = new StringBuffer(zipcode);

				// These three inserts turn "1234567" into "123 - 4567" in full-width digits, then
				// "〒 " is prefixed; a zip of 3 or fewer characters gets no separator.
				sb.insert(3, " "); //$NON-NLS-1$
				sb.insert(4, "-"); //$NON-NLS-1$
				sb.insert(5, " "); //$NON-NLS-1$

				zipcode = sb.toString();
			}

			//「〒」を付与
			renzip = "〒" + " " + zipcode; //$NON-NLS-1$ //$NON-NLS-2$

		} else {
			// An empty zip yields a single space.
			renzip = " "; //$NON-NLS-1$
		}

		return renzip;
	}

	/**
	 * 郵便番号解析の処理
	 *
	 * @param zipcode
	 * @return
	 */
	private ArrayList parseZipCode(String zipcode) {
		// Keeps only digit characters after full-width conversion: "123-4567" gives seven
		// one-character entries, with the hyphen dropped.
		ArrayList zipnums = new ArrayList();

		String cs;
		if (zipcode != "") { //$NON-NLS-1$

			// 半角のデータが入っているので全角に変換
			zipcode = StringToolkit.hankakuToZenkaku(zipcode);
			//取得した郵便番号の文字列を一文字ずつ調べる
			for (int i = 0; i < zipcode.length(); i++) {
				char chs[] = { zipcode.charAt(i) };
				cs = new String(chs);

				//数字でない場合
				if (!cs.matches("[0123456789０１２３４５６７８９]")) { //$NON-NLS-1$
					//数字を配列に入れない
				} else {
					zipnums.add(cs);
				}
			}

			return zipnums;
		} else {
			return zipnums;
		}
	}

	/**
	 * フルネームを姓名に分解
	 *
	 * @param fullname
	 */
	private void parseFullName(String fullname) {

		//フルネームを半角または全角スペースで姓名に分割
		if (fullname.matches(nameRegex)) {

			// Unlike createToNameData, a name with no space goes into the first column and the
			// last column gets "".
			Pattern p = Pattern.compile(nameRegex);
			Matcher m = p.matcher(fullname);
			while (m.find()) {
				//配列分ループ
				firstElems.add(m.group(1));
				lastElems.add(m.group(2));
			}

		}
		else {
			//スペースなし
			firstElems.add(fullname);
			lastElems.add(""); //$NON-NLS-1$
		}

	}

	/**
	 * 宛名印刷に必要な変数はこのメソッドを実行し、用済みにする
	 *
	 */
	private void deleteTmpVar() {
		// Drops the working data once the figures are filled; tel, fax, mobile, mail, uri,
		// infoData and renZip keep their values.
		firstElems = null;
		lastElems = null;
		honorElems = null;
		zipElems = null;
		family_members = null;
		campanyName = null;
		section1 = null;
		section2 = null;
		title = null;
		address = null;
		zipcode = null;
		nameData = null;
		campanyData = null;
		mapkeys = null;
	}

	/**
	 * TextFactoryへのデータの割り振り
	 *
	 * @param map
	 */
	public void setRightSideData(Map map) {

		//Mapにキーがなかったら空文字を入れる
		for (int i = 0; i < mapkeys.length; i++) {
			// Missing keys are written back into the caller's map, so the caller sees the added ""
			// entries.
			if (!map.containsKey(mapkeys[i])) {
				map.put(mapkeys[i], ""); //$NON-NLS-1$
			}
		}

		//familyMemberをとってくる
		family_members = (ArrayList) map.get(FgjFieldCode.FAMILY_MEMBERS
				.toString());

		//FULLNAME Strに入れる
		String fullname = (String) map.get(FgjFieldCode.FULLNAME.toString());

		//HONOR Strに入れる
		String honor = (String) map.get(FgjFieldCode.TERM.toString());

		//取得した、宛名文字が空でないなら
		if (!fullname.equals("")) { //$NON-NLS-1$
			// スペースで区切られたfullnameの名前をfirstName,lastNameそれぞれの配列に入れる
			parseFullName(fullname);

			// An empty honor or DEFAULT_EMPTY_DATA_STR is replaced here. A sender always
			// gets a full-width space.
			if (honor.equals("") || honor.equals(DEFAULT_EMPTY_DATA_STR) //$NON-NLS-1$
					|| data_type == DATA_TYPE_SENDER) {
				// Empty, DEFAULT_EMPTY_DATA_STR or sender all become a full-width space; data_type
				// must be set before this call for the sender rule to apply.
				honor = "　"; //$NON-NLS-1$
			}
			//敬称をarraylistに入れる
			honorElems.add(honor);
		}

		campanyName = (String) map
				.get(FgjFieldCode.OFFICE_COMPANYNAME.toString());
		section1 = (String) map.get(FgjFieldCode.OFFICE_SECTION1.toString());
		section2 = (String) map.get(FgjFieldCode.OFFICE_SECTION2.toString());
		title = (String) map.get(FgjFieldCode.OFFICE_TITLE.toString());

		//会社表示チェックボックスで選択されていない項目は空にする
		if(campanyCheckBoxFlag) {
			// Applies only after setCampanyDisplay has run; index 0 is section1, 1 is section2, 2
			// is title.
			if(campanyDisplay[0] == false) {
				section1 = "";
			}
			if(campanyDisplay[1] == false) {
				section2 = "";
			}
			if(campanyDisplay[2] == false){
				title = "";
			}
		}

		//会社のデータを取得
		if (tabselect == 2) {

			// Prefecture and address are concatenated with no separator.
			address = (String) map
					.get(FgjFieldCode.OFFICE_PREFECTURE.toString())
					+ (String) map.get(FgjFieldCode.OFFICE_ADDRESS.toString());
			zipcode = (String) map.get(FgjFieldCode.OFFICE_ZIPCODE.toString());
			zipcode = (String) map.get(FgjFieldCode.OFFICE_ZIPCODE.toString());
			tel = (String) map.get(FgjFieldCode.OFFICE_TEL.toString());
			fax = (String) map.get(FgjFieldCode.OFFICE_FAX.toString());
			mobile = (String) map.get(FgjFieldCode.OFFICE_MOBILE.toString());
			mail = (String) map.get(FgjFieldCode.OFFICE_MAIL.toString());
			uri = (String) map.get(FgjFieldCode.OFFICE_URI.toString());
			//個人のデータを取得
		} else {
			address = (String) map
					.get(FgjFieldCode.FAMILY_PREFECTURE.toString())
					+ (String) map.get(FgjFieldCode.FAMILY_ADDRESS.toString());
			zipcode = (String) map.get(FgjFieldCode.FAMILY_ZIPCODE.toString());
			tel = (String) map.get(FgjFieldCode.FAMILY_TEL.toString());
			fax = (String) map.get(FgjFieldCode.FAMILY_FAX.toString());
			mobile = (String) map.get(FgjFieldCode.FAMILY_MOBILE.toString());
			mail = (String) map.get(FgjFieldCode.FAMILY_MAIL.toString());
			uri = (String) map.get(FgjFieldCode.FAMILY_URI.toString());
		}
	}

	/**
	 *
	 * @param firstNames
	 *            firstName
	 * @param lastNames
	 *            lastName
	 * @param honors
	 *            honor
	 */
	public void setToNames(ArrayList firstNames, ArrayList lastNames,
			ArrayList honors) {
		// A null argument leaves the current list in place, so the three lists can be replaced one
		// at a time.
		if (firstNames != null) {
			this.firstElems = firstNames;
		}

		if (lastNames != null) {
			this.lastElems = lastNames;
		}

		if (honors != null) {
			this.honorElems = honors;
		}
	}

	/**
	 *
	 * @param companyName
	 */
	public void setToCampanyName(String companyName) {
		// Used by createToCampanyData; an empty value is printed as a space.
		this.campanyName = companyName;
	}

	/**
	 *
	 * @param department1
	 */
	public void setToDepartment1(String department1) {
		this.section1 = department1;
	}

	public void setToDepartment2(String department2) {
		this.section2 = department2;
	}

	/**
	 *
	 * @param post
	 */
	public void setToPost(String post) {
		this.title = post;
	}

	/**
	 *
	 * @param address
	 */
	public void setToAddress(String address) {
		this.address = address;
	}

	/**
	 *
	 * @param zip
	 */
	public void setZip(String zip) {
		this.zipcode = zip;
	}

	/**
	 *
	 * @param printmode
	 */
	public void setTabSelect(int printmode) {
		// 2 selects company data and the company print mode; it must be set before
		// setRightSideData, which reads it.
		this.tabselect = printmode;
	}

	/**
	 *
	 * @param data_type
	 */
	public void setDataTyep(int data_type) {
		// DATA_TYPE_RECEIVER or DATA_TYPE_SENDER; set it before setRightSideData so the honor rule
		// sees the right type.
		this.data_type = data_type;
	}

	/**
	 *電話表示チェックボックスの情報を受け取る
	 *
	 */
	public void setInfoDisplay(boolean[] infoDisplay) {
		// The array is read at indexes 0 to 4 by createInfoData, so it needs at least five
		// entries.
		this.infoDisplay = infoDisplay;
	}

	/**
	 *会社表示チェックボックス配列と会社表示チェックボックスを選択したかどうかの
	 *情報を受け取る
	 */
	public void setCampanyDisplay(boolean[] campanyDisplay) {
		this.campanyDisplay = campanyDisplay;
		// Turns on the section and title filter in setRightSideData, which needs this array to
		// hold at least three entries.
		campanyCheckBoxFlag = true;
	}

	/**
	 *会社情報チェックボックス配列
	 */
	public void setCmpInfoDisplay(boolean[] cmpInfoDisplay) {
		// Combined with infoDisplay by a logical OR, index by index.
		this.cmpInfoDisplay = cmpInfoDisplay;
	}
	/**
	 * test
	 */
	public void showRightSideData() {
		// Writes the current fields to standard output; after sendDataToFigure most of them print
		// as null.
		System.out.println("    toAddress:" + address); //$NON-NLS-1$
		System.out.println("        toZip:" + zipcode); //$NON-NLS-1$
		System.out.println("   toNameData:" + nameData); //$NON-NLS-1$
		System.out.println("toCampanyName:" + campanyName); //$NON-NLS-1$
		System.out.println("toDepartment1:" + section1); //$NON-NLS-1$
		System.out.println("toDepartment2:" + section2); //$NON-NLS-1$
		System.out.println("       toPost:" + title); //$NON-NLS-1$
		System.out.println("toCampanyData:" + campanyData); //$NON-NLS-1$
	}
}
