/*
 * Splits one line of CSV, TSV or JAD text into field strings with a three-state machine, driven
 * one character at a time. Quotes are removed from the values, a doubled quote inside a quoted
 * field yields one quote, and a separator inside quotes is kept as text. For CSV and JAD the
 * separator is a comma, and for TSV it is a tab.
 */
package jp.co.gartalin.fgj.util;

import java.util.ArrayList;

/**
 * 1行の文字列を列単位の文字列に分割するユーティリティ
 */
public class FgjImportData
{
	/**
	 * INITIAL is the start of a field, FIELD is reading text, quoted or not, and END is just after
	 * a quote character.
	 */
	static final int		INITIAL	= 0;
	static final int		FIELD	= 1;
	static final int		END		= 2;

	/**
	 * １レコードの列単位の文字列をアレイとして取得する静的メソッド
	 * 
	 * @param line
	 * @param fileType
	 *            "CSV","TSV","JAD"のいずれかで指定
	 * @return
	 */
	public static ArrayList<String> getRecord(String line, String fileType)
	{
		ArrayList<String> record = new ArrayList<String>();
		StringBuffer buf = new StringBuffer();
		int status = INITIAL;
		// isInsideField marks a field that opened with a quote, so separators met in FIELD stay as
		// text; isQuateContinue marks a quote that may be either the closing one or the first of a
		// doubled pair.
		boolean isInsideField = false;
		boolean isQuateContinue = false;

		for (int index = 0; index < line.length(); index++)
		{
			char c = line.charAt(index);
			switch (status)
			{
			case INITIAL:
				if (c == '"')
				{
					if (isInsideField)
					{

						buf.append(c);
						status = END;
						isQuateContinue = true;

					}
					else
					{

						status = END;
						isInsideField = true;
						isQuateContinue = false;

					}

				}
				else if (("CSV".equals(fileType) || "JAD"
						.equals(fileType)) && c == ',')
				{

					record.add(buf.toString());
					// Deleting up to the capacity clears the buffer, since StringBuffer.delete
					// clamps the end index to the current length.
					buf = buf.delete(0, buf.capacity());
					status = INITIAL;
					isInsideField = false;
					isQuateContinue = false;

				}
				else if ("TSV".equals(fileType) && c == '\t')
				{

					record.add(buf.toString());
					buf = buf.delete(0, buf.capacity());
					status = INITIAL;
					isInsideField = false;
					isQuateContinue = false;

				}
				else if (("CSV".equals(fileType) || "JAD"
						.equals(fileType)) && (c == '\t' || c == ' ' || c == '　'))
				{

					// Leading blanks, including a tab for CSV and JAD and a full-width space, are
					// kept in the value and the state stays INITIAL, so a quote after them still
					// opens a quoted field.
					buf.append(c);
					status = INITIAL;
					isQuateContinue = false;

				}
				else if ("TSV".equals(fileType) && (c == ' ' || c == '　'))
				{

					buf.append(c);
					status = INITIAL;
					isQuateContinue = false;

				}
				else
				{

					buf.append(c);
					status = FIELD;
					isInsideField = false;

				}
				break;

			case FIELD:
				if (c == '"')
				{

					status = END;
					isQuateContinue = true;

				}
				else if ("TSV".equals(fileType) ? c == '\t' : c == ',')
				{

					// For example, with CSV the line "a,b" keeps its comma because the opening
					// quote set isInsideField.
					if (isInsideField)
					{
						buf.append(c);
						status = FIELD;
					}
					else
					{
						record.add(buf.toString());
						buf = buf.delete(0, buf.capacity());
						status = INITIAL;
						isInsideField = false;
					}

				}
				else if (("CSV".equals(fileType) || "JAD"
						.equals(fileType)) && c == ',')
				{

					buf.append(c);
					status = FIELD;
					isQuateContinue = false;

				}
				else if ("TSV".equals(fileType) && c == '\t')
				{

					buf.append(c);
					status = FIELD;
					isQuateContinue = false;

				}
				else
				{

					buf.append(c);
					status = FIELD;
					isQuateContinue = false;

				}
				break;

			case END:
				if (c == '"')
				{
					// Trace for "a""b": the quote after a moves FIELD to END with isQuateContinue
					// set, the next quote is appended as a literal, and the value becomes a"b.
					if (isQuateContinue)
					{
						buf.append(c);
						status = END;
						isQuateContinue = false;
					}
					else
					{
						status = END;
						isQuateContinue = true;
					}
				}
				else if (("CSV".equals(fileType) || "JAD"
						.equals(fileType)) && c == ','
						&& !(isInsideField && !isQuateContinue))
				{

					record.add(buf.toString());
					buf = buf.delete(0, buf.capacity());
					status = INITIAL;
					isInsideField = false;
					isQuateContinue = false;

				}
				else if ("TSV".equals(fileType) && c == '\t')
				{

					record.add(buf.toString());
					buf = buf.delete(0, buf.capacity());
					status = INITIAL;
					isInsideField = false;
					isQuateContinue = false;

				}
				else if (("CSV".equals(fileType) || "JAD"
						.equals(fileType)) && (c == '\t' || c == ' ' || c == '　'))
				{

					buf.append(c);
					status = END;

				}
				else if ("TSV".equals(fileType) && (c == ' ' || c == '　'))
				{

					buf.append(c);
					status = END;
					isQuateContinue = false;

				}
				else
				{

					// Text after a closing quote goes back to FIELD and is appended, e.g. "ab"c
					// gives abc.
					buf.append(c);
					status = FIELD;
					isQuateContinue = false;

				}
				break;
			}

		}
		// The last field is added after the loop, so an empty line gives one empty field and a
		// trailing separator gives a trailing empty field.
		record.add(buf.toString());
		return record;
	}

}
