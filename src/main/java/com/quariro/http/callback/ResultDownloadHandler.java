/*
 * Reads an HTTP response body line by line in the given charset, reporting progress to an optional
 * callback, then parses it as a Json envelope and copies its fields into a Result. A false
 * "success" flag throws an HttpException with the server's "message"; otherwise the Result holds
 * the "data" object, the "total" count and the message. A null entity or a cancelling callback
 * gives null, and an opened stream is closed on every exit.
 */
package com.quariro.http.callback;

import com.quariro.LogUtil;
import com.quariro.exception.HttpException;
import com.quariro.exception.JsonException;
import com.quariro.json.Json;
import com.quariro.json.Result;
import com.quariro.util.IOUtil;
import com.quariro.util.OtherUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;

public class ResultDownloadHandler {

	public static final String SUCCESS = "success";

	public static final String DATA = "data";

	public static final String MSG = "message";
	
	public static final String TOTAL = "total";
	
	/**
	 * 获得响应结果后，转换成Result对象
	 * @param httpEntity http响应实体
	 * @param callBackHandler 处理进度的回调
	 * @param charset 响应报文使用的字符集
	 * @return 返回一个Result对象
	 * @throws Exception 有出错则抛出异常
	 */
	public <T> Result handleEntity(HttpEntity httpEntity,RequestCallBackHandler callBackHandler,String charset) throws Exception {
		if (httpEntity == null) {
			return null;
		}
		long current = 0;
		long total = httpEntity.getContentLength();
		if (callBackHandler != null) {
			if (!callBackHandler.updateProgress(total, current, true)) {
				return null;
			}
		}
		InputStream inputStream = null;
		StringBuilder responsebuffer = new StringBuilder();
		// Created before reading but only returned on success; every failure path returns null or
		// throws instead.
		Result result=new Result();//1.成功标志，2.数据，3.总数量，4.提示文字
		try {
			inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,charset));
			String line = "";
			while ((line = reader.readLine()) != null) {
				responsebuffer.append(line);
				current += OtherUtil.sizeOfString(line,charset);
				if (callBackHandler != null) {
					if (!callBackHandler.updateProgress(total, current, false)) {
						// Leaving here still closes the stream through finally.
						return null;
					}
				}
			}
			if (callBackHandler != null) {
				callBackHandler.updateProgress(total, current, true);
			}
			LogUtil.d("服务器返回数据："+responsebuffer.toString());
			final Json resp = new Json(responsebuffer.toString());
			// A missing or non-"true" success flag reads as false and so throws.
			final boolean isSuccess = resp.getBoolean(SUCCESS);
			if (!isSuccess) {
				final String message = resp.getString(MSG);
				throw new HttpException(message);
			}
			result.success = Boolean.TRUE;
			// Null when the body has no "data" key; a non-Json "data" value makes getJson throw
			// ClassCastException.
			result.data = resp.getJson(DATA);
			// Gives 0 when "total" is missing, empty or "null"; non-integer text such as "2.5"
			// throws NumberFormatException, which the JsonException handler below does not
			// convert.
			result.total = resp.getInt(TOTAL);
			// Empty string when the server sends no message with a successful response.
			result.message = resp.getString(MSG);
			return result;
		} catch (JsonException e) {
			throw new HttpException("数据解析失败");
		} finally {
			IOUtil.closeQuietly(inputStream);
		}
	}
}
