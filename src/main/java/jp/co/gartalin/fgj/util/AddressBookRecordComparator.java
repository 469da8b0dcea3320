/*
 * Decides whether an address-book record still equals an earlier copy. It checks fixed fields in
 * order and returns false at the first difference. The checks cover the record ID, the
 * representative's personal data, the presence and address of the family and office groups, family
 * members by position, the office's company and section fields, ten main contact entries keyed by
 * bit masks, and two print flags. Strings are compared with StringUtils.equals, so two nulls count
 * as equal; true comes only when every check passes.
 */
package jp.co.gartalin.fgj.util;

import jp.co.gartalin.fgj.db.dataset.FgjFamilyGroup;
import jp.co.gartalin.fgj.db.dataset.FgjOfficeGroup;
import jp.co.gartalin.fgj.db.dataset.FgjPersonalData;
import jp.co.gartalin.fgj.db.dataset.IFgjGroupData;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;

import org.apache.commons.lang3.StringUtils;

public class AddressBookRecordComparator {
	/**
	 * Each key sets one group bit (12 for family, 13 for office) plus one item bit (0, 2, 3, 4 or
	 * 5) and is passed to getContactData; for example FAMILY_TEL is 4096 | 1 = 4097 and
	 * OFFICE_MAIL is 8192 | 16 = 8208.
	 */
	private static final int FAMILY_TEL = 1 << 12 | 1 << 0;
	private static final int FAMILY_FAX = 1 << 12 | 1 << 2;
	private static final int FAMILY_MOBILE = 1 << 12 | 1 << 3;
	private static final int FAMILY_MAIL = 1 << 12 | 1 << 4;
	private static final int FAMILY_URL = 1 << 12 | 1 << 5;

	private static final int OFFICE_TEL = 1 << 13 | 1 << 0;
	private static final int OFFICE_FAX = 1 << 13 | 1 << 2;
	private static final int OFFICE_MOBILE = 1 << 13 | 1 << 3;
	private static final int OFFICE_MAIL = 1 << 13 | 1 << 4;
	private static final int OFFICE_URL = 1 << 13 | 1 << 5;

	public static boolean isNotModified(FgjNativeRecord currentRecord, FgjNativeRecord originalRecord) {
		// Different IDs mean different records, so the method returns false before any field is
		// read.
		if (currentRecord.getRecordID() != originalRecord.getRecordID()) {
			return false;
		}

		FgjPersonalData currentPersonalData = currentRecord.getPersonalData();
		FgjPersonalData originalPersonalData = originalRecord.getPersonalData();

		//////////////////////////////////////////////////////////////////////
		// 代表レコードの個人データ
		//////////////////////////////////////////////////////////////////////
		if (!comparePersonalData(currentPersonalData, originalPersonalData)) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 家族グループの有無が同一かのチェック
		//////////////////////////////////////////////////////////////////////
		IFgjGroupData currentFamilyGroupDataTemp = currentRecord.getGroupData("family");
		IFgjGroupData originalFamilyGroupDataTemp = originalRecord.getGroupData("family");
		// Only presence has to match here; when both groups are null, every family check below is
		// skipped by its null guard.
		if ((currentFamilyGroupDataTemp != null && originalFamilyGroupDataTemp == null)
				|| (currentFamilyGroupDataTemp == null && originalFamilyGroupDataTemp != null)) {
			return false;
		}

		FgjFamilyGroup currentFamilyGroupData = (FgjFamilyGroup)currentFamilyGroupDataTemp;
		// Presence matched above, so a non-null current group implies a non-null original. That is
		// why the guards below test only the current side.
		FgjFamilyGroup originalFamilyGroupData = (FgjFamilyGroup)originalFamilyGroupDataTemp;

		//////////////////////////////////////////////////////////////////////
		// 家族データレベルの比較
		//////////////////////////////////////////////////////////////////////
		if (currentFamilyGroupData != null && !StringUtils.equals(currentFamilyGroupData.getZipCode(), originalFamilyGroupData.getZipCode())) {

			return false;
		}

		if (currentFamilyGroupData != null && !StringUtils.equals(currentFamilyGroupData.getPrefecture(), originalFamilyGroupData.getPrefecture())) {

			return false;
		}

		if (currentFamilyGroupData != null && !StringUtils.equals(currentFamilyGroupData.getAddress1(), originalFamilyGroupData.getAddress1())) {

			return false;
		}

		if (currentFamilyGroupData != null && !StringUtils.equals(currentFamilyGroupData.getAddress2(), originalFamilyGroupData.getAddress2())) {

			return false;
		}

		if (currentFamilyGroupData != null && !StringUtils.equals(currentFamilyGroupData.getAddressOther(), originalFamilyGroupData.getAddressOther())) {
			return false;
		}

		// The office group is fetched here, but its fields are compared only after the family
		// members.
		IFgjGroupData currentOfficeGroupDataTemp = currentRecord.getGroupData("office");
		IFgjGroupData originalOfficeGroupDataTemp = originalRecord.getGroupData("office");
		if ((currentOfficeGroupDataTemp != null && originalOfficeGroupDataTemp == null)
				|| (currentOfficeGroupDataTemp == null && originalOfficeGroupDataTemp != null)) {
			return false;
		}

		FgjOfficeGroup currentOfficeGroupData = (FgjOfficeGroup)currentOfficeGroupDataTemp;
		FgjOfficeGroup originalOfficeGroupData = (FgjOfficeGroup)originalOfficeGroupDataTemp;

		//////////////////////////////////////////////////////////////////////
		// 家族メンバーの比較
		//
		// ※メンバー数が異なる場合、超過分は比較しない
		//////////////////////////////////////////////////////////////////////
		boolean isMembersModified = false;
		// Members are compared by position up to the current count. If the original has fewer, the
		// missing index throws IndexOutOfBoundsException and that member is skipped; if it has
		// more, its extra members are never looked at. So 3 current members against 2 original
		// members compare only the first two.
		for (int memberIndex = 0; currentFamilyGroupData != null && memberIndex < currentFamilyGroupData.getAllMembers().size(); memberIndex++) {
			try {
				isMembersModified = !comparePersonalData(currentFamilyGroupData.getAllMembers().get(memberIndex),
						originalFamilyGroupData.getAllMembers().get(memberIndex));
				if (isMembersModified) {
					return false;
				}
			} catch (IndexOutOfBoundsException ex) {
				// 比較対象のメンバーが存在しない場合は処理見送り
			}

		}

		//////////////////////////////////////////////////////////////////////
		// 事業所・所属データレベルの比較
		//////////////////////////////////////////////////////////////////////
		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getCompanyName(), originalOfficeGroupData.getCompanyName())) {

			return false;
		}

		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getCompanyNameReading(),
				originalOfficeGroupData.getCompanyNameReading())) {

			return false;
		}

		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getSection1(), originalOfficeGroupData.getSection1())) {

			return false;
		}

		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getSection2(), originalOfficeGroupData.getSection2())) {

			return false;
		}

		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getTitle(), originalOfficeGroupData.getTitle())) {

			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 事業所データレベルの比較
		//////////////////////////////////////////////////////////////////////
		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getZipCode(), originalOfficeGroupData.getZipCode())) {

			return false;
		}

		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getPrefecture(), originalOfficeGroupData.getPrefecture())) {

			return false;
		}

		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getAddress1(), originalOfficeGroupData.getAddress1())) {

			return false;
		}

		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getAddress2(), originalOfficeGroupData.getAddress2())) {

			return false;
		}

		if (currentOfficeGroupData != null && !StringUtils.equals(currentOfficeGroupData.getAddressOther(), originalOfficeGroupData.getAddressOther())) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 家族メイン電話
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(FAMILY_TEL), originalRecord.getContactData(FAMILY_TEL))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 家族メインFAX
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(FAMILY_FAX), originalRecord.getContactData(FAMILY_FAX))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 家族メイン携帯
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(FAMILY_MOBILE),
				originalRecord.getContactData(FAMILY_MOBILE))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 家族メインメールアドレス
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(FAMILY_MAIL),
				originalRecord.getContactData(FAMILY_MAIL))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 家族メインURL
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(FAMILY_URL), originalRecord.getContactData(FAMILY_URL))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 事業所メイン電話
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(OFFICE_TEL), originalRecord.getContactData(OFFICE_TEL))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 事業所メインFAX
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(OFFICE_FAX), originalRecord.getContactData(OFFICE_FAX))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 事業所メイン携帯
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(OFFICE_MOBILE),
				originalRecord.getContactData(OFFICE_MOBILE))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 事業所メインメールアドレス
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(OFFICE_MAIL),
				originalRecord.getContactData(OFFICE_MAIL))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 事業所メインURL
		//////////////////////////////////////////////////////////////////////
		if (!StringUtils.equals(currentRecord.getContactData(OFFICE_URL), originalRecord.getContactData(OFFICE_URL))) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 家族印刷用
		//////////////////////////////////////////////////////////////////////
		boolean isCurrentFamilyPrintable = (currentRecord.getRecordAttributes().getPrintType() & 1) != 0;
		boolean isOriginalFamilyPrintable = (originalRecord.getRecordAttributes().getPrintType() & 1) != 0;
		if (isCurrentFamilyPrintable != isOriginalFamilyPrintable) {
			return false;
		}

		//////////////////////////////////////////////////////////////////////
		// 事業所印刷用
		//////////////////////////////////////////////////////////////////////
		boolean isCurrentOfficePrintable = (currentRecord.getRecordAttributes().getPrintType() & 2) != 0;
		boolean isOriginalOfficePrintable = (originalRecord.getRecordAttributes().getPrintType() & 2) != 0;
		if (isCurrentOfficePrintable != isOriginalOfficePrintable) {
			return false;
		}

		return true;
	}

	/**
	 * 個人データの各項目が一致するかを判定するメソッド
	 * @param currentPersonalData_new
	 * @param originalPersonalData_old
	 * @return 一致: true
	 */
	private static boolean comparePersonalData(FgjPersonalData currentPersonalData_new,
			FgjPersonalData originalPersonalData_old) {
		// All six items must match: full name, reading, maiden name, term, and the printing and
		// representative flags. The && chain stops at the first mismatch.
		if (StringUtils.equals(currentPersonalData_new.getFullName(), originalPersonalData_old.getFullName())
				&& StringUtils.equals(currentPersonalData_new.getFullNameReading(),
						originalPersonalData_old.getFullNameReading())
				&& StringUtils.equals(currentPersonalData_new.getMaidenName(),
						originalPersonalData_old.getMaidenName())
				&& StringUtils.equals(currentPersonalData_new.getTerm(), originalPersonalData_old.getTerm())
				&& currentPersonalData_new.isPrinting() == originalPersonalData_old.isPrinting()
				&& currentPersonalData_new.isRepresentative() == originalPersonalData_old.isRepresentative()) {
			// 全項目一致
			return true;
		}
		return false;
	}
}
