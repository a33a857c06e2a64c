/*
 * Builds a toneless pinyin key for text; for example, 北京A becomes beijinga.
 */
package com.gartetor.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

	/**
	 * 汉字转为不带声调的小写拼音，其它字符照原样（小写）
	 */
	public static String toPinyin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		// The other options keep pinyin4j's defaults: lowercase letters, and ü written as u:.
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder pinyin = new StringBuilder();
		try {
			for (char c : text.toLowerCase().toCharArray()) {
				String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// A character with several readings takes the first one given; for a non-Chinese
				// character the lookup returns null and the character is kept.
				pinyin.append(all == null || all.length == 0 ? String.valueOf(c) : all[0]);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// 不带声调的格式总是可用
		}
		return pinyin.toString();
	}
}
