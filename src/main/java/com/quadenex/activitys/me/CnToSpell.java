package com.quadenex.activitys.me;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Chinese text to pinyin, for the letter index of the city and car lists. */
public class CnToSpell {

	/**
	 * The pinyin of each Chinese character (first reading, no tones), other characters kept as
	 * they are; "#" for an empty text, so the result always has a first letter.
	 */
	public static String getFullSpell(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.trim().toCharArray()) {
			String[] spell = null;
			try {
				spell = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				// not a Chinese character
			}
			if (spell != null && spell.length > 0) {
				sb.append(spell[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.length() > 0 ? sb.toString() : "#";
	}
}
