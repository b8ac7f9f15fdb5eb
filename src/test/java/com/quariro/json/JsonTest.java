package com.quariro.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quariro.exception.JsonException;

import java.util.Arrays;

import org.junit.Test;

public class JsonTest {

	private static final String TEXT = "{\"name\":\"张三 \\\"q\\\"\\n\\u0041\\\\/\",\"age\":30,\"big\":12345678901,"
			+ "\"rate\":2.5,\"ok\":true,\"no\":false,\"none\":null,\"e\":\"\","
			+ "\"info\":{\"list\":[1,\"b\",[],{}],\"deep\":{\"x\":-1.5e2}}}";

	@Test
	public void parsesAndReadsEachType() throws JsonException {
		Json json = new Json(TEXT);
		assertEquals(Arrays.asList("name", "age", "big", "rate", "ok", "no", "none", "e", "info"), json.getAllAttrName());
		assertEquals("张三 \"q\"\nA\\/", json.getString("name"));
		assertEquals(30, json.getInt("age"));
		assertEquals(Integer.valueOf(30), json.getAttr("age"));
		assertEquals(Long.valueOf(12345678901L), json.getAttr("big"));
		assertEquals(2.5, json.getDouble("rate"), 0);
		assertEquals(2.5f, json.getFloat("rate"), 0);
		assertTrue(json.getBoolean("ok"));
		assertFalse(json.getBoolean("no"));
		assertEquals(Json.NULL, json.getAttr("none"));
		Json list = json.getJson("info").getJson("list");
		assertEquals(4, list.getLength());
		assertEquals("b", list.getItem(1));
		assertTrue(((Json) list.getItem(2)).ifArray);
		assertTrue(((Json) list.getItem(3)).ifEmpty());
		assertEquals(-150.0, json.getJson("info").getJson("deep").getDouble("x"), 0);
		assertEquals(-1, json.getLength());
		assertNull(json.getItem(0));
		assertEquals("e5bca0", json.getHexStr("name").substring(0, 6));
		assertArrayEquals("30".getBytes(), json.getBytes("age"));
	}

	@Test
	public void absentNullAndEmptyValuesReadAsDefaults() throws JsonException {
		Json json = new Json(TEXT);
		for (String key : new String[] {"none", "e", "missing"}) {
			assertEquals("", json.getString(key));
			assertEquals(0, json.getInt(key));
			assertEquals(0.0, json.getDouble(key), 0);
			assertFalse(json.getBoolean(key));
		}
		assertNull(json.getAttr("missing"));
		assertNull(json.getJson("missing"));
		assertNull(json.getJson("e"));
		assertNull(json.getBytes("missing"));
		assertNull(json.getHexStr("missing"));
		json.setAttr("bytes", new byte[] {-1, 10});
		assertEquals("ff0a", json.getHexStr("bytes"));
	}

	@Test
	public void firstValueNotObjectOrArrayLeavesJsonEmpty() throws JsonException {
		for (String text : new String[] {"\"a\"", "12", "true", "null"}) {
			Json json = new Json(text);
			assertTrue(json.ifEmpty());
			assertFalse(json.ifArray);
		}
		Json json = new Json(new JsonParser(" [ 1 , 2 ] "));
		assertEquals(2, json.getLength());
	}

	@Test
	public void malformedTextThrows() {
		String[] bad = {"", "  ", "{", "{\"a\" 1}", "{a:1}", "[1,]", "[1 2]", "{\"a\":1,}", "\"abc",
				"[\"a\\x\"]", "[\"\\u12\"]", "[tru]", "[-]", "[1e999]", "[1.2.3]"};
		for (String text : bad) {
			try {
				new Json(text);
				fail("parsed: " + text);
			} catch (JsonException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(" at character "));
			}
		}
	}

	@Test
	public void editsAttributesAndItems() throws JsonException {
		Json json = new Json("{\"a\":1,\"b\":2}");
		json.setAttr("a", "x");
		json.setAttr("c", 3);
		json.setAttr("", 4);
		json.deleteAttr("b");
		json.deleteAttr("missing");
		assertEquals("{\"a\":\"x\",\"c\":3}", json.toString());
		json.addItem("ignored");
		assertEquals(2, json.attrValue.size());

		Json array = new Json("[\"a\",\"b\",\"c\"]");
		array.addItem("d");
		array.addItem(0, "z");
		array.deleteItem(2);
		array.deleteItem("c");
		array.deleteItem(9);
		array.replaceItem(1, "y");
		array.replaceItem(9, "w");
		assertEquals("[\"z\",\"y\",\"d\"]", array.toString());
	}

	@Test
	public void mergesByEachRule() throws JsonException {
		Json json = new Json("{\"a\":1}");
		json.mergeJson(new Json("{\"a\":2,\"b\":{\"c\":3}}"));
		assertEquals(1, json.getInt("a"));
		assertEquals(3, json.getJson("b").getInt("c"));

		Json attrs = new Json("{}");
		attrs.mergeJsonAttr(new Json("{\"a\":2,\"b\":{\"c\":3},\"d\":[]}"));
		assertEquals("{\"a\":2}", attrs.toString());

		Json tagged = new Json("{}");
		tagged.mergeJson(new Json("[1]"), "list");
		assertEquals("{\"list\":[1]}", tagged.toString());

		Json array = new Json("[\"c\"]");
		array.mergeJsonArray(new Json("[\"a\",\"b\"]"), true);
		array.mergeJsonArray(new Json("[\"d\"]"));
		array.mergeJsonArray(new Json("[\"e\"]"), false);
		array.mergeJsonArray(new Json("{\"f\":1}"));
		assertEquals("[\"a\",\"b\",\"c\",\"d\"]", array.toString());
	}

	@Test
	public void writesCompactAndIndentedTextThatParsesBack() throws JsonException {
		Json json = new Json(TEXT);
		String compact = json.toString();
		assertEquals(TEXT.replace("\\u0041", "A").replace("-1.5e2", "-150"), compact);
		assertEquals(compact, new Json(compact).toString());
		String indented = new Json("{\"a\":[1,{}],\"b\":{\"c\":null},\"d\":[]}").toString(2);
		assertEquals("{\n  \"a\": [\n    1,\n    {}\n  ],\n  \"b\": {\n    \"c\": null\n  },\n  \"d\": []\n}", indented);
		assertEquals(compact, new Json(json.toString(4)).toString());
		Json control = new Json();
		control.setAttr("t", "\t\u0001");
		assertEquals("{\"t\":\"\\t\\u0001\"}", control.toString());
	}

	@Test
	public void numberToStringWritesPlainNumbers() throws JsonException {
		assertEquals("-0", Json.numberToString(-0.0));
		assertEquals("3", Json.numberToString(3.0));
		assertEquals("2.5", Json.numberToString(2.5));
		assertEquals("1.0E20", Json.numberToString(1e20));
		for (Number bad : new Number[] {null, Double.NaN, Double.POSITIVE_INFINITY}) {
			try {
				Json.numberToString(bad);
				fail("wrote " + bad);
			} catch (JsonException expected) {
			}
		}
		Json json = new Json();
		json.setAttr("nan", Double.NaN);
		assertNull(json.toString());
	}
}
