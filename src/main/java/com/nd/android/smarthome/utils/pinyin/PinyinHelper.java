package com.nd.android.smarthome.utils.pinyin;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolkit for Simplified Chinese Pinyin
 */
public final class PinyinHelper {

	private static String separator = " ";

	private static char delimiter = ',';

	/**
	 * Constructor
	 */
	private PinyinHelper() {
	}

	/**
	 * convert Simplified Chinese to Pinyin
	 * 
	 * @param src
	 *            source string, Simplified Chinese here
	 * @return pinyin
	 */
	public static String toPinyin(String src) {
		// Characters outside the five table ranges that are not ASCII letters or digits are
		// dropped. Each table lookup is followed by one space.
		StringBuilder pinyin = new StringBuilder();

		char ch;
		int capacity = src.length();
		for (int i = 0; i < capacity; i++) {
			ch = src.charAt(i);

			// unicode cjk char
			// Table indexes are offsets from each range start. For example, 24200 falls in the
			// second range and reads PinyinTable2 entry 24200 - 24167 = 33.
			if (ch >= 19968 && ch < 24167) {

				// get polyphone string and append
				ch -= 19968;
				pinyin.append(PinyinTable1.entries[ch])
				// add separator
						.append(separator);

			} else if (ch >= 24167 && ch < 28367) {

				Integer idx = Integer.valueOf(ch - 24167);
				pinyin.append(PinyinTable2.entries[idx])
				// add separator
						.append(separator);

			} else if (ch >= 28367 && ch < 32567) {

				ch -= 28367;
				pinyin.append(PinyinTable3.entries[ch])
				// add separator
						.append(separator);

			} else if (ch >= 32567 && ch < 36767) {

				ch -= 32567;
				pinyin.append(PinyinTable4.entries[ch])
				// add separator
						.append(separator);

			} else if (ch >= 36767 && ch <= 40869) {

				// The last range is inclusive, so PinyinTable5 needs 40869 - 36767 + 1 = 4103
				// entries.
				ch -= 36767;
				pinyin.append(PinyinTable5.entries[ch])
				// add separator
						.append(separator);

			} else if (isAsciiAlnum(ch)) {

				// A run of ASCII letters and digits is copied whole. The separator follows only
				// when another character comes after the run, so a run at the end gets none.
				pinyin.append(ch);

				while (i < capacity - 1) {
					i++;
					ch = src.charAt(i);
					if (isAsciiAlnum(ch)) {
						pinyin.append(ch);
					} else {
						pinyin.append(separator);
						// Step back so the outer loop sees the character that ended the run.
						i--;
						break;
					}
				}
			}
		}
		return pinyin.toString();
	}

	public static boolean isAsciiAlnum(char ch) {
		if (ch >= '0' && ch <= '9') {
			return true;
		} else if (ch >= 'a' && ch <= 'z') {
			return true;
		} else if (ch >= 'A' && ch <= 'Z') {
			return true;
		}
		return false;
	}

	/**
	 * 汉字返回拼音首字母
	 * 
	 * @param src
	 *            汉字
	 * @return 每个字第一个拼音的首字母
	 */
	public static String toInitials(String src) {

		char ch;
		// Each element holds the comma-split readings of one character, or of one whole ASCII run.
		List<String[]> pys = new ArrayList<String[]>();
		int capacity = src.length();
		for (int i = 0; i < capacity; i++) {
			ch = src.charAt(i);

			// unicode cjk char

			if (ch >= 19968 && ch < 24167) {

				// get polyphone string and append
				ch -= 19968;
				pys.add(splitByComma(PinyinTable1.entries[ch]));

			} else if (ch >= 24167 && ch < 28367) {

				Integer idx = Integer.valueOf(ch - 24167);
				pys.add(splitByComma(PinyinTable2.entries[idx]));

			} else if (ch >= 28367 && ch < 32567) {

				ch -= 28367;
				pys.add(splitByComma(PinyinTable3.entries[ch]));

			} else if (ch >= 32567 && ch < 36767) {

				ch -= 32567;
				pys.add(splitByComma(PinyinTable4.entries[ch]));

			} else if (ch >= 36767 && ch <= 40869) {

				ch -= 36767;
				pys.add(splitByComma(PinyinTable5.entries[ch]));

			} else if (isAsciiAlnum(ch)) {

				StringBuilder other = new StringBuilder();

				other.append(ch);

				while (i < capacity - 1) {
					i++;
					ch = src.charAt(i);
					if (isAsciiAlnum(ch)) {
						other.append(ch);
					} else {
						i--;
						break;
					}
				}

				if (other.length() > 0) {
					String cellStr = other.toString();
					pys.add(splitByComma(cellStr));
				}
			}
		}

		String pinyinStr = "";
		String[][] arr = pys.toArray(new String[pys.size()][]);
		for (String[] readings : arr) {
			// Only the first letter of the first reading is kept. Every table entry must hold at
			// least one non-empty reading, or readings[0] fails.
			pinyinStr += readings[0].charAt(0);
		}

		return pinyinStr;

	}

	/**
	 * Splits the string at commas, dropping empty parts.
	 */
	private static String[] splitByComma(String src) {

		// For example, "a,,b," gives ["a", "b"], and an empty string gives an empty array.
		List<String> parts = new ArrayList<String>();
		String tmp;

		int capacity = src.length();
		int i = 0, start = 0, end = 0;

		while (i < capacity) {
			if (src.charAt(i) == delimiter) {
				end = i;
				tmp = src.substring(start, end);
				if (tmp.length() > 0) {
					parts.add(tmp);
				}
				i++;
				start = i;
			} else {
				i++;
			}
		}
		if (start < capacity) {
			end = i;
			tmp = src.substring(start, end);
			if (tmp.length() > 0) {
				parts.add(tmp);
			}
		}

		return parts.toArray(new String[parts.size()]);

	}

	/**
	 * strip off comma suffixs
	 */
	public static String stripCommaSuffixes(String abbr) {
		StringBuffer pys = new StringBuffer("");
		// With no comma anywhere, only the separators are removed. Otherwise each word keeps its
		// text before the first comma, e.g. "zhong,chong guo" becomes "zhongguo".
		if (abbr.lastIndexOf(delimiter) == -1) {
			pys.append(abbr.replace(separator, ""));
		} else {
			String[] singles = abbr.split(separator);
			for (String cell : singles) {
				if (cell.lastIndexOf(delimiter) == -1) {
					pys.append(cell);
				} else {
					String[] tmp = cell.split(String.valueOf(delimiter));
					String firLetter = tmp[0];
					pys.append(firLetter);
				}
			}
		}

		return pys.toString().trim();

	}

	/**
	 * strip off comma suffixs, keeping the separators between words
	 */
	public static String prefixCommaSuffixes(String abbr) {
		StringBuffer pys = new StringBuffer("");
		// Same as stripCommaSuffixes but the words stay space-separated, e.g. "zhong,chong guo"
		// becomes "zhong guo". Input with no comma comes back only trimmed.
		if (abbr.lastIndexOf(delimiter) == -1) {
			pys.append(abbr);
		} else {
			String[] singles = abbr.split(separator);
			for (String cell : singles) {
				if (cell.lastIndexOf(delimiter) == -1) {
					pys.append(separator);
					pys.append(cell);
				} else {
					String[] tmp = cell.split(String.valueOf(delimiter));
					String firLetter = tmp[0];
					pys.append(separator);
					pys.append(firLetter);
				}
			}
		}

		return pys.toString().trim();

	}

	/**
	 * 取每个拼音的首字母，数字整段保留
	 * 
	 * @param source
	 * @return
	 */
	public static String toAbbreviation(String source) {
		StringBuffer pys = new StringBuffer("");

		// For example, "zhong guo 123" gives "zg123". A word starting with a digit is kept whole;
		// any other word gives only its first character.
		String[] singles = source.split(separator);
		for (String cell : singles) {
			// 跳过空项
			if ("".equals(cell.trim())) {
				continue;
			}
			// 数字整段保留
			char c = cell.charAt(0);
			if (c >= '0' && c <= '9') {
				pys.append(cell);
			} else {
				pys.append(cell.charAt(0));
			}
		}
		return pys.toString().trim();
	}

}
