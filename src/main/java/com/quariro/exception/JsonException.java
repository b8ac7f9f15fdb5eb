/*
 * Checked exception raised when JSON text cannot be read or written.
 */
package com.quariro.exception;

/**
 * JSON文本解析或生成失败时抛出
 */
public class JsonException extends Exception {

	private static final long serialVersionUID = 1L;

	public JsonException(String message) {
		super(message);
	}
}
