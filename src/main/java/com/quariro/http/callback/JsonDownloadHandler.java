/*
 * Reads an HTTP response body line by line in the given charset, reporting progress to an optional
 * callback, then parses the text as a Json envelope. A false "success" flag is turned into an
 * HttpException carrying the "message" text; otherwise only the nested "data" object is returned.
 * A null entity, or a callback that returns false, yields null, and an opened stream is closed on
 * every exit.
 */
package com.quariro.http.callback;

import com.quariro.LogUtil;
import com.quariro.exception.HttpException;
import com.quariro.exception.JsonException;
import com.quariro.json.Json;
import com.quariro.util.IOUtil;
import com.quariro.util.OtherUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;

public class JsonDownloadHandler {

	public static final String SUCCESS = "success";

	public static final String DATA = "data";

	public static final String MSG = "message";
	
	/**
	 * 获得响应结果后，转换成Json或以Json为基础的对象
	 * @param httpEntity http响应实体
	 * @param callBackHandler 处理进度的回调
	 * @param charset 响应报文使用的字符集
	 * @return 返回一个json对象
	 * @throws Exception 有出错则抛出异常
	 */
	public <T> Json handleEntity(HttpEntity httpEntity,RequestCallBackHandler callBackHandler,String charset) throws Exception {
		if (httpEntity == null) {
			return null;
		}
		long current = 0;
		// HttpEntity reports a negative length when it is unknown, and that value is passed to the
		// callback unchanged.
		long total = httpEntity.getContentLength();
		if (callBackHandler != null) {
			// A false answer here cancels before the stream is opened.
			if (!callBackHandler.updateProgress(total, current, true)) {
				return null;
			}
		}
		InputStream inputStream = null;
		StringBuilder responsebuffer = new StringBuilder();
		try {
			inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,charset));
			String line = "";
			// readLine strips line terminators, so they are neither kept in the buffer nor added
			// to current.
			while ((line = reader.readLine()) != null) {
				responsebuffer.append(line);
				current += OtherUtil.sizeOfString(line,charset);
				if (callBackHandler != null) {
					if (!callBackHandler.updateProgress(total, current, false)) {
						// Returning from inside try still runs the finally block, so a cancelled
						// download closes its stream.
						return null;
					}
				}
			}
			if (callBackHandler != null) {
				callBackHandler.updateProgress(total, current, true);
			}
			LogUtil.d("服务器返回数据："+responsebuffer.toString());
			final Json resp = new Json(responsebuffer.toString());
			// getBoolean gives false when "success" is absent or its text is not "true", so such
			// bodies also throw.
			final boolean isSuccess = resp.getBoolean(SUCCESS);
			if (!isSuccess) {
				final String message = resp.getString(MSG);
				throw new HttpException(message);
			}
			return resp.getJson(DATA);
		} catch (JsonException e) {
			throw new HttpException("数据解析失败");
		} finally {
			IOUtil.closeQuietly(inputStream);
		}
	}
}
