package com.daltatia.cherokee.pingyin;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * Orders strings by their pinyin: each Chinese character counts as its first pinyin reading, any
 * other character as itself in lower case.
 */
public class LanguageComparator_CN implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		return toPinyin(lhs).compareTo(toPinyin(rhs));
	}

	private String toPinyin(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyinArray == null || pinyinArray.length == 0) {
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(pinyinArray[0]);
			}
		}
		return sb.toString();
	}
}
