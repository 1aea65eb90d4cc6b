package com.syvania.mobi.common.fragment.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CharacterConvert {

	/**
	 * 汉字转换为汉语拼音，英文字符不变
	 * 
	 * @param chinese
	 *            汉字
	 * @return 拼音
	 */
	public static String convertToPinyin(String chinese) {
		StringBuffer pinyinBuffer = new StringBuffer();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		// Uppercase without tones, so the first letter can be matched against [A-Z] directly.
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		char[] chars = chinese.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Characters above 128 go through the pinyin lookup, and only the first reading of a
			// character with several is kept. ASCII characters, and others the lookup does not
			// know (accented letters, full-width punctuation), pass through unchanged.
			if (chars[i] > 128) {
				try {
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
					pinyinBuffer.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(chars[i]));
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinBuffer.append(chars[i]);
			}
		}

		return pinyinBuffer.toString();
	}

}
