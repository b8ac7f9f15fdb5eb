/*
 * Measures encoded length, e.g. "名称" is two chars but six bytes in UTF-8.
 */
package com.quariro.util;

import java.io.UnsupportedEncodingException;

public class OtherUtil {

	/**
	 * 得到字符串在指定字符集下占用的字节数
	 */
	public static long sizeOfString(String str, String charset) throws UnsupportedEncodingException {
		return str.getBytes(charset).length;
	}
}
