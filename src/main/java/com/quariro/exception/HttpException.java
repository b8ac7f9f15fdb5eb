/*
 * Checked exception whose message is the text shown to the user when a request fails.
 */
package com.quariro.exception;

/**
 * 服务器返回失败或返回数据无法解析时抛出，message为给用户看的提示文字
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}
}
