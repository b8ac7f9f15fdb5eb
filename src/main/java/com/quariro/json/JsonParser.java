/*
 * Recursive-descent reader for JSON text. nextValue skips whitespace and looks at the next
 * character, then hands off to readObject, readArray, readString or readNumber, which call
 * nextValue again for nested values. Every method shares one cursor, pos. After nextClean it
 * points just past the character it returned, so checks and error offsets use pos - 1. One call
 * consumes exactly one value and leaves pos right after it. nextValue itself does not look for
 * text after that value. Each error carries the offset and the whole input.
 */
package com.quariro.json;

import com.quariro.exception.JsonException;

/**
 * 从JSON文本中依次读出值：对象为Json，数组为Json(true)，字符串为String，
 * 数字为Integer、Long或Double，true/false为Boolean，null为Json.NULL
 */
public class JsonParser {

	private final String in;
	/**
	 * Index of the next unread character. Only ever moves forward, except for the single step back
	 * in readObject and readArray.
	 */
	private int pos = 0;

	public JsonParser(String in) {
		this.in = in;
	}

	public Object nextValue() throws JsonException {
		char c = nextClean();
		if (c == '{') {
			return readObject();
		} else if (c == '[') {
			return readArray();
		} else if (c == '"') {
			return readString();
		} else if (c == '-' || (c >= '0' && c <= '9')) {
			return readNumber();
		} else if (in.startsWith("true", pos - 1)) {
			pos += 3;
			return Boolean.TRUE;
		} else if (in.startsWith("false", pos - 1)) {
			pos += 4;
			return Boolean.FALSE;
		} else if (in.startsWith("null", pos - 1)) {
			pos += 3;
			return Json.NULL;
		}
		throw error("Expected a value", pos - 1);
	}

	private Json readObject() throws JsonException {
		Json json = new Json();
		if (nextClean() == '}') {
			return json;
		}
		// Step back so the loop's nextClean sees the first key's opening quote again.
		pos--;
		while (true) {
			if (nextClean() != '"') {
				throw error("Expected a key", pos - 1);
			}
			String key = readString();
			if (nextClean() != ':') {
				throw error("Expected ':' after key", pos - 1);
			}
			json.setAttr(key, nextValue());
			char c = nextClean();
			if (c == '}') {
				return json;
			} else if (c != ',') {
				throw error("Expected ',' or '}'", pos - 1);
			}
		}
	}

	private Json readArray() throws JsonException {
		Json json = new Json(true);
		if (nextClean() == ']') {
			return json;
		}
		// Step back so nextValue re-reads this character as the start of the first item.
		pos--;
		while (true) {
			json.addItem(nextValue());
			char c = nextClean();
			if (c == ']') {
				return json;
			} else if (c != ',') {
				throw error("Expected ',' or ']'", pos - 1);
			}
		}
	}

	/**
	 * 读取引号之后的字符串，直到结束的引号
	 */
	private String readString() throws JsonException {
		StringBuilder sb = new StringBuilder();
		// Running off the end without a closing quote falls through to the unterminated error
		// below.
		while (pos < in.length()) {
			char c = in.charAt(pos++);
			if (c == '"') {
				return sb.toString();
			} else if (c != '\\') {
				sb.append(c);
				continue;
			} else if (pos >= in.length()) {
				break;
			}
			c = in.charAt(pos++);
			switch (c) {
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case '"': case '\\': case '/': sb.append(c); break;
			case 'u':
				try {
					sb.append((char) Integer.parseInt(in.substring(pos, pos + 4), 16));
				} catch (RuntimeException e) {
					throw error("Expected four hex digits", pos);
				}
				pos += 4;
				break;
			default:
				throw error("Unknown escape \\" + c, pos - 1);
			}
		}
		throw error("Unterminated string", in.length());
	}

	private Object readNumber() throws JsonException {
		int start = pos - 1;
		// Greedily takes any run of sign, dot, exponent and digit characters. Malformed runs such
		// as 1.2.3 or a lone - are rejected by the parse calls below.
		while (pos < in.length() && "+-.eE0123456789".indexOf(in.charAt(pos)) >= 0) {
			pos++;
		}
		String number = in.substring(start, pos);
		try {
			if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0) {
				try {
					long l = Long.parseLong(number);
					// Narrows to Integer when the value fits, e.g. 30 stays an Integer while
					// 12345678901 stays a Long.
					if (l == (int) l) {
						return Integer.valueOf((int) l);
					}
					return Long.valueOf(l);
				} catch (NumberFormatException e) {
					// 超出long范围时按Double读取
				}
			}
			double d = Double.parseDouble(number);
			// An overflow such as 1e999 parses to infinity and is reported as a bad number instead
			// of being returned.
			if (!Double.isInfinite(d)) {
				return d;
			}
		} catch (NumberFormatException e) {
		}
		throw error("Bad number " + number, start);
	}

	/**
	 * 跳过空白，返回下一个字符，已到结尾时抛出异常
	 */
	private char nextClean() throws JsonException {
		while (pos < in.length() && Character.isWhitespace(in.charAt(pos))) {
			pos++;
		}
		if (pos >= in.length()) {
			throw error("Unexpected end of input", pos);
		}
		return in.charAt(pos++);
	}

	private JsonException error(String message, int at) {
		// The message embeds the entire input, so it grows with the size of the text.
		return new JsonException(message + " at character " + at + " of " + in);
	}
}
