/*
 * Tests the three download handlers end to end on in-memory bodies. The JSON handler returns the
 * body's data object and the Result handler fills every field. A failed or unparsable body becomes
 * an HttpException carrying a user message. A false answer from the progress callback makes each
 * handler return null, and the bitmap handler decodes a generated PNG. Progress records every
 * report, so tests can check how many reports happened and at which byte counts.
 */
package com.quariro.http.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.quariro.exception.HttpException;
import com.quariro.json.Json;
import com.quariro.json.Result;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {

	/**
	 * Its one newline splits the body into two lines for the progress test. The non-ASCII key and
	 * values check that the charset argument is applied.
	 */
	private static final String BODY = "{\"success\":true,\"data\":{\"名称\":\"值\"},\n\"total\":7,\"message\":\"好\"}";

	/** Records each report's current and answers false from the report numbered cancelAt on. */
	static class Progress implements RequestCallBackHandler {
		final List<Long> reports = new ArrayList<Long>();
		final int cancelAt;

		Progress(int cancelAt) {
			this.cancelAt = cancelAt;
		}

		@Override
		public boolean updateProgress(long total, long current, boolean firstOrLast) {
			reports.add(current);
			// E.g. cancelAt 1 answers false on the very first report, while 100 never cancels for
			// these bodies.
			return reports.size() < cancelAt;
		}
	}

	/** A one-pass stream, as a real response gives. */
	private static HttpEntity entity(byte[] body) {
		// The length is passed so the handler knows the total. The buffered stream can be read
		// only once.
		return new InputStreamEntity(new BufferedInputStream(new ByteArrayInputStream(body)), body.length);
	}

	private static HttpEntity entity(String body) throws Exception {
		return entity(body.getBytes("UTF-8"));
	}

	@Test
	public void jsonHandlerGivesDataAndReportsProgress() throws Exception {
		Progress progress = new Progress(100);
		Json data = new JsonDownloadHandler().handleEntity(entity(BODY), progress, "UTF-8");
		assertEquals("值", data.getString("名称"));
		// The expected reports are 0 at the start, then the first line's UTF-8 byte count, then
		// the full count twice, the last being the closing report.
		long firstLine = BODY.substring(0, BODY.indexOf('\n')).getBytes("UTF-8").length;
		// Minus one because the expected counts leave out the newline byte.
		long all = BODY.getBytes("UTF-8").length - 1;
		assertEquals(Arrays.asList(0L, firstLine, all, all), progress.reports);
	}

	@Test
	public void resultHandlerFillsEveryField() throws Exception {
		Result result = new ResultDownloadHandler().handleEntity(entity(BODY), null, "UTF-8");
		assertEquals(Boolean.TRUE, result.success);
		assertEquals("值", result.data.getString("名称"));
		assertEquals(7, result.total);
		assertEquals("好", result.message);
		// The string "TRUE" is accepted as success, and absent fields read as null data, zero
		// total and an empty message.
		result = new ResultDownloadHandler().handleEntity(entity("{\"success\":\"TRUE\"}"), null, "UTF-8");
		assertNull(result.data);
		assertEquals(0, result.total);
		assertEquals("", result.message);
	}

	@Test
	public void failedOrMalformedBodiesThrowHttpException() throws Exception {
		// Each case pairs a body with its expected message. A false success yields the server's
		// message, a missing success yields an empty one, and truncated or empty text yields
		// 数据解析失败.
		String[][] cases = {{"{\"success\":false,\"message\":\"无权限\"}", "无权限"}, {"{\"data\":{}}", ""},
				{"{\"success\":true,", "数据解析失败"}, {"", "数据解析失败"}};
		for (String[] c : cases) {
			// Every case goes through both the JSON handler and the Result handler.
			for (int handler = 0; handler < 2; handler++) {
				try {
					if (handler == 0) {
						new JsonDownloadHandler().handleEntity(entity(c[0]), null, "UTF-8");
					} else {
						new ResultDownloadHandler().handleEntity(entity(c[0]), null, "UTF-8");
					}
					fail("no exception for " + c[0]);
				} catch (HttpException e) {
					assertEquals(c[1], e.getMessage());
				}
			}
		}
	}

	@Test
	public void falseFromCallbackCancels() throws Exception {
		// With cancelAt 1 the first report answers false, with 2 the second. Each handler must
		// then stop without reporting again.
		for (int cancelAt = 1; cancelAt <= 2; cancelAt++) {
			Progress json = new Progress(cancelAt);
			assertNull(new JsonDownloadHandler().handleEntity(entity(BODY), json, "UTF-8"));
			assertEquals(cancelAt, json.reports.size());
			Progress result = new Progress(cancelAt);
			assertNull(new ResultDownloadHandler().handleEntity(entity(BODY), result, "UTF-8"));
			assertEquals(cancelAt, result.reports.size());
			Progress bitmap = new Progress(cancelAt);
			assertNull(new BitmapDownloadHandler().handleEntity(entity(png()), bitmap, "UTF-8"));
			assertEquals(cancelAt, bitmap.reports.size());
		}
		// A null entity returns null instead of throwing.
		assertNull(new JsonDownloadHandler().handleEntity(null, null, "UTF-8"));
	}

	@Test
	public void bitmapHandlerDecodesTheBody() throws Exception {
		byte[] png = png();
		Progress progress = new Progress(100);
		Bitmap bitmap = new BitmapDownloadHandler().handleEntity(entity(png), progress, "UTF-8");
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		// The one pixel set in png() must survive encoding and decoding unchanged.
		assertEquals(0xFF336699, bitmap.getPixel(2, 1));
		assertEquals(0L, (long) progress.reports.get(0));
		// For a binary body the last report equals the full byte count, unlike the line-based JSON
		// case.
		assertEquals(png.length, (long) progress.reports.get(progress.reports.size() - 1));
	}

	private static byte[] png() throws Exception {
		// A 3x2 image that stays fully transparent except for the single pixel set at (2, 1).
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(2, 1, 0xFF336699);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
