/*
 * Builds JSON text from a chain of calls on one growing buffer: object or array, then key and
 * value, then endObject or endArray. hasMembers is a stack holding one flag per open container.
 * beforeValue reads it to put a comma before every member except the first, and afterKey skips
 * that step for the value that follows a key. Nothing checks that calls are balanced or that keys
 * appear only inside objects, so callers must keep that order. A Json value is handed back to the
 * Json's own write method, which drives this stringer in turn.
 */
package com.quariro.json;

import com.quariro.exception.JsonException;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成JSON文本，逗号和冒号由它自己放置；indentSpaces大于0时每个成员单独一行并缩进
 */
public class JsonStringer {

	private final StringBuilder out = new StringBuilder();
	private final int indentSpaces;
	/**
	 * 每个未结束的对象或数组一项：是否已经写过成员
	 */
	private final List<Boolean> hasMembers = new ArrayList<Boolean>();
	/**
	 * Set by key and cleared by the next value, so a key's value gets neither a comma nor a
	 * newline.
	 */
	private boolean afterKey = false;

	public JsonStringer() {
		this(0);
	}

	public JsonStringer(int indentSpaces) {
		this.indentSpaces = indentSpaces;
	}

	public JsonStringer object() {
		return open('{');
	}

	public JsonStringer endObject() {
		return close('}');
	}

	public JsonStringer array() {
		return open('[');
	}

	public JsonStringer endArray() {
		return close(']');
	}

	public JsonStringer key(String name) {
		beforeValue();
		string(name);
		out.append(indentSpaces > 0 ? ": " : ":");
		afterKey = true;
		return this;
	}

	public JsonStringer value(Object value) throws JsonException {
		if (value instanceof Json) {
			Json json = (Json) value;
			if (json.ifArray) {
				json.writeArrayTo(this);
			} else {
				json.writeObjectTo(this);
			}
			return this;
		}
		beforeValue();
		// These are appended through their own text form, unquoted.
		if (value == null || value == Json.NULL || value instanceof Boolean) {
			out.append(value);
		} else if (value instanceof Number) {
			out.append(Json.numberToString((Number) value));
		} else {
			// Any other object is written as the quoted, escaped text of its toString.
			string(value.toString());
		}
		return this;
	}

	private JsonStringer open(char c) {
		beforeValue();
		out.append(c);
		hasMembers.add(false);
		return this;
	}

	private JsonStringer close(char c) {
		// Pops this container's flag. Only a container that got members closes on a new line, so
		// empty ones stay {} or [].
		if (hasMembers.remove(hasMembers.size() - 1)) {
			newline();
		}
		out.append(c);
		return this;
	}

	private void beforeValue() {
		if (afterKey) {
			afterKey = false;
		} else if (!hasMembers.isEmpty()) {
			// List.set returns the old flag, so true means a member was already written and a
			// comma is needed.
			if (hasMembers.set(hasMembers.size() - 1, true)) {
				out.append(',');
			}
			newline();
		}
	}

	private void newline() {
		if (indentSpaces > 0) {
			out.append('\n');
			// Indent is the current depth times indentSpaces. close pops before calling this, so a
			// closing bracket lines up with its opener; e.g. 2 spaces at depth 2 gives four.
			for (int i = 0; i < indentSpaces * hasMembers.size(); i++) {
				out.append(' ');
			}
		}
	}

	private void string(String s) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': case '\\': out.append('\\').append(c); break;
			case '\b': out.append("\\b"); break;
			case '\f': out.append("\\f"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default:
				if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		out.append('"');
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
