/*
 * Groups strings in a HashList keyed by an uppercase initial: the first pinyin letter for a
 * Chinese character, the letter itself for A to Z or a to z, and "#" for anything else.
 */
package com.daltatia.cherokee.pingyin;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AssortPinyinList {
	
	private HashList<String, String> hashList = new HashList<String, String>(new KeySort<String, String>(){
		@Override
		public String getKey(String value) {
			return getFirstChar(value); 
		}
	});

	public String getFirstChar(String value) {
		String letter = "#";
		// An empty value throws here, since charAt(0) needs a first character.
		char c = value.charAt(0);
		String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyinArray == null) {// 非汉字
			if (c >= 'a' && c <= 'z') {
				c -= 32;
			}
			if(c >= 'A' && c <= 'Z') {
				letter = String.valueOf(c);
			}
		} else {
			// Subtracting 32 uppercases the pinyin's lowercase first letter, e.g. 'z' becomes 'Z'.
			letter = String.valueOf((char)(pinyinArray[0].charAt(0) - 32));
		}
		return letter;
	}
	
	public HashList<String, String> getHashList() {
		return hashList;
	}
	
}
